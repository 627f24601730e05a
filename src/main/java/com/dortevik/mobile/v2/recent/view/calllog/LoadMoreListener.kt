/*
 * Declares one callback, loadMore, for asking for further items.
 */
package com.dortevik.mobile.v2.recent.view.calllog

interface LoadMoreListener {
    fun loadMore()
}
