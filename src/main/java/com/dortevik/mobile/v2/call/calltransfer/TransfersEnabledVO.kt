/*
 * Holds one flag per transfer option, and each defaults to true, so a no-argument instance enables
 * all four.
 */
package com.dortevik.mobile.v2.call.calltransfer

data class TransfersEnabledVO(val toExtension: Boolean = true,
                              val toAnotherVoicemail: Boolean = true,
                              val toMyVoicemail: Boolean = true,
                              val attendedTransfer: Boolean = true)
