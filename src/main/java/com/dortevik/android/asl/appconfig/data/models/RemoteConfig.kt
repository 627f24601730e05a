package com.dortevik.android.asl.appconfig.data.models

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The app configuration kept in remote config (parameter "office_config" and the app configs),
 * parsed by AppConfigParser. JSON keys are the snake_case forms of the property names.
 */
@Serializable
data class RemoteConfig(
    val version: String? = null,
    val nodes: Map<String, Node> = emptyMap(),
    val servers: Map<String, Server> = emptyMap(),
    val countries: Map<String, Country> = emptyMap(),
    val features: List<String> = emptyList(),
    @SerialName("feature_sets") val featureSets: Map<String, Map<String, Boolean>>? = null,
    @SerialName("app_features") val appFeatures: List<String>? = null,
    @SerialName("terms_and_conditions_sets") val termsAndConditionsSets: Map<String, TermsAndConditionsData>? = null,
    @SerialName("presence_options_sets") val presenceOptionsSets: Map<String, PresenceOptions>? = null,
    @SerialName("parking_slots_sets") val parkingSlotsSets: Map<String, ParkingSlots>? = null,
    @SerialName("timers_sets") val timersSets: Map<String, Timers>? = null,
) {

    /** A node (environment): which server each country uses (country key -> server key). */
    @Serializable
    data class Node(
        @SerialName("available_countries") val availableCountries: Map<String, String> = emptyMap(),
    )

    /** Addresses of a server set and the names of its presence, parking and timers sets. */
    @Serializable
    data class Server(
        val kazoo: Kazoo,
        @SerialName("web_api_url") val webApiUrl: String? = null,
        @SerialName("web_api_url_v2") val webApiUrlV2: String? = null,
        val iam: Iam? = null,
        val chats: Chats? = null,
        @SerialName("dns_addresses") val dnsAddresses: List<String> = emptyList(),
        @SerialName("sip_domain") val sipDomain: String = "",
        @SerialName("sip_server") val sipServer: String = "",
        @SerialName("stun_addresses") val stunAddresses: List<String> = emptyList(),
        @SerialName("token_proxy") val tokenProxy: String? = null,
        @SerialName("presence_option") val presenceOption: String? = null,
        @SerialName("parking_slots") val parkingSlots: String? = null,
        val timers: String? = null,
        @SerialName("restricted_features") val restrictedFeatures: List<String>? = null,
    )

    /** The Kazoo REST API and its websocket. */
    @Serializable
    data class Kazoo(
        val url: String,
        @SerialName("websocket_url") val websocketUrl: String? = null,
    )

    /** The sign-in (IAM) service. */
    @Serializable
    data class Iam(
        @SerialName("api_server_address") val apiServerAddress: String,
        @SerialName("redirect_uri") val redirectUri: String = "",
        @SerialName("client_id") val clientId: String = "",
    )

    /** The team chat (Mattermost) server. */
    @Serializable
    data class Chats(
        @SerialName("mattermost_server_url") val mattermostServerUrl: String,
        @SerialName("mattermost_websocket_url") val mattermostWebsocketUrl: String = "",
    )

    /** How presence is polled for channels, do-not-disturb and chat. */
    @Serializable
    data class PresenceOptions(
        val channels: PresenceSetting,
        val dnd: PresenceSetting,
        val mattermost: PresenceSetting,
    )

    /** Whether a presence kind is polled and every how many seconds. */
    @Serializable
    data class PresenceSetting(
        val enabled: Boolean = false,
        val timer: Int = 0,
    )

    /** The call parking slots: first slot number and count. */
    @Serializable
    data class ParkingSlots(
        @SerialName("first_slot") val firstSlot: Int,
        @SerialName("slots_count") val slotsCount: Int,
    )

    /** Timers of the realtime events socket (seconds). */
    @Serializable
    data class Timers(
        @SerialName("blackhole") val blackholeTimer: Int,
    )

    /** A country: dialing rules, support contacts, locales, legal documents and features. */
    @Serializable
    data class Country(
        val name: String,
        @SerialName("emergency_numbers") val emergencyNumbers: List<String> = emptyList(),
        @SerialName("extension_ranges") val extensionRanges: List<String> = emptyList(),
        @SerialName("international_prefix") val internationalPrefix: String = "",
        @SerialName("block_caller_id_prefix") val blockCallerIdPrefix: String = "",
        @SerialName("support_phone_numbers") val supportPhoneNumbers: List<String>? = null,
        @SerialName("wework_support_phone_numbers") val weWorkSupportPhoneNumbers: List<String>? = null,
        @SerialName("us_support_phone_numbers") val usSupportPhoneNumbers: List<String>? = null,
        @SerialName("overseas_support_phone_numbers") val overseasSupportPhoneNumbers: List<String>? = null,
        @SerialName("support_ticket_address") val supportTicketAddress: String? = null,
        @SerialName("support_email_address") val supportEmailAddress: String? = null,
        @SerialName("supported_locales") val supportedLocales: List<String>? = null,
        @SerialName("terms_and_conditions") val termsAndConditions: TermsAndConditionsData? = null,
        @SerialName("terms_and_conditions_set") val termsAndConditionsSet: String? = null,
        @SerialName("terms_and_conditions_overrides") val termsAndConditionsOverrides: TermsAndConditionsData? = null,
        @SerialName("whitelabel_overrides") val whitelabelOverrides: List<CountryWhitelabelOverrides>? = null,
        @SerialName("feature_set") val featureSet: String? = null,
        @SerialName("feature_overrides") val featureOverrides: Map<String, Boolean>? = null,
    )

    /** What a white-label brand changes for a country. */
    @Serializable
    data class CountryWhitelabelOverrides(
        val name: String,
        @SerialName("support_phone_numbers") val supportPhoneNumbers: List<String>? = null,
        @SerialName("wework_support_phone_numbers") val weWorkSupportPhoneNumbers: List<String>? = null,
        @SerialName("us_support_phone_numbers") val usSupportPhoneNumbers: List<String>? = null,
        @SerialName("overseas_support_phone_numbers") val overseasSupportPhoneNumbers: List<String>? = null,
        @SerialName("support_ticket_address") val supportTicketAddress: String? = null,
        @SerialName("support_email_address") val supportEmailAddress: String? = null,
        @SerialName("terms_and_conditions") val termsAndConditions: TermsAndConditionsData? = null,
        @SerialName("feature_overrides") val featureOverrides: Map<String, Boolean>? = null,
    )

    /** Links to the legal documents. */
    @Serializable
    data class TermsAndConditionsData(
        @SerialName("privacy_and_cookies_policy") val privacyAndCookiesPolicy: String? = null,
        @SerialName("eula_tos") val eulaToS: String? = null,
        @SerialName("eula_tos_android") val eulaToSAndroid: String? = null,
        @SerialName("emergency_tos") val emergencyToS: String? = null,
        @SerialName("office_legal_tos") val officeLegalToS: String? = null,
        @SerialName("whitelabel_legal_tos") val whitelabelLegalToS: String? = null,
        @SerialName("whitelabel_eula_tos") val whitelabelEulaToS: String? = null,
    )
}
