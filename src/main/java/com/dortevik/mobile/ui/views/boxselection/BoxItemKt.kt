@file:JvmName("BoxItemKt")

package com.dortevik.mobile.ui.views.boxselection

import com.dortevik.android.asl.faxes.v2.interactor.models.FaxBoxDomainModel

/**
 * Parse to an object that could be used inside our select box dialog.
 */
fun FaxBoxDomainModel.parse(personalName: String): BoxItem {
    // Empty when the box has no fax numbers.
    val firstNumber = faxNumbers?.firstOrNull() ?: ""
    // User boxes show the given personal name. Common boxes fall back to the id when unnamed.
    return when (type) {
        FaxBoxDomainModel.Type.USER -> BoxItem(id, personalName, firstNumber, unreadCount)
        FaxBoxDomainModel.Type.COMMON -> BoxItem(id, name ?: id, firstNumber, unreadCount)
    }
}
