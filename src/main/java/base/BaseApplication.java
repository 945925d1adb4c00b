package base;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;

/**
 * The app's Application: starts Firebase (messaging) from the app's google-services values and
 * keeps itself reachable for helpers that have no Context of their own.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
    }

    public static Context getContext() {
        return instance;
    }
}
