/*
 * Holds the clustering flags a message has toward its neighbours. A neighbour counts as clustered
 * only when its phone, time and sender id tests all pass. The previous-day flag is exposed on its
 * own.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

class ClusteringInfo(
    val isClusteredByPrevDay: Boolean,
    private val isClusteredByPrevTime: Boolean,
    private val isClusteredByNextTime: Boolean,
    private val isClusteredByPrevPhone: Boolean,
    private val isClusteredByNextPhone: Boolean,
    private val isClusteredByPrevSenderId: Boolean,
    private val isClusteredByNextSenderId: Boolean,
) {
    val isClusteredWithPrev: Boolean get() = isClusteredByPrevPhone && isClusteredByPrevTime && isClusteredByPrevSenderId
    val isClusteredWithNext: Boolean get() = isClusteredByNextPhone && isClusteredByNextTime && isClusteredByNextSenderId
}
