/*
 * Pairs a dynamic number's identifier with its number; equality compares both.
 */
package com.dortevik.android.asl.dynamicnumbers.domain.models

data class DynamicNumberDomainModel(val id: String, val number: String)
