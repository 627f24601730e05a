/*
 * Pairs a transfer target number with its display name.
 */
package com.dortevik.mobile.v2.call.calltransfer

data class TransferNumbersData(val number: String, val name: String)
