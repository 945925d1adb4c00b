/*
 * Drives Signup_form and Forgot_password in Robolectric against a local portal started before each
 * test. The tests read the one-time codes the portal issues for each address and type them back.
 * code and dialogTitled block until the portal or the UI reaches an expected state, so the steps
 * run in the order a user takes them. Results are checked in the v_choice preferences and in the
 * next started activity.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;
import telbevia.pal.banglarbhumiparichay.R;

/** Registration (Signup_form) and password reset (Forgot_password) against the portal's OTPs. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * code uses it to read the last code issued for an address.
     */
    private PortalServer portal;

    @Before
    public void start() {
        portal = Portal.start();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Presses the button, then waits for the portal's code to reach the given address. */
    private String code(Activity activity, int button, String to) {
        // Recording the previous code first means the wait only ends on a code issued by this
        // click, not one left from an earlier request.
        String before = portal.lastCode(to);
        activity.findViewById(button).performClick();
        Portal.waitFor(() -> portal.lastCode(to) != null && !portal.lastCode(to).equals(before));
        return portal.lastCode(to);
    }

    private static AlertDialog dialogTitled(String title) {
        // Waits until the newest dialog is a showing AlertDialog with the given title, since
        // dialogs appear only after the portal replies.
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()
                && String.valueOf(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText()).equals(title));
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private Signup_form signup(String mobile, String email) {
        Signup_form form = Robolectric.buildActivity(Signup_form.class).setup().get();
        type(form, R.id.email, email);
        // The email must be verified, with its button reading Email Verified, before the mobile
        // step begins.
        type(form, R.id.email_eotp, code(form, R.id.email_otp, email));
        form.findViewById(R.id.email_votp).performClick();
        Portal.waitFor(() -> ((Button) form.findViewById(R.id.email_votp)).getText().toString().equals("Email Verified"));
        assertTrue("the form stays after the wait overlay", form.findViewById(R.id.mobile).isShown());
        type(form, R.id.mobile, mobile);
        type(form, R.id.mobile_eotp, code(form, R.id.mobile_otp, mobile));
        form.findViewById(R.id.mobile_votp).performClick();
        Portal.waitFor(() -> ((Button) form.findViewById(R.id.mobile_votp)).getText().toString().equals("Mobile Verified"));
        String[][] fields = {{"fname", "Mita"}, {"lname", "Saha"}, {"gname", "Tapan Saha"}, {"address", "Kalna"},
                {"ps", "Kalna"}, {"municipality", "Kalna"}, {"district", "Purba Bardhaman"}, {"pincode", "713409"},
                {"password", "Mita@2024x"}, {"cpassword", "Mita@2024x"}};
        for (String[] field : fields) {
            // Fields are found by their id names; getIdentifier returns 0 for an unknown name, and
            // the typing then fails.
            type(form, form.getResources().getIdentifier(field[0], "id", form.getPackageName()), field[1]);
        }
        // Submits the registration; callers then wait for the resulting dialog.
        form.findViewById(R.id.login).performClick();
        return form;
    }

    @Test
    public void registrationVerifiesBothCodesAndSavesTheLogin() {
        Signup_form form = signup("9123456789", "mita@example.org");
        dialogTitled("Registration Successful").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the main-thread work queued by the button before the preferences and the next
        // activity are read.
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = form.getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        assertEquals("9123456789", prefs.getString("userId", null));
        // The password is stored as Signup_form.md5 of the typed text, not as the text itself.
        assertEquals(Signup_form.md5("Mita@2024x"), prefs.getString("password", null));
        Intent next = shadowOf(form).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        // After registration the app moves on to StartActivity with call_type 2.
        assertEquals(2, next.getIntExtra("call_type", 0));
    }

    @Test
    public void aRegisteredMobileIsRefused() {
        // Relies on the portal treating 9876543210 as an existing account; the reset test uses the
        // same number.
        signup("9876543210", "someone@example.org");
        dialogTitled("You are already Registered");
    }

    @Test
    public void theWaitOverlayLiftsWhenThePortalFails() {
        // portal.fail names the portal action this test expects to fail, first the code request's
        // action.
        System.setProperty("portal.fail", "viewRegistrationAreaAction");
        try {
            Signup_form form = Robolectric.buildActivity(Signup_form.class).setup().get();
            type(form, R.id.email, "mita@example.org");
            form.findViewById(R.id.email_otp).performClick();
            // The overlay shows at once on click and must lift after the failure, or the form
            // stays blocked.
            assertEquals(View.VISIBLE, form.findViewById(R.id.root_layout).getVisibility());
            Portal.waitFor(() -> form.findViewById(R.id.root_layout).getVisibility() == View.GONE);

            // Then the final registration call fails, after signup has verified both codes.
            System.setProperty("portal.fail", "/registration");
            Signup_form full = signup("9123456789", "mita@example.org");
            assertEquals(View.VISIBLE, full.findViewById(R.id.root_layout).getVisibility());
            Portal.waitFor(() -> full.findViewById(R.id.root_layout).getVisibility() == View.GONE);
        } finally {
            // Cleared in finally so a failed assertion does not leave later tests with a failing
            // portal.
            System.clearProperty("portal.fail");
        }
    }

    @Test
    public void passwordResetWithTheSmsCodeSavesTheNewLogin() {
        Forgot_password reset = Robolectric.buildActivity(Forgot_password.class).setup().get();
        type(reset, R.id.mobile_input, "9876543210");
        type(reset, R.id.otp_input, code(reset, R.id.getotp_button, "9876543210"));
        reset.findViewById(R.id.verify_button).performClick();
        Portal.waitFor(() -> ((Button) reset.findViewById(R.id.verify_button)).getText().toString().equals("Mobile Verified"));
        type(reset, R.id.password_input, "Bohar@2025new");
        type(reset, R.id.confirm_input, "Bohar@2025new");
        reset.findViewById(R.id.submit_button).performClick();
        dialogTitled("Password Change Successfully Done.").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = reset.getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        assertEquals("9876543210", prefs.getString("userId", null));
        assertEquals(Signup_form.md5("Bohar@2025new"), prefs.getString("password", null));
        // Saving the new login also ends the reset screen.
        assertTrue(reset.isFinishing());
    }
}
