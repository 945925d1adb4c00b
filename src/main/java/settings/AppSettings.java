package settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import base.BaseApplication;
import common.SessionLoader;
import telbevia.pal.banglarbhumiparichay.R;
import telbevia.pal.banglarbhumiporichay.TextCodec;
import telbevia.pal.banglarbhumiporichay.helperclass.getDataSource;

/**
 * Process-wide settings shared by the screens: the portal's address and request queue, the
 * portal login and session, and a few values screens hand each other.
 */
public class AppSettings {
    /** The portal's URL prefix; null means the plain "https://" the screens fall back to. */
    public static String serverUrl;
    /** The request queue the screens share, made on first use. */
    public static RequestQueue requestQueue;
    /** The mouza map's layout and remarks, as Mouza_map_dashboard fetched them for Mouzamap's page. */
    public static String mapLayoutData;
    public static String remarks;
    private static boolean loggedIn;
    private static String session;
    private static int storageMode = 1;
    private static int adShowingState;
    private static String selectedCategory = "1";

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * POSTs the form to a portal action on the shared queue and shows the answer's msgShow page in
     * the view, with the bar showing while it waits; a failed request is told in a toast.
     */
    public static void showPortalPage(Context context, String action, Map<String, String> params, ProgressBar progressBar, WebView resultView) {
        progressBar.setVisibility(View.VISIBLE);
        getRequestQueue(context).add(new StringRequest(Request.Method.POST, "https://banglarbhumi.gov.in/BanglarBhumi/" + action, response -> {
            progressBar.setVisibility(View.GONE);
            try {
                resultView.loadDataWithBaseURL(null, new JSONObject(response).getString("msgShow"), "text/html", "UTF-8", null);
            } catch (JSONException e) {
                Toast.makeText(context, "Please try again..!!", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(context, "Server Error..! Try Later.", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        });
    }

    /** The request headers from the app's encoded header arrays (all but index 2, the connection). */
    public static Map<String, String> addHeaders(Map<String, String> headers, Context context) {
        String[] keys = context.getResources().getStringArray(R.array.headerKeys);
        String[] values = context.getResources().getStringArray(R.array.headerValues);
        for (int i = 0; i < keys.length; i++) {
            if (i != 2) {
                headers.put(TextCodec.decode(keys[i]), TextCodec.decode(values[i]));
            }
        }
        return headers;
    }

    /** True once LoginGate has logged in to the portal in this process. */
    public static boolean isLoggedIn() {
        return loggedIn;
    }

    /** Forgets the portal login and session, so the next screen logs in again. */
    public static void resetSession() {
        loggedIn = false;
        session = null;
    }

    /** True when the portal is not to be asked for a login at all. */
    public static boolean isBlocked() {
        return false;
    }

    public static String getSession() {
        return session;
    }

    public static void saveSession(String sessionKey) {
        session = sessionKey;
    }

    /** Asks the portal for a new session. */
    public static void fetchSession(SessionLoader.LoadCallback callback) {
        SessionLoader.load(BaseApplication.getContext(), getDataSource.getInstance().getSource(), callback);
    }

    /** The saved portal login's user id, and the session it holds (null until it has one). */
    public static String getUserId() {
        return login().getString("userId", null);
    }

    public static String getUserKey() {
        return session;
    }

    private static SharedPreferences login() {
        return BaseApplication.getContext().getSharedPreferences("v_choice", Context.MODE_PRIVATE);
    }

    /** 1: saved documents are found by name in files/saveddocuments; otherwise by their full path. */
    public static int getStorageMode() {
        return storageMode;
    }

    public static void setStorageMode(int mode) {
        storageMode = mode;
    }

    /** 1 while an app-open ad is on screen. */
    public static void setAdShowingState(int state) {
        adShowingState = state;
    }

    /** The article category picked for the feeds. */
    public static String getSelectedCategory() {
        return selectedCategory;
    }

    /**
     * Logs in to the portal with the saved login ("userId" and "password", the password's md5), as
     * Main4Activity does: a salt, then md5(saved md5 + salt). Reports whether the portal accepted it.
     */
    public static class LoginGate {
        public interface LoginCallback {
            void onResult(boolean success);
        }

        public static void require(Context context, LoginCallback callback) {
            String userId = login().getString("userId", "");
            String password = login().getString("password", "");
            if (userId.isEmpty() || password.isEmpty()) {
                callback.onResult(false);
                return;
            }
            RequestQueue queue = getRequestQueue(context);
            queue.add(post(TextCodec.decode(context.getString(R.string.salt_url)), context, map("message", "KnowYourProperty"), salted -> {
                String salt = new JSONObject(salted).getString("saltHashtext");
                queue.add(post(TextCodec.decode(context.getString(R.string.login_url)), context,
                        map("userType", "RGxycyMxMjM=Mg==", "username", "RGxycyMxMjM=" + TextCodec.base64Encode(userId),
                                "password", md5(password + salt), "saltHashtext", salt), answer -> {
                            loggedIn = new JSONObject(answer).getString("checkmsg").equalsIgnoreCase("success");
                            callback.onResult(loggedIn);
                        }, callback));
            }, callback));
        }

        private interface Step {
            void next(String body) throws JSONException;
        }

        private static Map<String, String> map(String... keysAndValues) {
            Map<String, String> params = new HashMap<>();
            for (int i = 0; i < keysAndValues.length; i += 2) {
                params.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            params.put("ajax", "true");
            return params;
        }

        private static StringRequest post(String url, Context context, Map<String, String> params, Step step, LoginCallback callback) {
            return new StringRequest(Request.Method.POST, url, body -> {
                try {
                    step.next(body);
                } catch (JSONException e) {
                    callback.onResult(false);
                }
            }, error -> callback.onResult(false)) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() {
                    return addHeaders(new HashMap<>(), context);
                }
            };
        }

        private static String md5(String text) {
            try {
                StringBuilder hex = new StringBuilder();
                for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes())) {
                    hex.append(String.format("%02x", b));
                }
                return hex.toString();
            } catch (NoSuchAlgorithmException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
