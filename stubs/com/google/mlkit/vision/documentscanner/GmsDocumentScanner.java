// Stand-in for ML Kit's document scanner client (see GmsDocumentScanning).
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GmsDocumentScanner {
    /** The action of the scan screen; its result Intent carries the PDF as data (see GmsDocumentScanningResult). */
    public static final String ACTION_SCAN = "com.google.mlkit.vision.documentscanner.SCAN";
    private final GmsDocumentScannerOptions options;

    GmsDocumentScanner(GmsDocumentScannerOptions options) {
        this.options = options;
    }

    public Task<IntentSender> getStartScanIntent(Activity activity) {
        Intent scan = new Intent(ACTION_SCAN).putExtra("page_limit", options.pageLimit).putExtra("gallery_import", options.galleryImportAllowed);
        return Tasks.forResult(PendingIntent.getActivity(activity, 0, scan, PendingIntent.FLAG_IMMUTABLE).getIntentSender());
    }
}
