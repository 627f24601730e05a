/*
 * Holds the app configuration as a tree of kotlinx-serializable data classes: the selected node,
 * server endpoints, country parameters and two flag maps keyed by feature enums. The two lookup
 * methods read those maps and treat any absent key as disabled. Country also turns its extension
 * range strings into numeric ranges each time they are read, so the parsed form is never stored or
 * serialized.
 */
package com.dortevik.android.asl.appconfig.domain.models

import android.util.Range
import kotlinx.serialization.Serializable

/**
 * DTO for the app config.
 *
 * @property node - selected phone exchange node
 * @property country - country-related app parameters
 * @property server - node-related endpoints
 * @property features - general app features, each enabled or disabled
 * @property appFeatures - application features, each enabled or disabled
 *
 */
@Serializable
data class AppConfig(
    val node: Node,
    val server: Server,
    val country: Country,
    val features: Map<AppConfigFeature, Boolean>,
    val appFeatures: Map<AppConfigApplicationFeature, Boolean>
) {
    /**
     * Indexing the map gives a nullable Boolean, so comparing with true makes both a missing key
     * and an explicit false come out as disabled.
     */
    fun isFeatureEnabled(feature: AppConfigFeature) = features[feature] == true

    /**
     * Same rule as isFeatureEnabled, applied to the application-level map.
     */
    fun isAppFeatureEnabled(appFeature: AppConfigApplicationFeature) = appFeatures[appFeature] == true
    @Serializable
    data class Server(
        val kazoo: Kazoo,
        val webApiUrl: String?,
        val webApiUrlV2: String?,
        val iam: Iam?,
        val chats: Chats?,
        val dnsAddresses: List<String>,
        val sipDomain: String,
        val sipServer: String,
        val stunAddresses: List<String>,
        val tokenProxy: String,
        val presenceOptions: PresenceOptions,
        val parkingSlots: ParkingSlots,
        val timers: Timers,
    )

    @Serializable
    data class Country(
        val countryKey: String,
        val name: String,
        val emergencyNumbers: List<String>,
        val extensionRanges: List<String>,
        val internationalPrefix: String,
        val blockCallerIdPrefix: String,
        val supportPhoneNumbers: List<String>?,
        val weWorkSupportPhoneNumbers: List<String>?,
        val usSupportPhoneNumbers: List<String>?,
        val overseasSupportPhoneNumbers: List<String>?,
        val supportTicketAddress: String?,
        val supportEmailAddress: String?,
        val supportedLocales: List<String>,
        val termsAndConditions: TermsAndConditions,
        val countryCode: String,
    ) {

        /**
         * The getter has no backing field, so it re-parses extensionRanges on every read and
         * kotlinx serialization skips it.
         */
        val extensionRangesLong: List<Range<Long>>
            get() = convertStringToRange(extensionRanges)

        companion object {
            private const val RANGE_SEPARATOR = "-"

            // Parses "lower-higher" entries; entries without a separator after the first char are skipped
            private fun convertStringToRange(stringRanges: List<String>): List<Range<Long>> =
                stringRanges.mapNotNull { range ->
                    val index = range.indexOf(RANGE_SEPARATOR)
                    // An index of -1 means there is no separator, and 0 means the entry starts
                    // with it, so an entry such as "-5" is dropped rather than read as a negative
                    // bound.
                    if (index <= 0) {
                        return@mapNotNull null
                    }
                    // Only the first separator splits the entry: "100-199" has index 3, giving
                    // lower 100 and higher 199. A non-numeric or empty half, as in "100-" or
                    // "1-2-3", makes toLong throw NumberFormatException.
                    val lower = range.substring(0, index).toLong()
                    val higher = range.substring(index + 1, range.length).toLong()
                    // android.util.Range throws IllegalArgumentException when lower is greater
                    // than higher, so "200-100" fails here instead of being skipped.
                    Range<Long>(lower, higher)
                }
        }
    }

    @Serializable
    data class TermsAndConditions(
        val emergencyToS: String?,
        val officeLegalToS: String,
        val eulaToS: String,
        val privacyAndCookiesPolicy: String,
        val whitelabelLegalToS: String?,
        val whitelabelEulaToS: String?,
    )

    @Serializable
    data class Iam(
        val apiServerAddress: String,
        val redirectUri: String,
        val clientId: String,
    )

    @Serializable
    data class Chats(
        val mattermostServerUrl: String,
        val mattermostWebsocketUrl: String,
    )

    @Serializable
    data class Kazoo(
        val url: String,
        val websocketUrl: String?
    )

    @Serializable
    data class PresenceOptions(
        val channels: PresenceSetting,
        val dnd: PresenceSetting,
        val mattermost: PresenceSetting,
    )

    @Serializable
    data class PresenceSetting(
        val enabled: Boolean,
        val timerSec: Int,
    )

    @Serializable
    data class ParkingSlots(
        val firstSlot: Int,
        val slotsCount: Int,
    )

    @Serializable
    data class Timers(
        val blackhole: Int,
    )
}
