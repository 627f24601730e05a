/*
 * Exposes a CallTransferInteractor as a read-only property for dependency wiring.
 */
package com.dortevik.mobile.di.call

import com.dortevik.android.asl.v2.interactor.CallTransferInteractor

interface CallTransferInteractorProvider {
    val callTransferInteractor: CallTransferInteractor
}
