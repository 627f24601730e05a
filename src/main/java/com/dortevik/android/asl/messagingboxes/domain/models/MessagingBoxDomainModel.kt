package com.dortevik.android.asl.messagingboxes.domain.models

/**
 * The box model lives in messagingboxes.models; this name lets the files that import it from
 * domain.models use the same class.
 */
typealias MessagingBoxDomainModel = com.dortevik.android.asl.messagingboxes.models.MessagingBoxDomainModel
