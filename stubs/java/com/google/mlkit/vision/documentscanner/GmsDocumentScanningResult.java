// Stand-in for ML Kit's document scanner result, which no registry serves here. It reads a PDF
// URI from a scan result intent; an intent without one gives no result.
package com.google.mlkit.vision.documentscanner;

import android.content.Intent;
import android.net.Uri;

import androidx.annotation.Nullable;

public final class GmsDocumentScanningResult {
    static final String EXTRA_PDF_URI = "com.google.mlkit.vision.documentscanner.PdfUri";

    @Nullable
    private final Pdf pdf;

    private GmsDocumentScanningResult(@Nullable Pdf pdf) {
        this.pdf = pdf;
    }

    @Nullable
    public static GmsDocumentScanningResult fromActivityResultIntent(@Nullable Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri pdfUri = intent.getParcelableExtra(EXTRA_PDF_URI);
        if (pdfUri == null) {
            return null;
        }
        return new GmsDocumentScanningResult(new Pdf(pdfUri));
    }

    @Nullable
    public Pdf getPdf() {
        return pdf;
    }

    public static final class Pdf {
        private final Uri uri;

        Pdf(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
