/*
 * Holds a block list's identifier together with its blocked number strings.
 */
package com.dortevik.android.asl.blocklists.domain.models

data class BlockListDomainModel(
    val blockedNumbers: List<String>,
    val blockListId: String
)
