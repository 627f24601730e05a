/*
 * Wraps an address string as one contact details list item.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

data class AddressItemVO(override val data: String) : ContactDetailsItemVO(data)
