package base;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: keeps itself reachable for helpers that have no Context of their own.
 */
public class BaseApplication extends Application {
    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
