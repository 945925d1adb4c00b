/*
 * Loads one portal page in a WebView with JavaScript and DOM storage on, then runs a script taken
 * from the same extra once the first load ends. Back steps through the page's history before it
 * leaves the screen.
 */
package telbevia.pal.banglarbhumiporichay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import telbevia.pal.banglarbhumiparichay.R;

/**
 * Portal page screen. The "links" extra is "url$$javascript:...$$n": the url is loaded and, once
 * the page has finished loading, the javascript part runs on it once.
 */
public class Main2Activity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    String pageUrl = "";
    String pageScript = "";
    boolean scriptDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        webView = findViewById(R.id.wbv);
        progressBar = findViewById(R.id.pgb);

        String links = getIntent().getStringExtra("links");
        // A missing extra becomes an empty string, so parts[0] always exists;
        // "u$$javascript:f()$$1" splits into "u", "javascript:f()" and "1".
        String[] parts = (links == null ? "" : links).split("\\$\\$");
        pageUrl = parts[0];
        if (parts.length > 1) {
            // evaluateJavascript takes bare code, so the "javascript:" scheme prefix is removed.
            pageScript = parts[1].replaceFirst("^javascript:", "");
        }

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progressBar.setVisibility(View.GONE);
                // onPageFinished fires again for each later page or redirect, so the flag keeps
                // the script to the first finished load.
                if (!scriptDone && !pageScript.isEmpty()) {
                    scriptDone = true;
                    view.evaluateJavascript(pageScript, null);
                }
            }
        });
        webView.loadUrl(pageUrl);
    }

    @Override
    public void onBackPressed() {
        // Goes back in the WebView while it has history; only once it has none does back close the
        // screen.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
