package com.dortevik.android.asl.managers.interfaces

/**
 * The string values below are the names data is stored under, so changing one makes saved values
 * unreachable and reads return the default. Every startBatchMode needs a matching endBatchMode, or
 * the changes held in memory are never written.
 */
interface IPreferenceManager {
    companion object {
        /**
         * These four verification keys share one prefix string. Keep each value exactly as
         * written, because stored attempt counts, timestamps and flags are looked up by these
         * literal strings.
         */
        const val KEY_VERIFICATION_ATTEMPTS_COUNT = "key_verificaiton_attempts_count"
        const val KEY_VERIFICATION_LAST_TIMESTAMP = "key_verificaiton_last_timestamp"
        const val KEY_VERIFICATION_IS_PASSED = "key_verificaiton_is_passed"
        const val KEY_VERIFICATION_SHOW_NEXT_LOGIN = "key_verificaiton_show_next_login"
        const val KEY_RATINGS_DIALOG_ASK_LATER = "key_ratings_dialog_ask_later"
        const val KEY_RATINGS_DIALOG_VIEW_TIME = "key_ratings_dialog_view_time"
        const val KEY_BYPASS_MFA_FOR_MESSAGING = "key_bypass_mfa_for_messaging"

        /**
         * Use Firebase PROD/DEV instance
         */
        const val KEY_FIREBASE_USE_PROD = "key_firebase_use_prod"

        /**
         * Use Access Codes service PROD/DEV instance
         */
        const val KEY_ACCESS_CODES_SERVICE_USE_PROD = "key_access_codes_service_use_prod"

        /**
         * Need to relogin flag
         */
        const val KEY_NEED_TO_RELOGIN = "key_need_to_relogin"

        /**
         * Need to logout flag
         */
        const val KEY_NEED_TO_LOGOUT = "key_need_to_logout"

        /**
         * Config values
         */
        const val KEY_APP_CONFIG = "key_last_valid_app_config"
        /**
         * Only the string value is stored, not the constant name. KEY_APP_CONFIG, for example, is
         * saved as "key_last_valid_app_config".
         */
        const val KEY_APP_NAMES_CONFIG = "key_app_names_config"
        const val KEY_PREDEFINED_UNIVERSAL_APP = "key_predefined_universal_app"
        const val KEY_APP_CONFIG_NAME = "key_app_config_name"
        const val KEY_APP_CONFIG_ACCESS_CODE = "key_app_config_access_code"
        const val KEY_IGNORE_FETCHED_CONFIG = "key_ignore_fetched_config"
        const val KEY_DEFAULT_NIGHT_MODE = "key_default_night_mode"

        /**
         * Config color values
         */
        const val KEY_CONFIG_COLOR_PRIMARY = "key_config_color_primary"
        const val KEY_CONFIG_COLOR_SECONDARY = "key_config_color_secondary"

        /**
         * Remote config values
         */
        const val KEY_REMOTE_CONFIG = "key_remote_config"

        /**
         * bad audio notification
         */
        const val KEY_BAD_AUDIO_NEED_TO_SHOW = "key_bad_audio_need_to_show"

        /**
         * Developer option: kill the app in the background
         */
        const val KEY_DEV_KILL_APP_IN_BG = "key_dev_kill_app_in_bg"

        /**
         * Last time we tried to call bulk message
         */
        const val KEY_LAST_FAILED_BULK_MSG_TIME = "key_last_failed_bulk_message_time"

        /**
         * Need to show bulk message error flag
         */
        const val KEY_NEED_SHOW_BULK_MSG_ERROR = "key_need_show_bulk_message_error"

        /**
         * The key to hold the last call dump
         */
        const val KEY_LAST_CALL_DUMP = "key_last_call_dump"

        /**
         * The cover page company, address and footnotes are three separate keys, so each can be
         * saved, read or removed on its own.
         */
        const val KEY_COVER_PAGE_COMPANY = "key_cover_page_company"
        const val KEY_COVER_PAGE_ADDRESS = "key_cover_page_address"
        const val KEY_COVER_PAGE_FOOTNOTES = "key_cover_page_footnotes"

        /**
         * The last called number
         */
        const val KEY_LAST_CALLED_NUMBER = "last_called_number"

        const val KEY_PIN_PASS_SYNC = "key_pin_pass_sync"

        /**
         * This value, KEY_LAST_CALLED_NUMBER and KEY_IS_PUSH_PROXY_REGISTERED have no "key_"
         * prefix. Use them exactly as written and do not add a prefix.
         */
        const val KEY_RATINGS_NEED_TO_SHOW = "ratings_need_show"

        //Storage notifications banner constants
        const val KEY_STORAGE_BANNER_HIDDEN_VAL = "key_storage_banner_hidden_val"
        /**
         * The storage and messages banners each keep their own hidden, shown and timestamp keys,
         * so changing one banner's state leaves the other unchanged.
         */
        const val KEY_STORAGE_NOTIF_SHOWN_VAL = "key_storage_notif_shown_val"
        const val KEY_STORAGE_NOTIF_SHOWN_TS = "key_storage_notif_shown_ts"

        //Messages notifications banner constants
        const val KEY_MESSAGES_BANNER_HIDDEN_VAL = "key_messages_banner_hidden_val"
        const val KEY_MESSAGES_NOTIF_SHOWN_VAL = "key_messages_notif_shown_val"
        const val KEY_MESSAGES_NOTIF_SHOWN_TS = "key_messages_notif_shown_ts"

        /**
         * Push proxy registration flag
         */
        const val KEY_IS_PUSH_PROXY_REGISTERED = "push_proxy_reg"

        const val KEY_UNREAD_FAXES_COUNT = "key_unread_faxes_count";
    }

