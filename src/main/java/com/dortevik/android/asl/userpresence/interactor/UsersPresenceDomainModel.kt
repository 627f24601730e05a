/*
 * Maps phone numbers to presence.
 */
package com.dortevik.android.asl.userpresence.interactor

class UsersPresenceDomainModel(private val items: Map<String, UserPresence>) {

    fun getStatusByPhone(phone: String): UserPresence {
        // Phones missing from the map give EMPTY, as every lookup on empty does.
        return items[phone] ?: UserPresence.EMPTY
    }

    companion object {

        val empty = UsersPresenceDomainModel(HashMap())
    }
}
