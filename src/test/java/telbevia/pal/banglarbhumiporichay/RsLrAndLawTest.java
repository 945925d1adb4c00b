package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class RsLrAndLawTest {

    @Test
    public void rsPlotGivesItsLrPlots() {
        Portal.start();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), rs_lr_convert.class)
                .putExtra("IntentCode", "1701001").putExtra("MouzaName", "[001]বোহার");
        rs_lr_convert activity = Robolectric.buildActivity(rs_lr_convert.class, intent).setup().get();
        activity.findViewById(R.id.submit).performClick();
        assertEquals("Please enter RS plot number", ((EditText) activity.findViewById(R.id.rs_plot)).getError().toString());

        ((EditText) activity.findViewById(R.id.rs_plot)).setText("118");
        activity.findViewById(R.id.submit).performClick();
        ShadowWebView result = shadowOf((WebView) activity.findViewById(R.id.result));
        // The portal's answer arrives off the main thread, so waitFor idles the main looper, for
        // up to 15 seconds, until the result WebView has data.
        Portal.waitFor(() -> result.getLastLoadDataWithBaseURL() != null);
        String html = result.getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<td>118</td><td>301</td>") && html.contains("<td>118</td><td>302</td>"));
    }

    private static String lawPage(Intent intent) {
        // setClass points the caller's extras-only intent at Lawactivity, so each case passes just
        // its extras.
        Lawactivity activity = Robolectric.buildActivity(Lawactivity.class, intent.setClass(RuntimeEnvironment.getApplication(), Lawactivity.class)).setup().get();
        return ((TextView) activity.findViewById(R.id.law_title)).getText() + "|" + ((TextView) activity.findViewById(R.id.law_body)).getText();
    }

    @Test
    public void eachTypeShowsItsPage() {
        assertTrue(lawPage(new Intent().putExtra("type", 1)).startsWith("Plot Information|Plot (dag)"));
        assertTrue(lawPage(new Intent().putExtra("type", 2)).startsWith("Land Law|West Bengal Land Reforms Act"));
        // Type 3 builds the body from the extras: a district line, a block line, a blank line,
        // then the mouza list split at ", " into one mouza per line.
        assertEquals("Mouza List|District: [17]Purba Bardhaman\nBlock: [01]Memari-I\n\n[001]বোহার\n[002]দলুইবাজার",
                lawPage(new Intent().putExtra("type", 3).putExtra("dist_name", "[17]Purba Bardhaman")
                        .putExtra("blk_name", "[01]Memari-I").putExtra("mouza_list", "[001]বোহার, [002]দলুইবাজার")));
    }
}
