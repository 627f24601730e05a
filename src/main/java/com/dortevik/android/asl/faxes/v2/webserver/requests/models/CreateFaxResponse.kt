/*
 * Gson model for a fax creation response: an integer status and an optional error message.
 */
package com.dortevik.android.asl.faxes.v2.webserver.requests.models

import com.google.gson.annotations.SerializedName

data class CreateFaxResponse(
  @SerializedName("status")
  val status: Int,
  @SerializedName("error")
  val error: String?
)
