/*
 * Fetches parked calls from the repository and publishes each successful list to a state flow for
 * observers. The list is reset to empty when the manager is cleared.
 */
package com.dortevik.android.asl.callpark.domain

import com.dortevik.android.asl.callpark.domain.model.CallParkDomainModel
import com.dortevik.android.asl.errorhandling.domain.Error
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.android.asl.managers.interfaces.IManager
import com.dortevik.android.asl.models.AccountModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class CallParkManagerImpl(
    private val callParkRepository: CallParkRepository,
) : CallParkManager, IManager {

    /**
     * Starts empty, so observers see no parked calls until the first successful load.
     */
    private val _callParkState: MutableStateFlow<List<CallParkDomainModel>> =
        MutableStateFlow(ArrayList())

    override val callParkState: StateFlow<List<CallParkDomainModel>>
        get() = _callParkState.asStateFlow()

    override suspend fun getCallPark(accountModel: AccountModel): Result<List<CallParkDomainModel>> {
        val callPark = callParkRepository.getParkCalls(accountModel)
        if (callPark is Result.Success) {
            // A success carrying null data is turned into IncorrectDataError. In that case, and on
            // any repository failure, the previously published list stays in place.
            _callParkState.value = callPark.data ?: return Result.Failure(Error.IncorrectDataError)
        }
        return callPark
    }

    override fun onCleared() {
        _callParkState.value = emptyList()
    }
}
