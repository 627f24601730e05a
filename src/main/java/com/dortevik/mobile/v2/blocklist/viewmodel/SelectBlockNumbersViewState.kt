/*
 * Holds the numbers shown for selection with parallel selected and enabled flags; a number counts
 * as chosen only when both are set.
 */
package com.dortevik.mobile.v2.blocklist.viewmodel

import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData
import com.dortevik.mobile.viewmodelutils.ViewState

data class SelectBlockNumbersViewState
internal constructor(
    val mode: SelectBlockNumbersMode,
    val numbers: List<NumberData>,
    val selectedStatus: List<Boolean>,
    val enabledStatus: List<Boolean>,
) : ViewState {
    // All three lists must share a size. Example: selected [true, true] with enabled [false, true]
    // yields only the second number.
    val actuallySelectedNumbers: List<NumberData>
        get() = numbers.filterIndexed { index, _ ->
            selectedStatus[index] && enabledStatus[index]
        }

    fun isDoneEnabled() = actuallySelectedNumbers.isNotEmpty()
}
