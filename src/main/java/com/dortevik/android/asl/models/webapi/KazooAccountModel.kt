/*
 * Models the Kazoo account document for Gson. Every field is nullable and has a default, so any
 * missing key parses as null. Data holds the account fields and nested blocks. The helper methods
 * on Data and on the nested permission block turn the nullable Boolean flags into plain booleans,
 * where only an explicit true counts.
 */
package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Kazoo account document (GET accounts/{account_id}). The brand's own block of account settings
 * and its cellular bridge number keep their field names as the JSON keys.
 */
data class KazooAccountModel(
    val data: Data?
) {

    data class Data(
        val id: String? = null,
        val name: String? = null,
        val realm: String? = null,
        val tenant: String? = null,
        val blacklists: List<String>? = null,
        @SerializedName("caller_id") val callerId: CallerId? = null,
        val enablements: KazooUserWebModel.Enablements? = null,
        @SerializedName("messaging_templates") val messagingTemplates: MessagingTemplates? = null,
        val oomaInfo: OomaInfo? = null,
        val oomaCellularBridge: String? = null
    ) {

        /**
         * A missing messaging_templates block, or an enabled value that is null or false, gives
         * false; for example {"enabled": null} returns false.
         */
        fun isMessagingTemplatesEnabled(): Boolean = messagingTemplates?.enabled == true

        fun canCreateMessagingTemplates(): Boolean = messagingTemplates?.canCreate == true

        fun canEditMessagingTemplates(): Boolean = messagingTemplates?.canEdit == true

        fun canDeleteMessagingTemplates(): Boolean = messagingTemplates?.canDelete == true
    }

    /**
     * Holds only the external name and number; Gson ignores any other caller id keys in the JSON.
     */
    data class CallerId(
        val external: External? = null
    )

    data class External(
        val name: String? = null,
        val number: String? = null
    )

    data class MessagingTemplates(
        val enabled: Boolean? = null,
        @SerializedName("can_create") val canCreate: Boolean? = null,
        @SerializedName("can_edit") val canEdit: Boolean? = null,
        @SerializedName("can_delete") val canDelete: Boolean? = null
    )

    data class OomaInfo(
        @SerializedName("view_blocklist") val viewBlocklist: Boolean? = null,
        @SerializedName("edit_blocklist") val editBlocklist: Boolean? = null,
        @SerializedName("edit_shared_list") val editSharedList: Boolean? = null,
        @SerializedName("mfa_enabled") val isMfaEnabled: Boolean? = null,
        @SerializedName("mfa_all_users") val isMfaAllUsers: Boolean? = null,
        @SerializedName("feature_flags") val featureFlags: FeatureFlags? = null
    ) {

        /**
         * A null viewBlocklist, as when the key is absent, counts as not allowed.
         */
        fun canViewBlocklist(): Boolean = viewBlocklist == true

        fun canEditBlockList(): Boolean = editBlocklist == true

        fun canEditSharedList(): Boolean = editSharedList == true
    }

    /**
     * No helper wraps this flag, so callers get the raw nullable Boolean and must treat null
     * themselves.
     */
    data class FeatureFlags(
        @SerializedName("isolated_extension_enabled") val isolatedExtensionEnabled: Boolean? = null
    )
}
