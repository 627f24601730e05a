package com.dortevik.android.asl.faxes.v2.requests.models

import com.dortevik.android.asl.faxes.v2.interactor.models.FaxDomainModel

/**
 * Outgoing entries carry no page count or sender name here, so pages is 0 and name is empty.
 */
fun OutgoingFaxesResponse.parse(): List<FaxDomainModel> =
    faxesList.map { details ->
        FaxDomainModel(
            id = details.id,
            number = details.toNumber,
            status = details.status,
            displayType = FaxDomainModel.Type.OUTGOING,
            date = details.timestamp,
            pages = 0,
            name = ""
        )
    }

/**
 * Outbox entries may lack timestamp. The date falls back to timestampForFailed, then to 0L, so it
 * is never null.
 */
fun OutboxFaxesResponse.parse(): List<FaxDomainModel> =
    faxesList.map { details ->
        FaxDomainModel(
            id = details.id,
            number = details.remoteNumber,
            status = details.status,
            displayType = FaxDomainModel.Type.OUTBOX,
            date = details.timestamp ?: details.timestampForFailed ?: 0L,
            pages = details.docInfo.pages,
            name = ""
        )
    }

/**
 * No status is passed, so FaxDomainModel's default status applies to inbox faxes.
 */
fun InboxFaxesResponse.parse(): List<FaxDomainModel> =
    faxesList.map { details ->
        FaxDomainModel(
            id = details.id,
            number = details.fromNumber,
            displayType = FaxDomainModel.Type.INBOX,
            date = details.timestamp,
            pages = details.docInfo.pages,
            name = details.fromName
        )
    }
