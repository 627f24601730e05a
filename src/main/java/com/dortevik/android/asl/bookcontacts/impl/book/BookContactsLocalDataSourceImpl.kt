/*
 * Reads and replaces stored book contacts for one account and book type, running on the IO
 * dispatcher. Storage goes through the storage manager that the process-wide service manager
 * returns. A save deletes the matching rows and then inserts the new list, under a mutex. Reads
 * take no lock, so a read during a save may see the rows already deleted but not yet inserted.
 */
package com.dortevik.android.asl.bookcontacts.impl.book

import com.dortevik.android.asl.bookcontacts.apis.book.BookContactsLocalDataSource
import com.dortevik.android.asl.bookcontacts.db.book.BookContactDbModel
import com.dortevik.android.asl.bookcontacts.models.BookType
import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager

import javax.inject.Inject

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext

class BookContactsLocalDataSourceImpl @Inject constructor(
    private val ioDispatcher: CoroutineDispatcher
) : BookContactsLocalDataSource {

    /**
     * Only saves acquire this lock, and it is per instance. It stops two saves on this object from
     * interleaving their delete and insert steps.
     */
    private val _mutex = Mutex()

    private fun getServiceManager() = ServiceManager.getInstance()
    /**
     * Looked up again on every call. The cast fails if the manager registered as "model_storage"
     * is not a ModelStorageManager.
     */
    private fun getStorageManager() = getServiceManager().getManager("model_storage") as ModelStorageManager

    override suspend fun getBookContacts(accountId: String, bookType: BookType): List<BookContactDbModel> {
        return withContext(ioDispatcher) {
            val criteria = mapOf(
                "account_number" to accountId,
                "book_type" to bookType.toString()
            )
            // The empty model acts as the type template for the filtered query. If any returned
            // item is of another type, the whole result is dropped and an empty list is returned.
            // An empty collection passes the all check and comes back as it is.
            val collection = getStorageManager()
                .getCollectionFiltered(BookContactDbModel.createEmptyModel(), criteria)
            // The result is used only when every stored item is a book contact
            @Suppress("UNCHECKED_CAST")
            (if (collection.all { it is BookContactDbModel }) collection as List<BookContactDbModel> else null)
                ?: emptyList()
        }
    }

    override suspend fun saveBookContacts(
        accountId: String,
        bookType: BookType,
        contacts: List<BookContactDbModel>
    ) {
        withContext(ioDispatcher) {
            _mutex.withLock {
                // Delete all Book Contacts matching accountId and bookType
                val criteria = BookContactDbModel.createEmptyModel(accountId, bookType.toString())
                getStorageManager().deleteData(criteria)
                // Insert all new Book Contacts from the list
                if (contacts.isNotEmpty()) {
                    // When contacts is empty, the save only clears the existing rows for this
                    // account and book type.
                    getStorageManager().insertData(ArrayList(contacts))
                }
            }
        }
    }
}
