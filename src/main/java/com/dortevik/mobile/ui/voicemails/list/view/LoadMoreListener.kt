/*
 * Callback through which a list asks for more items.
 */
package com.dortevik.mobile.ui.voicemails.list.view

interface LoadMoreListener {
    fun loadMore()
}
