/*
 * calculate() builds the stamp duty screen, picks an area type in the spinner, idles the main
 * looper so the selection takes effect, types the land value, focuses that field as typing would,
 * and clicks calculate. The tests check duty and registration fee against a table, the error on an
 * empty value, and the target and extras of the know-stamp-duty button.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class StampdutyTest {

    private Stampduty calculate(int areaType, String value) {
        Stampduty activity = Robolectric.buildActivity(Stampduty.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(areaType);
        // Spinner selection callbacks are posted to the main looper; idling runs them before the
        // value is entered.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.landvalue)).setText(value);
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.landvalue));
        activity.findViewById(R.id.calculate1).performClick();
        return activity;
    }

    private static String text(Stampduty activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void dutyRateDependsOnAreaAndTwentyFiveLakh() {
        // The rate rises above 25 lakh: area 0 takes 3% of 2000000 (60000) but 4% of 3000000
        // (120000), area 1 takes 4% then 5%, and area 2 at exactly 2500000 still takes the lower
        // 4% (100000) while 3000000 takes 5%.
        String[][] cases = {
                {"0", "2000000", "Rs. 60000.0"}, {"0", "3000000", "Rs. 120000.0"},
                {"1", "2000000", "Rs. 80000.0"}, {"1", "3000000", "Rs. 150000.0"},
                {"2", "2500000", "Rs. 100000.0"}, {"2", "3000000", "Rs. 150000.0"}};
        for (String[] c : cases) {
            Stampduty activity = calculate(Integer.parseInt(c[0]), c[1]);
            assertEquals(c[0] + "/" + c[1], c[2], text(activity, R.id.stamcharge));
            // Registration fee is 1% printed as a Java double, so 2000000 gives "Rs. 20000.0".
            assertEquals("Rs. " + Double.parseDouble(c[1]) / 100, text(activity, R.id.reg_fee));
        }
    }

    @Test
    public void emptyValueShowsTheError() {
        Stampduty activity = calculate(0, "");
        assertEquals("Please Enter Value", ((EditText) activity.findViewById(R.id.landvalue)).getError().toString());
        // On the error the duty field stays empty.
        assertEquals("", text(activity, R.id.stamcharge));
    }

    @Test
    public void knowStampDutyOpensThePortalPage() {
        Stampduty activity = Robolectric.buildActivity(Stampduty.class).setup().get();
        activity.findViewById(R.id.knowstampduty).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), next.getComponent().getClassName());
        // getIntExtra's default of 0 makes a missing land_type fail here.
        assertEquals(4, next.getIntExtra("land_type", 0));
        assertEquals("http://banglarbhumi.gov.in/BanglarBhumi/Home.action$$javascript:knowYourPropertyPage()$$32",
                next.getStringExtra("links"));
    }
}
