/*
 * Turns a parsed RemoteConfig into domain AppConfig values for one node, country and optional
 * whitelabel. getAppConfig follows a chain: node key to the country's server key, then to the
 * server and country records. Any missing link returns null. It then builds the Country, the
 * feature maps and the Server. getCountries and getNodes list what the config offers without
 * building a full AppConfig. Most values are resolved in layers: a whitelabel override over the
 * country value, over a named set, over the "Default" set, and finally a constant or
 * AppConfigDefaultValues fallback.
 */
package com.dortevik.android.asl.appconfig.data.models

import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.dortevik.android.asl.appconfig.data.normalizeCountryKey
import com.dortevik.android.asl.appconfig.data.normalizeNodeKey
import com.dortevik.android.asl.appconfig.data.normalizeServerKey
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature.*
import com.dortevik.android.asl.appconfig.domain.models.AppConfigDefaultValues
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature
import com.dortevik.android.asl.appconfig.domain.models.AppConfigFeature.*
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.v2.mapper.normalizeUrl

private const val LOG_TAG = "AppConfigConverter:"

// default values for some optional parameters
private const val DEFAULT_PUSH_TOKEN_PROXY = "sip:pushsmb.ooma.internal."
/**
 * Wrapped into a one-element list when a country gives no supportedLocales.
 */
private const val DEFAULT_LOCALE = "en-US"

// feature names
private const val FEATURE_MESSAGING_MFA_VALUE = "messaging_mfa"
/**
 * Raw keys from RemoteConfig.features are matched by getFeature against these names with exact,
 * case-sensitive comparison; a key not listed here maps to UNSUPPORTED.
 */
private const val FEATURE_MESSAGING_VALUE = "messaging"
private const val FEATURE_CALL_RECORDING_VALUE = "call_recording"
private const val FEATURE_SIGN_IN_WITH_EMAIL_VALUE = "iam_sign_in_with_email_enabled"
private const val FEATURE_CALL_FLIP_VALUE = "call_flip"
private const val FEATURE_CHAT_CUSTOM_NAME_VALUE = "chat_custom_name"
private const val FEATURE_CALL_RECORDING_ON_DEMAND_VALUE =
    "call_recording_on_demand"
private const val FEATURE_CELLULAR_VALUE =
    "cellular_calling_feature_enabled"
private const val FEATURE_CHATS_VALUE = "chats"
private const val FEATURE_FAXES_VALUE = "faxes"
private const val FEATURE_VOICEMAIL_PREFERENCES_VALUE = "voicemail_preferences"
private const val FEATURE_MULTIPLE_VM_BOXES_VALUE = "feature_multiple_vm_box_enabled"
private const val FEATURE_BLOCKLISTS_VALUE = "blocklists"
private const val FEATURE_FAXES_OUTGOING_VALUE = "faxes_outgoing"
private const val FEATURE_MESSAGING_SCHEDULED_MESSAGES_VALUE = "messaging_scheduled_messages"

// application feature names
private const val APP_FEATURE_SHOW_CUSTOM_NODE_IN_RELEASE_VALUE = "show_custom_node_in_release"
/**
 * getAppFeatures looks these names up in RemoteConfig.appFeatures through
 * AppConfigApplicationFeature.getValue; a name absent from that list makes the feature false.
 */
private const val APP_FEATURE_CUSTOM_NOTIFICATIONS_SOUNDS_VALUE = "custom_notifications_sounds"
private const val APP_FEATURE_CUSTOM_RINGTONES_VALUE = "custom_ringtones"
private const val APP_FEATURE_PUSH_USE_ALWAYS_PROD_REGISTRATION_VALUE =
    "push_use_always_prod_registration"
private const val APP_FEATURE_LOAD_APP_IMAGES_FROM_STORAGE_VALUE = "load_app_images_from_storage"
private const val APP_FEATURE_HIDE_PERSONAL_CONTACTS_VALUE = "hide_personal_contacts"

/**
 * Key for default set (presence, parking, timers, features)
 */
const val DEFAULT_SET_NAME = "Default"


// region public

