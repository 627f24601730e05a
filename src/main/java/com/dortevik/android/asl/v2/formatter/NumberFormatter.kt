/*
 * Single-method strategy that turns a raw number string into one chosen display form.
 */
package com.dortevik.android.asl.v2.formatter

interface NumberFormatter {
    fun format(number: String): String
}
