/*
 * Gson model that reads one BulkItemData object from the response's "data" key.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

class BulkDataApiResponseModel(
    @SerializedName("data")
    val data: BulkItemData
)
