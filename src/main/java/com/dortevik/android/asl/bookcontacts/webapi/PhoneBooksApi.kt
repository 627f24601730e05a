/*
 * Declares the Retrofit calls for an account's phone books: listing them, fetching one book with
 * its contacts, creating a business book, and adding or removing its entries. Each call is a
 * suspend function, so it must run inside a coroutine. Each URL is built from two templates in the
 * companion object, with the account and book ids filled in from the @Path arguments.
 */
package com.dortevik.android.asl.bookcontacts.webapi

import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessPhoneBookActionsWebModel
import com.dortevik.android.asl.bookcontacts.webapi.models.BusinessPhoneBookWebModel
import com.dortevik.android.asl.bookcontacts.webapi.models.PhoneBookContactsWebModel
import com.dortevik.android.asl.bookcontacts.webapi.models.PhoneBooksResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PATCH
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * getPhoneBookBusinessContacts and getPhoneBookContacts send the same GET and differ only in the
 * model the body is parsed into. The two PATCH add calls differ in the same way. Removal uses POST
 * with an actions body.
 */
interface PhoneBooksApi {

    /**
     * Retrieves the phone books of the account [accountId]
     */
    @GET(PHONE_BOOKS)
    suspend fun getPhoneBooks(@Path("account_id") accountId: String): PhoneBooksResponse

    /**
     * Retrieves the business phone book [bookId] with its contacts
     */
    @GET(PHONE_BOOK)
    suspend fun getPhoneBookBusinessContacts(
        @Path("account_id") accountId: String,
        @Path(BOOK_ID) bookId: String): BusinessPhoneBookWebModel

    /**
     * Retrieves the phone book [bookId] with its contacts
     */
    @GET(PHONE_BOOK)
    suspend fun getPhoneBookContacts(
        @Path("account_id") accountId: String,
        @Path(BOOK_ID) bookId: String): PhoneBookContactsWebModel

    /**
     * Creates a business phone book
     */
    @PUT(PHONE_BOOKS)
    suspend fun createBusinessBook(
        @Path("account_id") accountId: String,
        @Body book: BusinessPhoneBookWebModel): BusinessPhoneBookWebModel

    /**
     * Adds contact to book
     */
    @PATCH(PHONE_BOOK)
    suspend fun addBusinessContact(
        @Path("account_id") accountId: String,
        @Path(BOOK_ID) bookId: String,
        @Body bookContact: BusinessPhoneBookWebModel): BusinessPhoneBookWebModel

    /**
     * Removes contact from book
     */
    @POST(PHONE_BOOK)
    suspend fun removeBusinessContact(
        @Path("account_id") accountId: String,
        @Path(BOOK_ID) bookId: String,
        @Body bookContactActions: BusinessPhoneBookActionsWebModel): BusinessPhoneBookWebModel

    /**
     * Adds contact to book
     */
    @PATCH(PHONE_BOOK)
    suspend fun addPhoneBookContact(
        @Path("account_id") accountId: String,
        @Path(BOOK_ID) bookId: String,
        @Body bookContact: PhoneBookContactsWebModel): PhoneBookContactsWebModel

    companion object {
        private const val BOOK_ID = "book_id"
        /**
         * The Kotlin template "{$BOOK_ID}" expands at compile time to {book_id}. With accountId
         * "a1" and bookId "b2", the path becomes accounts/a1/, the fixed segment, then /b2,
         * resolved against the Retrofit base URL.
         */
        private const val PHONE_BOOK = "accounts/{account_id}/ooma_phonebooks/{$BOOK_ID}"
        /**
         * Collection path used by getPhoneBooks (GET) and createBusinessBook (PUT).
         */
        private const val PHONE_BOOKS = "accounts/{account_id}/ooma_phonebooks"
    }
}
