/*
 * Starts the ML Kit document scanner as soon as the activity is created and turns a finished scan
 * into a named PDF in the app's private "landdocuments" folder. The scanner runs through an
 * activity result launcher. On success the PDF URI goes to a name dialog, and OK copies the PDF to
 * the chosen name plus ".pdf" and then finishes. Cancelling the scan or the dialog, a scanner
 * start failure and a save error all finish the activity as well.
 */
package telbevia.pal.banglarbhumiporichay;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.mlkit.vision.documentscanner.GmsDocumentScanner;
import com.google.mlkit.vision.documentscanner.GmsDocumentScannerOptions;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanning;
import com.google.mlkit.vision.documentscanner.GmsDocumentScanningResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ScannerActivity extends AppCompatActivity
{
    /**
     * Asks for a base name, with characters limited by FileNameFilter; a name that is empty after
     * trimming shows a toast and opens the dialog again for the same URI.
     */
    private void showFileNameDialog(final Uri pdfUri) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so only OK or Cancel closes it, and each path ends in a save, a retry or
        // finish.
        builder.setCancelable(false);
        builder.setTitle("Enter file name:");

        final EditText input = new EditText(this);
        input.setFilters(new InputFilter[]{new FileNameFilter()});
        builder.setView(input);
        InputMethodManager inputMethodManager = (InputMethodManager) ScannerActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard for the name field.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        input.requestFocus();

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String fileName = input.getText().toString().trim();
                if (!fileName.isEmpty()) {
                    saveScannedPdf(pdfUri, fileName);
                } else {
                    input.setError("Please Enter File Name");
                    // The dialog closes on OK, so the name is asked for again.
                    Toast.makeText(ScannerActivity.this, "Please Enter File Name", Toast.LENGTH_SHORT).show();
                    showFileNameDialog(pdfUri);
                }
            }
        });

        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel drops the scan and leaves the activity.
                dialog.cancel();
                finish();
            }
        });

        builder.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scanner);

        // Allows gallery import and up to 30 pages per scan.
        GmsDocumentScanner scanner = GmsDocumentScanning.getClient(new GmsDocumentScannerOptions.Builder()
                .setGalleryImportAllowed(true)
                .setPageLimit(30)
                .setResultFormats(101, 102) // JPEG + PDF
                .setScannerMode(1)
                .build());

        // Must be registered during onCreate; the Activity Result API throws if registration
        // happens after the activity has started.
        ActivityResultLauncher<IntentSenderRequest> scannerLauncher = registerForActivityResult(
                new ActivityResultContracts.StartIntentSenderForResult(),
                ScannerActivity.this::onScanResult);

        ScannerActivity activity = ScannerActivity.this;
        // Getting the start intent is asynchronous: success launches the scanner screen, and
        // failure ends the activity.
        scanner.getStartScanIntent(activity)
                .addOnSuccessListener(
                        intentSender -> launchSender(scannerLauncher, intentSender))
                .addOnFailureListener(
                        e -> activity.onScanFailure(e));
    }

    private void onScanResult(ActivityResult result) {
        if (result.getResultCode() == Activity.RESULT_OK) {
            // Only the PDF part of the result is used.
            GmsDocumentScanningResult.Pdf scanningResult = GmsDocumentScanningResult.fromActivityResultIntent(result.getData()).getPdf();
            Uri pdfUri = scanningResult.getUri();

            scanningResult.getPageCount();

            // Show dialog to get file name from user
            showFileNameDialog(pdfUri);
        } else {
            // Any result other than OK, such as backing out of the scanner, closes this activity
            // with nothing saved.
            finish();
        }
    }

    private static void launchSender(ActivityResultLauncher<IntentSenderRequest> scannerLauncher, IntentSender intentSender) {
        scannerLauncher.launch(new IntentSenderRequest.Builder(intentSender).build());
    }

    private void onScanFailure(Exception e) {
        finish();
    }

    /**
     * Checks each typed or pasted char on its own against letters, digits, underscore and hyphen;
     * e.g. pasting "my doc.1" yields "mydoc1". Returning the builder replaces the inserted text
     * with only the kept chars, which may be none.
     */
    public class FileNameFilter implements InputFilter {
        private boolean isValidChar(char c) {
            String validChars = "^[a-zA-Z0-9_-]*$";
            return String.valueOf(c).matches(validChars);
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            StringBuilder filteredStringBuilder = new StringBuilder();
            for (int i = start; i < end; i++) {
                char c = source.charAt(i);
                if (isValidChar(c)) {
                    filteredStringBuilder.append(c);
                }
            }
            return filteredStringBuilder;
        }
    }



    /**
     * Copies the scanned PDF from its content URI into the private folder, creating the folder
     * when it is missing, and appends ".pdf" to the name. FileOutputStream replaces any existing
     * file with the same name.
     */
    private void saveScannedPdf(Uri pdfUri, String fileName) {
        try {
            InputStream inputStream = getContentResolver().openInputStream(pdfUri);
            File file = new File(getFilesDir(), "landdocuments");
            if (!file.exists()) {
                file.mkdirs();
            }

            fileName += ".pdf";
            File pdfFile = new File(file, fileName);
            OutputStream outputStream = new FileOutputStream(pdfFile);

            // 1 KB buffer. read returns -1 at the end of the stream, and each write copies only
            // the bytes actually read.
            byte[] buffer = new byte[1024];
            int length;
            // Both streams are closed when the copy ends, also on a failed read or write.
            try (inputStream; outputStream) {
                while ((length = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, length);
                }
            }

            // Finishes only after the copy completes.
            finish();

        } catch (IOException e) {
            // On any I/O failure the activity still finishes, and a toast shows the exception
            // text.
            e.printStackTrace();
            finish();
            Toast.makeText(ScannerActivity.this, "Failed to save PDF to internal storage"+e.toString(), Toast.LENGTH_SHORT).show();
        }
    }

}
