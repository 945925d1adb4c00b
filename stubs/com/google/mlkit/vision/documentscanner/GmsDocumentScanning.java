// Stand-in for ML Kit's document scanner (play-services-mlkit-document-scanner is not served here): the scan screen is
// the device's, so the client hands out an intent for it, and the result is read back from the Intent it returns.
package com.google.mlkit.vision.documentscanner;

public class GmsDocumentScanning {
    public static GmsDocumentScanner getClient(GmsDocumentScannerOptions options) {
        return new GmsDocumentScanner(options);
    }
}
