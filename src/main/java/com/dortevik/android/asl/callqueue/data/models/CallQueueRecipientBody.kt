/*
 * Request body that Gson writes as a "data" object holding one "action" string; the companion
 * factories build the login and logout bodies so callers need not type the action strings
 * themselves.
 */
package com.dortevik.android.asl.callqueue.data.models

import com.google.gson.annotations.SerializedName

data class CallQueueRecipientBody(
    @SerializedName("data") val data: Data
) {
    data class Data(
        @SerializedName("action") val action: String
    )

    companion object {
        fun createLoginAction(): CallQueueRecipientBody {
            return CallQueueRecipientBody(
                data = Data(action = "login")
            )
        }
        fun createLogoutAction(): CallQueueRecipientBody {
            return CallQueueRecipientBody(
                data = Data(action = "logout")
            )
        }
    }
}