fun RemoteConfig.getAppConfig(
    nodeKey: String,
    countryKey: String,
    whitelabelName: String?
): AppConfig? {
    ASLog.d("$LOG_TAG getAppConfig: nodeKey = $nodeKey, countryKey = $countryKey, whitelabelName = $whitelabelName")

    // Lookups use the normalized keys, but getCountry below receives the raw countryKey, so the
    // stored countryKey and the phone region lookup keep the caller's spelling.
    val recNodeKey = nodeKey.normalizeNodeKey()
    val recCountryKey = countryKey.normalizeCountryKey()
    // A null result here has three possible causes: an unknown node, a null availableCountries, or
    // a country the node doesn't offer. Each of them returns null.
    val nodeRemoteConfig = nodes[recNodeKey]
    val serverKey = nodeRemoteConfig?.availableCountries?.get(recCountryKey)
    if (serverKey == null) {
        ASLog.d("$LOG_TAG getAppConfig: serverKey = null, return null")
        return null
    }

    // The server key taken from the node's map is normalized again before it indexes servers.
    val serverRemoteConfig = servers[serverKey.normalizeServerKey()]
    if (serverRemoteConfig == null) {
        ASLog.d("$LOG_TAG getAppConfig: serverRemoteConfig = null, return null")
        return null
    }

    // The country record comes straight from countries by key, not through the node, so a country
    // the node offers but that has no record also ends in null.
    val countryRemoteConfig = countries[recCountryKey]
    if (countryRemoteConfig == null) {
        ASLog.d("$LOG_TAG getAppConfig: countryRemoteConfig = null, return null")
        return null
    }

    // getCountry returns null when no terms can be resolved or the terms hold no EULA, so such a
    // country yields no AppConfig at all.
    val country = getCountry(
        countryKey,
        countryRemoteConfig,
        termsAndConditionsSets,
        whitelabelName
    )
    if (country == null) {
        ASLog.d("$LOG_TAG getAppConfig: countryAppConfig = null, return null")
        return null
    }

    val features =
        getFeatures(this, countryRemoteConfig, serverRemoteConfig, whitelabelName)
    val appFeatures = getAppFeatures(this)
    // Node.fromName may reject a key that exists in nodes. In that case the whole result is null,
    // even though the server and country resolved and the features were already computed.
    val node = Node.fromName(recNodeKey)
    if (node == null) {
        ASLog.d("$LOG_TAG getAppConfig: node = null, return null")
        return null
    }

    // Each lookup returns null only when neither the server's named set nor the "Default" set
    // exists; getServer then substitutes AppConfigDefaultValues.
    val presenceOptions = getPresenceOptions(serverRemoteConfig)
    val parkingSlots = getParkingSlots(serverRemoteConfig)
    val timers = getTimers(serverRemoteConfig)

    return AppConfig(
        node,
        getServer(
            serverRemoteConfig,
            presenceOptions,
            parkingSlots,
            timers
        ),
        country,
        features,
        appFeatures
    )
}

fun RemoteConfig.getCountries(nodeKey: String, whitelabelName: String?): List<AppConfig.Country> {
    ASLog.d("$LOG_TAG getCountries: nodeKey = $nodeKey")
    val recNodeKey = nodeKey.normalizeNodeKey()
    // An unknown node gives an empty list. The order follows the iteration order of
    // availableCountries' keys.
    val availableCountries = nodes[recNodeKey]?.availableCountries?.keys?.toList() ?: listOf()
    // Countries with no record, or rejected by getCountry for lacking terms or a EULA, are dropped
    // without a log entry.
    return availableCountries.mapNotNull { countryKey ->
        countries[countryKey.normalizeCountryKey()]?.let { country ->
            getCountry(
                countryKey,
                country,
                termsAndConditionsSets,
                whitelabelName
            )
        }
    }
}

fun RemoteConfig.getNodes(): List<Node> {
    ASLog.d("$LOG_TAG getNodes")
    // Node keys that Node.fromName doesn't recognize are left out, so the list can be shorter than
    // nodes.
    return nodes.keys.mapNotNull { it.getNode() }
}

fun String.getNode(): Node? {
    return Node.fromName(this.normalizeNodeKey())
}

