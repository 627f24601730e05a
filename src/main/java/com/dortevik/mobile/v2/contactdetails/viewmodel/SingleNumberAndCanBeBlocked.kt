/*
 * A boolean check, callable as a function, on a list of not-blocked numbers, answered through the
 * view model's block-list interactor.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

import com.dortevik.android.asl.blocklists.domain.interactor.AbilityToBlock
import com.dortevik.android.asl.errorhandling.domain.Result
import com.dortevik.mobile.v2.recent.view.calllog.data.NumberData

private class SingleNumberAndCanBeBlocked(
    private val notBlockedNumbers: List<NumberData>,
    private val viewModel: ContactDetailsViewModel
) : () -> Boolean {
    /**
     * The result is true only when exactly one number is unblocked and canBeBlocked returns a
     * Success whose data is AbilityToBlock.Allowed; any other result gives false. Size is checked
     * first, so index 0 is read only when it exists.
     */
    override fun invoke(): Boolean = notBlockedNumbers.size == 1 &&
            (viewModel.blockListInteractor.canBeBlocked(number = notBlockedNumbers[0].number) as? Result.Success<*>)?.data ==
            AbilityToBlock.Allowed
}
