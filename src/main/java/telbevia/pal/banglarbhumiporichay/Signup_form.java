/*
 * Runs a sign-up screen: it checks a personal-details form, confirms an email address and a mobile
 * number with one-time codes from a remote server, and then posts the registration. onCreate
 * decodes header names and values from two string-array resources into shared arrays, installs a
 * default CookieManager and gives each button one step. The email-code button runs
 * fetchRegistrationArea, whose success calls sendEmailOtp; the mobile-code button runs
 * sendMobileOtp; the two verify buttons run verifyEmailOtp and verifyMobileOtp. The submit button
 * runs validateForm, which reaches checkAllValidated only after the password and its confirmation
 * pass, and both verified flags must be set before hashPasswordAndRegister and submitRegistration
 * run. Every request is a Volley StringRequest whose headers come from addHeaders, and
 * handleRegistrationResponse picks a dialog by searching the reply text.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

import java.io.UnsupportedEncodingException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import telbevia.pal.banglarbhumiparichay.R;

public class Signup_form extends AppCompatActivity {


    /**
     * Shown when a request starts and hidden once it succeeds, fails or is rejected locally, so
     * its visibility tracks whether work is in flight.
     */
    RelativeLayout rootLayout;
    TextView passwordTitle;
    LinearLayout emailOtpLayout,mobileOtpLayout;
    String lastName;
    String address;
    String policeStation;
    String district;
    String pin;
    String municipality;
    String firstName;
    String middleName;
    String fatherName;
    /**
     * Per-field results written by validateForm on each submit and read by checkAllValidated; a
     * flag stays at its last value until the next validateForm run overwrites it.
     */
    boolean firstname_val=false,municipality_val=false,lastname_val=false,address_val=false,pin_val=false,district_val=false,guardian_val=false,work_type_val=false;
    boolean send_otp_request = false;
    EditText firstNameInput, middleNameInput, lastNameInput, addressInput, pinInput, districtInput, guardianInput, policeStationInput, municipalityInput,emailInput,mobileInput,
            passwordInput, confirmPasswordInput,emailOtpView,mobileOtpView,emailOtpInput,mobileOtpInput;
    Button loginButton,emailVerifyButton,mobileVerifyButton,emailOtpButton,mobileOtpButton;
    /**
     * email and mobile hold the normalized values actually sent to the server; after a successful
     * mobile check, mobile is rewritten and no longer equals the typed digits.
     */
    String email,password,confirmPassword,hashedPassword,mobile,cookie,otpEmail;
    /**
     * Filled only when the server accepts a code, and sent again with the final registration so
     * the server can match it to the earlier check.
     */
    private String mobileCode,emailCode;
    /**
     * Set only by verifyEmailOtp on an OK reply and reset there on any failure; checkAllValidated
     * will not register until this and mobileVerified are both true.
     */
    boolean emailVerified = false;
    SharedPreferences preferences;
    SharedPreferences.Editor preferencesEditor;
    boolean mobileVerified = false;
    boolean passwordVal = false;
    boolean confpasswordVal = false;
    boolean policeStationVal = false;
    /**
     * Raw entries from the k_value and h_value resources; onCreate decodes them in pairs, so index
     * i of keyArray belongs with index i of valueArray.
     */
    String[] valueArray;
    String[] keyArray;
    /**
     * Fixed at 15 slots, so the resource arrays may hold at most 15 keys or onCreate's decoding
     * loop throws ArrayIndexOutOfBoundsException.
     */
    String[] headerNames = new String[15];
    String[] headerValues = new String[15];
    int requestCount = 0;


    /**
     * Hashes the string's bytes in the platform default charset and returns the 16-byte digest as
     * 32 lowercase hex characters, or returns an empty string if MD5 is unavailable.
     */
    public static String md5(String in) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(in.getBytes());
            byte[] bytes = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xFF turns a negative byte into 0..255, so byte -1 becomes 255 and
                // prints as "ff" instead of a sign-extended value.
                String h = Integer.toHexString(0xFF & b);
                // Pads single-digit values so each byte takes exactly two characters; byte 5 gives
                // "5", which becomes "05".
                while (h.length() < 2) {
                    h = "0" + h;
                }
                sb.append(h);
            }
            return sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sends a GET before the email code is requested and ignores the reply body; any cookies it
     * sets are kept by the default CookieManager from onCreate for the POSTs that follow.
     */
    public void fetchRegistrationArea() {

        Request<String> stringRequest = new StringRequest(Request.Method.GET, "https://banglarbhumi.gov.in/BanglarBhumi/viewRegistrationAreaAction", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Success here only triggers sendEmailOtp, so the email code request always waits
                // for this GET to finish.
                sendEmailOtp();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rootLayout.setVisibility(View.GONE);
                if (!isFinishing()) {
                    Toast.makeText(Signup_form.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                // The form body's content type is the decoded header value at index 3, the same
                // value addHeaders also sends under headerNames[3].
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> param = new HashMap<>();
                // getHeaders builds a new map on each call, so every request gets its own copy of
                // the decoded header set.
                addHeaders(param);
                return param;
            }

            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = null;
                try {
                    // Stores whatever Set-Cookie value this response carries, replacing the
                    // previous one, or null if the header is absent.
                    cookie = response.headers.get("Set-Cookie");
                    // Decodes the body with the charset named in Content-Type, which Volley's
                    // HttpHeaderParser treats as ISO-8859-1 when none is given; if decoding fails,
                    // the listener receives null.
                    responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };


        // A 10000 ms first timeout with one retry, so at most two attempts; Volley grows the
        // timeout by timeout times the multiplier, giving the retry 20000 ms.
        stringRequest.setRetryPolicy(                new DefaultRetryPolicy(
                        10000,
                        1,
                        1.0f)

        );
        // A new RequestQueue is created for this single request, as in every other sender in the
        // class.
        Volley.newRequestQueue(this).add(stringRequest);


    }

    /**
     * Reached only from validateForm after the password and its confirmation pass; it reads the
     * flags from that same run, so one failing field stops registration without a further message
     * here.
     */
    public void checkAllValidated(){
        if(firstname_val==true&&lastname_val==true&& address_val==true && policeStationVal==true && pin_val==true && district_val==true && guardian_val==true && passwordVal==true && confpasswordVal == true) {
            // Field checks alone do not submit: both one-time codes must already have been
            // accepted by the server.
            if (emailVerified && mobileVerified) {
                rootLayout.setVisibility(View.VISIBLE);
                // The progress layout is shown before the network call and hidden by
                // submitRegistration's listeners.
                hashPasswordAndRegister();
            } else {
                // Both toasts can appear one after the other when neither channel is verified.
                if (!emailVerified)
                    Toast.makeText(Signup_form.this, "Please Verify Your Email", Toast.LENGTH_LONG).show();
                if (!mobileVerified)
                    Toast.makeText(Signup_form.this, "Please Verify Your Mobile No.", Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * Posts every collected field together with the codes accepted earlier and the MD5 password;
     * the reply text, not the HTTP status, decides what the user sees.
     */
    public void submitRegistration() {

        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/registration",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        rootLayout.setVisibility(View.GONE);
                        // A 2xx reply of any content arrives here; handleRegistrationResponse
                        // searches it for marker phrases.
                        handleRegistrationResponse(response);
                        Log.e("signresult",response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                rootLayout.setVisibility(View.GONE);
                if (!isFinishing()) {
                    Toast.makeText(Signup_form.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }
        }) {

            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }


            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> param = new HashMap<>();
                addHeaders(param);
                return param;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("user.firstname", firstName);
                params.put("user.middlename", middleName);
                params.put("user.lastname", lastName);
                params.put("user.fathersname", fatherName);
                params.put("user.address", address);
                // Fixed values sent with every registration, whatever the form contains.
                params.put("user.user_type", "03");
                params.put("lstDistrictCode1", "-1");
                params.put("user.municipality", municipality);
                params.put("user.policastation", policeStation);
                params.put("user.district", district);
                params.put("user.pin", pin);
                // email is the trimmed, lowercased, space-free address from sendEmailOtp, and
                // emailCode is the code the server accepted for it.
                params.put("txtEmailId", email);
                params.put("txtemail_Code", emailCode);
                // By now mobile holds the prefixed value made in verifyMobileOtp, not the ten
                // typed digits.
                params.put("txtMobileNo", mobile);
                params.put("mobile_Code", mobileCode);
                // The same MD5 hex is sent as both password and confirmation; the plain text never
                // goes into the body.
                params.put("user.password", hashedPassword);
                params.put("confPassword", hashedPassword);
                params.put("saltHashtext", "");


                return params;
            }


            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = null;
                try {
                    cookie = response.headers.get("Set-Cookie");
                    responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }
        };
        stringRequest.setRetryPolicy(                new DefaultRetryPolicy(
                        10000,
                        1,
                        1.0f)

        );
        Volley.newRequestQueue(this).add(stringRequest);
    }


    /**
     * Copies the decoded names and values at indexes 0, 1 and 3 to 11 into the given map and
     * returns that same map; index 2 and any index above 11 are not sent.
     */
    public Map<String, String> addHeaders(Map<String, String> param) {
        param.put(headerNames[0], headerValues[0]);
        param.put(headerNames[1], headerValues[1]);
        param.put(headerNames[3], headerValues[3]);
        param.put(headerNames[4], headerValues[4]);
        param.put(headerNames[5], headerValues[5]);
        param.put(headerNames[6], headerValues[6]);
        param.put(headerNames[7], headerValues[7]);
        param.put(headerNames[8], headerValues[8]);
        param.put(headerNames[9], headerValues[9]);
        param.put(headerNames[10], headerValues[10]);
        param.put(headerNames[11], headerValues[11]);
        return param;
    }

    /**
     * Hashes the password before submitRegistration, whose getParams reads hashedPassword when
     * Volley builds the body.
     */
    public void hashPasswordAndRegister() {
        hashedPassword = md5(password);
        submitRegistration();
    }


    /**
     * Normalizes and checks the email field, then posts it to request a code; on success it shows
     * a notice and reveals the code entry area.
     */
    public void sendEmailOtp()  {

        email = emailInput.getText().toString();


        // An empty field stops here, and the progress layout shown by the button is hidden again.
        if (TextUtils.isEmpty(email)) {

            emailInput.setError("Please Enter Email Id");
            emailInput.requestFocus();
            rootLayout.setVisibility(View.GONE);
        }
        else {
            email = email.trim().toLowerCase();
            email = email.replaceAll(" ", "");

            // Uses Android's built-in address pattern; a failing address never reaches the
            // network.
            if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {

                Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/UserRegEmailSend.action", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        rootLayout.setVisibility(View.GONE);
                        try {
                            JSONObject rsp_json = new JSONObject(response);
                            String otpsend = rsp_json.getString("messageShow");
                            // Any messageShow of four or more characters counts as sent, for
                            // example "abcd"; a shorter value marks the email field with an error
                            // instead.
                            if (otpsend.length() >= 4) {

                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Signup_form.this);
                                alertDialogBuilder.setTitle("OTP Sent to Your Email Address");
                                alertDialogBuilder.setMessage(
                                        "\u0986\u09aa\u09a8\u09be\u09b0 Email Address -\u098f OTP \u09aa\u09be\u09a0\u09be\u09a8\u09cb \u09b9\u09df\u09c7\u099b\u09c7\u0964 \u0995\u09bf\u099b\u09c1\u0995\u09cd\u09b7\u09a3 \u0985\u09aa\u09c7\u0995\u09cd\u09b7\u09be \u0995\u09b0\u09c1\u09a8\u0964 OTP \u0986\u09aa\u09a8\u09be\u09b0 Screen -\u098f Notification \u098f \u09a8\u09be \u098f\u09b2\u09c7, \u098f\u0987 App \u099f\u09bf Minimize \u0995\u09b0\u09c7 \u098f\u0995\u09ac\u09be\u09b0 Gmail App \u098f \u0997\u09bf\u09df\u09c7 \u099a\u09c7\u0995 \u0995\u09b0\u09c1\u09a8 OTP \u098f\u09b8\u09c7\u099b\u09c7 \u0995\u09bf\u09a8\u09be\u0964 \n" +
                                                "\u09a4\u09be\u0993 \u09af\u09a6\u09bf OTP \u09a8\u09be \u0986\u09b8\u09c7 \u09a4\u09be\u09b9\u09b2\u09c7 Email Id-\u099f\u09bf \u09ad\u09be\u09b2\u09cb\u09ad\u09be\u09ac\u09c7 Check \u0995\u09b0\u09c1\u09a8\u0964 ");
                                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int i) {

                                    }
                                });
                                alertDialogBuilder.setCancelable(false);
                                if (!isFinishing())
                                    alertDialogBuilder.show();
                                // The code entry area becomes visible only after a send is
                                // confirmed.
                                emailOtpLayout.setVisibility(View.VISIBLE);
                                emailOtpInput.requestFocus();
                            } else {
                                emailInput.setError("OTP not sent, check the E-mail ID");
                                emailInput.requestFocus();
                            }


                        } catch (JSONException e) {
                            Toast.makeText(Signup_form.this, "Server Error", Toast.LENGTH_LONG).show();
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        rootLayout.setVisibility(View.GONE);
                        if (!isFinishing()) {
                            Toast.makeText(Signup_form.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                        }

                    }
                }) {

                    @Override
                    public String getBodyContentType() {
                        return headerValues[3];
                    }

                    @Override
                    public Map<String, String> getHeaders() {
                        HashMap<String, String> param = new HashMap<>();
                        addHeaders(param);
                        return param;
                    }

                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("txtEmailId", email);
                        return params;
                    }


                    @Override
                    protected String getParamsEncoding() {
                        return "utf-8";
                    }

                    @Override
                    protected Response<String> parseNetworkResponse(NetworkResponse response) {
                        String responseString = null;
                        try {
                            responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                    }
                };
                stringRequest.setRetryPolicy(                        new DefaultRetryPolicy(
                                10000,
                                1,
                                1.0f)

                );
                // getParams reads the email field when Volley builds the body, so the value used
                // is the one normalized above.
                Volley.newRequestQueue(this).add(stringRequest);
            }
            else {
                rootLayout.setVisibility(View.GONE);
                emailInput.setError("Please Enter Valid E-mail ID");
                emailInput.requestFocus();
            }
        }

    }

    /**
     * Sends a code to the typed mobile number after a length check; the number must be exactly ten
     * characters, so a number with a leading "+91" (13 characters) is rejected.
     */
    public void sendMobileOtp() {
        mobile = mobileInput.getText().toString();

        // Empty input and wrong length both hide the progress layout and mark the field, so no
        // request is made.
        if (TextUtils.isEmpty(mobile)) {

            mobileInput.setError("Please Enter your Mobile No");
            mobileInput.requestFocus();
            rootLayout.setVisibility(View.GONE);

        } else if (mobile.length() != 10) {
            {
                rootLayout.setVisibility(View.GONE);
                mobileInput.setError("Please Enter Valid Mobile no. Remove +91");
                mobileInput.requestFocus();
            }
        } else {
            // Posts only txtMobileNo; cookies from earlier requests are added by the default
            // CookieManager.
            Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/UserRegSmsSend.action", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    rootLayout.setVisibility(View.GONE);
                    try {
                        JSONObject json = new JSONObject(response);
                        String smsSend = json.getString("messageShow");
                        // As with email, four or more characters means sent; a shorter message
                        // leaves the code entry area hidden, and no error is shown.
                        if (smsSend.length() >= 4) {
                            mobileOtpLayout.setVisibility(View.VISIBLE);
                            mobileOtpInput.requestFocus();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(Signup_form.this, "Server Error", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    rootLayout.setVisibility(View.GONE);
                    if (!isFinishing()) {
                        Toast.makeText(Signup_form.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return headerValues[3];
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> param = new HashMap<>();
                    addHeaders(param);
                    return param;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("txtMobileNo", mobile);
                    return params;
                }


                @Override
                protected String getParamsEncoding() {
                    return "utf-8";
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = null;
                    try {
                        responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }
            };
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                            10000,
                            1,
                            1.0f)

            );
            Volley.newRequestQueue(this).add(stringRequest);
        }
    }

    /**
     * Reads every field, checks each one in turn rather than stopping at the first failure, and
     * ends in checkAllValidated only through the matching-confirmation branch.
     */
    public void validateForm() {


        // Most fields are trimmed first, but pin and both passwords are read as typed.
        firstName = firstNameInput.getText().toString().trim();
        middleName = middleNameInput.getText().toString().trim();
        lastName = lastNameInput.getText().toString().trim();
        address = addressInput.getText().toString().trim();
        policeStation = policeStationInput.getText().toString().trim();
        district = districtInput.getText().toString().trim();
        fatherName = guardianInput.getText().toString().trim();
        // pin is not trimmed, so a leading or trailing space counts toward its six characters.
        pin = pinInput.getText().toString();
        municipality = municipalityInput.getText().toString().trim();


        password = passwordInput.getText().toString();
        confirmPassword = confirmPasswordInput.getText().toString();
        // Any exception in the checks below is caught and dropped, leaving the flags as far as
        // they had been set.
        try {
        // Each failing field calls requestFocus, so with several errors the focus ends on the last
        // failing field; an empty first name plus a five-digit PIN leaves the focus on the PIN
        // field.
        if (TextUtils.isEmpty(firstName)) {
            firstNameInput.setError("Please Enter First Name");
            firstNameInput.requestFocus();
            firstname_val = false;
        } else {
            // Every character outside a-z, A-Z and 0-9 becomes a space before lowercasing, so
            // "O'Brien" is stored as "o brien".
            firstName = firstName.replaceAll("[^a-zA-Z0-9]", " ");
            firstName = firstName.toLowerCase();
            firstname_val = true;
        }

        if (TextUtils.isEmpty(lastName)) {
            lastNameInput.setError("Please Enter Last Name");
            lastNameInput.requestFocus();
            lastname_val = false;
        } else {
            lastName = lastName.replaceAll("[^a-zA-Z0-9]", " ");
            lastName = lastName.toLowerCase();
            lastname_val = true;
        }

        if (TextUtils.isEmpty(fatherName)) {
            guardianInput.setError("Please Enter Guardian Name");
            guardianInput.requestFocus();
            guardian_val = false;
        } else {
            fatherName = fatherName.replaceAll("[^a-zA-Z0-9]", " ");
            fatherName = fatherName.toLowerCase();
            guardian_val = true;
        }

        if (TextUtils.isEmpty(address)) {
            addressInput.setError("Please Enter Address");
            addressInput.requestFocus();
            address_val = false;
        } else {
            // Address punctuation is also turned into spaces: "12/B, Main Rd" becomes "12 b  main
            // rd", keeping both spaces.
            address = address.replaceAll("[^a-zA-Z0-9]", " ");
            address = address.toLowerCase();
            address_val = true;
        }

        if (TextUtils.isEmpty(policeStation)) {
            policeStationInput.setError("Please Enter Police Station");
            policeStationInput.requestFocus();
            policeStationVal = false;
        } else {
            policeStation = policeStation.replaceAll("[^a-zA-Z0-9]", " ");
            policeStation = policeStation.toLowerCase();
            policeStationVal = true;
        }

        if (TextUtils.isEmpty(district)) {
            districtInput.setError("Please Enter District");
            districtInput.requestFocus();
            district_val = false;
        } else {
            district = district.replaceAll("[^a-zA-Z0-9]", " ");
            district = district.toLowerCase();
            district_val = true;
        }

        if (TextUtils.isEmpty(pin)) {
            pinInput.setError("Please Enter PIN Code");
            pinInput.requestFocus();
            pin_val = false;

        } else if (pin.length() == 6) {
            // The length check runs first, so any six characters pass; "700 01" is accepted and
            // keeps its space.
            pin = pin.replaceAll("[^a-zA-Z0-9]", " ");
            pin_val = true;
        } else {
            Toast.makeText(Signup_form.this, "Please Enter PIN Code Properly", Toast.LENGTH_LONG).show();
            pinInput.setError("Please Enter PIN Code Properly");
            pinInput.requestFocus();
            pin_val = false;
        }
        // Length is checked first for a short message; only input of eight or more characters
        // reaches the full pattern.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError("Please Enter Password");
            passwordInput.requestFocus();
            passwordVal = false;
        } else if (password.length() >= 8) {
            // Needs at least one digit, one lowercase letter, one uppercase letter and one of
            // @#$%^&+=, no whitespace and eight or more characters: "Ram@12345" passes, "Ramu1234"
            // fails for lacking a symbol.
            Pattern letter = Pattern.compile("^(?=.*[0-9])(?=.*[a-z])(?=.*[A-Z])(?=.*[a-zA-Z])(?=.*[@#$%^&+=])(?=\\S+$).{8,}$");
            if (letter.matcher(password).matches()) {
                passwordVal = true;
                // the confirm password is only checked once the password itself is valid
                if (TextUtils.isEmpty(confirmPassword)) {
                    confirmPasswordInput.setError("Please Enter Confirm password");
                    confirmPasswordInput.requestFocus();
                    confpasswordVal = false;
                } else if (password.equals(confirmPassword)) {
                    confpasswordVal = true;
                    // The only call to checkAllValidated, so registration can start only from this
                    // branch.
                    checkAllValidated();
                } else {
                    confirmPasswordInput.setError("Please Enter same password as previous");
                    confirmPasswordInput.requestFocus();
                    confpasswordVal = false;
                }
            } else {
                passwordVal = false;
                // Holds the first-name hint; it stays empty if the field is blank, and the dialog
                // below then shows only "@12345".
                String uppercase = "";
                // shows an example password built from the first name
                try {
                    uppercase = firstNameInput.getText().toString();
                    if (!TextUtils.isEmpty(uppercase)) {
                        uppercase.replaceAll("[^a-zA-Z0-9]", " ");
                        // Capitalizes only the first character and lowercases the rest, so "rAHUL"
                        // becomes "Rahul" and the title reads "Password* (For Exmpl-
                        // Rahul@12345)".
                        uppercase = uppercase.substring(0, 1).toUpperCase() + uppercase.substring(1).toLowerCase();
                        passwordTitle.setText("Password* (For Exmpl- " + uppercase.trim() + "@12345)");
                    }
                } catch (Exception e) {
                }


                // Non-cancelable, so the user must press OK; isFinishing guards the show so no
                // window is attached to an activity that is closing.
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Wrong Password Types");
                alertDialogBuilder.setMessage("Password \u099f\u09bf \u09a0\u09bf\u0995 \u09ae\u09a4 \u09a6\u09bf\u09a8, \u09af\u09c7\u09a8 \u098f\u09b0 \u09ae\u09a7\u09cd\u09af\u09c7 \u098f\u0995\u099f\u09bf \u0995\u09b0\u09c7 \u09b9\u09b2\u09c7\u0993 Capital Letter(A-B),Small Letter(a-b),Numbers(0-9) and Special Character(*,#,@,- etc.) \u09a5\u09be\u0995\u09c7 \u098f\u09ac\u0982 \u09af\u09c7\u09a8 \u09ee\u099f\u09bf \u09ac\u09be \u09a4\u09be\u09b0 \u09ac\u09c7\u09b6\u09bf Character -\u098f\u09b0 \u09b9\u09df\u0964 Example - \u0986\u09aa\u09a8\u09be\u09b0 \u0995\u09cd\u09b7\u09c7\u09a4\u09cd\u09b0\u09c7 \u09b9\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7 -" + uppercase + "@12345)");

                alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {

                    }
                });

                alertDialogBuilder.setCancelable(false);
                if (!isFinishing())
                    alertDialogBuilder.show();
            }
        } else {
            // Shows both a short toast and a field error for passwords under eight characters.
            Toast.makeText(Signup_form.this, "Password must be 8 characters or higher", Toast.LENGTH_SHORT).show();
            passwordInput.setError("Password must be 8 characters or higher");
            passwordInput.requestFocus();
            passwordVal = false;
        }
    } catch (Exception e) {
        }
    }


    /**
     * Searches the reply for two marker phrases in order: success first, then already registered,
     * and anything else is shown as HTML.
     */
    public void handleRegistrationResponse(String response) {
        if (response.contains("Successfully Registered")) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Signup_form.this);
            alertDialogBuilder.setTitle("Registration Successful");
            // userId is the plain mobile number saved in verifyMobileOtp, and the password shown
            // is the typed text, not the hash.
            alertDialogBuilder.setMessage("\u0986\u09aa\u09a8\u09be\u09b0 Login Details \u09b9\u09b2 -\n UserId-"+userId+"\nPassword- "+password+"\n\u098f\u099f\u09bf \u0986\u09aa\u09a8\u09be\u09b0\u09be \u09ae\u09a8\u09c7 \u09b0\u09be\u0996\u09ac\u09c7\u09a8 \u0985\u09a5\u09ac\u09be ScreenShot \u09a8\u09bf\u09df\u09c7 \u09b0\u09be\u0996\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8\u0964");

            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int i) {
                    // Saved only when the user presses OK; userId and the MD5 of the password go
                    // into the private "v_choice" preferences.
                    preferencesEditor.putString("userId",userId);
                    preferencesEditor.apply();
                    preferencesEditor.putString("password",md5(password));
                    preferencesEditor.apply();
                    // Opens StartActivity with call_type 2, then finishes so Back does not return
                    // to the filled form.
                    Intent intent = new Intent(Signup_form.this,StartActivity.class);
                    intent.putExtra("call_type",2);
                    startActivity(intent);
                    finish();
                }
            });
            alertDialogBuilder.setCancelable(false);
            if (!isFinishing())
                alertDialogBuilder.show();
        } else if (response.contains("User Already Registered")) {

            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Signup_form.this);
            alertDialogBuilder.setTitle("You are already Registered");
            alertDialogBuilder.setMessage("\u0986\u09aa\u09a8\u09be\u09b0 Already BanglarBhumi-\u09a4\u09c7 Account \u0995\u09b0\u09be \u0986\u099b\u09c7\u0964 \u0986\u09aa\u09a8\u09bf \u09af\u09a6\u09bf Password \u09ad\u09c1\u09b2\u09c7 \u0997\u09bf\u09df\u09c7 \u09a5\u09be\u0995\u09c7\u09a8 \u09a4\u09be\u09b9\u09b2\u09c7 Forgot Password option-\u098f \u0997\u09bf\u09df\u09c7 \u09a8\u09a4\u09c1\u09a8 Password \u09a6\u09bf\u09a8\u0964 \u09b8\u09c7\u0996\u09be\u09a8\u09c7 UserId \u099a\u09be\u0987\u09b2\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u098f\u0987 Mobile No. \u099f\u09bf \u09a6\u09c7\u09ac\u09c7\u09a8\u0964 \u098f\u099b\u09be\u09dc\u09be \u0986\u09aa\u09a8\u09bf \u098f\u0987 Mobile no and Email \u09a8\u09be \u09a6\u09bf\u09df\u09c7, \u0985\u09a8\u09cd\u09af \u09a6\u09bf\u09df\u09c7 \u09a8\u09a4\u09c1\u09a8 Account \u09a4\u09c8\u09b0\u09bf \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8\u0964");
            // This button only closes the screen; "Close" just dismisses the dialog and leaves the
            // form as it was.
            alertDialogBuilder.setPositiveButton("Forgot Password", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alertDialogBuilder.setNegativeButton("Close", null);
            alertDialogBuilder.setCancelable(false);
            if (!isFinishing()) {
                alertDialogBuilder.show();
            }


        } else {
            // Any other reply is loaded into a WebView as HTML with no base URL, so the user sees
            // the server's page inside the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Signup_form.this);
            alertDialogBuilder.setTitle("Something Wrong!");
            WebView wv = new WebView(Signup_form.this);
            wv.loadDataWithBaseURL(null, response, "text/html", "UTF-8", null);
            alertDialogBuilder.setView(wv);
            alertDialogBuilder.setNegativeButton("Close", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            alertDialogBuilder.show();
        }
    }

    /**
     * Sends the typed email code for checking; an empty code is caught locally before any request.
     */
    public void verifyEmailOtp() {
        otpEmail = emailOtpInput.getText().toString();

        if (TextUtils.isEmpty(otpEmail)) {
            emailOtpInput.setError("Please Enter Email OTP");
            emailOtpInput.requestFocus();
        } else {
            Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/checkconvOTPEmailSend.action", new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String codeVerify = jsonObject.getString("messageShow");
                        // Only messageShow equal to "OK" in any letter case counts; every other
                        // value marks the code field as wrong.
                        if (codeVerify.equalsIgnoreCase("OK")) {
                            Toast.makeText(Signup_form.this, "Congratulation! Email Verified", Toast.LENGTH_SHORT).show();
                            emailVerified = true;
                            rootLayout.setVisibility(View.GONE);
                            emailVerifyButton.setText("Email Verified");
                            emailVerifyButton.setBackgroundColor(Color.GREEN);
                            emailVerifyButton.setEnabled(false);
                            // Locks the email field and its controls so the verified address
                            // cannot change before registration.
                            emailOtpLayout.setEnabled(false);
                            emailInput.setEnabled(false);
                            emailOtpButton.setEnabled(false);
                            emailOtpView.setEnabled(false);
                            // Saves the code that was accepted so submitRegistration can send it
                            // again.
                            emailCode = otpEmail;


                        } else {
                            emailVerified = false;
                            emailOtpInput.setError("Wrong OTP");
                            emailOtpInput.requestFocus();
                        }

                    } catch (JSONException e) {
                        Toast.makeText(Signup_form.this, "Server Error", Toast.LENGTH_LONG).show();
                        e.printStackTrace();
                        emailVerified = false;
                    }

                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure clears the verified flag, so a later check must succeed
                    // before registration.
                    emailVerified = false;
                    if (!isFinishing()) {
                        Toast.makeText(Signup_form.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                    }
                }
            }) {
                @Override
                public String getBodyContentType() {
                    return headerValues[3];
                }

                @Override
                public Map<String, String> getHeaders() {
                    HashMap<String, String> param = new HashMap<>();
                    addHeaders(param);
                    return param;
                }

                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("txtemail_Code", otpEmail);
                    return params;
                }


                @Override
                protected String getParamsEncoding() {
                    return "utf-8";
                }

                @Override
                protected Response<String> parseNetworkResponse(NetworkResponse response) {
                    String responseString = null;
                    try {
                        responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
                }
            };

            stringRequest.setRetryPolicy(                    new DefaultRetryPolicy(
                            10000,
                            1,
                            1.0f)

            );
            Volley.newRequestQueue(this).add(stringRequest);
        }
    }


    /**
     * Posts whatever is in the mobile code field, with no empty check here, and on an OK reply
     * locks the mobile controls and prepares the values used for login and registration.
     */
    public void verifyMobileOtp() {
        String code = mobileOtpInput.getText().toString();

        Request<String> stringRequest = new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/checkconvOTPSmsSend.action", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    String codeVerify = jsonObject.getString("messageShow");
                    // Accepts "OK" in any letter case, as verifyEmailOtp does.
                    if (codeVerify.equalsIgnoreCase("OK")) {
                        Toast.makeText(Signup_form.this, "Congratulation! Mobile no Verified", Toast.LENGTH_SHORT).show();
                        mobileVerified = true;
                        rootLayout.setVisibility(View.GONE);
                        mobileVerifyButton.setText("Mobile Verified");
                        mobileVerifyButton.setBackgroundColor(Color.GREEN);
                        mobileVerifyButton.setEnabled(false);
                        mobileInput.setEnabled(false);
                        mobileOtpInput.setEnabled(false);
                        // setClickable(false) is used so the send-code button stops taking clicks
                        // after verification.
                        mobileOtpButton.setClickable(false);
                        mobileCode = code;
                        // Must run before the next line: userId keeps the ten typed digits that
                        // the success dialog shows and saves.
                        userId = mobile;
                        // Replaces mobile with a fixed prefix joined to TextCodec.base64Encode of
                        // the number; submitRegistration sends this rewritten value as
                        // txtMobileNo.
                        mobile = "RGxycyMxMjM="+TextCodec.base64Encode(mobile);
                    } else {
                        mobileOtpInput.setError("Wrong OTP");
                        mobileOtpInput.requestFocus();
                    }

                } catch (JSONException e) {
                    Toast.makeText(Signup_form.this, "Server Error", Toast.LENGTH_LONG).show();

                    e.printStackTrace();
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (!isFinishing()) {
                    Toast.makeText(Signup_form.this, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            }
        }) {
            @Override
            public String getBodyContentType() {
                return headerValues[3];
            }

            @Override
            public Map<String, String> getHeaders() {
                HashMap<String, String> param = new HashMap<>();
                addHeaders(param);
                return param;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("mobile_Code", code);
                return params;
            }


            @Override
            protected String getParamsEncoding() {
                return "utf-8";
            }

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                String responseString = null;
                try {

                    responseString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                return Response.success(responseString, HttpHeaderParser.parseCacheHeaders(response));
            }

        };
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000,
                        1,
                        1.0f)

        );
        Volley.newRequestQueue(this).add(stringRequest);
    }
    /**
     * Set only in verifyMobileOtp, so it stays null until the mobile number is verified.
     */
    String userId;



    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_form);

        // Sets the process-wide default, so Volley's HttpURLConnection requests keep and resend
        // session cookies; each onCreate installs a fresh manager and drops earlier cookies.
        CookieHandler cookieHandler = new CookieManager();
        CookieHandler.setDefault(cookieHandler);

        // The two resource arrays must be the same length or longer in values, since the loop uses
        // keyArray.length to index both.
        valueArray = getResources().getStringArray(R.array.h_value);
        keyArray = getResources().getStringArray(R.array.k_value);

        // Decodes each pair once here; every later getHeaders and getBodyContentType call reads
        // these arrays.
        for (int i = 0; i < keyArray.length; i++) {
            headerNames[i] = TextCodec.decode(keyArray[i]);
            headerValues[i] = TextCodec.decode(valueArray[i]);
        }

        // Opened on the application context, and the editor is kept in a field for
        // handleRegistrationResponse.
        preferences = getApplicationContext().getSharedPreferences("v_choice",MODE_PRIVATE);
        preferencesEditor = preferences.edit();



        rootLayout = findViewById(R.id.root_layout);
        passwordTitle = findViewById(R.id.password_title);
        emailOtpLayout = findViewById(R.id.elotp);
        mobileOtpLayout=findViewById(R.id.mlotp);
        emailOtpInput=findViewById(R.id.email_eotp);
       mobileOtpInput=findViewById(R.id.mobile_eotp);
        firstNameInput = findViewById(R.id.fname);
        middleNameInput = findViewById(R.id.mname);
        lastNameInput = findViewById(R.id.lname);
        addressInput = findViewById(R.id.address);
        pinInput = findViewById(R.id.pincode);
        districtInput = findViewById(R.id.district);
        guardianInput = findViewById(R.id.gname);
        policeStationInput = findViewById(R.id.ps);
        municipalityInput = findViewById(R.id.municipality);
        emailInput = findViewById(R.id.email);
        mobileInput = findViewById(R.id.mobile);
        passwordInput = findViewById(R.id.password);
        confirmPasswordInput = findViewById(R.id.cpassword);
        // Both fields point to the same view ids as emailOtpInput and mobileOtpInput, so each pair
        // refers to one widget.
        emailOtpView = findViewById(R.id.email_eotp);
        mobileOtpView=findViewById(R.id.mobile_eotp);
        emailVerifyButton=findViewById(R.id.email_votp);
         mobileVerifyButton=findViewById(R.id.mobile_votp);
       emailOtpButton=findViewById(R.id.email_otp);
        emailOtpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shows the progress layout before the GET; every path through
                // fetchRegistrationArea and sendEmailOtp hides it again.
                rootLayout.setVisibility(View.VISIBLE);
                fetchRegistrationArea();
            }
        });

        emailVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyEmailOtp();
            }
        });

        mobileVerifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                verifyMobileOtp();
            }
        });
        // Found here, after the verify listeners are set, but before its own listener is attached.
        mobileOtpButton=findViewById(R.id.mobile_otp);
        mobileOtpButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                rootLayout.setVisibility(View.VISIBLE);
                sendMobileOtp();
            }
        });

        // The submit button runs validation only; network registration follows only if every check
        // and both verifications pass.
        loginButton = findViewById(R.id.login);
        loginButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                validateForm();
            }
        });

    }



}
