/*
 * Holds call-transfer state in two Rx subjects. setCallTransferState feeds a BehaviorSubject that
 * keeps the latest state. setSelectedExtension reads that state, emits a filled-in confirmation on
 * a PublishSubject, then resets the state to Default.
 */
package com.dortevik.android.asl.v2.interactor

import com.dortevik.android.asl.models.CallTransferState
import com.dortevik.android.asl.models.webapi.ExtensionsModel

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject

import javax.inject.Inject

class CallTransferInteractorImpl @Inject constructor()
    : CallTransferInteractor {

    /**
     * Publish semantics mean a subscriber that joins after an emission misses it.
     */
    private val selectedExtensionSubject =  PublishSubject.create<CallTransferState>()
    override val selectedExtensionObservable: Observable<CallTransferState>
        get() = selectedExtensionSubject

    /**
     * Starts empty, so its value is null until the first setCallTransferState.
     */
    private val callTransferStateSubject =  BehaviorSubject.create<CallTransferState>()
    override val callTransferStateObservable: Observable<CallTransferState>
        get() = callTransferStateSubject

    override fun setSelectedExtension(ext: ExtensionsModel.Extension) {
        // A null or other state emits no confirmation, but the reset below still runs.
        when (val value = callTransferStateSubject.value) {
            is CallTransferState.ExtentionConfirmation -> {
                // For example, an empty ExtentionConfirmation with extension number "204" emits
                // ExtentionConfirmation(ext = "204", name = that extension's name).
                value.copy(ext = ext.number, name = ext.name)
                        .also { selectedExtensionSubject.onNext(it) }
            }

            is CallTransferState.AnotherVoicemailConfirmation -> {
                value.copy(phoneNumber = ext.number, name = ext.name)
                        .also { selectedExtensionSubject.onNext(it) }
            }
            else -> Unit
        }
        // The reset runs every time, so a second selection without a new setCallTransferState
        // emits nothing.
        callTransferStateSubject.onNext(CallTransferState.Default)
    }

    override fun setCallTransferState(state: CallTransferState) {
        callTransferStateSubject.onNext(state)
    }

}
