package com.dortevik.android.asl.models.webapi

import com.google.gson.annotations.SerializedName

/**
 * Answer of the cellular number verification request: the code the user must confirm.
 */
class CellularVerificationCodeModel(
    @SerializedName("data")
    val data: String? = null
)
