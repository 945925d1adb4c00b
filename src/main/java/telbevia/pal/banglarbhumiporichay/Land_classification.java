package telbevia.pal.banglarbhumiporichay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import settings.AppSettings;
import common.ServerRequester;
import common.SessionHelper;
import common.SessionLoader;

import telbevia.pal.banglarbhumiporichay.helperclass.getDataSource;

/**
 * Shows land classification details for a district picked from a spinner. The content layout stays
 * hidden behind the progress dialog until an access check or login result reveals it.
 */
public class Land_classification extends AppCompatActivity {

    //creating the WEB VIEW object
    WebView webView;



    String dataKey,appTitle;
    AdView bannerAdView;
    FrameLayout adContainer;
    InterstitialAd interstitialAd;
    int loadState = 0;
    LinearLayout contentLayout;
    ProgressDialog progressDialog;
    FloatingActionButton printButton;

    /**
     * The loop in onCreate writes titleKeys.length entries into both arrays. R.array.titles must
     * therefore hold at most 15 items, and codeLabels at least as many as titles.
     */
    String[] sourceKeys=new String[15],sourceTitles=new String[15];

    //declaring multiple string elements
    String htmlContent,baseUrl,selectedLand;

    RequestQueue requestQueue;
    String[] codeLabels, titleKeys;



    private DatabaseHelper landDbHelper;//here, we have used the database helper class who have control for grabbing all the existing data from database
    List<DistrictEntry> landRecords;//records used to fill the spinner
    private String selectedCode;
    Spinner spinner;
    List<String> spinnerItems=new ArrayList<>(),mouzaItems=new ArrayList<>();

    //SHORTER REPRESENTATION FOR SHARED PREFERENCE TO SAVE VALUES DURING ONCREATE AND NAVIGATION, IT CAN BE USED GLOBALLY
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * Converts the screen width to dp for the adaptive banner. For example, 1080 px at density
     * 2.75 gives 392 dp.
     */
    private AdSize getBannerAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    // Helper to deliver the result of AppSettings.LoginGate.require() when the user has an own uid.
    private void handleAuthResult(boolean loginFound) {
        // When no login is found, the login page is opened, but the content is still revealed and
        // loadState set to 1 either way.
        if (!loginFound) {
            Intent loginIntent = new Intent(Land_classification.this, Loginpage.class);
            loginIntent.putExtra("login_sig",12);
            startActivity(loginIntent);
        }
        loadState = 1;
        progressDialog.hide();
        contentLayout.setVisibility(View.VISIBLE);
    }

    // Helper to deliver the result of AppSettings.LoginGate.require() during search-based auth.
    private void handleSearchAuth(boolean loginFound) {
        if (loginFound) {
            loadState = 1;
            progressDialog.hide();
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            // With no login found, the server is asked instead. LandClassificationCallback reveals
            // the content only when it answers "success".
            ServerRequester.getInstance(this).sendRequest(baseUrl, "banglarbhumi.gov.in/BanglarBhumi/putTargetMenuActionName.action", new LandClassificationCallback(this));
        }
    }

    // Helper to deliver the result of AppSettings.LoginGate.require() used in the "searchMethod 3" fallback.
    private void handleAuthFallback(boolean loginFound) {
        // Same outcome as handleAuthResult.
        if (!loginFound) {
            Intent loginIntent = new Intent(Land_classification.this, Loginpage.class);
            loginIntent.putExtra("login_sig",12);
            startActivity(loginIntent);
        }
        loadState = 1;
        progressDialog.hide();
        contentLayout.setVisibility(View.VISIBLE);
    }

    // Helper to deliver the result of AppSettings.LoginGate.require() called from onCreate.
    private void handleCheckResult(boolean loginFound) {
        // A found login reveals the content without setting loadState. Otherwise the full
        // checkAccessAndShow sequence runs.
        if (loginFound) {
            progressDialog.hide();
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            checkAccessAndShow();
        }
    }

    // Helper to deliver the result of AppSettings.LoginGate.require() in the exception-fallback path of onCreate.
    private void handleCheckFailure(boolean loginFound) {
        if (loginFound) {
            progressDialog.hide();
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            checkAccessAndShow();
        }
    }



    /**
     * adContainer is looked up here rather than in onCreate, so it is set only once the ads SDK
     * has initialized.
     */
    private void loadBannerAd() {
        adContainer = findViewById(R.id.adContainer);
        String adUnitId = getString(R.string.admob_banner_ad_unit_id_manual);


        // Create an ad view
        bannerAdView = new AdView(this);
        bannerAdView.setAdUnitId(adUnitId);

        // Remove any previous views and add the new AdView
        adContainer.removeAllViews();
        adContainer.addView(bannerAdView);

        // Get the adaptive banner size
        AdSize adSize = getBannerAdSize();
        bannerAdView.setAdSize(adSize);

        // Create an ad request
        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad
        bannerAdView.loadAd(adRequest);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Ad code for Navigate up
        if (interstitialAd != null) {
            // The ad's dismiss callback finishes the activity. If showing fails, the field is only
            // cleared, so the next up or back press finishes directly.
            interstitialAd.show(Land_classification.this);
        } else {
            finish();
        }
        return true;// support navigate up ends here.
    }


