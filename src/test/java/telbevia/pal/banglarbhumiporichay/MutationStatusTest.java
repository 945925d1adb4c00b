/*
 * Mutation_status looks up the mutation status for a case number, or for a deed number and year,
 * within the mouza in its IntentCode. Each test builds the screen after Portal.start, fills the
 * fields and presses submit. search waits for the HTML loaded into the WebView. Empty fields get
 * errors and load nothing, and a failing server call shows a toast and hides the progress bar.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class MutationStatusTest {
    private Mutation_status activity;
    private ShadowWebView page;

    @Before
    public void open() {
        Portal.start();
        // The login hop (Main4Activity) leaves its context here before opening this screen.
        TextCodec.appContext = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mutation_status.class)
                .putExtra("IntentCode", "1701001").putExtra("MouzaName", "Bohar");
        activity = Robolectric.buildActivity(Mutation_status.class, intent).setup().get();
        page = shadowOf((WebView) activity.findViewById(R.id.wbv));
    }

    private String search() {
        activity.findViewById(R.id.submit).performClick();
        // Waits for the first loadDataWithBaseURL, which carries the result page.
        Portal.waitFor(() -> page.getLastLoadDataWithBaseURL() != null);
        return page.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void caseWiseSearchShowsTheCaseOfThisMouza() {
        ((EditText) activity.findViewById(R.id.case_no)).setText("MN/2023/1201");
        String html = search();
        assertTrue(html, html.contains("Ramesh Ghosh") && html.contains("Mutation approved"));
    }

    @Test
    public void deedWiseSearchUsesTheYear() {
        // deed_btn switches to deed mode, where deed_no and deed_year are read instead of case_no.
        activity.findViewById(R.id.deed_btn).performClick();
        ((EditText) activity.findViewById(R.id.deed_no)).setText("1234");
        ((EditText) activity.findViewById(R.id.deed_year)).setText("2024");
        String html = search();
        // The case-wise result must be absent, so the deed search returns only its own match.
        assertTrue(html, html.contains("Abdul Karim") && !html.contains("Ramesh Ghosh"));
    }

    @Test
    public void emptyFieldShowsItsErrorAndSendsNothing() {
        // In case mode an empty case_no gets the error. In deed mode a number without a year
        // errors on the year. Nothing is loaded either way.
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Please enter value", ((EditText) activity.findViewById(R.id.case_no)).getError().toString());
        activity.findViewById(R.id.deed_btn).performClick();
        ((EditText) activity.findViewById(R.id.deed_no)).setText("1234");
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Please enter value", ((EditText) activity.findViewById(R.id.deed_year)).getError().toString());
        assertNull(page.getLastLoadDataWithBaseURL());
    }

    @Test
    public void serverErrorShowsTheToast() {
        // Cleared in finally, since a system property would leak into later tests.
        System.setProperty("portal.fail", "mutationCaseWiseStatusAction_LandInfo.action");
        try {
            ((EditText) activity.findViewById(R.id.case_no)).setText("MN/2023/1201");
            activity.findViewById(R.id.submit).performClick();
            Portal.waitFor(() -> ShadowToast.getLatestToast() != null);
            assertEquals("Server Error..! Try Later.", ShadowToast.getTextOfLatestToast().toString());
            // The progress bar is hidden again after the failure.
            assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
        } finally {
            System.clearProperty("portal.fail");
        }
    }
}
