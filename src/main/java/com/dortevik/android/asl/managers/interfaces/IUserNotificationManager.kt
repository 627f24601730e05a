package com.dortevik.android.asl.managers.interfaces

interface IUserNotificationManager {
    /**
     * Unlike the voicemail method, this takes no box id or intent flag. Only the name and count
     * are passed.
     */
    fun updateMissedCallsNotification(contactName: String?, count: Int)

    /**
     * Shows notification with specified data about voice mail messages count for voice mail box
     * with specified [vmBoxId]
     */
    fun updateVoicemailCounterNotification(vmBoxName: String, vmBoxId: String, count: Int, isNotificationIntentNeeded: Boolean)
}
