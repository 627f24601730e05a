/*
 * Request body for moving a call, serialized by Gson into JSON with every field nested under a
 * "data" key.
 */
package com.dortevik.android.asl.sip.webactions

import com.google.gson.annotations.SerializedName

data class CallActionBody(
    @SerializedName("data")
    val data: Data
) {

    data class Data(
        @SerializedName("action")
        val action: String,
        @SerializedName("auto_answer")
        val autoAnswer: Boolean,
        @SerializedName("can_call_self")
        val canCallSelf: Boolean,
        @SerializedName("dial_strategy")
        val dialStrategy: String
    )

    companion object {
        /**
         * Values CallActionHandler sends for action and dial_strategy when it flips a call.
         */
        const val CALL_ACTION_MOVE = "move"
        const val DIAL_STRATEGY_SIMULTANEOUS = "simultaneous"
    }
}
