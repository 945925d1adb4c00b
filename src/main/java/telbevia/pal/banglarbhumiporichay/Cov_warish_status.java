/*
 * Looks up land-record status on the banglarbhumi.gov.in portal for one mouza, in a mode chosen by
 * the "menutype" extra: mutation, conversion ("conversation"), warish, plot-wise mutation
 * ("mutation_plot") or khajna status. onCreate reads the intent, shapes the form and WebView for
 * that mode, decodes the header tables, picks baseUrl and the request queue, then runs the login
 * check. The search button goes through onSearchClicked to one query method, which POSTs form
 * fields and shows HTML taken from the JSON reply in the WebView. Links in that HTML call back
 * through a JavaScript bridge, either to append case details or to download a PDF and open it in a
 * viewer. The methods share mutable fields (menuType, caseNo, idnCode, applicationNo,
 * htmlContent), so onSearchClicked must set them before a request reads them.
 */
package telbevia.pal.banglarbhumiporichay;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.ActionBar;
import androidx.core.content.ContextCompat;

import settings.AppSettings;
import common.ServerRequester;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.NetworkResponse;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.ParseError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;

import com.android.volley.toolbox.StringRequest;

/**
 * Fields are written on the UI thread by onCreate, onSearchClicked and the dialogs, and read again
 * by request callbacks and by getParams when Volley builds each request body.
 */
public class Cov_warish_status extends AppCompatActivity {

    SharedPreferences prefs;
    RadioButton selectedRadio, caseWiseButton,khatianWiseButton;
    RadioGroup searchTypeGroup;
    ProgressDialog progressDialog;
    TextView downloadLabel;
    ProgressBar progressBar;
    /**
     * intentType holds the "IntentCode" extra, which onCreate slices into distCode, blockCode and
     * mouzaCode. radioMenuType starts at "1" (case-wise) and onSearchClicked sets it to "2" for
     * khatian-wise, and caseNo then holds the khatian number instead of a case number.
     */
    String intentType,mouzaName, mouzaCode, blockCode, distCode, idnCode, caseNo, bataKhatianCode, radioMenuType = "1";
    EditText khatianNoInput, plotNoInput, bataKhatianInput,bataPlotNoInput,caseNoInput;
    LinearLayout containerLayout,plotLayout, caseWiseLayout, khatianLayout;
    TextView mouzaNameView, searchButton,labelView;

    String baseUrl, applicationNo;
    FloatingActionButton fab;
    /**
     * htmlContent is the HTML the WebView is showing. The list queries replace it, the case-detail
     * loaders append to it, and onPageFinished scans it for the PDF icon.
     */
    String menuType, htmlContent;
    RequestQueue requestQueue;
    SharedPreferences.Editor prefsEditor;
    AdView adView;
    FrameLayout adContainer;
    String adUnitId;
    InterstitialAd interstitialAd;

    WebView webView;

    /**
     * The encoded arrays come from string resources, and onCreate decodes them by position into
     * the 15-slot arrays below. getHeaders and getBodyContentType read fixed slots, so the
     * resource order must stay aligned with those indices.
     */
    String[] encodedHeaderValues, encodedHeaderKeys;
    String[] headerKeys = new String[15], headerValues = new String[15];

