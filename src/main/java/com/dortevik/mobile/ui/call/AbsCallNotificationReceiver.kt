package com.dortevik.mobile.ui.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Parcelable
import android.provider.ContactsContract
import android.text.TextUtils

import androidx.core.content.res.ResourcesCompat

import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.IContactsManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.ContactModel
import com.dortevik.android.asl.sip.isMerged
import com.dortevik.android.asl.sip.isMultiline
import com.dortevik.android.asl.sip.isRinging
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.AbsPhoneNumberFormatter
import com.dortevik.android.asl.utils.ContactUtils
import com.dortevik.android.asl.utils.PhoneNumberFormatter
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.callmanager.CallState
import com.dortevik.callmanager.CallType
import com.dortevik.mobile.R
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.utilities.NotificationUtils
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import org.parceler.Parcels

abstract class AbsCallNotificationReceiver : BroadcastReceiver() {

    companion object {
        private const val LOG_TAG = "CallNotificationReceiver: "

        const val EXTRA_FROM_INCOMING_CALL_NOTIF_FLAG = "extra_from_incoming_call_notif_flag"

        private const val INVALID_ID = -1
    }

    private val serviceManager = ServiceManager.getInstance()

    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager
    private val logger: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager
    private val contactsManager: IContactsManager
        get() = serviceManager.getManager("contacts") as IContactsManager
    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager
    protected val isIsolatedExtensionEnabled: Boolean
        get() = configurationManager.configuration?.isIsolatedExtensionEnabled == true

    private var context: Context? = null
    private var showIncomingCallNotification = false
    private var activeCallId: String? = null
    private var callSessions: MutableMap<String, CallInfoContaiter> = LinkedHashMap()

    private val circleTransform = CircleTransform()
    private inner class TargetAvatar(
        private val callInfo: CallInfoContaiter,
        private val contact: ContactModel,
        private val placeholder: Bitmap
    ) : Target {

        val callId: String
            get() = callInfo.callId

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            ASLog.d(LOG_TAG + "TargetAvatar: onBitmapLoaded for callId = " + callId)
            if (bitmap != null) {
                onBitmapReceived(bitmap)
            } else { // Error loading avatar, use placeholder.
                ASLog.e(LOG_TAG + "TargetAvatar: onBitmapLoaded bitmap is null, use placeholder")
                onBitmapReceived(placeholder)
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            ASLog.d(LOG_TAG + "TargetAvatar: onPrepareLoad callId = " + callId)
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            ASLog.d(LOG_TAG + "TargetAvatar: onBitmapFailed callId = " + callId + ", use placeholder")
            // Error loading avatar, use placeholder.
            onBitmapReceived(placeholder)
        }

        private fun onBitmapReceived(bitmap: Bitmap) {
            ASLog.d(LOG_TAG + "TargetAvatar: onBitmapReceived save bitmap for callId = " + callId)
            avatars[callId] = bitmap
            val callSessions = callSessions
            val incomingCallId = getNewIncomingCall(callSessions)?.callId
            val newCallInfo =
                if (callId == incomingCallId) callInfo else callSessions[callId]
            if (callId != incomingCallId && callId != activeCallId) {
                ASLog.e(
                    LOG_TAG + " TargetAvatar: loaded for callId = " + callId +
                            ", ignore because activeCallId = " +
                            activeCallId + ", incomingCallId = " + incomingCallId
                )
                return
            }
            updateNotificationForCallInfo(
                newCallInfo,
                contact,
                bitmap,
                callSessions.isMultiline(),
                callSessions.isMerged()
            )
        }
    }

    private val targetAvatars: MutableMap<String, TargetAvatar> = LinkedHashMap()
    private val avatars: MutableMap<String, Bitmap> = LinkedHashMap()

    protected open fun getImageResId(number: String?): Int {
        return if (ContactUtils.isAnonymousNumber(number)) R.drawable.ic_contacts_anonymous else R.drawable.ic_account_circle
    }

    protected open fun getIncomingCallStateResId(callInfoContaiter: CallInfoContaiter): Int {
        return R.string.call_screen_inc_title
    }

    override fun onReceive(context: Context, intent: Intent) {
        this.context = context
        when (intent.action) {
            "com.dortevik.office2.CALL_NOTIFICATION_START_INCOMING" -> {
                showIncomingCallNotification = true
                onUpdateNotificationsAction(intent)
            }
            "com.dortevik.office2.CALL_NOTIFICATION_UPDATE" -> onUpdateNotificationsAction(intent)
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_END_ACTIVE_BTN" -> onEndActiveCallAction()
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_ACCEPT_INCOMING_BTN" -> onAcceptIncomingCallAction()
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_DECLINE_INCOMING_BTN" -> onDeclineIncomingCallAction()
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_CLEAR" -> onClearNotificationAction(intent)
        }
    }

