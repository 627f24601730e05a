// Stand-in for ML Kit's document scanner entry point, which no registry serves here. There is no
// scanner module on this build, so starting a scan fails with a message and scans no pages.
package com.google.mlkit.vision.documentscanner;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GmsDocumentScanning {
    private GmsDocumentScanning() {
    }

    public static GmsDocumentScanner getClient(GmsDocumentScannerOptions options) {
        return new GmsDocumentScanner() {
            @Override
            public Task<IntentSender> getStartScanIntent(Activity activity) {
                return Tasks.forException(
                        new UnsupportedOperationException("Document scanner is not available"));
            }
        };
    }
}
