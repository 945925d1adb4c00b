/*
 * Looks up land records for the district, block and mouza in the launching intent, by khatian or
 * plot number, and shows the returned HTML fragments in a WebView between a built header and
 * footer. onCreate loads header pairs and starts fetchSalt, whose response drives loginWithSalt
 * and login; success reveals the input fields or forwards elsewhere. Links in fetched HTML are
 * rewritten to call the ldPsr, ldTnt and ldMap interfaces, which post further fetches onto the UI
 * thread. Shared fields and cache strings let each response rebuild the whole page, loadStage
 * sequences the map pages, and saving prints the page to PDF.
 */
package telbevia.pal.banglarbhumiporichay;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import pdf.print.PdfPrinter;
import settings.AppSettings;
import telbevia.pal.banglarbhumiparichay.R;

public class Main4Activity extends AppCompatActivity {
    AdView adView;
    /**
     * Set in onCreate from the three '##'-separated parts of the IntentCode extra and re-read from
     * preferences on each search; fetchKhatianDetails and fetchPlotDetails send them as form
     * fields.
     */
    String districtCode;
    String blockCode;
    String mouzaCode;
    /**
     * Taken from the two input fields in khatian mode; they start empty so the request form and
     * savePdfDocument can read them before any search.
     */
    String khatianNo1 = "";
    String khatianNo2 = "";
    /**
     * Each fragment is the msgShow field of a response after link rewriting; the fragments are
     * kept so that any later response can rebuild the full page from every part fetched so far.
     */
    String khatianDetailsHtml;
    String poseserDetailsHtml;
    String plotDetailsHtml;
    /**
     * Map markup that loadSvgMap copies out of the svgDiv element of index.html and splices into
     * the plot page.
     */
    String svgMapHtml;
    /**
     * plotMapData holds the populatePlotMap reply and plotDisplayArg the plot number to show;
     * together with plotMapId they become the three arguments of plotMap2 in onPageFinished.
     */
    String plotMapData, plotDisplayArg = null;
    String plotMapId;
    /**
     * headerHtml leaves the html, body and center tags open, and every page build closes them by
     * appending footerHtml and then '</center></body></html>'.
     */
    String headerHtml, footerHtml;
    /**
     * The v_choice preferences hold the userId and password read by loginWithSalt, and the names,
     * codes, selection and call_type that the search handlers restore.
     */
    SharedPreferences sharedPrefs;
    SharedPreferences.Editor prefsEditor;
    WebView webView;
    TextView submitButton, plotOrKhatianLabel;
    EditText firstNoField, secondNoField;
    FloatingActionButton saveButton;
    String user, password;
    /**
     * khatianType is replaced by the khatiyan_type extra in onCreate and sent as
     * radioKhatianDtlType; intentCode is the whole IntentCode string, forwarded when callSignal is
     * 1.
     */
    String districtName, blockName, mouzaName, khatianType = "0", intentCode, mouzaIdn;
    /**
     * 1 means khatian mode and 2 plot mode, chosen from SelectOption in onCreate; it picks the
     * request, the page layout in fetchPoseserDetails and the file name suffix.
     */
    int callType = 0;
    /**
     * From the call_sig extra; after a successful login 1 forwards to rs_lr_convert, 2 forwards to
     * Mutation_status, and any other value keeps this screen and shows the inputs.
     */
    int callSignal = 0;
    RelativeLayout editTextContainer;
    ProgressBar progressBar;
    TextView messageView;
    String selectionOption;
    /**
     * Plot and bata plot numbers from the two input fields in plot mode; bataPlotNo also decides
     * which number plotMap2 receives.
     */
    String plotNo = "", bataPlotNo = "";
    /**
     * A single space is the marker for "no page cached yet"; each new search resets it to that
     * marker, and the fragment handlers test for it to tell the first follow-up fetch from later
     * ones.
     */
    String khatianHtmlCache = " ";
    /**
     * Owner fragments appended by fetchPoseserDetails, with a fragment skipped if its text is
     * already contained; cleared to empty on each new search.
     */
    String accumulatedHtml = "";
    /**
     * Same single-space marker as khatianHtmlCache, for plot pages; loadSvgMap and
     * fetchPoseserDetails replace it once they have built a page.
     */
    String plotHtmlCache = " ";
    String trusteeDetailsHtml;
    /**
     * Map page sequence: 0 idle, 1 once index.html is requested, 2 once loadSvgMap has run, 3 once
     * the map page is shown; only populatePlotMap and PlotWebViewClient.onPageFinished change it.
     */
    int loadStage = 0;
    int callSignal1 = 0;
    boolean checkboxFlag = true;
    /**
     * Hashes the string's bytes, taken in the platform default charset, with MD5 and returns 32
     * lowercase hex digits, or an empty string if MD5 is unavailable.
     */
    public static String md5(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(input.getBytes());
            byte[] messageDigest = md.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF maps a negative byte into 0..255, so byte -1 gives 255 and
                // "ff"; the padding turns 0x0A's "a" into "0a", so each of the 16 digest bytes
                // adds exactly two digits.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * Raw resource arrays; onCreate decodes them pairwise into headerKeys and headerValues.
     */
    String[] hValues;
    String[] kValues;
    /**
     * Decoded request header names and values at matching indices, filled in onCreate; all eight
     * requests read them through addLabelParams and getBodyContentType, so they must be filled
     * before fetchSalt queues the first request, and the resource arrays may hold at most 15
     * entries.
     */
    String[] headerKeys = new String[15];
    String[] headerValues = new String[15];
    /**
     * Set to 1 by each JavaScript interface call so PlotWebViewClient scrolls later pages to the
     * bottom; it is not set back to 0 in this class.
     */
    int jsCallbackFlag = 0;
    /**
     * Prints the WebView's current page to fName.pdf in the saveddocuments folder under the app
     * files directory, as A4 at 600 dpi with no margins; on success it opens SavedDocuments with
     * sig set to 1 and shows a toast, and failure does nothing.
     */
    private void savePrintedPdf(final WebView webview, final String fName) {
        final String sCurrentPageTitle = getString(R.string.app_name) + " Document";
        final PrintAttributes printAtts;
        // PrintAttributes.Builder needs API 19, so older devices pass null attributes to
        // PdfPrinter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            printAtts = new PrintAttributes.Builder()
                    .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                    .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                    .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
        } else {
            printAtts = null;
        }
        final File file = new File(this.getFilesDir(), "saveddocuments");
        final PdfPrinter pdfConverter = new PdfPrinter(printAtts);
        // WebView.createPrintDocumentAdapter(String) needs API 21; below that the method returns
        // without printing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final PrintDocumentAdapter printAdapter = webview.createPrintDocumentAdapter(sCurrentPageTitle);
            pdfConverter.print(printAdapter, file, fName + ".pdf", new PdfPrinter.Callback() {
                @Override
                public void onSuccess(String filePath) {
                    Intent intent = new Intent(getApplicationContext(), SavedDocuments.class);
                    intent.putExtra("sig", 1);
                    startActivity(intent);
                    Toast.makeText(Main4Activity.this, "File Saved.", Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Turns a value into a JavaScript string literal for the plotMap2 call: a"b becomes "a\"b"
     * with surrounding quotes, and null becomes the quoted text null because of String.valueOf.
     */
    private static String jsString(String value) {
        return JSONObject.quote(String.valueOf(value));
    }

    /**
     * True only when there is an active network and it reports connected; a missing network gives
     * false.
     */
    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }


    /**
     * Posts the four login fields and acts on the JSON reply. A checkmsg of "success", in any
     * letter case, either forwards according to callSignal or reveals the inputs; any other value
     * hides the progress bar and reports the message.
     */
    public void login(final String puserType, final String pusername, final String ppassword, final String psaltHashtext) {
        StringRequest stringRequest;
        String vverifyUrl = TextCodec.decode(getString(R.string.login_url));
        stringRequest = new StringRequest(Request.Method.POST, vverifyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                try {
                    // Both message and checkmsg are read before branching, so a reply lacking
                    // either key, or a body that is not JSON, ends in the catch block with the
                    // generic server error.
                    String checkMsg = new JSONObject(response).getString("message");
                    if (new JSONObject(response).getString("checkmsg").equalsIgnoreCase("success")) {
                        if (callSignal == 1) {
                            Intent intent = new Intent(Main4Activity.this, rs_lr_convert.class);
                            intent.putExtra("IntentCode", intentCode);
                            intent.putExtra("mouza_name", mouzaName);
                            startActivity(intent);
                            // Both forwarding branches store this activity in TextCodec.appContext
                            // and then finish, so Back does not return to this screen.
                            TextCodec.appContext = Main4Activity.this;
                            finish();
                        } else if (callSignal == 2) {
                            Intent intent = new Intent(Main4Activity.this, Mutation_status.class);
                            intent.putExtra("IntentCode", mouzaIdn);
                            intent.putExtra("MouzaName", mouzaName);
                            startActivity(intent);
                            TextCodec.appContext = Main4Activity.this;
                            finish();
                        } else {
                            // Default case: the inputs become visible, progress hides, and the
                            // soft keyboard is forced onto the first number field.
                            editTextContainer.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            firstNoField.requestFocus();
                            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
                        }
                    } else {
                        progressBar.setVisibility(View.GONE);
                        // Only a message containing "Invalid Username" removes the stored userId
                        // and password and offers a way to Loginpage; any other failure only shows
                        // the server's message in a toast.
                        if (checkMsg.contains("Invalid Username")) {
                            prefsEditor.remove("userId");
                            prefsEditor.apply();
                            prefsEditor.remove("password");
                            prefsEditor.apply();
                            Dialog dialog = new AlertDialog.Builder(Main4Activity.this)
                                    .setTitle("Error!")
                                    .setMessage(checkMsg)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int i) {
                                            Intent intent = new Intent(Main4Activity.this, Loginpage.class);
                                            startActivity(intent);
                                        }
                                    })
                                    .create();
                            // The dialog is shown only while the activity is not finishing,
                            // because the reply can arrive after the user has left.
                            if (!isFinishing()) {

                                dialog.show();
                            }
                        } else {
                            Toast.makeText(Main4Activity.this, checkMsg, Toast.LENGTH_LONG).show();
                        }
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(Main4Activity.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(Main4Activity.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // userType, username, password and saltHashtext are all built by loginWithSalt;
                // the salt is sent back in plain form beside the salted hash.
                Map<String, String> params = new HashMap<>();
                params.put("userType", puserType);
                params.put("username", pusername);
                params.put("password", ppassword);
                params.put("saltHashtext", psaltHashtext);
                params.put("ajax", "true");
                return params;
            }


            // Decodes the body with the charset named in the response headers; an unsupported
            // charset is only logged and leaves the body null.
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;

                try {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected String getParamsEncoding() {
                // Form fields are URL-encoded as UTF-8, so non-ASCII values survive.
                return "utf-8";
            }

            @Override
            public String getBodyContentType() {
                // The content type is the decoded header value at index 3, which addLabelParams
                // also adds as a header.
                return headerValues[3];
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return addLabelParams(params);
            }
        };
        // 10000 ms timeout, one retry, backoff multiplier 1: Volley grows the timeout by timeout
        // times multiplier, so the retry waits 10000 + 10000 * 1 = 20000 ms. Every request in this
        // class uses the same policy.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, (float) 1));
        // Volley delivers listener callbacks on the main thread, which is why the listeners can
        // update views directly.
        AppSettings.getRequestQueue(this).add(stringRequest);

    }

    /*Call fetchPlotLayer() on the UI thread through the webView*/
    public void runFetchPlotMap() {
        // JavaScript interface methods run on a WebView background thread, so the fetch is posted
        // to the UI thread, where WebView and view calls must happen.
        webView.post(new Runnable() {
            @Override
            public void run() {
                fetchPlotLayer();
            }
        });
    }

    /**
     * Called from interfacePoseser; the five arguments go unchanged to fetchPoseserDetails on the
     * UI thread.
     */
    public void runLoadPoseser(final String pktsr,
                               final String pptsr,
                               final String pidn,
                               final String ppoc,
                               final String pdataType) {
        // Same hand-off to the UI thread as runFetchPlotMap.
        webView.post(new Runnable() {
            @Override
            public void run() {
                fetchPoseserDetails(pktsr, pptsr, pidn, ppoc, pdataType);
            }
        });
    }

    /**
     * Called from interfaceTenant; the four arguments go unchanged to fetchTrusteeDetails on the
     * UI thread.
     */
    public void runLoadTenant(final String pktsr,
                              final String pidn,
                              final String powcode,
                              final String pdataType) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                fetchTrusteeDetails(pktsr, pidn, powcode, pdataType);
            }
        });
    }


    /**
     * Runs when index.html has finished loading at loadStage 1: it reads the rendered map out of
     * the page, then after a short delay replaces the page with the plot details, owners and that
     * map.
     */
    public void loadSvgMap() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // evaluateJavascript needs API 19; on older devices the map is never copied and the
            // page stays as it is.
            webView.evaluateJavascript("document.getElementById('svgDiv').innerHTML;",
                    new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                            // The callback value is the innerHTML as a JSON string literal; the
                            // chain strips backslashes, turns the leftover u003C escapes into '<',
                            // swaps double quotes for single ones, then removes the first single
                            // quote, which is the literal's opening quote, and the first letter n.
                            svgMapHtml = value.replaceAll("\\\\", "").replaceAll("u003C", "<").replaceAll("\"", "'").replaceFirst("'", "")
                                    .replaceFirst("n", "");

                            String trustHtml = "<div height=100%" + " width=" + "100%" + " srcdoc=" + "'" + svgMapHtml + "'>" + "</div>" +
                                    "<button onclick='zoomin()'>Zoom in</button><button onclick='zoomout()'> Zoom out  </button>" + "</div>";


                            // A single 200 ms timer delays the page swap; onTick does nothing and
                            // only onFinish acts.
                            new CountDownTimer(200, 200) {
                                @Override
                                public void onTick(long l) {

                                }

                                @Override
                                public void onFinish() {

                                    // With no plot page cached, the page shows details and map;
                                    // the cache stored afterwards also holds poseserDetailsHtml,
                                    // so later loads take the else branch and include the owners.
                                    if (plotHtmlCache.equals(" ")) {
                                        webView.loadDataWithBaseURL(null, headerHtml + plotDetailsHtml + "<br><br>"
                                                +svgMapHtml+"<br>"
                                                + footerHtml + "</center></body></html>", "text/html", "UTF-8", null);
                                        plotHtmlCache = headerHtml + plotDetailsHtml + "<br><br>"
                                                + poseserDetailsHtml + "<br><br>"+svgMapHtml+"<br>"
                                                + footerHtml + "</center></body></html>";
                                    } else {
                                        webView.loadDataWithBaseURL(null, headerHtml + plotDetailsHtml + "<br><br>"
                                                + poseserDetailsHtml + "<br><br>" + svgMapHtml + "<br>"
                                                + footerHtml + "</center></body></html>", "text/html", "UTF-8", null);
                                    }
                                }
                            }.start();

                        }
                    });
        }

    }

    /**
     * Builds the PDF name from the selection and the searched numbers, then prints the WebView
     * through savePrintedPdf.
     */
    public void savePdfDocument() {
        String fName = "";
        // Each name must contain ']' with text after it: "X]Alpha" contributes "Alpha". A name
        // without that part throws ArrayIndexOutOfBoundsException, which the save button's
        // listener catches and ignores.
        String prefix = districtName.split("]")[1] + "_" + blockName.split("]")[1] + "_" + mouzaName.split("]")[1] + "_";
        // Khatian files end in _2 and plot files in _1: with prefix A_B_C_, khatian 12 and 3 give
        // A_B_C_12_3_2, and plot 45 with an empty bata number gives A_B_C_45_1. Any other callType
        // leaves the name empty.
        if (callType == 1) {
            if (!khatianNo2.equals(null) && !khatianNo2.equals("")) {
                fName = prefix + khatianNo1 + "_" + khatianNo2 + "_" + 2;
            } else {
                fName = prefix + khatianNo1 + "_" + 2;
            }
        } else if (callType == 2) {
            if (!bataPlotNo.equals(null) && !bataPlotNo.equals("")) {
                fName = prefix + plotNo + "_" + bataPlotNo + "_" + 1;
            } else {
                fName = prefix + plotNo + "_" + 1;
            }
        }
        savePrintedPdf(webView, fName);
    }

    /**
     * Copies the decoded pairs at indices 0, 1 and 3 through 11 into the given map and returns the
     * same map; index 2 and slots 12 to 14 are not sent. Each getHeaders override passes a fresh
     * HashMap here.
     */
    public Map<String, String> addLabelParams(Map<String, String> params) {

        params.put(headerKeys[0], headerValues[0]);
        params.put(headerKeys[1], headerValues[1]);
        params.put(headerKeys[3], headerValues[3]);
        params.put(headerKeys[4], headerValues[4]);
        params.put(headerKeys[5], headerValues[5]);
        params.put(headerKeys[6], headerValues[6]);
        params.put(headerKeys[7], headerValues[7]);
        params.put(headerKeys[8], headerValues[8]);
        params.put(headerKeys[9], headerValues[9]);
        params.put(headerKeys[10], headerValues[10]);
        params.put(headerKeys[11], headerValues[11]);

        return params;

    }


    /**
     * First network step of the screen: posts a fixed message field, reads saltHashtext from the
     * JSON reply and passes it to loginWithSalt. A reply without that key hides progress and shows
     * the generic error, and login does not run.
     */
    public void fetchSalt() {

        StringRequest stringRequest;
        String vverifyUrl = TextCodec.decode(getString(R.string.salt_url));
        stringRequest = new StringRequest(Request.Method.POST, vverifyUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                String saltText = "";
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    saltText = jsonObj.getString("saltHashtext");

                    loginWithSalt(saltText);

                } catch (JSONException e) {
                    e.printStackTrace();
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(Main4Activity.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    progressBar.setVisibility(View.GONE);
                    Toast.makeText(Main4Activity.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();

                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("message", "KnowYourProperty");
                params.put("ajax", "true");
                return params;
            }

            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }

            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return addLabelParams(params);
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, (float) 1));
        AppSettings.getRequestQueue(this).add(stringRequest);

    }

    /**
     * Builds the login fields from preferences: a fixed userType string, the userId Base64-encoded
     * after a fixed prefix, and the stored password value hashed with the salt. Missing
     * preferences become empty strings.
     */
    public void loginWithSalt(String saltHexText) {

        String puserType = "RGxycyMxMjM=Mg==";
        String pusername = "RGxycyMxMjM=" + TextCodec.base64Encode(sharedPrefs.getString("userId", ""));


        String pPasswordHashtext = sharedPrefs.getString("password", "");
        String ppassword = hashPassword(pPasswordHashtext, saltHexText);
        login(puserType, pusername, ppassword, saltHexText);
    }

    /**
     * Returns md5 of the stored password value followed by the salt; values "ab" and "12" hash the
     * string "ab12", so the result changes with every new salt.
     */
    public String hashPassword(String idHashText, String saltHexText) {
        String originalPassword = idHashText + saltHexText;
        String generatedPassword = md5(originalPassword);
        return generatedPassword;
    }

    /**
     * Start of the map chain that ldMap.loadMap triggers: posts to the point layer endpoint and
     * hands the raw reply to populatePlotMap, which keeps it as plotMapId. On failure messageView
     * and the WebView are hidden and the generic error is shown.
     */
    public void fetchPlotLayer() {
        progressBar.setVisibility(View.VISIBLE);
        final String[] cookie = new String[1];
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/plotClassificationPointLayer", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

              // populatePlotMap only queues the second request and returns at once, so the next
              // line runs before that reply arrives.
              populatePlotMap(response);

                progressBar.setVisibility(View.INVISIBLE);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                messageView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.INVISIBLE);
                if (!isFinishing()) {
                    Toast.makeText(Main4Activity.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();

                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lstDistrictCode1", "05");

                params.put("ajax", "true");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return addLabelParams(params);
            }

            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                cookie[0] = response.headers.get("Set-Cookie");
                String str = null;
                try {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, (float) 1));
        AppSettings.getRequestQueue(this).add(stringRequest);

    }

    /**
     * Second map request: stores both replies, picks the number to show and loads index.html
     * hidden, setting loadStage to 1 so PlotWebViewClient carries on with plotMap2 and loadSvgMap.
     */
    public void populatePlotMap(final String pointLayerResponse) {
        progressBar.setVisibility(View.VISIBLE);
        final String[] cookie = new String[1];
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/populatePlotMapInWebSide", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The first reply becomes plotMapId and this reply plotMapData; both stay in
                // fields until onPageFinished passes them to plotMap2.
                plotMapId = pointLayerResponse;
                plotMapData = response;

                // A bata number wins unless it is empty or "0": plot 45 with bata 7 shows 7, and
                // plot 45 with bata 0 shows 45.
                if (!bataPlotNo.equals(null) && !bataPlotNo.equals("")&& !bataPlotNo.equals("0")) {
                    plotDisplayArg = bataPlotNo;


                } else {

                    plotDisplayArg = plotNo;

                }
                /*Hide the WebView while index.html loads */
                webView.setVisibility(View.INVISIBLE);
                /*Call loadSVGMap fxn After the webView loaded index.html */
                webView.loadUrl("file:///android_asset/index.html");
                // Setting the stage after loadUrl is enough, since this runs on the UI thread and
                // onPageFinished cannot be called before it returns.
                loadStage = 1;
                progressBar.setVisibility(View.VISIBLE);

            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                messageView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.INVISIBLE);
                if (!isFinishing()) {
                    Toast.makeText(Main4Activity.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();

                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lstDistrictCode1", "05");
                params.put("ajax", "true");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();

                return addLabelParams(params);
            }

            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                cookie[0] = response.headers.get("Set-Cookie");
                String str = null;
                try {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, (float) 1));
        AppSettings.getRequestQueue(this).add(stringRequest);

    }
    /**
     * Plot mode search: posts the selection and both plot numbers, then shows the details page
     * with the save button. Links in the reply are rewritten so owner and map links call the
     * registered interfaces.
     */
    public void fetchPlotDetails() {
        final String[] cookie = new String[1];

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/plotDetailsAction_LandInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Strips backslashes and prefixes loadPoseser and loadMap calls with ldPsr and
                    // ldMap, the names under which onCreate registers the JavaScript interfaces.
                    plotDetailsHtml = new JSONObject(response).getString("msgShow")
                            .replaceAll("\\\\", "")
                            .replaceAll("loadPoseser", "ldPsr.loadPoseser")
                            .replaceAll("loadMap", "ldMap.loadMap");

                } catch (JSONException e) {
                    finish();
                    e.printStackTrace();
                }
                messageView.setVisibility(View.INVISIBLE);
                // The save button appears only once a details page has been loaded.
                saveButton.show();
                webView.setVisibility(View.VISIBLE);
                webView.loadDataWithBaseURL(null, headerHtml +
                        plotDetailsHtml + "<br>" + footerHtml + "</center></body></html>", "text/html", "UTF-8", null);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                messageView.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                if (!isFinishing()) {
                    // Unlike the other requests, this error path shows the VolleyError text
                    // instead of the generic message.
                    Toast.makeText(Main4Activity.this,
                            error.toString(), Toast.LENGTH_LONG).show();

                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lstDistrictCode1", districtCode);
                params.put("lstBlockCode1", blockCode);
                params.put("lstMouzaList", mouzaCode);
                params.put("txtPlotNo", plotNo);
                params.put("txtBataPlotNo", bataPlotNo);
                params.put("radioKhatianDtlType", khatianType);
                params.put("ajax", "true");
                return params;
            }
