/*
 * Declares the name keys that callers pass to look up this app's managers, adding to the keys in
 * CommonManagers. ManagerFactory matches incoming names against these values to choose what to
 * build.
 */
package com.dortevik.android.asl.managers;

/**
 * API Service Layer Managers Names
 */
public interface Managers extends CommonManagers {
    String MESSAGING_MANAGER = "messaging_manager";
    String MESSAGING_SETTINGS_MANAGER = "messaging_setting_manager";
    String BLACKHOLE_NOTIFICATIONS_MANAGER = "blackhole_notifications";
    String COUNTERS_MANAGER = "counters_manager";
    /**
     * Callers must use the constant and not its text, since the factory compares against this
     * exact value.
     */
    String USER_PRESENCE_MANAGER = "mattermost_user_manager";
    String HERO_MANAGER = "hero_manager";
    String MATTERMOST_CHAT_MANAGER = "mattermost_chat";
    String REVIEW_MANAGER = "review_manager";
    String FEATURE_MANAGER = "feature_manager";
    String ACCESS_TOKEN_MANAGER = "access_token_manager";
    String USER_CHOICE_FEATURE_MANAGER = "user_choice_feature_manager";
    String PROFILE_EVENTS_MANAGER = "profile_events_manager";
    String FAX_MANAGER = "fax_manager";
    String VM_GREETINGS_MANAGER = "voicemail_greetings_manager";
}
