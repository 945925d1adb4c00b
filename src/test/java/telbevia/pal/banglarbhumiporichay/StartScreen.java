package telbevia.pal.banglarbhumiporichay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (see the README): starts one screen under Robolectric and prints its visible
 * text. -Dstart.activity names the screen (relative to the app's package; default: the launcher), -Dstart.extras gives
 * its extras as "name=value;name=value" (whole numbers are passed as int, quoted ones as text). The stand-in portal
 * and feed server runs as in the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartScreen {

    @Test
    public void start() throws Exception {
        Portal.start();
        Intent intent;
        String name = System.getProperty("start.activity", "");
        android.content.Context context = RuntimeEnvironment.getApplication();
        if (name.isEmpty()) {
            intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        } else {
            String app = getClass().getPackage().getName() + ".";
            if (!name.startsWith(app)) {
                name = app + name;  // a name in a sub-package, such as citizen_services.Mutation_status, too
            }
            intent = new Intent(context, Class.forName(name));
        }
        for (String extra : System.getProperty("start.extras", "").split(";")) {
            int equals = extra.indexOf('=');
            if (equals < 0) {
                continue;
            }
            String key = extra.substring(0, equals), value = extra.substring(equals + 1);
            if (value.matches("-?\\d+")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (value.matches("\"\\d+\"")) {
                intent.putExtra(key, value.substring(1, value.length() - 1));  // a code such as "17" goes as text
            } else {
                intent.putExtra(key, value);
            }
        }
        Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Give the stand-ins' answers a moment to arrive.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("== " + screen.getSimpleName());
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof EditText && ((EditText) view).getText().length() == 0) {
            System.out.println("[" + ((EditText) view).getHint() + "]");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("(page) " + shadowOf((WebView) view).getLastLoadedUrl());
            if (shadowOf((WebView) view).getLastLoadDataWithBaseURL() != null) {
                System.out.println(shadowOf((WebView) view).getLastLoadDataWithBaseURL().data.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " "));
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
