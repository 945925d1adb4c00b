/*
 * Prepares process-wide state at launch. A cookie store that accepts every cookie becomes the
 * default for java.net HTTP connections. Then the Mobile Ads SDK starts, and only after it reports
 * completion is the storage mode set to 0 and the app-open ad manager created.
 */
package telbevia.pal.banglarbhumiporichay;

import base.BaseApplication;
import settings.AppSettings;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

public class MyApplication extends BaseApplication {

    /**
     * Stays null until the ads SDK reports that initialization is complete.
     */
    AppOpenManager appOpenManager;

    @Override
    public void onCreate() {
        super.onCreate();

        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
        CookieHandler.setDefault(cookieManager);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

                // With mode 0, SavedDocuments uses the absolute paths it stored rather than
                // rebuilding them from file names.
                AppSettings.setStorageMode(0);
                appOpenManager = new AppOpenManager(MyApplication.this);
            }
        });

    }

}
