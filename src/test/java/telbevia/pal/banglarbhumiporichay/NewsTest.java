/*
 * News lists posts from feed URLs kept in "v_choice" under blogsurl and land_articles, choosing
 * between them by the type extra. open waits for the RecyclerView's adapter, then measures and
 * lays the list out, because rows exist as child views only after layout. A post_id extra opens
 * that post directly and sets intent_v to 1. The tests also check that back finishes the screen.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import telbevia.pal.banglarbhumiparichay.R;

@RunWith(RobolectricTestRunner.class)
public class NewsTest {

    @Before
    public void feeds() {
        Portal.start();
        // MainActivity stores the feed URLs it reads from the Realtime Database.
        RuntimeEnvironment.getApplication().getSharedPreferences("v_choice", Context.MODE_PRIVATE).edit()
                .putString("blogsurl", "https://articles.example/wp-json/wp/v2/posts?per_page=20&page=")
                .putString("land_articles", "https://articles.example/wp-json/wp/v2/posts?categories=7&per_page=20&page=").commit();
        // These static lists are emptied so each test starts without titles left by an earlier
        // one.
        TextCodec.names = new ArrayList<>();
        TextCodec.headings = new ArrayList<>();
    }

    private static News open(Intent intent) {
        News activity = Robolectric.buildActivity(News.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        Portal.waitFor(() -> list.getAdapter() != null);
        // measure(0, 0) measures with an UNSPECIFIED spec. The layout then gives the list
        // 1080×4000 px, so its rows become children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        return activity;
    }

    private static Intent news(int type) {
        return new Intent(RuntimeEnvironment.getApplication(), News.class).putExtra("type", type);
    }

    private static String title(RecyclerView list, int row) {
        // Child index equals adapter position only while the list is at the top, as it is right
        // after open.
        return ((TextView) list.getChildAt(row).findViewById(R.id.tv)).getText().toString();
    }

    @Test
    public void blogFeedListsCategory22AndARowOpensThePost() {
        News activity = open(news(1));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        // The blog feed yields six rows.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Krishak Bandhu scheme - who can apply", title(list, 0));
        // Tapping container_click on row 1 starts desActivity with that post's title and image URL
        // as extras.
        list.getChildAt(1).findViewById(R.id.container_click).performClick();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(desActivity.class.getName(), post.getComponent().getClassName());
        assertEquals("Online mutation: documents you need", post.getStringExtra("title"));
        assertEquals("https://articles.example/wp-content/uploads/scheme2.png", post.getStringExtra("img"));
    }

    @Test
    public void landFeedListsAllItsPosts() {
        News activity = open(news(3));
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("What is a mouza", title(list, 0));
        activity.onBackPressed();  // opened with no noti_sig and no ad: back still leaves
        assertTrue(activity.isFinishing());
    }

    @Test
    public void postIdOpensThatPostOnce() {
        // The id " 202 " still finds post 202, so spaces around it do no harm.
        News activity = open(news(3).putExtra("post_id", " 202 ").putExtra("noti_sig", 2));
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals("Raiyati and non-raiyati land", post.getStringExtra("title"));
        assertEquals(1, activity.getSharedPreferences("v_choice", Context.MODE_PRIVATE).getInt("intent_v", 0));

        activity.onBackPressed();  // closing resets the flag; a second notification finds the list cached
        // The second screen opens post 201 at once, as its first row "What is a mouza".
        News second = open(news(3).putExtra("post_id", "201").putExtra("noti_sig", 2));
        assertEquals("What is a mouza", shadowOf(second).getNextStartedActivity().getStringExtra("title"));
    }
}