    //this method is for fetching the land classification details of the selected district
    public void fetchLandDetails(final String districtCode) {

        //creating the string request for bringing the land classification details from the server
        StringRequest stringRequest =
                //using string request for this methods communication with the server
                new StringRequest(Request.Method.POST, baseUrl + "banglarbhumi.gov.in/BanglarBhumi/LandClassDetailsAction_LandInfo.action", new Response.Listener<String>() {
                    //defining the listener for responding from the server side


                    @Override
                    public void onResponse(String response) {
                        //this message might show a html formatted string which can be viewed inside a web view


                        parseResponse(response);//the response is being parsed here

                    }

                    //the message or response from the server is being parsed below to extract the land classification details

                    public void parseResponse(String response) {
                        try {

                            // selectedLand is the full spinner text, code included. For example,
                            // the header shows "[12]Name", not just "Name".
                            htmlContent = "<html><head><style type='text/css'> html{border: solid; padding:2px}" +
                                    "</style></head><body width='100%' border='2px' color='black'><center><hr style='height:2px;border-width:0;color:gray;background-color:black'>" +
                                    "<table border='2px' width='90%'><tr><td><center>জেলাঃ <b>" + selectedLand + "</b></center></td></tr></table><br>";


                            //parsing the json response coming from the server
                            JSONObject result = new JSONObject(response);


                            // getString throws if "msgShow" is absent. That sends control to the
                            // catch block, which clears the session and closes the screen.
                            String msg = result.getString("msgShow");



                            //we are now loading the description html from the server inside the web view
                            webView.loadDataWithBaseURL(null, htmlContent + "<center>" + msg + "</center></body></html>", "text/html", "UTF-8", null);
                        }
                        catch (Exception e) {

                            // Any parse failure clears the stored session before finishing, so the
                            // next visit starts without it.
                            AppSettings.resetSession();

                            Toast.makeText(Land_classification.this, "Please try again..!!", Toast.LENGTH_SHORT).show();
                            finish();
                        }


                        // Also runs after the catch path, so the dialog is hidden even when the
                        // activity is finishing.
                        progressDialog.hide();

                    }

                }, new Response.ErrorListener() {
                    //in this method the response to the client side when there is no response from server  is defined
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        // UI work is skipped once the activity is finishing.
                        if (!isFinishing()) {
                            progressDialog.hide();
                            Toast.makeText(Land_classification.this, Html.fromHtml("<font color='#e8000d' ><b>" + "Server Error..! Try Later." + "</b></font>"), Toast.LENGTH_LONG).show();
                        }
                    }
                }
        ){
            //decoding the response body with the charset given in the response headers
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String parsed;
                Map<String, String> responseHeaders = response.headers;
                try {
                    // Volley's parseCharset reads the charset from Content-Type and falls back to
                    // ISO-8859-1 when none is given.
                    parsed = new String(response.data, HttpHeaderParser.parseCharset(responseHeaders));
                } catch (UnsupportedEncodingException e) {
                    parsed = null;
                    e.printStackTrace();
                }
                return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                // The body content type comes from the looked-up sourceTitles table at index 3.
                // The loop in onCreate must have filled that slot.
                return sourceTitles[3];
            }

            //defining the headers sent with the request to the server
            @Override
            public Map<String, String> getHeaders() {
                Map<String, String> params = new HashMap<>();


                // Session values are added as request headers by AppSettings.
                return AppSettings.addHeaders(params, Land_classification.this);
            }

            //defining the form parameters sent with the request to the server
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();

                params.put("lstDistrictCode1", districtCode);

                params.put("ajax","true");



