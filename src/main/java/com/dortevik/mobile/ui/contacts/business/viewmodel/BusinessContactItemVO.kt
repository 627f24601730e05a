/*
 * One phone or email row; toContact drops it when contactData is null or empty.
 */
package com.dortevik.mobile.ui.contacts.business.viewmodel

data class BusinessContactItemVO(
    val id: Int,
    val contactData: String?,
    val label: String?,
    val isFocused: Boolean = false,
)
