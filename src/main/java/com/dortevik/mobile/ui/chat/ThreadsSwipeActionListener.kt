package com.dortevik.mobile.ui.chat

import com.dortevik.android.asl.chat.models.ChatChannelDomainModel

/**
 * Notify about swipe actions for threads
 */
interface ThreadsSwipeActionListener {
    /**
     * Notifies when user complete swiping left over thread
     *
     * @param channel thread that was swiped left
     */
    fun onSwipingLeftCompleted(channel: ChatChannelDomainModel)

    /**
     * Notifies when user complete swiping right over thread
     *
     * @param channel thread that was swiped right
     */
    fun onSwipingRightCompleted(channel: ChatChannelDomainModel)
}
