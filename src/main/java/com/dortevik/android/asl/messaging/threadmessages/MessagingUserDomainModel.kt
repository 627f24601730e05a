/*
 * Value type pairing a non-null number with an optional Contact; equality compares both fields.
 */
package com.dortevik.android.asl.messaging.threadmessages

import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.threads.ThreadUserDomainModel

data class MessagingUserDomainModel(
    override val number: String,
    override val contact: Contact?
) : ThreadUserDomainModel
