/*
 * Shows one post, passed in through the Intent extras "title", "img" and "content", as HTML in a
 * WebView. It also shows an adaptive banner ad and offers an interstitial ad when the user presses
 * back. onCreate cleans the content and builds a page with the image and title above it. It stores
 * that page in the "v_choice" preferences under "html", then reads it back into the WebView.
 * RenderGuardWebClient stops the post view from navigating: web links open in Scheme_browse, and a
 * lost renderer ends the activity. The interstitial's close listener finishes the activity, so
 * pressing back either shows the ad first or leaves directly.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import telbevia.pal.banglarbhumiparichay.R;

public class Postview_from_firebase extends AppCompatActivity
{
    FrameLayout adContainer;
    AdView bannerAdView;
    String bannerAdUnitId;
    InterstitialAd interstitialAd;
    String backupContent = "", backupImageUrl = "", backupTitle = "", content = "", htmlContent = "", imageUrl = "", title = "";
    int loadAttempts = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    LinearLayout webContainer;
    WebView webView;

    /**
     * Inner (non-static) class so it can reach the enclosing activity's webView, webContainer and
     * finish().
     */
    public class RenderGuardWebClient extends WebViewClient
    {
        public RenderGuardWebClient()
        {
        }

        @Override
        public boolean onRenderProcessGone(WebView webView, RenderProcessGoneDetail detail)
        {
            // didCrash() is true when the renderer crashed and false when the system killed it to
            // reclaim memory. Only a crash tears the WebView down here, but both cases finish the
            // activity.
            if (detail.didCrash()) {
                webContainer.removeView(Postview_from_firebase.this.webView);
                Postview_from_firebase.this.webView.clearCache(true);
                Postview_from_firebase.this.webView.clearHistory();
                Postview_from_firebase.this.webView.destroyDrawingCache();
                Postview_from_firebase.this.webView.destroy();
                Postview_from_firebase.this.webView.freeMemory();
                Postview_from_firebase.this.webView.pauseTimers();
                // Clearing the field means it no longer points at a destroyed view.
                Postview_from_firebase.this.webView = null;
            }
            Postview_from_firebase.this.finish();
            // Returning true tells WebView the app handled the lost renderer; returning false
            // would let the system kill the whole app process.
            return true;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView wv, String url) {
            if (url != null && (url.contains("http://") || url.contains("https://"))) {
                Intent i_share;
                if (!url.contains(".pdf") && !url.contains(".jpg")) {
                    i_share = new Intent(Postview_from_firebase.this, Scheme_browse.class);
                    i_share.putExtra("url", url);
                    i_share.putExtra("call_type", 1);
                    i_share.putExtra("download", 0);
                } else {
                    i_share = new Intent(Postview_from_firebase.this, Scheme_browse.class);
                    i_share.putExtra("url", url);
                    i_share.putExtra("call_type", 1);
                    i_share.putExtra("download", 1);
                }
                startActivity(i_share);
                return true;
            }
            return true;
        }
    }

    /**
     * Works out the adaptive banner width in dp as the container width in pixels divided by screen
     * density. Before layout the container width is 0, so the full screen width is used instead:
     * 1080 px at density 2.75 gives (int) 392.7 = 392 dp. The ads SDK then picks a banner height
     * for that width in the current orientation.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = (float) this.adContainer.getWidth();
        if (adWidthPixels == 0.0f) {
            adWidthPixels = (float) outMetrics.widthPixels;
        }
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (adWidthPixels / density));
    }

    /**
     * Builds a fresh AdView on each call and clears the container first, so a repeated call
     * replaces the banner instead of stacking a second one. The size has to be set before loadAd,
     * and getAdSize supplies it from the container width or the screen width.
     */
    private void loadBannerAd() {
        this.bannerAdView = new AdView(this);
        this.bannerAdView.setAdUnitId(this.bannerAdUnitId);
        this.adContainer.removeAllViews();
        this.adContainer.addView(this.bannerAdView);
        AdSize adSize = getAdSize();
        this.bannerAdView.setAdSize(adSize);
        this.bannerAdView.loadAd(new AdRequest.Builder().build());
        // The banner is hidden when a load fails and shown when a load succeeds.
        this.bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                Postview_from_firebase.this.bannerAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                Postview_from_firebase.this.bannerAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Normal back handling runs only when interstitialAd.isLoaded() returns false.
     */
    @Override 
    public void onBackPressed() {
        // isLoaded() stays false until the request made in onCreate completes, so a quick back
        // press skips the ad and leaves at once.
        if (this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }

    @Override 
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_postview_from_firebase);
        this.bannerAdUnitId = getResources().getString(R.string.banner);
        // The initialization callback does nothing, and the ad requests below are made without
        // waiting for it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        this.adContainer = (FrameLayout) findViewById(R.id.ad_view_container);
        loadBannerAd();
        // The interstitial is requested as soon as the screen opens, so it has the whole reading
        // time to load before back is pressed.
        String unitId = getResources().getString(R.string.intertial);
        this.interstitialAd = new InterstitialAd(this);
        this.interstitialAd.setAdUnitId(unitId);
        this.interstitialAd.loadAd(new AdRequest.Builder().build());
        // onAdClosed() finishes this activity and then requests another interstitial.
        this.interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                Postview_from_firebase.this.finish();
                Postview_from_firebase.this.interstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        this.webView = new WebView(this);
        this.webContainer = (LinearLayout) findViewById(R.id.wbvcontainer);
        // The page is written to prefs and read back at load time. apply()
        // updates the in-memory copy at once, so the read below sees this value even before the
        // disk write ends.
        this.prefs = getApplicationContext().getSharedPreferences("v_choice", MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        // From here on, webView refers to the layout's R.id.wbv view, which is the one configured
        // and loaded below.
        this.webView = (WebView) findViewById(R.id.wbv);
        Intent intentThatCalled = getIntent();
        this.title = intentThatCalled.getStringExtra("title");
        this.imageUrl = intentThatCalled.getStringExtra("img");
        this.content = intentThatCalled.getStringExtra("content");
        // The content extra is required, because a null value would throw at the first replaceAll.
        // Cleanup runs in this order: the numeric entity &#8211; becomes a hyphen, every double
        // quote is removed, then each pair of adjacent backslashes is removed. The last regex
        // matches exactly two backslashes, so a\\b becomes ab while a single backslash stays.
        this.content = this.content.replaceAll("&#8211;", "-");
        this.content = this.content.replaceAll("\"", "");
        this.content = this.content.replaceAll("\\\\\\\\", "");
        // The inline CSS limits images to the page width and 250px height, and sets justified 20px
        // body text. The image comes first, then the title as an h2, then the cleaned content.
        this.htmlContent = "<html><body><head><style>img { max-width: 100%;  height: 250px; } body{text-align: justify;font-size: 20px;}</style></head><img src='" + this.imageUrl + "' height=250 width=100% border='3' ><br><h2>" + this.title + "</h2>" + this.content + "</body></html";
        this.prefsEditor.putString("html", this.htmlContent);
        this.prefsEditor.apply();
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setSupportZoom(true);
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDisplayZoomControls(false);
        this.webView.getSettings().setLoadWithOverviewMode(false);
        // Hardware layers are used from KitKat up, software layers below it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Long presses are consumed and long click is turned off, so no selection or context menu
        // opens on the post.
        this.webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return true;
            }
        });
        this.webView.setLongClickable(false);
        this.webView.setHapticFeedbackEnabled(false);
        // The client is attached before the page is loaded, so every link tapped in the post goes
        // through shouldOverrideUrlLoading.
        this.webView.setWebViewClient(new RenderGuardWebClient());
        this.webView.loadDataWithBaseURL(null, this.prefs.getString("html", ""), "text/html", "UTF-8", null);
    }
}
