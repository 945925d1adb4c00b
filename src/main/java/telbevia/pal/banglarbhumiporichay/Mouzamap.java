/*
 * Displays either a whole mouza map (mouza_sig 0) or a single plot map (mouza_sig 1) in a WebView,
 * and lets the user search the map text and save the map as a PDF. onCreate reads the intent
 * extras and loads a page. MapWebViewClient.onPageFinished then moves loadState from 1 to 2 to 3:
 * it runs the page's map script, loadMouzaSvg or loadPlotSvg copies the svgDiv markup, and the
 * WebView is reloaded with headerHtml around that markup, which is also kept in currentHtml.
 * Saving downloads a cover fragment from Firebase Storage, joins it with currentHtml in a hidden
 * WebView and prints that to a file through PdfPrinter. A SharedPreferences flag limits the search
 * tip to one showing per visit.
 */
package telbevia.pal.banglarbhumiporichay;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.print.PrintAttributes;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.storage.FileDownloadTask;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.CookieHandler;
import java.net.CookieManager;

import settings.AppSettings;
import pdf.print.PdfPrinter;

public class Mouzamap extends AppCompatActivity {
    /**
     * Map inputs from the intent; in plot mode they are passed, escaped, as the three arguments of
     * the page's plotMap2 function.
     */
    String mapData, mapPlotCls, plotSerial;
    /**
     * headerHtml is built in onCreate with the three names HTML-escaped; plotmapHeader comes from
     * the intent and is inserted into the page unchanged.
     */
    String distName, blockName, mouzaName, plotmapHeader, plotNo, sheetNo, headerHtml;
    ProgressDialog progressDialog;
    /**
     * 0 selects the whole mouza map and 1 the plot map; it sets the page loaded, the load steps,
     * the print paper size and the file name pattern.
     */
    int mouzaSig;
    EditText searchBox;
    RelativeLayout mapContainer, mapLayout;
    String baseUrl, userId, userKey;
    Button searchButton;
    WebView webView;
    /**
     * Load progress: 0 before any load, 1 once the first page is requested, 2 after the map script
     * has run, 3 once the rebuilt page has finished and the map is shown.
     */
    int loadState = 0;
    ProgressBar progressBar;
    AdView adView;
    /**
     * currentHtml holds the last map markup without its closing tags, for use when printing;
     * loadHtmlForPrint appends the rest.
     */
    String currentHtml, adUnitId;
    FrameLayout adContainer;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    FloatingActionButton saveFab;

    /**
     * Drives the load sequence; every finished page hides the progress bar, then the action
     * depends on loadState.
     */
    public class MapWebViewClient extends WebViewClient{
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
            // State 2 means the page just finished is the rebuilt map from loadMouzaSvg or
            // loadPlotSvg, so it is revealed and further finishes do nothing.
            if(loadState == 2){
                progressBar.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);
                saveFab.show();
                loadState = 3;

            }
            if(loadState ==1){
                // The mouza map script gets 2 seconds to draw into svgDiv before loadMouzaSvg
                // reads it.
                if (mouzaSig == 0) {
                    webView.loadUrl("javascript:plotMap();");
                    new CountDownTimer(2000, 2000) {
                        @Override
                        public void onTick(long l) {}

                        @Override
                        public void onFinish() {
                            loadMouzaSvg();
                        }
                    }.start();
                } else {
                    // Each argument goes through escapeJs so that a quote or a line break in the
                    // data cannot end the JavaScript string literal early.
                    webView.loadUrl("javascript:plotMap2('" + escapeJs(mapData) + "','" + escapeJs(mapPlotCls) + "','" + escapeJs(plotSerial) + "');");
                    loadPlotSvg();
                    loadState = 2;
                }
                // Set in both branches so that the next onPageFinished, caused by the rebuilt
                // page, takes the state 2 branch.
                loadState = 2;
            }
        }
    }
/**
 * Exposed to the remote mouza page as "Android"; both methods return static AppSettings strings to
 * the page script.
 */
