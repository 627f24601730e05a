/*
 * Write-side contract of Boolean feature switches, one method per feature; the templates call also
 * carries create, edit and delete permissions. IFeatureManagerObserver exposes the matching
 * StateFlows, and its voicemail flag has no setter here.
 */
package com.dortevik.android.asl.managers.interfaces

interface IFeatureManagerEmitter {
    fun enableChat(enabled: Boolean)

    fun enableMessaging(enabled: Boolean)

    fun enableRecording(enabled: Boolean)

    fun enableFaxes(enabled: Boolean)

    fun enableMessagingTemplates(
        enabled: Boolean,
        canCreate: Boolean,
        canEdit: Boolean,
        canDelete: Boolean
    )

    fun enableBlockListEdit(enabled: Boolean)

    fun enableBlockLists(enabled: Boolean)

    fun enableSharedListEdit(enabled: Boolean)

    fun enableCallScreening(enabled: Boolean)

    fun enableRingSpecificOrder(enabled: Boolean)

    fun enableCellular(enabled: Boolean)

    fun enableCallQueue(enabled: Boolean)
}
