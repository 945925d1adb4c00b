// Stand-in for ML Kit's scanning result (see GmsDocumentScanning): the returned Intent's data is the PDF's Uri and its
// "page_count" extra the number of pages.
package com.google.mlkit.vision.documentscanner;

import android.content.Intent;
import android.net.Uri;

public class GmsDocumentScanningResult {
    private final Pdf pdf;

    private GmsDocumentScanningResult(Pdf pdf) {
        this.pdf = pdf;
    }

    public static GmsDocumentScanningResult fromActivityResultIntent(Intent data) {
        return new GmsDocumentScanningResult(data == null || data.getData() == null ? null
                : new Pdf(data.getData(), data.getIntExtra("page_count", 1)));
    }

    public Pdf getPdf() {
        return pdf;
    }

    public static class Pdf {
        private final Uri uri;
        private final int pageCount;

        Pdf(Uri uri, int pageCount) {
            this.uri = uri;
            this.pageCount = pageCount;
        }

        public Uri getUri() {
            return uri;
        }

        public int getPageCount() {
            return pageCount;
        }
    }
}
