/*
 * Exercises the citizen service screens under Robolectric against the replies Portal serves. These
 * cover case status searches in each menu mode, the citizen mutation search, land classification,
 * the fee calculator, receipt search and reprint, the plot and sheet map dashboards, and the login
 * gates on the tools cards. Each test starts from the state savedLogin sets up, builds an activity
 * with the extras it reads, fills fields and clicks. It then waits with Portal.waitFor for the
 * WebView HTML, started intent or saved PDF that shows the result. Bridge methods are called
 * through Portal.onBridgeThread, and the portal.fail system property names one action to fail so
 * error handling can be checked.
 */
package telbevia.pal.banglarbhumiporichay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import settings.AppSettings;
import telbevia.pal.banglarbhumiparichay.R;

/** Case status, classification, fee calculator, receipts and map screens against the stand-in portal. */
@RunWith(RobolectricTestRunner.class)
public class CitizenServicesTest {

    /**
     * Runs before each test. It clears the static request queue and session in AppSettings so
     * nothing from an earlier test is reused, and stores a user id with the md5 of its password in
     * v_choice so the screens find a saved login.
     */
    @Before
    public void savedLogin() {
        Portal.start();
        Portal.freshFileProviderRoots();
        AppSettings.requestQueue = null;
        AppSettings.resetSession();
        RuntimeEnvironment.getApplication().getSharedPreferences("v_choice", Context.MODE_PRIVATE).edit()
                .putString("userId", "9876543210").putString("password", Signup_form.md5("Bohar@12345")).commit();
    }

    /**
     * Waits until the view has been given HTML through loadDataWithBaseURL and returns the latest
     * such HTML. A test that expects a second load must blank or check the data itself, as the
     * khajna test does.
     */
    private static String page(WebView view) {
        ShadowWebView shadow = shadowOf(view);
        Portal.waitFor(() -> shadow.getLastLoadDataWithBaseURL() != null);
        return shadow.getLastLoadDataWithBaseURL().data;
    }

