/*
 * Maps messaging boxes between the domain model and the two storage models. Converting from the
 * domain side adds the account login and extension given by the caller. Converting back passes
 * only the box fields, so account data and dbId are dropped.
 */
package com.dortevik.android.asl.models

import com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel

/**
 * dbId keeps its default of -1, so the result reads as not yet stored.
 */
fun MessagingBoxDomainModel.toMessagingBoxInfoModel(login: String, extension: String) = MessagingBoxInfoModel(
    accountNumber = login,
    accountExtenstion = extension,

    boxId  = boxId,
    name = name,
    number = number,
    isShared = isShared,
    isMessageAlerts = isMessageAlerts,
    isCoworkersAlerts = isCoworkersAlerts,
    owners = users,
    meta = meta?.run {
        MessagingBoxInfoModel.BoxesMetaData(index = index, boxesCount = boxesCount)
    }
)

/**
 * Builds one owner row per entry in users. An empty list gives no rows, and a repeated user gives
 * repeated rows.
 */
fun MessagingBoxDomainModel.toMessagingBoxOwnerModel(login: String, extension: String) = users.map { user ->
    MessagingBoxOwnerModel(
        accountNumber = login,
        accountExtenstion = extension,

        boxId  = boxId,
        ownerId = user
    )
}

fun MessagingBoxInfoModel.toMessagingBoxDomainModel() = MessagingBoxDomainModel(
    boxId  = boxId,
    name = name,
    number = number,
    isShared = isShared,
    isMessageAlerts = isMessageAlerts,
    isCoworkersAlerts = isCoworkersAlerts,
    meta = meta?.run {
        MessagingBoxDomainModel.BoxesMetaData(index = index, boxesCount = boxesCount)
    },
    users = owners
)
