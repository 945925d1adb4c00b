// Stand-in for ML Kit's document scanner options (see GmsDocumentScanning).
package com.google.mlkit.vision.documentscanner;

public class GmsDocumentScannerOptions {
    public static final int RESULT_FORMAT_JPEG = 101;
    public static final int RESULT_FORMAT_PDF = 102;
    public static final int SCANNER_MODE_FULL = 1;

    boolean galleryImportAllowed;
    int pageLimit;
    int[] resultFormats;
    int scannerMode;

    public static class Builder {
        private final GmsDocumentScannerOptions options = new GmsDocumentScannerOptions();

        public Builder setGalleryImportAllowed(boolean allowed) {
            options.galleryImportAllowed = allowed;
            return this;
        }

        public Builder setPageLimit(int limit) {
            options.pageLimit = limit;
            return this;
        }

        public Builder setResultFormats(int format, int... more) {
            options.resultFormats = new int[more.length + 1];
            options.resultFormats[0] = format;
            System.arraycopy(more, 0, options.resultFormats, 1, more.length);
            return this;
        }

        public Builder setScannerMode(int mode) {
            options.scannerMode = mode;
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return options;
        }
    }
}
