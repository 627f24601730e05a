/*
 * An empty class whose instances carry no data, only their type.
 */
package com.dortevik.android.asl.chat.events

class ChatManagerRetryEvent
