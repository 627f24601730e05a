/*
 * Maps each AddBusinessContactError to a string resource id. The when has no else branch, so every
 * new error case needs its own line here before this compiles.
 */
@file:JvmName("BusinessContactsExtKt")

package com.dortevik.mobile.ui.contacts.business.viewmodel

import com.dortevik.android.asl.bookcontacts.interactors.business.AddBusinessContactError
import com.dortevik.mobile.R

fun AddBusinessContactError.toStringResource(): Int =
    when (this) {
        AddBusinessContactError.WrongEmail -> R.string.WrongEmailError
        AddBusinessContactError.EmptyName -> R.string.EmptyNameError
        AddBusinessContactError.EmptyNumbers -> R.string.EmptyNumbersError
        AddBusinessContactError.WrongNumber -> R.string.WrongPhoneError
    }
