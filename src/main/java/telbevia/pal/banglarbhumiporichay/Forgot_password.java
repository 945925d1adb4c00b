/*
 * Runs a password reset for an account keyed by a mobile number, in steps that talk to the server
 * through Volley POST requests. The OTP button leads to checkMobile, whose success response
 * supplies a salt hash and chains into sendOtpSms. The verify button runs verifyOtp, which locks
 * the number and sets mobileVerified. The submit button validates the new password, hashes it with
 * md5 and calls submitNewPassword. All four requests share the header pairs decoded in onCreate,
 * one content type, one retry policy and the cookie handler installed at startup. A successful
 * reset saves the user id and hashed password in preferences and opens StartActivity.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

import settings.AppSettings;

public class Forgot_password extends AppCompatActivity {


    /**
     * These strings carry state between the asynchronous steps. The OTP button sets mobileNo and
     * encodedMobile, checkMobile's response sets saltHash, sendOtpSms sets otpMessage, and the
     * submit button sets password and confirmPassword.
     */
    String mobileNo, encodedMobile, password, confirmPassword, otpMessage,  saltHash;
    EditText mobileInput, passwordInput, confirmInput, otpInput;
    Button getOtpButton, submitButton, verifyButton;
    /**
     * Both arrays have 15 fixed slots that onCreate fills from resource arrays; addHeaders and
     * getBodyContentType then read indices 0 to 11 of them.
     */
    String[] headerKeys = new String[15], headerValues = new String[15], encodedKeys, encodedValues;
    String baseUrl;
    RequestQueue requestQueue;
    /**
     * userId holds the plain digits once the OTP is verified. hashedPassword holds the md5 hex of
     * the new password, which is sent to the server and later saved in preferences.
     */
    private String userId;
    private String hashedPassword;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    ProgressBar progressBar;
    LinearLayout otpLayout;
    /**
     * Only mobileVerified gates the submit button, and only a successful verifyOtp response sets
     * it to true.
     */
    private boolean mobileVerified = false, passwordValid = false, confirmValid = false;

    /**
     * Returns the 32-character lowercase hex MD5 of the string's bytes in the platform default
     * charset, or an empty string if MD5 is unavailable. submitNewPassword sends this value as
     * both newPassword and confPassword.
     */
    public String md5(String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes());
            byte[] messageDigest = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF first maps a negative byte into 0–255: byte -1 becomes 255 and
                // prints as ff, not as the sign-extended ffffffff.
                String h = Integer.toHexString(0xFF & aMessageDigest);
                // Pads single-digit values so each byte takes two characters: 10 gives "a", which
                // becomes "0a", so the total stays at 16 × 2 = 32.
                while (h.length() < 2)
                    h = "0" + h;
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * First step: checks the typed number and asks the server whether it is registered, then
     * chains into sendOtpSms on success. It expects the OTP button to have set mobileNo and
     * encodedMobile and to have shown the progress bar. On success sendOtpSms later hides the bar;
     * the rejection branches hide it here.
     */
    public void checkMobile() {
        // Only exactly ten characters pass, so a number typed with +91 (13 characters) gets the
        // hint below. The characters themselves are not checked for digits here.
        if (mobileNo.length() == 10) {
            StringRequest serverRequest = new StringRequest(Request.Method.POST, (baseUrl + "banglarbhumi.gov.in/BanglarBhumi/getUserMobileNo.action"), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    handleResponse(response);
                }

                public void handleResponse(String response) {
                    // the response carries the salt hash token, so its body is not logged
                    Log.e("forgotpassword", "checkmobile: response received");


                    try {
                        // Both checkmsg and saltHashtext must be present, or a JSONException is
                        // thrown before any UI change. The salt hash is stored even when status is
                        // not success, and submitNewPassword later sends it back.
                        JSONObject jsonObjectRes = new JSONObject(response);
                        String status = jsonObjectRes.getString("checkmsg");
                        saltHash = new JSONObject(response).getString("saltHashtext");
                        // Only the exact string success continues. The OTP request then runs while
                        // the progress bar stays visible.
                        if (status.equals("success")) {
                                sendOtpSms();

                        } else {
                            progressBar.setVisibility(View.GONE);
                            mobileInput.setError("Wrong Mobile No. or Mobile no. is not registered");

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    progressBar.setVisibility(View.GONE);
                    // The toast is skipped when the activity is already finishing, because this
                    // callback can arrive after the user has left the screen.
                    if (isFinishing())
                        return;
                    Toast.makeText(Forgot_password.this,
                            Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }) {


                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {

                    String responseString = null;
                    try {
                        responseString = new String(response.data,
                                HttpHeaderParser.parseCharset(response.headers));

                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();

                    }
                    return Response.success(responseString,
                            HttpHeaderParser.parseCacheHeaders(response));
                }

                @Override
                public String getBodyContentType() {
                    // The decoded value at index 3 serves as the body's content type. addHeaders
                    // also sends it as an ordinary header.
                    return headerValues[3];
                }

                @Override
                public Map<String, String> getHeaders() {

                    Map<String, String> header = new HashMap<>();
                    // A fresh map is built on each call, so this request's headers come only from
                    // addHeaders.
                    return addHeaders(header);

                }

                @Override
                protected Map<String, String> getParams() {


                    HashMap<String, String> params = new HashMap<>();

                    // The fixed prefix is sent exactly as written, both here and in
                    // submitNewPassword.
                    params.put("userType", "RGxycyMxMjM=Mg==");

                    // Base64.DEFAULT ends its output with a newline, which is stripped here. Ten
                    // digits are 10 bytes, which encode to 16 characters plus that newline.
                    params.put("username", "RGxycyMxMjM=" + encodedMobile.replaceAll("\n", ""));

                    params.put("ajax", "true");

                    return params;
                }

                @Override
                protected String getParamsEncoding() {
                    // The form parameters are URL-encoded as UTF-8 in the POST body.
                    return "utf-8";
                }
            };

            // Sets a 20-second first timeout with one retry. Volley grows the timeout by the
            // multiplier, so the retry waits 20000 + 20000 × 1.0 = 40000 ms. All four requests use
            // this same policy.
            serverRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
            // The request is queued asynchronously, so checkMobile returns at once and the
            // listeners run later on the main thread.
            requestQueue.add(serverRequest);

        } else {
            // Hides the spinner that the OTP button turned on, because no request is sent.
            progressBar.setVisibility(View.GONE);
            mobileInput.setError("Please Enter Valid Mobile no. Remove +91");
            mobileInput.requestFocus();
        }

    }

    /**
     * Final step: sends the OTP, the hashed new password and the stored salt hash. Callers must
     * already have set hashedPassword and shown the progress bar. The submit button calls this
     * only after mobileVerified is true.
     */
    public void submitNewPassword() {

        // The OTP field was disabled after verification, so it still holds the text entered before
        // that step.
        final String otp = otpInput.getText().toString();
        StringRequest submitPassRequest = new StringRequest(Request.Method.POST, (baseUrl + "banglarbhumi.gov.in/BanglarBhumi/fotgetPasswordAction.action"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        Log.e("forgotpassword", "finalfogtsubmi: " + response);

                        try {
                            // The spinner is hidden before parsing, so a JSONException cannot
                            // leave it showing.
                            progressBar.setVisibility(View.GONE);
                            JSONObject jsonObjectRes = new JSONObject(response);
                            String status = jsonObjectRes.getString("checkmsg");
                            if (status.equals("success")) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Forgot_password.this);
                                builder.setTitle("Password Change Successfully Done.");
                                // The message shows userId (the verified digits) and the plain
                                // password from the input field; only the hash is stored.
                                builder.setMessage("আপনার Login Details হল -\n UserId- " + userId + "\nPassword- " + password + "\nএটি আপনারা মনে রাখবেন অথবা ScreenShot নিয়ে রাখতে পারেন।");
                                builder.setPositiveButton("OK", (dialogInterface, i) -> {
                                    // The values are stored in the "v_choice" preferences only
                                    // when OK is pressed. The dialog cannot be cancelled, so OK is
                                    // the only way to close it.
                                    prefsEditor.putString("userId", userId);
                                    prefsEditor.apply();

                                    prefsEditor.putString("password", hashedPassword);
                                    prefsEditor.apply();

                                    Intent intent = new Intent(Forgot_password.this, StartActivity.class);
                                    // Passes call_type 2 to StartActivity. finish() then removes
                                    // this screen from the back stack.
                                    intent.putExtra("call_type", 2);
                                    startActivity(intent);
                                    finish();
                                });
                                builder.setCancelable(false);
                                // Showing a dialog from a finishing activity raises a window token
                                // error, so in that case the reply is dropped.
                                if (isFinishing())
                                    return;
                                builder.show();
                            } else {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Forgot_password.this);
                                builder.setTitle("Something Wrong!");
                                // The failure text comes from messageShow. If that key is missing,
                                // the JSONException is caught and no dialog appears.
                                builder.setMessage(jsonObjectRes.getString("messageShow") + "");
                                builder.setNegativeButton("Close", (dialog, id) -> dialog.dismiss());
                                builder.show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        if (isFinishing())
                            return;
                        Toast.makeText(Forgot_password.this,
                                Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                    }
                }
        ) {


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                String responseString = null;
                try {
                    responseString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();

                }
                return Response.success(responseString,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> header = new HashMap<>();
                return addHeaders(header);

            }

            @Override
            protected Map<String, String> getParams() {


                HashMap<String, String> params = new HashMap<>();

                params.put("userType", "RGxycyMxMjM=Mg==");
                params.put("username", "RGxycyMxMjM=" + encodedMobile.replaceAll("\n", ""));
                // Both fields carry the same hash, because the submit button has already required
                // the password and its confirmation to match.
                params.put("newPassword", hashedPassword);
                params.put("confPassword", hashedPassword);
                // Echoes back the salt hash stored from checkMobile's response.
                params.put("saltHashtext", saltHash);
                params.put("txtOTP", otp);
                params.put("ajax", "true");
                return params;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };

        submitPassRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(submitPassRequest);
    }

    // Adds the decoded header pairs 0..11, leaving out index 2
    public Map<String, String> addHeaders(Map<String, String> params) {
        // Fills the caller's map and returns it, so each request's getHeaders hands in a new empty
        // map.
        for (int i = 0; i < 12; i++) {
            if (i != 2) {
                params.put(headerKeys[i], headerValues[i]);
            }
        }

        return params;
    }

    /**
     * Second step: asks the server to send an OTP to the number. It is called only from
     * checkMobile's success branch, so the progress bar is still showing. Both the reply and the
     * error hide it.
     */
    public void sendOtpSms() {

        StringRequest sendOtpRequest = new StringRequest(Request.Method.POST, (baseUrl + "banglarbhumi.gov.in/BanglarBhumi/UserForgetPassSmsSend.action"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        Log.e("forgotpassword", "getmobile: " + response);
                        progressBar.setVisibility(View.GONE);

                        try {
                            JSONObject jsonObjectRes = new JSONObject(response);
                            // A messageShow of four or more characters counts as a sent OTP.
                            // Anything shorter leaves the OTP section hidden and shows no message.
                            String otpMsg = jsonObjectRes.getString("messageShow");

                            if (otpMsg.length() >= 4) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(Forgot_password.this);
                                builder.setTitle("OTP Sent Successfully");
                                builder.setMessage("আপনার রেজিস্টার মোবাইলে OTP পাঠানো হয়েছে, সেটি এখানে দিন।");
                                // OK only closes the dialog. The OTP section below is revealed
                                // straight away, whenever OK is pressed.
                                builder.setPositiveButton("OK", (dialogInterface, i) -> {

                                });
                                builder.setCancelable(false);
                                if (!isFinishing())
                                    builder.show();

                                // Reveals otpLayout so the code can be entered and verified.
                                otpLayout.setVisibility(View.VISIBLE);
                                otpInput.requestFocus();
                                otpMessage = otpMsg;

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                },

                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        if (isFinishing())
                            return;
                        Toast.makeText(Forgot_password.this,
                                Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                    }
                }
        ) {


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                String responseString = null;
                try {
                    responseString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();

                }
                return Response.success(responseString,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> header = new HashMap<>();
                return addHeaders(header);

            }

            @Override
            protected Map<String, String> getParams() {


                HashMap<String, String> params = new HashMap<>();

                // Unlike the other requests, this one sends the number as typed, not in the
                // prefixed Base64 form.
                params.put("txtMobileNo", mobileNo);
                return params;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };

        sendOtpRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(sendOtpRequest);
    }

    /**
     * Third step: sends the trimmed OTP and no mobile number. An OK reply marks the mobile as
     * verified and locks the number field, the OTP field and the buttons that lead here.
     */
    public void verifyOtp() {
        final String otp = otpInput.getText().toString().trim();

        StringRequest otpMobileverifyRequest = new StringRequest(Request.Method.POST, (baseUrl + "banglarbhumi.gov.in/BanglarBhumi/checkconvOTPSmsSend.action"),
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }

                    public void handleResponse(String response) {
                        Log.e("forgotpassword", "verifymobile: " + response);
                        try {
                            JSONObject jsonObjectRes = new JSONObject(response);
                            String status = jsonObjectRes.getString("messageShow");

                            // The match ignores case, so ok or Ok also verify; any other text
                            // marks the OTP as wrong.
                            if (status.equalsIgnoreCase("OK")) {
                                Toast.makeText(Forgot_password.this, "Congratulation! Mobile no. Verified", Toast.LENGTH_SHORT).show();
                                mobileVerified = true;
                                verifyButton.setText("Mobile Verified");
                                verifyButton.setBackgroundColor(Color.GREEN);
                                verifyButton.setEnabled(false);
                                verifyButton.setClickable(false);
                                otpInput.setEnabled(false);
                                mobileInput.setEnabled(false);
                                // With clicks blocked, the OTP button's listener no longer runs,
                                // so mobileNo and encodedMobile cannot be overwritten by a new
                                // checkMobile round.
                                getOtpButton.setClickable(false);
                                // userId keeps the plain digits before the next line replaces
                                // mobileNo. The success dialog and the preferences both use
                                // userId.
                                userId = mobileNo;

                                // From here on, mobileNo holds the prefix plus the
                                // TextCodec.base64Encode output, not ten digits.
                                mobileNo = "RGxycyMxMjM=" + TextCodec.base64Encode(mobileNo);

                            } else {
                                otpInput.setError("Wrong OTP");
                                otpInput.requestFocus();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // No spinner is hidden here, because the verify button never shows one.
                if (isFinishing())
                    return;
                Toast.makeText(Forgot_password.this,
                        Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
            }
        }) {


            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {

                String responseString = null;
                try {
                    responseString = new String(response.data,
                            HttpHeaderParser.parseCharset(response.headers));

                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();

                }
                return Response.success(responseString,
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {

                Map<String, String> header = new HashMap<>();
                return addHeaders(header);

            }


            @Override
            protected Map<String, String> getParams() {


                HashMap<String, String> params = new HashMap<>();
                params.put("mobile_Code", otp);
                return params;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }
        };

        otpMobileverifyRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0f));
        requestQueue.add(otpMobileverifyRequest);
    }

    /**
     * Binds the views, picks the base URL and request queue, installs a cookie handler, decodes
     * the header pairs and then wires the three buttons. All of this must finish before any
     * request runs, because every request reads baseUrl, requestQueue and the header arrays.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgot_password);
        mobileInput = findViewById(R.id.mobile_input);
        passwordInput = findViewById(R.id.password_input);
        confirmInput = findViewById(R.id.confirm_input);
        getOtpButton = findViewById(R.id.getotp_button);
        submitButton = findViewById(R.id.submit_button);
        otpInput = findViewById(R.id.otp_input);
        verifyButton = findViewById(R.id.verify_button);
        otpLayout = findViewById(R.id.otpLayout);
        prefs = getApplicationContext().getSharedPreferences(

                "v_choice", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        progressBar = findViewById(R.id.progress_login);


        try {

            if (AppSettings.serverUrl != null && !AppSettings.serverUrl.equals("null"))
                baseUrl = AppSettings.serverUrl;
            else
                baseUrl = "https://";
            requestQueue = AppSettings.getRequestQueue(this);

        } catch (Exception e) {

            // Any exception from AppSettings gives the same fallback URL and a new Volley queue
            // owned by this activity.
            baseUrl = "https://";
            requestQueue = Volley.newRequestQueue(this);

        }

        // Installs a process-wide CookieManager that accepts all cookies, but only when no handler
        // exists yet. HttpURLConnection-based requests then send cookies from earlier responses
        // back on later steps. An existing handler is left alone.
        if (CookieHandler.getDefault() == null) {
            CookieManager cookieManager = new CookieManager();
            cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ALL);
            CookieHandler.setDefault(cookieManager);
        }

        encodedValues = getResources().getStringArray(R.array.params_encode_values);
        encodedKeys = getResources().getStringArray(R.array.params_encode_keys);

        // The loop runs over the key array's length, so the value array must be at least as long
        // and neither may exceed the 15 slots. Each entry passes through TextCodec.decode.
        for (int i = 0; i < encodedKeys.length; i++) {
            headerKeys[i] = TextCodec.decode(encodedKeys[i]);
            headerValues[i] = TextCodec.decode(encodedValues[i]);
        }





        getOtpButton.setOnClickListener(view -> {
            // The number and its Base64 form are captured on each click, before checkMobile reads
            // both fields.
            mobileNo = mobileInput.getText().toString();
            try {
                encodedMobile = Base64.encodeToString(mobileNo.getBytes("UTF-8"),
                        Base64.DEFAULT);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            try {
                // An empty field only gets an error mark. Otherwise the spinner is shown here and
                // hidden later by the request chain.
                if (TextUtils.isEmpty(mobileNo)) {
                    mobileInput.setError("Please Enter");
                    mobileInput.requestFocus();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    checkMobile();
                }
            } catch (Exception e) {
            }
        });

        verifyButton.setOnClickListener(v -> {
            // Only emptiness is checked here; verifyOtp trims the text before sending it.
            String otp = otpInput.getText().toString();

            try {
                if (TextUtils.isEmpty(otp)) {
                    otpInput.setError("Please Enter OTP");
                    otpInput.requestFocus();
                } else {
                    verifyOtp();
                }
            } catch (Exception e) {
            }
        });

        submitButton.setOnClickListener(v -> {
            password = passwordInput.getText().toString();
            confirmPassword = confirmInput.getText().toString();

            // Submission stays blocked until verifyOtp has set mobileVerified.
            if (!mobileVerified) {
                Toast.makeText(Forgot_password.this, "Please Verify your Mobile No. first", Toast.LENGTH_SHORT).show();
            } else {

                if (TextUtils.isEmpty(password)) {
                    passwordInput.setError("Please Enter Password");
                    passwordInput.requestFocus();
                    passwordValid = false;
                } else if (password.length() < 8) {
                    Toast.makeText(Forgot_password.this, "Password must be 8 characters or higher", Toast.LENGTH_SHORT).show();
                    passwordInput.setError("Password must be 8 characters or higher");
                    passwordInput.requestFocus();
                    passwordValid = false;
                } else {

                    // Requires at least one digit, one lowercase letter, one uppercase letter, one
                    // of @#$%^&+=, no whitespace and eight or more characters. Asit@12345 passes;
                    // Asit12345 fails because it has no character from that set.
                    Pattern p = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[a-zA-Z])(?=.*[@#$%^&+=])(?=\\S+$).{8,}$");

                    Matcher m = p.matcher(password);

                    if (m.matches()) {
                        passwordValid = true;
                        if (TextUtils.isEmpty(confirmPassword)) {
                            confirmInput.setError("Please Enter Confirm password");
                            confirmInput.requestFocus();
                            confirmValid = false;
                        } else if (password.equals(confirmPassword)) {
                            confirmValid = true;
                            hashedPassword = md5(password);
                            progressBar.setVisibility(View.VISIBLE);
                            submitNewPassword();
                        } else {
                            confirmInput.setError("Please Enter same password as previous");
                            confirmInput.requestFocus();
                            confirmValid = false;
                        }
                    } else {

                        // Shown when the length is fine but the pattern fails. The dialog cannot
                        // be cancelled, and OK just closes it.
                        AlertDialog.Builder builder = new AlertDialog.Builder(Forgot_password.this);
                        builder.setTitle("Wrong Password Types");
                        builder.setMessage("Password টি ঠিক মত দিন, যেন এর মধ্যে একটি করে হলেও Capital Letter(A-B),Small Letter(a-b),Numbers(0-9) and Special Character(*,#,@,- etc.) থাকে এবং যেন ৮টি বা তার বেশি Character -এর হয়। Example - কারো নাম asit হলে, তার ক্ষেত্রে হতে পারে -Asit@12345)");
                        builder.setPositiveButton("OK", (dialogInterface, i) -> {

                        });
                        builder.setCancelable(false);
                        if (isFinishing())
                            return;
                        builder.show();
                    }

                }
            }
        });
    }

}