// endregion

// region private

private fun getServer(
    remoteConfigServer: RemoteConfig.Server,
    presenceOptions: RemoteConfig.PresenceOptions?,
    parkingSlots: RemoteConfig.ParkingSlots?,
    timers: RemoteConfig.Timers?
): AppConfig.Server {
    // Both URLs are normalized only when present. tokenProxy falls back to
    // DEFAULT_PUSH_TOKEN_PROXY. The three sets fall back to AppConfigDefaultValues when the caller
    // passed null.
    return AppConfig.Server(
        kazoo = remoteConfigServer.kazoo.toAppConfigKazoo(),
        webApiUrl = remoteConfigServer.webApiUrl?.normalizeUrl(),
        webApiUrlV2 = remoteConfigServer.webApiUrlV2?.normalizeUrl(),
        iam = remoteConfigServer.iam.toAppConfigIam(),
        chats = remoteConfigServer.chats.toAppConfigChats(),
        dnsAddresses = remoteConfigServer
            .dnsAddresses,

        sipDomain = remoteConfigServer.sipDomain,
        sipServer = remoteConfigServer.sipServer,
        stunAddresses = remoteConfigServer
            .stunAddresses,

        tokenProxy = remoteConfigServer
            .tokenProxy ?: DEFAULT_PUSH_TOKEN_PROXY,

        presenceOptions = presenceOptions
            ?.toAppConfigPresenceOptions()
            ?: AppConfigDefaultValues.getDefaultPresenceOptions(),

        parkingSlots = parkingSlots
            ?.toAppConfigParkingSlots()
            ?: AppConfigDefaultValues.getDefaultParkingSlots(),

        timers = timers
            ?.toAppConfigTimers()
            ?: AppConfigDefaultValues.getDefaultTimers()
    )
}

private fun getCountry(
    countryKey: String,
    countryRemoteConfig: RemoteConfig.Country,
    termsAndConditionsSets: Map<String, RemoteConfig.TermsAndConditionsData>?,
    whitelabelName: String?
): AppConfig.Country? {
    ASLog.d(
        "$LOG_TAG getCountry: countryKey = $countryKey, " +
                "countryRemoteConfig = $countryRemoteConfig, " +
                "termsAndConditionsSets = $termsAndConditionsSets, " +
                "whitelabelName = $whitelabelName"
    )
    // Resolved once and reused for both the terms and the support properties, so both use the same
    // override entry.
    val whitelabelOverride = countryRemoteConfig.getWhitelabelOverride(whitelabelName)
    ASLog.d("$LOG_TAG getCountry: whitelabelOverride = $whitelabelOverride")
    // Assigned with an elvis return, so a country with no resolvable terms leaves getCountry with
    // null before anything else is built.
    val termsAndConditions: RemoteConfig.TermsAndConditionsData?

    termsAndConditions = countryRemoteConfig
        .getTermsAndConditions(termsAndConditionsSets, whitelabelOverride) ?: return null

    ASLog.d("$LOG_TAG getCountry: termsAndConditions = $termsAndConditions")
    // if Eula is not defined for Country, do not show Country at all
    val eulaToS = termsAndConditions.eulaToSAndroid ?: termsAndConditions.eulaToS
    ?: return null

    // Each support field independently takes the whitelabel value when it is non-null, else the
    // country's. An override can therefore replace only some of the numbers or addresses.
    val countrySupportProperties = countryRemoteConfig.getCountrySupportProperties(whitelabelOverride)

    // officeLegalToS and privacyAndCookiesPolicy become empty strings when null, while emergency
    // and whitelabel terms pass through as they are. countryCode comes from libphonenumber's
    // region lookup on the raw countryKey; a region the library doesn't know gives 0, stored as
    // "0".
    return AppConfig.Country(
        countryKey = countryKey,
        name = countryRemoteConfig.name,

        // Emergency numbers & Ranges
        emergencyNumbers = countryRemoteConfig
            .emergencyNumbers,

        extensionRanges = countryRemoteConfig
            .extensionRanges,

        // International prefix
        internationalPrefix = countryRemoteConfig
            .internationalPrefix,

        // Block Caller ID prefix
        blockCallerIdPrefix = countryRemoteConfig
            .blockCallerIdPrefix,

        // Support Phone numbers
        supportPhoneNumbers = countrySupportProperties.supportPhoneNumbers,

        weWorkSupportPhoneNumbers = countrySupportProperties.weWorkSupportPhoneNumbers,
        usSupportPhoneNumbers = countrySupportProperties.usSupportPhoneNumbers,

        overseasSupportPhoneNumbers = countrySupportProperties.overseasSupportPhoneNumbers,

        supportTicketAddress = countrySupportProperties.supportTicketAddress,
        supportEmailAddress = countrySupportProperties.supportEmailAddress,

        // Supported Locales
        supportedLocales = countryRemoteConfig
            .supportedLocales ?: listOf(DEFAULT_LOCALE),

        // Legal & Terms
        termsAndConditions = AppConfig.TermsAndConditions(
            emergencyToS = termsAndConditions.emergencyToS,
            officeLegalToS = termsAndConditions.officeLegalToS.orEmpty(),
            eulaToS = eulaToS,
            privacyAndCookiesPolicy = termsAndConditions.privacyAndCookiesPolicy.orEmpty(),
            whitelabelLegalToS = termsAndConditions.whitelabelLegalToS,
            whitelabelEulaToS = termsAndConditions.whitelabelEulaToS
        ),

        countryCode = PhoneNumberUtil
            .getInstance()
            .getCountryCodeForRegion(countryKey)
            .toString()
    )
}

