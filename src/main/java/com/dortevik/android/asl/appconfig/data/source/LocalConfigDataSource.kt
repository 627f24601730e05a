/*
 * Stores the app config state as strings in the preference manager and reads it back, and looks up
 * bundled remote config defaults in an XML resource. AppConfig and RemoteConfig go through kotlinx
 * Json, while app names and colors go through Gson. Every stored read passes through readJson,
 * which turns a missing, empty or undecodable value into null. Bundled defaults are found by key
 * with a pull parser and then handed to AppConfigParser. AppConfigUtility supplies both the lookup
 * key and which defaults resource to read.
 */
package com.dortevik.android.asl.appconfig.data.source

import android.content.Context
import com.dortevik.android.asl.appconfig.data.models.RemoteConfig
import com.dortevik.android.asl.appconfig.domain.models.AppColorsConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfig
import com.dortevik.android.asl.appconfig.domain.models.AppConfigError
import com.dortevik.android.asl.appconfig.domain.models.AppConfigInfo
import com.dortevik.android.asl.appconfig.domain.models.AppConfigMigrationData
import com.dortevik.android.asl.appconfig.domain.models.AppNamesConfig
import com.dortevik.android.asl.appconfig.domain.models.Node
import com.dortevik.android.asl.config.managers.ConfigMigrationModel
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager
import com.dortevik.android.asl.utils.ASLog
import com.google.gson.Gson
import kotlinx.serialization.json.Json
import org.xmlpull.v1.XmlPullParser

private const val LOG_TAG = "LocalConfigDataSource:"

/**
 * Keeps the app config data on the device: the last valid app config, the last parsed remote
 * config, the app names and colors configs and which app config is selected (app config info), in
 * the preferences. Also reads the defaults bundled with the app and the node and country of a
 * configuration saved by an older version.
 */
