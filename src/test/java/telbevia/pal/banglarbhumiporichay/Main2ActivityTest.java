/*
 * Main2Activity gets a "links" extra whose parts are separated by "$$": a URL to load, a script to
 * run, and a trailing number. The test checks that the URL is loaded first and that the script is
 * evaluated only once the WebViewClient reports the page finished. It then calls Portal.start and
 * fetches the same URL to check that the served page defines that script and lists a plot row.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class Main2ActivityTest {

    @Test
    public void loadsTheUrlAndRunsTheScriptOnceThePageHasLoaded() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Main2Activity.class)
                .putExtra("land_type", 4)
                .putExtra("links", "http://banglarbhumi.gov.in/BanglarBhumi/Home.action$$javascript:knowYourPropertyPage()$$32");
        Main2Activity activity = Robolectric.buildActivity(Main2Activity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wbv);
        ShadowWebView page = shadowOf(webView);
        assertEquals("http://banglarbhumi.gov.in/BanglarBhumi/Home.action", page.getLastLoadedUrl());
        // Nothing is evaluated before the page finishes, so the script never runs against a page
        // still loading.
        assertNull(page.getLastEvaluatedJavascript());

        // Robolectric's WebView loads nothing, so onPageFinished is called by hand with the URL
        // just loaded.
        page.getWebViewClient().onPageFinished(webView, page.getLastLoadedUrl());
        assertEquals("knowYourPropertyPage()", page.getLastEvaluatedJavascript());

        Portal.start();  // the portal's page defines the script, which shows its recorded plots
        // The page is read with a plain URL stream, apart from the WebView, and decoded as UTF-8.
        try (java.io.InputStream served = new java.net.URL(page.getLastLoadedUrl()).openStream()) {
            String html = new String(served.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            assertTrue(html, html.contains("function knowYourPropertyPage()") && html.contains("<td>1701001</td><td>301</td>"));
        }
    }
}