/**
 * A server-named set that isn't found falls back to "Default" rather than to null. For example,
 * presenceOption "X" with no "X" entry returns the Default set if one exists.
 */
private fun RemoteConfig.getPresenceOptions(serverRemoteConfig: RemoteConfig.Server): RemoteConfig.PresenceOptions? {
    // 1st, try to get from per-server's name
    serverRemoteConfig.presenceOption?.let {
        presenceOptionsSets?.get(it)?.let { options -> return options }
    }
    // 2nd, try to get from default set
    return presenceOptionsSets?.get(DEFAULT_SET_NAME)
}

/**
 * Same two-step lookup as getPresenceOptions, applied to parkingSlotsSets.
 */
private fun RemoteConfig.getParkingSlots(serverRemoteConfig: RemoteConfig.Server): RemoteConfig.ParkingSlots? {
    // 1st, try to get from per-server's name
    serverRemoteConfig.parkingSlots?.let {
        parkingSlotsSets?.get(it)?.let { slots -> return slots }
    }
    // 2nd, try to get from default set
    return parkingSlotsSets?.get(DEFAULT_SET_NAME)
}

/**
 * Same two-step lookup as getPresenceOptions, applied to timersSets.
 */
private fun RemoteConfig.getTimers(serverRemoteConfig: RemoteConfig.Server): RemoteConfig.Timers? {
    // 1st, try to get from per-server's name
    serverRemoteConfig.timers?.let {
        timersSets?.get(it)?.let { timers -> return timers }
    }
    // 2nd, try to get from default set
    return timersSets?.get(DEFAULT_SET_NAME)
}

