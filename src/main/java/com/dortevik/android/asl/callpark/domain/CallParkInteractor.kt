/*
 * Loads the parked calls for the signed-in account and can reduce them to a count. Each property
 * getter looks the services up again from the ServiceManager singleton, so nothing is cached here.
 * Without a current account the call fails with LogoutError before the manager is reached.
 */
package com.dortevik.android.asl.callpark.domain

import com.dortevik.android.asl.account.managers.IAccountManager
import com.dortevik.android.asl.callpark.domain.model.CallParkDomainModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.models.AccountModel

class CallParkInteractor {
    private val serviceManager: ServiceManager
        get() {
            return ServiceManager.getInstance()
        }

    private val callParkManager: CallParkManager
        get() {
            return serviceManager.getManagerV2("call_park_manager") as CallParkManager
        }

    private val accountManager: IAccountManager
        get() {
            return serviceManager.getManager("account") as IAccountManager
        }

    private val currentAccount: AccountModel?
        get() {
            return accountManager.currentAccount
        }

    suspend fun getCallPark(): Result<List<CallParkDomainModel>> {
        val account = currentAccount ?: return Result.Failure(Error.LogoutError)
        return callParkManager.getCallPark(account)
    }

    /**
     * Every failure, including having no account, gives 0, and so does a success with null data.
     * Three parked calls give 3.
     */
    suspend fun getCallParkCount(): Int {
        return getCallPark().let { result ->
            when (result) {
                is Result.Failure -> 0
                is Result.Success -> result.data?.size ?: 0
            }
        }
    }
}
