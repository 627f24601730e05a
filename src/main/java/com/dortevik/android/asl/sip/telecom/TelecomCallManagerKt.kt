/*
 * Bundle keys that carry call details through Telecom extras, plus the route value sent when no
 * Telecom route matches.
 */
@file:JvmName("TelecomCallManagerKt")

package com.dortevik.android.asl.sip.telecom

const val CALL_NUMBER = "call_number"

const val CALL_NAME = "call_name"

const val INCEPTION_NUMBER = "inception_number"

const val DISTINCTIVE_RINGTONE_URL = "distinctive_ringtone_url"

const val CALL_ID = "call_id"

const val TOKEN_PROXY = "token_proxy"

const val IS_ANONYMOUS_CALL = "is_anonymous_call"

const val INVALID_AUDIO_ROUTE = -1