    /**
     * Start saving in batch mode
     * After calling this method, changed data is kept in memory and applied to [SharedPreferences] only after [endBatchMode]
     *
     * Before start using batch mode, it is important to make sure that no other batch mode is in progress:
     * When existing one finishes, the new one will be started automatically
     */
    fun startBatchMode()

    /**
     * Finish saving in batch mode
     * All changes that were done and stored in memory are applied to [SharedPreferences] immediately
     */
    fun endBatchMode(): Boolean

    /**
     * Removing object with specified key
     */
    fun removeKey(key: String): Boolean

    /**
     * Check if key exists in local storage
     */
    fun contains(key: String): Boolean

    /**
     * Returns stored value by key: [key]
     * If there is no such key in [SharedPreferences] for specified use case
     * defaultValue is being returned
     */
    fun getString(key: String, defaultValue: String?): String?

    /**
     * Returns stored value by key: [key]
     * If there is no such key in [SharedPreferences] for specified use case
     * null is being returned
     */
    fun getString(key: String): String

    /**
     * Store specified value for specified key.
     * Returns true if success
     */
    fun putString(key: String, value: String?): Boolean

    /**
     * Returns stored value by key: [key]
     * If there is no such key in [SharedPreferences] for specified use case
     * defaultValue is being returned
     */
    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    /**
     * Store specified value for specified key.
     * Returns true if success
     */
    fun putBoolean(key: String, value: Boolean): Boolean

    /**
     * Returns stored value by key: [key]
     * If there is no such key in [SharedPreferences] for specified use case
     * defaultValue is being returned
     */
    fun getInteger(key: String, defaultValue: Int): Int

    /**
     * Store specified value for specified key.
     * Returns true if success
    */
    fun putInteger(key: String, value: Int): Boolean

    /**
     * Returns stored value by key: [key]
     * If there is no such key in [SharedPreferences] for specified use case
     * defaultValue is being returned
    */
    fun getLong(key: String, defaultValue: Long): Long

    /**
     * Store specified value for specified key.
     * Returns true if success
     */
    fun putLong(key: String, value: Long): Boolean

    /**
     * Returns stored value by key: [key]
     * If there is no such key in [SharedPreferences] for specified use case
     * defaultValue is being returned
     */
    fun getFloat(key: String, defaultValue: Float): Float

    /**
     * Store specified value for specified key.
     * Returns true if success
     */
    fun putFloat(key: String, value: Float): Boolean

    /**
     * Returns stored value by key: [key]
     * If there is no such key in [SharedPreferences] for specified use case
     * defaultValue is being returned
     */
    fun getStringSet(key: String, defaultValues: MutableSet<String>?): MutableSet<String>?

    /**
     * Store specified value for specified key.
     * Returns true if success
     */
    fun putStringSet(key: String, set: Set<String>): Boolean
}
