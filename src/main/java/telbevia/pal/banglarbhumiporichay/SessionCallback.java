/*
 * Handles the reply to the request checkLogin sends when searchMethod is "4" or "2" and the login
 * gate reports no login. Every outcome hides the activity's progress dialog and gives it new empty
 * label lists; only a "checkmsg" equal to "success", in any letter case, avoids the error toast.
 */
package telbevia.pal.banglarbhumiporichay;

import common.ServerRequester;

import android.text.Html;
import android.widget.Toast;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the activity's package-private dialog and list fields directly, so it stays in the same
 * package.
 */
class SessionCallback implements ServerRequester.ServerResponseListener {
    final FeeCalculation feeCalculation;

    @Override
    public void onResponse(String... responses) {
        // Only the first response string is read.
        String body = responses[0];
        try {
            JSONObject json = new JSONObject(body);
            // A reply lacking "checkmsg" throws and takes the catch path, the same as non-JSON
            // text.
            if (json.getString("checkmsg").equalsIgnoreCase("success")) {
                // On success, a lang=en cookie is added to the default cookie store when that store
                // is a CookieManager; the screen is set up either way.
                CookieManager manager = (CookieManager) CookieHandler.getDefault();
                if (manager != null) {
                    manager.getCookieStore().add(null, new HttpCookie("lang", "en"));
                }
                feeCalculation.progressDialog.hide();
                feeCalculation.plotLabels = new ArrayList<>();
                feeCalculation.khatianLabels = new ArrayList<>();
                feeCalculation.areaLabels = new ArrayList<>();
            } else {
                feeCalculation.progressDialog.hide();
                feeCalculation.plotLabels = new ArrayList<>();
                feeCalculation.khatianLabels = new ArrayList<>();
                feeCalculation.areaLabels = new ArrayList<>();
                Toast toast = Toast.makeText(feeCalculation, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG);
                toast.show();
            }
        } catch (JSONException ex) {
            feeCalculation.progressDialog.hide();
            feeCalculation.plotLabels = new ArrayList<>();
            feeCalculation.khatianLabels = new ArrayList<>();
            feeCalculation.areaLabels = new ArrayList<>();
            Toast toast = Toast.makeText(feeCalculation, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG);
            toast.show();
            ex.printStackTrace();
        }
    }

    SessionCallback(FeeCalculation feeCalculation) {
        this.feeCalculation = feeCalculation;
    }

    /**
     * A failed request is handled like an unsuccessful reply; the message itself is not shown.
     */
    @Override
    public void onError(String message) {
        feeCalculation.progressDialog.hide();
        feeCalculation.plotLabels = new ArrayList<>();
        feeCalculation.khatianLabels = new ArrayList<>();
        feeCalculation.areaLabels = new ArrayList<>();
        Toast toast = Toast.makeText(feeCalculation, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG);
        toast.show();
    }
}
