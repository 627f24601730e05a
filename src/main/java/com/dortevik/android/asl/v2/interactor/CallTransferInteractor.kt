/*
 * Contract for sharing call-transfer state: callers push a state or a chosen extension, and
 * observers receive transfer states on two separate streams.
 */
package com.dortevik.android.asl.v2.interactor

import com.dortevik.android.asl.models.CallTransferState
import com.dortevik.android.asl.models.webapi.ExtensionsModel

import io.reactivex.Observable

interface CallTransferInteractor {
    val selectedExtensionObservable: Observable<CallTransferState>
    val callTransferStateObservable: Observable<CallTransferState>
    fun setSelectedExtension(ext: ExtensionsModel.Extension)
    fun setCallTransferState(state: CallTransferState)
}
