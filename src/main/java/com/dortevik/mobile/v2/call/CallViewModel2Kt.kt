/*
 * Holds the field separator for getAutoTestsInfo output.
 */
@file:JvmName("CallViewModel2Kt")

package com.dortevik.mobile.v2.call

const val SEPARATOR = ";"
