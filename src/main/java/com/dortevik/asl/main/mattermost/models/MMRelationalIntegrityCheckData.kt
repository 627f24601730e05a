/*
 * Pairs parent and child names and id attributes with an MMOrphanedRecord list, all Gson-mapped
 * from snake_case keys.
 */
package com.dortevik.asl.main.mattermost.models

import com.google.gson.annotations.SerializedName

/**
 * A missing records key yields null, not an empty list.
 */
data class MMRelationalIntegrityCheckData(
        @SerializedName("parent_name")
        val parentName: String? = null,
        @SerializedName("child_name")
        val childName: String? = null,
        @SerializedName("parent_id_attr")
        val parentIdAttr: String? = null,
        @SerializedName("child_id_attr")
        val childIdAttr: String? = null,
        @SerializedName("records")
        val records: List<MMOrphanedRecord>? = null
)
