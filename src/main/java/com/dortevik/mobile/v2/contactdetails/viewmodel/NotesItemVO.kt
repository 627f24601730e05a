/*
 * Wraps a notes string as a ContactDetailsItemVO, overriding its data property.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

data class NotesItemVO(override val data: String) : ContactDetailsItemVO(data)
