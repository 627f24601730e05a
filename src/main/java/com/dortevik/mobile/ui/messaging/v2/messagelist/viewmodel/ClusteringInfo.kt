package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

class ClusteringInfo(
    private val isClusteredByPrevDay: Boolean,
    private val isClusteredByPrevTime: Boolean,
    private val isClusteredByNextTime: Boolean,
    private val isClusteredByPrevPhone: Boolean,
    private val isClusteredByNextPhone: Boolean,
    private val isClusteredByPrevSenderId: Boolean,
    private val isClusteredByNextSenderId: Boolean,
) {
    fun isClusteredByPrevDay() = isClusteredByPrevDay
    /**
     * A message clusters with a neighbour only if phone, time and sender id all match. Clustering
     * by previous day is reported separately.
     */
    fun isClusteredWithPrev(): Boolean = isClusteredByPrevPhone && isClusteredByPrevTime && isClusteredByPrevSenderId
    fun isClusteredWithNext(): Boolean = isClusteredByNextPhone && isClusteredByNextTime && isClusteredByNextSenderId
}
