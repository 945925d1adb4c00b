package common;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import settings.AppSettings;

/**
 * Sends a POST to the portal (baseUrl + path) on the shared queue with the app's request headers,
 * and hands the reply's body, or the error, to a listener.
 */
public class ServerRequester {
    private static ServerRequester instance;
    private final Context context;

    public interface ServerResponseListener {
        void onResponse(String... responses);

        void onError(String message);
    }

    private ServerRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ServerRequester getInstance(Context context) {
        if (instance == null) {
            instance = new ServerRequester(context);
        }
        return instance;
    }

    public void sendRequest(String baseUrl, String path, ServerResponseListener listener) {
        AppSettings.getRequestQueue(context).add(new StringRequest(Request.Method.POST, baseUrl + path,
                listener::onResponse, error -> listener.onError(String.valueOf(error))) {
            @Override
            public Map<String, String> getHeaders() {
                return AppSettings.addHeaders(new HashMap<>(), context);
            }
        });
    }
}