    /**
     * Registered as "AndroidFunction" only in khajna_status mode, where the script injected in
     * onPageFinished calls callFunction with the application number read from the form of the
     * clicked image button.
     */
    public class JavascriptBridge {
        @android.webkit.JavascriptInterface
        public void callFunction(String applicationNumber) {
            // Stored in the field before the download starts, because downloadPdf and
            // FileDownloadRequest.getParams read applicationNo rather than any argument.
            applicationNo = applicationNumber;
            // The bridge runs on its own thread; the download shows its dialog on the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    downloadPdf("");
                }
            });
        }
    }

    /**
     * Chooses the endpoint and file name from menuType. khajna_status uses applicationNo and the
     * reprint action, and every other mode uses caseNo and the notice action. It then POSTs
     * through FileDownloadRequest and opens the saved file on success. On failure it hides the
     * dialog and shows a red toast.
     */
    private void downloadPdf(String applicationNumber) {
        progressDialog.show();

        String  url="";
        String fileName = "";
        if (menuType.equals("khajna_status")){
            // Slashes are turned into '%' because '/' would be read as a directory separator in
            // the file name, so "12/34" becomes "12%34_" plus the day:month:year date and ".pdf".
            // A second download for the same number on the same day writes to the same file.
            fileName = applicationNo.replaceAll("/", "%") + "_" + new SimpleDateFormat("dd:MM:yyyy").format(new Date()) + ".pdf";
            url = baseUrl + "banglarbhumi.gov.in/BanglarBhumi/reportReprintAction.action";
        }else {
            fileName = caseNo.replaceAll("/", "%") + "_" + new SimpleDateFormat("dd:MM:yyyy").format(new Date()) + ".pdf";
            url = baseUrl + "banglarbhumi.gov.in/BanglarBhumi/Test/downloadNoticeAction.action";
        }


        // Files go under the app's private files directory in "saveddocuments". mkdirs creates the
        // folder on first use. The FileProvider in openPdf must have this path in its
        // configuration, otherwise getUriForFile throws IllegalArgumentException.
        String filePath = getFilesDir().getAbsolutePath() + File.separator + "saveddocuments";
        File directory = new File(filePath);
        if (!directory.exists()) {
            directory.mkdirs();
        }

        File pdfFile = new File(directory, fileName);

        // Volley calls this listener on the main thread, and only after parseNetworkResponse has
        // finished writing the body to pdfFile.
        FileDownloadRequest request = new FileDownloadRequest(url, pdfFile, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void unused) {
                openPdf(pdfFile);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressDialog.hide();
                Toast.makeText(Cov_warish_status.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
            }
        });

        // A 60-second timeout with one retry and a 1.0 backoff multiplier. This is longer than the
        // 10-second policy the queries use, since a PDF body can take longer to arrive.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        // The download uses a new queue from this context rather than the shared requestQueue.
        Volley.newRequestQueue(this).add(request);
    }

    /**
     * A POST request whose response body is written straight to a file. parseNetworkResponse runs
     * on Volley's network thread and does the disk write. deliverResponse then reports success
     * with no payload on the main thread.
     */
    public class FileDownloadRequest extends Request<Void> {
        private final File outputFile;
        private final Response.Listener<Void> listener;
        private final String url;

        public FileDownloadRequest(String url, File outputFile, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
            super(Request.Method.POST, url, errorListener);
            this.url = url;
            this.outputFile = outputFile;
            this.listener = listener;
        }

        @Override
        protected Response<Void> parseNetworkResponse(NetworkResponse response) {
            try {
                // The entire body is written in one call, replacing any existing file of the same
                // name. try-with-resources closes the stream even if the write fails.
                try (FileOutputStream fos = new FileOutputStream(outputFile)) {
                    fos.write(response.data);
                }
                // A null cache entry keeps the download out of Volley's cache, so each request
                // goes to the server.
                return Response.success(null, null);
            } catch (IOException e) {
                // Turning the IOException into a ParseError sends a failed write to the error
                // listener, which hides the dialog and shows the server-error toast.
                return Response.error(new ParseError(e));
            }
        }

        @Override
        protected void deliverResponse(Void response) {
            deliverResult(response);
        }

        /**
         * Kept separate from deliverResponse so the success call has one place. The listener
         * receives null because the file itself is the result.
         */
        protected void deliverResult(Void response) {
            listener.onResponse(response); // This will call the success listener with the response
        }

        @Override
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put(headerKeys[0], "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.7");
            headers.put(headerKeys[1],headerValues[1]);
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/129.0.0.0 Safari/537.36 Edg/129.0.0.0");
            headers.put(headerKeys[3],headerValues[3]);
            headers.put(headerKeys[4],headerValues[4]);
            headers.put(headerKeys[5],headerValues[5]);
            headers.put(headerKeys[6],headerValues[6]);
            headers.put(headerKeys[7],headerValues[7]);
            headers.put("sec-ch-ua", "\"Microsoft Edge\";v=\"129\", \"Not=A?Brand\";v=\"8\", \"Chromium\";v=\"129\"");
            headers.put(headerKeys[8],"https://banglarbhumi.gov.in/BanglarBhumi/MuteStatus.action");
            headers.put(headerKeys[9],headerValues[9]);
            headers.put(headerKeys[10],headerValues[10]);
            headers.put(headerKeys[11],headerValues[11]);
            headers.put("Cookie", prefs.getString("getCookie", ""));

            return headers;
        }

        @Override
        protected Map<String, String> getParams() {
            // khajna_status sends the application number and the khatian typed into plotNoInput.
            // Other modes send the idn and caseNo with '/' replaced by '_', so "12/34" is posted
            // as "12_34" while the file name uses "12%34".
            Map<String, String> params = new HashMap<>();

            if (menuType.equals("khajna_status")) {
                params.put("lstReprintRequest", "12");
                params.put("txtAppliNo", applicationNo);
                params.put("lstKhatian", plotNoInput.getText()+"");
                params.put("x", "13");
                params.put("y", "20");
            }else {
                params.put("x", "13");
                params.put("y", "20");
                params.put("idn", idnCode);
                params.put("caseNo", caseNo.replaceAll("/", "_"));
                params.put("caseStatus", "03");
            }
            return params;
        }
    }

    /**
     * Works out the banner width in dp by dividing the screen's pixel width by its density and
     * truncating. For example, 1080 px at density 2.625 gives 411.43, which is sent as 411.
     */
    private AdSize computeAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);

        // Use the following AdSize to request an anchored adaptive banner ad.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }


    /**
     * Used by the floating button in khajna_status mode to get an application number from the
     * user. A non-empty entry is stored in applicationNo and starts downloadPdf. An empty entry
     * only marks the field and shows a toast.
     */
    private void showApplicationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Application No.");
        builder.setMessage("\u0986\u09aa\u09a8\u09be\u09b0\u09be \u09a8\u09bf\u099a\u09c7\u09b0 \u09b2\u09bf\u09b8\u09cd\u099f \u09a5\u09c7\u0995\u09c7 Copy \u0995\u09b0\u09c7 \u098f\u0996\u09be\u09a8\u09c7 Paste \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8");

        final EditText input = new EditText(this);
        input.setHint("Enter Application No.");

        builder.setView(input);
        builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                applicationNo = input.getText().toString();
                if (applicationNo.isEmpty()) {
                    input.setError("Please Enter Value");
                    Toast.makeText(Cov_warish_status.this, "Please Enter Value", Toast.LENGTH_SHORT).show();
                } else {
                    progressDialog.show();
                    downloadPdf("");
                }
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }


    /**
     * If the check fails, opens Loginpage with the "login_sig" extra. The progress dialog is
     * hidden whatever the result.
     */
    private void onOwnLoginChecked(boolean isSuccessful) {
        if (!isSuccessful) {
            Intent intent = new Intent(this, Loginpage.class);
            intent.putExtra("login_sig", 12);
            startActivity(intent);
        }
        progressDialog.hide();
    }

    /**
     * Handles the check chosen when searchMethod is "0", with the same effect as
     * onOwnLoginChecked. A failure opens Loginpage and the dialog is hidden either way.
     */
    private void onSearchLoginChecked(boolean isSuccessful) {
        if (!isSuccessful) {
            Intent intent = new Intent(this, Loginpage.class);
            intent.putExtra("login_sig", 12);
            startActivity(intent);
        }
        progressDialog.hide();
    }

    /**
     * A valid cookie just hides the dialog. Otherwise a request goes to the menu-target action,
     * and LoginCheckCallback hides the dialog when its reply or error comes back.
     */
    private void onCookieChecked(boolean isCookieValid) {
        if (isCookieValid) {
            progressDialog.hide();
        } else {
            ServerRequester.getInstance(this).sendRequest(baseUrl, "banglarbhumi.gov.in/BanglarBhumi/putTargetMenuActionName.action", new LoginCheckCallback(this));
        }
    }

    /**
     * Each call builds a new AdView and replaces whatever is in adContainer. The unit id and size
     * must be set before loadAd, which is why loadAd comes last. onCreate calls this only from the
     * SDK's initialisation callback.
     */
    private void loadAd() {
        // Create a new ad view.
        adView = new AdView(this);
        adView.setAdUnitId(adUnitId);

        // Replace ad container with new ad view.
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = computeAdSize();
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    // Method to open PDF using an external app
    private void openPdf(File file) {
        // The progress dialog shown at the start of downloadPdf is hidden here, before the viewer
        // opens.
        progressDialog.hide();

        // The file is shared through a content URI from the app's FileProvider authority instead
        // of a file path. The read-permission flag below lets the receiving viewer open it.
        Uri uri = FileProvider.getUriForFile(this, "telbevia.pal.banglarbhumiparichay.provider", file);
        // Open the saved PDF
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/pdf");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }


    @Override
    public boolean onSupportNavigateUp() {
        // If an interstitial is held it is shown instead of closing the activity, and the method
        // returns true either way.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            finish();
        }
        return true;
    }

    /**
     * Posts the case number with radioMuteMenuType fixed at "1" and shows the "msgShow" HTML from
     * the JSON reply. Links to showConversionCaseDetails are rewritten to
     * smcs.showMutationCaseDetails, so clicks reach the AndroidBridge registered as "smcs". The
     * relative image path is swapped for an absolute URL, because the page loads with a null base
     * URL and cannot resolve relative paths.
     */
    public void queryConversionStatus() {
        // A one-element array lets the anonymous request class store the Set-Cookie header, since
        // Java only lets inner classes capture effectively final locals.
        final String[] responseHeaderCookie = new String[1];
        String url = baseUrl+"banglarbhumi.gov.in/BanglarBhumi/convCaseWiseStatusAction_LandInfo.action";

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {
                    // Cleared first so that case details appended later start from this search's
                    // list rather than an earlier one.
                    htmlContent = "";
                    progressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(s);
                    s = (jsonObject.getString("msgShow"));
                    // The regex "\\\\" matches a single backslash, so every backslash is removed.
                    // For example, <a href=\"x\"> becomes <a href="x"> before the HTML is loaded.
                    String htmlContent2 = s.replaceAll("\\\\","").replaceAll("showConversionCaseDetails", "smcs.showMutationCaseDetails")
                            .replace("images/right.png", "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/right.png?alt=media&token=DOWNLOAD_TOKEN");

                    htmlContent = htmlContent2;
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
                } catch (JSONException e) {
                    AppSettings.resetSession();
                    Toast.makeText(Cov_warish_status.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                    finish();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // The guard skips UI work when the activity is already closing, for example after
                // the JSON branch above called finish.
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(Cov_warish_status.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                responseHeaderCookie[0] = response.headers.get("Set-Cookie");
                String parsed;
                try {
                    // Decodes the body with the charset named in the response's Content-Type
                    // header, through Volley's parser.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
            @Override
            public String getBodyContentType() {
                // The body content type comes from decoded slot 3 and describes how Volley encodes
                // the getParams map.
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                // The map that addHeaders returns is the one sent, so headers must be added to
                // that return value.
                headers = AppSettings.addHeaders(headers, Cov_warish_status.this);

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("idn", idnCode);
                params.put("txtcaseno", caseNo);
                params.put("radioMuteMenuType", "1");
                params.put("ajax", "true");
                return params;
            }

        };

        // A 10-second timeout, one retry and a 1.0 multiplier, the policy all list and detail
        // queries share.
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(volleyRequest);
    }

    /**
     * Same flow as queryConversionStatus with three differences: it uses the mutation endpoint,
     * rewrites showMutationCaseDetails links, and sends radioMenuType. For case-wise search ("1"),
     * caseNo is the case number and idnCode the mouza code. For khatian-wise ("2"),
     * onSearchClicked has put the khatian number in caseNo and the bata khatian text in idnCode.
     */
    public void queryMutationStatus() {
        final String[] responseHeaderCookie = new String[1];
        String url = baseUrl+"banglarbhumi.gov.in/BanglarBhumi/mutationCaseWiseStatusAction_LandInfo.action";

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {
                    htmlContent = "";
                    progressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(s);
                    s = (jsonObject.getString("msgShow"));
                    String htmlContent2 = s.replaceAll("\\\\","").replaceAll("showMutationCaseDetails", "smcs.showMutationCaseDetails")
                            .replace("images/right.png", "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/right.png?alt=media&token=DOWNLOAD_TOKEN");

                    htmlContent = htmlContent2;
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
                } catch (JSONException e) {
                    AppSettings.resetSession();
                    Toast.makeText(Cov_warish_status.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                    finish();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(Cov_warish_status.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();

                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                responseHeaderCookie[0] = response.headers.get("Set-Cookie");
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers = AppSettings.addHeaders(headers, Cov_warish_status.this);

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("idn", idnCode);
                params.put("txtcaseno", caseNo);
                params.put("radioMuteMenuType", radioMenuType);
                params.put("ajax", "true");
                return params;
            }

        };

        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(volleyRequest);
    }

    /**
     * The search type is read from the checked radio button's label. "Plot Wise Search" maps to
     * "1" and any other label to "2". onCreate sets these labels in mutation_plot mode, so the
     * text and this comparison must change together.
     */
    public void queryPlotStatus() {
        final String[] responseHeaderCookie = new String[1];
        String url = baseUrl+"banglarbhumi.gov.in/BanglarBhumi/plotKhatianWiseStatusAction_LandInfo.action";

        selectedRadio = findViewById(searchTypeGroup.getCheckedRadioButtonId());
        String searchType = "";
        String KhatianPlot = selectedRadio.getText().toString();
        if (KhatianPlot.equalsIgnoreCase("Plot Wise Search")){
            searchType = "1";
        }else {
            searchType = "2";
        }

        // Copied into a final local because the anonymous getParams below can only capture
        // effectively final variables.
        String finalSearchType = searchType;
        StringRequest volleyRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {
                    htmlContent = "";
                    progressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(s);
                    s = (jsonObject.getString("msgShow"));
                    String htmlContent2 = s.replaceAll("\\\\","").replaceAll("showConversionCaseDetails", "smcs.showMutationCaseDetails")
                            .replace("images/right.png", "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/right.png?alt=media&token=DOWNLOAD_TOKEN");

                    htmlContent = htmlContent2;
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
                } catch (JSONException e) {
                    AppSettings.resetSession();
                    Toast.makeText(Cov_warish_status.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                    finish();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(Cov_warish_status.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();

                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                responseHeaderCookie[0] = response.headers.get("Set-Cookie");
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers = AppSettings.addHeaders(headers, Cov_warish_status.this);

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("idn", idnCode);
                // Both plot fields are sent as typed, without trimming. The bata plot number may
                // be empty, because onSearchClicked checks only the main plot number.
                params.put("txtPlotNo", plotNoInput.getText().toString());
                params.put("txtBataPlotNo", bataPlotNoInput.getText().toString());
                params.put("radioMuteMenuType", finalSearchType);
                params.put("ajax", "true");
                return params;
            }

        };

        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(volleyRequest);
    }

    /**
     * Sends only idn, case number and the ajax flag, with no search-type field. This matches
     * warish mode, where onCreate hides the radio group and case-wise input is the only form.
     */
    public void queryWarishStatus() {
        final String[] responseHeaderCookie = new String[1];
        String url = baseUrl+"banglarbhumi.gov.in/BanglarBhumi/warishCaseWiseStatusAction_LandInfo.action";

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {
                    htmlContent = "";
                    progressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(s);
                    s = (jsonObject.getString("msgShow"));
                    String htmlContent2 = s.replaceAll("\\\\","").replaceAll("showConversionCaseDetails", "smcs.showMutationCaseDetails")
                            .replace("images/right.png", "https://firebasestorage.googleapis.com/v0/b/PROJECT_ID.appspot.com/o/right.png?alt=media&token=DOWNLOAD_TOKEN");

                    htmlContent = htmlContent2;
                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
                } catch (JSONException e) {
                    AppSettings.resetSession();
                    Toast.makeText(Cov_warish_status.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                    finish();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(Cov_warish_status.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();

                }
            }
        }) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                responseHeaderCookie[0] = response.headers.get("Set-Cookie");
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers = AppSettings.addHeaders(headers, Cov_warish_status.this);

                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("idn", idnCode);
                params.put("txtcaseno", caseNo);
                params.put("ajax", "true");
                return params;
            }

        };

        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(volleyRequest);
    }

    /**
     * Called from the JavaScript bridge, which runs off the main thread. webView.post moves the
     * work to the UI thread because the progress bar and WebView may only be touched there.
     */
    public void dispatchCaseDetails(final String caseNumber, final String idn) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                // Only these two modes load details, so only they show the progress bar.
                if (menuType.equals("mutation")) {
                    progressBar.setVisibility(View.VISIBLE);
                    loadMutationCaseDetails(caseNumber, idn);
                }else if (menuType.equals("conversation")){
                    progressBar.setVisibility(View.VISIBLE);
                    loadConversionCaseDetails(caseNumber, idn);
                }
            }
        });
    }

    public void onSearchClicked() {
        // The radio group is looked up again on each search. In mutation_plot and khajna_status
        // modes it is read only inside queryPlotStatus.
        searchTypeGroup = findViewById(R.id.caseSearchMode);

        if (menuType.equals("mutation_plot")){
            // In plot and khajna modes the full mouza code from the intent is the idn sent to the
            // server.
            idnCode = intentType;

            plotNoInput = findViewById(R.id.plotNo);
            bataPlotNoInput = findViewById(R.id.plotNo2);

            // Hiding the keyboard is wrapped in try because getCurrentFocus returns null when no
            // view has focus. The catch ignores that case so validation still runs.
            try {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                plotNoInput.requestFocus();
            }catch (Exception e){}
            if (!plotNoInput.getText().toString().isEmpty()) {
                queryPlotStatus();
            }else {
                plotNoInput.setError("Please Enter Value");
            }
        }else if (menuType.equals("khajna_status")){
            idnCode = intentType;

            plotNoInput = findViewById(R.id.plotNo);
            bataPlotNoInput = findViewById(R.id.plotNo2);

            try {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                plotNoInput.requestFocus();
            }catch (Exception e){}
            if (!plotNoInput.getText().toString().isEmpty()) {
                // Both values are trimmed here. The plot-number field holds the khatian and the
                // second field the bata khatian, which loadKhatianDetails posts together with the
                // codes sliced from the intent.
                loadKhatianDetails(plotNoInput.getText().toString().trim(),bataPlotNoInput.getText().toString().trim());
            }else {
                plotNoInput.setError("Please Enter Value");
            }
        }else {
            try {
                InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
                caseNoInput.requestFocus();
            }catch (Exception e){}
            // The branch is chosen by comparing the checked button's label with "Case Wise
            // Search", so renaming that label in the layout changes which branch runs.
            selectedRadio = findViewById(searchTypeGroup.getCheckedRadioButtonId());
            String caseKhatian = selectedRadio.getText().toString();
            if (caseKhatian.equalsIgnoreCase("Case Wise Search")) {
                radioMenuType = "1";
                // The layouts are set again on each search so the visible inputs match the branch
                // even if the radio buttons' click listeners did not run.
                caseWiseLayout.setVisibility(View.VISIBLE);
                khatianLayout.setVisibility(View.GONE);
                caseNo = caseNoInput.getText().toString().trim();
                if (TextUtils.isEmpty(caseNo)) {
                    caseNoInput.setError("Please enter value");
                } else {
                    idnCode = intentType;
                    if (menuType.equals("mutation")) {
                        queryMutationStatus();
                    } else if (menuType.equals("conversation")) {
                        queryConversionStatus();
                    }else if (menuType.equals("warish")){
                        queryWarishStatus();
                    }
                }
            } else {
                radioMenuType = "2";
                caseWiseLayout.setVisibility(View.GONE);
                khatianLayout.setVisibility(View.VISIBLE);
                caseNo = khatianNoInput.getText().toString().trim();
                bataKhatianCode = bataKhatianInput.getText().toString().trim();
                if (TextUtils.isEmpty(caseNo)) {
                    khatianNoInput.setError("Please enter value");
                } else if (TextUtils.isEmpty(bataKhatianCode)) {
                    bataKhatianInput.setError("Please enter value");
                } else {
                    // For khatian-wise search the typed bata khatian replaces the mouza code as
                    // the idn. queryMutationStatus is used whatever the menuType, since it is the
                    // query that sends radioMenuType "2".
                    idnCode = bataKhatianCode;

                    queryMutationStatus();
                }
            }
        }
    }

    // Checks the login state; the progress dialog is hidden once the check is done
    public void ensureLoggedIn() {
        // If a login is already recorded, no check is made and the dialog opened in onCreate is
        // closed.
        if (AppSettings.isLoggedIn()) {
            progressDialog.hide();
            return;
        }

        AppSettings.LoginGate.LoginCallback cb;

        // A stored userId longer than five characters selects the own-login handler. Otherwise the
        // "searchMethod" preference decides: "0" uses the search-login handler and "2" or "4" the
        // cookie handler. Any other value returns here without a check, and the progress dialog
        // stays on screen.
        if (prefs.getString("userId", "").length() > 5) {
            cb = success -> {
                onOwnLoginChecked(success);
            };
        } else {
            String mode = prefs.getString("searchMethod", "0");

            if (mode.equals("0")) {
                cb = success -> {
                    onSearchLoginChecked(success);
                };
            } else if (mode.equals("4") || mode.equals("2")) {
                cb = success -> {
                    onCookieChecked(success);
                };
            } else {
                return;
            }
        }

        // The login gate receives the chosen callback and reports the result to it as a boolean.
        AppSettings.LoginGate.require(this, cb);
    }

    /**
     * Loads the details of one conversion case and appends them below the current list, separated
     * by two line breaks, then reloads the whole page. Repeated clicks add more detail blocks
     * until the next search clears htmlContent. Unlike the list queries, this HTML keeps its links
     * and image paths as sent, after backslashes are removed.
     */
    public void loadConversionCaseDetails(String caseNo,String idCode) {

        final String[] responseHeaderCookie = new String[1];
        String url = baseUrl+"banglarbhumi.gov.in/BanglarBhumi/showConvCaseDetails.action";

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {

                    progressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.getString("msgShow");
                    data = data.replaceAll("\\\\","");
                    htmlContent = htmlContent+"<br><br>"+data;

                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

                } catch (JSONException e) {
                    AppSettings.resetSession();
                    Toast.makeText(Cov_warish_status.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                    finish();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(Cov_warish_status.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers = AppSettings.addHeaders(headers, Cov_warish_status.this);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("caseNo", caseNo);
                params.put("idn", idCode);
                params.put("ajax", "true");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                responseHeaderCookie[0] = response.headers.get("Set-Cookie");
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

        };
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(volleyRequest);
    }

    /**
     * Despite its parameter names, caseNo is the khatian number and idCode the bata khatian here.
     * District, block and mouza codes come from the intent slices made in onCreate.
     */
    public void loadKhatianDetails(String caseNo,String idCode) {

        final String[] responseHeaderCookie = new String[1];
        String url = baseUrl+"banglarbhumi.gov.in/BanglarBhumi/populateRevenueKhatianWiseApplicationDetailsAction.action";

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {

                    progressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(s);
                    // org.json's getString turns a JSON null into the text "null", which is what
                    // the check below compares against.
                    String plotDiv = jsonObject.getString("plotDivforRecordedOwnerHtml");
                    plotDiv = plotDiv.replaceAll("\\\\","");
                    plotDiv = plotDiv.replaceAll("images/right.png","https://banglarbhumi.gov.in/BanglarBhumi/images/right.png");
                    // When the plot HTML is missing, the server's "msg" text is shown in an error
                    // dialog and the WebView keeps its previous content.
                    if (plotDiv.equals("null")){
                        AlertDialog.Builder builder = new AlertDialog.Builder(Cov_warish_status.this);
                        builder.setTitle("Error!");
                        builder.setMessage(new JSONObject(s).getString("msg"));
                        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        });
                        AlertDialog alertDialog = builder.create();
                        alertDialog.show();
                    }else {
                        // If the raw reply mentions the notice download action, the floating
                        // button appears so the user can open the application-number dialog.
                        if (s.contains("downloadNoticeAction_0")){
                            fab.show();
                        }
                        // Unlike the case-detail loaders, this replaces htmlContent instead of
                        // appending to it.
                        htmlContent = "<br><br>"+plotDiv;

                        webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);
                    }


                } catch (JSONException e) {
                    AppSettings.resetSession();
                    Toast.makeText(Cov_warish_status.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                    finish();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(Cov_warish_status.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                    Log.e("khajna",volleyError.toString());
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers = AppSettings.addHeaders(headers, Cov_warish_status.this);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("txtKhatianCode", caseNo);
                params.put("txtBataKhatianCode", idCode);
                params.put("lstDistrictCode", distCode);
                params.put("lstBlockCode", blockCode);
                params.put("lstMouzaCode", mouzaCode);
                params.put("ajax", "true");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                responseHeaderCookie[0] = response.headers.get("Set-Cookie");
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

        };
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(volleyRequest);
    }

    /**
     * Loads the details of one mutation case from the mutation details action. The result is
     * appended to htmlContent and the page reloaded, as in loadConversionCaseDetails.
     */
    public void loadMutationCaseDetails(String caseNo,String idCode) {

        final String[] responseHeaderCookie = new String[1];
        String url = baseUrl+"banglarbhumi.gov.in/BanglarBhumi/showMuteCaseDetails.action";

        StringRequest volleyRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String s) {
                try {

                    progressBar.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(s);
                    String data = jsonObject.getString("msgShow");
                    data = data.replaceAll("\\\\","");
                    htmlContent = htmlContent+"<br><br>"+data;

                    webView.loadDataWithBaseURL(null, htmlContent, "text/html", "UTF-8", null);

                } catch (JSONException e) {
                    AppSettings.resetSession();
                    Toast.makeText(Cov_warish_status.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                    finish();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);

                    Toast.makeText(Cov_warish_status.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                headers = AppSettings.addHeaders(headers, Cov_warish_status.this);
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap();
                params.put("caseNo", caseNo);
                params.put("idn", idCode);
                params.put("ajax", "true");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                responseHeaderCookie[0] = response.headers.get("Set-Cookie");
                String parsed;
                try {
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsed = null;
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

        };
        volleyRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1));
        requestQueue.add(volleyRequest);
    }

    public class AndroidBridge {

        @JavascriptInterface
        public void showMutationCaseDetails(final String caseNumber, final String idn) {
            dispatchCaseDetails(caseNumber, idn);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cov_warish_status);

        // The dialog opened here stays up until one of the login-check paths hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCanceledOnTouchOutside(false);
        if (!isFinishing()) {
            progressDialog.show();
        }

        //prepare shared prefs
        prefs = this.getSharedPreferences("v_choice", MODE_PRIVATE);
        // The prefs file supplies "getCookie", "userId" and "searchMethod" to the request headers
        // and ensureLoggedIn.
        prefsEditor = prefs.edit();

        searchTypeGroup = findViewById(R.id.caseSearchMode);
        caseWiseLayout = (LinearLayout) findViewById(R.id.caseWise);
        caseNoInput = (EditText) findViewById(R.id.caseNo);
        khatianLayout = (LinearLayout) findViewById(R.id.khatianWise);
        khatianNoInput = (EditText) findViewById(R.id.khatianNo);
        bataKhatianInput = (EditText) findViewById(R.id.bataKhatianNo);
        mouzaNameView = (TextView) findViewById(R.id.mouzaName);
        searchButton = (TextView) findViewById(R.id.viewKhatian);

        containerLayout = (LinearLayout) findViewById(R.id.containLyt);
        caseWiseButton = (RadioButton) findViewById(R.id.caseWiseRadio);
        khatianWiseButton = (RadioButton) findViewById(R.id.khatianWiseRadio);
        downloadLabel = (TextView) findViewById(R.id.downloadPdfSel);
        progressBar = (ProgressBar) findViewById(R.id.downloadProg);
        webView = (WebView) findViewById(R.id.showweb_idpass);
        fab = (FloatingActionButton) findViewById(R.id.fab_selectimage);
        plotLayout = (LinearLayout) findViewById(R.id.plotLayout);
        labelView = (TextView) findViewById(R.id.caseNoLabel);

        // In khajna_status mode the floating button asks for an application number. Other modes
        // download directly using the caseNo from the last search.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuType.equals("khajna_status")){
                    showApplicationDialog();
                }else {
                    progressDialog.show();
                    downloadPdf("");
                }
            }
        });

        // JavaScript must be enabled for the "smcs" and "AndroidFunction" bridges and for the
        // script injected in onPageFinished to run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // Runs after each loadDataWithBaseURL. The floating button is shown when the HTML contains
        // the PDF icon path. In khajna_status mode, a script gives every image input a click
        // handler that reads the application number from its own form and passes it to
        // AndroidFunction.callFunction. The script has to run after loading, because the inputs
        // exist only then, and it runs again on every reload.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (htmlContent.contains("images/pdf.PNG")) {
                    fab.show();
                }
                if (menuType.equals("khajna_status")){
                    webView.loadUrl("javascript:(function() { var images = document.querySelectorAll('input[type=\"image\"]');for(var i = 0; i < images.length; i++) {   images[i].onclick = function() {       var applicationNo = this.form.querySelector('input[id=\"downloadARGNAction_txtAppliNo\"]').value;       AndroidFunction.callFunction(applicationNo);   }}})()");
                }
                super.onPageFinished(view, url);
            }
        });



        // The banner is loaded only after MobileAds reports that initialisation is complete, so
        // adView stays null until then.
        adContainer = findViewById(R.id.adView);
        adUnitId = getString(R.string.downloadBanner_id);

        // Initialize the Google Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // Load the banner ad
                loadAd();
            }
        });

        Intent intent = getIntent();
        intentType = intent.getStringExtra("IntentCode");

        // The code must be at least seven characters, or substring throws. Characters 0–1 are the
        // district, 2–3 the block and 4–6 the mouza, so "1903012" gives "19", "03" and "012".
        distCode = intentType.substring(0, 2);

        blockCode = intentType.substring(2,4);
        mouzaCode = intentType.substring(4,7);

        mouzaName = getIntent().getStringExtra("MouzaName");
        mouzaNameView.setText(mouzaName);

        // menuType is compared against "mutation", "conversation", "warish", "mutation_plot" and
        // "khajna_status" across the class. Another value leaves the form at its defaults and
        // registers no bridge.
        menuType = getIntent().getStringExtra("menutype");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow));
        }

        // Each mode registers one bridge and adjusts the form. Conversion hides khatian-wise
        // search, warish hides the search-type group, and mutation_plot relabels the radios and
        // shows the plot inputs. khajna_status hides both radios and shows the plot inputs for the
        // khatian numbers.
        if (menuType.equals("mutation")) {

            // The bridge name "smcs" must match the prefix the list queries write into the
            // rewritten onclick handlers.
            webView.addJavascriptInterface(new AndroidBridge(), "smcs");

        }else if (menuType.equals("conversation")) {
            // hide khatiyan wise
            khatianWiseButton.setVisibility(View.GONE);
            webView.addJavascriptInterface(new AndroidBridge(), "smcs");

        }else if (menuType.equals("warish")) {
            // hide the search type choice
            searchTypeGroup.setVisibility(View.GONE);
            labelView.setText("Case/Application No.");
            webView.addJavascriptInterface(new AndroidBridge(), "smcs");

        }else if (menuType.equals("mutation_plot")){

            caseWiseButton.setText("Plot Wise Search");
            khatianWiseButton.setText("Khatiyan Wise Search");
            plotLayout.setVisibility(View.VISIBLE);
            caseWiseLayout.setVisibility(View.GONE);

            webView.addJavascriptInterface(new AndroidBridge(), "smcs");
        }else if (menuType.equals("khajna_status")){
            // khajna_status registers the download bridge under "AndroidFunction" instead of
            // "smcs", so case-detail links do nothing in this mode.
            webView.addJavascriptInterface(new JavascriptBridge(), "AndroidFunction");
            actionBar.setTitle("Khajna Status");
            TextView khatianLabel = (TextView) findViewById(2131296679);
            khatianLabel.setText("Khatiyan No.");

            khatianWiseButton.setText("Enter Khatiyan no.");
            khatianWiseButton.setSelected(true);

            caseWiseButton.setVisibility(View.GONE);
            khatianWiseButton.setVisibility(View.GONE);
            plotLayout.setVisibility(View.VISIBLE);
            caseWiseLayout.setVisibility(View.GONE);
        }

        encodedHeaderValues = getResources().getStringArray(R.array.headerValues);
        encodedHeaderKeys = getResources().getStringArray(R.array.headerKeys);
        // Each key and value is decoded by index. The values resource must have at least as many
        // entries as the keys resource, and at most 15 fit the target arrays.
        for (int i = 0; i < encodedHeaderKeys.length; i++) {

            headerKeys[i] = TextCodec.decode(encodedHeaderKeys[i]);
            headerValues[i] = TextCodec.decode(encodedHeaderValues[i]);

        }


        //  view case wise or khatian wise
        caseWiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caseWiseLayout.setVisibility(View.VISIBLE);
                khatianLayout.setVisibility(View.GONE);
                if (menuType.equals("mutation_plot")){
                    caseWiseLayout.setVisibility(View.GONE);
                    khatianLayout.setVisibility(View.GONE);
                }
            }
        });

        // Starts a download with whatever caseNo or applicationNo the last search or dialog left.
        downloadLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                downloadPdf("");
            }
        });

        khatianWiseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caseWiseLayout.setVisibility(View.GONE);
                khatianLayout.setVisibility(View.VISIBLE);
                if (menuType.equals("mutation_plot")){
                    caseWiseLayout.setVisibility(View.GONE);
                    khatianLayout.setVisibility(View.GONE);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress bar is shown after onSearchClicked has sent the request, and each
                // response or error listener hides it again.
                onSearchClicked();
                progressBar.setVisibility(View.VISIBLE);
            }
        });

        try {
            if (AppSettings.serverUrl != null && !AppSettings.serverUrl.equals("null")) {
                baseUrl = AppSettings.serverUrl;
            } else {
                baseUrl = "https://";
            }

            requestQueue = AppSettings.getRequestQueue(this);

            ensureLoggedIn();


        } catch (Exception e) {
            // If anything above throws, the activity falls back to a direct connection and its own
            // Volley queue, then still runs the login check.
            baseUrl = "https://";
            requestQueue = Volley.newRequestQueue(this);
            ensureLoggedIn();
        }


        //new onBackPressed

        OnBackPressedCallback callback = new OnBackPressedCallback(true /* enabled by default */) {
            @Override
            public void handleOnBackPressed() {
                // Back always closes the activity directly.
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /** Called when leaving the activity. */
    @Override
    public void onPause() {
        // adView is null until the ads SDK finishes initialising, hence the check before pausing.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    /** Called when returning to the activity. */
    @Override
    public void onResume() {
        super.onResume();
        // The same null check applies on resume, since the SDK callback may not have created the
        // banner yet.
        if (adView != null) {
            adView.resume();
        }
    }

}
