/*
 * Shows a swipeable calendar in a ViewPager2 whose adapter is a CalendarPagerAdapter, opened on a
 * page chosen from the current month. Once the Mobile Ads SDK finishes initializing, it loads a
 * bottom banner and an interstitial. The interstitialAd field links the ad-load callback and the
 * back handler: a back or Up press shows the loaded interstitial and finishes the activity once
 * the ad is dismissed or fails to show. If no interstitial is loaded, the press finishes the
 * activity at once.
 */
package telbevia.pal.banglarbhumiporichay;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Calendar;

public class CalendaerShow extends AppCompatActivity {
    private ViewPager2 pager;
    private CalendarPagerAdapter pagerAdapter;
    InterstitialAd interstitialAd;
    AdView adView;
    FrameLayout adContainer;

    /**
     * The adaptive banner needs the screen width in dp, which is pixels divided by density. For
     * example, 1080 px at density 3.0 gives 360 dp, and the SDK picks the banner height for that
     * width in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * This runs only from the SDK initialization callback. Clearing the container first keeps a
     * repeated call from stacking a second AdView.
     */
    private void loadBannerAd() {
        adContainer = findViewById(R.id.banner_container);
        // Hook up banner ad to the code
        String adUnit = getString(R.string.admob_banner_ad_unit);
        adView = new AdView(this);
        adView.setAdUnitId(adUnit);
        adContainer.removeAllViews();
        AdSize adSize;
        adSize=getAdSize();
        adView.setAdSize(adSize);
        Bundle extras = new Bundle();
        // This network extra asks AdMob for a collapsible banner anchored at the bottom.
        extras.putString("collapsible", "bottom");
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        adContainer.addView(adView);
        adView.loadAd(adRequest);


    }
    @Override
    public boolean onSupportNavigateUp() {
        // Routing Up through onBackPressed sends it to the dispatcher callback registered in
        // onCreate, so Up gets the same interstitial handling as the back key.
        onBackPressed();
        return true;
    }
    public void loadInterstitialAd() {

        // Loading is asynchronous. Until onAdLoaded runs, the field stays null and a back press
        // simply finishes the activity.
        InterstitialAd.load(this,getString(R.string.admob_interstitial), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The interstitialAd reference will be null until
                // an ad is loaded.
                CalendaerShow.this.interstitialAd = interstitialAd;
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Called when fullscreen content is dismissed.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        CalendaerShow.this.interstitialAd = null;
                        // Finishing here completes the back press that showed the ad, so the user
                        // leaves the screen after closing it.
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        // Called when fullscreen content failed to show.
                        // Make sure to set your reference to null so you don't
                        // show it a second time.
                        CalendaerShow.this.interstitialAd = null;
                        // The back press that asked for the ad still closes the screen.
                        finish();
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Handle the error
                CalendaerShow.this.interstitialAd = null;
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_show);
        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                initializationStatus.getAdapterStatusMap();
             loadBannerAd();
             loadInterstitialAd();
            }
        });
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this,R.drawable.ic_arrow_back_white_24dp));
            actionBar.setTitle("Bengali Calendar");
        }
        pager = (ViewPager2) findViewById(R.id.pagerCalendar);

        pagerAdapter = new CalendarPagerAdapter(CalendaerShow.this);
        pager.setAdapter(pagerAdapter);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12.
        int currentMonth = calendar.get(Calendar.MONTH)+1;
        // Start far inside the page range so the calendar can be swiped in both directions
        final int start= 1073741819;
        // For March, MONTH is 2 and currentMonth is 3, so end is 1073741822. Passing false to
        // setCurrentItem jumps there without a scroll animation.
        final int end = currentMonth + start;
        pager.setCurrentItem(end,false);
        // Because this callback is enabled, it replaces the default back behaviour. When an ad is
        // shown, finishing is left to the dismiss or fail callback, which also nulls the field so
        // the same ad is not shown twice.
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled */) {
            @Override
            public void handleOnBackPressed() {
                if (interstitialAd != null) {
                    interstitialAd.show(CalendaerShow.this);
                } else {
                    finish();
                }
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }
}
