/*
 * Shows three cards that open the receipt search, reprint and saved-documents screens, plus an
 * adaptive banner and an interstitial that load once the Mobile Ads SDK is ready. Both back and
 * the up arrow follow one rule. If "receiptprint_ads_sig" in the "v_choice" preferences is 0 and
 * an interstitial is loaded, the ad is shown and its callback finishes the screen; otherwise the
 * value is reset to 0 and the screen finishes at once. SavedDocuments sets that value to 1 before
 * showing its own ad, so the dashboard then skips its ad once.
 */
package telbevia.pal.banglarbhumiporichay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.BaseAdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class ReceiptPrintDashboard extends AppCompatActivity
{
    /**grnSearchCard, reprintCard, savedDocumentsCard*/
    CardView grnSearchCard, reprintCard, savedDocumentsCard;
    /**prefs, prefsEditor*/
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**progressDialog*/
    ProgressDialog progressDialog;
    /**interstitialAd*/
    InterstitialAd interstitialAd;
    /**
     * Banner Ad AdSize for current view
     * */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to density-independent units, which the adaptive
        // size expects; e.g. 1080 px at density 2.75 gives 392.7, and the cast truncates it to
        // 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * loadBannerAd method for load banner
     * */
    private void loadBannerAd() {
        // Looks the container up in the content view, so this works only after setContentView;
        // here it runs from the SDK init callback started in onCreate.
        FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.grnSearchBannerAd);
        String BannerAdUnitId = getString(R.string.taskCloseAd);
        BaseAdView dashBoardBannerAd = new AdView(this);
        dashBoardBannerAd.setAdUnitId(BannerAdUnitId);
        bannerContainer.removeAllViews(); // To clear any existing ads from the bannerContainer
        // Replace bannerContainer with the new dashBoardBannerAd
        bannerContainer.addView(dashBoardBannerAd);
        // Both the unit id and the size are set before loadAd, since the AdView needs them before
        // it can request an ad.
        AdSize adSize = createAdSize();
        // Set the adSize on the dashBoardBannerAd
        dashBoardBannerAd.setAdSize(adSize);
        // Create an ad request.
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        AdRequest adRequest = adRequestBuilder.build();
        // Start loading the dashBoardBannerAd.
        dashBoardBannerAd.loadAd(adRequest);
    }
    /**
     * Backbutton of ActionBar
     */
    @Override
    public boolean onSupportNavigateUp() {
        // When ArrowUp on ActionBar then Finish current Activity
        if(prefs.getInt("receiptprint_ads_sig",0)==0)
        {
            // Reached only while the value is 0, meaning SavedDocuments has not just shown an ad.
            // A null ad means none has loaded yet or the last load failed, and the code falls
            // through to a plain finish.
            if(interstitialAd!=null)
            {
                // The screen is not finished here; the dismiss or show-failure callback attached
                // in loadInterstitialAd calls finish.
                interstitialAd.show(ReceiptPrintDashboard.this);
                return true;
            }
        }
        //after closing an ad or ad not loaded
        prefsEditor.putInt("receiptprint_ads_sig",0);
        prefsEditor.apply();
        finish();
        return true;
    }

    /**
     * Initial load for interstialAds
     */
    public void loadInterstitialAd() {
        // Runs once from the SDK init callback and again after each dismissed ad; the loaded ad
        // stays in the field until it is shown or a load fails.
        InterstitialAd.load(ReceiptPrintDashboard.this, getString(R.string.spashIn), new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override public void onAdLoaded(InterstitialAd ad) {
                interstitialAd=ad;
                // The callback is attached at load time, so every shown ad ends the screen,
                // whether it closes normally or fails to appear.
                interstitialAd.setFullScreenContentCallback(
                        new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() { // Called when fullscreen content is dismissed.
                                // Clears the used ad, since an interstitial shows only once, then
                                // starts another load and finishes the screen.
                                interstitialAd=null;
                                loadInterstitialAd(); //Reload for next use
                                finish();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) { // Called when fullscreen content failed to show.
                                interstitialAd=null;
                                finish();
                            }
                        });
            }
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                // Leaves the field null so both exit paths finish without an ad.
                interstitialAd=null;
            }
        });
    }
    /**
     * onCreate is onCreate method where initialize view
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receipt_print_dashboard);
        grnSearchCard = (CardView) findViewById(R.id.grnSearchCardView);
        reprintCard = (CardView) findViewById(R.id.reprintCardView);
        savedDocumentsCard = (CardView) findViewById(R.id.savedDocumentCardView);
        //Initialize variable
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // The same preferences file that SavedDocuments writes "receiptprint_ads_sig" to. Both
        // exit paths read and write through these two fields, so they are set in onCreate before
        // any back press can arrive.
        prefs=getApplicationContext().getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        prefsEditor=prefs.edit();

        // for ActionBar
        ActionBar actionBar = getSupportActionBar();
        // getSupportActionBar returns null when the theme gives no action bar; the up arrow, and
        // onSupportNavigateUp with it, exists only when one is present.
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);

            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(ReceiptPrintDashboard.this,R.drawable.ic_arrow_back_action_bar));
        }

        // Ads load only after the SDK finishes starting; until then interstitialAd is null and an
        // exit finishes without an ad.
        MobileAds.initialize(ReceiptPrintDashboard.this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                initializationStatus.getAdapterStatusMap();
                //Banner Initialization
                loadBannerAd();
                //Interstitial Initialization
                loadInterstitialAd();
            }
        });

        grnSearchCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent searchGRNIntent = new Intent(ReceiptPrintDashboard.this, GrnSearch.class);
                startActivity(searchGRNIntent);
            }
        });
        reprintCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent reprintIntent = new Intent(ReceiptPrintDashboard.this, ApplicationReprint.class);
                startActivity(reprintIntent);
            }
        });

        savedDocumentsCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent savedDocumentsIntent = new Intent(ReceiptPrintDashboard.this, SavedDocuments.class);
                // The value 1 tells SavedDocuments it was opened from here, which makes its back
                // handler set the shared ad value and show its interstitial.
                savedDocumentsIntent.putExtra("call_from",1);
                startActivity(savedDocumentsIntent);
            }
        });

        // Back button handling
        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Same rule as onSupportNavigateUp, so the system back and the up arrow behave
                // alike.
                if(prefs.getInt("receiptprint_ads_sig",0)==0)
                {
                    if(interstitialAd!=null)
                    {
                        interstitialAd.show(ReceiptPrintDashboard.this);
                        // Returning without finish leaves the screen up until the ad callback
                        // closes it.
                        return;
                    }
                }
                prefsEditor.putInt("receiptprint_ads_sig",0);
                prefsEditor.apply();
                finish();
            }
        };

        // Registering with this activity as owner ties the callback to the activity lifecycle, so
        // it is removed when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }
}
