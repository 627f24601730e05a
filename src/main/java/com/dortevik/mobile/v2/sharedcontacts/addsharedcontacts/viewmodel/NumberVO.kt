/*
 * Pairs a number with its selected and enabled flags for display.
 */
package com.dortevik.mobile.v2.sharedcontacts.addsharedcontacts.viewmodel

import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData

data class NumberVO(
    val numberData: NumberData,
    val isSelected: Boolean,
    val isEnabled: Boolean
)
