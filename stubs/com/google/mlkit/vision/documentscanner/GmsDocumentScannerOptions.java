// Stand-in for ML Kit's document scanner options (see GmsDocumentScanning).
package com.google.mlkit.vision.documentscanner;

public class GmsDocumentScannerOptions {
    public static final int RESULT_FORMAT_JPEG = 101;
    public static final int RESULT_FORMAT_PDF = 102;
    public static final int SCANNER_MODE_FULL = 1;

    boolean galleryImportAllowed;
    int pageLimit;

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

        /** The stand-in's scan screen always hands back a PDF. */
        public Builder setResultFormats(int format, int... more) {
            return this;
        }

        /** The stand-in has one scanner mode. */
        public Builder setScannerMode(int mode) {
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return options;
        }
    }
}
