/*
 * Creates contact repositories for company, shared and business books from one set of cached data
 * sources tied to the current web URL. Each create method first calls checkInstance, which reads
 * the URL from a fresh ApiServiceDI. When that URL differs from the last one, it builds a new
 * Retrofit PhoneBooksApi and new data sources. Company and shared repositories share the cached
 * book data sources and both mappers, and differ only in BookType. Business repositories reuse the
 * cached phone-books source but get their own business data sources on each call.
 */
package com.dortevik.android.asl.bookcontacts.repository

import com.dortevik.android.asl.base.api.ApiServiceDI
import com.dortevik.android.asl.bookcontacts.apis.PhoneBooksRemoteDataSource
import com.dortevik.android.asl.bookcontacts.apis.book.BookContactsLocalDataSource
import com.dortevik.android.asl.bookcontacts.apis.book.BookContactsRemoteDataSource
import com.dortevik.android.asl.bookcontacts.impl.PhoneBooksRemoteDataSourceImpl
import com.dortevik.android.asl.bookcontacts.impl.book.BookContactsLocalDataSourceImpl
import com.dortevik.android.asl.bookcontacts.impl.book.BookContactsRemoteDataSourceImpl
import com.dortevik.android.asl.bookcontacts.impl.business.BusinessContactsLocalDataSourceImpl
import com.dortevik.android.asl.bookcontacts.impl.business.BusinessContactsRemoteDataSourceImpl
import com.dortevik.android.asl.bookcontacts.mappers.LocalModelsMapperImpl
import com.dortevik.android.asl.bookcontacts.mappers.RemoteModelsMapperImpl
import com.dortevik.android.asl.bookcontacts.models.BookType
import com.dortevik.android.asl.bookcontacts.repository.book.BookContactsRepository
import com.dortevik.android.asl.bookcontacts.repository.book.BookContactsRepositoryImpl
import com.dortevik.android.asl.bookcontacts.repository.business.BusinessContactsRepository
import com.dortevik.android.asl.bookcontacts.webapi.PhoneBooksApi
import com.dortevik.android.asl.managers.web.WebAPIHelper

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Dispatchers

object PhoneBooksRepositoryFactory {

    /**
     * Equal to Dispatchers.IO, which the other data sources receive directly, so all of them run
     * on the IO pool.
     */
    private val dispatcher = Dispatchers.IO
    /**
     * URL the cached objects below were built for; null until the first rebuild.
     */
    private var currentUrl: String? = null
    /**
     * Assigned only inside checkInstance, so reading any of these before a rebuild has happened
     * throws.
     */
    private lateinit var apiService: PhoneBooksApi
    private lateinit var bookContactsLocalDataSource: BookContactsLocalDataSource
    private lateinit var phoneBooksRemoteDataSource: PhoneBooksRemoteDataSource
    private lateinit var bookContactsRemoteDataSource: BookContactsRemoteDataSource
    /**
     * Built once and shared by every repository returned, across URL changes.
     */
    private val localModelsMapper = LocalModelsMapperImpl()
    private val remoteModelsMapper = RemoteModelsMapperImpl()

    // Rebuilds the API service and data sources whenever the web URL changes.
    private fun checkInstance() {
        val apiServiceDI = ApiServiceDI()

        if (apiServiceDI.webUrl != currentUrl) {
            apiService = WebAPIHelper.getInstance().getRetrofit(
                apiServiceDI.webUrl,
                apiServiceDI.interceptors.toTypedArray()
            ).create(PhoneBooksApi::class.java)
            bookContactsLocalDataSource = BookContactsLocalDataSourceImpl(Dispatchers.IO)
            phoneBooksRemoteDataSource = PhoneBooksRemoteDataSourceImpl(dispatcher, apiService)
            bookContactsRemoteDataSource =
                BookContactsRemoteDataSourceImpl(Dispatchers.IO, apiService)
            // Set last, so if building the Retrofit service throws, the next call still sees a
            // changed URL and retries.
            currentUrl = apiServiceDI.webUrl
        }
    }

    @JvmStatic
    fun createCompanyContactsRepository(): BookContactsRepository {
        // Must run before the fields are read so that they are set and match the current URL.
        checkInstance()

        // A new repository is returned on each call; only bookType differs from the shared one.
        return BookContactsRepositoryImpl(
            bookType = BookType.COMPANY,
            phoneBooksRemoteDataSource = phoneBooksRemoteDataSource,
            contactsLocalDataSource = bookContactsLocalDataSource,
            contactsRemoteDataSource = bookContactsRemoteDataSource,
            localModelsMapper = localModelsMapper,
            remoteModelsMapper = remoteModelsMapper
        )
    }

    @JvmStatic
    fun createSharedContactsRepository(): BookContactsRepository {
        checkInstance()

        return BookContactsRepositoryImpl(
            bookType = BookType.SHARED,
            phoneBooksRemoteDataSource = phoneBooksRemoteDataSource,
            contactsLocalDataSource = bookContactsLocalDataSource,
            contactsRemoteDataSource = bookContactsRemoteDataSource,
            localModelsMapper = localModelsMapper,
            remoteModelsMapper = remoteModelsMapper
        )
    }

    @JvmStatic
    fun createBusinessContactsRepository(): BusinessContactsRepository {
        checkInstance()

        // Business data sources are not cached; each call builds new ones over the apiService
        // current at that moment.
        val businessContactsLocalDataSource =
            BusinessContactsLocalDataSourceImpl(Dispatchers.IO)
        val businessContactsRemoteDataSource =
            BusinessContactsRemoteDataSourceImpl(dispatcher, apiService)

        return BusinessContactsRepository(
            phoneBooksRemoteDataSource = phoneBooksRemoteDataSource,
            contactsLocalDataSource = businessContactsLocalDataSource,
            contactsRemoteDataSource = businessContactsRemoteDataSource,
            remoteModelsMapper = remoteModelsMapper
        )
    }
}
