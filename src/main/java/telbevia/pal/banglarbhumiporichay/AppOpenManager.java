/*
 * Loads a full-screen app-open ad and shows it whenever the whole process comes to the foreground.
 * The constructor registers for per-activity callbacks, which keep currentActivity pointing at the
 * latest started or resumed screen, and for process lifecycle events, whose ON_START calls
 * showAdIfAvailable. That method shows a cached ad if one exists and is under four hours old,
 * otherwise it calls fetchAd so one is ready next time; after dismissal the ad is dropped and
 * another fetched. AppSettings' ad-showing state is set to 1 while an ad is on screen and back to
 * 0 when it is dismissed or fails to load.
 */
package telbevia.pal.banglarbhumiporichay;

import settings.AppSettings;
import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

import java.util.Date;

public class AppOpenManager implements LifecycleObserver, Application.ActivityLifecycleCallbacks {

    /**
     * Static, so every instance shares it; it is read from the string resource each time the
     * constructor runs.
     */
    private static String adUnitId;
    private AppOpenAd appOpenAd = null;
    /**
     * Static guard that keeps a second ad from being shown while one is still on screen.
     */
    private static boolean isShowingAd = false;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback;
    private final MyApplication application;
    private Activity currentActivity;
    /**
     * Wall-clock milliseconds when appOpenAd was last loaded; isLoadedWithinHours measures the
     * ad's age from it.
     */
    private long loadTime = 0;


    /**
     * Returns early when a fresh ad is already cached, so repeated calls don't start extra loads;
     * the callback only stores the ad and its load time, leaving the showing to showAdIfAvailable.
     */
    public void fetchAd() {
        if (isAdAvailable()) {
            return;
        }
        loadCallback =
                new AppOpenAd.AppOpenAdLoadCallback() {
                    @Override
                    public void onAdLoaded(AppOpenAd ad) {
                        appOpenAd = ad;
                        loadTime = (new Date()).getTime();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // A failed load resets the shared ad-showing state to 0 and leaves
                        // appOpenAd as it was.
                        AppSettings.setAdShowingState(0);
                        android.util.Log.d("AppOpenManager", "failed to load");
                    }
                };
        AdRequest request = createAdRequest();
        AppOpenAd.load(
                application, adUnitId, request,
                AppOpenAd.APP_OPEN_AD_ORIENTATION_PORTRAIT, loadCallback);
    }

    private AdRequest createAdRequest() {
        return new AdRequest.Builder().build();
    }

    public AppOpenManager(MyApplication application) {
        this.application = application;
        adUnitId = application.getString(R.string.app_open_ads_id);
        this.application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);

    }

    public boolean isAdAvailable() {
        // Needs both a cached ad and a load under 4 hours old: 3 h 59 min after loading still
        // passes, exactly 4 h does not.
        return appOpenAd != null && isLoadedWithinHours(4);
    }

    private boolean isLoadedWithinHours(long hours) {
        // Elapsed milliseconds are compared with hours × 3,600,000, so for 4 hours the limit is
        // 14,400,000 ms.
        return (new Date()).getTime() - loadTime < hours * 3600000L;
    }

    public void showAdIfAvailable() {

        if (!isShowingAd && isAdAvailable()) {
            android.util.Log.d("AppOpenManager", "Will show ad.");

            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Dropping the shown ad makes isAdAvailable false, so the fetchAd call
                            // below really loads a new one instead of returning early.
                            appOpenAd = null;
                            isShowingAd = false;
                            // Fades out and hides the overlay view held statically on
                            // MainActivity, when one exists, so the screen underneath shows again.
                            if (MainActivity.overlayView!=null){
                                Animation fadeOut = AnimationUtils.loadAnimation(currentActivity, R.anim.fade_out);
                                MainActivity.overlayView.setAnimation(fadeOut);
                                MainActivity.overlayView.setVisibility(View.GONE);
                            }
                            AppSettings.setAdShowingState(0);
                            fetchAd();
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            if (MainActivity.overlayView!=null){
                                Animation fadeOut = AnimationUtils.loadAnimation(currentActivity, R.anim.fade_out);
                                MainActivity.overlayView.setAnimation(fadeOut);
                                MainActivity.overlayView.setVisibility(View.GONE);
                                AppSettings.setAdShowingState(0);
                            }
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            AppSettings.setAdShowingState(1);
                            isShowingAd = true;
                        }
                    };
            appOpenAd.setFullScreenContentCallback(fullScreenContentCallback);

            // Shows over the activity last started or resumed; currentActivity is kept up to date
            // by the activity callbacks below.
            appOpenAd.show(this.currentActivity);

        } else {
            android.util.Log.d("AppOpenManager", "Can not show ad.");
            // Starts a load so an ad can be ready for the next foreground start.
            fetchAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        showAdIfAvailable();
        android.util.Log.d("AppOpenManager", "onStart");
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        currentActivity = activity;

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Any destroyed activity clears the reference, so the ad is not shown over a finished
        // screen.
        currentActivity = null;
    }
}
