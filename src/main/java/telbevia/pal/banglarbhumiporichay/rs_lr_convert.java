/*
 * Takes an RS plot number for one mouza and shows the portal's RS-to-LR answer in a WebView. The
 * mouza's code and name arrive as intent extras. search sends the code as idn and the plot number
 * to AppSettings.showPortalPage, which also receives the progress bar and the result view.
 */
package telbevia.pal.banglarbhumiporichay;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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
        // Read once here; search sends it unchanged as idn.
        intentCode = getIntent().getStringExtra("IntentCode");
        ((TextView) findViewById(R.id.mouza_name)).setText(getIntent().getStringExtra("MouzaName"));
        rsPlotInput = findViewById(R.id.rs_plot);
        progressBar = findViewById(R.id.pb);
        resultView = findViewById(R.id.result);
        findViewById(R.id.submit).setOnClickListener(v -> search());
    }

    private void search() {
        final String rsPlot = rsPlotInput.getText().toString().trim();
        // Trimmed first, so spaces alone count as empty and no request is made.
        if (rsPlot.isEmpty()) {
            rsPlotInput.setError("Please enter RS plot number");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("idn", intentCode);
        params.put("txtRsPlotNo", rsPlot);
        AppSettings.showPortalPage(this, "rsLrPlotDetailsAction_LandInfo.action", params, progressBar, resultView);
    }
}
