/*
 * Turns a raw push payload map into a typed BasePushMessageModel. createPushModel asks
 * PushType.from to classify the map, then dispatches on the result: notification types build
 * messaging or chat notification models, a body push builds a call-style PushMessageModel, a
 * category push picks a model by its category string, and an invalid push gives null. Every model
 * built goes through setPushBaseParameters, which fills the shared category, subcategory, local
 * number, raw JSON and timestamp. Nested JSON values in the map are decoded with the Gson helpers,
 * which give null for a missing value or a JsonSyntaxException.
 */
package com.dortevik.android.asl.push.api

import android.text.TextUtils
import com.google.gson.Gson
import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.base.account.generateAccountSipName
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.push.setPushBaseParameters
import com.dortevik.android.asl.push.models.BasePushMessageModel
import com.dortevik.android.asl.push.models.BulkMessagePushModel
import com.dortevik.android.asl.push.models.ChatNotificationPushModel
import com.dortevik.android.asl.push.models.ConfigChangePush
import com.dortevik.android.asl.push.models.FaxPushModel
import com.dortevik.android.asl.push.models.MessagingLimitPush
import com.dortevik.android.asl.push.models.MessagingNotificationPushModel
import com.dortevik.android.asl.push.models.MessagingPushModel
import com.dortevik.android.asl.push.models.NotificationPushModel
import com.dortevik.android.asl.push.models.PushMessageModel
import com.dortevik.android.asl.push.models.ScheduledMessagePushModel

class PushModelParser {

    /**
     * Fetched once at construction, unlike accountManager and currentAccount, which are looked up
     * again on every access.
     */
    private val serviceManager: ServiceManager = ServiceManager.getInstance()

    private val accountManager: IAccountManager
        get() = serviceManager.getManager("account") as IAccountManager

    /**
     * Nullable, and read again from the account manager on each access.
     */
    private val currentAccount: AccountModel?
        get() = accountManager.currentAccount

    private val gson = Gson()

    fun createPushModel(pushData: Map<String, String>): BasePushMessageModel? {
        // The when has no else branch, so the compiler requires it to cover every PushType, and
        // any new subtype must be handled here.
        return when (val pushType = PushType.from(pushData)) {
            is PushType.NotificationType -> createNotificationPushModel(pushType, pushData)
            is PushType.BodyPush -> createBodyPushModel(pushType.body, pushData)
            is PushType.CategoryPush -> createCategoryPushModel(pushType.category, pushData)
            PushType.InvalidPush -> null
        }
    }

    private fun createNotificationPushModel(
        pushType: PushType.NotificationType,
        pushData: Map<String, String>
    ): BasePushMessageModel {
        return when (pushType) {
            is PushType.NotificationType.MsgNotificationPush -> createMessagingNotificationPushModel(pushData)
            is PushType.NotificationType.ChatNotificationPush -> createChatNotificationPushModel(pushData)
        }
    }

    private fun createMessagingNotificationPushModel(pushData: Map<String, String>): BasePushMessageModel {
        // remoteNumber holds a JSON array string. Its entries become a set, so duplicate numbers
        // collapse, and a missing or malformed array gives null. The media flag is true whenever
        // the key is present, even with an empty value.
        return MessagingNotificationPushModel(
            pushData[PUSH_MSG_ID],
            gson.parseList<String>(pushData[PUSH_REMOTE_NUMBER_MESSAGING])?.toSet(),
            pushData[PUSH_FROM_NUMBER],
            pushData.containsKey(PUSH_MEDIA),
            pushData[PUSH_DIRECTION],
            gson.parseModel(pushData[PUSH_NOTIFICATION], NotificationPushModel::class.java)
        ).apply {
            setPushBaseParameters(pushData)
        }
    }

