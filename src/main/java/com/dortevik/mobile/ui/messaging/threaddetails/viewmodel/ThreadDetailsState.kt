/*
 * Holds the thread's members to display and whether the thread has reached its participant
 * maximum.
 */
package com.dortevik.mobile.ui.messaging.threaddetails.viewmodel

import com.dortevik.mobile.viewmodelutils.ViewState

data class ThreadDetailsState(
    val threadMembers: ThreadMembersVO,
    val isMaxParticipants: Boolean
) : ViewState
