/*
 * Handles the reply to the menu-target request that onCookieChecked sends, using the first
 * response string. If its JSON field "checkmsg" says "success", a "lang=en" cookie is added to the
 * default CookieManager when one is installed. The dialog is hidden on every path, and any other
 * value, a JSON error or a request error also shows the red server-error toast.
 */
package telbevia.pal.banglarbhumiporichay;

import common.ServerRequester;

import android.text.Html;
import android.widget.Toast;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;

import org.json.JSONException;
import org.json.JSONObject;

class LoginCheckCallback implements ServerRequester.ServerResponseListener {

        @Override
        public void onError(String error) {
            activity.progressDialog.hide();
            Toast.makeText(activity, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
        }

        /**
         * The activity reference gives access to its progressDialog field, which is
         * package-visible.
         */
        private final Cov_warish_status activity;

        LoginCheckCallback(Cov_warish_status activity) {
            this.activity = activity;
        }

        @Override
        public void onResponse(final String... responses) {
            // Process the response here
            String response = responses[0];
            try {
                String responseStr = new JSONObject(response).getString("checkmsg");

                if (responseStr.equalsIgnoreCase("success")) {
                    // CookieHandler.getDefault returns null when no handler is installed, hence
                    // the check. The cookie is stored with a null URI, so it is not tied to one
                    // address.
                    CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();
                    if (cookieManager != null) {
                        HttpCookie cookie = new HttpCookie("lang", "en");
                        cookieManager.getCookieStore().add(null, cookie);
                    }
                    activity.progressDialog.hide(); // Hide progress dialog if success
                } else {
                    activity.progressDialog.hide(); // Hide progress dialog if not success
                    Toast.makeText(activity, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                activity.progressDialog.hide(); // Hide progress dialog on error
                Toast.makeText(activity, Html.fromHtml("<font color='#e8000d' ><b>Server Error..! Try Later.</b></font>"), Toast.LENGTH_LONG).show();
                e.printStackTrace();
            }
        }

    }
