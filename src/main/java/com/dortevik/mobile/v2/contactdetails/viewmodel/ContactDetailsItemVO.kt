/*
 * Sealed base for contact detail list items, each carrying one string that subclasses override.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

sealed class ContactDetailsItemVO(
    open val data: String
)
