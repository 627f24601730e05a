/*
 * Sort modes for contacts: none, alphabetical, or alphabetical by sort key.
 */
package com.dortevik.android.asl.contacts.domain.personal

enum class SortType {
    NONE, ALPHABET, ALPHABET_SORT_KEY
}
