/*
 * Carries an email string plus its label as a ContactDetailsItemVO entry.
 */
package com.dortevik.mobile.v2.contactdetails.viewmodel

data class EmailItemVO(override val data: String, val label: String) : ContactDetailsItemVO(data)