private fun getFeatures(
    remoteConfig: RemoteConfig,
    countryRemoteConfig: RemoteConfig.Country,
    serverRemoteConfig: RemoteConfig.Server,
    whitelabelName: String?
): Map<AppConfigFeature, Boolean> {
    val availableFeatures = remoteConfig.features
    // Because of the elvis, a named featureSet that is missing from featureSets also falls back to
    // the "Default" set.
    val defaultFeaturesValuesSet = countryRemoteConfig
        .featureSet
        ?.let { // 1st, try to get from per-country's name
            remoteConfig.featureSets?.get(it)
        } ?: remoteConfig.featureSets?.get(DEFAULT_SET_NAME) // 2nd, try to get from default set

    val whitelabelConfig = countryRemoteConfig
        .getWhitelabelOverride(whitelabelName)
    val whitelabelFeaturesOverrides = whitelabelConfig?.featureOverrides
    val countryFeatureOverrides = countryRemoteConfig.featureOverrides
    // Server restrictions beat every override: a restricted feature is false even if a whitelabel
    // sets it true.
    val restrictedFeatures: List<String>? = serverRemoteConfig.restrictedFeatures

    // Only keys listed in remoteConfig.features become entries; values in the sets for unlisted
    // keys are ignored. Example for "chats" that is not restricted: whitelabel has no value,
    // country override false, Default set true, so the result is false, because the first non-null
    // wins.
    return availableFeatures.associate { feature ->
        val value =
            // if restrictedFeatures feature
            if (restrictedFeatures?.contains(feature) == true)
                false
            else // otherwise
                (whitelabelFeaturesOverrides?.get(feature)
                // whitelabel overrides have the highest priority
                    ?: countryFeatureOverrides?.get(feature)
                // then per-country overrides
                    ?: defaultFeaturesValuesSet?.get(feature)
                // values from defaultFeaturesValuesSet
                    ?: false // if no value found, then false
                        )

        // Several unknown keys all map to UNSUPPORTED. associate keeps the last pair for a
        // repeated key, so UNSUPPORTED, or any duplicated feature, holds the value of its final
        // occurrence in the list.
        getFeature(feature) to value
    }
}

private fun getFeature(value: String): AppConfigFeature {
    return when (value) {
        FEATURE_MESSAGING_MFA_VALUE -> MESSAGING_MFA
        FEATURE_MESSAGING_VALUE -> MESSAGING
        FEATURE_CALL_RECORDING_VALUE -> CALL_RECORDING
        FEATURE_SIGN_IN_WITH_EMAIL_VALUE -> SIGN_IN_WITH_EMAIL
        FEATURE_CALL_FLIP_VALUE -> CALL_FLIP
        FEATURE_CHAT_CUSTOM_NAME_VALUE -> CHAT_CUSTOM_NAME
        FEATURE_CALL_RECORDING_ON_DEMAND_VALUE -> CALL_RECORDING_ON_DEMAND
        FEATURE_CELLULAR_VALUE -> CELLULAR

        FEATURE_CHATS_VALUE -> CHATS
        FEATURE_FAXES_VALUE -> FAXES
        FEATURE_VOICEMAIL_PREFERENCES_VALUE -> VOICEMAIL_PREFERENCES
        FEATURE_MULTIPLE_VM_BOXES_VALUE -> MULTIPLE_VM_BOXES
        FEATURE_BLOCKLISTS_VALUE -> BLOCKLISTS
        FEATURE_FAXES_OUTGOING_VALUE -> FAXES_OUTGOING
        FEATURE_MESSAGING_SCHEDULED_MESSAGES_VALUE -> MESSAGING_SCHEDULED_MESSAGES
        else -> UNSUPPORTED
    }
}

private fun getAppFeatures(remoteConfig: RemoteConfig): Map<AppConfigApplicationFeature, Boolean> {
    val available = remoteConfig.appFeatures
    val featureValues = AppConfigApplicationFeature.values()
    // Unlike getFeatures, this covers every enum value. A null appFeatures list makes them all
    // false.
    return featureValues.associateWith { featureValue ->
        available?.contains(featureValue.getValue()) ?: false
    }
}

private fun AppConfigApplicationFeature.getValue(): String {
    // An exhaustive when with no else branch, so a new enum value won't compile until it gets a
    // name here.
    return when (this) {
        SHOW_CUSTOM_NODE_IN_RELEASE -> APP_FEATURE_SHOW_CUSTOM_NODE_IN_RELEASE_VALUE

        CUSTOM_NOTIFICATIONS_SOUNDS -> APP_FEATURE_CUSTOM_NOTIFICATIONS_SOUNDS_VALUE

        CUSTOM_RINGTONES -> APP_FEATURE_CUSTOM_RINGTONES_VALUE

        PUSH_USE_ALWAYS_PROD_REGISTRATION ->
            APP_FEATURE_PUSH_USE_ALWAYS_PROD_REGISTRATION_VALUE

        LOAD_APP_IMAGES_FROM_STORAGE -> APP_FEATURE_LOAD_APP_IMAGES_FROM_STORAGE_VALUE

        HIDE_PERSONAL_CONTACTS -> APP_FEATURE_HIDE_PERSONAL_CONTACTS_VALUE
    }
}

