/*
 * Handles the reply to the server request that Mutation_status sends from hideOrPutTargetMenu when
 * its login gate fails. The first response string is parsed as JSON, and its "checkmsg" field
 * decides the outcome. If it is "success", a language cookie is stored and the activity's progress
 * dialog is hidden. Any other value, a JSON parse failure or a transport error hides the dialog
 * and shows a red "Server Error" toast.
 */
package telbevia.pal.banglarbhumiporichay.citizen_services;

import common.ServerRequester;

import android.text.Html;
import android.widget.Toast;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCheckCallback implements ServerRequester.ServerResponseListener {

    /**
     * The owning activity: its progressDialog is hidden on every path, and it serves as the
     * Context for toasts.
     */
    final Mutation_status activity;

    LoginCheckCallback(Mutation_status activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String... strings) {
        try {
            // strings[0] must hold the JSON body; a malformed body or a missing "checkmsg" key
            // throws JSONException and is handled in the catch below.
            final JSONObject jsonObject = new JSONObject(strings[0]);
            if (jsonObject.getString("checkmsg").equalsIgnoreCase("success")) {
                // On success the "lang=en" cookie is added to the default handler's store when a
                // CookieManager is installed, and the dialog is hidden.
                CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
                if (cookieManager != null) {
                    final HttpCookie lang = new HttpCookie("lang", "en");
                    // A null URI stores the cookie without tying it to one host.
                    cookieManager.getCookieStore().add(null, lang);
                }
                activity.progressDialog.hide();
            } else {
                activity.progressDialog.hide();
                Toast.makeText(activity, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"),
                        Toast.LENGTH_LONG).show();
            }
        } catch (JSONException e) {
            activity.progressDialog.hide();
            Toast.makeText(activity, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"),
                    Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }

    }

    @Override
    public void onError(String s) {
        // Transport-level failure: same user-visible result as a non-success reply.
        activity.progressDialog.hide();
        Toast.makeText(activity, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"),
                Toast.LENGTH_LONG).show();
    }
}
