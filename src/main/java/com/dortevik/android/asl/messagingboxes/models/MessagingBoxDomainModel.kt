package com.dortevik.android.asl.messagingboxes.models

/**
 * One SMS box as the app shows it. The alert flags are nullable because a box read back from an
 * older cache may lack them; callers treat null as off. meta holds the box's place within its
 * group (own or shared boxes), and users are the ids of the people who share the box.
 * isMmsEnabled is set after the box features are checked; null means not checked yet.
 */
data class MessagingBoxDomainModel(
    val boxId: String,
    val name: String?,
    val number: String,
    val isShared: Boolean,
    var isMessageAlerts: Boolean?,
    var isCoworkersAlerts: Boolean?,
    val meta: BoxesMetaData? = null,
    val users: List<String> = emptyList(),
    var isMmsEnabled: Boolean? = null,
) {
    /**
     * index is the box's position in its group and boxesCount the size of that group.
     */
    data class BoxesMetaData(val index: Int, val boxesCount: Int)
}
