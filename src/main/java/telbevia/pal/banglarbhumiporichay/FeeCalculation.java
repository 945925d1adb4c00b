/*
 * Runs a fee calculator for one mouza: the user adds plots one request at a time, then asks the
 * server for the fees. onCreate reads the district, block and mouza codes from the intent, picks
 * the base URL and queue, and calls checkLogin, which creates the three parallel label lists.
 * Submit goes through validateAndSubmit to addPlot, which on an "OK" reply appends one entry to
 * each list; PlotAdapter draws rows from those lists and its delete button calls deletePlot.
 * calculateFees loads the returned HTML into the web view, and reset calls checkSession to clear
 * everything and check the login again.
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
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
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

public class FeeCalculation extends AppCompatActivity {
    /**
     * Opened in onCreate on the "v_choice" file; checkLogin reads its "userId" and "searchMethod"
     * entries.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Filled in onCreate by running TextCodec.decode over the keys and values resource arrays; of
     * these slots the code here reads only values[3], as the body content type of each POST.
     */
    String[] keys = new String[15];
    String[] values = new String[15];
    String[] keyNames;
    String[] valueNames;
    String baseUrl;
    TextView mouzaLabel;
    /**
     * Location codes from the launching intent's "dist", "blk" and "mouza" extras, sent with each
     * add request and each fee request.
     */
    String districtCode;
    String blockCode;
    String mouzaCode;
    String mouzaName;
    /**
     * Copied from the input fields by validateAndSubmit and read again by addPlot when its form
     * body and row labels are built, so they hold the last submitted plot rather than what is
     * typed now.
     */
    String plotNumber;
    String subPlotNumber;
    String khatianNumber;
    String subKhatianNumber;
    String area;
    /**
     * shareAreaUnit comes from unitCodes and purposeCode from subCategoryCodes, each "-1" for a
     * placeholder; purposeCode stays null until the sub-category spinner reports a selection.
     */
    String shareAreaUnit;
    String purposeCode;
    EditText plotNumberInput;
    EditText subPlotNumberInput;
    EditText khatianNumberInput;
    EditText subKhatianNumberInput;
    EditText areaInput;
    Spinner serviceTypeSpinner;
    /**
     * Code of the chosen service: "7" for the second entry, "6" for the third, "-1" for the
     * placeholder; addPlot, calculateFees and PlotAdapter branch on it.
     */
    String serviceType;
    /**
     * Names and codes are parallel lists: the spinner position indexes both, so they must be
     * filled in the same order.
     */
    ArrayList<String> serviceTypeNames;
    ArrayList<String> serviceTypeCodes;
    ArrayList<String> subCategoryNames;
    ArrayList<String> subCategoryCodes;
    Spinner unitSpinner;
    ArrayList<String> unitNames;
    ArrayList<String> unitCodes;
    Spinner subCategorySpinner;
    Button submitButton;
    Button calculateButton;
    ProgressDialog progressDialog;
    Button resetButton;
    LinearLayout resultLayout;
    LinearLayout layout;
    ScrollView scrollView;
    View bottomView;
    ListView plotList;
    /**
     * Rebuilt after each add or delete; it draws straight from the label lists below.
     */
    PlotAdapter plotAdapter;
    /**
     * Three parallel lists with one entry per plot the server accepted; index i is the row at
     * position i, and deletePlot sends i + 1 for it. They are null until checkLogin or
     * SessionCallback creates them.
     */
    ArrayList<String> plotLabels;
    ArrayList<String> khatianLabels;
    ArrayList<String> areaLabels;
    /**
     * Shows the fee result HTML; checkSession blanks it with about:blank.
     */
    WebView webView;

    /**
     * Turns the screen width from pixels into density-independent units and asks for an anchored
     * adaptive banner of that width for the current orientation, e.g. 1080 px at density 2.75
     * gives (int) 392.7 = 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float density = outMetrics.density;
        float adWidthPixels = outMetrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    AdView adView;
    FrameLayout adContainer;
    String adUnitId;

    /**
     * Builds a new banner view on each call, empties the container and adds the view, then
     * requests an ad with a "collapsible" extra of "bottom" passed to the AdMob adapter. The
     * listener hides the view when loading fails and shows it when an ad arrives.
     */
    private void loadAdBanner() {
        adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        adContainer.removeAllViews();
        AdSize adSize = getAdSize();
        adView.setAdSize(adSize);

        Bundle extras = new Bundle();
        extras.putString("collapsible", "bottom");
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        adContainer.addView(adView);
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                adView.setVisibility(View.GONE);
                super.onAdFailedToLoad(loadAdError);
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
    /**
     * Set once in onCreate, from AppSettings or, if that setup throws, a new Volley queue; every
     * request in this class is added to it.
     */
    RequestQueue requestQueue;



    /**
     * Posts the plot last copied in by validateAndSubmit, with the location codes, to the add-plot
     * endpoint. On an "OK" hdnmsg it appends one entry to each label list, e.g. plot "12" with
     * sub-plot "3" becomes "12/3" and an empty sub-plot leaves "12", then redraws the list,
     * confirms with a dialog, clears the inputs and reveals the calculate button. Any other hdnmsg
     * is shown as the text of an alert.
     */
    public void addPlot(){

        Request<String> stringRequest = new StringRequest(Request.Method.POST, baseUrl+"banglarbhumi.gov.in/BanglarBhumi/addCalculatorPlotAction.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {

                Log.e("addplotresponse", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without an "hdnmsg" key throws JSONException just as non-JSON text
                    // does, and so ends in the catch block below.
                    if (jsonObject.getString("hdnmsg").equals("OK")) {

                        if (subPlotNumber.equals("")){
                            plotLabels.add(plotNumber);
                        }else {
                            plotLabels.add(plotNumber+ "/" +subPlotNumber);
                        }
                        if (subKhatianNumber.equals("")){
                            khatianLabels.add(khatianNumber);
                        }else {
                            khatianLabels.add(khatianNumber+ "/" +subKhatianNumber);
                        }
                        areaLabels.add(area);

                        // PlotAdapter counts and reads the activity's lists itself, so a new
                        // adapter is set to make the list show the added row.
                        plotAdapter = new PlotAdapter(FeeCalculation.this, R.layout.plot_item);
                        plotList.setAdapter(plotAdapter);
                        // Fixes the list's height to its rows' total after the adapter changes;
                        // measuring the rows also runs PlotAdapter.getView, which makes the result
                        // section visible.
                        ListViewHelper.setListViewHeight(plotList);
                        progressDialog.hide();

                        new AlertDialog.Builder(FeeCalculation.this)
                                .setTitle("Details Added!")
                                .setMessage("\u0986\u09aa\u09a8\u09be\u09b0 \u098f\u0987 Details \u099f\u09bf Add \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 \u0986\u09aa\u09a8\u09bf \u099a\u09be\u0987\u09b2\u09c7 \u098f\u09b0 \u09b8\u09be\u09a5\u09c7 \u0986\u09b0\u0993 Details Add \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8 \u098f\u09ac\u0982 \u098f\u0995\u09b8\u09be\u09a5\u09c7 \u09b8\u09c7\u0997\u09c1\u09b2\u09bf\u09b0 Fee Calculate \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8\u0964")
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                        // Resets the text fields and the unit and sub-category spinners; the
                        // service type spinner is left as it is, so further plots keep the same
                        // service.
                        clearInputs();
                        // From here on the fee request can be sent; checkSession hides the button
                        // again.
                        calculateButton.setVisibility(View.VISIBLE);
                    }else {
                        new AlertDialog.Builder(FeeCalculation.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Something is Wrong!")
                                .setMessage(jsonObject.getString("hdnmsg"))
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                }).show();
                        progressDialog.hide();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON closes the whole screen, and its dialog with it.
                    progressDialog.dismiss();
                    finish();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Skipped once the activity is finishing, e.g. after a back press or a JSON
                // failure, so no dialog or toast is touched on a closing screen.
                if (!isFinishing()) {
                    progressDialog.hide();
                    Toast toast = Toast.makeText(FeeCalculation.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG);
                    Log.e("addploterror", error.toString());
                    toast.show();
                }
            }
        }

        ) {
            public String getBodyContentType() {
                return values[3];
            }

            // Headers are built anew for each request by AppSettings.addHeaders with this activity
            // as context.
            @Override
            public Map<String, String> getHeaders() {
                return AppSettings.addHeaders(new HashMap<>(), FeeCalculation.this);
            }

            // Decodes the body with the charset named in the response headers, which Volley's
            // parser takes as ISO-8859-1 when none is given, and passes it on with cache headers
            // parsed from the response.
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                String rawJsonResponse = null;
                try {
                    rawJsonResponse = new String(response.data, HttpHeaderParser.parseCharset(responseHeaders));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(rawJsonResponse, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                map.put("lstDistrictCode1", districtCode);
                map.put("lstBlockCode1", blockCode);
                map.put("lstMouzaCode", mouzaCode);
                map.put("pt1", plotNumber);
                map.put("pt2", subPlotNumber);
                map.put("kt1", khatianNumber);
                map.put("kt2", subKhatianNumber);
                map.put("area", area);
                map.put("lstShareAreaUnit", shareAreaUnit);
                if (serviceType.equals("6")) {
                    map.put("lstConvPurpose", purposeCode);
                    map.put("lstMutePurposeCode", "-1");
                }else if (serviceType.equals("7")) {
                    map.put("lstConvPurpose", "-1");
                    map.put("lstMutePurposeCode", purposeCode);
                }

                Log.e("plotvalue", districtCode+" "+blockCode+" "+mouzaCode+" "+plotNumber+" "+subPlotNumber+" "+khatianNumber+" "+subKhatianNumber+" "+area+" "+shareAreaUnit+" "+purposeCode+" "+purposeCode);
                // Every POST in this class carries ajax=true alongside its own fields.
                map.put("ajax", "true");
                return map;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };
        // Each attempt times out after 10000 ms with one retry; Volley grows the timeout by
        // timeout × multiplier per retry, so with 1.0 the retry waits 20000 ms and a request can
        // run about 30 s before the error listener fires.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0f));

        // getParams runs when the request is sent, not here, so the fields it reads must still
        // hold the submitted values by then.
        requestQueue.add( stringRequest);

    }

    /**
     * Asks the fee endpoint for the result, sending only the location codes and the service code,
     * not the plots. A usable "resultDiv" is restyled and loaded into the web view, after which
     * the plot lists and the list view are emptied and the input section is hidden; a null result
     * shows a dialog whose only button runs checkSession.
     */
    public void calculateFees(){

        Request<String> stringRequest = new StringRequest(Request.Method.POST, baseUrl+"banglarbhumi.gov.in/BanglarBhumi/calculateFeesAction.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {

                Log.e("calfee", response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String dataHtml = jsonObject.getString("resultDiv");
                    // Every cell styled exactly "width:10%;height:30px" is widened to 30% and
                    // bolded; markup without that exact text passes through unchanged.
                    String convertedHtml = dataHtml.replace("width:10%;height:30px","width:30%;height:30px;font-weight:bold;");

                    // org.json's getString returns the text "null" for a JSON null, so that case
                    // is caught by the string comparison; a reply that lacks "resultDiv" throws
                    // and ends in the catch.
                    if (convertedHtml != null && !convertedHtml.equals("null")) {
                        // The lists are cleared in place, not replaced, so a later add appends to
                        // the same objects; the list view is detached from its adapter at the same
                        // time.
                        if (plotLabels != null || khatianLabels != null || areaLabels != null) {
                            plotLabels.clear();
                            khatianLabels.clear();
                            areaLabels.clear();
                        }
                        plotList.setAdapter(null);
                        webView.loadData(convertedHtml, "text/html", "UTF-8");

                        progressDialog.hide();
                        // Scrolls to the bottom edge of the web view as laid out at this moment.
                        scrollView.scrollTo(0,(int)bottomView.getBottom());

                        // The plot section stays hidden until PlotAdapter draws a row again and
                        // sets it visible.
                        resultLayout.setVisibility(View.GONE);
                    }else {
                        // Not cancelable, so the dialog closes only through OK, which resets the
                        // screen via checkSession.
                        new AlertDialog.Builder(FeeCalculation.this)
                                .setIcon(android.R.drawable.ic_dialog_alert)
                                .setTitle("Server Error!")
                                .setMessage("Please fill the form again.")
                                .setCancelable(false)
                                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        checkSession();
                                    }
                                }).show();
                    }
                } catch (JSONException e) {
                    // A reply that is not JSON, or lacks "resultDiv", resets the stored session
                    // and closes the screen.
                    AppSettings.resetSession();
                    Toast.makeText(FeeCalculation.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                    finish();

                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    progressDialog.hide();

                    Toast toast = Toast.makeText(FeeCalculation.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }

        ) {
            public String getBodyContentType() {
                return values[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                return AppSettings.addHeaders(new HashMap<>(), FeeCalculation.this);
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                String rawJsonResponse = null;
                try {
                    rawJsonResponse = new String(response.data, HttpHeaderParser.parseCharset(responseHeaders));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(rawJsonResponse, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                map.put("lstDistrictCode1", districtCode);
                map.put("lstBlockCode1", blockCode);
                map.put("lstMouzaCode", mouzaCode);
                // The service code gets a leading zero, e.g. "7" is sent as "07" and "6" as "06".
                map.put("lstServiceRequest", "0"+serviceType);
                map.put("ajax", "true");
                return map;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0f));

        requestQueue.add( stringRequest);

    }
    /**
     * Requests the logout page with GET and, whatever the body, resets the screen: inputs, web
     * view, plot list, calculate button and the three lists. The login gate then decides the next
     * step: if logged in the dialog is hidden, otherwise checkLogin runs its own checks. A network
     * error closes the screen after the toast.
     */
    public void checkSession(){

        // Shown here rather than by callers, since both the reset dialog and the fee server-error
        // dialog route through this method.
        progressDialog.show();

        Request<String> stringRequest = new StringRequest(Request.Method.GET, baseUrl+"banglarbhumi.gov.in/BanglarBhumi/logout", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {

                clearInputs();
                webView.loadUrl("about:blank");
                plotList.setAdapter(null);
                calculateButton.setVisibility(View.GONE);

                if ( plotLabels != null  || khatianLabels != null || areaLabels != null){
                    plotLabels.clear();
                    khatianLabels.clear();
                    areaLabels.clear();
                }
                AppSettings.LoginGate.require(FeeCalculation.this, isLoggedIn -> {
                    if (isLoggedIn) {
                        progressDialog.hide();
                    } else {
                        // checkLogin creates fresh lists on its completing paths, replacing the
                        // ones just cleared.
                        checkLogin();
                    }
                });
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    progressDialog.hide();
                    Toast toast = Toast.makeText(FeeCalculation.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG);
                    toast.show();
                    finish();
                }
            }
        }

        ){

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                String rawJsonResponse = null;
                try {
                    rawJsonResponse = new String(response.data, HttpHeaderParser.parseCharset(responseHeaders));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(rawJsonResponse, HttpHeaderParser.parseCacheHeaders(response));
            }
            @Override
            public Map<String, String> getHeaders() {
                return AppSettings.addHeaders(new HashMap<>(), FeeCalculation.this);
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0f));

        requestQueue.add( stringRequest);

    }
    /**
     * Empties the five text fields and moves both spinners back to their placeholder; when that
     * changes the selection, their listeners set shareAreaUnit and purposeCode to "-1".
     */
    public void clearInputs(){
        plotNumberInput.setText("");
        subPlotNumberInput.setText("");
        khatianNumberInput.setText("");
        subKhatianNumberInput.setText("");
        areaInput.setText("");
        unitSpinner.setSelection(0);
        subCategorySpinner.setSelection(0);
    }

    /**
     * Deletes the row with 1-based serial slNo on the server; PlotAdapter passes position + 1,
     * e.g. the first row sends plotSlno "1". On an "OK" hdnmsg index slNo - 1 is removed from all
     * three lists and the list is rebuilt and resized. Any other reply changes nothing on screen
     * and shows no message.
     */
    public void deletePlot(final int slNo){

        Request<String> stringRequest = new StringRequest(Request.Method.POST, baseUrl+"banglarbhumi.gov.in/BanglarBhumi/deleteCalculatorPlotAction.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                handleResponse(response);
            }

            public void handleResponse(String response) {

                // Hidden before parsing so that the dialog closes whatever the reply holds.
                progressDialog.hide();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("hdnmsg").equals("OK") ) {


                        // Removing the same index from each list keeps them parallel; every row
                        // after it shifts down one, so its on-screen serial drops by one too.
                        plotLabels.remove(slNo-1);
                        khatianLabels.remove(slNo-1);
                        areaLabels.remove(slNo-1);

                        plotAdapter = new PlotAdapter(FeeCalculation.this, R.layout.plot_item);
                        plotList.setAdapter(plotAdapter);

                        ListViewHelper.setListViewHeight(plotList);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    progressDialog.hide();
                    Toast toast = Toast.makeText(FeeCalculation.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        }

        ){


            @Override
            public String getBodyContentType() {
                return values[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                return AppSettings.addHeaders(new HashMap<>(), FeeCalculation.this);
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Map<String, String> responseHeaders = response.headers;
                String rawJsonResponse = null;
                try {
                    rawJsonResponse = new String(response.data, HttpHeaderParser.parseCharset(responseHeaders));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(rawJsonResponse, HttpHeaderParser.parseCacheHeaders(response));
            }


            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<>();

                map.put("plotSlno", String.valueOf(slNo));
                map.put("ajax", "true");
                return map;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,
                1,
                1.0f));

        requestQueue.add(stringRequest);

    }

    /**
     * Copies the inputs into the fields addPlot sends, then either alerts or shows the dialog and
     * calls addPlot. Plot, khatian and area must be non-empty and the unit and sub-category must
     * not be the "-1" placeholder; sub-plot and sub-khatian may be empty, and a single space in
     * either is sent as an empty string.
     */
    public void validateAndSubmit(){
            plotNumber = plotNumberInput.getText().toString();
            subPlotNumber = subPlotNumberInput.getText().toString();
            if (subPlotNumber.equals(" ") || subPlotNumber.equals(null)){
                subPlotNumber = "";
            }
            khatianNumber = khatianNumberInput.getText().toString();
            subKhatianNumber = subKhatianNumberInput.getText().toString();
            if (subKhatianNumber.equals(" ") || subKhatianNumber.equals(null)){
                subKhatianNumber = "";
            }
            area = areaInput.getText().toString();

            // purposeCode is null until a service type has been chosen at least once and the
            // sub-category spinner has reported, so this check also blocks a form where no service
            // type was ever picked.
            if (plotNumber.isEmpty() || khatianNumber.isEmpty() || area.isEmpty() || shareAreaUnit.equals("-1") || purposeCode == null || purposeCode.equals("-1")) {
                new AlertDialog.Builder(FeeCalculation.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Error!")
                        .setMessage("Please fill and select all form")
                        .setPositiveButton("Ok", null).show();
            } else {
                progressDialog.show();
                addPlot();
            }

    }

    /**
     * Tries, in order: an existing login, a stored userId longer than five characters,
     * searchMethod "0" (the default when unset), then searchMethod "4" or "2". Each path ends by
     * hiding the dialog and giving the activity new empty label lists, discarding old ones; when
     * the gate reports no login, the middle two also open Loginpage with login_sig 12, and the
     * last sends a request whose reply SessionCallback handles. With any other searchMethod and no
     * login, nothing is done here.
     */
    public void checkLogin(){

        if (AppSettings.isLoggedIn()) {
            progressDialog.hide();
            plotLabels = new ArrayList<>();
            khatianLabels = new ArrayList<>();
            areaLabels = new ArrayList<>();
        } else if (!prefs.getString("userId", "").isEmpty() && (prefs.getString("userId", "")).length()>5){
               AppSettings.LoginGate.require(this, isLoggedIn -> {
                   if (isLoggedIn) {
                       progressDialog.hide();
                       plotLabels = new ArrayList<>();
                       khatianLabels = new ArrayList<>();
                       areaLabels = new ArrayList<>();
                   } else {
                       Intent intent = new Intent(FeeCalculation.this, Loginpage.class);
                       intent.putExtra("login_sig", 12);
                       startActivity(intent);
                       progressDialog.hide();
                       plotLabels = new ArrayList<>();
                       khatianLabels = new ArrayList<>();
                       areaLabels = new ArrayList<>();
                   }
               });
        }else if (prefs.getString("searchMethod", "0").equals("0")){
                AppSettings.LoginGate.require(this, isLoggedIn -> {
                    if (isLoggedIn) {
                        progressDialog.hide();
                        plotLabels = new ArrayList<>();
                        khatianLabels = new ArrayList<>();
                        areaLabels = new ArrayList<>();
                    } else {
                        Intent intent = new Intent(FeeCalculation.this, Loginpage.class);
                        intent.putExtra("login_sig", 12);
                        startActivity(intent);
                        progressDialog.hide();
                        plotLabels = new ArrayList<>();
                        khatianLabels = new ArrayList<>();
                        areaLabels = new ArrayList<>();
                    }
                });
        }else if (prefs.getString("searchMethod", "0").equals("4") || prefs.getString("searchMethod", "0").equals("2")){
                AppSettings.LoginGate.require(this, isLoggedIn -> {
                    if (isLoggedIn) {
                        progressDialog.hide();
                        plotLabels = new ArrayList<>();
                        khatianLabels = new ArrayList<>();
                        areaLabels = new ArrayList<>();
                    } else {
                        ServerRequester.getInstance(this).sendRequest(baseUrl, "banglarbhumi.gov.in/BanglarBhumi/putTargetMenuActionName.action", new SessionCallback(this));

                    }
                });

        }
    }

    /**
     * Sets up in a fixed order: views and intent codes first, then the progress dialog,
     * preferences and ad loading, then the decoded arrays, base URL, queue and checkLogin, and
     * last the spinners and buttons with their listeners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_calculations);
        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_white_24dp));
        }
        actionBar.setTitle("Fees Calculators");

        mouzaLabel = findViewById(R.id.mouza_label);
        khatianNumberInput = findViewById(R.id.khatian_no_input);
        subKhatianNumberInput = findViewById(R.id.out_number_input);
        plotNumberInput = findViewById(R.id.plot_no_input);
        subPlotNumberInput = findViewById(R.id.out_plot_no_input);
        serviceTypeSpinner = findViewById(R.id.service_type_spinner);
        unitSpinner = findViewById(R.id.land_area_unit);
        areaInput = findViewById(R.id.land_area_input);
        subCategorySpinner = findViewById(R.id.sub_category_spinner);
        submitButton = findViewById(R.id.submit_button);
        resetButton = findViewById(R.id.reset_button);
        resultLayout = findViewById(R.id.result_layout);


        districtCode = getIntent().getStringExtra("dist");
        blockCode = getIntent().getStringExtra("blk");
        mouzaCode = getIntent().getStringExtra("mouza");
        mouzaName = getIntent().getStringExtra("MouzaName");
        // String concatenation shows "null" when the "MouzaName" extra is absent.
        mouzaLabel.setText(""+mouzaName);

        plotList = findViewById(R.id.plot_list);
        webView = findViewById(R.id.resultWebView);
        // Scripts in the server's result HTML can run in this view.
        webView.getSettings().setJavaScriptEnabled(true);
        // The scroll target after a fee result is the web view itself.
        bottomView = webView;
        layout = findViewById(R.id.button_layout);
        scrollView = findViewById(R.id.scroolView);
        calculateButton = findViewById(R.id.calculate_button);


        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please Wait..");
        progressDialog.setCanceledOnTouchOutside(false);
        // Stays up until one of checkLogin's paths hides it.
        if (!isFinishing()) {
            progressDialog.show();
        }

        prefs = getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        adContainer = findViewById(R.id.adMobView);
        adUnitId = getString(R.string.ad_id);

        // The banner is requested only after the ads SDK reports initialization complete.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                loadAdBanner();
            }
        });

        keyNames = getResources().getStringArray(R.array.keys);
        valueNames = getResources().getStringArray(R.array.values);

        // The loop is bounded by valueNames, and values[3] is read by every request below, so these
        // arrays must be filled before any request is sent.
        for (int i=0; i<valueNames.length; i++){
            values[i]=TextCodec.decode(valueNames[i]);
            keys[i]=TextCodec.decode(keyNames[i]);

        }

        try{
            if (AppSettings.serverUrl==null || AppSettings.serverUrl.equals("null")){
                baseUrl = "https://";
            }else {
                baseUrl = AppSettings.serverUrl;
            }
            requestQueue = AppSettings.getRequestQueue(this);
            checkLogin();
        }catch (Exception e){
            baseUrl = "https://";
            requestQueue = Volley.newRequestQueue(this);
            checkLogin();
        }

        // Position 1 maps to code "7" and position 2 to code "6"; the sub-category listener below
        // keys off the same positions.
        serviceTypeNames = new ArrayList<>();
        serviceTypeCodes = new ArrayList<>();
        serviceTypeNames.add("--Select--");
        serviceTypeNames.add("Mutation");
        serviceTypeNames.add("Conversation");

        serviceTypeCodes.add("-1");
        serviceTypeCodes.add("7");
        serviceTypeCodes.add("6");

        ArrayAdapter serviceSpinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, serviceTypeNames);
        serviceSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        serviceTypeSpinner.setAdapter(serviceSpinnerAdapter);

        // Unit positions 1 to 4 map to codes "1" to "4", e.g. "cottah" is sent as "3"; the
        // placeholder maps to "-1".
        unitNames = new ArrayList<>();
        unitCodes = new ArrayList<>();
        unitNames.add("---UNITS---");
        unitNames.add("sq. feet");
        unitNames.add("sq.metre");
        unitNames.add("cottah");
        unitNames.add("acre");

        unitCodes.add("-1");
        unitCodes.add("1");
        unitCodes.add("2");
        unitCodes.add("3");
        unitCodes.add("4");

        ArrayAdapter unitSpinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, unitNames);
        unitSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        unitSpinner.setAdapter(unitSpinnerAdapter);

        serviceTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Each selection but the placeholder replaces the sub-category lists. Position 0
                // leaves the lists and the sub-category spinner's adapter as they were.
                serviceType = serviceTypeCodes.get(position);
                if (position == 0) {
                    return;
                }
                subCategoryNames = new ArrayList<>();
                subCategoryCodes = new ArrayList<>();
                // Service position 1 offers seven sub-categories with codes 01 to 04, 06, 07 and
                // 09; e.g. "industry" gives purposeCode "04".
                if(position == 1){
                    subCategoryNames.add("--Select--");
                    subCategoryNames.add("agriculture");
                    subCategoryNames.add("homestead and non-agri");
                    subCategoryNames.add("waterbody");
                    subCategoryNames.add("industry");
                    subCategoryNames.add("Activities allied to Agriculture");
                    subCategoryNames.add("Commercial activity");
                    subCategoryNames.add("Non Agri Commercial Homestead");

                    subCategoryCodes.add("-1");
                    subCategoryCodes.add("01");
                    subCategoryCodes.add("02");
                    subCategoryCodes.add("03");
                    subCategoryCodes.add("04");
                    subCategoryCodes.add("06");
                    subCategoryCodes.add("07");
                    subCategoryCodes.add("09");

                    ArrayAdapter mutSpinnerAdapter = new ArrayAdapter(FeeCalculation.this, android.R.layout.simple_spinner_item, subCategoryNames);
                    mutSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    // Swapping the adapter makes the spinner report its new selection, so
                    // purposeCode is refreshed from the new code list.
                    subCategorySpinner.setAdapter(mutSpinnerAdapter);
                }else if(position == 2){
                    subCategoryNames.add("--Select--");
                    subCategoryNames.add("activities allied to agriculture");
                    subCategoryNames.add("Homestead");
                    subCategoryNames.add("Group housing");
                    subCategoryNames.add("Industrial and commercial use");
                    subCategoryNames.add("Waterbody");

                    subCategoryCodes.add("-1");
                    subCategoryCodes.add("01");
                    subCategoryCodes.add("02");
                    subCategoryCodes.add("03");
                    subCategoryCodes.add("04");
                    subCategoryCodes.add("09");

                    ArrayAdapter convSpinnerAdapter = new ArrayAdapter(FeeCalculation.this, android.R.layout.simple_spinner_item, subCategoryNames);
                    convSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    subCategorySpinner.setAdapter(convSpinnerAdapter);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });



        unitSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                shareAreaUnit = unitCodes.get(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        subCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Reads the current subCategoryCodes, which the service listener replaces before
                // setting the matching adapter, so position and list agree.
                purposeCode = subCategoryCodes.get(position);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Validation runs first and shows the dialog while addPlot's request is in flight;
                // the keyboard is then hidden.
                validateAndSubmit();
                InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
        });
        // addPlot shows this button after a successful add and checkSession hides it.
        calculateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is shown before the request is queued; calculateFees's callbacks hide
                // it.
                progressDialog.show();
                calculateFees();
            }
        });

        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only "Yes" resets, through checkSession; "No" just closes the dialog.
                new AlertDialog.Builder(FeeCalculation.this)
                        .setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle("Reset All?")
                        .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                checkSession();
                            }
                        })
                        .setNegativeButton("No", null).show();
            }
        });

        // Back closes the screen at once, with no confirmation.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    /**
     * A static helper with no state of its own; its method does nothing for a list without an
     * adapter.
     */
    public static abstract class ListViewHelper {
        // Sizes the list to the summed height of all its rows.
        public static void setListViewHeight(ListView listView) {
            Adapter listAdapter = listView.getAdapter();
            if (listAdapter == null) {
                return;
            }

            int totalHeight = 0;

            for (int i = 0; i < listAdapter.getCount(); i++) {
                // A null convertView makes the adapter build a fresh row for each position; with
                // PlotAdapter that also sets the row's delete listener and shows the result
                // section.
                View listItem = listAdapter.getView(i, null, listView);
                // Each row is measured at exactly the list's current width and with unbounded
                // height, so its text wrapping sets the height.
                listItem.measure(
                        View.MeasureSpec.makeMeasureSpec(
                                listView.getWidth(),
                                View.MeasureSpec.EXACTLY
                        ),
                        View.MeasureSpec.UNSPECIFIED
                );

                totalHeight += listItem.getMeasuredHeight();
            }

            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // One divider fits between each pair of rows, e.g. three rows of 120 px with 2 px
            // dividers give 360 + 2 × 2 = 364; Math.max keeps an empty list at 0 rather than -2.
            params.height = totalHeight + (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
            listView.setLayoutParams(params);
            listView.requestLayout();
        }
    }

    /**
     * Holds no items of its own: getCount and getView read the enclosing activity's label lists,
     * which is why it is an inner class.
     */
    public class PlotAdapter extends ArrayAdapter {
        int layoutResId;
        private Context context;



        public PlotAdapter(Context context, int resourceId){
            super(context, resourceId);
            this.context = context;
            this.layoutResId = resourceId;
        }


        @Override
        public int getCount() {
            return plotLabels.size();
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when given one; otherwise inflates the layout passed to the
            // constructor.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(layoutResId, parent, false);
            }

            TextView plotNoView;
            TextView slnoView;
            TextView khatianNoView;
            TextView areaView;

            TextView plotDeleteButton;

            plotNoView = (TextView)convertView.findViewById(R.id.plot_no_section_text);
            slnoView = (TextView)convertView.findViewById(R.id.plot_sl_no);
            khatianNoView = (TextView)convertView.findViewById(R.id.khatian_no_section_text);
            areaView = (TextView)convertView.findViewById(R.id.land_area_input);

            plotDeleteButton = (TextView)convertView.findViewById(R.id.plot_delete_button);


            plotNoView.setText(""+plotLabels.get(position));
            khatianNoView.setText(""+khatianLabels.get(position));
            areaView.setText(""+areaLabels.get(position));
            // The serial is position + 1 with a suffix by service, e.g. position 1 under "7" reads
            // "Sl.No. 2 (Mut.)"; for other codes the label keeps the text it already had.
            if (serviceType.equals("6")){
                slnoView.setText("Sl.No. "+(position+1)+" (Conv.)");
            }else if (serviceType.equals("7")){
                slnoView.setText("Sl.No. "+(position+1)+" (Mut.)");
            }

            // Drawing any row reveals the plot section that calculateFees hides.
            resultLayout.setVisibility(View.VISIBLE);



            plotDeleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                   // position is captured per bind, so the 1-based serial matches the row as last
                   // drawn; the dialog shown after queuing still precedes the callback, since
                   // Volley delivers replies on the main thread after this handler returns.
                   deletePlot(position+1);
                   progressDialog.show();
                }
            });

            return convertView;
        }

    }
}
