/*
 * Sends the GRN the user typed to the portal's GRN search action and shows the HTML the portal
 * returns in a WebView; AppSettings.showPortalPage does the request, the progress bar and the
 * error toasts.
 */
package telbevia.pal.banglarbhumiporichay;

import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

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
        // Trimmed so a GRN of only spaces counts as empty and stops with a field error before any
        // request is made.
        final String grn = grnInput.getText().toString().trim();
        if (grn.isEmpty()) {
            grnInput.setError("Please enter GRN");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("txtGrnNo", grn);
        // Asks the portal for its AJAX reply, the JSON whose msgShow field showPortalPage renders.
        params.put("ajax", "true");
        AppSettings.showPortalPage(this, "grnSearchAction.action", params, progressBar, resultView);
    }
}
