/*
 * Builds the print screen with a record's file name and its page HTML in the JSON-quoted form
 * evaluateJavascript returns, and checks the page it loads into its WebView. Robolectric's WebView
 * never finishes loading, so the test calls onPageFinished itself and then expects a PDF in
 * saveddocuments, a start of the saved documents list and the screen finishing.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class PrintActivityTest {

    @Test
    public void printsTheRecordToAPdfAndOpensSavedDocuments() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Print_activity.class)
                .putExtra("file_name", "Purba Bardhaman_Memari-I_Bohar_12")
                // The page's HTML as a WebView's evaluateJavascript hands it back: a JSON string.
                .putExtra("file_script", "\"\\n\\u003Ctable>\\u003Ctr>\\u003Ctd>Khatian 12\\u003C/td>\\u003C/tr>\\u003C/table>\"");
        Print_activity activity = Robolectric.buildActivity(Print_activity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wbv);
        ShadowWebView page = shadowOf(webView);
        String html = page.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<b>Purba Bardhaman</b>") && html.contains("<b>Bohar</b>") && html.contains("<table><tr><td>Khatian 12</td></tr></table>"));

        page.getWebViewClient().onPageFinished(webView, null);
        // The PDF takes the file_name extra as its name plus ".pdf".
        File pdf = new File(activity.getFilesDir(), "saveddocuments/Purba Bardhaman_Memari-I_Bohar_12.pdf");
        assertTrue(pdf.exists());
        assertEquals(SavedDocuments.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