    /**
     * Walks the shown dialogs from newest to oldest and returns the most recent AppCompat
     * AlertDialog, or null if none was shown. Other dialog kinds, such as progress dialogs, are
     * skipped.
     */
    private static androidx.appcompat.app.AlertDialog lastAlert() {
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            if (ShadowDialog.getShownDialogs().get(i) instanceof androidx.appcompat.app.AlertDialog) {
                return (androidx.appcompat.app.AlertDialog) ShadowDialog.getShownDialogs().get(i);
            }
        }
        return null;
    }

    /** The title of the last AppCompat alert shown. */
    private static String alertTitle() {
        // Dialogs with no alertTitle view are passed over; null means no titled alert has been
        // shown.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            TextView title = ShadowDialog.getShownDialogs().get(i).findViewById(androidx.appcompat.R.id.alertTitle);
            if (title != null) {
                return title.getText().toString();
            }
        }
        return null;
    }

    private static void select(Spinner spinner, int position) {
        // Idling the main looper after setSelection lets the spinner's selection listener run
        // before the test goes on.
        spinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Opens Cov_warish_status for mouza code 1701001, with menuType choosing which kind of case
     * search the screen runs.
     */
    private static Cov_warish_status caseStatus(String menuType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Cov_warish_status.class)
                .putExtra("menutype", menuType).putExtra("IntentCode", "1701001").putExtra("MouzaName", "[001]Bohar");
        return Robolectric.buildActivity(Cov_warish_status.class, intent).setup().get();
    }

    /**
     * Types the value into the given field, presses viewKhatian and returns the HTML the result
     * WebView receives.
     */
    private static String search(Cov_warish_status activity, int field, String value) {
        ((EditText) activity.findViewById(field)).setText(value);
        activity.findViewById(R.id.viewKhatian).performClick();
        return page(activity.findViewById(R.id.showweb_idpass));
    }

    /** A screen's "Please Wait.." dialog. */
    private static android.app.ProgressDialog progressOf(android.app.Activity activity) throws ReflectiveOperationException {
        // getDeclaredField looks only at the activity's own class, so the field must be declared
        // there and not inherited.
        java.lang.reflect.Field field = activity.getClass().getDeclaredField("progressDialog");
        field.setAccessible(true);
        return (android.app.ProgressDialog) field.get(activity);
    }

    /** Runs the screen's PDF download with the portal failing it: the dialog goes and the error shows. */
    private static void failedDownload(android.app.ProgressDialog dialog, String action, Runnable download) {
        // The property is cleared in finally, so a failing assertion does not leave later requests
        // failing too.
        System.setProperty("portal.fail", action);
        try {
            download.run();
            Portal.waitFor(() -> "Server Error..! Try Later.".equals(String.valueOf(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())));
            assertFalse(dialog.isShowing());
        } finally {
            System.clearProperty("portal.fail");
        }
    }

    /** Waits for the PDF the screen saves in saveddocuments and opens. */
    private static File openedPdf(android.app.Activity activity) {
        Portal.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        // Each test here opens only one PDF, so more than one saved file would mean a second save.
        File[] saved = new File(activity.getFilesDir(), "saveddocuments").listFiles();
        assertEquals(1, saved.length);
        return saved[0];
    }

    @Test
    public void mutationCaseShowsItsStatusDetailsAndNotice() throws Exception {
        Cov_warish_status activity = caseStatus("mutation");
        assertEquals(View.GONE, activity.findViewById(R.id.fab_selectimage).getVisibility());  // no notice before a result
        String html = search(activity, R.id.caseNo, "MN/2024/0420");
        // The result row carries a showMutationCaseDetails call with the case number and mouza
        // code, which is the call the next step makes through the bridge.
        assertTrue(html, html.contains("Sabita Mondal") && html.contains("smcs.showMutationCaseDetails('MN/2024/0420','1701001')"));

        Object bridge = shadowOf((WebView) activity.findViewById(R.id.showweb_idpass)).getJavascriptInterface("smcs");
        // The bridge method is found by reflection and called on Portal's bridge thread, as the
        // page's JavaScript would call it.
        Portal.onBridgeThread(() -> bridge.getClass().getMethod("showMutationCaseDetails", String.class, String.class).invoke(bridge, "MN/2024/0420", "1701001"));
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.showweb_idpass));
        // The pdf.PNG image is looked for in the details HTML, so once it appears the details have
        // loaded and the notice can be downloaded.
        Portal.waitFor(() -> page.getLastLoadDataWithBaseURL().data.contains("images/pdf.PNG"));

        activity.findViewById(R.id.fab_selectimage).performClick();
        // Slashes in the case number become % in the saved file name, so MN/2024/0420 gives a name
        // starting MN%2024%0420_.
        assertTrue(openedPdf(activity).getName().startsWith("MN%2024%0420_"));
        failedDownload(activity.progressDialog, "downloadNoticeAction.action", () -> activity.findViewById(R.id.fab_selectimage).performClick());
    }

    @Test
    public void eachMenuTypeSearchesItsCases() throws Exception {
        // The conversation and warish modes both search the caseNo field; each result is told
        // apart by its status text.
        assertTrue(search(caseStatus("conversation"), R.id.caseNo, "CN/2024/0031").contains("Converted to Bastu"));
        Cov_warish_status warish = caseStatus("warish");
        assertTrue(search(warish, R.id.caseNo, "WR/2023/0107").contains("Heirship recorded"));
        Object bridge = shadowOf((WebView) warish.findViewById(R.id.showweb_idpass)).getJavascriptInterface("smcs");
        Portal.onBridgeThread(() -> bridge.getClass().getMethod("showMutationCaseDetails", String.class, String.class).invoke(bridge, "WR/2023/0107", "1701001"));
        // Idling lets any main-thread work posted by the bridge call run before the spinner is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("no details load in warish mode, so no spinner", warish.findViewById(R.id.downloadProg).isShown());
        Cov_warish_status byPlot = caseStatus("mutation_plot");
        // In mutation_plot mode the search goes by plot number. Plot 301 must match one mutation
        // case and one warish case, and not MN/2024/0420.
        String html = search(byPlot, R.id.plotNo, "301");
        assertTrue(html, html.contains("MN/2023/1201") && html.contains("WR/2023/0107") && !html.contains("MN/2024/0420"));
    }

    @Test
    public void khajnaStatusListsApplicationsAndReprintsTheReceipt() throws Exception {
        Cov_warish_status activity = caseStatus("khajna_status");
        // In khajna_status mode the plot field is labelled for a khatiyan number, so the 12
        // searched below is a khatiyan number.
        TextView label = activity.findViewById(R.id.plotNoLabel);
        assertTrue(label.isShown() && label.getText().toString().equals("Khatiyan No."));
        String html = search(activity, R.id.plotNo, "12");
        // The HTML must open with two line breaks and the table, and show both the application
        // number and the GRN later searched on the receipts screen.
        assertTrue(html, html.startsWith("<br><br><table") && html.contains("KH/2024/0011") && html.contains("192024250012345"));
        WebView web = activity.findViewById(R.id.showweb_idpass);
        // Blanking the view gives the wait below a change to watch for, since the second search
        // returns the same HTML as the first.
        web.loadDataWithBaseURL(null, "", "text/html", "UTF-8", null);
        activity.findViewById(R.id.viewKhatian).performClick();  // a second search shows its one result
        Portal.waitFor(() -> !shadowOf(web).getLastLoadDataWithBaseURL().data.isEmpty());
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
        // AndroidFunction is a second bridge; its callFunction takes an application number and
        // leads to that receipt PDF being saved and opened.
        Object bridge = shadowOf((WebView) activity.findViewById(R.id.showweb_idpass)).getJavascriptInterface("AndroidFunction");
        Portal.onBridgeThread(() -> {
            ((Cov_warish_status.JavascriptBridge) bridge).callFunction("KH/2024/0011");
            return null;
        });
        assertTrue(openedPdf(activity).getName().startsWith("KH%2024%0011_"));
        failedDownload(activity.progressDialog, "reportReprintAction.action", () -> ((Cov_warish_status.JavascriptBridge) bridge).callFunction("KH/2024/0011"));
    }

    /**
     * Opens the citizen_services Mutation_status screen for the same mouza; unlike
     * Cov_warish_status, it is given no menutype.
     */
    private static telbevia.pal.banglarbhumiporichay.citizen_services.Mutation_status citizen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), telbevia.pal.banglarbhumiporichay.citizen_services.Mutation_status.class)
                .putExtra("IntentCode", "1701001").putExtra("MouzaName", "[001]Bohar");
        return Robolectric.buildActivity(telbevia.pal.banglarbhumiporichay.citizen_services.Mutation_status.class, intent).setup().get();
    }

    @Test
    public void citizenCaseSearchDetailsAndNotice() throws Exception {
        telbevia.pal.banglarbhumiporichay.citizen_services.Mutation_status activity = citizen();
        assertEquals(View.GONE, activity.findViewById(R.id.pdffab).getVisibility());
        android.app.ProgressDialog wait = progressOf(activity);
        // The screen shows its wait dialog from start-up, and the test lets it close before
        // pressing anything.
        Portal.waitFor(() -> !wait.isShowing());
        activity.findViewById(R.id.next_btn).performClick();  // no case number: the field is marked, nothing waits
        assertFalse(wait.isShowing());
        ((EditText) activity.findViewById(R.id.caseno)).setText("MN/2023/1201");
        activity.findViewById(R.id.next_btn).performClick();
        String html = page(activity.findViewById(R.id.webview_mutationStatus));
        assertTrue(html, html.contains("Ramesh Ghosh") && html.contains("Mutation approved"));

        ShadowWebView view = shadowOf((WebView) activity.findViewById(R.id.webview_mutationStatus));
        Object bridge = view.getJavascriptInterface("smcs");
        java.lang.reflect.Method show = bridge.getClass().getMethod("showMutationCaseDetails", String.class, String.class);
        show.setAccessible(true);
        Portal.onBridgeThread(() -> show.invoke(bridge, "MN/2023/1201", "1701001"));
        Portal.waitFor(() -> view.getLastLoadDataWithBaseURL().data.contains("images/pdf.PNG"));
        // The notice button is pressed only after the details have loaded, and the idle lets the
        // click's main-thread work run.
        activity.findViewById(R.id.pdffab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(openedPdf(activity).getName().startsWith("MN%2023%1201_"));
        failedDownload(wait, "downloadNoticeAction.action", () -> activity.findViewById(R.id.pdffab).performClick());

        // A reply to the login check that is not JSON is reported, not thrown.
        java.lang.reflect.Constructor<?> callback = Class.forName("telbevia.pal.banglarbhumiporichay.citizen_services.LoginCheckCallback")
                .getDeclaredConstructor(activity.getClass());
        callback.setAccessible(true);
        ((common.ServerRequester.ServerResponseListener) callback.newInstance(activity)).onResponse("<html>Service unavailable</html>");
        // After a reply that is not JSON, the wait dialog must be closed rather than left showing.
        assertFalse(wait.isShowing());
    }

    @Test
    public void citizenSellerAndBuyerNameSearch() {
        telbevia.pal.banglarbhumiporichay.citizen_services.Mutation_status activity = citizen();
        // With the seller option checked, Ramesh must find MN/2024/0420 and not MN/2023/1201, even
        // though the details of MN/2023/1201 also name a Ramesh Ghosh.
        activity.findViewById(R.id.radioSellerNo).performClick();
        ((android.widget.RadioButton) activity.findViewById(R.id.radioSellerNo)).setChecked(true);
        ((EditText) activity.findViewById(R.id.getName)).setText("Ramesh");
        activity.findViewById(R.id.next_btn).performClick();
        String html = page(activity.findViewById(R.id.webview_mutationStatus));
        assertTrue(html, html.contains("MN/2024/0420") && !html.contains("MN/2023/1201"));
    }

    @Test
    public void landClassificationListsTheDistrictsClasses() {
        Land_classification activity = Robolectric.buildActivity(Land_classification.class).setup().get();
        // The spinner is used only once contentLayout is visible. Selecting position 1 then loads
        // a district's classes, which the HTML heads as [13]Hooghly.
        Portal.waitFor(() -> activity.findViewById(R.id.contentLayout).getVisibility() == View.VISIBLE);
        select(activity.findViewById(R.id.spinnerID), 1);
        String html = page(activity.findViewById(R.id.webView));
        assertTrue(html, html.contains("<b>[13]Hooghly</b>") && html.contains("<td>Doba</td><td>Tank or pond</td>"));
    }

    /**
     * Opens FeeCalculation for district 17, block 01, mouza 001 and waits for plotLabels to exist.
     * SessionCallback sets plotLabels to an empty list when the session check succeeds, as the
     * next test shows.
     */
    private static FeeCalculation feeCalculation() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeeCalculation.class)
                .putExtra("dist", "17").putExtra("blk", "01").putExtra("mouza", "001").putExtra("MouzaName", "[001]Bohar");
        FeeCalculation activity = Robolectric.buildActivity(FeeCalculation.class, intent).setup().get();
        Portal.waitFor(() -> activity.plotLabels != null);
        return activity;
    }

    @Test
    public void loginChecksSetTheScreenUpWithNoCookieStoreAndReportPagesThatAreNotJson() {
        FeeCalculation fee = feeCalculation();
        Cov_warish_status status = caseStatus("mutation");
        // The default cookie handler is saved, removed and put back in finally, so the callbacks
        // can be shown to work with no cookie store without changing later tests.
        java.net.CookieHandler cookies = java.net.CookieHandler.getDefault();
        java.net.CookieHandler.setDefault(null);
        try {
            fee.progressDialog.show();
            // plotLabels is nulled so the assertion below proves this callback call rebuilt it as
            // an empty list.
            fee.plotLabels = null;
            new SessionCallback(fee).onResponse("{\"checkmsg\":\"success\"}");
            assertFalse(fee.progressDialog.isShowing());
            assertTrue(fee.plotLabels != null && fee.plotLabels.isEmpty());
            status.progressDialog.show();
            new LoginCheckCallback(status).onResponse("{\"checkmsg\":\"success\"}");
            assertFalse(status.progressDialog.isShowing());
        } finally {
            java.net.CookieHandler.setDefault(cookies);
        }
        // The same page that is not JSON goes to three callbacks. Only the last toast is checked,
        // and it follows the land classification callback.
        String errorPage = "<html>Service unavailable</html>";
        new SessionCallback(fee).onResponse(errorPage);
        new LoginCheckCallback(status).onResponse(errorPage);
        new LandClassificationCallback(Robolectric.buildActivity(Land_classification.class).setup().get()).onResponse(errorPage);
        assertEquals("Server Error..! Try Later.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast().toString());
    }

    @Test
    public void feeCalculatorAddsDeletesAndCalculates() {
        FeeCalculation activity = feeCalculation();
        // Submitting the empty form must bring up an Error! alert without starting the wait
        // dialog.
        activity.findViewById(R.id.submit_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Error!", alertTitle());
        assertFalse(activity.progressDialog.isShowing());

        select(activity.findViewById(R.id.service_type_spinner), 1);
        select(activity.findViewById(R.id.service_type_spinner), 0);  // back to the placeholder keeps the sub-categories
        select(activity.findViewById(R.id.sub_category_spinner), 1);
        select(activity.findViewById(R.id.service_type_spinner), 1);
        String[][] plots = {{"301", "0.33"}, {"302", "0.21"}, {"999", "0.10"}};  // 999 is on no record
        for (String[] plot : plots) {
            // Each pass sets the same sub-category, unit 4 and khatian 12; only the plot number
            // and area change.
            select(activity.findViewById(R.id.sub_category_spinner), 1);
            select(activity.findViewById(R.id.land_area_unit), 4);
            ((EditText) activity.findViewById(R.id.plot_no_input)).setText(plot[0]);
            ((EditText) activity.findViewById(R.id.khatian_no_input)).setText("12");
            ((EditText) activity.findViewById(R.id.land_area_input)).setText(plot[1]);
            int before = activity.plotLabels.size();
            activity.findViewById(R.id.submit_button).performClick();
            // A plot either adds one label or, for 999, brings up a Something is Wrong! alert.
            // Waiting on both keeps the loop from hanging on the rejected plot.
            Portal.waitFor(() -> activity.plotLabels.size() == before + 1 || "Something is Wrong!".equals(alertTitle()));
        }
        // Two of the three plots were added: 301 and 302.
        assertEquals(2, activity.plotLabels.size());
        assertFalse(activity.progressDialog.isShowing());
        ListView list = activity.findViewById(R.id.plot_list);
        // Laying out the ListView creates its rows, so row 1 (plot 302) has a delete button to
        // click.
        list.measure(0, 0);
        list.layout(0, 0, 480, 400);
        list.getChildAt(1).findViewById(R.id.plot_delete_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Portal.waitFor(() -> activity.plotLabels.size() == 1);

        // With plot 302 deleted, the calculation covers plot 301 alone, gives a total of Rs.
        // 165.00 and empties the plot list.
        activity.findViewById(R.id.calculate_button).performClick();
        ShadowWebView result = shadowOf((WebView) activity.findViewById(R.id.resultWebView));
        Portal.waitFor(() -> result.getLastLoadData() != null);
        String html = result.getLastLoadData().data;
        assertTrue(html, html.contains("Plot 301") && html.contains("Total</td><td>Rs. 165.00"));
        assertEquals(0, activity.plotLabels.size());

        ((EditText) activity.findViewById(R.id.plot_no_input)).setText("302");
        // A plot number is typed first so the assertion can see the form emptied. The reset waits
        // on its confirm alert, and only the positive button carries it out.
        activity.findViewById(R.id.reset_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        lastAlert().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowWebView page = shadowOf((WebView) activity.findViewById(R.id.resultWebView));
        // The result view is cleared by loading about:blank.
        Portal.waitFor(() -> "about:blank".equals(page.getLastLoadedUrl()));
        assertEquals("", ((EditText) activity.findViewById(R.id.plot_no_input)).getText().toString());
    }

    @Test
    public void receiptsSearchAGrnAndReprintAnApplication() {
        ReceiptPrintDashboard dashboard = Robolectric.buildActivity(ReceiptPrintDashboard.class).setup().get();
        // Each dashboard card starts a screen, and the started intent is passed to Robolectric to
        // build that screen.
        dashboard.findViewById(R.id.grnSearchCardView).performClick();
        Intent grn = shadowOf(dashboard).getNextStartedActivity();
        GrnSearch search = Robolectric.buildActivity(GrnSearch.class, grn).setup().get();
        ((EditText) search.findViewById(R.id.grn_no)).setText("192024250012345");
        search.findViewById(R.id.submit).performClick();
        String html = page(search.findViewById(R.id.result));
        // This GRN is the one listed for application KH/2024/0011 in the khajna test.
        assertTrue(html, html.contains("KH/2024/0011") && html.contains("Success"));

        dashboard.findViewById(R.id.reprintCardView).performClick();
        ApplicationReprint reprint = Robolectric.buildActivity(ApplicationReprint.class, shadowOf(dashboard).getNextStartedActivity()).setup().get();
        ((EditText) reprint.findViewById(R.id.application_no)).setText("KH/2024/0011");
        reprint.findViewById(R.id.submit).performClick();
        Portal.waitFor(() -> shadowOf(reprint).peekNextStartedActivity() != null);
        Intent open = shadowOf(reprint).getNextStartedActivity();
        assertEquals("application/pdf", open.getType());
        File[] saved = new File(reprint.getFilesDir(), "saveddocuments").listFiles();
        assertEquals(1, saved.length);
        // The reprint PDF is named like the other downloads, with the slashes turned into %.
        assertTrue(saved[0].getName(), saved[0].getName().startsWith("KH%2024%0011_"));

        dashboard.findViewById(R.id.savedDocumentCardView).performClick();
        Intent documents = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(SavedDocuments.class.getName(), documents.getComponent().getClassName());
        // The default of 0 in getIntExtra makes a missing call_from fail the check.
        assertEquals(1, documents.getIntExtra("call_from", 0));
    }

    @Test
    public void plotMapDashboardFetchesTheMapAndOpensMouzamap() {
        // mouza_sig 1 opens the dashboard in plot mode; the sheet test below uses 0.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Mouza_map_dashboard.class).putExtra("mouza_sig", 1);
        Mouza_map_dashboard dashboard = Robolectric.buildActivity(Mouza_map_dashboard.class, intent).setup().get();
        // Idling first runs the work the dashboard posted while starting, before the spinner is
        // touched.
        shadowOf(Looper.getMainLooper()).idle();
        select(dashboard.findViewById(R.id.dis), 1);
        ((EditText) dashboard.findViewById(R.id.number)).setText("301");
        dashboard.findViewById(R.id.submit).performClick();
        Portal.waitFor(() -> shadowOf(dashboard).peekNextStartedActivity() != null);
        Intent map = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Mouzamap.class.getName(), map.getComponent().getClassName());
        // Searching plot 301 hands Mouzamap map data that also includes plot 302, so the data
        // covers more than the plot searched for.
        assertTrue(map.getStringExtra("map_data"), map.getStringExtra("map_data").contains("\"plot\":\"302\""));

        Mouzamap mouzamap = Robolectric.buildActivity(Mouzamap.class, map).setup().get();
        // In plot mode Mouzamap shows the map from the bundled index.html asset.
        assertEquals("file:///android_asset/index.html", shadowOf((WebView) mouzamap.findViewById(R.id.map)).getLastLoadedUrl());
    }

    /** Submits a sheet number on the dashboard's sheet mode and opens the Mouzamap it starts. */
    private static Mouzamap sheetMap(Mouza_map_dashboard sheets, String number) {
        ((EditText) sheets.findViewById(R.id.number)).setText(number);
        sheets.findViewById(R.id.submit).performClick();
        Portal.waitFor(() -> shadowOf(sheets).peekNextStartedActivity() != null);
        Intent sheet = shadowOf(sheets).getNextStartedActivity();
        assertEquals(number, sheet.getStringExtra("sheetNo"));
        return Robolectric.buildActivity(Mouzamap.class, sheet).setup().get();
    }

    @Test
    public void sheetMapDashboardFetchesTheSheetsLayoutForTheServedMapPage() throws Exception {
        Mouza_map_dashboard sheets = Robolectric.buildActivity(Mouza_map_dashboard.class,
                new Intent(RuntimeEnvironment.getApplication(), Mouza_map_dashboard.class).putExtra("mouza_sig", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        select(sheets.findViewById(R.id.dis), 1);
        // The layout JSON is read from the JsBridge that Mouzamap registers under the name Android
        // for its page's script.
        ShadowWebView page = shadowOf((WebView) sheetMap(sheets, "4").findViewById(R.id.map));
        Mouzamap.JsBridge bridge = (Mouzamap.JsBridge) page.getJavascriptInterface("Android");
        String layout = bridge.getMaplayout();
        assertTrue(layout, layout.contains("\"idn\":\"1701001\"") && layout.contains("\"plot\":\"301\"") && layout.contains("\"plot\":\"302\""));
        // In sheet mode the page comes from a URL the test can open itself, and the page served
        // there holds the plotMap script.
        try (java.io.InputStream served = new java.net.URL(page.getLastLoadedUrl()).openStream()) {
            assertTrue(new String(served.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8).contains("function plotMap()"));
        }

        // Sheet 9 has no record. The bridge taken from the sheet 4 screen is read again and must
        // now report No Record Found with no plots, so its values follow the latest fetch.
        sheetMap(sheets, "9");
        assertTrue(bridge.getRemarks(), bridge.getRemarks().contains("No Record Found") && !bridge.getMaplayout().contains("plot\""));
    }

    @Test
    public void landToolsCardsAskForALoginFirst() {
        LandTools tools = Robolectric.buildActivity(LandTools.class).setup().get();
        // m1 opens land classification directly while the saved login from savedLogin is still
        // stored.
        tools.findViewById(R.id.m1).performClick();
        assertEquals(Land_classification.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());

        tools.findViewById(R.id.m3).performClick();
        // The m3 card asks with an alert first; its negative button leads to the map dashboard
        // with mouza_sig 1.
        lastAlert().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent plotMap = shadowOf(tools).getNextStartedActivity();
        assertEquals(Mouza_map_dashboard.class.getName(), plotMap.getComponent().getClassName());
        assertEquals(1, plotMap.getIntExtra("mouza_sig", 0));
        tools.findViewById(R.id.m4).performClick();
        // m4 starts LandTools again.
        assertEquals(LandTools.class.getName(), shadowOf(tools).getNextStartedActivity().getComponent().getClassName());

        // Clearing v_choice removes the saved login, so the next cards send the user to Loginpage
        // with their own login_sig: 10 for m2 and 9 for the classification card.
        tools.getSharedPreferences("v_choice", Context.MODE_PRIVATE).edit().clear().commit();
        tools.findViewById(R.id.m2).performClick();
        Intent gate = shadowOf(tools).getNextStartedActivity();
        assertEquals(Loginpage.class.getName(), gate.getComponent().getClassName());
        assertEquals(10, gate.getIntExtra("login_sig", 0));

        // Mouza_and_Land_info reads the same cleared preferences, so its classification card is
        // gated as well.
        Mouza_and_Land_info info = Robolectric.buildActivity(Mouza_and_Land_info.class).setup().get();
        info.findViewById(R.id.land_classification_card).performClick();
        Intent classification = shadowOf(info).getNextStartedActivity();
        assertEquals(Loginpage.class.getName(), classification.getComponent().getClassName());
        assertEquals(9, classification.getIntExtra("login_sig", 0));
    }
}
