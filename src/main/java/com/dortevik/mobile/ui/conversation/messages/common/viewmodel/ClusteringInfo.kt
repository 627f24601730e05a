/*
 * Holds flags comparing a message with its neighbours; a message joins its previous or next
 * neighbour only when phone, time and sender id all match on that side.
 */
package com.dortevik.mobile.ui.conversation.messages.common.viewmodel

data class ClusteringInfo(
    val isClusteredByPrevDay: Boolean,
    private val isClusteredByPrevTime: Boolean,
    private val isClusteredByNextTime: Boolean,
    private val isClusteredByPrevPhone: Boolean,
    private val isClusteredByNextPhone: Boolean,
    private val isClusteredByPrevSenderId: Boolean,
    private val isClusteredByNextSenderId: Boolean
) {
    /**
     * The day flag plays no part here; it is the only raw flag left public.
     */
    val isClusteredWithPrev: Boolean get() =
        isClusteredByPrevPhone && isClusteredByPrevTime && isClusteredByPrevSenderId

    val isClusteredWithNext: Boolean get() =
        isClusteredByNextPhone && isClusteredByNextTime && isClusteredByNextSenderId
}
