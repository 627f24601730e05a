package com.dortevik.mobile.v2.call.calloutgoingactive.viewmodel

/**
 * Tag for log output. It ends with a colon, which separates it from the message.
 */
private const val LOG_TAG = "ActiveCallViewModel:"
