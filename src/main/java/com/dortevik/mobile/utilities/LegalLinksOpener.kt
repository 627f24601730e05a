/*
 * Opens a legal document picked by LegalType. The URL comes from a LegalInteractor, and a missing
 * URL ends the call silently. Each URL goes to PreferencesMoreActivity.loadUrl with its own label,
 * except a Terms link to a PDF, which opens in an external viewer.
 */
package com.dortevik.mobile.utilities

import android.content.Context
import android.net.Uri
import com.dortevik.android.asl.legal.LegalInteractor
import com.dortevik.android.asl.legal.LegalType
import com.dortevik.android.asl.multimedia.MultimediaSupportMimetypes
import com.dortevik.mobile.ui.messaging.multimedia.MultimediaHelper
import com.dortevik.mobile.ui.settings.PreferencesMoreActivity

class LegalLinksOpener {

    private val legalInteractor = LegalInteractor()

    fun open(type: LegalType, context: Context) {
        // Any LegalType other than these four does nothing.
        when (type) {
            LegalType.Terms -> openTerms(context)
            LegalType.Eula -> openEula(context)
            LegalType.Privacy -> openPrivacy(context)
            LegalType.Emergency -> openEmergency(context)
            else -> {}
        }
    }

    private fun openTerms(context: Context) {
        val termsUrl = legalInteractor.getUrl(LegalType.Terms) ?: return
        // This is a plain substring check, so a URL containing ".pdf" anywhere, not only at its
        // end, is treated as a PDF.
        if (termsUrl.contains(".pdf")) {
            openPdfUrl(termsUrl, context)
        } else {
            PreferencesMoreActivity.loadUrl(context, termsUrl, "legal")
        }
    }

    private fun openEula(context: Context) {
        val eulaUrl = legalInteractor.getUrl(LegalType.Eula) ?: return
        PreferencesMoreActivity.loadUrl(context, eulaUrl, "eula")
    }

    private fun openPrivacy(context: Context) {
        val privacyUrl = legalInteractor.getUrl(LegalType.Privacy) ?: return
        PreferencesMoreActivity.loadUrl(context, privacyUrl, "privacy")
    }

    private fun openEmergency(context: Context) {
        val emergencyUrl = legalInteractor.getUrl(LegalType.Emergency) ?: return
        PreferencesMoreActivity.loadUrl(context, emergencyUrl, "emergency")
    }

    private fun openPdfUrl(url: String, context: Context) {
        val uri = Uri.parse(url)
        // The parsed URI is handed on together with the PDF MIME type.
        MultimediaHelper.startExternalMediaViewerApp(uri, MultimediaSupportMimetypes.Application.PDF, context)
    }

}
