/*
 * Gson model for one page of the callflow list: the data array becomes Callflow entries, each
 * convertible into a user or fax-box domain model, with the paging key and page size kept as
 * strings.
 */
package com.dortevik.android.asl.callflows.v2.data.api.models

import com.google.gson.annotations.SerializedName
import com.dortevik.android.asl.callflows.v2.domain.models.CallFlowDomainModel
import com.dortevik.android.asl.callflows.v2.domain.models.FaxBoxCallflowDomainModel

data class CallFlowsResponse(
    @SerializedName("data")
    val callFlowsList: List<Callflow>,
    @SerializedName("next_start_key")
    val nextStartKey: String,
    @SerializedName("page_size")
    val pageSize: String
) {
    data class Callflow(
        val id: String,
        @SerializedName("owner_id")
        val ownerId: String?,
        @SerializedName("modules")
        val modules: List<String>,
        @SerializedName("numbers")
        val numbers: List<String>,
        @SerializedName("user_id")
        val userId: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("name")
        val name: String?
    ) {

        /**
         * A missing name or type becomes an empty string; ownerId stays nullable and userId is
         * dropped.
         */
        fun parseUserCallFlow(): CallFlowDomainModel {
            return CallFlowDomainModel(
                id, ownerId, modules, numbers, name.orEmpty(), type.orEmpty()
            )
        }

        /**
         * Same mapping, but also carries userId, empty when absent.
         */
        fun parseFaxBoxCallFlow(): FaxBoxCallflowDomainModel {
            return FaxBoxCallflowDomainModel(
                id, ownerId, modules, numbers, userId.orEmpty(), name.orEmpty(), type.orEmpty()
            )
        }
    }
}
