/*
 * Keeps an account's company extensions available in two forms: as filtered, sorted lists for
 * callers, and as parsed contacts published through a state flow. Lists come from the repository's
 * local store or the web. formatList removes unwanted entries and CompanyListComparator sorts what
 * is left. Every web or local refresh that feeds updateExtensionState also rebuilds the shared
 * state flow and number map under one mutex. The async variants run the same synchronous methods
 * inside worker jobs and report results as event-bus posts.
 */
package com.dortevik.android.asl.contacts.domain.extension

import android.content.Context
import com.dortevik.android.asl.contacts.data.extension.parser.ExtensionContactParser
import com.dortevik.android.asl.contacts.domain.CommonContactsUtils
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.events.CompanyGetListEvent
import com.dortevik.android.asl.events.CompanyGetListLocalEvent
import com.dortevik.android.asl.events.ContactUpdEvent
import com.dortevik.android.asl.executor.JobResult
import com.dortevik.android.asl.executor.JobRunnable
import com.dortevik.android.asl.executor.WorkerJob
import com.dortevik.android.asl.managers.AbsManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.repository.extension.ExtensionRepository
import com.dortevik.android.asl.utils.ASLog
import java.io.IOException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

internal class ExtensionManagerImpl(
    context: Context,
    private val extensionRepository: ExtensionRepository,
) : AbsManager(context), ExtensionManager {

    companion object {
        /**
         * Tag attached to every web job built by retrieveCompanyListAsync and handed to
         * performJobWithReplacement.
         */
        private const val COMPANY_LIST_GET_JOB_TAG = "company_list_get_tag"
    }

    /**
     * Starts as NotInitialised, becomes ExtensionsReady in updateExtensionState, and onCleared
     * sets it back to NotInitialised.
     */
    private val _extensionsState = MutableStateFlow<ExtensionContactsState>(ExtensionContactsState.NotInitialised)

    override val extensionsState: StateFlow<ExtensionContactsState> = _extensionsState.asStateFlow()

    /**
     * Serializes updateExtensionState so that concurrent refreshes emit state and replace the
     * number map one at a time.
     */
    private val contactsMutex = Mutex()

    /**
     * Read by isCompanyNumber with a number passed through getUnifiedNumber. It is replaced as a
     * whole on each update and stays empty until the first update.
     */
    private var contactsByNumbers: Map<String, Contact.Extension> = emptyMap()

    /**
     * Local data is preferred. The web is asked only when the filtered local list is empty, and a
     * web failure is only logged. The state is updated even when the data ends up empty.
     */
    override suspend fun initialize(accountModel: AccountModel) {
        var data = getExtensionsLocal(accountModel)

        if (data.isEmpty()) {
            try {
                data = extensionRepository.getFromWeb(accountModel)
            } catch (exception: Exception) {
                ASLog.d("Cannot take extensions from web")
            }
        }
        updateExtensionState(data)
    }

    /**
     * The ArrayList copy means that callers filtering their own list in place after this call do
     * not shrink the list the parser received.
     */
    suspend fun updateExtensionState(data: List<ExtensionsModel.Extension>) {
        contactsMutex.withLock {
            val extensionContacts = ExtensionContactParser.parse(ArrayList(data))
            _extensionsState.emit(ExtensionContactsState.ExtensionsReady(extensionContacts))
            contactsByNumbers = extensionContacts.toNumberMap()
        }
    }

    /**
     * Blocking call that tries the web first. A NetworkException or IOException is reported
     * through a CompanyGetListEvent carrying the error, and the method then falls back to local
     * data. Any other exception propagates to the caller.
     */
    override fun retrieveCompanyList(
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String?,
        account: AccountModel,
    ): ArrayList<ExtensionsModel.Extension> {
        // Only the catch blocks fill this result; on success it is never posted.
        val result = JobResult<Any?>()
        var companyList: ArrayList<ExtensionsModel.Extension>? = null
        try {
            companyList = extensionRepository.getFromWeb(account)
            // runBlocking lets this non-suspending method wait for the mutex and emit, so the
            // state is updated before filtering starts.
            runBlocking {
                companyList?.let { updateExtensionState(it) }
            }
        } catch (e: NetworkException) {
            ASLog.e("Network error occurred during getting extensions list.", e)
            result.errorCode = e.errorCode
            result.errorMessage = e.message
            eventBus.post(CompanyGetListEvent(null, null, result))
        } catch (e: IOException) {
            ASLog.e("Connection error occurred getting extensions list.", e)
            result.isIoError = true
            eventBus.post(CompanyGetListEvent(null, null, result))
        }
        // Still null only when the web call threw one of the two caught exceptions.
        if (companyList == null) {
            companyList = extensionRepository.getLocally(account)
        }
        if (companyList.isNotEmpty()) {
            formatList(companyList, selfExclude, isShowOnlyUsers, callerExt, account)
            companyList.sortWith(CompanyListComparator())
        }
        return companyList
    }

    // Drops the current extension (when excluded), non-user entries (when only users are shown)
    // and entries without a number or matching the caller's extension.
    private fun formatList(
        companyList: ArrayList<ExtensionsModel.Extension>,
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String?,
        account: AccountModel,
    ) {
        // An account without an extension skips all filtering, so even entries with null numbers
        // stay in the list.
        val oomaNumber = account.extension
        if (oomaNumber != null) {
            val it = companyList.iterator()
            while (it.hasNext()) {
                val extension = it.next()
                val extensionNumber = extension.number
                // Checks run in this order. For example, with selfExclude false, callerExt "101"
                // and an entry of type "user" numbered "101", the entry survives the first two
                // checks and is removed by the third.
                if (selfExclude && isCurrentExtension(extension, account)) {
                    it.remove()
                } else if (isShowOnlyUsers && "user" != extension.type) {
                    it.remove()
                } else if (extensionNumber == null || extensionNumber == callerExt) {
                    it.remove()
                }
            }
        }
    }

    override fun getExtensionsLocal(account: AccountModel): ArrayList<ExtensionsModel.Extension> {
        // Passing "" as callerExt means only entries whose number is the empty string match the
        // caller branch.
        return getExtensionsLocal(false, false, "", account)
    }

    override fun getExtensionsLocal(
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String?,
        account: AccountModel,
    ): ArrayList<ExtensionsModel.Extension> {
        // The repository's list is filtered and sorted in place, then returned as is.
        val companyList = extensionRepository.getLocally(account)
        formatList(companyList, selfExclude, isShowOnlyUsers, callerExt, account)
        companyList.sortWith(CompanyListComparator())
        return companyList
    }

    override fun getExtensionsLocalAsync(
        requestId: String?,
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String?,
        account: AccountModel,
    ) {
        // The event carries requestId so listeners can tell which request the local list answers.
        performJob(WorkerJob.Builder()
            .runnable(object : JobRunnable() {
                var extensions: ArrayList<ExtensionsModel.Extension>? = null

                override fun onJobRun() {
                    extensions = getExtensionsLocal(selfExclude,
                        isShowOnlyUsers,
                        callerExt,
                        account)
                }

                override fun onJobFinish() {
                    eventBus.post(CompanyGetListLocalEvent(extensions, requestId))
                }
            })
            .build())
    }

    override fun retrieveCompanyListAsync(
        requestId: String?,
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String?,
        account: AccountModel,
    ) {
        // mResult is marked successful even when retrieveCompanyList fell back to local data after
        // a network error. That error has already been posted by retrieveCompanyList itself.
        // Without a requestId, only a ContactUpdEvent is posted.
        performJobWithReplacement(WorkerJob.Builder.webApiBuilder()
            .runnable(object : JobRunnable() {
                var extensions: ArrayList<ExtensionsModel.Extension>? = null
                override fun onJobRun() {
                    extensions = retrieveCompanyList(selfExclude,
                        isShowOnlyUsers,
                        callerExt,
                        account)
                }

                override fun onJobFinish() {
                    mResult.setSuccess(true)
                    if (requestId != null) {
                        eventBus.post(CompanyGetListEvent(extensions, requestId, mResult))
                    } else {
                        eventBus.post(ContactUpdEvent())
                    }
                }
            })
            .tags(COMPANY_LIST_GET_JOB_TAG)
            .build())
    }

    /**
     * With a null requestId, completion is announced as ContactUpdEvent rather than a list event.
     */
    override fun retrieveCompanyListAsync(account: AccountModel) {
        retrieveCompanyListAsync(null, false, false, "", account)
    }

    /**
     * Returns the filtered local list unless forceRequest is set or that list is empty, in which
     * case it goes to the web. Any web exception yields Failure carrying the local list as a
     * fallback. The state is refreshed with the unfiltered remote list before that list is
     * filtered for the caller.
     */
    override fun getCompanyList(
        forceRequest: Boolean,
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String?,
        account: AccountModel,
    ): Result<ArrayList<ExtensionsModel.Extension>> {
        val companyList = getExtensionsLocal(selfExclude, isShowOnlyUsers, callerExt, account)

        sortExtensionsList(companyList, selfExclude, isShowOnlyUsers, callerExt = callerExt, account = account)
        return if (forceRequest || companyList.isEmpty()) {
            try {
                val extensionsRemote = extensionRepository.getFromWeb(account)
                runBlocking {
                    updateExtensionState(extensionsRemote)
                }
                sortExtensionsList(extensionsRemote, selfExclude, isShowOnlyUsers, callerExt = callerExt, account = account)
                Result.Success(extensionsRemote)
            } catch (e: Exception) {
                ASLog.e("Network error occurred during getting extensions list.", e)
                val appError = ExceptionHandler.handle(e)
                Result.Failure(appError, companyList)
            }
        } else {
            Result.Success(companyList)
        }
    }

    /**
     * Returns false for every number until an update has filled contactsByNumbers.
     */
    override fun isCompanyNumber(number: String): Boolean {
        val unifiedNumber = CommonContactsUtils.getUnifiedNumber(number)
        return contactsByNumbers[unifiedNumber] != null
    }

    private fun sortExtensionsList(
        companyList: ArrayList<ExtensionsModel.Extension>?,
        selfExclude: Boolean,
        isShowOnlyUsers: Boolean,
        callerExt: String? = null,
        account: AccountModel,
    ) {
        // A null or empty list is left untouched.
        if (!companyList.isNullOrEmpty()) {
            formatList(companyList, selfExclude, isShowOnlyUsers, callerExt, account = account)
            companyList.sortWith(CompanyListComparator())
        }
    }

    /**
     * A match on either the extension number or the owner's user id counts as the current
     * extension.
     */
    private fun isCurrentExtension(ext: ExtensionsModel.Extension, account: AccountModel): Boolean =
        ext.number == account.extension || ext.userId == account.ownerId

    /**
     * Numbers are compared as text ignoring case, so "100" sorts before "20". A null number sorts
     * as "", and a null entry compares equal to anything.
     */
    private class CompanyListComparator : Comparator<ExtensionsModel.Extension?> {
        override fun compare(
            lhs: ExtensionsModel.Extension?,
            rhs: ExtensionsModel.Extension?,
        ): Int {
            return if (lhs != null && rhs != null) {
                String.CASE_INSENSITIVE_ORDER.compare(lhs.number ?: "", rhs.number ?: "")
            } else {
                0
            }
        }
    }

    /**
     * Returns the first extension in the current state that has the same extension value or, when
     * the given contact has a non-empty userId, the same userId.
     */
    override fun getExtensionContact(contact: Contact.Extension): Contact.Extension? {
        val checkUserId = !contact.userId.isNullOrEmpty()
        return extensionsState.value.getExtensions().find { ext ->
            ext.extension == contact.extension || (checkUserId && ext.userId == contact.userId)
        }
    }

    /**
     * Rebuilds the state from local storage only; the web is never contacted here.
     */
    override suspend fun updateUrl(account: AccountModel) {
        val extensions = getExtensionsLocal(account)
        updateExtensionState(extensions)
    }

    /**
     * Searches the raw local list, before any filtering, and returns the first entry that
     * isCurrentExtension accepts.
     */
    override fun getCurrentExtensionLocally(account: AccountModel): ExtensionsModel.Extension? {
        return extensionRepository.getLocally(account).firstOrNull { isCurrentExtension(it, account) }
    }

    override fun onCleared() {
        // Only the state flow is reset, so contactsByNumbers keeps its last contents.
        _extensionsState.value = ExtensionContactsState.NotInitialised
    }
}
