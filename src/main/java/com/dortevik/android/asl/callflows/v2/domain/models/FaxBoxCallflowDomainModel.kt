/*
 * Call-flow model that adds a userId and passes every other field unchanged to
 * CallFlowDomainModel.
 */
package com.dortevik.android.asl.callflows.v2.domain.models

class FaxBoxCallflowDomainModel(
    id: String,
    ownerId: String?,
    modules: List<String>,
    numbers: List<String>,
    val userId: String,
    name: String,
    type: String
) : CallFlowDomainModel(
    id, ownerId, modules, numbers, name, type
)
