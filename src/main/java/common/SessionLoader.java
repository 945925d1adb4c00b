package common;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import settings.AppSettings;

/**
 * Opens a portal page to start a session and hands back the session key (the JSESSIONID the
 * portal sets), or null when it sets none.
 */
public class SessionLoader {

    public interface LoadCallback {
        void onSuccess(String sessionKey);

        void onFailure(Exception error);
    }

    public static void load(Context context, String url, LoadCallback callback) {
        final String[] sessionKey = new String[1];
        AppSettings.getRequestQueue(context).add(new StringRequest(url, body -> callback.onSuccess(sessionKey[0]), callback::onFailure) {
            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                Matcher cookie = Pattern.compile("JSESSIONID=(\\w+)").matcher(String.valueOf(response.headers.get("Set-Cookie")));
                sessionKey[0] = cookie.find() ? cookie.group(1) : null;
                return Response.success("", HttpHeaderParser.parseCacheHeaders(response));
            }
        });
    }
}