    private fun onUpdateNotificationsAction(intent: Intent) {
        ASLog.d(LOG_TAG + "onUpdateNotificationsAction")
        callSessions = getCallSessionsExtra(intent)
        activeCallId = intent.getStringExtra("extra_active_call")
        val contacts = getContactsExtra(intent)
        updateCallNotificationsInternal(callSessions, contacts)
    }

    private fun onAcceptIncomingCallAction() {
        ASLog.d(LOG_TAG + "onAcceptIncomingCallAction")
        context?.let { context ->
            val callInfo = getNewIncomingCall()
            if (callInfo != null) {
                ASLog.d(LOG_TAG + "onAcceptIncomingCallAction: pickUp callId = " + callInfo.callId)
                callManager.pickUp(callInfo.callId)
                val foregroundIntent = Intent(context, NotificationUtils.getCallScreenClass()).apply {
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    putExtra(EXTRA_FROM_INCOMING_CALL_NOTIF_FLAG, true)
                }
                context.startActivity(foregroundIntent)
            } else {
                ASLog.d(LOG_TAG + "onAcceptIncomingCallAction: There is no active call, cannot accept call. Hide incoming call notification.")
                NotificationUtils.hideIncomingCallNotification(context)
            }
        }
    }

    private fun onDeclineIncomingCallAction() {
        ASLog.d(LOG_TAG + "onDeclineIncomingCallAction")
        context?.let { context ->
            val callInfo = getNewIncomingCall()
            if (callInfo != null) {
                ASLog.d(LOG_TAG + "onDeclineIncomingCallAction: endCall callId = " + callInfo.callId)
                callManager.endCall(callInfo.callId)
            } else {
                ASLog.d(LOG_TAG + "onDeclineIncomingCallAction: There is no incoming call, cannot end call. Hide incoming call notification.")
                NotificationUtils.hideIncomingCallNotification(context)
            }
        }
    }

    private fun onEndActiveCallAction() {
        ASLog.d(LOG_TAG + "onEndActiveCallAction")
        val callInfo = activeCallId?.let { callSessions[it] }
        if (callInfo != null) {
            ASLog.d(LOG_TAG + "onEndActiveCallAction: endCall callId = " + callInfo.callId)
            callManager.endCall(callInfo.callId)
        } else {
            ASLog.d(LOG_TAG + "onEndActiveCallAction: There is no active call, cannot end call.")
        }
    }

    private fun onClearNotificationAction(intent: Intent) {
        ASLog.d(LOG_TAG + "onClearNotificationAction")
        context?.let { context ->
            val callId = intent.getStringExtra("extra_call_id")
            if (callId == null) {
                clearAllCallNotifications(context)
            } else {
                val isIncoming = intent.getBooleanExtra("extra_is_incoming", false)
                if (isIncoming) {
                    clearIncomingCallNotification(context, callId)
                } else {
                    clearCallNotificationData(callId)
                }
            }
        }
    }

    private fun clearAllCallNotifications(context: Context) {
        ASLog.d(LOG_TAG + "clearAllCallNotifications")
        NotificationUtils.hideCallNotification(context)
        NotificationUtils.hideIncomingCallNotification(context)
        targetAvatars.clear()
        avatars.clear()
        callSessions.clear()
        activeCallId = null
        showIncomingCallNotification = false
    }

    private fun clearCallNotificationData(callId: String) {
        ASLog.d(LOG_TAG + "clearCallNotificationData: callId = " + callId)
        targetAvatars.remove(callId)
        avatars.remove(callId)
        callSessions.remove(callId)
    }

    private fun clearIncomingCallNotification(context: Context, callId: String) {
        ASLog.d(LOG_TAG + "clearIncomingCallNotification: callId = " + callId)
        targetAvatars.remove(callId)
        NotificationUtils.hideIncomingCallNotification(context)
        showIncomingCallNotification = false
    }

