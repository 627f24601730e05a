/*
 * Bundles the list of RecentsItem rows with the list of DetailsItem entries.
 */
package com.dortevik.mobile.v2.recent.view.calllog.data

data class CalllogsData(val recentItems: List<RecentsItem>, val detailsItems: List<DetailsItem>)
