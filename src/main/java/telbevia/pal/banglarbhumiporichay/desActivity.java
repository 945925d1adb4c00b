/*
 * Shows an article, given through the Intent extras title, img and content, as an HTML page in a
 * WebView with a banner ad below. onCreate builds the page with the image on top, then the title
 * and content, stores it in SharedPreferences under "html" and loads it back from there into the
 * WebView. Links tapped in the page open Scheme_browse with a download flag instead of navigating
 * inside the view. If the page's renderer crashes, the client removes and tears down the WebView
 * and finishes the activity.
 */
package telbevia.pal.banglarbhumiporichay;

import android.annotation.SuppressLint;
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
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import telbevia.pal.banglarbhumiparichay.R;

public class desActivity extends AppCompatActivity {
    WebView webView;
    String title="", imageUrl = "", content = "", htmlContent = "",placeholderText1="", placeholderText2 = "", placeholderText3 = "";
    int unusedCount = 0;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    LinearLayout webContainer;
    AdView adView;
    FrameLayout adContainer;
    String bannerAdUnitId;
    /**
     * Same width calculation as in Stampduty: container width, or screen width while the container
     * reports 0, divided by density to get dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = adContainer.getWidth();
        if (adWidthPixels == 0) {
            adWidthPixels = outMetrics.widthPixels;
        }
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    private void loadBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(bannerAdUnitId);
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);


        // A failed load sets the banner GONE so it takes no space, and a later successful load
        // makes it VISIBLE again.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                adView.setVisibility(View.GONE);
            }
        });


    }
    @Override
    protected void onDestroy() {
        // adView has no null check, so loadBanner must have run in onCreate before the activity is
        // destroyed.
        adView.destroy();
        // The renderer-crash path has already destroyed the page and left webView null.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_des);
        bannerAdUnitId = getString(R.string.banner);
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });

        adContainer = findViewById(R.id.ad_view_container);

        @SuppressLint("VisibleForTests") AdRequest bannerAdRequest = new AdRequest.Builder().build();
        loadBanner();
        webView=new WebView(this);


        webContainer=(LinearLayout)findViewById(R.id.wbvcontainer);
        // The page HTML is written to this private prefs file and then read back from it for
        // loading.
        prefs = getApplicationContext().getSharedPreferences("v_choice", MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // From here on the layout's WebView is used, the same child that webContainer removes on a
        // renderer crash.
        webView=(WebView)findViewById(R.id.wbv);
        title=getIntent().getStringExtra("title");
        imageUrl=getIntent().getStringExtra("img");

        content =getIntent().getStringExtra("content");
        // content must be present in the Intent, or replaceAll throws; the en dash entity becomes
        // a plain hyphen.
        content = content.replaceAll("&#8211;", "-");

         // Title and content go in as raw HTML, so markup in content is rendered; the style limits
         // images to full width and 250px height.
         htmlContent="<html><body>" +
                 "<head>" +
                 "<style>img { max-width: 100%;  height: 250px; } body{text-align: justify;font-size: 20px;}</style>" +
                 "</head>"+
                 "<img src='"+imageUrl+"' height=250 width=100% border='3' >" +
                 "<br><h2>"+ title+"</h2>" +
                 content+
                 "</body>" +
                 "</html";
        // apply writes to disk later but updates the in-memory map at once, so the getString below
        // already sees this page.
        prefsEditor.putString("html", htmlContent);
        prefsEditor.apply();

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Pinch zoom works while the on-screen zoom buttons stay hidden.
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        webView.getSettings().setLoadWithOverviewMode(false);

        // From KITKAT (API 19) the WebView draws on a hardware layer; older devices draw it in
        // software.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }
        else {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Returning true consumes the long press, so text selection and the context menu do not
        // start.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        webView.setLongClickable(false);

        webView.setHapticFeedbackEnabled(false);
        webView.setWebViewClient(new ContentWebViewClient());


        // With a null base URL, relative links in the content have nothing to resolve against.
        webView.loadDataWithBaseURL(null,  prefs.getString("html",""), "text/html", "UTF-8",null);


    }
    public class ContentWebViewClient extends WebViewClient {
        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // Only a real crash gets the teardown; if the system killed the renderer for memory,
            // the activity just finishes. Returning true tells WebView the loss was handled, which
            // keeps the app process from being killed.
            if (detail.didCrash()) {

                webContainer.removeView(webView);
                webView.clearCache(true);
                webView.clearHistory();
                webView.destroyDrawingCache();
                webView.destroy();
                webView.freeMemory();
                webView.pauseTimers();
                // Any later use of webView in this activity needs a null check.
                webView = null;

            }
            finish();
            return true;

        }


        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url!=null && (url.contains("http://") || url.contains("https://"))) {
                Intent intent;
                // A .pdf or .jpg anywhere in the URL, even in a query, gives download 1; for
                // example a link ending report.pdf opens Scheme_browse with download 1, and a
                // plain page link gets 0.
                if(!url.contains(".pdf") && !url.contains(".jpg"))
                {
                    intent = new Intent(desActivity.this, Scheme_browse.class);
                    intent.putExtra("url",url);
                    intent.putExtra("download", 0);
                }
                else
                {
                    intent = new Intent(desActivity.this, Scheme_browse.class);
                    intent.putExtra("url",url);
                    intent.putExtra("download", 1);
                }

                startActivity(intent);
            }
            return true;
        }
    }
}