class LocalConfigDataSource internal constructor(
    private val context: Context,
    private val appConfigUtility: AppConfigUtility,
    private val appConfigParser: AppConfigParser
) {

    /**
     * ignoreUnknownKeys lets stored JSON that carries fields the model lacks still decode, instead
     * of failing and becoming null in readJson.
     */
    private val json = Json { ignoreUnknownKeys = true }
    private val gson = Gson()

    /**
     * Looked up from ServiceManager on each access rather than cached. The cast throws if the
     * manager registered as "preference" is not an IPreferenceManager.
     */
    private val preferences: IPreferenceManager
        get() = ServiceManager.getInstance()
            .getManager("preference") as IPreferenceManager

    // region app config info

    fun getAppConfigInfo(): AppConfigInfo? {
        val name = preferences.getString(IPreferenceManager.KEY_APP_CONFIG_NAME)
        // No saved name means no selection, so the access code is not read at all.
        if (name.isNullOrEmpty()) return null
        val accessCode = preferences.getString(IPreferenceManager.KEY_APP_CONFIG_ACCESS_CODE)
        // An empty stored access code is treated the same as no code.
        return AppConfigInfo(name, accessCode?.ifEmpty { null })
    }

    /** Null clears the selection. */
    fun saveAppConfigInfo(appConfigInfo: AppConfigInfo?) {
        ASLog.d("$LOG_TAG saveAppConfigInfo: $appConfigInfo")
        if (appConfigInfo == null) {
            preferences.removeKey(IPreferenceManager.KEY_APP_CONFIG_NAME)
            preferences.removeKey(IPreferenceManager.KEY_APP_CONFIG_ACCESS_CODE)
        } else {
            preferences.putString(IPreferenceManager.KEY_APP_CONFIG_NAME, appConfigInfo.appConfigName)
            val accessCode = appConfigInfo.accessCode
            // Removing the key here keeps a previous selection's access code from being returned
            // alongside the new name by getAppConfigInfo.
            if (accessCode == null) {
                preferences.removeKey(IPreferenceManager.KEY_APP_CONFIG_ACCESS_CODE)
            } else {
                preferences.putString(IPreferenceManager.KEY_APP_CONFIG_ACCESS_CODE, accessCode)
            }
        }
    }

    // endregion

    // region app config

    fun getAppConfig(): AppConfig? =
        readJson(IPreferenceManager.KEY_APP_CONFIG) {
            // Gives null when nothing is stored or when the stored JSON no longer decodes;
            // readJson logs and swallows the decode error.
            json.decodeFromString(AppConfig.serializer(), it)
        }

    fun saveAppConfig(appConfig: AppConfig) {
        preferences.putString(
            IPreferenceManager.KEY_APP_CONFIG,
            json.encodeToString(AppConfig.serializer(), appConfig)
        )
    }

    fun removeAppConfig() {
        preferences.removeKey(IPreferenceManager.KEY_APP_CONFIG)
    }

    // endregion

    // region remote config

    fun getRemoteConfig(): RemoteConfig? =
        readJson(IPreferenceManager.KEY_REMOTE_CONFIG) {
            // Same null rules as getAppConfig; a failed decode is indistinguishable from an absent
            // value.
            json.decodeFromString(RemoteConfig.serializer(), it)
        }

    fun saveRemoteConfig(remoteConfig: RemoteConfig) {
        preferences.putString(
            IPreferenceManager.KEY_REMOTE_CONFIG,
            json.encodeToString(RemoteConfig.serializer(), remoteConfig)
        )
    }

    fun removeSavedRemoteConfig() {
        preferences.removeKey(IPreferenceManager.KEY_REMOTE_CONFIG)
    }

    /**
     * The config bundled with the app (the remote config defaults resource) for the app config
     * named appName, or the main config when appName is empty.
     */
    fun getLocalDefaultConfig(appName: String?): Result<RemoteConfig> {
        // A null or blank appName maps to REMOTE_CONFIG_KEY; otherwise the postfixed name is used,
        // e.g. "sales" looks up "sales_config".
        val key = appConfigUtility.getRemoteConfigKey(appName)
        val value = readDefaultsValue(key)
        ASLog.d("$LOG_TAG getLocalDefaultConfig: key = $key, found = ${value != null}")
        // A missing key becomes AppConfigNotFound. A value that is found can still fail inside
        // parseConfig, whose Result is returned unchanged.
        return if (value == null) {
            Result.Failure(
                AppConfigError.AppConfigNotFound
            )
        } else {
            appConfigParser.parseConfig(value)
        }
    }

    /** Reads the value of key from the defaults XML (defaultsMap / entry / key, value). */
    private fun readDefaultsValue(key: String): String? {
        // Any exception while opening or walking the resource is logged and reported as null,
        // which the caller then treats the same as a missing key.
        return try {
            // use closes the resource parser on every exit, including the early return from inside
            // the loop.
            context.resources.getXml(appConfigUtility.getDefaultsFileResId(context)).use { parser ->
                var currentTag: String? = null
                var entryKey: String? = null
                var entryValue: String? = null
                // Walks parser events until END_DOCUMENT, keeping only the text of the latest key
                // and value tags inside the current entry.
                var event = parser.eventType
                while (event != XmlPullParser.END_DOCUMENT) {
                    when (event) {
                        XmlPullParser.START_TAG -> {
                            currentTag = parser.name
                            // Resetting at each entry start stops a value from one entry being
                            // paired with the key of the next.
                            if (currentTag == "entry") {
                                entryKey = null
                                entryValue = null
                            }
                        }
                        // Text is credited to the last opened tag. Because currentTag is cleared
                        // at every end tag, whitespace between tags is never taken as a key or
                        // value.
                        XmlPullParser.TEXT -> when (currentTag) {
                            "key" -> entryKey = parser.text
                            "value" -> entryValue = parser.text
                        }
                        XmlPullParser.END_TAG -> {
                            // The key is compared after trimming, but the value is returned as
                            // read. For example, an entry whose key text is " office_config "
                            // matches office_config. The result is null if that entry had no value
                            // text.
                            if (parser.name == "entry" && entryKey?.trim() == key) {
                                return entryValue
                            }
                            currentTag = null
                        }
                    }
                    event = parser.next()
                }
                // Reaching the end of the document means no entry has the requested key.
                null
            }
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG readDefaultsValue: can't read the defaults", e)
            null
        }
    }

    // endregion

    // region app names and colors

    fun getAppNamesConfig(): AppNamesConfig? =
        readJson(IPreferenceManager.KEY_APP_NAMES_CONFIG) {
            // Gson returns null for a stored JSON null, which also comes back as null here.
            gson.fromJson(it, AppNamesConfig::class.java)
        }

    fun saveAppNamesConfig(appNamesConfig: AppNamesConfig) {
        preferences.putString(IPreferenceManager.KEY_APP_NAMES_CONFIG, gson.toJson(appNamesConfig))
    }

    fun getColorsConfig(): AppColorsConfig? {
        val primary = readJson(IPreferenceManager.KEY_CONFIG_COLOR_PRIMARY) {
            gson.fromJson(it, AppColorsConfig.Color::class.java)
        }
        val secondary = readJson(IPreferenceManager.KEY_CONFIG_COLOR_SECONDARY) {
            gson.fromJson(it, AppColorsConfig.Color::class.java)
        }
        // Either color on its own still yields a config with the other one null; only when both
        // are missing is the result null.
        return if (primary == null && secondary == null) null
        else AppColorsConfig(primary, secondary)
    }

    fun saveColorsConfig(colorsConfig: AppColorsConfig) {
        // Clearing first keeps an earlier saved color from surviving when the new config has that
        // color set to null.
        removeColorsConfig()
        colorsConfig.primaryColor?.let {
            preferences.putString(IPreferenceManager.KEY_CONFIG_COLOR_PRIMARY, gson.toJson(it))
        }
        colorsConfig.secondaryColor?.let {
            preferences.putString(IPreferenceManager.KEY_CONFIG_COLOR_SECONDARY, gson.toJson(it))
        }
    }

    fun removeColorsConfig() {
        preferences.removeKey(IPreferenceManager.KEY_CONFIG_COLOR_PRIMARY)
        preferences.removeKey(IPreferenceManager.KEY_CONFIG_COLOR_SECONDARY)
    }

    // endregion

    /**
     * Node and country of a configuration saved by a version before the app config (kept in the
     * model storage under "configuration"); null when there is none.
     */
    fun getAppConfigMigrationData(): AppConfigMigrationData? {
        // The cast throws if the manager registered as "model_storage" is of another type.
        val storage = ServiceManager.getInstance()
            .getManager("model_storage") as ModelStorageManager
        // Only the first stored model is used. An empty collection, or an entry of another type,
        // means there is no migration data.
        val saved = storage.getCollection(ConfigMigrationModel.getEmpty())
            .firstOrNull() as? ConfigMigrationModel ?: return null
        // The storage fills the model's fields from what was saved, so an unsaved one is null.
        val nodeName: String? = saved.node
        val dialplan: String? = saved.dialplan
        // A node name that Node.fromName resolves and a non-blank dialplan are both required; if
        // either is missing, the result is null.
        val node = nodeName?.let { Node.fromName(it) } ?: return null
        if (dialplan.isNullOrBlank()) return null
        // The saved dialplan becomes the country of the migration data.
        return AppConfigMigrationData(
            node,
            AppConfigMigrationData.Country(dialplan)
        )
    }

    /**
     * Shared read path for stored JSON. A missing or empty preference gives null without calling
     * decode. Any exception thrown by decode is logged with the key and also gives null, so
     * callers cannot tell a corrupt value from an absent one.
     */
    private inline fun <T> readJson(key: String, decode: (String) -> T): T? {
        val value = preferences.getString(key)
        if (value.isNullOrEmpty()) return null
        return try {
            decode(value)
        } catch (e: Exception) {
            ASLog.e("$LOG_TAG can't read $key", e)
            null
        }
    }
}
