package telbevia.pal.banglarbhumiporichay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.Request;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import settings.AppSettings;
import telbevia.pal.banglarbhumiparichay.R;

/**
 * GRN search: a GRN (the treasury's payment reference) gives its payment status from the portal.
 */
public class GrnSearch extends AppCompatActivity {
    EditText grnInput;
    ProgressBar progressBar;
    WebView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grn_search);
        getSupportActionBar().setTitle("GRN Search");
        grnInput = findViewById(R.id.grn_no);
        progressBar = findViewById(R.id.pb);
        resultView = findViewById(R.id.result);
        findViewById(R.id.submit).setOnClickListener(v -> search());
    }

    private void search() {
        final String grn = grnInput.getText().toString().trim();
        if (grn.isEmpty()) {
            grnInput.setError("Please enter GRN");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        AppSettings.getRequestQueue(this).add(new StringRequest(Request.Method.POST,
                "https://banglarbhumi.gov.in/BanglarBhumi/grnSearchAction.action", response -> {
            progressBar.setVisibility(View.GONE);
            try {
                resultView.loadDataWithBaseURL(null, new JSONObject(response).getString("msgShow"), "text/html", "UTF-8", null);
            } catch (JSONException e) {
                Toast.makeText(this, "Please try again..!!", Toast.LENGTH_SHORT).show();
            }
        }, error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Server Error..! Try Later.", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("txtGrnNo", grn);
                params.put("ajax", "true");
                return params;
            }
        });
    }
}