public class JsBridge {
    Context context;
    JsBridge(Context context) {
        this.context = context;
    }
    @JavascriptInterface
    public String getMaplayout() {
        return AppSettings.mapLayoutData;
    }

    @JavascriptInterface
    public String getRemarks() {
        return AppSettings.remarks;
    }
}

    /**
     * Writes the rendered view to filesDir/saveddocuments/<fileName>.pdf: A4 at 600 dpi for a plot
     * map, A0 at 1000 dpi for a mouza map, both without margins.
     */
    final void printPage(WebView view, String fileName) {
        String jobName = getString(R.string.app_name) + " Document";
        PrintAttributes.Builder builder = null;
        if (mouzaSig == 1) {
            builder = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A4).setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600)).setMinMargins(PrintAttributes.Margins.NO_MARGINS);
        } else {
            builder = new PrintAttributes.Builder().setMediaSize(PrintAttributes.MediaSize.ISO_A0).setResolution(new PrintAttributes.Resolution("pdf", "pdf", 1000, 1000)).setMinMargins(PrintAttributes.Margins.NO_MARGINS);
        }
        PrintAttributes printAttributes = builder.build();
        File file = new File(getFilesDir(), "saveddocuments/" + fileName + ".pdf");
        PdfPrinter printer = new PdfPrinter(printAttributes);
        // The print adapter comes from the WebView passed in, so that view must already have
        // finished loading.
        printer.print(view.createPrintDocumentAdapter(jobName), file.getParentFile(), file.getName(), new PdfPrinter.Callback() {
            @Override
            public void onSuccess(String path) {
                progressDialog.dismiss();
                // The hidden WebView is destroyed on success and on failure, as nothing else uses
                // it after printing.
                view.destroy();
                Intent i = new Intent(getApplicationContext(), SavedDocuments.class);
                // call_from 10 tells SavedDocuments how it was opened.
                i.putExtra("call_from", 10);
                startActivity(i);
                Toast.makeText(Mouzamap.this, "File Saved.", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
                view.destroy();
                saveFab.show();
            }
        });
    }


    /**
     * Gives the banner the screen width in dp; for example, 1080 px at density 2.75 gives an
     * adWidth of 392.
     */
    private AdSize createAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        int adWidth = (int) (widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * The downloaded cover file is read and then deleted. Its text goes in front of currentHtml,
     * and the result is loaded into an unattached, GONE WebView whose finish starts printPage. The
     * taskSnapshot argument is not read.
     */
    private void loadHtmlForPrint(File localFile, String fileName, FileDownloadTask.TaskSnapshot taskSnapshot) {

        String fileContent = readFileText(localFile);
        localFile.delete();
        // The appended </div> closes one of the div elements that currentHtml leaves open.
        String htmlDocument = "<html>"
                + "<body>"
                + fileContent
                + currentHtml + "</div>"
                + "</body>"
                + "</html>";
        WebView webView2 = new WebView(this);
        webView2.getSettings().setJavaScriptEnabled(true);
        webView2.setVisibility(View.GONE);
        // Print the off-screen page once its content has been rendered
        webView2.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                printPage(webView2, fileName);
            }
        });
        webView2.loadDataWithBaseURL(null, htmlDocument, "text/html", "UTF-8", null);
    }

    /**
     * Undoes the save UI: the progress dialog is hidden and the save button shown again, so the
     * user can retry.
     */
    private void onSaveFailed(Exception exception) {
        Toast.makeText(this, "Failed to Save file", Toast.LENGTH_SHORT).show();
        progressDialog.hide();
        saveFab.show();
        Log.e("printerror", exception.toString());
    }

    /**
     * Existing children of the container are removed first, so each call leaves exactly one banner
     * in it.
     */
    private void loadBannerAd() {
        adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        AdSize adSize = createAdSize();
        adView.setAdSize(adSize);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }


    private static String escapeJs(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
                case '\\': sb.append("\\\\"); break;
                case '\'': sb.append("\\'"); break;
                case '"': sb.append("\\\""); break;
                case '\n': sb.append("\\n"); break;
                case '\r': sb.append("\\r"); break;
                case '<': sb.append("\\u003C"); break;
                case '>': sb.append("\\u003E"); break;
                case '\u2028': sb.append("\\u2028"); break;
                case '\u2029': sb.append("\\u2029"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Encodes the HTML special characters for the header; a null name is shown as the word null.
     */
    private static String escapeHtml(String value) {
        return value == null ? "null" : TextUtils.htmlEncode(value);
    }

    /**
     * Lines are joined without line breaks. On an IOException the stack trace is printed and
     * whatever was read before the error is returned.
     */
    private String readFileText(File file) {
        StringBuilder text = new StringBuilder();
        try (BufferedReader br = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return text.toString();
    }

    /**
     * Resets the tip flag like back and onDestroy, then closes the screen.
     */
    @Override
    public boolean onSupportNavigateUp(){
        prefsEditor.putInt("mouzamap_zoom_sig",0);
        prefsEditor.apply();
        finish();
        return true;
    }


    /**
     * Reads the svgDiv markup that plotMap2 drew, cleans it up, and after 200 ms reloads the
     * WebView with the header, plotmapHeader and the markup. The reload fires onPageFinished again
     * with loadState 2, which reveals the map.
     */
    public void loadPlotSvg() {
        webView.evaluateJavascript("document.getElementById('svgDiv').innerHTML;", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String result) {

                // Unescape the JSON-encoded innerHTML returned by evaluateJavascript
                // evaluateJavascript hands back the innerHTML as a JSON string literal. Each
                // replaceFirst acts on the first match anywhere in the text, so these steps depend
                // on the leading characters of that literal.
                String mouzaMap = result.replaceAll("\\\\", "");
                String v1 = mouzaMap.replaceAll("u003C", "<");
                String v2 = v1.replaceAll("\"", "'");
                // All double quotes are now single quotes, so this removes the opening quote of
                // the literal.
                String v3 = v2.replaceFirst("'", "");
                String v4 = v3.replaceFirst("n", "");
                // Removes the first occurrence of the text null, such as a null result from the
                // script.
                String v5 = v4.replaceFirst("null", "");
                new CountDownTimer(200, 200) {
                    @Override
                    public void onTick(long l) {
                    }

                    @Override
                    public void onFinish() {
                        String s1 = "<div id='map' style='height:60%;'>" + v5.replaceFirst("n", "");
                        webView.loadDataWithBaseURL(null, headerHtml + plotmapHeader + s1 + "</div></center></body></html>", "text/html", "UTF-8", null);
                        // The same markup as the displayed page, minus the closing tags, is kept
                        // for printing.
                        currentHtml = headerHtml + plotmapHeader + "<div id='map' style='height:60%;'>" + v5.replaceFirst("n", "");
                    }
                }.start();

            }
        });

    }

    /**
     * Like loadPlotSvg, but for the mouza map: no null step, a centred layout and a fixed Bengali
     * disclaimer. It also makes the map container visible, since only this path shows it.
     */
    public void loadMouzaSvg() {
        webView.evaluateJavascript("document.getElementById('svgDiv').innerHTML;", new ValueCallback<String>() {

            @Override
            public void onReceiveValue(String result) {

                // Unescape the JSON-encoded innerHTML returned by evaluateJavascript
                String mouzaMap = result.replaceAll("\\\\", "");
                String v1 = mouzaMap.replaceAll("u003C", "<");
                String v2 = v1.replaceAll("\"", "'");
                String v3 = v2.replaceFirst("'", "");
                String v4 = v3.replaceFirst("n", "");


                // CountDownTimer calls onTick at the start and then roughly every 500 ms, so the
                // page is rebuilt during the second. onFinish reveals the views once that time has
                // passed.
                new CountDownTimer(1000, 500) {
                    @Override
                    public void onTick(long l) {
                        webView.loadDataWithBaseURL(null, headerHtml + "<br><br><center>" + v4.replaceFirst("n", "") + "</center><br><br><br><br>বিঃদ্রঃ - এই ম্যাপে কিছু দাগ নং নাও থাকতে পারে। এটি শুধুমাত্র আপনার মৌজার সাধারণ ধারনা দেওয়ার জন্য দেওয়া হয়েছে। এটি কোন সরকার স্বীকৃত ম্যাপ নয়। সরকার স্বীকৃত ম্যাপের জন্য আপনারা আপনার নিকটবর্তী জমি-জায়গা সংক্রান্ত বিষয়ক সরকারী অফিসে যোগাযোগ করুন। এই ম্যাপে কিছু ভুল-ত্রুটি থাকতে পারে। তাই এই ম্যাপ ব্যবহার করার আগে সরকারী স্বীকৃত ম্যাপের সাথে মিলিয়ে দেখে নেবেন। </center></body></html>", "text/html", "UTF-8", null);
                        // The print copy differs from the displayed page: it has fewer line breaks
                        // and no closing tags.
                        currentHtml = headerHtml + "<center>" + v4.replaceFirst("n", "") + "</center><br>বিঃদ্রঃ - এই ম্যাপে কিছু দাগ নং নাও থাকতে পারে। এটি শুধুমাত্র আপনার মৌজার সাধারণ ধারনা দেওয়ার জন্য দেওয়া হয়েছে। এটি কোন সরকার স্বীকৃত ম্যাপ নয়। সরকার স্বীকৃত ম্যাপের জন্য আপনারা আপনার নিকটবর্তী জমি-জায়গা সংক্রান্ত বিষয়ক সরকারী অফিসে যোগাযোগ করুন। এই ম্যাপে কিছু ভুল-ত্রুটি থাকতে পারে। তাই এই ম্যাপ ব্যবহার করার আগে সরকারী স্বীকৃত ম্যাপের সাথে মিলিয়ে দেখে নেবেন।";
                    }
                    // Showing the WebView here does not rely on the state 2 branch of
                    // onPageFinished.
                    @Override
                    public void onFinish() {
                        saveFab.show();
                        webView.setVisibility(View.VISIBLE);
                        mapContainer.setVisibility(View.VISIBLE);

                        progressDialog.hide();
                    }
                }.start();

            }
        });

    }

    /**
     * Downloads cover_page/covermouza.txt from Firebase Storage into a temp file. On success the
     * print chain starts; on failure the temp file is deleted and onSaveFailed restores the UI.
     */
    public void saveAsPdf(String fileName) {
        String remoteFileName = "covermouza.txt";
        StorageReference coverRf = FirebaseStorage.getInstance().getReference("cover_page").child(remoteFileName);
        try {
            File cftxf = File.createTempFile("cover", ".txt");
            coverRf.getFile(cftxf).addOnSuccessListener(taskSnapshot -> {
                loadHtmlForPrint(cftxf, fileName, taskSnapshot);
            })
                    .addOnFailureListener(exception -> {
                        cftxf.delete();
                        onSaveFailed(exception);
                    });
        } catch (IOException e) {
            Log.e("printerror", e.toString());
            progressDialog.hide();
            // If the temp file cannot be created, the error is logged and the dialog hidden, and
            // then the error is thrown again unchecked.
            throw new RuntimeException(e);
        }
    }


    /**
     * Null or empty input does nothing; otherwise every match is highlighted and the count is
     * shown in a toast.
     */
    public void findText(String value){
        if(value!=null) {
            if (!value.equals("")) {
                // findAll searches synchronously and returns the number of matches; for example,
                // "12" appearing three times shows "Found 3 results !".
                int i = webView.findAll(value);
                Toast.makeText(getApplicationContext(),"Found "+i+" results !", Toast.LENGTH_SHORT).show();
                try {
                    // setFindIsUp is looked up by reflection so the matches stay highlighted; if
                    // the method is missing or the call fails, the search result still stands.
                    Method m = WebView.class.getMethod("setFindIsUp", Boolean.TYPE);
                    m.invoke(webView, true); 
                }
                catch (Throwable ignored) {
                }
            }
        }
    }

    /**
     * Reads the map extras, wires the UI, configures the WebView and loads the first page. The
     * final load sets loadState to 1, which starts the sequence in MapWebViewClient.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mouzamap);
        Context context = getApplicationContext();
        // The v_choice preferences hold mouzamap_zoom_sig, which records whether the search tip
        // has been shown on this visit.
        prefs = context.getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        webView = (WebView) findViewById(R.id.map);
        progressBar = (ProgressBar) findViewById(R.id.bar);
        saveFab = (FloatingActionButton) findViewById(R.id.save_fab);
        mapLayout = (RelativeLayout) findViewById(R.id.map_layout);
        distName = getIntent().getStringExtra("dist_name");
        blockName = getIntent().getStringExtra("blk_name");
        mouzaName = getIntent().getStringExtra("mouja_name");
        // A missing extra defaults to 0, the whole mouza map.
        mouzaSig = getIntent().getIntExtra("mouza_sig", 0);
        mapData = getIntent().getStringExtra("map_data");
        mapPlotCls = getIntent().getStringExtra("map_plot_cls");
        plotSerial = getIntent().getStringExtra("ptsr");
        plotNo = getIntent().getStringExtra("plot_no");
        plotmapHeader = getIntent().getStringExtra("plotmap_header");
        sheetNo = getIntent().getStringExtra("sheetNo");
        ActionBar toolbar = getSupportActionBar();
        if (toolbar != null) {
            toolbar.setDisplayHomeAsUpEnabled(true);
            toolbar.setDisplayShowHomeEnabled(true);
            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.baseline_arrow_back_24);
            toolbar.setHomeAsUpIndicator(upArrow);
        }

        // In plot mode the map_layout view and the WebView start hidden; nothing in the plot path
        // makes map_layout visible again.
        if (mouzaSig == 1) {
            mapLayout.setVisibility(View.GONE);
            webView.setVisibility(View.INVISIBLE);
        }
        searchBox = findViewById(R.id.search_box);
        searchButton = findViewById(R.id.search_button);
        // Refers to the same map_layout view as mapLayout.
        mapContainer = findViewById(R.id.map_layout);

        // The dialog cannot be closed by an outside touch; it is hidden when the load, or the
        // save, ends.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Map Loading...Please wait for Little More");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();


        // The header opens a content-page div and a centred table with district, block and mouza.
        // The div is left open so that later markup sits inside it.
        headerHtml = "<div class='content-page' style='justify-content:center; align-items:center;'><table border='2px' width='90%'><tr><td><center>"
                + "জেলাঃ <b>" + escapeHtml(distName) + "</b><br>" +
                "ব্লকঃ <b>" + escapeHtml(blockName) + "</b><br>"
                + "মৌজাঃ <b>" + escapeHtml(mouzaName) + "</b></center></td></tr></table><br>";

        try {
            if (AppSettings.serverUrl != null && !AppSettings.serverUrl.equals("null")) {
                baseUrl = AppSettings.serverUrl;
            } else {
                baseUrl = "https://";
            }
        } catch (Exception e) {
            baseUrl = "https://";
        }

        adContainer = findViewById(R.id.adContainer);
        adUnitId = getString(R.string.adaptive_banner_ad_unit_id);
        // The banner is loaded only after the ads SDK reports that it has initialised.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                initializationStatus.getAdapterStatusMap();
                loadBannerAd();
            }
        });

        saveFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String fileName;
                if (mouzaSig == 0) {
                    // Each name must contain "]", and the text after the first one is used; for
                    // example, "[07]Alpha" gives Alpha. A name without "]" throws
                    // ArrayIndexOutOfBoundsException here.
                    fileName = distName.split("]")[1] + "_" + blockName.split("]")[1] + "_" + mouzaName.split("]")[1] + "_mouzamapSheetNo "+sheetNo;
                } else {
                    fileName = distName.split("]")[1] + "_" + blockName.split("]")[1] + "_" + mouzaName.split("]")[1] + "_PlotMap: " + plotNo;

                }
                progressDialog.setMessage("Please wait..");
                progressDialog.show();
                // The button is hidden while saving; a failure shows it again through onSaveFailed
                // or printPage.
                saveFab.hide();
                saveAsPdf(fileName);
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String searchValue = searchBox.getText().toString();

                // An empty search box shows an inline error instead of searching.
                if (searchValue.isEmpty() || searchValue.equals("") || searchValue.equals(null)) {
                    searchBox.setError("Please Enter Value");
                } else {
                    findText(searchValue);
                }
            }
        });
        // The tip shows on the first touch, which stores mouzamap_zoom_sig = 1 as it shows it.
        // Returning false lets the touch still reach the EditText.
        searchBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A value of 0 means the tip has not been shown since the last reset.
                int it = prefs.getInt("mouzamap_zoom_sig",0);
                if (it == 0) {
                    AlertDialog.Builder mapInsDilog = new AlertDialog.Builder(Mouzamap.this);
                    mapInsDilog.setTitle("Tips!");
                    mapInsDilog.setMessage("দাগ নং সার্চ করার সময় প্রথমে ম্যাপটি Full Zoom করুন তারপর সার্চ করুন।");
                    mapInsDilog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                            searchBox.requestFocus();
                            prefsEditor.putInt("mouzamap_zoom_sig",1);
                            prefsEditor.apply();
                        }
                    });
                    mapInsDilog.setCancelable(false);
                    // The dialog is shown only while the activity is still running, as showing it
                    // after finish would fail.
                    if(!isFinishing()){
                        prefsEditor.putInt("mouzamap_zoom_sig",1);
                        prefsEditor.apply();
                        mapInsDilog.show();
                    }
                }

                return false;
            }
        });


        // Installs a process-wide default cookie store for java.net connections.
        CookieHandler.setDefault(new CookieManager());
        webView.setVisibility(View.INVISIBLE);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.setWebViewClient(new MapWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        if (mouzaSig == 0) {
            // getScaleX is 1.0 by default, so the initial scale becomes 10, that is 10 percent,
            // and the wide mouza map starts zoomed out.
            webView.setInitialScale((int) (webView.getScaleX() * 10));
            webView.getSettings().setLoadWithOverviewMode(true);
            webView.getSettings().setUseWideViewPort(true);
        }
        // The user id and key are copied only when both are set; otherwise they stay null.
        if (AppSettings.getUserId() != null && AppSettings.getUserKey() != null) {
            userId = AppSettings.getUserId();
            userKey = AppSettings.getUserKey();
        }
        // Only the remote mouza page gets the bridge. The plot path loads a bundled asset and
        // hides the dialog at once, since its map needs no download.
        if (mouzaSig == 0) {
            webView.addJavascriptInterface(new JsBridge(this), "Android");
            webView.loadUrl("https://firebasestorage.googleapis.com/v0/b/sample-project.example/o/mouza%20map%2025.11.2022.html?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        } else {
            webView.loadUrl("file:///android_asset/index.html");
            progressDialog.hide();
        }
        // onPageFinished runs later on the main thread, so this value is set before the first
        // callback sees it.
        loadState = 1;

    // Back resets the tip flag and finishes, the same as the up button.
    OnBackPressedCallback callback = new OnBackPressedCallback(true) {

        @Override
            public void handleOnBackPressed() {
                prefsEditor.putInt("mouzamap_zoom_sig",0);
                prefsEditor.apply();
                finish();
            }

        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }
    /**
     * Resetting the flag here, on back and in onSupportNavigateUp() makes the tip appear again on the next visit.
     */
    @Override
    protected void onDestroy() {
        prefsEditor.putInt("mouzamap_zoom_sig",0);
        prefsEditor.apply();
        // Dismisses the dialog, which may still be showing from a load or a save, before the
        // activity is destroyed.
        progressDialog.dismiss();
        super.onDestroy();
    }
}