//Request header
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return addLabelParams(headers);
            }
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                cookie[0] = response.headers.get("Set-Cookie");
                String str = null;
                try {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        };


        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, (float) 1));
        AppSettings.getRequestQueue(this).add(stringRequest);

    }
    /*Fetch Poser Details for both plot and Khatiyan */
    public void fetchPoseserDetails(String ktsr, String ptsr, String idn, String poc, String dataType) {
        progressBar.setVisibility(View.VISIBLE);
        final String[] cookie = new String[1];
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/poseserDetailsAction_LandInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);
                try {
                    poseserDetailsHtml = new JSONObject(response).getString("msgShow")
                            .replaceAll("\\\\", "")
                            .replaceAll("loadPoseser", "ldPsr.loadPoseser")
                            .replaceAll("loadMap", "ldMap.loadMap");
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Main4Activity.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                    // A reply without msgShow stops here, so the page and accumulatedHtml stay as
                    // they were.
                    return;
                }

                messageView.setVisibility(View.INVISIBLE);


                webView.setVisibility(View.VISIBLE);
                // The containment test keeps a second tap on the same owner link from adding its
                // fragment twice.
                if (!accumulatedHtml.contains(poseserDetailsHtml)) {
                    accumulatedHtml = accumulatedHtml + poseserDetailsHtml + "<br>";
                }

                if (callType == 1) {
                    // The first owner fetch on a fresh khatian page shows details plus owners and
                    // stores a cache that also includes trusteeDetailsHtml; later fetches rebuild
                    // that cache with tenants and all accumulated owners and load it.
                    if (khatianHtmlCache.equals(" ")) {
                        webView.loadDataWithBaseURL(null, headerHtml + khatianDetailsHtml + "<br><br>"
                                + accumulatedHtml + "<br>"
                                + footerHtml + "</center></body></html>", "text/html", "UTF-8", null);
                        khatianHtmlCache = headerHtml + khatianDetailsHtml + "<br><br><br><br>"
                                + trusteeDetailsHtml + accumulatedHtml + "<br>"
                                + footerHtml + "</center></body></html>";
                    } else {

                        khatianHtmlCache = headerHtml + khatianDetailsHtml + "<br><br>"
                                + trusteeDetailsHtml + "<br><br>"+accumulatedHtml+"<br>"
                                 + footerHtml + "</center></body></html>";
                        webView.loadDataWithBaseURL(null,khatianHtmlCache,"text/html", "UTF-8", null);
                    }
                } else if (callType == 2) {
                    // Without a cached plot page the view shows details and owners; once
                    // loadSvgMap has cached one, the map markup is kept below the owners on each
                    // rebuild.
                    if (plotHtmlCache.equals(" ")) {

                        webView.loadDataWithBaseURL(null, headerHtml + plotDetailsHtml + "<br><br>"
                                + accumulatedHtml + "<br>"
                                + footerHtml + "</center></body></html>", "text/html", "UTF-8", null);
                        plotHtmlCache = headerHtml + plotDetailsHtml + "<br><br>"
                                + accumulatedHtml + "<br></center></body></html>";

                    } else {
                        webView.loadDataWithBaseURL(null, headerHtml + plotDetailsHtml + "<br><br>"
                                + accumulatedHtml + "<br><br>"
                                +svgMapHtml+ "<br>"
                                + footerHtml + "</center></body></html>", "text/html", "UTF-8", null);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The error text goes into messageView, but messageView visibility is left as it
                // is.
                messageView.setText(error + "");
                progressBar.setVisibility(View.INVISIBLE);
                if (!isFinishing()) {
                    Toast.makeText(Main4Activity.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ktsr", ktsr);
                params.put("ptsr", ptsr);
                params.put("idn", idn);
                params.put("poc", poc);
                params.put("dataType", dataType);
                params.put("ajax", "true");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return addLabelParams(headers);
            }
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                cookie[0] = response.headers.get("Set-Cookie");
                String str = null;
                try {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, (float) 1));
        AppSettings.getRequestQueue(this).add(stringRequest);

    }


    /*Fetch Trustee Details in case of khatian Request */


    public void fetchTrusteeDetails(String ktsr,
                                    String idn,
                                    String owcode,
                                    String dataType) {
        // Khatian tenant fetch: the four arguments come from the page's ldTnt.loadTenant call, and
        // the reply is placed between the khatian details and the owners.
        progressBar.setVisibility(View.VISIBLE);
        final String[] cookie = new String[1];
        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/trusteeDetailsAction_LandInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.INVISIBLE);

                try {
                    // On a reply without msgShow the exception is only logged and the page is
                    // rebuilt with the earlier trusteeDetailsHtml.
                    trusteeDetailsHtml = new JSONObject(response).getString("msgShow")
                            .replaceAll("\\\\", "")
                            .replaceAll("loadPoseser", "ldPsr.loadPoseser")
                            .replaceAll("loadMap", "ldMap.loadMap");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                messageView.setVisibility(View.INVISIBLE);
                webView.setVisibility(View.VISIBLE);

                // The first tenant fetch on a fresh page shows details and tenants; later ones
                // rebuild from details, tenants and poseserDetailsHtml, the latest owner fragment
                // rather than accumulatedHtml.
                if (khatianHtmlCache.equals(" ")) {
                    webView.loadDataWithBaseURL(null, headerHtml + khatianDetailsHtml + "<br><br>"
                            + trusteeDetailsHtml + "<br>"
                            + footerHtml + "</center></body></html>", "text/html", "UTF-8", null);
                    khatianHtmlCache = headerHtml + khatianDetailsHtml + "<br><br>"
                            + trusteeDetailsHtml  + footerHtml + "<br><br><br></center></body></html>";
                } else {
                    khatianHtmlCache = headerHtml + khatianDetailsHtml+ "<br><br>"
                            + trusteeDetailsHtml + "<br><br>"
                             +poseserDetailsHtml + "<br>" + footerHtml + "</center></body></html>";
                    webView.loadDataWithBaseURL(null, khatianHtmlCache, "text/html", "UTF-8", null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                messageView.setVisibility(View.INVISIBLE);


                if (!isFinishing()) {
                    Toast.makeText(Main4Activity.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();


                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("ktsr", ktsr);
                params.put("idn", idn);
                params.put("owcode", owcode);
                params.put("dataType", dataType);
                params.put("ajax", "true");
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                return addLabelParams(headers);
            }

            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                cookie[0] = response.headers.get("Set-Cookie");
                String str = null;
                try {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, (float) 1));
        AppSettings.getRequestQueue(Main4Activity.this).add(stringRequest);

    }
    /**
     * Khatian mode search: posts the selection and both khatian numbers, then shows the details
     * page with the save button.
     */
    public void fetchKhatianDetails() {

        StringRequest stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/khDetailsAction_LandInfo.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

            try {
                // Widens the first "50%" in the reply to "100%", strips backslashes, and points
                // loadPoseser and loadTenant calls at the ldPsr and ldTnt interfaces.
                khatianDetailsHtml = new JSONObject(response).getString("msgShow").replaceFirst("50%","100%")
                        .replaceAll("\\\\","")
                        .replaceAll("loadPoseser", "ldPsr.loadPoseser")
                        .replaceAll("loadTenant","ldTnt.loadTenant");

            } catch (JSONException e) {
                finish();
                e.printStackTrace();
            }
            messageView.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.INVISIBLE);

            webView.setVisibility(View.VISIBLE);
            saveButton.show();
            webView.loadDataWithBaseURL(null, headerHtml +
                    khatianDetailsHtml + "<br>" + footerHtml + "</center></body></html>", "text/html", "UTF-8", null);

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                messageView.setVisibility(View.INVISIBLE);


                if (!isFinishing()) {
                    Toast.makeText(Main4Activity.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();

                }
                progressBar.setVisibility(View.INVISIBLE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("lstDistrictCode1", districtCode);
                params.put("lstBlockCode1", blockCode);
                params.put("lstMouzaList", mouzaCode);
                params.put("txtKhatian1", khatianNo1);
                params.put("txtKhatian2", khatianNo2);
                params.put("radioKhatianDtlType", khatianType);
                params.put("ajax", "true");

                return params;
            }

            // The search values are URL-encoded as UTF-8.
            @Override
            protected String getParamsEncoding() {

                return "utf-8";
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                return addLabelParams(params);

            }
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String str = null;
                try {
                    str = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                return Response.success(str, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, (float) 1));
        AppSettings.getRequestQueue(this).add(stringRequest);

    }


    /**
     * Order matters here: header arrays are decoded before fetchSalt queues the first request, the
     * intent values are stored in preferences before any input handler can read them back, and the
     * interfaces are registered before any fetched page can call them.
     */
    @SuppressLint({"SetTextI18n", "SetJavaScriptEnabled"})
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main4);


        /*Layout Inflation*/
        editTextContainer = findViewById(R.id.edit_text_container);
        progressBar = findViewById(R.id.pb);
        // Appended to every page; it closes with a footer tag, and the callers add the closing
        // center, body and html tags after it.
        footerHtml = "<br><hr width='100%' height='5px'><p style='font-size:10px;'>Declaimer: This Record is only for information purpose. Do not treat it as official documents. It is not an official app. The source of these data is the official portal of Land and Land Reforms and Refugee Relief and Rehabilitation Department (https://banglarbhumi.gov.in), which are available in public domain</p></footer>";

        //Condition to check Internet Connection

        if (!isOnline()) {

            // Offline shows a non-cancelable dialog whose only button finishes the activity; setup
            // still continues below, so the salt request is still queued.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("No Internet!");
            builder.setIcon(R.drawable.ic_error);
            builder.setMessage("Please Connect to the Internet and try again");
            builder.setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);

            if (!isFinishing()) {

                builder.show();
            }

        }
        hValues = getResources().getStringArray(R.array.h_value);
        kValues = getResources().getStringArray(R.array.k_value);
        // The loop bound is the length of k_value, so h_value must have at least as many entries,
        // and both must fit the 15 slots.
        for (int i = 0; i < kValues.length; i++) {
            headerKeys[i] = TextCodec.decode(kValues[i]);//Key
            headerValues[i] = TextCodec.decode(hValues[i]);//Value
        }

        /*SharedPreferences*/
        sharedPrefs = getApplicationContext().getSharedPreferences("v_choice", Context.MODE_PRIVATE);
        // One editor is kept in a field and reused by login and the put calls below.
        prefsEditor = sharedPrefs.edit();

        /*login intent fetch user details*/
        user = getIntent().getStringExtra("user_id");
        password = getIntent().getStringExtra("password");
        // checkbox defaults to true when the extra is missing.
        checkboxFlag = getIntent().getBooleanExtra("checkbox", true);

        /*layout View Find id By*/

        webView = findViewById(R.id.web);
        messageView = findViewById(R.id.msg);
        submitButton = findViewById(R.id.submit);
        plotOrKhatianLabel = findViewById(R.id.plot_or_khatiyan);
        saveButton = findViewById(R.id.save);
        firstNoField = findViewById(R.id.first_no);
        secondNoField = findViewById(R.id.second_no);
        // The inputs stay hidden and progress shows until the success branch of login reveals
        // them.
        editTextContainer.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        MobileAds.initialize(this,getString(R.string.appid));
        adView = findViewById(R.id.add);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);

        // getSupportActionBar returns null when the theme has no action bar, so this call needs a
        // theme that provides one.
        getSupportActionBar().hide();
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        webView.setVisibility(View.INVISIBLE);

        districtName = getIntent().getStringExtra("dist_name");
        blockName = getIntent().getStringExtra("blk_name");
        mouzaName = getIntent().getStringExtra("mouja_name");
        // The IntentCode extra must hold at least three '##'-separated parts: "01##002##0003"
        // gives district "01", block "002" and mouza "0003".
        districtCode = getIntent().getStringExtra("IntentCode").split("##")[0];
        blockCode = getIntent().getStringExtra("IntentCode").split("##")[1];
        mouzaCode = getIntent().getStringExtra("IntentCode").split("##")[2];
        selectionOption = getIntent().getStringExtra("SelectOption");
        callSignal = getIntent().getIntExtra("call_sig", 0);
        intentCode = getIntent().getStringExtra("IntentCode");
        mouzaIdn = getIntent().getStringExtra("mou_idn");
        fetchSalt();
        khatianType = getIntent().getStringExtra("khatiyan_type");
        // SelectOption must be present, since equals is called on it; "K" selects khatian mode and
        // any other value plot mode, each with its own fixed label text.
        if (selectionOption.equals("K")) {
            callType = 1;
            plotOrKhatianLabel.setText("\u0996\u09a4\u09bf\u09df\u09be\u09a8");
        } else {
            callType = 2;
            plotOrKhatianLabel.setText("\u09a6\u09be\u0997");
        }


        // Stored so the Enter and submit handlers can restore this selection; each put is
        // committed by an asynchronous apply.
        prefsEditor.putString("d_name", districtName);
        prefsEditor.apply();
        prefsEditor.putString("b_name", blockName);
        prefsEditor.apply();
        prefsEditor.putString("m_name", mouzaName);
        prefsEditor.apply();
        prefsEditor.putString("d_code", districtCode);
        prefsEditor.apply();
        prefsEditor.putString("b_code", blockCode);
        prefsEditor.apply();
        prefsEditor.putString("m_code", mouzaCode);
        prefsEditor.apply();
        prefsEditor.putString("selection", selectionOption);
        prefsEditor.apply();
        prefsEditor.putInt("call_type", callType);
        prefsEditor.apply();

        // Shows district, block and mouza names in a bordered table under a header image from the
        // app assets.
        headerHtml = "<html><head><style> html{border: solid; padding:2px}</style></head>"
                + "<body width='100%' border='2px' color='black'><center>" +
                "<img src='file:///android_asset/header_pic.png' height='120px' width='100%'" + ">" +
                "<hr style='height:2px;border-width:0;color:gray;background-color:black'>" +
                "<table border='2px' width='90%'><tr><td><center>" +
                "\u099c\u09c7\u09b2\u09be\u0983 <b>" + districtName + "</b><br>" +
                "\u09ac\u09cd\u09b2\u0995\u0983 <b>" + blockName + "</b><br>" +
                "\u09ae\u09cc\u099c\u09be\u0983 <b>" + mouzaName
                + "</b></center></td></tr></table>" + "<br>";

