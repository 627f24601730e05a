/*
 * Wraps a job title string as a ContactDetailsItemVO, overriding its data property.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

data class JobTitleItemVO(override val data: String) : ContactDetailsItemVO(data)
