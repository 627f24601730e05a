/*
 * Gson-mapped body holding one optional auto_add flag, null by default.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMInlineObject88 (

    @SerializedName("auto_add")
    val autoAdd: kotlin.Boolean? = null
)
