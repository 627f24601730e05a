/*
 * Wraps a company string as one contact details list item.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

data class CompanyItemVO(override val data: String) : ContactDetailsItemVO(data)