////////First Edit Text//////////
        firstNoField.setOnKeyListener(new View.OnKeyListener() {
            // Acts only on the key-down of Enter or D-pad centre and consumes it; other keys
            // return false so typing goes on normally.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);


                        // Reloads the selection saved in onCreate into the fields before the
                        // search.
                        if (!sharedPrefs.getString("d_name", "").equals("") ||
                                !sharedPrefs.getString("d_name", "").equals(null)) {
                            districtName = sharedPrefs.getString("d_name", "");
                            blockName = sharedPrefs.getString("b_name", "");
                            mouzaName = sharedPrefs.getString("m_name", "");
                            districtCode = sharedPrefs.getString("d_code", "");
                            blockCode = sharedPrefs.getString("b_code", "");
                            mouzaCode = sharedPrefs.getString("m_code", "");
                            selectionOption = sharedPrefs.getString("selection", "");
                            callType = sharedPrefs.getInt("call_type", 1);
                        }
                        // Resetting the caches before each search keeps fragments of the previous
                        // record out of the new page.
                        accumulatedHtml = "";
                        khatianHtmlCache = " ";
                        plotHtmlCache = " ";
                        // An empty first field only marks the field with an error, and no request
                        // is sent.
                        if (firstNoField.getText().toString().isEmpty()) {

                            firstNoField.setError("Please Enter value");
                        } else {

                        if (callType == 1) {

                            khatianNo1 = firstNoField.getText().toString();
                            khatianNo2 = secondNoField.getText().toString();
                            progressBar.setVisibility(View.VISIBLE);
                            if (!khatianNo1.isEmpty()) {

                                progressBar.setVisibility(View.VISIBLE);
                                fetchKhatianDetails();
                                // Returning true consumes the key once the request is queued.
                                return true;

                            }

                        } else {
                            plotNo = firstNoField.getText().toString();
                            bataPlotNo=secondNoField.getText().toString();

                            if (!plotNo.isEmpty()) {
                                progressBar.setVisibility(View.VISIBLE);
                                fetchPlotDetails();
                                return true;

                            }

                        }
                        firstNoField.setError("Please Enter Value");
                        }

                    return true;
                }

                return false;
            }
        });

        // Same logic as the first field's listener, so Enter in either field starts a search with
        // both values.
        secondNoField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_ENTER))) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

                        if (!sharedPrefs.getString("d_name", "").equals("") ||
                                !sharedPrefs.getString("d_name", "").equals(null)) {
                            districtName = sharedPrefs.getString("d_name", "");
                            blockName = sharedPrefs.getString("b_name", "");
                            mouzaName = sharedPrefs.getString("m_name", "");
                            districtCode = sharedPrefs.getString("d_code", "");
                            blockCode = sharedPrefs.getString("b_code", "");
                            mouzaCode = sharedPrefs.getString("m_code", "");
                            selectionOption = sharedPrefs.getString("selection", "");
                            callType = sharedPrefs.getInt("call_type", 1);
                        }
                        accumulatedHtml = "";
                        khatianHtmlCache = " ";
                        plotHtmlCache = " ";
                        if (firstNoField.getText().toString().isEmpty()) {

                            firstNoField.setError("Please Enter value");
                        } else {

                        if (callType == 1) {

                            khatianNo1 = firstNoField.getText().toString();
                            khatianNo2 = secondNoField.getText().toString();
                            progressBar.setVisibility(View.VISIBLE);
                            if (!khatianNo1.isEmpty()) {

                                progressBar.setVisibility(View.VISIBLE);
                                fetchKhatianDetails();
                                return true;

                            }

                        } else {
                            plotNo = firstNoField.getText().toString();
                            bataPlotNo=secondNoField.getText().toString();

                            if (!plotNo.isEmpty()) {
                                progressBar.setVisibility(View.VISIBLE);
                                fetchPlotDetails();
                                return true;

                            }

                        }
                        firstNoField.setError("Please Enter Value");
                        }

                    return true;
                }

                return false;
            }
        });

