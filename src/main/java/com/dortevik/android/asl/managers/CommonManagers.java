/*
 * String keys under which managers are fetched from ServiceManager, as in
 * getManager(CommonManagers.ACCOUNT_MANAGER) followed by a cast to the expected class. Fields of
 * an interface are implicitly public static final, so these are compile-time constants.
 */
package com.dortevik.android.asl.managers;

/**
 * Lookups match the strings exactly, so each value must stay unique and unchanged or a getManager
 * call no longer finds the manager its cast expects.
 */
public interface CommonManagers {

    String LOGGER_MANAGER       = "logger";
    String LOGIN_MANAGER        = "login";
    String PREFERENCE_MANAGER   = "preference";
    String ACCOUNT_MANAGER      = "account";
    String ACCOUNT_PREFERENCES_MANAGER = "account_prefs";
    String LOCALIZATION_MANAGER = "localization";
    String WEB_API_MANAGER      = "web_api";
    String CALL_MANAGER         = "call";
    String AUDIO_MANAGER        = "audio";
    String CALLLOGS_MANAGER     = "calllogs";
    String SHARED_CONTACTS_MANAGER = "shared_contacts_manager";
    String CELLULAR_CONTACTS_MANAGER  = "cellular_contacts";
    String BOOK_CONTACTS_MANAGER  = "book_contacts_manager";
    String PERSONAL_CONTACTS_MANAGER = "personal_contacts_manager";
    String BUSINESS_CONTACTS_MANAGER = "business_contacts_manager";
    String GENERAL_CONTACTS_MANAGER = "general_contacts_manager";
    String ENCRYPTED_PREFERENCE_MANAGER = "encrypted_preference";
    /**
     * CallLogsManager fetches this one to persist downloaded call logs.
     */
    String MODEL_STORAGE_MANAGER        = "model_storage";
    String USER_NOTIFICATION_MANAGER    = "user_notification";
    String BLOCK_LIST_MANAGER           = "block_list";
    String FAVORITES_MANAGER            = "favorites_manager";
    String DEVICES_MANAGER              = "devices";
    String PUSH_NOTIFICATION_MANAGER    = "push_notification";
    /**
     * The value carries a "_v2" suffix that the constant name lacks, so code must use the
     * constant, not a string built from the name.
     */
    String PUSH_TOKEN_MANAGER           = "push_token_v2";
    String CONFIGURATION_MANAGER        = "configuration";
    String CALL_QUEUE_MANAGER           = "call_queue_manager";
    String CALL_HANDLING_MANAGER        = "call_handling_manager";
    String CALL_PARK_MANAGER            = "call_park_manager";
    String MESSAGING_TEMPLATE_MANAGER   = "messaging_template_manager";
    String MESSAGING_LIMITS_MANAGER     = "messaging_limits_manager";
    String APP_CONFIG_MANAGER           = "app_config_manager";
    String VERIFICATION_MANAGER         = "verification_manager";
    String DEV_FEATURES_MANAGER         = "dev_features_manager";
    String BULK_MANAGER                 = "bulk_manager";
    String KEY_STORE_MANAGER            = "key_store";
    String SCHEDULED_MANAGER            = "scheduled_manager";
    String APP_STATE_MANAGER            = "app_state";
    String APP_IMAGES_MANAGER           = "app_images_manager";
    /**
     * Written in camel case, unlike the snake-case values around it; it must be used exactly as it
     * stands.
     */
    String CONNECTIVITY_MANAGER         = "connectivityManager";
    String VOICEMAILS_MANAGER           = "voicemails_manager";
    /**
     * CallLogsManager fetches its counters manager with the literal "counters_manager" through
     * getManagerV2; no constant here holds that key.
     */
    String EXTENSION_MANAGER            = "extension_manager";
}
