/*
 * Fetches an account's extensions from the web API, fills in avatar thumbnail URLs and caches them
 * through the model storage manager, while getLocally rebuilds the same list from that cache.
 * Extensions and their phone and fax numbers are stored as two separate collections stamped with
 * the account login, and getLocally joins them back by matching each number row's extension field
 * against an extension's number. The managers are looked up from the ServiceManager on each call
 * rather than held in fields. getFromWeb writes the cache before it returns, so a later getLocally
 * for the same login reads that fetched data.
 */
package com.dortevik.android.asl.repository.extension

import com.dortevik.android.asl.managers.ModelStorageManager
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.WebAPIManager
import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.ExtensionNumbersModel
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import com.dortevik.android.asl.utils.ContactUtils

import java.io.IOException

internal class ExtensionRepositoryImpl : ExtensionRepository {

    private fun getServiceManager(): ServiceManager =
        ServiceManager.getInstance()

    /**
     * The casts throw ClassCastException if the registry returns another manager type for these
     * keys.
     */
    private fun getStorageManager(): ModelStorageManager =
        getServiceManager().getManager("model_storage") as ModelStorageManager

    private fun getWebApiManager(): WebAPIManager =
        getServiceManager().getManager("web_api") as WebAPIManager

    @Throws(IOException::class, NetworkException::class)
    override fun getFromWeb(accountModel: AccountModel): ArrayList<ExtensionsModel.Extension> {
        // A null response returns an empty list and leaves the cache as it was, and an exception
        // from the call also skips the cache write.
        val extensionsRequest: ExtensionsModel? = getWebApiManager().getExtensions(accountModel.accountId)
        extensionsRequest ?: return ArrayList()
        val webExtensions: ArrayList<ExtensionsModel.Extension> = extensionsRequest.getData().getExtensions()
        val webUrl = accountModel.oomaUrl
        val accountId = accountModel.accountId
        // Only extensions with a non-null userId get a URL here, so a blank userId still gets one,
        // whereas getLocally skips blank ids.
        if (webUrl != null && accountId != null)
            for (ext in webExtensions)
                if (ext.userId != null)
                    ext.avatarUrl = ContactUtils.createAvatarThumbnailUrl(webUrl, accountId, ext.userId)
        // The same list instance is saved and returned, and saveLocally also stamps each extension
        // with the login.
        saveLocally(webExtensions, accountModel.login)
        return webExtensions
    }

    override fun getLocally(accountModel: AccountModel): ArrayList<ExtensionsModel.Extension> {
        // The filter matches rows by the login, the same value saveLocally stamps on both models.
        val filterCurrentExtensions = mapOf("account_number" to accountModel.login)

        // Discard the cached collection if it holds anything other than the expected model type
        @Suppress("UNCHECKED_CAST")
        val cachedExtensions =
            (getStorageManager().getCollectionFiltered(ExtensionsModel.Extension(), filterCurrentExtensions)
                .takeIf { it.all { ext -> ext is ExtensionsModel.Extension } } as ArrayList<ExtensionsModel.Extension>?)
                ?: ArrayList()

        // The numbers are filtered and type-checked the same way as the extensions, and anything
        // else becomes an empty list.
        @Suppress("UNCHECKED_CAST")
        val cachedNumbers =
            (getStorageManager().getCollectionFiltered(ExtensionNumbersModel(), filterCurrentExtensions)
                .takeIf { it.all { ext -> ext is ExtensionNumbersModel } } as ArrayList<ExtensionNumbersModel>?)
                ?: ArrayList()

        // For example, extension "101" with cached rows (101, 5551, not fax), (101, 5552, fax) and
        // (102, 5553) gets phone 5551 and fax 5552. Those two rows are removed, so only the 102
        // row is left for later extensions, and each row goes to at most the first extension whose
        // number matches.
        cachedExtensions.forEach { extension ->
            if (cachedNumbers.isNotEmpty()) {
                val sourceNumber: String? = extension.number
                val iterator = cachedNumbers.iterator()
                while (iterator.hasNext()) {
                    val extensionNumbers = iterator.next()
                    // Nullable equality means a row with a null extension is attached to an
                    // extension whose number is also null.
                    if (sourceNumber == extensionNumbers.extension) {
                        if (extensionNumbers.isFaxNumber) {
                            extension.faxNumbers.add(extensionNumbers.number)
                        } else {
                            extension.phoneNumbers.add(extensionNumbers.number)
                        }
                        iterator.remove()
                    }
                }
            }
        }

        val webUrl = accountModel.oomaUrl
        val accountId = accountModel.accountId
        // Avatar URLs are rebuilt from the account on each read rather than taken from storage.
        if (webUrl != null && accountId != null)
            for (ext in cachedExtensions)
                if (!ext.userId.isNullOrBlank())
                    ext.avatarUrl = ContactUtils.createAvatarThumbnailUrl(webUrl, accountId, ext.userId)

        // With nothing cached this is an empty list.
        return cachedExtensions
    }

    @Synchronized
    private fun saveLocally(extensions: ArrayList<ExtensionsModel.Extension>, accountLogin: String) {
        // The number lists are flattened into one row per phone or fax number, each linked back by
        // the extension's number.
        val numbers = ArrayList<ExtensionNumbersModel>()
        extensions.forEach { extension ->
            extension.setAccountId(accountLogin)
            extension.phoneNumbers.forEach {
                val extensionNumbers = ExtensionNumbersModel().apply {
                    setAccountLogin(accountLogin)
                    setNumber(it)
                    setExtension(extension.number)
                    setIsFaxNumber(false)
                }
                numbers.add(extensionNumbers)
            }
            extension.faxNumbers.forEach {
                val extensionNumbers = ExtensionNumbersModel().apply {
                    setAccountLogin(accountLogin)
                    setNumber(it)
                    setExtension(extension.number)
                    setIsFaxNumber(true)
                }
                numbers.add(extensionNumbers)
            }
        }
        // Old rows for this login are cleared before each insert, so the cache is replaced rather
        // than added to, and an empty list still clears it.
        getStorageManager().clearAll(ExtensionsModel.Extension(), accountLogin)
        getStorageManager().insertData(extensions)
        getStorageManager().clearAll(ExtensionNumbersModel(), accountLogin)
        getStorageManager().insertData(numbers)
    }
}