////////Submit Button Press EDIT TEXT//////////
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    // The button runs the same restore, reset and validation as the Enter handlers
                    // and queues the same request.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);

                        if (!sharedPrefs.getString("d_name", "").equals("") ||
                                !sharedPrefs.getString("d_name", "").equals(null)) {
                            districtName = sharedPrefs.getString("d_name", "");
                            blockName = sharedPrefs.getString("b_name", "");
                            mouzaName = sharedPrefs.getString("m_name", "");
                            districtCode = sharedPrefs.getString("d_code", "");
                            blockCode = sharedPrefs.getString("b_code", "");
                            mouzaCode = sharedPrefs.getString("m_code", "");
                            selectionOption = sharedPrefs.getString("selection", "");
                            callType = sharedPrefs.getInt("call_type", 1);
                        }
                        accumulatedHtml = "";
                        khatianHtmlCache = " ";
                        plotHtmlCache = " ";
                        if (firstNoField.getText().toString().isEmpty()) {

                            firstNoField.setError("Please Enter value");
                        } else {

                        if (callType == 1) {

                            khatianNo1 = firstNoField.getText().toString();
                            khatianNo2 = secondNoField.getText().toString();
                            progressBar.setVisibility(View.VISIBLE);
                            if (!khatianNo1.isEmpty()) {

                                progressBar.setVisibility(View.VISIBLE);
                                fetchKhatianDetails();
                                return;

                            }

                        } else {
                            plotNo = firstNoField.getText().toString();
                            bataPlotNo=secondNoField.getText().toString();

                            if (!plotNo.isEmpty()) {
                                progressBar.setVisibility(View.VISIBLE);
                                fetchPlotDetails();
                                return;

                            }

                        }
                        firstNoField.setError("Please Enter Value");
                        }


            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Any exception from savePdfDocument, such as a name without ']', is caught and
                // ignored.
                try {
                    savePdfDocument();
                } catch (Exception e) {
                }

            }
        });



        // Installs a process-wide java.net cookie store, used by HttpURLConnection-based
        // connections in this process.
        CookieHandler.setDefault(new CookieManager());
        // JavaScript must be enabled for plotMap2, the svgDiv read and the interface calls from
        // fetched pages.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportMultipleWindows(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Built-in pinch zoom stays on while the on-screen zoom buttons are hidden.
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setLoadsImagesAutomatically(true);

        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // PlotWebViewClient drives the map page sequence; the default WebChromeClient supports the
        // JavaScript features of the pages.
        webView.setWebViewClient(new PlotWebViewClient());
        webView.setWebChromeClient(new WebChromeClient());
        // These three names must match the prefixes that the fetch methods write into the page
        // links.
        webView.addJavascriptInterface(new interfaceMap(),"ldMap");
        webView.addJavascriptInterface(new interfaceTenant(),"ldTnt");
        webView.addJavascriptInterface(new interfacePoseser(),"ldPsr");

    }

    /**
     * Target of ldMap.loadMap links in plot details: it starts the map chain on the UI thread
     * through runFetchPlotMap and shows the progress bar through runOnUiThread, since it is called
     * off the UI thread.
     */
    public class interfaceMap {
        @JavascriptInterface
        public void loadMap(String dahag,String khati){
            runFetchPlotMap();
            jsCallbackFlag = 1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * Target of ldTnt.loadTenant links in khatian details; it hands its arguments to runLoadTenant
     * in the same way.
     */
    public class interfaceTenant {
        @JavascriptInterface
        public void loadTenant(String ktsr,String idn,String owcode,String dataType){
            runLoadTenant(ktsr,idn,owcode,dataType);
            jsCallbackFlag = 1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * Target of ldPsr.loadPoseser links in both modes; it hands its arguments to runLoadPoseser in
     * the same way.
     */
    public class interfacePoseser {
        @JavascriptInterface
        public void loadPoseser(String pktsr,String pptsr, String pidn,String ppoc,String pdataType){

            runLoadPoseser(pktsr,pptsr,pidn,ppoc,pdataType);
            jsCallbackFlag = 1;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
        }
    }
    /**
     * Runs plotMap2 after each page load and moves loadStage through the map sequence.
     */
    public class PlotWebViewClient extends WebViewClient {
        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
        }

        @Override
        public void onPageCommitVisible(WebView view, String url) {
            // After any interface-triggered fetch, each newly shown page jumps to the bottom so
            // the appended fragment comes into view.
            if(jsCallbackFlag==1) {
                webView.pageDown(true);
            }
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.INVISIBLE);
            // The call is made after every finished page, not only index.html; before any map load
            // the three fields are null, and jsString turns them into the text null.
            String script = "plotMap2(" + jsString(plotMapId) + "," + jsString(plotMapData) + ","
                    + jsString(plotDisplayArg) + ");";
            // evaluateJavascript needs API 19; older devices run the same script through a
            // javascript: URL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(script, null);
            } else {
                webView.loadUrl("javascript:" + script);
            }
            // Stage 2 is tested before stage 1 so that one finished page advances only one stage:
            // if the order were swapped, index.html would move from 1 to 3 and be shown before
            // loadSvgMap's page has loaded.
            if (loadStage == 2) {
                webView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                loadStage = 3;
            }

            // Stage 1 means index.html has just finished, so the rendered map can now be read out
            // of svgDiv.
            if ((loadStage == 1)) {
                loadSvgMap();
                loadStage = 2;
            }

        }
    }

    /*
     *
     * On resume
     * */

    @Override
    protected void onResume() {

        super.onResume();
        // zoomOut steps the page out, then zoomBy asks for a tenth of the current scale, which
        // WebView clamps to its zoom limits; zoomBy needs API 21.
        webView.zoomOut();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.zoomBy((float) ( 0.1));
        }

    }

    /*
    * On Start
    * */

    @Override
    protected void onStart() {
        super.onStart();
    }
}
