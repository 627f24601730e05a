/*
 * Maps an API base URL to one of the named environment constants by substring match.
 */
package com.dortevik.android.asl.managers.storage.migration

@Deprecated("Use the new sealed class Node instead")
object Nodes {
    const val PROD = "Production"
    const val SANDBOX = "Sandbox"
    const val CERT = "Cert"
    const val ALPHA = "Alpha"
    const val SIMON = "Simon"
    const val MERA = "Mera"
    const val LOKI = "Loki"
    const val FRAME = "Frame"
    const val BRIGGS = "Briggs"
    const val MAPLE = "Maple"
    const val CHEN = "Chen"
    const val SZETO = "Szeto"
    const val CUSTOM = "Custom"

    /**
     * Branches are checked top to bottom and the first substring found wins, so a URL that matches
     * several patterns gets the earliest one. An unmatched URL returns null. MAPLE, LOKI and
     * CUSTOM have no branch, so this method never returns them.
     */
    fun fromUrl(url: String): String? {
        return when {
            url.contains("apiv2.voip-provider.example") -> PROD
            url.contains("api-sandbox.voip-provider.example") -> SANDBOX
            // CERT is chosen either for the QA host or for any URL containing the cert-skynet
            // fragment.
            url.contains("api-qa.voip-provider.example") || url.contains("cert-skynet") -> CERT
            url.contains("api-alpha.voip-provider.example") -> ALPHA
            url.contains("api-mera.voip-provider.example") -> MERA
            url.contains("api-simon.voip-provider.example") -> SIMON
            url.contains("api-chen.voip-provider.example") -> CHEN
            url.contains("api-szeto.voip-provider.example") -> SZETO
            url.contains("briggs-skynet.voip-provider.example") ||
            url.contains("wong-skynet.voip-provider.example") -> BRIGGS
            // FRAME matches on bare fragments, so any URL containing either one lands here unless
            // an earlier branch matched.
            url.contains("frame-skynet") ||
            url.contains("api-frame") -> FRAME

            else -> null
        }
    }
}
