/*
 * One-shot error telling the screen that a dialed number was rejected.
 */
package com.dortevik.mobile.v2.call.calltransfer.transferdialpad

import com.dortevik.mobile.viewmodelutils.Effect

sealed class TransferDialpadViewEffect : Effect {
    data class WrongNumberError(val phone: String) : TransferDialpadViewEffect()
}
