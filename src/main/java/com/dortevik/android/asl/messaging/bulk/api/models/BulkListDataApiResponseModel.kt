/*
 * Gson model that reads a list of BulkItemData objects from the response's "data" key.
 */
package com.dortevik.android.asl.messaging.bulk.api.models

import com.google.gson.annotations.SerializedName

class BulkListDataApiResponseModel(
    @SerializedName("data")
    val data: List<BulkItemData>
)