                return params;
            }


            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };

        // 10 s timeout with one retry. With the default backoff multiplier of 1, the retry waits
        // 20 s, so an error is reported after about 30 s at worst.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                10000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //defining the timeout and retry for this call to the server if there is not response from server
        requestQueue.add(stringRequest);//requesting request queue for executing this  stringRequest.


    } //submit to server method ends here.


    //defining method which will help print the content
    public void printWebView(WebView webView) {

        // Prints whatever the WebView currently holds, including an empty page if no district was
        // chosen yet. The millisecond timestamp keeps job file names distinct.
        progressDialog.hide();
        PrintManager printManager = (PrintManager) getSystemService(Context.PRINT_SERVICE);//creating the print manager object

        PrintDocumentAdapter printAdapter;//defining print document adapter for printing the content from web view

        printAdapter = webView.createPrintDocumentAdapter(System.currentTimeMillis() + ".pdf");

        PrintAttributes.Builder builder = new PrintAttributes.Builder();//creating the print attribute builder class

        builder.setMediaSize(PrintAttributes.MediaSize.ISO_A4);//media size set as A4 paper

        builder.setMinMargins(PrintAttributes.Margins.NO_MARGINS);//minimum margins set

        printManager.print("Job_Name",printAdapter,builder.build());//executed the print


    }//print method ends here.

    /**
     * Checks run in a fixed order and the first match returns: blocked, then userId longer than
     * 5, then searchMethod "4"/"2", then "1", then "3". Reordering changes which path a user
     * takes.
     */
    public void checkAccessAndShow() {
        if (AppSettings.isBlocked()) {
            loadState = 1;
            progressDialog.hide();
            contentLayout.setVisibility(View.VISIBLE);
            return;
        }

        if (!prefs.getString("userId", "").isEmpty() && prefs.getString("userId", "").length()>5) {
            AppSettings.LoginGate.require(this, found -> handleAuthResult(found));
            return;
        }

        if (prefs.getString("searchMethod","0").equals("4") || prefs.getString("searchMethod","0").equals("2")) {
            AppSettings.LoginGate.require(this, found -> handleSearchAuth(found));
            return;
        }

        if (prefs.getString("searchMethod","0").equals("1")) {
            // searchMethod "1" uses a cached session or fetches one. On failure only a toast
            // appears, so the dialog stays up and the content stays hidden.
            if (AppSettings.getSession() != null) {
                loadState = 1;
                progressDialog.hide();
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                AppSettings.fetchSession(new SessionLoader.LoadCallback() {
                    @Override
                    public void onSuccess(String sessionKey) {
                        // For method "1", a null key still reveals the content. Method "3" below
                        // treats a null key as an error instead.
                        if (sessionKey != null) {
                            AppSettings.saveSession(sessionKey);
                        }
                        loadState = 1;
                        progressDialog.hide();
                        contentLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Exception error) {
                        Toast.makeText(Land_classification.this, Html.fromHtml("<font color='#e8000d' ><b>" + "Server Error..! Try Later." + "</b></font>"), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return;
        }

        if (prefs.getString("searchMethod","0").equals("3")) {
            if (AppSettings.getSession() != null) {
                loadState = 1;
                progressDialog.hide();
                contentLayout.setVisibility(View.VISIBLE);
            } else {
                // Method "3" obtains the session through SessionHelper using the source from
                // getDataSource rather than AppSettings.fetchSession.
                SessionHelper.check(Land_classification.this, getDataSource.getInstance().getSource(), new SessionHelper.SessionCallback() {
                    @Override
                    public void onSuccess(String sessionKey) {
                        if (sessionKey != null) {
                            AppSettings.saveSession(sessionKey);
                            loadState = 1;
                            progressDialog.hide();
                            contentLayout.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(Land_classification.this, Html.fromHtml("<font color='#e8000d' ><b>" + "Server Error..! Try Later." + "</b></font>"), Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public void onError(String error) {
                        Toast.makeText(Land_classification.this, Html.fromHtml("<font color='#e8000d' ><b>" + "Server Error..! Try Later." + "</b></font>"), Toast.LENGTH_LONG).show();
                    }
                });
            }
            return;
        }

        if (prefs.getString("searchMethod","0").equals("3")) {
            AppSettings.LoginGate.require(this, found -> handleAuthFallback(found));
        }
    }

    public void loadInterstitialAd() {
        String adUnitId = getString(R.string.admob_interstitial_ad_unit_id_manual);
        AdRequest adRequest = new AdRequest.Builder().build();

        InterstitialAd.load(this, adUnitId, adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd ad) {
                interstitialAd = ad;
                // Set a callback for when the ad is dismissed
                interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        // Cleared before finish so a used ad is never shown twice.
                        interstitialAd = null;
                        // Ad is closed, now safely finish the activity.
                        finish();
                    }

                    @Override
                    public void onAdFailedToShowFullScreenContent(AdError adError) {
                        interstitialAd = null;
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // Leaving the field null makes back and up finish directly.
                interstitialAd = null;
                // Don't call finish() here, as the ad might not be showing.
            }
        });
    }




    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);//starting of super and instance state.
        setContentView(R.layout.activity_land_classification);


        // codeLabels and titleKeys are paired by index in the lookup loop below.
        codeLabels=getResources().getStringArray(R.array.codeLabels);
        titleKeys=getResources().getStringArray(R.array.titles);


        //FINDING OUT THE CONTENT LAYOUT THROUGH WHICH ALL COVER INFORMATION CAN BE ROUTED
        contentLayout= (LinearLayout) findViewById(R.id.contentLayout);

        //using the progress dialog for wait till the server responds
        progressDialog = new ProgressDialog(Land_classification.this);
        progressDialog.setMessage("Please Wait..");//setting up the message for the progress bar
        // Stays up until one of the access paths hides it.
        progressDialog.show();


        dataKey=getString(R.string.u1);


        //getting  login status from shared preference
        prefs = getSharedPreferences("v_choice", MODE_PRIVATE);
        prefsEditor = prefs.edit();//using prefs editor to save shared preference

        // Identify the floating action button which when clicked will print the page
        printButton = (FloatingActionButton) findViewById(R.id.fab);

        //print button onclick listner starts here
        printButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                printWebView(webView); // defined this printWebView method for main print process.
            }
        });
        //print button onclick listner ends here here

        //THIS SECTION IS FOR THE ACTION BAR
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null)
        {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setHomeAsUpIndicator(ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_black_24dp));
        }


        // Initialize the Mobile Ads SDK
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                // SDK initialization complete
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                // Now load the ad view.
                loadBannerAd();


                // Now load the interstitial ad
                loadInterstitialAd();
            }
        });




        for (int r = 0; r < titleKeys.length; r += 1) {
            sourceKeys[r] = TextCodec.decode(titleKeys[r]);
            sourceTitles[r] = TextCodec.decode(codeLabels[r]);
        }
        appTitle=getString(R.string.title);


        //setting up the server host and the request queue.
        try {

            if (AppSettings.serverUrl == null || AppSettings.serverUrl.equals("null")) {
                baseUrl = "https://";
            } else {
                baseUrl = AppSettings.serverUrl;
            }

            requestQueue = AppSettings.getRequestQueue(this);

            // RequestQueue initialized

            AppSettings.LoginGate.require(this, found -> handleCheckResult(found));



        } catch (Exception e) {

            // Any failure while setting the host or queue falls back to the direct host and a
            // private queue, and still runs the login check.
            baseUrl = "https://";

            requestQueue = Volley.newRequestQueue(this);

            AppSettings.LoginGate.require(this, found -> handleCheckFailure(found));
        }





        //finding the webview in the layout
        webView = (WebView) findViewById(R.id.webView);
        //Initializing the web view with some parameters
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);

        //setting the web view with parameters
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setBuiltInZoomControls(true);


        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);

        // render the web page with high priority.
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);

        //assigning the webview client and defining the command when the page is completely rendered
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageFinished(WebView view, String url) {

                // Hidden once the fetched fragment has rendered.
                progressDialog.hide();
                printButton.show();

            }
        });





        // setting up the spinner

        spinner=(Spinner) findViewById(R.id.spinnerID);
        // Placeholder at position 0. The selection listener ignores position 0, so it never sends
        // a request.
        spinnerItems.add("-----"+"জেলা"+"-----");

        landDbHelper = new DatabaseHelper(this);


        //getting the code and name records from landDbHelper

        landRecords = landDbHelper.getDistricts();

        Intent intent = getIntent();


        /*This adds the records from the database to the spinner list.*/

        if (landRecords.size() > 0) { // check of the number of records present in database
            for (int i = 0; i < landRecords.size(); i++) // for loop helps checking from 0. one thing to keep in mind, when a list is created, it starts from 0 count,
            {
                // the record is separated by brackets, thats why these are in the string format.
                mouzaItems=spinnerItems;
                // Items take the form "[code]name", which the selection listener parses back into
                // the code.
                mouzaItems.add("[" + landRecords.get(i).getDistrictCode() + "]" + landRecords.get(i).getDistrictName());//code name are separated
            }


        }

        // list instant created for temporary storage by arraylist form.
        ArrayAdapter<String> spinnerArrayAdapter=new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinnerItems);
        spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView parent, View view, int position, long id) {
                if (position != 0)
                {
                    selectedLand = (String) spinner.getSelectedItem();
                    progressDialog.show();
                    // For example, "[12]Name" splits on "]" into "[12", and substring(1) gives
                    // "12". A code containing "]" would be cut short.
                    selectedCode = String.valueOf(spinner.getSelectedItem()).split("]")[0].substring(1);
                    fetchLandDetails(selectedCode);
                }

            }

            @Override
            public void onNothingSelected(AdapterView parent) {
            }

        });








        // Use the new dispatcher and lifecycle-aware callback
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Ad code for Navigate up
                if (interstitialAd != null) {
                    interstitialAd.show(Land_classification.this);
                } else {
                    // Ad wasn't ready, finish the activity.
                    finish();
                }

            }
        };

        // Add the callback to the activity's onBackPressedDispatcher.
        getOnBackPressedDispatcher().addCallback(this, callback);


    }
}
