/*
 * Maps a SortType to an ORDER BY clause: both alphabet types sort case-insensitively by primary
 * display name and then by number, and every other type yields null.
 */
package com.dortevik.android.asl.contacts.data.personal.factory

import android.provider.ContactsContract
import com.dortevik.android.asl.contacts.domain.personal.SortType

class SortTypeFactory {
    companion object {
        fun create(sortType: SortType): String? {
            return when (sortType) {
                SortType.ALPHABET, SortType.ALPHABET_SORT_KEY ->
                    "${ContactsContract.CommonDataKinds.Contactables.DISPLAY_NAME_PRIMARY} " +
                            "COLLATE NOCASE ASC, ${ContactsContract.CommonDataKinds.Phone.NUMBER} " +
                            "COLLATE NOCASE ASC"

                else -> null
            }
        }
    }
}
