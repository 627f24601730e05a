/*
 * Declares how web API phone-book responses become book descriptors and domain contacts, and how a
 * book type plus owner id maps back to the book name used remotely.
 */
package com.dortevik.android.asl.bookcontacts.mappers

import com.dortevik.android.asl.bookcontacts.models.BookDataModel
import com.dortevik.android.asl.bookcontacts.models.BookType
import com.dortevik.android.asl.bookcontacts.models.book.BookContactDomainModel
import com.dortevik.android.asl.bookcontacts.webapi.models.PhoneBookContactsWebModel
import com.dortevik.android.asl.bookcontacts.webapi.models.PhoneBooksResponse

interface RemoteModelsMapper {
    fun mapToDataModels(phoneBooksResponse: PhoneBooksResponse): List<BookDataModel>
    fun mapToContactDomainModels(phoneBookDataResponse: PhoneBookContactsWebModel): List<BookContactDomainModel>
    fun getRemoteBookName(bookType: BookType, ownerId: String): String
}
