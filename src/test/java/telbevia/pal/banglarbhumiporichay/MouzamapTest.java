/*
 * Mouzamap draws a mouza or plot map in a WebView from extras: mouza_sig picks the mode, and
 * map_data and map_plot_cls carry plot outlines and classifications as JSON. After the asset page
 * finishes, the activity runs plotMap or plotMap2, then reads the drawn SVG back through
 * evaluateJavascript. The tests answer that callback by hand with a JSON-quoted string. In plot
 * mode, save prints a page holding the map into a PDF under saveddocuments and opens
 * SavedDocuments. Search needs a value, and the first touch on the search box shows a zoom tip
 * once, remembered as mouzamap_zoom_sig.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.time.Duration;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class MouzamapTest {

    /**
     * open(1) gives the plot mode and open(0) the mouza mode, as the tests below use them.
     */
    private static Mouzamap open(int mouzaSig) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mouzamap.class).putExtra("mouza_sig", mouzaSig)
                .putExtra("dist_name", "[17]Purba Bardhaman").putExtra("blk_name", "[01]Memari-I").putExtra("mouja_name", "[001]Bohar")
                .putExtra("plot_no", "301").putExtra("ptsr", "301").putExtra("sheetNo", "4").putExtra("plotmap_header", "<p>Plot 301</p>")
                .putExtra("map_data", "{\"idn\":\"1701001\",\"plots\":[{\"plot\":\"301\",\"x\":40,\"y\":30,\"w\":60,\"h\":40}]}")
                .putExtra("map_plot_cls", "[{\"plot\":\"301\",\"classification\":\"Sali\",\"x\":70,\"y\":50}]");
        return Robolectric.buildActivity(Mouzamap.class, intent).setup().get();
    }

    @Test
    public void plotMapIsDrawnTakenAndSavedWithTheCover() {
        Mouzamap activity = open(1);
        WebView map = activity.findViewById(R.id.map);
        ShadowWebView page = shadowOf(map);
        assertEquals(View.GONE, activity.findViewById(R.id.save_fab).getVisibility());  // nothing to save before the map
        assertEquals("file:///android_asset/index.html", page.getLastLoadedUrl());
        page.getWebViewClient().onPageFinished(map, page.getLastLoadedUrl());
        String drawn = page.getLastLoadedUrl();
        // plotMap2 gets map_data as a single-quoted JSON string first and the plot '301' last.
        assertTrue(drawn, drawn.startsWith("javascript:plotMap2('{") && drawn.contains("1701001") && drawn.endsWith(",'301');"));

        // The renderer hands back the drawn map.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"\\n\\u003C!--n-->\\u003Csvg>\\u003Crect class='plot chosen'/>\\u003C/svg>\"");
        // Three seconds of looper time let the delayed steps after the callback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        activity.findViewById(R.id.save_fab).performClick();
        // WebViewPrinting.lastLoaded is expected to become a second WebView, not the map, holding
        // a page with "Mouza Map".
        Portal.waitFor(() -> WebViewPrinting.lastLoaded != null && WebViewPrinting.lastLoaded != map
                && shadowOf(WebViewPrinting.lastLoaded).getLastLoadDataWithBaseURL().data.contains("Mouza Map"));
        WebView printed = WebViewPrinting.lastLoaded;
        String printedPage = shadowOf(printed).getLastLoadDataWithBaseURL().data;
        assertTrue(printedPage, printedPage.contains("<rect class='plot chosen'/>"));
        // Calling onPageFinished by hand on the printed view is what starts writing the PDF.
        shadowOf(printed).getWebViewClient().onPageFinished(printed, null);
        assertTrue(java.util.Arrays.toString(new File(activity.getFilesDir(), "saveddocuments").list()), new File(activity.getFilesDir(), "saveddocuments/Purba Bardhaman_Memari-I_Bohar_PlotMap: 301.pdf").exists());
        assertEquals(SavedDocuments.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Saving then fails: a toast appears and the save button comes back. The property is
        // cleared in finally.
        System.setProperty("firebase.storage", activity.getCacheDir().getPath());  // no cover page there
        try {
            activity.findViewById(R.id.save_fab).performClick();
            Portal.waitFor(() -> "Failed to Save file".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("the button is back for another try", View.VISIBLE, activity.findViewById(R.id.save_fab).getVisibility());
        } finally {
            System.clearProperty("firebase.storage");
        }
    }

    @Test
    public void mouzaMapIsDrawnAndTaken() {
        Mouzamap activity = open(0);
        WebView map = activity.findViewById(R.id.map);
        ShadowWebView page = shadowOf(map);
        page.getWebViewClient().onPageFinished(map, page.getLastLoadedUrl());
        // Mouza mode runs plotMap with no argument, then after three seconds reads the innerHTML
        // of svgDiv.
        assertEquals("javascript:plotMap();", page.getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("document.getElementById('svgDiv').innerHTML;", page.getLastEvaluatedJavascript());
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("\"\\n\\u003C!--n-->\\u003Csvg>\\u003C/svg>\"");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The decoded SVG is shown under the mouza name in bold.
        String shown = page.getLastLoadDataWithBaseURL().data;
        assertTrue(shown, shown.contains("<b>[001]Bohar</b>") && shown.contains("<svg></svg>"));
    }

    @Test
    public void searchAndItsOneTimeZoomTip() {
        Mouzamap activity = open(0);
        // An empty box gets the error and no search runs. With "301", a toast starting "Found "
        // appears.
        activity.findViewById(R.id.search_button).performClick();
        assertEquals("Please Enter Value", ((EditText) activity.findViewById(R.id.search_box)).getError().toString());
        ((EditText) activity.findViewById(R.id.search_box)).setText("301");
        activity.findViewById(R.id.search_button).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Found "));

        long now = SystemClock.uptimeMillis();
        // The arguments are down time, event time, ACTION_DOWN, x, y and no meta state.
        activity.findViewById(R.id.search_box).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        AlertDialog tip = (AlertDialog) ShadowDialog.getLatestDialog();
        tip.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // OK stores 1, and ShadowDialog.reset clears the last dialog so the second touch can be
        // shown to open none.
        assertEquals(1, activity.getSharedPreferences("v_choice", Context.MODE_PRIVATE).getInt("mouzamap_zoom_sig", 0));
        ShadowDialog.reset();
        activity.findViewById(R.id.search_box).dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
