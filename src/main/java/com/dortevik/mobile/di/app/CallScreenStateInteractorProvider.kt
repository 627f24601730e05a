/*
 * Exposes a CallScreenStateInteractor through a function for dependency wiring.
 */
package com.dortevik.mobile.di.app

import com.dortevik.mobile.v2.call.interactor.CallScreenStateInteractor

interface CallScreenStateInteractorProvider {
    fun callStateInteractor(): CallScreenStateInteractor
}
