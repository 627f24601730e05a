/*
 * Outcome of a block check: allowed, or refused with a reason.
 */
package com.dortevik.android.asl.blocklists.domain.interactor

sealed class AbilityToBlock {
    class NotAllowed(val error: AddToBlockListError) : AbilityToBlock()
    object Allowed : AbilityToBlock()
}
