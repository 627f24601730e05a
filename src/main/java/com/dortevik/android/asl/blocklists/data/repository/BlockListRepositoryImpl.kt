/*
 * Reads an account's block list and adds or removes numbers in it through the data source,
 * wrapping each outcome in a Result. getBlockList first loads the account on the IO dispatcher and
 * stops early if block lists are unavailable. It then picks the list id from the account's first
 * configured list, or from the list named by DEFAULT_BLACK_LIST_NAME, and loads that list's
 * numbers. Add and remove each build a numbers model and share changeNumbersInBlockList.
 * Exceptions thrown inside the try blocks are turned into a Failure by ExceptionHandler.
 */
package com.dortevik.android.asl.blocklists.data.repository

import com.google.gson.JsonObject
import com.dortevik.android.asl.account.BlocklistsAvailability
import com.dortevik.android.asl.account.getBlocklistsAvailability
import com.dortevik.android.asl.base.account.AccountProperties
import com.dortevik.android.asl.blocklists.data.source.BlockListDataSource
import com.dortevik.android.asl.blocklists.data.webapi.models.BlockListsResponse
import com.dortevik.android.asl.blocklists.data.webapi.models.BlockedNumbersWebModel
import com.dortevik.android.asl.blocklists.domain.BlockListRepository
import com.dortevik.android.asl.blocklists.domain.models.BlockListDomainModel
import com.dortevik.android.asl.errorhandling.data.ExceptionHandler
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private const val DEFAULT_BLACK_LIST_NAME = "Default Blacklist"

internal class BlockListRepositoryImpl(
    private val dataSource: BlockListDataSource
) : BlockListRepository {

    /**
     * A getter with no backing field, so the manager is looked up from ServiceManager again on
     * every access.
     */
    private val webApiManager get() = ServiceManager.instance.getManager("web_api") as WebAPIManager

    override suspend fun getBlockList(accountProperties: AccountProperties):
            Result<BlockListDomainModel> {
        return try {
            val kazooAccount = withContext(Dispatchers.IO) {
                webApiManager.getKazooAccount(accountProperties.accountId)
            }
            // This early return leaves the try block, so the data source is never called when the
            // feature is unavailable.
            if (kazooAccount.data.getBlocklistsAvailability() is BlocklistsAvailability.Unavailable) {
                return Result.Failure(Error.UnavailableFeatureError)
            }
            val blackLists = kazooAccount.data?.blacklists
            val blockListsResponse = dataSource.getBlockLists(accountProperties.accountId)

            // The candidate id is the first configured list, or null when the list is absent or
            // empty. For example, ["a","b"] gives "a", while [] gives null and falls back to the
            // name lookup. When no list in the response matches, the result is IncorrectDataError.
            val defaultBlockListId = findDefaultBlockList(
                response = blockListsResponse,
                blockListId = blackLists?.ifEmpty { null }?.first()
            ) ?: return Result.Failure(Error.IncorrectDataError)

            val blockListResponse =
                dataSource.getBlockList(accountProperties.accountId, defaultBlockListId)
            // Only the map's keys are kept as the blocked numbers. The values are ignored.
            val blockedNumbers = blockListResponse?.data?.numbers?.keys?.toList()
            // This is null when the response, its data or its numbers map is missing. An empty map
            // still gives Success with an empty list.
            if (blockedNumbers != null) {
                Result.Success(
                    BlockListDomainModel(
                        blockedNumbers = blockedNumbers,
                        blockListId = defaultBlockListId
                    )
                )
            } else {
                Result.Failure(Error.IncorrectDataError)
            }

        } catch (exception: Exception) {
            Result.Failure(ExceptionHandler.handle(exception))
        }
    }

    override suspend fun addNumbersToBlockList(
        accountProperties: AccountProperties,
        blockListId: String,
        numbers: List<String>
    ): Result<BlockListDomainModel> {
        val webModel = createAddNumbersModel(numbers)
        return changeNumbersInBlockList(
            accountProperties = accountProperties,
            blockListId = blockListId,
            numbersModel = webModel
        )
    }

    override suspend fun removeNumbersFromBlockList(
        accountProperties: AccountProperties,
        blockListId: String,
        numbers: List<String>
    ): Result<BlockListDomainModel> {
        val webModel = createRemoveNumbersModel(numbers)
        return changeNumbersInBlockList(
            accountProperties = accountProperties,
            blockListId = blockListId,
            numbersModel = webModel
        )
    }

    /**
     * The numbers model alone decides whether the call adds or removes numbers.
     */
    private suspend fun changeNumbersInBlockList(
        accountProperties: AccountProperties,
        blockListId: String,
        numbersModel: BlockedNumbersWebModel
    ): Result<BlockListDomainModel> = try {
        val blockModelResponse = dataSource.changeNumbersInBlockList(
            accountProperties.accountId,
            blockListId,
            numbersModel
        )

        // The result is built from the list the server returns after the change, not from the
        // numbers sent.
        val numbers = blockModelResponse.data?.numbers
        if (numbers != null) {
            Result.Success(
                BlockListDomainModel(
                    blockedNumbers = numbers.keys.toList(),
                    blockListId = blockListId
                )
            )
        } else {
            Result.Failure(Error.IncorrectDataError)
        }

    } catch (exception: Exception) {
        Result.Failure(ExceptionHandler.handle(exception))
    }

    // Without a configured block list id, the list named as the default one is used.
    private fun findDefaultBlockList(response: BlockListsResponse, blockListId: String?): String? {
        // run makes the response the receiver of the extension finders below.
        return response.run {
            when {
                blockListId.isNullOrEmpty() -> findBlocklistByName(DEFAULT_BLACK_LIST_NAME)
                else -> findBlocklistById(blockListId)
            }
        }?.let { it.id }
    }

    /**
     * Names match case-insensitively, and the first match wins if two lists share a name.
     */
    private fun BlockListsResponse?.findBlocklistByName(blocklistName: String) =
        this?.data?.find { it.name.equals(blocklistName, true) }

    /**
     * Ids are also compared case-insensitively.
     */
    private fun BlockListsResponse?.findBlocklistById(blockListId: String) =
        this?.data?.find { it.id.equals(blockListId, true) }

    /**
     * Each number maps to an empty JSON object. Duplicate numbers in the input collapse into one
     * key.
     */
    private fun createAddNumbersModel(numbers: List<String>): BlockedNumbersWebModel =
        BlockedNumbersWebModel(
            data = BlockedNumbersWebModel.Data(
                numbers.associateWith { JsonObject() }
            )
        )

    /**
     * Each number maps to null, and this is the only difference from the add model, since both
     * requests go through the same change call.
     */
    private fun createRemoveNumbersModel(numbers: List<String>): BlockedNumbersWebModel =
        BlockedNumbersWebModel(
            data = BlockedNumbersWebModel.Data(numbers.associateWith { null })
        )

}
