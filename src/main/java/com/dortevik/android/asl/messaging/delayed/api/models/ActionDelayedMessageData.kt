/*
 * Carries the action's wire string, which Gson writes under the "action" key.
 */
package com.dortevik.android.asl.messaging.delayed.api.models

import com.google.gson.annotations.SerializedName

internal class ActionDelayedMessageData(messageAction: DelayedMessageActions) {

    @SerializedName("action")
    val action = messageAction.action
}
