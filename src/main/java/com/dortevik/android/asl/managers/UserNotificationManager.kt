/*
 * Turns missed-call and voicemail counter updates into broadcasts that share one action and carry
 * the counts, and the names where given, as extras for whichever receiver handles that action.
 */
package com.dortevik.android.asl.managers

import android.content.Context
import android.content.Intent
import com.dortevik.android.asl.managers.interfaces.IUserNotificationManager
import com.dortevik.android.asl.utils.ASLog

class UserNotificationManager(context: Context) : AbsManager(context), IUserNotificationManager {

    override fun updateMissedCallsNotification(contactName: String?, count: Int) {
        ASLog.d("Sending broadcast with " + count + " missed calls")
        val i = Intent("com.dortevik.office2.SYNC_ACTION")
        i.putExtra("calls_count", count)
        i.putExtra("contact_name", contactName)
        // setPackage limits delivery to receivers in this app's own package.
        i.setPackage(context.packageName)
        i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.sendBroadcast(i)
    }

    override fun updateVoicemailCounterNotification(vmBoxName: String, vmBoxId: String, count: Int, isNotificationIntentNeeded: Boolean) {
        // When no notification intent is needed, nothing is sent and the count is dropped.
        if (isNotificationIntentNeeded) {
            ASLog.d("Sending broadcast with " + count + " voicemails")
            val i = Intent("com.dortevik.office2.SYNC_ACTION")
            i.putExtra("vm_count", count)
            // Box id and name are added only as a pair. If either is empty, both are left out, so
            // name "" with id "7" sends only vm_count.
            if (vmBoxName.isNotEmpty() && vmBoxId.isNotEmpty()) {
                i.putExtra("vm_box_id", vmBoxId)
                i.putExtra("vm_box_name", vmBoxName)
            }
            i.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.sendBroadcast(i)
        }
    }

}
