/*
 * Converts cached extension records from the web API model into Contact.Extension domain objects,
 * one output per input in the same order, merging each record's direct and fax numbers into one
 * typed number list.
 */
package com.dortevik.android.asl.contacts.data.extension.parser

import com.dortevik.android.asl.contacts.domain.extension.ExtensionNumber
import com.dortevik.android.asl.contacts.domain.extension.ExtensionType
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.models.webapi.ExtensionsModel

internal class ExtensionContactParser {
    companion object {
        fun parse(extensions: ArrayList<ExtensionsModel.Extension>): List<Contact.Extension> {
            return extensions.map { parse(it) }
        }

        fun parse(extension: ExtensionsModel.Extension): Contact.Extension {
            // Direct numbers are added before fax numbers, so the list keeps that grouping; null
            // entries in either source list are dropped, and a missing name or number becomes an
            // empty string.
            val extensionNumbers = ArrayList<ExtensionNumber>()
            extensionNumbers.addAll(
                extension.phoneNumbers.filterNotNull().map { ExtensionNumber.DirectNumber(it) })
            extensionNumbers.addAll(
                extension.faxNumbers.filterNotNull().map { ExtensionNumber.FaxNumber(it) })
            return Contact.Extension(
                extension.name ?: "",
                extension.number ?: "",
                extension.avatarUrl,
                extensionNumbers,
                ExtensionType.parse(extension.type),
                extension.userId
            )
        }
    }
}
