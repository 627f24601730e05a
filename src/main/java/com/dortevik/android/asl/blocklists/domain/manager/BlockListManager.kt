/*
 * Declares the block list operations: a flow of blocked numbers, reads and refreshes for an
 * account that return Result, adding or removing numbers, and a non-suspending check of whether a
 * number is blocked.
 */
package com.dortevik.android.asl.blocklists.domain.manager

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.errorhandling.domain.Result
import kotlinx.coroutines.flow.Flow

interface BlockListManager {
    fun getBlockedNumbers(): Flow<List<String>>
    /**
     * forceRequest defaults to false, so callers get already loaded numbers unless they ask for a
     * server read.
     */
    suspend fun getBlockedNumbers(
        accountProperties: AccountProperties,
        forceRequest: Boolean = false
    ): Result<List<String>>

    suspend fun updateBlockList(accountProperties: AccountProperties): Result<List<String>>

    suspend fun addNumbersToBlockList(
        accountProperties: AccountProperties,
        numbers: List<String>,
    ): Result<Unit>

    suspend fun removeNumbersFromBlockList(
        accountProperties: AccountProperties,
        numbers: List<String>,
        countryCode: String,
    ): Result<Unit>

    fun isBlockedNumber(number: String, countryCode: String): Boolean
}
