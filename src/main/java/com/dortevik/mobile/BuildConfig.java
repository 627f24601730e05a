package com.dortevik.mobile;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.dortevik.office2";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "officeOoma";
    public static final int VERSION_CODE = 513807;
    public static final String VERSION_NAME = "7.2.1";
    public static final String FLAVOR_product = "office";
    public static final String FLAVOR_brand = "ooma";
    public static final String[] ENABLED_FEATURES = {"LOGIN_BY_PHONE", "IAM_WITH_SOCIAL_LOGIN", "VOTE_ON_NEXT_FEATURES",
            "PREFS_DND_BY_DEVICE", "APP_REVIEW", "FAXES_SEND_WEBAPI", "PHONE_BOOK_CONTACTS", "CHANGEABLE_EMAIL",
            "MESSAGING_TEMPLATES", "CALL_HANDLING_V2", "GREETINGS_LIST_AVAILABLE", "SCHEDULED_MESSAGES",
            "DYNAMIC_APP_ICONS", "DND_BY_DEVICE_USER_PRESENCE", "NOTIFICATION_USE_BLACKHOLE",
            "MESSAGING_MARK_THREAD_AS_UNREAD", "DYNAMIC_CALLER_ID_NUMBERS", "DND_PERIOD", "MERGE_CALLS_BY_WEB_REQUEST",
            "CALL_QUEUES", "LOGIN_WEBAPI", "BULK_MESSAGES", "BLOCKLIST_DETECTION_BY_NON_NATIVE_KAZOO",
            "DEVICE_CUSTOM_OOMA_HEADERS", "DEVICE_CUSTOM_CALL_FORWARD_FIELD", "MFA_DETECTION_BY_NON_NATIVE_KAZOO",
            "BULK_MESSAGES", "BUSINESS_CONTACTS", "ADD_BUSINESS_CONTACTS", "LOGIN_SHOW_START_SCREEN_ANYWAY",
            "PASSWORD_COMPLEXITY_CHECK", "PASSWORD_FORCE_UPDATE", "VOICEMAIL_PREFERENCES_FOR_EXTENSION"};
}
