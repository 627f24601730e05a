/*
 * Gson-mapped result holding nullable MMRelationalIntegrityCheckData under data and a nullable err
 * string, each null when its key is absent.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

data class MMIntegrityCheckResult(
    @SerializedName("data")
    val data: MMRelationalIntegrityCheckData? = null,
    @SerializedName("err")
    val err: String? = null
)
