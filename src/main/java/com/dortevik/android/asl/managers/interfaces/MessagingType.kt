/*
 * Names the two messaging types and builds a per-account preference key string.
 */
package com.dortevik.android.asl.managers.interfaces

enum class MessagingType {
    Messages, Chat;

    companion object {
        private const val KEY_PREF_DEFAULT_MESSAGING_SCREEN = "key_primary_messaging"

        fun preferenceKey(accountId: String?): String {
            // The account id is prefixed as-is, so a null id gives "null_key_primary_messaging".
            return "${accountId}_$KEY_PREF_DEFAULT_MESSAGING_SCREEN"
        }
    }
}
