/*
 * Write side of the counters: each call pushes one new count, and unread chats use a Long.
 */
package com.dortevik.android.asl.managers.interfaces

/**
 * Emitter interface for counters data.
 */
interface ICountersManagerEmitter {
    fun newRecords(count: Int)

    fun missedCalls(count: Int)

    fun unreadChatCount(count: Long)

    fun newFaxes(count: Int)

    fun newVoicemails(count: Int)
}
