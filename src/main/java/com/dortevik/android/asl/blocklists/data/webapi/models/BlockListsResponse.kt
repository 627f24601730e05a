/*
 * Response body listing block lists, each with id, name and untyped flags.
 */
package com.dortevik.android.asl.blocklists.data.webapi.models

data class BlockListsResponse(
    val data: List<Data>
) {
    data class Data(
        val id: String,
        val name: String,
        val flags: List<Any>
    )
}
