/*
 * Converts a land area typed in one unit into eight units on Main3Activity. convert picks a unit
 * in the spinner, types the value, focuses the field and presses calculate. shown parses a result
 * TextView as a double. The expected numbers follow from 2 katha: 720 sq ft per katha gives 1440
 * sq ft, and 20 katha per bigha gives 0.1 bigha.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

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
public class Main3ActivityTest {

    private Main3Activity convert(int unitPosition, String value) {
        Main3Activity activity = Robolectric.buildActivity(Main3Activity.class).setup().get();
        ((Spinner) activity.findViewById(R.id.spinner)).setSelection(unitPosition);
        // Idling lets the spinner's posted selection callback run before the value is typed.
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findViewById(R.id.bbb)).setText(value);
        // Robolectric keeps the activity's focus apart from the window's: the user has tapped the field.
        shadowOf(activity).setCurrentFocus(activity.findViewById(R.id.bbb));
        activity.findViewById(R.id.calculate1).performClick();
        return activity;
    }

    /**
     * Parses the whole text of the view, so an empty or non-numeric result throws
     * NumberFormatException.
     */
    private static double shown(Main3Activity activity, int id) {
        return Double.parseDouble(((TextView) activity.findViewById(id)).getText().toString());
    }

    @Test
    public void kathaConvertsToAllEightUnits() {
        Main3Activity activity = convert(0, "2");
        assertEquals(2.0, shown(activity, R.id.katha1), 1e-9);
        assertEquals(0.1, shown(activity, R.id.bigha1), 1e-9);
        assertEquals(1440.0, shown(activity, R.id.sq_ft1), 1e-9);
        // 1440 sq ft divided by 43560 sq ft per acre is about 0.0331 acre. The tolerance allows
        // for rounding in the shown text.
        assertEquals(2 * 720 / 43560.0, shown(activity, R.id.acr1), 1e-7);
        // 1440 sq ft × 0.092903 m² per sq ft ≈ 133.78 m².
        assertEquals(133.78, shown(activity, R.id.sq_mtr1), 0.01);
        // 1440 sq ft / 435.6 sq ft per decimal ≈ 3.3058.
        assertEquals(3.3058, shown(activity, R.id.decimal1), 1e-3);
        // 133.78 m² / 10000 m² per hectare = 0.013378 ha.
        assertEquals(0.013378, shown(activity, R.id.hectr1), 1e-5);
        assertEquals(0.000134, shown(activity, R.id.sq_km1), 1e-6);
    }

    @Test
    public void squareFeetAndSquareMetresGiveTheirSmallUnits() {
        // 1,000,000 sq ft × 0.092903 = 92,903 m², which is 0.092903 km².
        assertEquals(0.092903, shown(convert(2, "1000000"), R.id.sq_km1), 1e-6);
        // 10,000 m² is exactly 1 hectare.
        assertEquals(1.0, shown(convert(4, "10000"), R.id.hectr1), 1e-9);
    }

    @Test
    public void emptyValueShowsTheErrorAndKeepsResults() {
        // Both an empty string and a lone "." count as no value. The field gets the error and the
        // katha result stays empty.
        for (String value : new String[]{"", "."}) {
            Main3Activity activity = convert(0, value);
            assertEquals("Please Enter Value", ((EditText) activity.findViewById(R.id.bbb)).getError().toString());
            assertEquals("", ((TextView) activity.findViewById(R.id.katha1)).getText().toString());
        }
    }
}
