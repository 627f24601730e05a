/*
 * Defines the presence states the UI shows and maps domain presence values onto them. Every
 * Mapper.toPresenceStatus overload ends in the UserPresence overload. The others look up an
 * extension or number in UsersPresenceDomainModel and convert the result, and most of them return
 * EMPTY for an empty number without a lookup.
 */
package com.dortevik.mobile.ui.views.userpresence

import com.dortevik.android.asl.chat.models.ChatUserDomainModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.android.asl.userpresence.interactor.UserPresence
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel

enum class PresenceStatus {
    EMPTY,
    OFFLINE,
    ONLINE,
    DEACTIVATED,
    DO_NOT_DISTURB,
    IN_CALL;

    object Mapper {


        fun toPresenceStatus(userPresenceStatus: UserPresence): PresenceStatus {
            // This when has no else branch, so any new UserPresence case must be mapped here.
            return when (userPresenceStatus) {
                UserPresence.DEACTIVATED -> DEACTIVATED
                UserPresence.OFFLINE -> OFFLINE
                UserPresence.IN_CALL -> IN_CALL
                UserPresence.ONLINE -> ONLINE
                UserPresence.DO_NOT_DISTURB -> DO_NOT_DISTURB
                UserPresence.EMPTY -> EMPTY
            }
        }

        fun toPresenceStatus(contact: Contact, statuses: UsersPresenceDomainModel): PresenceStatus {
            // Only Contact.Extension is looked up. Any other contact type maps to EMPTY without a
            // lookup.
            return when (contact) {
                is Contact.Extension -> {
                    val status = statuses.getStatusByPhone(contact.extension)
                    toPresenceStatus(status)
                }
                else -> EMPTY
            }
        }

        /**
         * Kotlin chooses this overload over the Contact one when the argument's static type is
         * Contact.Extension. An empty extension returns EMPTY before any lookup.
         */
        fun toPresenceStatus(extensionContact: Contact.Extension, statuses: UsersPresenceDomainModel): PresenceStatus {
            return when {
                extensionContact.extension.isEmpty() -> EMPTY
                else -> {
                    val status = statuses.getStatusByPhone(extensionContact.extension)
                    toPresenceStatus(status)
                }
            }
        }

        fun toPresenceStatus(extension: ExtensionsModel.Extension, statuses: UsersPresenceDomainModel): PresenceStatus {
            return when {
                // Same guard as above, applied to the extension's number field.
                extension.number.isEmpty() -> EMPTY
                else -> {
                    val status = statuses.getStatusByPhone(extension.number)
                    toPresenceStatus(status)
                }
            }

        }

        fun toPresenceStatus(user: ChatUserDomainModel, statuses: UsersPresenceDomainModel): PresenceStatus {
            return when {
                user.extension.isEmpty() -> EMPTY
                else -> {
                    val status = statuses.getStatusByPhone(user.extension)
                    toPresenceStatus(status)
                }
            }
        }
    }
}