    private fun updateCallNotificationsInternal(
        callSessions: Map<String, CallInfoContaiter>,
        contacts: Map<String, ContactModel>
    ) {
        val isMultiline = callSessions.isMultiline()
        val isMerged = callSessions.isMerged()
        ASLog.d(LOG_TAG + " updateCallNotificationsInternal: isMultiline = " + isMultiline + ", isMerged = " + isMerged)
        val ringingCall = getNewIncomingCall(callSessions)
        if (ringingCall != null) {
            if (showIncomingCallNotification) {
                ASLog.d(LOG_TAG + " updateNotifications: update new incoming call")
                updateNotificationForCallInfo(ringingCall, contacts, isMultiline, isMerged)
            } else {
                ASLog.e(LOG_TAG + " updateNotifications: ringingCall != null, but showIncomingCallNotification = false")
            }
        }
        val activeCallId = activeCallId
        val activeCallInfo = callSessions[activeCallId]
        if (activeCallInfo != null) {
            if (activeCallId == ringingCall?.callId) {
                ASLog.d(LOG_TAG + "updateNotifications: hiding active call since it's ringing call...")
                NotificationUtils.hideCallNotification(context)
            } else {
                ASLog.d(LOG_TAG + "updateNotifications: update active call")
                updateNotificationForCallInfo(
                    activeCallInfo,
                    contacts,
                    isMultiline,
                    isMerged
                )
            }
        }
    }

    private fun updateNotificationForCallInfo(
        callInfo: CallInfoContaiter,
        contacts: Map<String, ContactModel>,
        isMultiline: Boolean,
        isMerged: Boolean
    ) {
        val callId = callInfo.callId
        val contact = contacts[callId]
        updateNotificationForCallInfo(
            callInfo,
            contact,
            getAvatar(callId, contact, isMerged),
            isMultiline,
            isMerged
        )
    }

    private fun updateNotificationForCallInfo(
        callInfoContainer: CallInfoContaiter?,
        contact: ContactModel?,
        avatarBitmap: Bitmap?,
        isMultiline: Boolean,
        isMerged: Boolean
    ) {
        context?.let { context ->
            if (callInfoContainer == null || contact == null) {
                ASLog.e(LOG_TAG + "updateNotificationForCallInfo: callInfoContainer and contact should not be null.")
                return
            }
            val callInfo = callInfoContainer.callInfo
            val callState = callInfo.callState
            val callType = callInfo.callType
            val isIncoming = callType == CallType.INCOMING
            val isNewIncoming = isIncoming && callState == CallState.NEW
            val skipUpdate = isIncoming && (
                    callState == CallState.CONNECTING || callState == CallState.PENDING_CONNECTED
            )
            if (isNewIncoming) {
                logNewIncomingCall(contact)
            }
            if (skipUpdate) {
                ASLog.d(LOG_TAG + "updateNotificationForCallInfo: there's no need to update the existing incoming call notification.")
                return
            }
            ASLog.d(LOG_TAG + "updateNotificationForCallInfo: isNewIncomingCall = " + isNewIncoming + ", isMultiline = " + isMultiline)
            val notificationSoundUri: Uri? =
                if (!contact.getRingtone().isNullOrEmpty())
                    Uri.parse(contact.getRingtone())
                else null
            ASLog.d(LOG_TAG + "updateNotificationForCallInfo: notificationSoundUri = " + notificationSoundUri)
            if (avatarBitmap != null) {
                ASLog.d(LOG_TAG + "updateNotificationForCallInfo: avatarBitmap != null, showCallNotification")
                NotificationUtils.showCallNotification(
                    context,
                    getContactName(contact, false, isIncoming, isMerged),
                    getCallStateString(context, callInfoContainer),
                    avatarBitmap,
                    notificationSoundUri,
                    callInfoContainer.getConnectionTime(),
                    callState == CallState.CONNECTED,
                    isNewIncoming,
                    isMultiline
                )
            } else {
                if (!isNewIncoming) { // Show the active call notification right away with a placeholder.
                    ASLog.d(LOG_TAG + "updateNotificationForCallInfo: avatar is null, use placeholder for active call, showCallNotification")
                    NotificationUtils.showCallNotification(
                        context,
                        getContactName(contact, false, isIncoming, isMerged),
                        getCallStateString(context, callInfoContainer),
                        getPlaceholderContactImage(context, contact),
                        notificationSoundUri,
                        callInfoContainer.getConnectionTime(),
                        callState == CallState.CONNECTED,
                        isNewIncoming,
                        isMultiline
                    )
                }
                ASLog.d(LOG_TAG + "updateNotificationForCallInfo: avatar is null, loading...")
                loadAvatarAndUpdateNotification(context, contact, callInfoContainer)
            }
        }
    }

