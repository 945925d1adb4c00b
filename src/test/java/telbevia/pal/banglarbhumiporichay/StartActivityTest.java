/*
 * open() starts the district/block/mouza picker in a mode given by the call_type extra and idles
 * the main looper so the spinners fill from the database. choose() selects by label and idles
 * again so the next spinner reloads for that choice, which makes the district-block-mouza order
 * matter. The tests check the block list of a district, that a submitted district comes first on
 * the next open, and which screen and extras each mode from 1 to 5 submits to.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    private static StartActivity open(int callType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StartActivity.class).putExtra("call_type", callType);
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        // Spinner filling is posted to the main looper, so the lists are empty until it idles.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static void choose(StartActivity activity, int spinner, String label) {
        Spinner view = activity.findViewById(spinner);
        // Looks up the label rather than a position, so the test does not depend on list order,
        // and fails with the label if it is not offered.
        for (int i = 0; i < view.getCount(); i++) {
            if (view.getItemAtPosition(i).equals(label)) {
                view.setSelection(i);
                // The change fills the dependent spinner in a posted callback; idling before
                // returning lets the next choose() find the new entries.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError(label + " not offered");
    }

    /** Picks Purba Bardhaman, Memari-I, Bohar and submits. */
    private static Intent submit(StartActivity activity) {
        choose(activity, R.id.dis, "[17]Purba Bardhaman");
        choose(activity, R.id.block, "[01]Memari-I");
        choose(activity, R.id.mouza, "[001]বোহার");
        activity.findViewById(R.id.submit).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void picksAMouzaFromTheDatabaseAndRemembersIt() {
        StartActivity activity = open(2);
        Spinner blocks = activity.findViewById(R.id.block);
        choose(activity, R.id.dis, "[13]Hooghly");
        // Hooghly gives two block entries, Chinsurah-Mogra second.
        assertEquals(2, blocks.getCount());
        assertEquals("[05]Chinsurah-Mogra", blocks.getItemAtPosition(1));

        Intent next = submit(activity);
        assertEquals(Main4Activity.class.getName(), next.getComponent().getClassName());
        // Mode 2 joins the bracketed codes with "##" and marks the block "_NEW": [17], [01] and
        // [001] give "17##01_NEW##001".
        assertEquals("17##01_NEW##001", next.getStringExtra("IntentCode"));
        assertEquals("[001]বোহার", next.getStringExtra("mouja_name"));
        assertEquals("K", next.getStringExtra("SelectOption"));
        assertEquals("0", next.getStringExtra("khatiyan_type"));

        // A new picker in mode 2 lists the last submitted district first, so the choice outlives
        // the activity that made it.
        Spinner districts = open(2).findViewById(R.id.dis);
        assertEquals("[17]Purba Bardhaman", districts.getItemAtPosition(0));
    }

    @Test
    public void eachModeOpensItsScreen() {
        Intent appServer = submit(open(1));
        assertEquals(Main4Activity.class.getName(), appServer.getComponent().getClassName());
        assertEquals("[17]Purba Bardhaman", appServer.getStringExtra("dist_name"));

        Intent rsLr = submit(open(3));
        assertEquals(rs_lr_convert.class.getName(), rsLr.getComponent().getClassName());
        // Mode 3 puts the same codes together with no separators, giving "1701001"; mode 5 sends
        // the same value as mou_idn.
        assertEquals("1701001", rsLr.getStringExtra("IntentCode"));

        // Mode 4 submits after a block, with no mouza chosen, and passes the block's mouzas to
        // Lawactivity as one comma-separated string.
        StartActivity mouzaList = open(4);
        choose(mouzaList, R.id.dis, "[17]Purba Bardhaman");
        choose(mouzaList, R.id.block, "[01]Memari-I");
        mouzaList.findViewById(R.id.submit).performClick();
        Intent law = shadowOf(mouzaList).getNextStartedActivity();
        assertEquals(Lawactivity.class.getName(), law.getComponent().getClassName());
        assertEquals("[001]বোহার, [002]দলুইবাজার", law.getStringExtra("mouza_list"));

        Intent caseStatus = submit(open(5));
        assertEquals(Main4Activity.class.getName(), caseStatus.getComponent().getClassName());
        // The default of 0 makes a missing call_sig fail.
        assertEquals(2, caseStatus.getIntExtra("call_sig", 0));
        assertEquals("1701001", caseStatus.getStringExtra("mou_idn"));
    }
}
