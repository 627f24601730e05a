/*
 * A Parcelable extension number, either direct or fax. Both subclasses pass their value up as
 * number, so callers can read it without checking the kind.
 */
package com.dortevik.android.asl.contacts.domain.extension

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

sealed class ExtensionNumber(val number: String): Parcelable {
    @Parcelize
    data class DirectNumber(val directNumber: String): ExtensionNumber(directNumber)

    @Parcelize
    data class FaxNumber(val faxNumber: String): ExtensionNumber(faxNumber)
}
