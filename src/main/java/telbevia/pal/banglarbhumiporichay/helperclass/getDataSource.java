package telbevia.pal.banglarbhumiporichay.helperclass;

import android.content.Context;

import base.BaseApplication;

/**
 * The article feeds' addresses, as MainActivity stored them from the Realtime Database in the
 * "v_choice" preferences (callers append the page number), and where portal sessions start.
 */
public class getDataSource {
    private static getDataSource instance;

    public static synchronized getDataSource getInstance() {
        if (instance == null) {
            instance = new getDataSource();
        }
        return instance;
    }

    private String preference(String key) {
        return BaseApplication.getContext().getSharedPreferences("v_choice", Context.MODE_PRIVATE).getString(key, "");
    }

    /** The land articles feed ("land_articles"). */
    public String getImportantInfoUrl() {
        return preference("land_articles");
    }

    /** The portal page a new session is started from. */
    public String getSource() {
        return "https://banglarbhumi.gov.in/BanglarBhumi/Home.action";
    }

    /** The schemes and online information feed ("blogsurl"). */
    public String getSchemesUrl() {
        return preference("blogsurl");
    }
}
