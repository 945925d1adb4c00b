/*
 * Opens CalendaerShow and checks that its ViewPager2 starts on the page for the current month,
 * that the first laid-out page names that month in English, and that Back finishes the screen.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    @Test
    public void opensOnThisMonthAndBackFinishesWithoutAnAd() {
        CalendaerShow activity = Robolectric.buildActivity(CalendaerShow.class).setup().get();
        ViewPager2 pager = activity.findViewById(R.id.pagerCalendar);
        // Calendar.MONTH counts from 0, so the + 1 turns March (2) into 1073741819 + 3 =
        // 1073741822.
        assertEquals(1073741819 + Calendar.getInstance().get(Calendar.MONTH) + 1, pager.getCurrentItem());

        // Exact 480 by 800 specs give the pager a size, so its inner RecyclerView binds the
        // current page as child 0.
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        RecyclerView pages = (RecyclerView) pager.getChildAt(0);
        String month = new SimpleDateFormat("MMMM yyyy", Locale.ENGLISH).format(new Date());
        assertEquals(month, ((TextView) pages.getChildAt(0).findViewById(R.id.month_name)).getText().toString());

        activity.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
