/*
 * Lists the reasons canBeShared gives for refusing a number.
 */
package com.dortevik.android.asl.bookcontacts.interactors.editsharedcontacts

enum class AddToSharedContactsError {
    COMPANY_NUMBER_ERROR,
    BLOCKED_NUMBER_ERROR,
    ALREADY_SHARED_ERROR,
}
