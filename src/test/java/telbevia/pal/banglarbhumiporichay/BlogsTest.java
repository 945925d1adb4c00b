/*
 * Drives the Blogs list screen under Robolectric: it stores two paged article URLs in the v_choice
 * preferences and opens the screen with type 1. It then checks that the first page fills the list,
 * that tapping a row starts desActivity, and that scrolling to the end loads exactly one further
 * page. The drag helper feeds raw touch events to the RecyclerView so the list's own scroll
 * handling runs. Portal.waitFor holds the test until the screen's page counter moves.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class BlogsTest {

    /**
     * Sends one touch gesture: a down at fromY, then a move every 20 px from fromY down to toY
     * with event times 10 ms apart, then an up at toY. For example, drag(list, 140, -400) sends 28
     * moves (140, 120, ..., -400), which pulls the content up past its end.
     */
    private static void drag(RecyclerView list, int fromY, int toY) {
        long time = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int y = fromY; y >= toY; y -= 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time += 10, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, 100, toY, 0));
    }

    @Test
    public void firstPageListsAndScrollingLoadsTheNext() throws InterruptedException {
        Portal.start();
        RuntimeEnvironment.getApplication().getSharedPreferences("v_choice", Context.MODE_PRIVATE).edit()
                .putString("blogsurl", "https://articles.example/wp-json/wp/v2/posts?categories=22&per_page=4&page=")
                .putString("land_articles", "https://articles.example/wp-json/wp/v2/posts?categories=7&per_page=4&page=").commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Blogs.class).putExtra("type", 1);
        Blogs activity = Robolectric.buildActivity(Blogs.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.categories_recyclerview);
        // currentPage reaching 2 is taken as the sign that page 1 has arrived, and with per_page=4
        // it holds four posts.
        Portal.waitFor(() -> activity.currentPage == 2);
        assertEquals(4, list.getAdapter().getItemCount());

        // Measuring and laying out at 150 px high creates the child views, so row 0 can be clicked
        // and the list has room to scroll.
        list.measure(0, 0);
        list.layout(0, 0, 480, 150);
        list.getChildAt(0).findViewById(R.id.container_click).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(desActivity.class.getName(), post.getComponent().getClassName());

        drag(list, 140, -400);
        drag(list, 100, 140);  // up and down to the end again while page 2 is on its way
        drag(list, 140, -400);
        Portal.waitFor(() -> activity.currentPage == 3);
        // The sleep and the looper idle give a second request for page 2 time to land. The counts
        // then show one fetch only: 4 posts from page 1 plus 2 from page 2 gives 6.
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("page 2 is asked for once", 3, activity.currentPage);
        assertEquals(6, list.getAdapter().getItemCount());
    }
}
