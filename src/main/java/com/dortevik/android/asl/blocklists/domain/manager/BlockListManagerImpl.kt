/*
 * Keeps an in-memory copy of an account's block list, loaded and changed through the repository,
 * and answers lookups from it. Server reads and successful add or remove responses both go through
 * updateCache. updateCache replaces the whole state flow value with the list id and a map from
 * each normalized number to the number as the server returned it. Add and remove first need a list
 * id, and they fetch the list when none is cached. A change counter stops a slower read from
 * overwriting the result of a newer change.
 */
package com.dortevik.android.asl.blocklists.domain.manager

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.blocklists.domain.BlockListRepository
import com.dortevik.android.asl.blocklists.domain.models.BlockListDomainModel
import com.dortevik.android.asl.contacts.domain.NormalizedNumbersFormatUtils
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.updateAndGet
import java.util.concurrent.atomic.AtomicInteger

class BlockListManagerImpl(
    private val repository: BlockListRepository
) : BlockListManager, IManager{

    // In-memory cache of currently stored block list
    private data class BlockListInternalInfo(
        val blockListId: String?,
        val blockedNumbers: Map<String, String>
    )

    /**
     * Starts with no id and no numbers. Lookups match on the normalized keys, while removals can
     * send back the exact stored values.
     */
    private val _blockedNumbersFlow = MutableStateFlow(
        BlockListInternalInfo(blockListId = null, blockedNumbers = emptyMap())
    )

    /** Counts the list's changes answered by the server: a load begun before one of them is older than it. */
    private val blockListChanges = AtomicInteger()

    /**
     * Emits the normalized keys each time the cached state is replaced.
     */
    override fun getBlockedNumbers(): Flow<List<String>> {
        return _blockedNumbersFlow.map { it.blockedNumbers.keys.toList() }
    }

    override suspend fun getBlockedNumbers(
        accountProperties: AccountProperties,
        forceRequest: Boolean
    ): Result<List<String>> {
        val cachedBlockedNumbers = getCachedBlockedNumbers()
        // An empty cache counts as not loaded, so an account whose list really is empty goes to
        // the server on every call.
        if (!forceRequest && cachedBlockedNumbers.isNotEmpty()) {
            return Result.Success(cachedBlockedNumbers)
        }

        return updateBlockList(accountProperties)
    }

    override suspend fun updateBlockList(accountProperties: AccountProperties): Result<List<String>> {
        // Read before the request, because an add or remove that succeeds while the fetch is
        // pending moves the counter on. For example, changesBefore is 3 and an add bumps it to 4,
        // so the fetched list is dropped and the cached list is returned instead.
        val changesBefore = blockListChanges.get()
        return when (val result = repository.getBlockList(accountProperties)) {
            is Result.Success -> {
                // A success without data is reported as IncorrectDataError, not as an empty list.
                return result.data?.let {
                    val updatedList = if (blockListChanges.get() == changesBefore) updateCache(it) else getCachedBlockedNumbers()
                    Result.Success(updatedList)
                } ?: Result.Failure(Error.IncorrectDataError)
            }
            is Result.Failure -> {
                val cachedBlockedNumbers = getCachedBlockedNumbers()

                // The failure still carries the cached numbers, so callers keep the last known
                // list.
                return Result.Failure(result.error, cachedBlockedNumbers)
            }
        }
    }

    override suspend fun addNumbersToBlockList(
        accountProperties: AccountProperties,
        numbers: List<String>
    ): Result<Unit> {

        // Without an id from the cache or a fresh fetch, nothing is sent and GenericError is
        // returned.
        val blockListId = getBlockListId(accountProperties)
            ?: return Result.Failure(Error.GenericError)

        val formattedNumbers = numbers.map { getNormalizedFormat(it) }
        val result = repository.addNumbersToBlockList(accountProperties, blockListId, formattedNumbers)

        return processNumberUpdateResult(result)
    }

    override suspend fun removeNumbersFromBlockList(
        accountProperties: AccountProperties,
        numbers: List<String>,
        countryCode: String
    ): Result<Unit> {

        val blockListId = getBlockListId(accountProperties)
            ?: return Result.Failure(Error.GenericError)

        // Each number is swapped for the stored value it matches, so the server receives the
        // string it returned. Numbers with no match are sent as given.
        val numbersToRemove = numbers.map { getInitialFormat(it, countryCode) ?: it }
        val result = repository.removeNumbersFromBlockList(accountProperties, blockListId, numbersToRemove)

        return processNumberUpdateResult(result)
    }

    override fun isBlockedNumber(number: String, countryCode: String): Boolean {
        val blockedNumbers = _blockedNumbersFlow.value.blockedNumbers
        val normalizedNumber = getNormalizedFormat(number)
        // A match on either the normalized number or its country-prefixed form counts as blocked.
        val numberWithCountryCode = NormalizedNumbersFormatUtils.getCountryNumberWithPlus(number, countryCode)
        return blockedNumbers[normalizedNumber] != null || blockedNumbers[numberWithCountryCode] != null
    }

    override fun onCleared() {
        // Do nothing
    }

    private fun processNumberUpdateResult(result: Result<BlockListDomainModel>): Result<Unit> {
        return when (result) {
            is Result.Success -> {
                result.data?.let {
                    // The counter and cache change only when data is present. A success without
                    // data leaves both as they were but still returns Success.
                    blockListChanges.incrementAndGet()
                    updateCache(it)
                }
                Result.Success()
            }

            is Result.Failure -> {
                Result.Failure(result.error)
            }
        }
    }

    private fun updateCache(blockListModel: BlockListDomainModel): List<String> {
        // The state is replaced wholesale and the previous value is ignored. associateBy keeps the
        // last number when two numbers normalize to the same key.
        val updatedInfo = _blockedNumbersFlow.updateAndGet {
            BlockListInternalInfo(
                blockListId = blockListModel.blockListId,
                blockedNumbers = blockListModel.blockedNumbers.associateBy {
                    getNormalizedFormat(it)
                },
            )
        }

        return updatedInfo.blockedNumbers.keys.toList()
    }

    private suspend fun getBlockListId(accountProperties: AccountProperties): String? {
        // An empty cached id is treated like a missing one. The refresh's own Result is ignored:
        // only the cache read afterwards decides, and it stays null if nothing filled the id.
        return getCachedBlockedListId()?.takeIf { it.isNotEmpty() } ?: run {
            updateBlockList(accountProperties)
            getCachedBlockedListId()
        }
    }

    private fun getCachedBlockedNumbers(): List<String> {
        return _blockedNumbersFlow.value.blockedNumbers.keys.toList()
    }

    private fun getCachedBlockedListId(): String? {
        return _blockedNumbersFlow.value.blockListId
    }

    private fun getNormalizedFormat(number: String) =
        NormalizedNumbersFormatUtils.getNumberInNormalizedFormat(number)

    /**
     * Finds the server's value by normalized number first, then by the country-prefixed form.
     * Returns null when neither key is cached.
     */
    private fun getInitialFormat(number: String, countryCode: String): String? {
        val blockedNumbers = _blockedNumbersFlow.value.blockedNumbers
        val numberWithoutCountryCode = blockedNumbers[getNormalizedFormat(number)]

        if (numberWithoutCountryCode == null) {
            val numberWithCountryCode =
                blockedNumbers[NormalizedNumbersFormatUtils.getCountryNumberWithPlus(number, countryCode)]

            return numberWithCountryCode
        }

        return numberWithoutCountryCode
    }
}
