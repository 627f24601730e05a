/*
 * Receives a reset request or the filter text entered in search.
 */
package com.dortevik.mobile.ui.faxes.v2

interface FaxesMenuItemListener {
    fun reset()
    fun searchTextEntered(filter: String)
}
