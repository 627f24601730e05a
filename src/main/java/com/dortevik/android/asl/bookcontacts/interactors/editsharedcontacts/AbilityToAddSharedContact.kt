/*
 * Models the result of checking a number for sharing: allowed, or refused with one reason.
 */
package com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts

sealed class AbilityToAddSharedContact {
    object Allowed : AbilityToAddSharedContact()
    class NotAllowed(val error: AddToSharedContactsError) : AbilityToAddSharedContact()
}