// endregion private

/*
    Helper methods
 */
// region helpers
private fun RemoteConfig.Country.getWhitelabelOverride(whitelabelName: String?): RemoteConfig.CountryWhitelabelOverrides? {
    if (whitelabelOverrides == null) {
        return null
    }
    // An empty or null name, or an empty override list, means no override applies.
    if (whitelabelName.isNullOrEmpty() || whitelabelOverrides.isNullOrEmpty()) {
        return null
    }
    // The name comparison ignores case, and the first matching entry wins when several share a
    // name.
    return whitelabelOverrides.firstOrNull { whitelabelName.equals(it.name, true) }
}

private fun RemoteConfig.Country.getCountrySupportProperties(
    whitelabelOverride: RemoteConfig.CountryWhitelabelOverrides?
) =
    CountrySupportProperties(
        supportPhoneNumbers = whitelabelOverride?.supportPhoneNumbers
            ?: this.supportPhoneNumbers,
        weWorkSupportPhoneNumbers = whitelabelOverride?.weWorkSupportPhoneNumbers
            ?: this.weWorkSupportPhoneNumbers,
        usSupportPhoneNumbers = whitelabelOverride?.usSupportPhoneNumbers
            ?: this.usSupportPhoneNumbers,
        overseasSupportPhoneNumbers = whitelabelOverride?.overseasSupportPhoneNumbers
            ?: this.overseasSupportPhoneNumbers,
        supportTicketAddress = whitelabelOverride?.supportTicketAddress
            ?: this.supportTicketAddress,
        supportEmailAddress = whitelabelOverride?.supportEmailAddress
            ?: this.supportEmailAddress
    )

private fun RemoteConfig.Country.getTermsAndConditions(
    termsAndConditionsSets: Map<String, RemoteConfig.TermsAndConditionsData>?,
    whitelabelOverride: RemoteConfig.CountryWhitelabelOverrides?
): RemoteConfig.TermsAndConditionsData? {
    // 1st, try to get from the whitelabel override of the Country
    if (whitelabelOverride?.termsAndConditions != null) {
        // Whitelabel terms are returned whole; they are not merged with the country's set or its
        // termsAndConditionsOverrides.
        return whitelabelOverride.termsAndConditions
    } else
// 2nd, If not - try to get from termsAndConditions common per-Country field (country.termsAndConditions)
        if (termsAndConditions != null) {
            // The country's own terms are also returned whole; per-field overrides apply only to
            // terms built from a named set.
            return termsAndConditions
        } else
// 3rd, If not - try to get from predefined set (country.termsAndConditionsSet -> termsAndConditionsSets) and
// override values which defined per-Country (country.termsAndConditionsOverrides)
            if (termsAndConditionsSet != null && termsAndConditionsSets != null) {
                // Each field takes the override when it is non-null, else the set's value. A set
                // name not found in termsAndConditionsSets gives null.
                val overrides = termsAndConditionsOverrides
                return termsAndConditionsSets[termsAndConditionsSet]?.let { legals ->
                    RemoteConfig.TermsAndConditionsData(
                        privacyAndCookiesPolicy = overrides?.privacyAndCookiesPolicy
                            ?: legals.privacyAndCookiesPolicy,
                        eulaToS = overrides?.eulaToS ?: legals.eulaToS,
                        eulaToSAndroid = overrides?.eulaToSAndroid ?: legals.eulaToSAndroid,
                        emergencyToS = overrides?.emergencyToS ?: legals.emergencyToS,
                        officeLegalToS = overrides?.officeLegalToS ?: legals.officeLegalToS,
                        whitelabelLegalToS = overrides?.whitelabelLegalToS ?: legals.whitelabelLegalToS,
                        whitelabelEulaToS = overrides?.whitelabelEulaToS ?: legals.whitelabelEulaToS
                    )
                }
            } else {
                // Reached when there is no whitelabel terms, no country terms, and no usable set.
                // The null makes getCountry drop the country.
                return null
            }
}
// endregion
