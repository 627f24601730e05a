// Stand-in for Firebase Remote Config, which no registry serves here. Values come from the
// defaults XML resource given to setDefaultsAsync; a fetch reaches no server, so it succeeds with
// nothing new and activate() keeps the defaults.
package com.google.firebase.remoteconfig

import android.content.Context
import android.content.res.XmlResourceParser
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseApp
import org.xmlpull.v1.XmlPullParser

class FirebaseRemoteConfig private constructor(private val context: Context) {

    private val lock = Any()
    private var defaults: Map<String, String> = emptyMap()
    private var settings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder().build()
    private val updateListeners = mutableListOf<ConfigUpdateListener>()

    var info: FirebaseRemoteConfigInfo = FirebaseRemoteConfigInfo(LAST_FETCH_STATUS_NO_FETCH_YET, INVALID_FETCH_TIME)
        private set

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> {
        synchronized(lock) { this.settings = settings }
        return Tasks.forResult(null)
    }

    /** Reads a defaultsMap XML resource: entry elements, each with a key and a value. */
    fun setDefaultsAsync(resourceId: Int): Task<Void> =
        try {
            val parsed = context.resources.getXml(resourceId).use { parseDefaults(it) }
            synchronized(lock) { defaults = parsed }
            Tasks.forResult(null)
        } catch (e: Exception) {
            Tasks.forException(e)
        }

    /** There is no Remote Config server to reach, so a fetch succeeds with no new values. */
    fun fetch(): Task<Void> {
        synchronized(lock) {
            info = FirebaseRemoteConfigInfo(LAST_FETCH_STATUS_SUCCESS, System.currentTimeMillis())
        }
        return Tasks.forResult(null)
    }

    /** Completes with true only when fetched values were activated; a fetch never brings any. */
    fun activate(): Task<Boolean> = Tasks.forResult(false)

    fun reset(): Task<Void> {
        synchronized(lock) {
            defaults = emptyMap()
            settings = FirebaseRemoteConfigSettings.Builder().build()
            info = FirebaseRemoteConfigInfo(LAST_FETCH_STATUS_NO_FETCH_YET, INVALID_FETCH_TIME)
        }
        return Tasks.forResult(null)
    }

    /** The listener is kept; no update ever arrives, since nothing is fetched from a server. */
    fun addOnConfigUpdateListener(listener: ConfigUpdateListener) {
        synchronized(lock) { updateListeners.add(listener) }
    }

    /** The default for key, or an empty value when there is none. */
    fun getValue(key: String): FirebaseRemoteConfigValue = synchronized(lock) {
        FirebaseRemoteConfigValue(defaults[key] ?: DEFAULT_VALUE_FOR_STRING)
    }

    private fun parseDefaults(parser: XmlResourceParser): Map<String, String> {
        val result = LinkedHashMap<String, String>()
        var element: String? = null
        var key: String? = null
        var value: String? = null
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> element = parser.name
                XmlPullParser.TEXT -> when (element) {
                    XML_TAG_KEY -> key = parser.text
                    XML_TAG_VALUE -> value = parser.text
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name == XML_TAG_ENTRY) {
                        key?.let { result[it] = value ?: DEFAULT_VALUE_FOR_STRING }
                        key = null
                        value = null
                    }
                    element = null
                }
            }
            event = parser.next()
        }
        return result
    }

    companion object {
        const val LAST_FETCH_STATUS_SUCCESS = -1
        const val LAST_FETCH_STATUS_NO_FETCH_YET = 0

        const val DEFAULT_VALUE_FOR_STRING = ""

        private const val INVALID_FETCH_TIME = -1L
        private const val XML_TAG_ENTRY = "entry"
        private const val XML_TAG_KEY = "key"
        private const val XML_TAG_VALUE = "value"

        @Volatile
        private var instance: FirebaseRemoteConfig? = null

        @JvmStatic
        fun getInstance(): FirebaseRemoteConfig =
            instance ?: synchronized(this) {
                instance ?: FirebaseRemoteConfig(FirebaseApp.getInstance().applicationContext)
                    .also { instance = it }
            }
    }
}
