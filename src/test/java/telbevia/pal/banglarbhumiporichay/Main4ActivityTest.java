/*
 * Main4Activity searches land records by khatian ("K") or plot ("P") number for the mouza in its
 * IntentCode extra, using the login stored in "v_choice". search waits for the form to appear,
 * submits a number and returns the HTML the WebView was given. Result rows call JavaScript bridges
 * (ldTnt, ldPsr, ldMap), which the tests invoke by reflection to load owners, possessors and the
 * plot map. The plot flow also saves a PDF under saveddocuments and opens SavedDocuments. A bad
 * login clears the stored keys and opens Loginpage, and a failing server call shows a toast.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class Main4ActivityTest {
    private SharedPreferences prefs;

    @Before
    public void savedLogin() {
        Portal.start();
        Portal.freshFileProviderRoots();
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        // Stored hashed with Signup_form.md5, the form Loginpage writes.
        prefs.edit().putString("userId", "9876543210").putString("password", Signup_form.md5("Bohar@12345")).commit();
    }

    /**
     * The "##"-separated parts of IntentCode match the bracketed numbers in the district, block
     * and mouza names.
     */
    private static Main4Activity open(String option) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main4Activity.class)
                .putExtra("IntentCode", "17##01_NEW##001").putExtra("dist_name", "[17]Purba Bardhaman")
                .putExtra("blk_name", "[01]Memari-I").putExtra("mouja_name", "[001]Bohar")
                .putExtra("SelectOption", option).putExtra("khatiyan_type", "0");
        return Robolectric.buildActivity(Main4Activity.class, intent).setup().get();
    }

    private static String search(Main4Activity activity, String number) {
        View form = activity.findViewById(R.id.edit_text_container);
        // The form becomes visible after the screen's start-up work, and the number is typed only
        // then.
        Portal.waitFor(() -> form.getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.first_no)).setText(number);
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.web));
        activity.findViewById(R.id.submit).performClick();
        // Results are shown through loadDataWithBaseURL, and the wait ends at the first such load.
        Portal.waitFor(() -> page.getLastLoadDataWithBaseURL() != null);
        return page.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void khatianSearchShowsOwnersAndTheirDetails() throws Exception {
        Main4Activity activity = open("K");
        String html = search(activity, "12");
        // The row link calls ldTnt.loadTenant with the khatian searched, the mouza code, another
        // field and the option "K".
        assertTrue(html, html.contains("<b>[17]Purba Bardhaman</b>") && html.contains("Sabita Mondal") && html.contains("ldTnt.loadTenant('12','1701001','2','K')"));

        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.web));
        Object tenants = page.getJavascriptInterface("ldTnt");
        // Called through Portal.onBridgeThread rather than directly. The owners page then replaces
        // the result.
        Portal.onBridgeThread(() -> tenants.getClass().getMethod("loadTenant", String.class, String.class, String.class, String.class)
                .invoke(tenants, "12", "1701001", "2", "K"));
        Portal.waitFor(() -> page.getLastLoadDataWithBaseURL().data.contains("Nitai Mondal"));
    }

    @Test
    public void plotSearchShowsPossessorsMapAndSavesThePdf() throws Exception {
        Main4Activity activity = open("P");
        String html = search(activity, "301");
        assertTrue(html, html.contains("Sali") && html.contains("ldMap.loadMap('301','12')"));

        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.web));
        Object possessors = page.getJavascriptInterface("ldPsr");
        // loadPoseser is called directly, with the khatian, plot, mouza code, another field and
        // "P".
        possessors.getClass().getMethod("loadPoseser", String.class, String.class, String.class, String.class, String.class)
                .invoke(possessors, "12", "301", "1701001", "2", "P");
        Portal.waitFor(() -> page.getLastLoadDataWithBaseURL().data.contains("0.165"));

        // The saved file name joins the district, block and mouza names without their bracketed
        // codes, then the plot number and "_1".
        activity.findViewById(R.id.save).performClick();
        assertTrue(new File(activity.getFilesDir(), "saveddocuments/Purba Bardhaman_Memari-I_Bohar_301_1.pdf").exists());
        assertEquals(SavedDocuments.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        Object map = page.getJavascriptInterface("ldMap");
        // loadMap switches the WebView to the bundled index.html and fills plotMapData and
        // plotMapId, which the asserts below read.
        map.getClass().getMethod("loadMap", String.class, String.class).invoke(map, "301", "12");
        Portal.waitFor(() -> "file:///android_asset/index.html".equals(page.getLastLoadedUrl()));
        assertTrue(activity.plotMapData, activity.plotMapData.contains("\"plot\":\"302\""));
        assertTrue(activity.plotMapId, activity.plotMapId.contains("\"classification\":\"Bastu\""));
    }

    @Test
    public void invalidLoginIsForgottenAndLoginpageOpens() {
        // A wrong stored password brings up a dialog. OK clears both keys and starts Loginpage.
        prefs.edit().putString("password", "wrong-password").commit();
        Main4Activity activity = open("K");
        Portal.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(prefs.contains("userId") || prefs.contains("password"));
        assertEquals(Loginpage.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void serverErrorShowsTheToast() {
        // Set before the screen opens and cleared in finally, because system properties outlive
        // the test.
        System.setProperty("portal.fail", "saltHashAction.action");
        try {
            open("K");
            Portal.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Server Error..! Try Later.", ShadowToast.getTextOfLatestToast().toString());
        } finally {
            System.clearProperty("portal.fail");
        }
    }
}