    private fun loadAvatarAndUpdateNotification(
        context: Context,
        contact: ContactModel,
        callInfoContainer: CallInfoContaiter
    ) {
        val lookupKey = contact.lookupKey
        val contactLookupUri =
            if (lookupKey.isNotEmpty()) Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_LOOKUP_URI,
                lookupKey
            )
            else null
        val callId = callInfoContainer.callId
        val targetAvatar = targetAvatars[callId] ?: TargetAvatar(
            callInfoContainer,
            contact,
            getPlaceholderContactImage(context, contact)
        )
        targetAvatars[callId] = targetAvatar
        Picasso.get()
            .load(contactLookupUri)
            .transform(circleTransform)
            .into(targetAvatar)
    }

    private fun logNewIncomingCall(contact: ContactModel) {
        logger.logCSLEventSystemLocalNotification(
            "Call from " + getContactName(
                contact,
                true,
                true,
                false
            )
        )
    }

    private fun getCallStateString(
        context: Context,
        callInfoContainer: CallInfoContaiter
    ): String {
        val callInfo = callInfoContainer.callInfo
        val callState = callInfo.callState
        var stateResId: Int = INVALID_ID
        when (callState) {
            CallState.NEW, CallState.PENDING_CONNECTED, CallState.CONNECTING -> if (callInfo.callType === CallType.INCOMING) {
                stateResId = getIncomingCallStateResId(callInfoContainer)
            } else {
                stateResId = R.string.call_screen_connecting_title
            }
            CallState.CONNECTED -> stateResId = R.string.call_screen_connected_title
            CallState.FAILED, CallState.DISCONNECTING, CallState.DISCONNECTED -> stateResId =
                R.string.call_screen_end_call_title
            else -> {
            }
        }
        if (stateResId != INVALID_ID) {
            return context.getString(stateResId)
        }
        return ""
    }

    private fun getContactName(
        contact: ContactModel,
        forCsl: Boolean,
        isIncoming: Boolean,
        isMerged: Boolean
    ): String {
        if (isMerged) {
            return getMergedName()
        }
        if (isIsolatedExtensionEnabled) {
            val tmpList = listOf(contact)
            contactsManager.applyIsolatedExtensionConstraints(tmpList)
        }
        var name = contact.getName()
        if (TextUtils.isEmpty(name)) { // No name, fall back to the first number
            val numbers = contact.getNumbers()
            if (!numbers.isEmpty()) {
                val number: String = numbers[0].number
                name = if (ContactUtils.isAnonymousNumber(number)) getAnonymousName(forCsl) else
                    PhoneNumberFormatter.formatNumber(
                        if (isIncoming)
                            PhoneNumberFormatter.getNumberInFormat(
                                number,
                                AbsPhoneNumberFormatter.NumberFormat.COUNTRY_WITH_PLUS
                            )
                        else number
                    )
            }
        } else if (name == "Anonymous") {
            name = getAnonymousName(forCsl)
        }
        return name
    }

    private fun getAvatar(
        callId: String,
        contact: ContactModel?,
        isMerged: Boolean
    ): Bitmap? {
        return context?.let {
            if (isMerged) {
                getMergedCallImage(it)
            } else {
                val noContactLookupUri = contact?.lookupKey.isNullOrEmpty()
                if (noContactLookupUri) getPlaceholderContactImage(it, contact)
                else avatars[callId]
            }
        }
    }

    private fun getMergedName(): String = context?.getString(R.string.three_way_call) ?: ""

    private fun getAnonymousName(forCsl: Boolean): String = context?.let {
        if (forCsl) {
            SystemUtils.getStringUsLocale(it, R.string.contact_anonymous)
        } else {
            it.getString(R.string.contact_anonymous)
        }
    } ?: ""

    private fun getMergedCallImage(context: Context): Bitmap =
        SystemUtils.drawableToBitmap(
            ResourcesCompat.getDrawable(
                context.resources,
                R.drawable.ic_three_way_call_avatar,
                context.theme
            )
        )

    private fun getPlaceholderContactImage(
        context: Context,
        contact: ContactModel?
    ): Bitmap =
        SystemUtils.drawableToBitmap(
            ResourcesCompat.getDrawable(
                context.resources,
                contact?.numbers?.takeIf {
                    it.isNotEmpty()
                }?.let {
                    getImageResId(it[0].number)
                } ?: R.drawable.ic_account_circle,
                context.theme
            )
        )

    private fun getNewIncomingCall(
        callSessions: Map<String, CallInfoContaiter> = this.callSessions
    ): CallInfoContaiter? = callSessions.values.firstOrNull { it.isRinging() }

    private fun getCallSessionsExtra(intent: Intent): MutableMap<String, CallInfoContaiter> {
        val array = intent.getParcelableExtra<Parcelable>("extra_calls_info")
        return (Parcels.unwrap<Map<String, CallInfoContaiter>>(array)?.toMutableMap()
            ?: LinkedHashMap())
    }

    private fun getContactsExtra(intent: Intent): Map<String, ContactModel> {
        val array: Parcelable? = intent.getParcelableExtra<Parcelable>("extra_contacts")
        return Parcels.unwrap(array) ?: emptyMap()
    }
}
