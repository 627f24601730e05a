/*
 * Declares how extensions for an account are fetched from the web or read from local storage.
 */
package com.dortevik.android.asl.repository.extension

import com.dortevik.android.asl.models.AccountModel
import com.dortevik.android.asl.models.webapi.ExtensionsModel
import com.dortevik.android.asl.network.exceptions.NetworkException
import java.io.IOException

interface ExtensionRepository {
    /**
     * Only the web fetch declares IO, network and interrupt failures.
     */
    @Throws(IOException::class, NetworkException::class, InterruptedException::class)
    fun getFromWeb(accountModel: AccountModel): ArrayList<ExtensionsModel.Extension>

    /**
     * Provides list of locally stored Extension models for specified Account
     */
    fun getLocally(accountModel: AccountModel): ArrayList<ExtensionsModel.Extension>
}
