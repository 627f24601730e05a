/*
 * Chooses whether the selection screen adds numbers to the block list or unblocks them.
 */
package com.dortevik.mobile.v2.blocklist.viewmodel

enum class SelectBlockNumbersMode {
    ADD_TO_BLOCK_LIST,
    UNBLOCK
}
