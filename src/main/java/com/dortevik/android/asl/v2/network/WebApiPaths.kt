/*
 * Holds relative endpoint paths for the web API and the names of their path and query parameters.
 * A segment in braces such as {account_id} is a placeholder that a Retrofit @Path argument with
 * exactly that name fills, so a name constant like ACCOUNT_ID must keep the same text as the
 * placeholders it serves. Some paths carry a fixed query string, and separate size constants
 * repeat those numbers.
 */
package com.dortevik.android.asl.v2.network

object WebApiPaths {
    const val ID = "id"
    const val MESSAGING_USER = "messagingUser"
    const val ACCOUNT_ID = "account_id"
    const val APP_ID = "app_id"
    const val TIMESTAMP = "timestamp"
    const val MESSAGING = "messaging"
    const val DIDS = "messaging/dids"
    const val PUSH_TEST = "accounts/{account_id}/ooma_push/send"
    const val CELL_PHONE = "accounts/{account_id}/ooma_cellular/outgoing"
    const val CELLULAR_VERIFICATION_CODE = "accounts/{account_id}/ooma_verification"

    const val LOCAL_NUMBER = "localNumber"
    const val REMOTE_NUMBER = "remoteNumber"
    const val THREADS_ONLY = "threadsOnly"
    const val UNREAD_COUNT_ONLY = "unreadCountOnly"
    const val START_KEY_ID = "start_key"

    const val PAGE_SIZE = "page_size"

    const val MARK_AS_READ = "messaging/read"
    const val MARK_AS_DELIVERED = "messaging/delivered"
    const val RESET_PASSWORD = "login/reset_password"

    const val AUTH_USER = "user_auth"
    const val DEVICE_ID = "device_id"
    const val PUSH_TOKEN_REGISTRATION = "accounts/{account_id}/devices/{device_id}/ooma_push/register"
    const val PUSH_TOKEN_UNREGISTRATION = "accounts/{account_id}/ooma_push/register"
    const val KAZOO_ACCOUNT = "accounts/{account_id}"

    const val CELL_NUMBER_ID = "cell_number"
    const val OWNER_ID = "owner_id"
    const val KAZOO_OWNER = "accounts/{account_id}/users/{owner_id}"
    const val EXTENSION = "extension"
    const val KAZOO_FILTERED_DEVICE = "accounts/{account_id}/users/{owner_id}/devices"
    const val KAZOO_ALL_DEVICES = "accounts/{account_id}/users/{owner_id}/devices"
    const val KAZOO_CONCRETE_DEVICE = "accounts/{account_id}/devices/{device_id}"
    const val KAZOO_CREATE_DEVICE = "accounts/{account_id}/devices"
    const val OOMA_MOBILE_FEATURES = "accounts/{account_id}/users/{owner_id}/oomamobilefeatures"
    const val KAZOO_GET_CALL_MODE = "accounts/{account_id}/devices/{device_id}/calling_mode"
    const val KAZOO_EXT_LIST = "accounts/{account_id}/extensions"
    const val KAZOO_GET_PHONE_NUMBERS = "accounts/{account_id}/ooma_phone_numbers"
    const val KAZOO_GET_PREFERENCES = "accounts/{account_id}/extensions/{extension}"
    /**
     * Unlike the others, this path starts with "/", so Retrofit resolves it from the root of the
     * base URL's host instead of appending it to the base path.
     */
    const val KAZOO_PREFERENCES = "/extensions/{extension}"

    const val FILTER_HW_ID = "filter_hw_id"
    const val FILTER_MAILBOX = "filter_mailbox"

    /**
     * The page size of 30 is fixed in the URL, and CALL_LOGS_PAGE_SIZE holds the same value as a
     * string, so changing one means changing the other.
     */
    const val KAZOO_GET_CALL_LOGS = "accounts/{account_id}/users/{owner_id}/ooma_cdrs/interaction?page_size=30"
    const val CALL_LOGS_PAGE_SIZE = "30"
    const val KAZOO_VOICEMAIL_BOX = "accounts/{account_id}/vmboxes"
    const val KAZOO_VOICEMAIL_MESSAGES = "accounts/{account_id}/vmboxes/{vmbox_id}/messages"
    const val KAZOO_VOICEMAIL_MESSAGES_UNREAD = "accounts/{account_id}/vmboxes/{vmbox_id}/messages?filter_folder=new"
    /**
     * This is the plain messages path above with page_size=10 appended; VOICEMAILS_PAGE_SIZE
     * mirrors that number.
     */
    const val KAZOO_VOICEMAIL_MESSAGES_WITH_PAGE_SIZE = "accounts/{account_id}/vmboxes/{vmbox_id}/messages?page_size=10"
    const val VOICEMAILS_PAGE_SIZE = "10"
    /**
     * VMBOX_ID and MEDIA_ID name the {vmbox_id} and {media_id} placeholders in the voicemail
     * paths.
     */
    const val VMBOX_ID = "vmbox_id"
    const val MEDIA_ID = "media_id"
    const val KAZOO_DOWNLOAD_VOICEMAIL = "accounts/{account_id}/vmboxes/{vmbox_id}/messages/{media_id}/raw"

    const val START_KEY = "start_key"
}
