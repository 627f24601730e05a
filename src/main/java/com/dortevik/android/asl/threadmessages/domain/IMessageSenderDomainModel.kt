/*
 * Minimal identity of a message's sender; the number may be absent.
 */
package com.dortevik.android.asl.threadmessages.domain

interface IMessageSenderDomainModel {
    val id: String
    val number: String?
}
