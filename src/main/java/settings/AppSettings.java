package settings;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Process-wide settings shared by the screens.
 */
public class AppSettings {
    /** The portal's URL prefix; null means the plain "https://" the screens fall back to. */
    public static String serverUrl;
    /** The request queue the screens share, made on first use. */
    public static RequestQueue requestQueue;
    private static int storageMode = 1;
    private static String selectedCategory = "1";

    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /** 1: saved documents are found by name in files/saveddocuments; otherwise by their full path. */
    public static int getStorageMode() {
        return storageMode;
    }

    public static void setStorageMode(int mode) {
        storageMode = mode;
    }

    /** The article category picked for the feeds. */
    public static String getSelectedCategory() {
        return selectedCategory;
    }
}
