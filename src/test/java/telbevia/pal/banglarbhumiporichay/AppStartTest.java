/*
 * Starts the app's first screen in Robolectric against the local portal, with Realtime Database
 * contents taken from stubs/firebase/database.json unless firebase.database names another file.
 * The tests check what the remote data switches on, where each card, menu item and notification
 * extra leads, the offline and back dialogs, and that Firebaseservice posts a notification. start
 * builds MainActivity through resume and then runs queued main-thread work, so remote data is
 * applied before any assertion.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import telbevia.pal.banglarbhumiparichay.R;

/** The app as it starts: MyApplication, MainActivity on the Realtime Database, the notification service. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @After
    public void defaultDatabase() {
        // Without this, one test's edited database would still be used by the next test.
        System.clearProperty("firebase.database");
    }

    private static MainActivity start(Intent intent) {
        Portal.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // Idling lets the remote-data callbacks queued during start-up run before views or
        // preferences are read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static MainActivity start() {
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static String opened(MainActivity activity, int card) {
        activity.findViewById(card).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The greedy pattern strips everything up to the last dot, so ".Middlescrn" and
        // "telbevia.pal.banglarbhumiporichay.News" both reduce to the bare class name.
        return next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void applicationAcceptsCookiesAndStartsTheAppOpenManager() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(CookieHandler.getDefault() instanceof CookieManager);
        // appOpenManager is created when the application starts, before any activity.
        assertTrue(application.appOpenManager != null);
    }

    @Test
    public void remoteDataFillsTheNoticeFeedsAndFlags() {
        MainActivity activity = start();
        assertEquals("Mutation hearings at the Memari-I BL&LRO office resume on Monday.",
                ((TextView) activity.findViewById(R.id.notice)).getText().toString());
        SharedPreferences prefs = activity.getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        // MainActivity copies the feed address into v_choice, where getDataSource.getSchemesUrl
        // reads it.
        assertEquals("https://articles.example/wp-json/wp/v2/posts?per_page=10&page=", prefs.getString("blogsurl", null));
        assertEquals("1", TextCodec.webCustomFlag);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.other_service).getVisibility());
    }

    @Test
    public void switchesHideCardsAndANewVersionIsOffered() throws Exception {
        // Each replace needs the exact text, spacing included, in database.json; if one does not
        // match, that value stays unchanged and the assertions below fail.
        String tree = new String(Files.readAllBytes(new File("stubs/firebase/database.json").toPath()), StandardCharsets.UTF_8)
                .replace("\"online_status\": \"1\"", "\"online_status\": \"0\"").replace("\"land_articles\": \"1\"", "\"land_articles\": \"0\"")
                .replace("\"update_code\": \"32\"", "\"update_code\": \"33\"");
        File file = File.createTempFile("database", ".json");
        Files.write(file.toPath(), tree.getBytes(StandardCharsets.UTF_8));
        // Points the app at the edited copy; defaultDatabase clears this after the test.
        System.setProperty("firebase.database", file.getPath());
        MainActivity activity = start();
        // online_status 0 hides other_service, and land_articles 0 hides its card; raising
        // update_code from 32 to 33 brings up the Update App dialog.
        assertEquals(View.GONE, activity.findViewById(R.id.other_service).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.land_articles).getVisibility());
        assertEquals("Update App", String.valueOf(shadowOf(ShadowDialog.getLatestDialog()).getTitle()));
    }

    @Test
    public void cardsOpenTheirScreensAndLoginGatesAsk() {
        MainActivity activity = start();
        // getNextStartedActivity removes each intent it returns, so each opened call sees only the
        // screen its own click started.
        assertEquals("Middlescrn", opened(activity, R.id.dag));
        assertEquals("Main3Activity", opened(activity, R.id.calculator));
        assertEquals("Stampduty", opened(activity, R.id.stampduty));
        assertEquals("CalendaerShow", opened(activity, R.id.calendar));
        assertEquals("Main2Activity", opened(activity, R.id.citizen_services));
        assertEquals("LandTools", opened(activity, R.id.more_land_option));
        assertEquals("Mouza_and_Land_info", opened(activity, R.id.mouza_list));
        assertEquals("News", opened(activity, R.id.land_articles));
        // With no saved login, rs_lr_id leads to Loginpage; the gate below shows how a stored
        // password changes the target.
        assertEquals("Loginpage", opened(activity, R.id.rs_lr_id));

        // commit writes synchronously, so the click right after already sees the password.
        activity.getSharedPreferences("v_choice", Context.MODE_PRIVATE).edit().putString("password", "Bohar@12345").commit();
        activity.findViewById(R.id.case_status).performClick();
        Intent gate = shadowOf(activity).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), gate.getComponent().getClassName());
        // With a password stored, the case status card goes to StartActivity with call_type 5.
        assertEquals(5, gate.getIntExtra("call_type", 0));
    }

    @Test
    public void notificationExtrasOpenWhatTheyName() {
        // Notification extras arrive as strings; type "4" opens News with the integer type 2 and
        // the same post_id.
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "4").putExtra("post_id", "103"));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(News.class.getName(), opened.getComponent().getClassName());
        assertEquals(2, opened.getIntExtra("type", 0));
        assertEquals("103", opened.getStringExtra("post_id"));

        activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("type", "6").putExtra("post_type", "land").putExtra("post_id", "201"));
        // The type 6 post is looked up before it is opened, so queued work runs once more before
        // the intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent post = shadowOf(activity).getNextStartedActivity();
        assertEquals(Postview_from_firebase.class.getName(), post.getComponent().getClassName());
        // The title comes from the land post with id 201 in the test database.
        assertEquals("What is a mouza", post.getStringExtra("title"));

        // Type "2" shows msg in an Announcement dialog instead of opening a screen.
        activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("type", "2").putExtra("msg", "Portal down tonight"));
        TextView title = ShadowDialog.getLatestDialog().findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals("Announcement", title.getText().toString());
    }

    @Test
    public void menuItemsStartTheirIntents() {
        MainActivity activity = start();
        // These prefixes match the menu ids below by index.
        String[] expected = {"https://play.google.com/store/apps/details?id=", "https://play.google.com/store/apps/developer?id=", "https://t.me/"};
        int[] items = {R.id.Rate, R.id.contact, R.id.join_telegram};
        for (int i = 0; i < items.length; i++) {
            activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(items[i]));
            String opened = shadowOf(activity).getNextStartedActivity().getDataString();
            assertTrue(opened, opened.startsWith(expected[i]));
        }
    }

    @Test
    public void noNetworkOffersOnlyExit() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, MainActivity's start-up check finds the device offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MainActivity activity = start();
        androidx.appcompat.app.AlertDialog offline = null;
        // Searches every shown dialog because others may appear after No Internet!; if none
        // matches, offline stays null and the click below throws.
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView title = shown.findViewById(androidx.appcompat.R.id.alertTitle);
            if (title != null && title.getText().toString().equals("No Internet!")) {
                offline = (androidx.appcompat.app.AlertDialog) shown;
            }
        }
        offline.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog's positive button closes the main screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backOffersTheRatingDialog() {
        MainActivity activity = start();
        // Back does not leave at once; it shows a rating dialog first.
        activity.onBackPressed();
        Dialog rating = ShadowDialog.getLatestDialog();
        // Tapping rate5 starts a VIEW intent for the store page.
        rating.findViewById(R.id.rate5).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().startsWith("https://play.google.com/store/apps/details?id="));
    }

    @Test
    public void aMessagePostsANotificationOnChannelAll() {
        Firebaseservice service = Robolectric.setupService(Firebaseservice.class);
        // Only data fields are set; the service builds the notification from them.
        service.onMessageReceived(new RemoteMessage.Builder("all@fcm.googleapis.com").addData("title", "Notice")
                .addData("body", "Mutation hearing on Monday").build());
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        // One notification is posted for this one message.
        assertEquals(1, shadowOf(manager).size());
        android.app.Notification posted = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("all", posted.getChannelId());
        assertEquals("Notice", posted.extras.getCharSequence(android.app.Notification.EXTRA_TITLE).toString());
        assertEquals("Mutation hearing on Monday", posted.extras.getCharSequence(android.app.Notification.EXTRA_TEXT).toString());
    }
}