    private fun createChatNotificationPushModel(pushData: Map<String, String>): BasePushMessageModel {
        // Unlike the messaging case, media here is a JSON object decoded into
        // ChatNotificationPushModel.Media, and the remote number comes from the snake-case key.
        return ChatNotificationPushModel(
            pushData[PUSH_CHANNEL_ID],
            pushData[PUSH_ID],
            pushData[PUSH_REMOTE_NUMBER],
            gson.parseModel(pushData[PUSH_MEDIA], ChatNotificationPushModel.Media::class.java),
            gson.parseModel(pushData[PUSH_NOTIFICATION], NotificationPushModel::class.java)
        ).apply {
            setPushBaseParameters(pushData)
        }
    }

    private fun createCategoryPushModel(
        category: String,
        pushData: Map<String, String>
    ): BasePushMessageModel {
        // Unknown categories fall back to the generic PushMessageModel. A config_change payload
        // must have a type key; without one, !! throws NullPointerException.
        return when (category) {
            "messaging-campaigns" -> BulkMessagePushModel.from(pushData)
            "messaging" -> MessagingPushModel()
            "messaging-limits" -> MessagingLimitPush(pushData[PUSH_MESSAGING_INFO])
            "inbound_fax" -> FaxPushModel.from(pushData)
            "messaging-scheduled" -> ScheduledMessagePushModel.from(pushData)
            "config_change" -> ConfigChangePush(pushData[PUSH_CONFIG_TYPE]!!)
            else -> createBasePushMessage(pushData)
        }.apply {
            // Runs after every branch, including the generic one that already called it, so
            // unknown categories set the base fields twice with the same values.
            setPushBaseParameters(pushData)
        }
    }

    private fun createBodyPushModel(
        body: String,
        pushData: Map<String, String>
    ): BasePushMessageModel {
        return PushMessageModel().apply {
            // The body text is passed as the category, so it overrides any category key. The local
            // number comes from the current account instead of the payload.
            setPushBaseParameters(
                pushData,
                body,
                pushLocalNumber = currentAccount.generateAccountSipName()
            )
            // Caller fields use the hyphenated caller-id and call-id keys, not the remote_* and
            // push_id keys of generic pushes.
            remoteNumber = pushData[PUSH_CALLER_ID_NUMBER]
            remoteName = pushData[PUSH_CALLER_ID_NAME]
            pushId = pushData[PUSH_CALL_ID]
        }
    }

    private fun createBasePushMessage(pushData: Map<String, String>): BasePushMessageModel {
        return PushMessageModel().apply {
            setPushBaseParameters(pushData)
            remoteName = pushData[PUSH_REMOTE_NAME]
            remoteNumber = pushData[PUSH_REMOTE_NUMBER]
            inceptionNumber = pushData[PUSH_INCEPTION_NUMBER]
            distinctiveRingtoneUrl = pushData[PUSH_DISTINCTIVE_RING_TONE_URL]
            tokenProxy = pushData[PUSH_TOKEN_PROXY]
            // toBoolean() is true only for the text "true", ignoring case; any other value or a
            // missing key gives false.
            setCallRaingModeEnabled(pushData[PUSH_CALL_RATING_MODE]?.toBoolean() ?: false)
            logLevel = pushData[PUSH_LOG_LEVEL]
            // A count is set only when the value is non-empty and all digits. A digit string too
            // large for Int, such as 99999999999, makes toIntOrNull() return null and is stored as
            // 0. An absent or non-numeric value leaves savedMsgs unchanged.
            pushData[PUSH_SAVED_MSGS]?.let {
                if (it.isNotEmpty() && TextUtils.isDigitsOnly(it))
                    savedMsgs = it.toIntOrNull() ?: 0
            }
            // Follows the same rule as savedMsgs, reading New_msgs first and falling back to
            // new_msgs when New_msgs is missing or empty.
            pushData[PUSH_NEW_MSGS_NEW_FORMAT]
                .let { if (it.isNullOrEmpty()) pushData[PUSH_NEW_MSGS_OLD_FORMAT] else it }
                ?.let {
                    if (it.isNotEmpty() && TextUtils.isDigitsOnly(it))
                        newMsgs = it.toIntOrNull() ?: 0
                }
            pushId = pushData[PUSH_ID]
        }
    }
}
