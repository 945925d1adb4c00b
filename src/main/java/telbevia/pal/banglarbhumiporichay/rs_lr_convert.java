package telbevia.pal.banglarbhumiporichay;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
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
 * RS-LR conversion: for the mouza in "IntentCode" (district, block and mouza codes joined), an
 * RS (old survey) plot number gives its LR plot number(s) from the portal.
 */
public class rs_lr_convert extends AppCompatActivity {
    String intentCode;
    EditText rsPlotInput;
    ProgressBar progressBar;
    WebView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rs_lr_convert);
        getSupportActionBar().setTitle("RS-LR Conversion");
        intentCode = getIntent().getStringExtra("IntentCode");
        ((TextView) findViewById(R.id.mouza_name)).setText(getIntent().getStringExtra("MouzaName"));
        rsPlotInput = findViewById(R.id.rs_plot);
        progressBar = findViewById(R.id.pb);
        resultView = findViewById(R.id.result);
        findViewById(R.id.submit).setOnClickListener(v -> search());
    }

    private void search() {
        final String rsPlot = rsPlotInput.getText().toString().trim();
        if (rsPlot.isEmpty()) {
            rsPlotInput.setError("Please enter RS plot number");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        StringRequest request = new StringRequest(Request.Method.POST,
                "https://banglarbhumi.gov.in/BanglarBhumi/rsLrPlotDetailsAction_LandInfo.action", response -> {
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
                params.put("idn", intentCode);
                params.put("txtRsPlotNo", rsPlot);
                return params;
            }
        };
        AppSettings.getRequestQueue(this).add(request);
    }
}
