/*
 * Turns each fax-list response into a list of FaxDomainModel, one entry per fax, with the type set
 * by which response it came from. Fields a response lacks get fixed defaults.
 */
package com.dortevik.android.asl.faxes.v2.requests.models

import com.dortevik.android.asl.faxes.v2.interactor.models.FaxDomainModel

/**
 * Outgoing entries have no page count or contact name here, so they get 0 and an empty string.
 */
fun OutgoingFaxesResponse.parse(): List<FaxDomainModel> =
    faxesList.map { details ->
        FaxDomainModel(
            id = details.id,
            contactNumber = details.toNumber,
            status = details.status,
            type = FaxDomainModel.Type.OUTGOING,
            timestamp = details.timestamp,
            pagesCount = 0,
            contactName = ""
        )
    }

/**
 * Timestamp falls back to timestampForFailed, then to 0 when both are null.
 */
fun OutboxFaxesResponse.parse(): List<FaxDomainModel> =
    faxesList.map { details ->
        FaxDomainModel(
            id = details.id,
            contactNumber = details.remoteNumber,
            status = details.status,
            type = FaxDomainModel.Type.OUTBOX,
            timestamp = details.timestamp ?: details.timestampForFailed ?: 0L,
            pagesCount = details.docInfo.pages,
            contactName = ""
        )
    }

/**
 * No status is passed, so the FaxDomainModel constructor's default for it applies.
 */
fun InboxFaxesResponse.parse(): List<FaxDomainModel> =
    faxesList.map { details ->
        FaxDomainModel(
            id = details.id,
            contactNumber = details.fromNumber,
            type = FaxDomainModel.Type.INBOX,
            timestamp = details.timestamp,
            pagesCount = details.docInfo.pages,
            contactName = details.fromName
        )
    }
