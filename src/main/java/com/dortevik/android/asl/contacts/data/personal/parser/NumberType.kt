/*
 * Kinds of entry a data row can yield; INVALID marks rows that are neither phones nor emails.
 */
package com.dortevik.android.asl.contacts.data.personal.parser

enum class NumberType {
    PHONE, EMAIL, INVALID
}
