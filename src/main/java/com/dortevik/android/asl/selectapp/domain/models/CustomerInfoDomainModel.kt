/*
 * Pairs a customer name with the kazooApiUrl returned for that customer.
 */
package com.dortevik.android.asl.selectapp.domain.models

data class CustomerInfoDomainModel(val customerName: String, val kazooApiUrl: String)
