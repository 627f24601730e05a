/*
 * Gson request model for creating templates: a data object holds the template list, and each entry
 * nests its text under a string key.
 */
package com.dortevik.android.asl.messaging.templates.data.models

import com.google.gson.annotations.SerializedName

class CreateMessagingTemplateRequest(
    @SerializedName ("data")
    val data: Data
){
    class Data(
        @SerializedName ("templates")
        val templates: List<Templates>
    ){
        /**
         * Entries have no id field, unlike the entries in MessagingTemplates.
         */
        class Templates(
            @SerializedName ("template_name")
            val templateName: String,
            @SerializedName ("template_body")
            val templateBody: Body
        ){
            class Body(
                @SerializedName ("string")
                val string: String
            )
        }
    }
}
