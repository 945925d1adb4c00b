/*
 * Lets the user look up mutation case status for a mouza passed in the launching intent, either by
 * case number or by seller or buyer name. Each lookup is a form POST through Volley, and the
 * returned HTML is shown in a WebView. onCreate wires the views, creates the shared progress
 * dialog, picks the base URL and request queue, checks the session and decodes the header tables
 * that later requests send. The search button leads through onSearchClicked to fetchCaseWiseStatus
 * or fetchNameWiseStatus, which replace htmlResponse. Case links in that page call back through
 * the "smcs" bridge into fetchCaseDetails, which appends to it. When the page shows a PDF icon, a
 * button downloads the notice to app storage and opens it. Every request shows progressDialog
 * first, and each of its callbacks hides it.
 */
package telbevia.pal.banglarbhumiporichay.citizen_services;

import telbevia.pal.banglarbhumiporichay.TextCodec;

import common.ServerRequester;
import settings.AppSettings;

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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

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

import telbevia.pal.banglarbhumiporichay.Loginpage;
import telbevia.pal.banglarbhumiporichay.R;

public class Mutation_status extends AppCompatActivity {


    WebView webView;
    /**
     * HTML currently shown in the WebView. List searches replace it and case-detail fetches append
     * to it; onPageFinished scans it for the PDF icon.
     */
    String htmlResponse;
    String[] headerValueNames;
    String[] headerKeyNames;
    /**
     * Decoded header names and values, index-aligned, filled in onCreate. They hold at most 15
     * entries, so the resource arrays must not be longer.
     */
    String[] headerKeys = new String[15];
    String[] headerValues = new String[15];
    FloatingActionButton searchFab;
    ProgressDialog progressDialog;
    /**
     * intentCode is copied into idNumber and sent as "idn"; caseNo feeds both the case-wise search
     * and the PDF download; searchType is "1" for case-wise and "2" for name-wise searches.
     */
    String caseNo, partyName, idNumber, intentCode, searchType, mouzaName;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    TextView searchButton, mouzaLabel;
    RadioGroup searchTypeGroup, nameTypeGroup;
    RadioButton caseWiseRadio, sellerRadio, buyerRadio, selectedSearchRadio, selectedNameTypeRadio, radioPrimary, radioSecondary;
    LinearLayout caseWiseOptions, nameWiseOptions;
    EditText caseNoInput, nameInput;
    FrameLayout adContainer;
    AdView adView;
    InterstitialAd interstitialAd;
    String adUnitId;
    String baseUrl;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_citizen_mutation_status);

        // "IntentCode" from the caller becomes the idn parameter of every request; "MouzaName" is
        // only displayed in the label.
        intentCode = getIntent().getStringExtra("IntentCode");
        mouzaName = getIntent().getStringExtra("MouzaName");
        adContainer = findViewById(R.id.adContainer);
        adUnitId = getString(R.string.banner_ad_unit_id);
        // The banner is loaded only after the ads SDK reports initialization complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadBannerAd();
            }
        });

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(Mutation_status.this, R.drawable.backbutton));
        }

        searchButton = findViewById(R.id.next_btn);
        mouzaLabel = findViewById(R.id.mouzalable);
        caseNoInput = findViewById(R.id.caseno);
        searchTypeGroup = findViewById(R.id.radioGroup);
        nameTypeGroup = findViewById(R.id.radioName);
        caseWiseRadio = findViewById(R.id.radioCaseNo);
        sellerRadio = findViewById(R.id.radioSellerNo);
        buyerRadio = findViewById(R.id.radioBuyerNo);
        nameInput = findViewById(R.id.getName);
        radioPrimary = findViewById(R.id.radioPrimary);
        radioSecondary = findViewById(R.id.radioSecondary);
        caseWiseOptions = findViewById(R.id.caseWiseOPtions);
        nameWiseOptions = findViewById(R.id.named);

        mouzaLabel.setText(mouzaName);
        searchFab = findViewById(R.id.pdffab);
        searchFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case-wise mode downloads straight away with the caseNo stored by the last
                // case-wise search. The name-wise modes ask the user for a case number first,
                // since their results list several cases.
                selectedSearchRadio = findViewById(searchTypeGroup.getCheckedRadioButtonId());
                if (selectedSearchRadio.getText().toString().equalsIgnoreCase("Case Wise Search")) {
                    progressDialog.show();
                    downloadPdf("");
                } else {
                    showCaseNoDialog();
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the search. onSearchClicked or the request callbacks
                // must hide it on every path.
                progressDialog.show();
                onSearchClicked();
            }
        });

        webView = findViewById(R.id.webview_mutationStatus);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // The loaded HTML calls smcs.showMutationCaseDetails(...) to load case details
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void showMutationCaseDetails(String caseNumber, String idNo) {
                onShowCaseDetails(caseNumber, idNo);
            }
        }, "smcs");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                // The download button appears only when the loaded result contains the PDF icon,
                // so a download is offered only for pages that carry a notice link.
                if (htmlResponse.contains("images/pdf.PNG")) searchFab.show();
                super.onPageFinished(view, url);
            }
        });
        caseWiseRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Case-wise mode hides the name inputs and shows the case-number input; the seller
                // and buyer handlers below do the reverse.
                nameTypeGroup.setVisibility(View.GONE);
                nameWiseOptions.setVisibility(View.GONE);
                caseWiseOptions.setVisibility(View.VISIBLE);
            }
        });
        sellerRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameTypeGroup.setVisibility(View.VISIBLE);
                nameWiseOptions.setVisibility(View.VISIBLE);
                caseWiseOptions.setVisibility(View.GONE);
            }
        });
        buyerRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nameTypeGroup.setVisibility(View.VISIBLE);
                nameWiseOptions.setVisibility(View.VISIBLE);
                caseWiseOptions.setVisibility(View.GONE);
            }
        });

        // The dialog must exist before verifySessionOrLogin below, because every branch of that
        // method that succeeds hides it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCanceledOnTouchOutside(false);
        // Showing a dialog on an activity that is already finishing would fail, so the show is
        // skipped then.
        if (!isFinishing()) {
            progressDialog.show();
        }

        // prefs must be set before verifySessionOrLogin, which reads "userId" and "searchMethod"
        // from it.
        prefs = getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        try {
            if (AppSettings.serverUrl == null || AppSettings.serverUrl.equals("null"))
                baseUrl = "https://";
            else baseUrl = AppSettings.serverUrl;
            // The screen uses the app's shared queue.
            requestQueue = AppSettings.getRequestQueue(this);
            verifySessionOrLogin();
        } catch (Exception e) {
            // Any exception while reading the settings or getting the shared queue falls back to a
            // fresh Volley queue for this screen and retries the session check.
            baseUrl = "https://";
            requestQueue = Volley.newRequestQueue(this);
            verifySessionOrLogin();
        }

        headerValueNames = getResources().getStringArray(R.array.HeaderValueNamesItems);
        headerKeyNames = getResources().getStringArray(R.array.HeaderKeyNamesItems);

        // Header names and values are stored encoded in the resources
        for (int i = 0; i < headerKeyNames.length; i++) {
            // Keys and values are decoded pairwise, so HeaderValueNamesItems must be at least as
            // long as HeaderKeyNamesItems.
            headerKeys[i] = TextCodec.decode(headerKeyNames[i]);
            headerValues[i] = TextCodec.decode(headerValueNames[i]);
        }
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The system back press just closes the screen; only the toolbar Up button goes
                // through the interstitial path.
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        // Clearing the container first keeps repeated calls from stacking several banners.
        adContainer.removeAllViews();
        adContainer.addView(adView);

        AdSize adSize = getBannerAdSize();
        adView.setAdSize(adSize);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = (float) outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to density-independent units for the adaptive
        // banner. For example, 1080 px at density 2.75 gives 392.7, truncated to 392.
        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void downloadPdf(String downloadUrl) {
        // Slashes are not allowed in file names, so case "12/345" becomes "12%345", followed by
        // "_", the day:month:year and ".pdf". A second download of the same case on the same day
        // overwrites the file.
        String fileName = caseNo.replaceAll("/", "%") + "_" + new SimpleDateFormat("dd:MM:yyyy").format(new Date()) + ".pdf";
        // Files are kept under the app's private files directory, in "saveddocuments", which is
        // created on first use.
        String folderPath = getFilesDir().getAbsolutePath() + File.separator + "saveddocuments";
        File folder = new File(folderPath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        String requestUrl = baseUrl + "banglarbhumi.gov.in/BanglarBhumi/Test/downloadNoticeAction.action";
        // On success the file is already written by FileDownloadRequest.parseNetworkResponse, so
        // the listener only opens it.
        Request<Void> request = new FileDownloadRequest(requestUrl, file, new Response.Listener<Void>() {
            @Override
            public void onResponse(Void response) {
                openPdf(file);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                progressDialog.hide();
                Toast.makeText(Mutation_status.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
            }
        });
        // 60-second timeout with one retry and backoff multiplier 1.0: the retry's timeout grows
        // to 120 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(60000, 1, 1.0f));
        requestQueue.add(request);
    }

    private void showCaseNoDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Mutation Case No.");
        builder.setMessage("You can copy from that list and paste it here");
        EditText input = new EditText(this);
        input.setHint("Enter Case No.");
        builder.setView(input);
        builder.setPositiveButton("Open", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed value replaces caseNo, which downloadPdf and
                // FileDownloadRequest.getParams then read.
                caseNo = input.getText().toString();
                if (caseNo.isEmpty()) {
                    input.setError("Please Enter Value");
                    Toast.makeText(Mutation_status.this, "Please Enter Value", Toast.LENGTH_SHORT).show();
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
        builder.create().show();
    }

    private void openPdf(File file) {
        progressDialog.hide();
        // The authority string must match a FileProvider the app declares, and the file must sit
        // under a path that provider exposes, or getUriForFile throws.
        Uri fileUri = FileProvider.getUriForFile(Mutation_status.this, "telbevia.pal.banglarbhumiparichay.provider", file);
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(fileUri, "application/pdf");
        // Lets the external PDF viewer read the private file through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(intent);
    }

    public void fetchCaseWiseStatus() {
        // Case-wise lookup. The server returns JSON whose "msgShow" field holds an HTML fragment
        // listing the case.
        String url = baseUrl + "banglarbhumi.gov.in/BanglarBhumi/mutationCaseWiseStatusAction_LandInfo.action";
        // A one-element array lets the anonymous request class write the Set-Cookie value back to
        // this method's local variable.
        String[] sessionId = new String[1];
        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // Cleared before parsing so a failed parse does not leave the previous
                            // result in place.
                            htmlResponse = "";
                            progressDialog.hide();
                            JSONObject jsonObject = new JSONObject(response);
                            String rawHtml = jsonObject.getString("msgShow");
                            // Removes every backslash from the fragment. The rewrite sends the
                            // page's case-detail calls through the "smcs" JavaScript bridge. The
                            // relative image path becomes absolute, because a null base URL cannot
                            // resolve relative paths.
                            String cleanedHtml = rawHtml
                                    .replaceAll("\\\\", "")
                                    .replaceAll("showMutationCaseDetails", "smcs.showMutationCaseDetails")
                                    .replace("images/right.png", "https://firebasestorage.googleapis.com/v0/b/sample-bucket.example/o/right.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
                            htmlResponse = cleanedHtml;
                            webView.loadDataWithBaseURL(null, cleanedHtml, "text/html", "UTF-8", null);
                        } catch (JSONException e) {
                            // An unparsable reply is treated as a lost session: the login check
                            // runs again, the user is told to retry, and the screen closes.
                            verifySessionOrLogin();
                            Toast.makeText(Mutation_status.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                            finish();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // Skipped once the activity is finishing, so no dialog or toast is touched
                        // on a closing screen.
                        if (!isFinishing()) {
                            progressDialog.hide();
                            Toast.makeText(Mutation_status.this,
                                    Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"),
                                    Toast.LENGTH_LONG).show();
                        }
                    }
                }) {
            @Override
            public String getBodyContentType() {
                // The decoded value at index 3 serves as the body content type and is also sent as
                // a header by addHeaders.
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> headers = new HashMap<>();
                return addHeaders(headers);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // The form fields are read when Volley builds the body, so they reflect the
                // activity fields at send time, not at enqueue time.
                params.put("idn", idNumber);
                params.put("txtcaseno", caseNo);
                params.put("radioMuteMenuType", searchType);
                params.put("ajax", "true");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
                sessionId[0] = networkResponse.headers.get("Set-Cookie");
                String parsedData;
                try {
                    // Decodes the body with the charset named in the response headers. If that
                    // charset is unsupported the body becomes null, and the JSON parse in
                    // onResponse then fails.
                    parsedData = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsedData = null;
                }
                return Response.success(parsedData, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
        };
        // 10-second timeout with one retry; backoff 1.0 doubles the retry's timeout to 20 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * nameType is a two-digit code: the first digit is the menu type (4 for seller, 5 for buyer)
     * and the second is the name type (1 for first name, 2 for the other option). For example,
     * "52" sends radioMuteMenuType 5 and radioNameType 2. Any other code sends neither field.
     */
    public void fetchNameWiseStatus(String nameType) {
        String url = baseUrl + "banglarbhumi.gov.in/BanglarBhumi/mutationCaseWiseStatusAction_LandInfo.action";
        String[] sessionId = new String[1];
        Request<String> request = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e("muteresponse", response);
                        try {
                            htmlResponse = "";
                            progressDialog.hide();
                            JSONObject jsonObject = new JSONObject(response);
                            String rawHtml = jsonObject.getString("msgShow");
                            String cleanedHtml = rawHtml
                                    .replaceAll("\\\\", "")
                                    .replaceAll("showMutationCaseDetails", "smcs.showMutationCaseDetails")
                                    .replace("images/right.png", "https://firebasestorage.googleapis.com/v0/b/sample-bucket.example/o/right.png?alt=media&token=YOUR_DOWNLOAD_TOKEN");
                            htmlResponse = cleanedHtml;
                            webView.loadDataWithBaseURL(null, cleanedHtml, "text/html", "UTF-8", null);
                        } catch (JSONException e) {
                            verifySessionOrLogin();
                            Toast.makeText(Mutation_status.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                            finish();
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        if (!isFinishing()) {
                            progressDialog.hide();
                            Toast.makeText(Mutation_status.this,
                                    Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"),
                                    Toast.LENGTH_LONG).show();
                            Log.e("muteerror", volleyError.toString());

                        }
                    }
                }) {
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                // Unlike fetchCaseWiseStatus, headers here come from AppSettings.addHeaders rather
                // than this class's addHeaders.
                return AppSettings.addHeaders(new HashMap<>(), Mutation_status.this);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("txtName", partyName);
                params.put("txtcaseno", "txtcaseno");
                params.put("idn", idNumber);
                if (nameType.equals("41")) {
                    params.put("radioMuteMenuType", "4");
                    params.put("radioNameType", "1");
                } else if (nameType.equals("42")) {
                    params.put("radioMuteMenuType", "4");
                    params.put("radioNameType", "2");
                } else if (nameType.equals("51")) {
                    params.put("radioMuteMenuType", "5");
                    params.put("radioNameType", "1");
                } else if (nameType.equals("52")) {
                    params.put("radioMuteMenuType", "5");
                    params.put("radioNameType", "2");
                }
                params.put("ajax", "true");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
                sessionId[0] = networkResponse.headers.get("Set-Cookie");
                String parsedData;
                try {
                    parsedData = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsedData = null;
                }
                return Response.success(parsedData, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * Called from the "smcs" bridge, which runs off the UI thread, so the dialog and the request
     * are posted to the WebView's UI thread.
     */
    public void onShowCaseDetails(String caseNo, String idNo) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                progressDialog.show();
                fetchCaseDetails(caseNo, idNo);
            }
        });
    }

    /**
     * Copies decoded pairs 0, 1 and 3 through 11 (eleven headers; index 2 is not sent). onCreate
     * must have decoded the tables before any request calls this.
     */
    public Map<String, String> addHeaders(Map<String, String> headers) {
        headers.put(headerKeys[0], headerValues[0]);
        headers.put(headerKeys[1], headerValues[1]);
        headers.put(headerKeys[3], headerValues[3]);
        headers.put(headerKeys[4], headerValues[4]);
        headers.put(headerKeys[5], headerValues[5]);
        headers.put(headerKeys[6], headerValues[6]);
        headers.put(headerKeys[7], headerValues[7]);
        headers.put(headerKeys[8], headerValues[8]);
        headers.put(headerKeys[9], headerValues[9]);
        headers.put(headerKeys[10], headerValues[10]);
        headers.put(headerKeys[11], headerValues[11]);
        return headers;
    }

    public void onSearchClicked() {
        // idn always comes from the launching intent, whichever search mode is chosen.
        idNumber = intentCode;
        // Hiding the keyboard is best effort: with no focused view getCurrentFocus() returns null
        // and the exception is ignored.
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            caseNoInput.requestFocus();
        } catch (Exception e) {
        }
        selectedSearchRadio = findViewById(searchTypeGroup.getCheckedRadioButtonId());
        selectedNameTypeRadio = findViewById(nameTypeGroup.getCheckedRadioButtonId());
        // The mode is chosen by comparing the checked radio button's label, ignoring case, so
        // these strings must match the layout's labels.
        if (selectedSearchRadio.getText().toString().equalsIgnoreCase("Case Wise Search")) {
            searchType = "1";
            caseWiseOptions.setVisibility(View.VISIBLE);
            caseNo = caseNoInput.getText().toString().trim();
            if (!TextUtils.isEmpty(caseNo)) {
                idNumber = intentCode;
                fetchCaseWiseStatus();
            } else {
                progressDialog.hide();
                caseNoInput.setError("Please enter value");
            }
        } else if (selectedSearchRadio.getText().toString().equalsIgnoreCase("Seller Name Wise Search")) {
            searchType = "2";
            caseWiseOptions.setVisibility(View.GONE);
            partyName = nameInput.getText().toString().trim();
            if (!TextUtils.isEmpty(partyName)) {
                // This local shadows the field, which stays "2"; the local holds the two-digit
                // code that fetchNameWiseStatus decodes, 41 or 42 for sellers.
                String searchType;
                if (selectedNameTypeRadio.getText().toString().equalsIgnoreCase("First Name Wise"))
                    searchType = "41";
                else searchType = "42";
                fetchNameWiseStatus(searchType);
            } else {
                progressDialog.hide();
                nameInput.setError("Please enter value");
            }
        } else if (selectedSearchRadio.getText().toString().equalsIgnoreCase("Buyer Name Wise Search")) {
            searchType = "2";
            caseWiseOptions.setVisibility(View.GONE);
            partyName = nameInput.getText().toString().trim();
            if (!TextUtils.isEmpty(partyName)) {
                // Buyer codes are 51 for first-name search and 52 otherwise.
                String searchType;
                if (selectedNameTypeRadio.getText().toString().equalsIgnoreCase("First Name Wise"))
                    searchType = "51";
                else searchType = "52";
                fetchNameWiseStatus(searchType);
            } else {
                progressDialog.hide();
                nameInput.setError("Please enter value");
            }
        }
    }

    /**
     * Checks the login state in priority order. An active login hides the dialog. A stored userId
     * longer than 5 characters, or a searchMethod of "0" (also the default when none is stored),
     * opens the login page if the gate fails. searchMethod "4" or "2" instead sends a request
     * handled by LoginCheckCallback. Any other searchMethod value takes no branch.
     */
    public void verifySessionOrLogin() {
        if (AppSettings.isLoggedIn()) {
            progressDialog.hide();
        } else if (prefs.getString("userId", "").length() > 5) {
            AppSettings.LoginGate.require(this, new AppSettings.LoginGate.LoginCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    hideOrOpenLogin(isSuccess);
                }
            });
        } else if (prefs.getString("searchMethod", "0").equals("0")) {
            AppSettings.LoginGate.require(this, new AppSettings.LoginGate.LoginCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    hideOrOpenLoginPage(isSuccess);
                }
            });
        } else if (prefs.getString("searchMethod", "0").equals("4") || prefs.getString("searchMethod", "0").equals("2")) {
            AppSettings.LoginGate.require(this, new AppSettings.LoginGate.LoginCallback() {
                @Override
                public void onResult(boolean isSuccess) {
                    hideOrPutTargetMenu(isSuccess);
                }
            });
        }
    }

    private void hideOrPutTargetMenu(boolean isSuccess) {
        if (isSuccess) {
            progressDialog.hide();
        } else {
            // The reply is handled by LoginCheckCallback, which hides this activity's dialog on
            // every outcome.
            ServerRequester.getInstance(this).sendRequest(baseUrl, "banglarbhumi.gov.in/BanglarBhumi/putTargetMenuActionName.action", new LoginCheckCallback(this));
        }
    }

    private void hideOrOpenLoginPage(boolean isSuccess) {
        if (isSuccess) {
            progressDialog.hide();
        } else {
            Intent intent = new Intent(this, Loginpage.class);
            // The same "login_sig" value 12 is passed by both login-page paths.
            intent.putExtra("login_sig", 12);
            startActivity(intent);
        }
    }

    private void hideOrOpenLogin(boolean isSuccess) {
        if (isSuccess) {
            progressDialog.hide();
        } else {
            Intent intent = new Intent(this, Loginpage.class);
            intent.putExtra("login_sig", 12);
            startActivity(intent);
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Shows the interstitial if one is loaded; otherwise Up simply closes the screen.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            finish();
        }
        return true;
    }

    public void fetchCaseDetails(String caseNo, String idNo) {
        // Fetches one case's details after the user taps a case link in the loaded list.
        String url = baseUrl + "banglarbhumi.gov.in/BanglarBhumi/showMuteCaseDetails.action";
        String[] sessionId = new String[1];
        Request<String> request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    progressDialog.hide();
                    JSONObject jsonObject = new JSONObject(response);
                    String rawHtml = jsonObject.getString("msgShow");
                    String cleanedHtml = rawHtml.replaceAll("\\\\", "");
                    // Details are appended below the current list after two line breaks, and the
                    // whole page is reloaded. Each tapped case adds another block, and the list
                    // stays visible above.
                    htmlResponse = htmlResponse + "<br><br>" + cleanedHtml;
                    webView.loadDataWithBaseURL(null, htmlResponse, "text/html", "UTF-8", null);
                } catch (JSONException e) {
                    // Unlike the list searches, a parse failure here closes the screen without
                    // rechecking the session or showing a toast.
                    finish();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (!isFinishing()) {
                    progressDialog.hide();
                    Toast.makeText(Mutation_status.this,
                            Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"),
                            Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                return AppSettings.addHeaders(new HashMap<>(), Mutation_status.this);
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("caseNo", caseNo);
                params.put("idn", idNo);
                params.put("ajax", "true");
                return params;
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse networkResponse) {
                sessionId[0] = networkResponse.headers.get("Set-Cookie");
                String parsedData;
                try {
                    parsedData = new String(networkResponse.data, HttpHeaderParser.parseCharset(networkResponse.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    parsedData = null;
                }
                return Response.success(parsedData, HttpHeaderParser.parseCacheHeaders(networkResponse));
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        requestQueue.add(request);
    }

    /**
     * A POST request that writes the whole response body to targetFile. On
     * success it delivers null to the listener.
     */
    public class FileDownloadRequest extends Request<Void> {
        /**
         * Kept alongside the URL passed to the superclass.
         */
        private final String url;
        private final File targetFile;
        private final Response.Listener<Void> listener;

        public FileDownloadRequest(String url, File targetFile, Response.Listener<Void> listener, Response.ErrorListener errorListener) {
            super(Method.POST, url, errorListener);
            this.url = url;
            this.targetFile = targetFile;
            this.listener = listener;
        }

        @Override
        protected Response<Void> parseNetworkResponse(NetworkResponse networkResponse) {
            try {
                // Runs on a Volley worker thread, so the file is fully written and closed before
                // deliverResponse reaches the listener on the main thread. An existing file is
                // overwritten.
                try (FileOutputStream fos = new FileOutputStream(targetFile)) {
                    fos.write(networkResponse.data);
                }
                return Response.success(null, null);
            } catch (IOException e) {
                // A write failure becomes a ParseError and goes to the error listener, which hides
                // the dialog and shows a toast.
                return Response.error(new ParseError(e));
            }
        }

        protected void notifyDownloaded(Void voidVar) {
            listener.onResponse(voidVar);
        }

        @Override
        protected void deliverResponse(Void response) {
            notifyDownloaded(response);
        }

        /**
         * Mixes decoded header values with fixed browser-style values and the cookie saved under
         * "getCookie", which is sent empty when none is stored.
         */
        public Map<String, String> getHeaders() {
            Map<String, String> headers = new HashMap<>();
            headers.put(headerKeys[0], "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8,application/signed-exchange;v=b3;q=0.7");
            headers.put(headerKeys[1], headerValues[1]);
            headers.put("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/129.0.0.0 Safari/537.36 Edg/129.0.0.0");
            headers.put(headerKeys[3], headerValues[3]);
            headers.put(headerKeys[4], headerValues[4]);
            headers.put(headerKeys[5], headerValues[5]);
            headers.put(headerKeys[6], headerValues[6]);
            headers.put(headerKeys[7], headerValues[7]);
            headers.put("Host", "banglarbhumi.gov.in");
            headers.put("origin", "https://banglarbhumi.gov.in");
            headers.put(headerKeys[8], "https://banglarbhumi.gov.in/BanglarBhumi/MuteStatus.action");
            headers.put(headerKeys[9], headerValues[9]);
            headers.put(headerKeys[10], headerValues[10]);
            headers.put("sec-ch-ua", "\"Microsoft Edge\";v=\"129\", \"Not=A?Brand\";v=\"8\", \"Chromium\";v=\"129\"");
            headers.put(headerKeys[11], headerValues[11]);
            headers.put("Cookie", prefs.getString("getCookie", ""));
            return headers;
        }

        @Override
        protected Map<String, String> getParams() {
            Map<String, String> params = new HashMap<>();
            // x, y and caseStatus are fixed. caseNo has its slashes turned into underscores, so
            // "12/345" is sent as "12_345", unlike the "%" used in the file name. Both caseNo and
            // idNumber are read from the enclosing activity when Volley builds the body.
            params.put("x", "13");
            params.put("y", "20");
            params.put("idn", idNumber);
            params.put("caseNo", caseNo.replaceAll("/", "_"));
            params.put("caseStatus", "03");
            return params;
        }
    }
}
