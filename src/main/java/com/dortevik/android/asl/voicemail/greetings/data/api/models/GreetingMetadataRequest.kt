/*
 * Builds the data-wrapped request that carries a greeting name.
 */
package com.dortevik.android.asl.voicemail.greetings.data.api.models

import com.google.gson.annotations.SerializedName

data class GreetingMetadataRequest(
    @SerializedName("data")
    val mediaData: MetaData
) {

    data class Builder(val name: String) {

        fun build(): GreetingMetadataRequest {
            // The builder only wraps the name in MetaData, and no check on the name runs here.
            return GreetingMetadataRequest(MetaData(name))
        }

    }

}
