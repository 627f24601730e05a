/*
 * Gson model of SMS storage, holding the amount used and the account storage limit, each of which
 * is null when absent.
 */
package com.dortevik.android.asl.messaging.limits.data.models

import com.google.gson.annotations.SerializedName

class Storage(
    @SerializedName("used")
    val used: Int? = null,

    @SerializedName("account_sms_storage_limit")
    val accountSmsStorageLimit: Int? = null,
)
