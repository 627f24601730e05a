/*
 * Request body that places the chosen action under Gson's default field-name key "data".
 */
package com.dortevik.android.asl.messaging.delayed.api.models

internal class ActionDelayedMessageApiRequestModel(messageAction: DelayedMessageActions) {

    val data = ActionDelayedMessageData(messageAction)
}
