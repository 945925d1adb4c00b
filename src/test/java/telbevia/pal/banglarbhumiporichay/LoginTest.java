/*
 * Covers the login screen and the login gate and logout on Middlescrn, which share the "v_choice"
 * preferences holding userId and an MD5 hash of the password. Loginpage reads a login_sig extra
 * that decides what happens after a successful login. The tests check the stored values, the next
 * screen with its call_type, and that the page finishes. Middlescrn sends a user with no stored
 * userId to Loginpage and otherwise goes straight on. Logout clears both keys once confirmed.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import androidx.appcompat.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import telbevia.pal.banglarbhumiparichay.R;

/** Loginpage and the gate and logout of Middlescrn. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Robolectric builds a fresh application for each test, so each test begins with these
     * preferences empty, that is logged out.
     */
    private static SharedPreferences login() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("v_choice", Context.MODE_PRIVATE);
    }

    private static Loginpage loginpage(int signal) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Loginpage.class).putExtra("login_sig", signal);
        return Robolectric.buildActivity(Loginpage.class, intent).setup().get();
    }

    @Test
    public void storesTheLoginAndOpensTheScreenTheSignalNames() {
        // With signal 3, a valid login is expected to start StartActivity with call_type 5.
        Loginpage page = loginpage(3);
        ((EditText) page.findViewById(R.id.user_id)).setText("9876543210");
        ((EditText) page.findViewById(R.id.password)).setText("Bohar@12345");
        page.findViewById(R.id.login).performClick();
        assertEquals("9876543210", login().getString("userId", null));
        // The password is kept as Signup_form.md5 of the typed text, never in plain form.
        assertEquals(Signup_form.md5("Bohar@12345"), login().getString("password", null));
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(5, next.getIntExtra("call_type", 0));
        assertTrue(page.isFinishing());

        // With signal 12 the page starts nothing and only finishes.
        Loginpage back = loginpage(12);
        ((EditText) back.findViewById(R.id.user_id)).setText("9876543210");
        ((EditText) back.findViewById(R.id.password)).setText("Bohar@12345");
        back.findViewById(R.id.login).performClick();
        assertNull(shadowOf(back).getNextStartedActivity());
        assertTrue(back.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheirErrors() {
        Loginpage page = loginpage(1);
        // Errors come one field at a time: the user id first, then the password once the id is
        // filled. Nothing is stored while either field is empty.
        page.findViewById(R.id.login).performClick();
        assertEquals("Please enter user id", ((EditText) page.findViewById(R.id.user_id)).getError().toString());
        ((EditText) page.findViewById(R.id.user_id)).setText("9876543210");
        page.findViewById(R.id.login).performClick();
        assertEquals("Please enter password", ((EditText) page.findViewById(R.id.password)).getError().toString());
        assertFalse(login().contains("userId"));
    }

    @Test
    public void middlescrnAsksForALoginAndLogsOut() {
        Middlescrn menu = Robolectric.buildActivity(Middlescrn.class).setup().get();
        // With no stored login, web2 opens Loginpage with login_sig 1.
        menu.findViewById(R.id.web2).performClick();
        Intent gate = shadowOf(menu).getNextStartedActivity();
        assertEquals(Loginpage.class.getName(), gate.getComponent().getClassName());
        assertEquals(1, gate.getIntExtra("login_sig", 0));

        // commit writes synchronously, so the values are in place before the next Middlescrn is
        // built.
        login().edit().putString("userId", "9876543210").putString("password", "Bohar@12345").commit();
        // A new Middlescrn is built so it starts with the login now stored. web2 then goes on
        // directly with call_type 2.
        menu = Robolectric.buildActivity(Middlescrn.class).setup().get();
        menu.findViewById(R.id.web2).performClick();
        assertEquals(2, shadowOf(menu).getNextStartedActivity().getIntExtra("call_type", 0));

        // Logout is visible only with a login. After OK, both keys are removed and the button
        // becomes INVISIBLE, not GONE.
        assertEquals(View.VISIBLE, menu.findViewById(R.id.logout).getVisibility());
        menu.findViewById(R.id.logout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(login().contains("userId") || login().contains("password"));
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.logout).getVisibility());
    }
}
