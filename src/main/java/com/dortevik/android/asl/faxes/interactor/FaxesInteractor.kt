/*
 * Wraps fax operations for the screens: it fetches the fax list and attachments through
 * FaxesApiManager using the current account's ids, saves attachments as PDF files in the app's
 * private storage, resolves contact names, and resets the unread counter through FaxesRepository.
 * The managers are looked up from ServiceManager at construction, so "account" and "contacts" must
 * be registered before an instance is created.
 */
package com.dortevik.android.asl.faxes.interactor

import com.dortevik.android.asl.BaseApp
import com.dortevik.android.asl.base.api.Resource
import com.dortevik.android.asl.base.api.Status
import com.dortevik.android.asl.faxes.FaxesRepository
import com.dortevik.android.asl.faxes.api.FaxesApiManager
import com.dortevik.android.asl.faxes.dto.FaxesResponse
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.IAccountManager
import com.dortevik.android.asl.managers.interfaces.IContactsManager
import com.dortevik.android.asl.utils.ASLog
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import okhttp3.ResponseBody

class FaxesInteractor {

    private val faxesApiManager = FaxesApiManager()
    private val serviceManager = ServiceManager.getInstance()

    private val accountManager : IAccountManager
    private val contactsManager : IContactsManager
    private val faxesRepository : FaxesRepository


    init {
        // If a name is unregistered or maps to a manager of another type, the cast throws and
        // construction fails.
        accountManager = serviceManager.getManager("account") as IAccountManager
        contactsManager = serviceManager.getManager("contacts") as IContactsManager
        faxesRepository = FaxesRepository()
    }

    /**
     * Read anew on each call; with no current account, null ids are passed on to the API manager.
     */
    private fun getAccount() = accountManager.currentAccount

    suspend fun getFaxes() : Resource<FaxesResponse> {
        return faxesApiManager.getFaxes(getAccount()?.accountId, getAccount()?.ownerId)
    }

    /**
     * Returns true only when the API reports success, the body is non-null and the copy completes;
     * a failed status, a null body or an IOException gives false.
     */
    suspend fun downloadFaxFile(id : String) : Boolean {

        val faxResponse = faxesApiManager.getFaxAttachment(getAccount()?.accountId, id)

        return if (faxResponse.status == Status.SUCCESS) {
            val faxFile = getFile(id)

            try {
                faxResponse.data?.let {
                    createAndWriteFile(faxFile, it)
                    true
                } ?: false
            } catch (ex : IOException) {
                ASLog.e(ex.localizedMessage, ex)
                false
            }

        } else false
    }

    suspend fun getContactName(phoneNumber: String): String {
        return contactsManager.getCallInitialInfo(phoneNumber).contactNameOrPhoneNumber
    }

    /**
     * Only the single faxes level is created; for example, id "abc" maps to
     * filesDir/faxes/abc.pdf.
     */
    private fun getFile(id : String): File {
        val filesDir = File(BaseApp.app.applicationContext.filesDir, FAXES_DIR)
        if (!filesDir.exists())
            filesDir.mkdir()
        return File(filesDir, "$id.pdf")
    }

    @Throws(IOException::class)
    private fun createAndWriteFile(fileToCreate: File, responseBody : ResponseBody) {
        // If the file already exists, FileOutputStream truncates it, so a repeat download replaces
        // the old content; use closes both streams even when the copy throws.
        fileToCreate.createNewFile()
        responseBody.byteStream().use { input ->
            FileOutputStream(fileToCreate).use { output ->
                input.copyTo(output)
            }
        }
    }

    /**
     * Resets the unread faxes count.
     */
    fun resetUnreadFaxesCount() {
        faxesRepository.resetUnreadFaxesCount()
    }

    companion object {
        private const val FAXES_DIR = "faxes"
    }
}
