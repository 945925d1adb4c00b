/*
 * Looks up the status of a land mutation case, either by case number or by deed number and year,
 * and shows the HTML the server returns in a WebView. onCreate wires the views, decodes header
 * names and values from two string-array resources into keys and values, and reads the mouza code
 * and name from the launching intent. The submit button calls search, which checks the visible
 * inputs, sets searchType, caseNo and idn, and then calls fetchStatus. fetchStatus posts those
 * fields as a form and renders the reply's msgShow text. Downloads started from the rendered page
 * are handed to the system DownloadManager.
 */
package telbevia.pal.banglarbhumiporichay;

import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.VolleyError;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import telbevia.pal.banglarbhumiparichay.R;

public class Mutation_status extends AppCompatActivity {
    /**
     * Header names decoded in onCreate. The array has a fixed 15 slots, so the k_value resource
     * may hold at most 15 entries.
     */
    String[] keys = new String[15];
    EditText caseNoInput, deedNoInput, deedYearInput;
    TextView submitButton, mouzaLabel;
    LinearLayout deedContainer, caseContainer, rootContainer;
    RadioButton selectedRadio, caseButton, deedButton;
    /**
     * Request fields set by search: caseNo is the case number or, in deed mode, the deed number,
     * and idn is either the mouza code from the intent or the deed year. intentCode and mouzaName
     * come from the launching intent.
     */
    String caseNo, deedYear, idn, mouzaName, intentCode;
    /**
     * Posted as radioMuteMenuType: "1" for case-wise search, "2" for deed-wise. search overwrites
     * it before every request.
     */
    String searchType = "1";
    RadioGroup radioGroup;
    /**
     * values holds the decoded header values that pair by index with keys. hValues and kValues are
     * the raw resource arrays, read in parallel.
     */
    String[] hValues, kValues, values = new String[15];
    AdView adView;
    Context context;
    ProgressBar progressBar;
    WebView webView;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    public void fetchStatus() {
        // Receives the reply's Set-Cookie header from parseNetworkResponse. It is a one-element
        // array because the anonymous request class can only capture effectively final locals.
        final String[] cookies = new String[1];
        Request<String> regRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/mutationCaseWiseStatusAction_LandInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                String mesg = "";
                try {
                    progressBar.setVisibility(View.GONE);
                    // The reply must be a JSON object whose msgShow field holds an HTML fragment.
                    // That fragment is rendered directly in the WebView.
                    JSONObject jsobj = new JSONObject(response);
                    mesg = jsobj.getString("msgShow");
                    webView.loadDataWithBaseURL(null, mesg, "text/html", "UTF-8", null);

                } catch (JSONException e) {
                    // A reply without a "msgShow" string, or one that is not JSON, closes the
                    // whole screen after a message.
                    Toast.makeText(Mutation_status.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                    finish();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skips the UI update when the activity is already closing, since the reply can
                // arrive after the user has left the screen.
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    String erroMessage = "<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>";
                    Toast.makeText(Mutation_status.this, Html.fromHtml(erroMessage), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                // values[3] is also sent as a header through addHeaders, so it must be decoded in
                // onCreate before any request is built.
                return values[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                // A fresh map of the decoded header pairs is built for each call Volley makes.
                return addHeaders(new HashMap<>());

            }

            @Override
            protected Map<String, String> getParams() {
                // Volley form-encodes these into the body. idn and txtcaseno carry what search
                // chose, so fetchStatus must run only after search has set them.
                Map<String, String> params = new HashMap<String, String>();
                params.put("idn", idn);
                params.put("txtcaseno", caseNo);
                params.put("radioMuteMenuType", searchType);
                params.put("ajax", "true");
                return params;
            }

            // Overridden to record Set-Cookie and to decode the body with the charset the response
            // headers name.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String val = response.headers.get("Set-Cookie");
                cookies[0] = val;
                String string = null;
                try {

                    // parseCharset falls back to ISO-8859-1 when Content-Type names no charset. An
                    // unsupported charset leaves string null, and that null is still delivered as
                    // a success.
                    string = new String(response.data, HttpHeaderParser.parseCharset(response.headers));

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(string, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        // First attempt times out after 10 000 ms, and one retry is allowed. With backoff
        // multiplier 1.0 the retry's timeout grows to 10 000 + 10 000 × 1.0 = 20 000 ms.
        regRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // A new queue is created on every call, built on the context taken from
        // TextCodec.appContext in onCreate.
        RequestQueue queue = Volley.newRequestQueue(context);
        queue.add(regRequest);

    }

    /**
     * Puts eleven header pairs into params and returns the same map. Each key index pairs with the
     * value at the same index in values, so both arrays must stay aligned.
     */
    public Map<String, String> addHeaders(Map<String, String> params) {
        params.put(keys[0], values[0]);
        params.put(keys[1], values[1]);
        params.put(keys[3], values[3]);
        params.put(keys[4], values[4]);
        params.put(keys[5], values[5]);
        params.put(keys[6], values[6]);
        params.put(keys[7], values[7]);
        params.put(keys[8], values[8]);
        params.put(keys[9], values[9]);
        params.put(keys[10], values[10]);
        params.put(keys[11], values[11]);

        return params;

    }

    /**
     * Reads the checked radio button's label to pick the mode, checks the inputs for that mode,
     * fills the request fields and starts fetchStatus. On an empty field it flags that field and
     * returns early, before the progress bar is shown.
     */
    public void search() {

        radioGroup = findViewById(R.id.radio_group);
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        try {
            // getCurrentFocus() returns null when nothing has focus. The resulting exception is
            // swallowed so that the search still goes ahead.
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
            caseNoInput.requestFocus();
        } catch (Exception e) {
        }
        selectedRadio = findViewById(radioGroup.getCheckedRadioButtonId());
        String selectedValue = selectedRadio.getText().toString();

        // The label text alone decides the mode. Any label other than this one falls into deed
        // mode, so renaming the radio button in the layout changes what is sent.
        if (selectedValue.equalsIgnoreCase("Case Wise Search")) {
            searchType = "1";
            caseContainer.setVisibility(View.VISIBLE);
            deedContainer.setVisibility(View.GONE);
            caseNo = caseNoInput.getText().toString().trim();
            if (TextUtils.isEmpty(caseNo)) {
                caseNoInput.setError("Please enter value");
                return;
            } else {
                // Case mode sends the mouza code from the launching intent as idn.
                idn = intentCode;
            }
        } else {
            searchType = "2";
            caseContainer.setVisibility(View.GONE);
            deedContainer.setVisibility(View.VISIBLE);
            // Deed mode reuses caseNo for the deed number, so it is posted as txtcaseno, and the
            // deed year goes out as idn. For example, deed 1234 of 2019 posts txtcaseno=1234 and
            // idn=2019.
            caseNo = deedNoInput.getText().toString().trim();
            deedYear = deedYearInput.getText().toString().trim();
            if (TextUtils.isEmpty(caseNo)) {
                deedNoInput.setError("Please enter value");
                return;
            }
            if (TextUtils.isEmpty(deedYear)) {
                deedYearInput.setError("Please enter value");
                return;
            }
            idn = deedYear;
        }
        // Shown here and hidden again by either listener in fetchStatus.
        progressBar.setVisibility(View.VISIBLE);
        fetchStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mutation_status);
        try {
            // fetchStatus builds its Volley queue on this shared context rather than on the
            // activity.
            context = TextCodec.appContext;
        } catch (Exception e) {
            finish();
        }
        getSupportActionBar().setTitle("Mutation Status");
        prefs = getApplicationContext().getSharedPreferences("v_choice", android.content.Context.MODE_PRIVATE);//0 - for private mode
        prefsEditor = prefs.edit();

        radioGroup = findViewById(R.id.radio_group);
        caseContainer = findViewById(R.id.case_container);
        caseNoInput = findViewById(R.id.case_no);
        deedContainer = findViewById(R.id.deed_container);
        deedNoInput = findViewById(R.id.deed_no);
        deedYearInput = findViewById(R.id.deed_year);
        mouzaLabel = findViewById(R.id.mouza_name);
        submitButton = findViewById(R.id.submit);
        rootContainer = findViewById(R.id.root_container);
        caseButton = findViewById(R.id.case_btn);
        deedButton = findViewById(R.id.deed_btn);
        progressBar = (ProgressBar) findViewById(R.id.pb);
        webView = (WebView) findViewById(R.id.wbv);
        // JavaScript is enabled so the returned HTML can run its scripts. Pinch zoom works, but
        // the on-screen zoom buttons are hidden.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);

        // Hands any download tapped in the rendered status page to DownloadManager. It forwards
        // the WebView's cookies for that URL and its user agent, so the request goes out with the
        // same session.
        webView.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {

                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.setMimeType(mimetype);
                String cookies = CookieManager.getInstance().getCookie(url);
                request.addRequestHeader("cookie", cookies);
                request.addRequestHeader("User-Agent", userAgent);
                request.setDescription("Downloading file...");
                request.setTitle(URLUtil.guessFileName(url, contentDisposition, mimetype));
                request.allowScanningByMediaScanner();
                request.setNotificationVisibility
                        (DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                // The file name is guessed from the URL, Content-Disposition and MIME type, and
                // the file is saved under the public Downloads folder.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, URLUtil.guessFileName(url, contentDisposition, mimetype));
                DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                dm.enqueue(request);
                Toast.makeText(getApplicationContext(), "Downloading File", //To notify the Client that the file is being downloaded
                        Toast.LENGTH_LONG).show();

            }
        });

        String appId = getString(R.string.appid);
        MobileAds.initialize(this, appId);
        adView = findViewById(R.id.add);
        AdRequest adRequest = new AdRequest.Builder().build();


        adView.loadAd(adRequest);
        // Either extra may be absent. In that case intentCode is null, and case-mode requests send
        // a null idn.
        intentCode = getIntent().getStringExtra("IntentCode");
        mouzaName = getIntent().getStringExtra("MouzaName");
        mouzaLabel.setText(mouzaName);
        hValues = getResources().getStringArray(R.array.h_value);
        kValues = getResources().getStringArray(R.array.k_value);

        // decode the request parameter names and values kept in resources
        for (int i = 0; i < kValues.length; i++) {
            // Relies on h_value having at least as many entries as k_value. Index i of the two
            // arrays forms one header name/value pair.
            keys[i] = TextCodec.decode(kValues[i]);
            values[i] = TextCodec.decode(hValues[i]);
        }

        // These buttons only switch which inputs are visible. The mode actually sent is read again
        // from the radio group in search.
        caseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caseContainer.setVisibility(View.VISIBLE);
                deedContainer.setVisibility(View.GONE);
            }
        });
        deedButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                caseContainer.setVisibility(View.GONE);
                deedContainer.setVisibility(View.VISIBLE);
            }
        });
        // Every submit runs the full check-and-fetch sequence in search.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
    }

}
