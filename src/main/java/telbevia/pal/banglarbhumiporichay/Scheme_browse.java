/*
 * An in-app browser that opens the "url" extra and handles pages that open extra windows. A
 * JavaScript popup becomes a second WebView laid over the main one, and a popup opened from that
 * popup becomes a third WebView laid over the second. windowState records how many layers are
 * open. Back removes one layer at a time, and the save button prints whichever layer is on top.
 * All three layers share FileDownloadListener, which asks before handing a file to
 * DownloadManager. It can also close the screen when the caller set the "download" extra to 1. A
 * lost main renderer finishes the activity.
 */
package telbevia.pal.banglarbhumiporichay;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.ContextCompat;

import telbevia.pal.banglarbhumiparichay.R;

public class Scheme_browse extends AppCompatActivity
{
    ImageView backButton;
    ImageView reloadButton;
    ImageView saveButton;
    /**
     * Read from the "call_type" extra with a default of 1. Only the value 2 changes anything, by
     * setting the title text to "Land Details".
     */
    int callType = 1;
    WebView mainWebView;
    /**
     * The window opened from inside popupWebView. It is added as a child of popupWebView, not of
     * mainWebView.
     */
    WebView nestedWebView;
    ProgressBar progressBar;
    /**
     * The window opened by the main page. It is added as a child view of mainWebView when its page
     * finishes loading.
     */
    WebView popupWebView;
    /**
     * Taken from the "url" extra. It is loaded at start and by the reload button, and it is opened
     * externally when a download fails.
     */
    String startUrl;
    TextView titleView;
    // 0 = main page shown, 1 = popup window open, 2 = nested popup open
    int windowState = 0;

