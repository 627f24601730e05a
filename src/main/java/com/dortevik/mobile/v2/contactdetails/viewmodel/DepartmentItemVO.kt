/*
 * Wraps a department string as a ContactDetailsItemVO, overriding its data property.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

data class DepartmentItemVO(override val data: String) : ContactDetailsItemVO(data)
