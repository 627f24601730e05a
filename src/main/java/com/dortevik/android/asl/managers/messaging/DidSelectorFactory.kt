/*
 * Builds the DID selector used for messaging, wiring the direct-numbers implementation to the
 * account manager fetched from ServiceManager under the key "account".
 */
package com.dortevik.android.asl.managers.messaging

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.managers.ServiceManager

internal object DidSelectorFactory {

    fun getSelector(): DidSelector {
        val accountManager = ServiceManager.instance.getManager("account")
                as IAccountManager
        return DidSelectorUsingDirectNumbersImpl(accountManager)
    }
}
