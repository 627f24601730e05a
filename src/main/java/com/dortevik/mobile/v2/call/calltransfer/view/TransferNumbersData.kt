/*
 * Holds one transfer target: the number to dial and a type that decides how the picker labels it.
 */
package com.dortevik.mobile.v2.call.calltransfer.view

data class TransferNumbersData(
    val number: String,
    val type: TransferNumberType
) {
    sealed class TransferNumberType {
        object Direct : TransferNumberType()
        object Extension : TransferNumberType()
        data class Named(val name: String) : TransferNumberType()
    }
}
