// Stand-in for ML Kit's document scanner options, which no registry serves here.
package com.google.mlkit.vision.documentscanner;

/**
 * Builder-made options that keep the scanner mode, result formats and gallery flag but never read
 * them; the GmsDocumentScanning client here ignores them, unlike ML Kit's scanner, which applies
 * them.
 */
public class GmsDocumentScannerOptions {
    public static final int SCANNER_MODE_FULL = 1;
    public static final int RESULT_FORMAT_JPEG = 101;
    public static final int RESULT_FORMAT_PDF = 102;

    private final int scannerMode;
    private final int[] resultFormats;
    private final boolean galleryImportAllowed;

    private GmsDocumentScannerOptions(int scannerMode, int[] resultFormats, boolean galleryImportAllowed) {
        this.scannerMode = scannerMode;
        this.resultFormats = resultFormats;
        this.galleryImportAllowed = galleryImportAllowed;
    }

    public static class Builder {
        private int scannerMode = SCANNER_MODE_FULL;
        private int[] resultFormats = {RESULT_FORMAT_JPEG};
        private boolean galleryImportAllowed;

        public Builder setScannerMode(int scannerMode) {
            this.scannerMode = scannerMode;
            return this;
        }

        public Builder setResultFormats(int resultFormat, int... moreFormats) {
            int[] formats = new int[moreFormats.length + 1];
            formats[0] = resultFormat;
            System.arraycopy(moreFormats, 0, formats, 1, moreFormats.length);
            this.resultFormats = formats;
            return this;
        }

        public Builder setGalleryImportAllowed(boolean galleryImportAllowed) {
            this.galleryImportAllowed = galleryImportAllowed;
            return this;
        }

        public GmsDocumentScannerOptions build() {
            return new GmsDocumentScannerOptions(scannerMode, resultFormats, galleryImportAllowed);
        }
    }
}
