/*
 * Flattens grouped contacts into one list for search results, where each non-empty group adds a
 * header row followed by its contacts. Header rows carry no contact and an EMPTY presence, while
 * contact rows carry GroupType.Empty and that contact's looked-up presence status. The groups
 * always come in the same order: extensions under Company, then shared, personal and business.
 */
package com.dortevik.mobile.ui.contacts.viewobjects

import com.dortevik.android.asl.contacts.domain.GroupedContacts
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.userpresence.interactor.UsersPresenceDomainModel
import com.dortevik.mobile.ui.views.userpresence.PresenceStatus

class SearchResultMapper {
    companion object {
        /**
         * Example: one extension and two personal contacts give five rows: Company header,
         * extension, Personal header, then both personal contacts. If every group is empty, the
         * result is an empty list.
         */
        fun mapToViewObjects(contacts: GroupedContacts, userPresence: UsersPresenceDomainModel): List<SearchResultVO> {
            val result: MutableList<SearchResultVO> = arrayListOf()
            if (contacts.extensions.any()) {
                result.add(SearchResultVO(null, GroupType.Company, PresenceStatus.EMPTY))
                result.addAll(contacts.extensions.map { toSearchResultVO(it, userPresence) })
            }
            if (contacts.shared.any()) {
                result.add(SearchResultVO(null, GroupType.Shared, PresenceStatus.EMPTY))
                result.addAll(contacts.shared.map { toSearchResultVO(it, userPresence) })
            }
            if (contacts.personal.any()) {
                result.add(SearchResultVO(null, GroupType.Personal, PresenceStatus.EMPTY))
                result.addAll(contacts.personal.map { toSearchResultVO(it, userPresence) })
            }
            if (contacts.business.any()) {
                result.add(SearchResultVO(null, GroupType.Business, PresenceStatus.EMPTY))
                result.addAll(contacts.business.map { toSearchResultVO(it, userPresence) })
            }
            return result
        }

        private fun toSearchResultVO(contact: Contact, userPresence: UsersPresenceDomainModel) = SearchResultVO(contact, GroupType.Empty,
                PresenceStatus.Mapper.toPresenceStatus(contact, userPresence))
    }
}
