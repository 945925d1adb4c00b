/*
 * Checks the article screens. desActivity and Postview_from_firebase build their HTML page from
 * the title, image and content extras and send link taps to Scheme_browse with a download flag.
 * Scheme_browse loads, reloads and downloads pages and handles popup windows. post gives both
 * screens the same extras, and assertLinkOpensBrowser calls a page's WebViewClient directly
 * instead of loading a real page.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

import telbevia.pal.banglarbhumiparichay.R;

/** desActivity and Postview_from_firebase show a post; Scheme_browse opens its links. */
@RunWith(RobolectricTestRunner.class)
public class ArticlePagesTest {

    private static Intent post(Class<?> screen) {
        // The content holds an HTML numeric entity that the pages are expected to render as a
        // plain hyphen.
        return new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("title", "Mutation made easy")
                .putExtra("img", "https://example.org/cover.jpg")
                .putExtra("content", "<p>Step one &#8211; apply</p>");
    }

    private static void assertLinkOpensBrowser(Activity activity, String url, int download) {
        WebView webView = activity.findViewById(R.id.wbv);
        // true means the app handles the link itself instead of letting the WebView navigate.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, url));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(Scheme_browse.class.getName(), next.getComponent().getClassName());
        assertEquals(url, next.getStringExtra("url"));
        // The default -1 is returned when the extra is missing, so a screen that omits download
        // fails this check.
        assertEquals(download, next.getIntExtra("download", -1));
    }

    @Test
    public void desActivityBuildsThePageAndOpensLinks() {
        desActivity activity = Robolectric.buildActivity(desActivity.class, post(desActivity.class)).setup().get();
        // Reads the last loadDataWithBaseURL call, which is how both screens load the page they
        // build.
        String page = shadowOf((WebView) activity.findViewById(R.id.wbv)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<img src='https://example.org/cover.jpg'"));
        assertTrue(page, page.contains("<h2>Mutation made easy</h2><p>Step one - apply</p>"));
        assertLinkOpensBrowser(activity, "https://example.org/scheme.html", 0);
        // A .pdf link is flagged as a download; an .html link is not.
        assertLinkOpensBrowser(activity, "https://example.org/form.pdf", 1);
    }

    @Test
    public void postviewBuildsThePageOpensLinksAndBackFinishesWithoutAnAd() {
        Postview_from_firebase activity = Robolectric.buildActivity(Postview_from_firebase.class,
                post(Postview_from_firebase.class)).setup().get();
        String page = shadowOf((WebView) activity.findViewById(R.id.wbv)).getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<h2>Mutation made easy</h2><p>Step one - apply</p>"));
        // Here an image link over http is also flagged as a download.
        assertLinkOpensBrowser(activity, "http://example.org/photo.jpg", 1);
        // Queued start-up work runs before back, so back is tested on a settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        // Back finishes the screen at once, without showing anything first.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void schemeBrowseLoadsReloadsAndDownloads() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scheme_browse.class)
                .putExtra("url", "https://example.org/scheme.html").putExtra("download", 1);
        Scheme_browse activity = Robolectric.buildActivity(Scheme_browse.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.wbv);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("https://example.org/scheme.html", shadow.getLastLoadedUrl());
        webView.loadUrl("https://example.org/other.html");
        // Reload goes back to the intent's url, not to the page last navigated to.
        activity.findViewById(R.id.reload).performClick();
        assertEquals("https://example.org/scheme.html", shadow.getLastLoadedUrl());

        // Reports a downloadable response as the WebView would; the activity asks for confirmation
        // before downloading.
        shadow.getDownloadListener().onDownloadStart("https://example.org/form.pdf", "agent",
                "attachment; filename=form.pdf", "application/pdf", 10);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DownloadManager downloads = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // Confirming queues one DownloadManager request for the file's URL and then closes the
        // screen.
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("https://example.org/form.pdf", shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void schemeBrowseBackClosesAPopupAndTheButtonFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Scheme_browse.class).putExtra("url", "https://example.org/");
        Scheme_browse activity = Robolectric.buildActivity(Scheme_browse.class, intent).setup().get();
        WebView page = activity.findViewById(R.id.wbv);
        // The Message carries a WebViewTransport, which onCreateWindow fills with the new WebView.
        android.os.Message window = android.os.Message.obtain(new android.os.Handler(Looper.getMainLooper()));
        window.obj = page.new WebViewTransport();
        // isDialog is false and isUserGesture is true, as for a link that asks for a new window.
        shadowOf(page).getWebChromeClient().onCreateWindow(page, false, true, window);
        // The activity keeps the popup in popupWebView, which the test reads to check that it is
        // destroyed.
        WebView popup = activity.popupWebView;
        activity.onBackPressed();
        assertTrue("the closed popup is destroyed", shadowOf(popup).wasDestroyCalled());
        // With no popup left, the back_return button finishes the activity.
        activity.findViewById(R.id.back_return).performClick();
        assertTrue(activity.isFinishing());
    }
}
