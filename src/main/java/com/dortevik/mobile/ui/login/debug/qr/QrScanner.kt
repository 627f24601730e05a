/*
 * Runs the Play services code scanner to read a QR or Aztec code and turns its raw text into a
 * QrCodeModel. scan first asks ModuleInstall whether the scanner module is present. If it is, scan
 * starts the scan, parses the text with Gson and hands the model to onSuccess; if not, it reports
 * through onError and requests the download. Every failure, cancellation and status message
 * reaches the caller as a string through onError.
 */
package com.dortevik.mobile.ui.login.debug.qr

import android.content.Context
import com.google.android.gms.common.api.OptionalModuleApi
import com.google.android.gms.common.moduleinstall.ModuleAvailabilityResponse
import com.google.android.gms.common.moduleinstall.ModuleInstall
import com.google.android.gms.common.moduleinstall.ModuleInstallRequest
import com.google.android.gms.tasks.Task
import com.google.mlkit.vision.barcode.common.Barcode
import com.google.mlkit.vision.codescanner.GmsBarcodeScannerOptions
import com.google.mlkit.vision.codescanner.GmsBarcodeScanning
import com.dortevik.android.asl.utils.ASLog
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

class QrScanner private constructor(
    private val context: Context,
    private val onSuccess: (QrCodeModel) -> Unit,
    private val onError: (String) -> Unit,
) {

    /**
     * Each call builds a new scanner and client; results arrive later through Task listeners, so
     * scan returns before either callback runs.
     */
    fun scan() {
        val moduleInstall = ModuleInstall.getClient(
            context
        )
        val options = GmsBarcodeScannerOptions.Builder()
            .setBarcodeFormats(
                Barcode.FORMAT_QR_CODE, Barcode.FORMAT_AZTEC
            ).enableAutoZoom().build()
        val scanner = GmsBarcodeScanning.getClient(context, options)
        // The scanner client is checked as an OptionalModuleApi so ModuleInstall can tell whether
        // its module is installed.
        val optionalModuleApi = scanner as OptionalModuleApi
        val moduleAvailabilityRequest = moduleInstall.areModulesAvailable(optionalModuleApi)
        moduleAvailabilityRequest.addOnSuccessListener { response: ModuleAvailabilityResponse ->
            if (response.areModulesAvailable()) {
                // The scan UI is only launched once the availability check succeeds and reports
                // the module present.
                val task: Task<Barcode> = scanner.startScan()
                task.addOnSuccessListener { barcode: Barcode ->
                    val result = barcode.rawValue
                    val gson = Gson()
                    ASLog.d(result)
                    try {
                        // Malformed JSON and an empty or missing value are turned into an onError call here.
                        val model: QrCodeModel? = gson.fromJson(result, QrCodeModel::class.java)
                        if (model != null) onSuccess(model) else onError("QR code is empty")
                    } catch (e: JsonSyntaxException) {
                        // The parser's message is forwarded, falling back to a fixed text when it
                        // has none.
                        onError(e.message ?: "Invalid JSON")
                    }
                }.addOnCanceledListener {
                    ASLog.d("$LOGTAG: QR code scanning is canceled")
                    // A user cancelling the scan is delivered as an error too, so onError is not
                    // only for failures.
                    onError("QR code scanning is canceled")
                }
                    .addOnFailureListener { e ->
                        ASLog.d("$LOGTAG: ${e.message}")
                        onError(e.message ?: e.toString())
                    }
            } else {
                ASLog.d("$LOGTAG Modules are not present on device. Try again later.")
                // The caller is told at once, before the install request below has finished.
                onError("Modules are not present on device. Try again later.")
                // Request installation if not downloaded yet
                val moduleInstallRequest =
                    ModuleInstallRequest.newBuilder()
                        .addApi(scanner)
                        .build()
                moduleInstall
                    .installModules(moduleInstallRequest)
                    .addOnSuccessListener { response ->
                        if (response.areModulesAlreadyInstalled()) {
                            ASLog.d("$LOGTAG: QR Scanning is now available")
                            // Availability after installing also arrives through onError; no scan
                            // is started here, so the caller must call scan again.
                            onError("QR Scanning is now available")
                        }
                    }
                    .addOnFailureListener {
                        ASLog.d("$LOGTAG: QR Scanning module downloading failed")
                        onError("QR Scanning module downloading failed")
                    }
            }
        }.addOnFailureListener {
            // Reached when the availability check itself fails, not when the module is merely
            // missing.
            ASLog.d("$LOGTAG: QR Scanning is unavailable")
            onError("QR Scanning is unavailable")
        }
    }

    class Builder(private val context: Context) {
        /**
         * With these no-op defaults, a handler that is never set quietly drops its results.
         */
        private var onSuccess: (QrCodeModel) -> Unit = {}
        private var onError: (String) -> Unit = {}
        fun onSuccess(action: (QrCodeModel) -> Unit) = apply {
            onSuccess = action
        }
        fun onError(action: (String) -> Unit) = apply {
            onError = action
        }
        fun build() = QrScanner(context, onSuccess, onError)
    }

    companion object {
        private const val LOGTAG = "QrScanner"
    }
}
