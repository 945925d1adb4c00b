/*
 * Asks the portal for a receipt by application number and stores the raw response bytes as a PDF
 * under the app's private files. The request posts form fields and writes the body to a file in
 * parseNetworkResponse, on Volley's worker thread. deliverResponse then runs on the main thread
 * and opens that file through the FileProvider, granting the viewer read access.
 */
package telbevia.pal.banglarbhumiporichay;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import settings.AppSettings;
import telbevia.pal.banglarbhumiparichay.R;

/**
 * Receipt reprint: an application number gives its receipt PDF from the portal (as the khajna
 * reprint of Cov_warish_status does), saved in files/saveddocuments and opened.
 */
public class ApplicationReprint extends AppCompatActivity {
    EditText applicationInput;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_application_reprint);
        getSupportActionBar().setTitle("Receipt Reprint");
        applicationInput = findViewById(R.id.application_no);
        progressBar = findViewById(R.id.pb);
        findViewById(R.id.submit).setOnClickListener(v -> reprint());
    }

    private void reprint() {
        // Trimmed so an input of only spaces fails the empty check, and stray spaces reach neither
        // the portal nor the file name.
        final String applicationNo = applicationInput.getText().toString().trim();
        if (applicationNo.isEmpty()) {
            applicationInput.setError("Please Enter Value");
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        File folder = new File(getFilesDir(), "saveddocuments");
        folder.mkdirs();
        // A slash in the number would be read as a folder, so each one becomes "%"; "AB/12" is
        // saved as "AB%12_" plus today's day:month:year and ".pdf", and a second reprint of it on
        // the same day overwrites that file.
        final File pdf = new File(folder, applicationNo.replaceAll("/", "%") + "_" + new SimpleDateFormat("dd:MM:yyyy").format(new Date()) + ".pdf");
        AppSettings.getRequestQueue(this).add(new Request<File>(Request.Method.POST,
                "https://banglarbhumi.gov.in/BanglarBhumi/reportReprintAction.action", error -> {
            progressBar.setVisibility(View.GONE);
            Toast.makeText(this, "Server Error..! Try Later.", Toast.LENGTH_LONG).show();
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("lstReprintRequest", "12");
                params.put("txtAppliNo", applicationNo);
                return params;
            }

            @Override
            protected Response<File> parseNetworkResponse(NetworkResponse response) {
                // Runs off the main thread, so the file is complete before delivery; a write
                // failure becomes a ParseError that goes to the error listener, which hides the
                // bar and shows the toast.
                try (FileOutputStream out = new FileOutputStream(pdf)) {
                    out.write(response.data);
                    return Response.success(pdf, HttpHeaderParser.parseCacheHeaders(response));
                } catch (IOException e) {
                    return Response.error(new com.android.volley.ParseError(e));
                }
            }

            @Override
            protected void deliverResponse(File saved) {
                progressBar.setVisibility(View.GONE);
                // The file is handed to viewers as a content Uri, and
                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen PDF app read it without any
                // access to the app's private files.
                Uri uri = FileProvider.getUriForFile(ApplicationReprint.this, "telbevia.pal.banglarbhumiparichay.provider", saved);
                startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
            }
        });
    }
}
