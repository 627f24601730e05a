/*
 * Gson model of templates that carry ids. It is sent as the body of an update request and parsed
 * as the response that the repository converts to domain models.
 */
package com.dortevik.android.asl.messaging.templates.data.models

import com.google.gson.annotations.SerializedName

class MessagingTemplates(
    @SerializedName ("data")
    val data: Data
) {
    class Data(
        @SerializedName ("templates")
        val templates: List<Templates>?
    ) {
        class Templates(
            @SerializedName ("id")
            val id: String,
            @SerializedName ("template_name")
            val templateName: String,
            @SerializedName ("template_body")
            val templateBody: Body
        ) {
            class Body(
                @SerializedName ("string")
                val string: String
            )
        }
    }
}
