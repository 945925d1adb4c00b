package telbevia.pal.banglarbhumiporichay;

import android.text.Html;
import android.view.View;
import android.widget.Toast;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.HttpCookie;

import org.json.JSONException;
import org.json.JSONObject;

import common.ServerRequester;

/**
 * Handles the server reply to the check made when searchMethod is "2" or "4" and no login was
 * found.
 */
class LandClassificationCallback implements ServerRequester.ServerResponseListener {

    final Land_classification activity;

    LandClassificationCallback(Land_classification activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String... response) {
        // Only the first response value is used.
        String response1 = response[0];

        try {
            //parsing the "checkmsg" value of the json response coming from the server
            JSONObject result = new JSONObject(response1);

            String message = result.getString("checkmsg");



            // Only "success", in any letter case, reveals the content. Any other value leaves the
            // dialog up with an error toast.
            if (message.equalsIgnoreCase("success"))
            {


                //getting hold of the java implementation of cookie manager to set the cookie value EN.

                // Set up cookie properties
                String cookieName = "lang";
                String cookieValue = "en";

                // Get the Cookie Manager instance
                CookieManager cookieManager = (CookieManager) CookieHandler.getDefault();

                // Set the cookie
                if (cookieManager != null) {
                    HttpCookie cookie = new HttpCookie(cookieName, cookieValue);
                    // A null URI stores the cookie without tying it to a host.
                    cookieManager.getCookieStore().add(null, cookie);
                }

                activity.loadState = 1;//marking that the previous hit to the server was successful
                activity.progressDialog.hide();
                activity.contentLayout.setVisibility(View.VISIBLE);
            }//if for checkmessage ends
            else
            {
                Toast.makeText(activity, Html.fromHtml("<font color='#e8000d' ><b>" + "Server Error..! Try Later." + "</b></font>"), Toast.LENGTH_LONG).show();
            }


        } catch (JSONException e) {
            Toast.makeText(activity, Html.fromHtml("<font color='#e8000d' ><b>" + "Server Error..! Try Later." + "</b></font>"), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    @Override
    public void onError(String error) {
        Toast.makeText(activity, Html.fromHtml("<font color='#e8000d' ><b>" + "Server Error..! Try Later." + "</b></font>"), Toast.LENGTH_LONG).show();

    }

}
