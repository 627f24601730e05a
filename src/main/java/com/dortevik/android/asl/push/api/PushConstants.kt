/*
 * Key names used to read fields from the string map of a push payload. Some concepts have more
 * than one spelling across payload formats, and the readers try them in a set order.
 */
package com.dortevik.android.asl.push.api

//General keys
const val PUSH_CATEGORY = "category"
const val PUSH_SUBCATEGORY = "subcategory"
const val PUSH_CONFIG_TYPE = "type"
const val PUSH_LOCAL_NUMBER = "local_number"
const val PUSH_BULK_CAMPAIGN_ID = "campaign_id"
/**
 * PUSH_CAMPAIGN_STATUS and PUSH_SCHEDULED_STATUS share the key "status", so one payload map can
 * hold only one status value.
 */
const val PUSH_CAMPAIGN_STATUS = "status"
const val PUSH_SCHEDULED_STATUS = "status"
const val PUSH_SCHEDULED_MESSAGE_ID = "scheduled_msg_id"
const val PUSH_MESSAGING_INFO = "info"

//Notification push keys
const val PUSH_CHANNEL_ID = "channel_id"
const val PUSH_DIRECTION = "direction"
const val PUSH_MSG_ID = "msgId"
const val PUSH_FROM_NUMBER = "fromNumber"
const val PUSH_MEDIA = "media"
const val PUSH_NOTIFICATION = "notification"

//Messaging push keys
const val PUSH_REMOTE_NUMBER_MESSAGING = "remoteNumber"

/**
 * Two spellings of the timestamp key. setPushBaseParameters tries PUSH_TIMESTAMP_NEW first and
 * falls back to this one when that is missing or empty.
 */
const val PUSH_TIMESTAMP_OLD = "time_stamp"
const val PUSH_TIMESTAMP_NEW = "timestamp"
const val PUSH_BODY = "body"
const val PUSH_CALLER_ID_NUMBER = "caller-id-number"
const val PUSH_CALLER_ID_NAME = "caller-id-name"
const val PUSH_CALL_ID = "call-id"

//Inbound fax push keys
const val PUSH_FAX_ID = "fax_id"
const val PUSH_FAX_PAGES = "pages"

//General push keys
const val PUSH_REMOTE_NAME = "remote_name"
/**
 * Snake-case remote_number is read for chat notifications and generic pushes, while messaging
 * notifications read the camel-case remoteNumber key instead.
 */
const val PUSH_REMOTE_NUMBER = "remote_number"
const val PUSH_INCEPTION_NUMBER = "inception_number"
const val PUSH_DISTINCTIVE_RING_TONE_URL = "ring_tone"
const val PUSH_TOKEN_PROXY = "token_proxy"
const val PUSH_CALL_RATING_MODE = "call_quality_rating_mode"
const val PUSH_LOG_LEVEL = "log_level"
const val PUSH_SAVED_MSGS = "saved_msgs"
/**
 * New_msgs and new_msgs differ only in case. createBasePushMessage tries New_msgs first and uses
 * new_msgs when New_msgs is missing or empty.
 */
const val PUSH_NEW_MSGS_NEW_FORMAT = "New_msgs"
const val PUSH_NEW_MSGS_OLD_FORMAT = "new_msgs"
/**
 * Read by chat notification and generic pushes; body pushes take their id from call-id instead.
 */
const val PUSH_ID = "push_id"
