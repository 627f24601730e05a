/*
 * Declares the suspend operations a block-list source must offer: fetch the account's block list,
 * or add or remove numbers in the list picked by its id. Each returns the resulting
 * BlockListDomainModel inside a Result, so failures come back as values.
 */
package com.dortevik.android.asl.blocklists.domain

import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.blocklists.domain.models.BlockListDomainModel
import com.dortevik.android.asl.errorhandling.domain.Result

interface BlockListRepository {

    suspend fun getBlockList(accountProperties: AccountProperties): Result<BlockListDomainModel>

    /**
     * The numbers arrive as one batch, and the list to change is chosen by blockListId.
     */
    suspend fun addNumbersToBlockList(accountProperties: AccountProperties,
                                      blockListId: String,
                                      numbers: List<String>): Result<BlockListDomainModel>

    suspend fun removeNumbersFromBlockList(accountProperties: AccountProperties,
                                           blockListId: String,
                                           numbers: List<String>): Result<BlockListDomainModel>
}