    /**
     * Sends the given WebView to the system print dialog, where the user can print it or save it
     * as a PDF. Both the job and the document are named after the app name plus " documents". The
     * attributes are left empty, so the dialog's own defaults apply.
     */
    private void printPage(WebView webView) {
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);
        PrintDocumentAdapter adapter = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? webView.createPrintDocumentAdapter(getString(R.string.app_name)+" documents") : null;
        printManager.print(getString(R.string.app_name)+" documents", adapter, new PrintAttributes.Builder().build());
    }

    /**
     * Opens the URL in a custom tab tinted with colorPrimary. Because the package is pinned to
     * Chrome, launchUrl throws ActivityNotFoundException when Chrome is missing. The catch then
     * falls back to a plain ACTION_VIEW intent that any app able to show the URL can take.
     */
    public void openInCustomTab(String fileUrl) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setSecondaryToolbarColor(ContextCompat.getColor(this, R.color.colorPrimary));
        builder.setStartAnimations(this, android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        CustomTabsIntent customTabsIntent = builder.build();
        try {
            customTabsIntent.intent.setPackage("com.android.chrome");
            customTabsIntent.launchUrl(this, Uri.parse(fileUrl));
        } catch (ActivityNotFoundException e) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(fileUrl));
            startActivity(intent);
        }
    }

    /**
     * Removes one layer per press. From state 2, the first press removes the nested view (state
     * 1), the second removes the popup (state 0), and the third goes back in the main history or
     * closes. The branches are checked in the order 0, 1, 2, so a branch that lowers the state
     * never also runs the branch for the lower state in the same press.
     */
    @Override
    public void onBackPressed() {
        if (this.windowState == 0) {
            if (this.mainWebView.canGoBack()) {
                this.mainWebView.goBack();
            } else {
                finish();
            }
        }
        if (this.windowState == 1) {
            this.mainWebView.removeView(this.popupWebView);
            this.popupWebView.destroy();
            this.windowState = 0;
        }
        if (this.windowState == 2) {
            this.popupWebView.removeView(this.nestedWebView);
            this.nestedWebView.destroy();
            this.windowState = 1;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheme_browse);
        // The layout provides its own title bar with back, reload and save icons, so the built-in
        // action bar is hidden.
        getSupportActionBar().hide();
        this.titleView = (TextView) findViewById(R.id.actionbar_title_name);
        Intent intentThatCalled = getIntent();
        this.startUrl = intentThatCalled.getStringExtra("url");
        this.callType = intentThatCalled.getIntExtra("call_type",1);
        if (this.callType == 2) {
            this.titleView.setText("Land Details");
        }
        this.mainWebView = (WebView) findViewById(R.id.wbv);
        this.progressBar = (ProgressBar) findViewById(R.id.pgb);
        this.backButton = (ImageView) findViewById(R.id.back_return);
        this.saveButton = (ImageView) findViewById(R.id.save);
        this.reloadButton = (ImageView) findViewById(R.id.reload);
        this.reloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reload always returns to startUrl, not to the current page. It also clears
                // history, so the next back press in state 0 closes the screen instead of stepping
                // back.
                Scheme_browse.this.mainWebView.clearCache(true);
                Scheme_browse.this.mainWebView.clearHistory();
                Scheme_browse.this.mainWebView.clearMatches();
                Scheme_browse.this.mainWebView.loadUrl(Scheme_browse.this.startUrl);
            }
        });
        this.mainWebView.getSettings().setJavaScriptEnabled(true);
        this.mainWebView.getSettings().setLoadWithOverviewMode(true);
        this.mainWebView.getSettings().setUseWideViewPort(true);
        this.mainWebView.getSettings().setDomStorageEnabled(true);
        // Supporting multiple windows and letting JavaScript open them makes WebView call
        // onCreateWindow for window.open and target=_blank links instead of loading them in place.
        this.mainWebView.getSettings().setSupportMultipleWindows(true);
        this.mainWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        this.mainWebView.getSettings().setBuiltInZoomControls(true);
        this.mainWebView.getSettings().setLoadWithOverviewMode(true);
        this.mainWebView.getSettings().setSupportZoom(true);
        this.mainWebView.getSettings().setBuiltInZoomControls(true);
        this.mainWebView.getSettings().setDisplayZoomControls(false);
        this.mainWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // Page text is drawn at 110% of its normal size.
        this.mainWebView.getSettings().setTextZoom(110);
        this.mainWebView.getSettings().setAppCacheEnabled(true);
        this.mainWebView.getSettings().setEnableSmoothTransition(true);
        this.mainWebView.getSettings().setAppCacheEnabled(true);
        this.mainWebView.getSettings().setAppCachePath(getCacheDir().getAbsolutePath());
        // Cached copies are used even when stale. That is why reload clears the cache first.
        this.mainWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        this.mainWebView.setWebViewClient(new BrowseWebViewClient());
        this.mainWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The progress bar stays visible until the popup's first page finishes.
                // windowState becomes 1 at once, before the popup is actually on screen.
                Scheme_browse.this.progressBar.setVisibility(View.VISIBLE);
                Scheme_browse.this.windowState = 1;
                // Built with the application context; the download dialog still uses the activity,
                // through FileDownloadListener's outer instance.
                Scheme_browse.this.popupWebView = new WebView(Scheme_browse.this.getApplicationContext());
                Scheme_browse.this.popupWebView.clearCache(true);
                Scheme_browse.this.popupWebView.clearHistory();
                Scheme_browse.this.popupWebView.clearFormData();
                Scheme_browse.this.popupWebView.clearMatches();
                LinearLayout.LayoutParams webvLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                Scheme_browse.this.popupWebView.setLayoutParams(webvLp);
                Scheme_browse.this.popupWebView.getSettings().setJavaScriptEnabled(true);
                Scheme_browse.this.popupWebView.getSettings().setUseWideViewPort(true);
                Scheme_browse.this.popupWebView.getSettings().setBuiltInZoomControls(true);
                Scheme_browse.this.popupWebView.getSettings().setDomStorageEnabled(true);
                Scheme_browse.this.popupWebView.getSettings().setDisplayZoomControls(false);
                Scheme_browse.this.popupWebView.getSettings().setSupportMultipleWindows(true);
                Scheme_browse.this.popupWebView.setScrollbarFadingEnabled(false);
                Scheme_browse.this.popupWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                Scheme_browse.this.popupWebView.getSettings().setDomStorageEnabled(true);
                // Each layer has its own listener, so downloads started inside a popup also ask
                // for confirmation first.
                Scheme_browse.this.popupWebView.setDownloadListener(new FileDownloadListener());
                Scheme_browse.this.popupWebView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Returning false keeps every link in the popup loading inside the popup.
                        return false;
                    }

                    @Override
                    public void onPageFinished(WebView wv, String url) {
                        Scheme_browse.this.mainWebView.setVisibility(View.VISIBLE);
                        // onPageFinished runs for every page the popup loads. Removing before
                        // adding stops the view from being added a second time, which would throw
                        // because it already has a parent.
                        Scheme_browse.this.mainWebView.removeView(Scheme_browse.this.popupWebView);
                        // Added to mainWebView with MATCH_PARENT size and weight 1, so the popup
                        // covers the main page.
                        Scheme_browse.this.mainWebView.addView(Scheme_browse.this.popupWebView);
                        // The bar is hidden but keeps its space in the layout.
                        Scheme_browse.this.progressBar.setVisibility(View.INVISIBLE);
                    }
                });
                Scheme_browse.this.popupWebView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                        Scheme_browse.this.progressBar.setVisibility(View.VISIBLE);
                        // Set at once, like state 1 above, so back and save treat the nested view
                        // as the top layer even while it is still loading.
                        Scheme_browse.this.windowState = 2;
                        Scheme_browse.this.nestedWebView = new WebView(Scheme_browse.this.getApplicationContext());
                        Scheme_browse.this.nestedWebView.clearCache(true);
                        Scheme_browse.this.nestedWebView.getSettings().setSupportMultipleWindows(true);
                        Scheme_browse.this.nestedWebView.clearHistory();
                        Scheme_browse.this.nestedWebView.clearFormData();
                        Scheme_browse.this.nestedWebView.clearMatches();
                        LinearLayout.LayoutParams webvLp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                        Scheme_browse.this.nestedWebView.setLayoutParams(webvLp2);
                        Scheme_browse.this.nestedWebView.getSettings().setLoadWithOverviewMode(true);
                        Scheme_browse.this.nestedWebView.getSettings().setJavaScriptEnabled(true);
                        Scheme_browse.this.nestedWebView.getSettings().setBuiltInZoomControls(true);
                        Scheme_browse.this.nestedWebView.getSettings().setDisplayZoomControls(false);
                        Scheme_browse.this.nestedWebView.getSettings().setSupportMultipleWindows(true);
                        Scheme_browse.this.nestedWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
                        Scheme_browse.this.nestedWebView.getSettings().setDomStorageEnabled(true);
                        Scheme_browse.this.nestedWebView.setDownloadListener(new FileDownloadListener());
                        Scheme_browse.this.nestedWebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                                return false;
                            }

                            @Override
                            public void onPageFinished(WebView wv, String url) {
                                Scheme_browse.this.windowState = 2;
                                Scheme_browse.this.mainWebView.setVisibility(View.VISIBLE);
                                // Same remove-then-add step as the popup, one level deeper, so the
                                // nested view covers the popup.
                                Scheme_browse.this.popupWebView.removeView(Scheme_browse.this.nestedWebView);
                                Scheme_browse.this.popupWebView.addView(Scheme_browse.this.nestedWebView);
                                Scheme_browse.this.progressBar.setVisibility(View.INVISIBLE);
                            }
                        });
                        ((WebView.WebViewTransport) resultMsg.obj).setWebView(Scheme_browse.this.nestedWebView);
                        // Delivers the nested view to the popup page that asked for a window;
                        // returning true reports that a window was created.
                        resultMsg.sendToTarget();
                        return true;
                    }
                });
                ((WebView.WebViewTransport) resultMsg.obj).setWebView(Scheme_browse.this.popupWebView);
                // The transport hands the new WebView to the main page that called for a window,
                // and sendToTarget sends it back to WebView. Returning true tells WebView that a
                // window was actually created.
                resultMsg.sendToTarget();
                return true;
            }
        });
        this.mainWebView.setDownloadListener(new FileDownloadListener());
        this.mainWebView.loadUrl(this.startUrl);
        // The toolbar back icon closes the whole screen at once, unlike the system back key, which
        // removes one layer per press.
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Scheme_browse.this.finish();
            }
        });
        this.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebView shownView;
                // Picks the WebView on top for the current windowState. If that view was never
                // created, or the state is outside 0 to 2, nothing is printed.
                if (Scheme_browse.this.windowState == 0) {
                    shownView = Scheme_browse.this.mainWebView;
                    if (shownView == null) {
                        return;
                    }
                } else if (Scheme_browse.this.windowState == 1) {
                    shownView = Scheme_browse.this.popupWebView;
                    if (shownView == null) {
                        return;
                    }
                } else if (Scheme_browse.this.windowState != 2) {
                    return;
                } else {
                    shownView = Scheme_browse.this.nestedWebView;
                    if (shownView == null) {
                        return;
                    }
                }
                Scheme_browse.this.printPage(shownView);
            }
        });
    }

    /**
     * Client for the main WebView only; the popup layers use their own anonymous clients.
     */
    private class BrowseWebViewClient extends WebViewClient {
        private BrowseWebViewClient() {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning false lets the main WebView load every link itself.
            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown for each new main page, and hidden again in onPageFinished.
            Scheme_browse.this.progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView wv, String url) {
            Scheme_browse.this.mainWebView.setVisibility(View.VISIBLE);
            Scheme_browse.this.progressBar.setVisibility(View.INVISIBLE);
        }

        @Override
        public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
            // didCrash() separates a renderer crash from a kill by the system. Only a crash
            // destroys mainWebView, but both cases finish the activity.
            if (detail.didCrash()) {
                Scheme_browse.this.mainWebView.clearCache(true);
                Scheme_browse.this.mainWebView.clearHistory();
                Scheme_browse.this.mainWebView.destroyDrawingCache();
                Scheme_browse.this.mainWebView.destroy();
                Scheme_browse.this.mainWebView.freeMemory();
                Scheme_browse.this.mainWebView.pauseTimers();
                Scheme_browse.this.mainWebView = null;
            }
            Scheme_browse.this.finish();
            // Returning true tells WebView the loss was handled, so the app process is not killed
            // with it.
            return true;
        }
    }

    /**
     * Shared by all three layers. It asks before any download and can close the screen when the
     * caller passed download=1.
     */
    private class FileDownloadListener implements DownloadListener {
        private FileDownloadListener() {
        }

        @Override
        public void onDownloadStart(final String url, final String userAgent, final String contentDisposition, final String mimeType, long contentLength) {
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(Scheme_browse.this);
            alertDialog.setTitle("Download File");
            // guessFileName builds a file name from the URL, the Content-Disposition header and
            // the MIME type. The same call sets the download's title below.
            alertDialog.setMessage("Do you want to download " + URLUtil.guessFileName(url, contentDisposition, mimeType) + "?");
            alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                        request.setMimeType(mimeType);
                        // The WebView's cookies for this URL and its user agent go with the
                        // request, so the server sees the same session that served the page.
                        request.addRequestHeader("cookie", CookieManager.getInstance().getCookie(url));
                        request.addRequestHeader("User-Agent", userAgent);
                        request.setDescription("Downloading file...");
                        request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimeType));
                        request.allowScanningByMediaScanner();
                        // The system notification shows while the file downloads and stays after
                        // it completes.
                        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                        ((DownloadManager) Scheme_browse.this.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
                        Toast.makeText(Scheme_browse.this.getApplicationContext(), "Downloading File", Toast.LENGTH_LONG).show();
                        // Postview_from_firebase passes download=1 for .pdf and .jpg links. That
                        // closes this screen once the download is queued, and the "No" button
                        // closes it the same way.
                        if (Scheme_browse.this.getIntent().getIntExtra("download", 0) == 1) {
                            Scheme_browse.this.finish();
                        }
                    } catch (Exception e) {
                        // If building or queueing the request throws, startUrl is opened in a
                        // custom tab instead of the file URL.
                        Scheme_browse.this.openInCustomTab(Scheme_browse.this.startUrl);
                        Toast.makeText(Scheme_browse.this, "Can't download... Please try again.. ", Toast.LENGTH_LONG).show();
                    }
                }
            });
            alertDialog.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (Scheme_browse.this.getIntent().getIntExtra("download", 0) == 1) {
                        Scheme_browse.this.finish();
                    }
                }
            });
            // The dialog is skipped when the activity is already finishing, because showing a
            // dialog for a closing activity can throw.
            if (!Scheme_browse.this.isFinishing()) {
                alertDialog.show();
            }
        }
    }
}
