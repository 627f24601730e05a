package com.dortevik.mobile.ui.call

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Parcelable

import androidx.core.content.res.ResourcesCompat

import com.dortevik.android.asl.init.ApplicationInitializer
import com.dortevik.android.asl.managers.ServiceManager
import com.dortevik.android.asl.managers.interfaces.ICallManager
import com.dortevik.android.asl.managers.interfaces.IConfigurationManager
import com.dortevik.android.asl.managers.interfaces.ILoggerManager
import com.dortevik.android.asl.models.Contact
import com.dortevik.android.asl.sip.isMerged
import com.dortevik.android.asl.sip.isMultiline
import com.dortevik.android.asl.sip.isRinging
import com.dortevik.android.asl.sip.models.CallInfoContaiter
import com.dortevik.android.asl.utils.ASLog
import com.dortevik.android.asl.utils.SystemUtils
import com.dortevik.callmanager.CallState
import com.dortevik.callmanager.CallType
import com.dortevik.mobile.AppConfigStore
import com.dortevik.mobile.R
import com.dortevik.mobile.notifications.NotificationsController
import com.dortevik.mobile.notifications.callnotifications.CallNotifications
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.dortevik.mobile.utilities.ringtoneSoundUri
import com.dortevik.mobile.v2.call.explanation.CallExplanation
import com.dortevik.mobile.v2.call.explanation.getExplanationText
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import java.util.regex.Pattern

import org.parceler.Parcels

class CallNotificationReceiver : BroadcastReceiver() {

    companion object {
        private const val LOG_TAG = "CallNotificationReceiver:"
        const val EXTRA_FROM_INCOMING_CALL_NOTIF_FLAG = "extra_from_incoming_call_notif_flag"
    }

    private val serviceManager = ServiceManager.getInstance()

    private var context: Context? = null
    private var callSessions = mutableMapOf<String, CallInfoContaiter>()
    private var activeCallId: String? = null
    private var incomingCallNotificationId: String? = null
    private val circleTransform = CircleTransform()
    private val targetAvatars = mutableMapOf<String, TargetAvatar>()
    private val avatars = mutableMapOf<String, Bitmap>()

    private val callManager: ICallManager
        get() = serviceManager.getManager("call") as ICallManager

    private val loggerManager: ILoggerManager
        get() = serviceManager.getManager("logger") as ILoggerManager

    private val configurationManager: IConfigurationManager
        get() = serviceManager.getManager("configuration") as IConfigurationManager

    private val isIsolatedExtensionEnabled: Boolean
        get() = configurationManager.configuration?.isIsolatedExtensionEnabled == true

    override fun onReceive(context: Context, intent: Intent) {
        if (!ApplicationInitializer.isAppInitializedBlocking()) {
            ASLog.d("$LOG_TAG onReceive: Ignore because app is not initialized")
            return
        }
        this.context = context

        when (intent.action) {
            "com.dortevik.office2.CALL_NOTIFICATION_UPDATE" -> onUpdateNotificationsAction(intent)
            "com.dortevik.office2.CALL_NOTIFICATION_START_INCOMING" -> onStartIncomingNotificationAction(intent)
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_ACCEPT_INCOMING_BTN" -> onAcceptIncomingCallAction()
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_DECLINE_INCOMING_BTN" -> onDeclineIncomingCallAction()
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_END_ACTIVE_BTN" -> onEndActiveCallAction()
            "com.dortevik.office2.ACTION_CALL_NOTIFICATION_CLEAR" -> onClearNotificationAction(intent)
        }
    }

    private fun onUpdateNotificationsAction(intent: Intent) {
        ASLog.d("$LOG_TAG onUpdateNotificationsAction")
        callSessions = getCallSessionsExtra(intent)
        activeCallId = intent.getStringExtra("extra_active_call")
        val contacts = getContactsExtra(intent)
        val inceptionExt = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("extra_inception_ext", Contact.Extension::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("extra_inception_ext") as? Contact.Extension
        }

        val newIncomingCall = getNewIncomingCall(callSessions)
        updateCallNotificationsInternal(callSessions, newIncomingCall, contacts, inceptionExt)
    }

    private fun onStartIncomingNotificationAction(intent: Intent) {
        ASLog.d("$LOG_TAG onStartIncomingNotificationAction")
        callSessions = getCallSessionsExtra(intent)
        activeCallId = intent.getStringExtra("extra_active_call")
        val contacts = getContactsExtra(intent)
        val inceptionExt = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("extra_inception_ext", Contact.Extension::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("extra_inception_ext") as? Contact.Extension
        }
        val newIncomingCall = getNewIncomingCall(callSessions)
        incomingCallNotificationId = newIncomingCall?.callId
        updateCallNotificationsInternal(callSessions, newIncomingCall, contacts, inceptionExt)
    }

    private fun onAcceptIncomingCallAction() {
        ASLog.d("$LOG_TAG onAcceptIncomingCallAction")
        val context = this.context ?: return
        val newIncomingCall = getNewIncomingCall()
        if (newIncomingCall != null) {
            ASLog.d("$LOG_TAG onAcceptIncomingCallAction: pickUp callId = ${newIncomingCall.callId}")
            callManager.pickUp(newIncomingCall.callId)
            val intent = Intent(context,  CallNotifications.getCallScreenClass())
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra(EXTRA_FROM_INCOMING_CALL_NOTIF_FLAG, true)
            context.startActivity(intent)
        } else {
            ASLog.d("$LOG_TAG onAcceptIncomingCallAction: There is no active call, cannot accept call. Hide incoming call notification.")
            NotificationsController.hideIncomingCallNotification(context)
        }
    }

    private fun onDeclineIncomingCallAction() {
        ASLog.d("$LOG_TAG onDeclineIncomingCallAction")
        val context = this.context ?: return
        val newIncomingCall = getNewIncomingCall()
        if (newIncomingCall != null) {
            ASLog.d("$LOG_TAG onDeclineIncomingCallAction: endCall callId = ${newIncomingCall.callId}")
            callManager.endCall(newIncomingCall.callId)
        } else {
            ASLog.d("$LOG_TAG onDeclineIncomingCallAction: There is no incoming call, cannot end call. Hide incoming call notification.")
            NotificationsController.hideIncomingCallNotification(context)
        }
    }

    private fun isCallMergedWithCallId(callId: String?, callInfoContainer: CallInfoContaiter): Boolean =
        !callId.isNullOrEmpty() && callId == callInfoContainer.conferenceId


    private fun onEndActiveCallAction() {
        ASLog.d("$LOG_TAG onEndActiveCallAction")

        val activeCall = activeCallId?.let { callId -> callSessions[callId] }
        if (activeCall != null) {
            ASLog.d("$LOG_TAG onEndActiveCallAction: endCall callId = ${activeCall.callId}")
            if (callSessions
                    // count calls except the active one and calls merged with it
                    .count { callInfoContainer  -> callInfoContainer.key != activeCallId && !isCallMergedWithCallId(activeCallId, callInfoContainer.value) } == 0
            ) {
                ASLog.d("$LOG_TAG onEndActiveCallAction: No other calls present, hiding notification")
                context?.let { context ->
                    NotificationsController.hideCallNotification(context)
                }
            }

            callManager.endCall(activeCall.callId)
        } else {
            ASLog.d("$LOG_TAG onEndActiveCallAction: There is no active call, cannot end call, hiding notification if still present")
            context?.let { context ->
                NotificationsController.hideCallNotification(context)
            }
        }
    }

    private fun onClearNotificationAction(intent: Intent) {
        ASLog.d("$LOG_TAG onClearNotificationAction")
        val context = this.context ?: return
        val callId = intent.getStringExtra("extra_call_id")

        if (callId == null) {
            clearAllCallNotifications(context)
        } else if (intent.getBooleanExtra("extra_is_incoming", false)) {
            clearIncomingCallNotification(context, callId)
        } else {
            clearCallNotificationData(callId)
        }
    }

    private fun clearAllCallNotifications(context: Context) {
        ASLog.d("$LOG_TAG clearAllCallNotifications")
        NotificationsController.hideCallNotification(context)
        NotificationsController.hideIncomingCallNotification(context)

        targetAvatars.clear()
        avatars.clear()
        callSessions.clear()
        activeCallId = null
        incomingCallNotificationId = null
    }

    private fun clearCallNotificationData(callId: String) {
        ASLog.d("$LOG_TAG clearCallNotificationData: callId = $callId")
        targetAvatars.remove(callId)
        avatars.remove(callId)
        callSessions.remove(callId)
    }

    private fun clearIncomingCallNotification(context: Context, callId: String) {
        ASLog.d("$LOG_TAG clearIncomingCallNotification: for callId = $callId, check actual incomingCallNotificationId")
        if (callId == incomingCallNotificationId) {
            ASLog.d("$LOG_TAG clearIncomingCallNotification: incomingCallNotificationId = $incomingCallNotificationId, hiding incoming call notification...")
            targetAvatars.remove(callId)
            NotificationsController.hideIncomingCallNotification(context)
            incomingCallNotificationId = null
        } else {
            ASLog.d("$LOG_TAG clearIncomingCallNotification: incomingCallNotificationId = $incomingCallNotificationId " +
                    "is different from passed callId = $callId, ignore command to hide incoming call notification")
        }
    }

    private fun updateCallNotificationsInternal(
        activeSessions: Map<String, CallInfoContaiter>,
        newIncomingCall: CallInfoContaiter?,
        contacts: Map<String, Contact>,
        inceptionExt: Contact.Extension? = null,
    ) {
        val isMultiline = activeSessions.isMultiline()
        val isMerged = activeSessions.isMerged()
        ASLog.d("$LOG_TAG updateCallNotificationsInternal: isMultiline = $isMultiline, isMerged = $isMerged")

        newIncomingCall?.let {
            if (incomingCallNotificationId == newIncomingCall.callId) {
                ASLog.d("$LOG_TAG updateNotifications: update new incoming call, callId = $incomingCallNotificationId")
                updateNotificationForCallInfo(newIncomingCall, contacts, isMultiline, isMerged, inceptionExt)
            } else {
                ASLog.e("$LOG_TAG updateNotifications: newIncomingCall != null, but showIncomingCallNotification is null or different call id")
            }
        }

        val activeCall = activeCallId?.let { callId -> activeSessions[callId] }
        if (activeCall != null) {
            if (activeCallId == incomingCallNotificationId) {
                ASLog.d("$LOG_TAG updateNotifications: hiding active call since it's ringing call...")
                context?.let { context ->
                    NotificationsController.hideCallNotification(context)
                }
            } else {
                ASLog.d("$LOG_TAG updateNotifications: update active call")
                updateNotificationForCallInfo(activeCall, contacts, isMultiline, isMerged)
            }
        }
    }

    private fun updateNotificationForCallInfo(
        callInfo: CallInfoContaiter,
        contacts: Map<String, Contact>,
        isMultiline: Boolean,
        isMerged: Boolean,
        inceptionExt: Contact.Extension? = null
    ) {
        updateNotificationForCallInfo(
            callInfoContainer = callInfo,
            contact = contacts[callInfo.callId],
            avatarBitmap = getAvatar(callInfo.callId, contacts[callInfo.callId], isMerged),
            isMultiline = isMultiline,
            isMerged = isMerged,
            inceptionExt = inceptionExt
        )
    }

    private fun updateNotificationForCallInfo(
        callInfoContainer: CallInfoContaiter?,
        contact: Contact?,
        avatarBitmap: Bitmap?,
        isMultiline: Boolean,
        isMerged: Boolean,
        inceptionExt: Contact.Extension?
    ) {
        val context = this.context ?: return
        if (callInfoContainer == null || contact == null) {
            ASLog.e("$LOG_TAG updateNotificationForCallInfo: callInfoContainer and contact should not be null.")
            return
        }
        val callInfo = callInfoContainer.callInfo
        val callState = callInfo.callState
        val isNewIncomingCall = callInfo.callType == CallType.INCOMING && callState == CallState.NEW
        val skipUpdateOfIncomingCall = callInfo.callType == CallType.INCOMING && callState == CallState.RINGING

        if (isNewIncomingCall) {
            logNewIncomingCall(contact)
        }

        if (skipUpdateOfIncomingCall){
            ASLog.d("$LOG_TAG updateNotificationForCallInfo: there's no need to update the existing incoming call notification.")
        }else{
            ASLog.d("$LOG_TAG updateNotificationForCallInfo: isNewIncomingCall = $isNewIncomingCall, isMultiline = $isMultiline")
            val notificationSoundUri = contact?.ringtoneSoundUri() ?: callInfoContainer.distinctiveRingtoneUrl?.let { distinctiveRingtoneUrl ->
                getDistinctiveCallUri(distinctiveRingtoneUrl)?.also { uri ->
                    ASLog.d("$LOG_TAG updateNotificationForCallInfo: notificationSoundUri = $uri")
                }
            }
            if (avatarBitmap != null) {
                ASLog.d("$LOG_TAG updateNotificationForCallInfo: avatarBitmap != null, showCallNotification")
                NotificationsController.showCallNotification(
                    context = context,
                    callId = callInfo.callID,
                    contactName = getContactName(contact, false, isMerged),
                    callStatus = getCallStateString(context, callInfoContainer, inceptionExt),
                    avatarBitmap = avatarBitmap,
                    notificationSound = notificationSoundUri,
                    connectionTime = callInfoContainer.connectionTime,
                    isTimerStarted = callState == CallState.CONNECTED,
                    isIncoming = isNewIncomingCall,
                    isMultiline = isMultiline,
                    inceptionExt = inceptionExt
                )
            } else {
                if (!isNewIncomingCall) {
                    ASLog.d("$LOG_TAG updateNotificationForCallInfo: avatar is null, use placeholder for active call, showCallNotification")
                    NotificationsController.showCallNotification(
                        context = context,
                        callId = callInfo.callID,
                        contactName = getContactName(contact, false, isMerged),
                        callStatus = getCallStateString(context, callInfoContainer),
                        avatarBitmap = getPlaceholderContactImage(context, contact),
                        notificationSound = notificationSoundUri,
                        connectionTime = callInfoContainer.connectionTime,
                        isTimerStarted = callState == CallState.CONNECTED,
                        isIncoming = isNewIncomingCall,
                        isMultiline = isMultiline
                    )
                }
                ASLog.d("$LOG_TAG updateNotificationForCallInfo: avatar is null, loading...")
                loadAvatarAndUpdateNotification(context, contact, inceptionExt, callInfoContainer)
            }
        }
    }

    private fun getDistinctiveCallUri(distinctiveSound: String): Uri?{
        val matcher = Pattern
            .compile(":.*(\\/ooma_ring[0-9]*\\.(wav|mp3|oga|wma|m4a|aac)+[\\]>)}]?;.*info=)(OomaRing\\d*)", Pattern.CASE_INSENSITIVE)
            .matcher(distinctiveSound)
        var distinctiveRingtone : AppConfigStore.DistinctiveRingtone? = null
        if(matcher.find()){
            distinctiveRingtone = AppConfigStore.incomingDistinctiveCallsChannelIds[matcher.group(3)?.lowercase()]
        }
        return distinctiveRingtone?.ringtoneUrl
    }

    private fun getIncomingCallStateText(context: Context, inceptionExt: Contact.Extension? = null): String {
        return if (!isIsolatedExtensionEnabled && inceptionExt != null) {
            CallExplanation.IncomingCallExplanation(inceptionExt).getExplanationText(context)
        } else {
            context.getString(R.string.PhoneCallIncomingRinging)
        }
    }

    private fun loadAvatarAndUpdateNotification(
        context: Context,
        contact: Contact,
        inceptionExt: Contact.Extension?,
        callInfoContainer: CallInfoContaiter
    ) {
        val uri = contact.getAvatarUri()
        val callId = callInfoContainer.callId
        val targetAvatar = targetAvatars[callId] ?: TargetAvatar(
            callInfo = callInfoContainer,
            contact = contact,
            inceptionExt = inceptionExt,
            placeholder = getPlaceholderContactImage(context, contact)
        )
        targetAvatars[callId] = targetAvatar
        Picasso.get().load(uri).transform(circleTransform).into(targetAvatar)
    }

    private fun logNewIncomingCall(contact: Contact) {
        val contactName = getContactName(contact, true, false)
        loggerManager.logCSLEventSystemLocalNotification("Call from $contactName")
    }

    private fun getCallStateString(context: Context, callInfoContainer: CallInfoContaiter, inceptionExt: Contact.Extension? = null): String {
        val callInfo    = callInfoContainer.callInfo
        val callState   = callInfo.callState
        return when (callState) {
            CallState.NEW, CallState.RINGING, CallState.PENDING_CONNECTED, CallState.CONNECTING -> {
                if (callInfo.callType == CallType.INCOMING) {
                    getIncomingCallStateText(context, inceptionExt)
                } else {
                    context.getString(R.string.Connecting)
                }
            }
            CallState.CONNECTED -> context.getString(R.string.Connected)
            CallState.FAILED, CallState.DISCONNECTING, CallState.DISCONNECTED -> context.getString(R.string.CallEnded)
            else -> ""
        }
    }

    private fun getContactName(contact: Contact?, forCsl: Boolean, isMerged: Boolean): String {
        return if (isMerged) {
            getMergedName()
        } else {
            when (contact) {
                is Contact.Anonymous -> getAnonymousName(forCsl)
                else -> {
                    context?.let { context -> contact?.getContactName(context) } ?: ""
                }
            }
        }
    }
    
    private fun getMergedName(): String = context?.getString(R.string.ThreeWayCall) ?: ""

    private fun getAnonymousName(forCsl: Boolean): String = context?.let {
        if (forCsl) {
            SystemUtils.getStringUsLocale(it, R.string.Anonymous)
        } else {
            it.getString(R.string.Anonymous)
        }
     } ?: ""

    private fun getAvatar(callId: String, contact: Contact?, isMerged: Boolean): Bitmap? {
        return context?.let { context -> return if (isMerged) {
            getMergedCallImage(context)
        } else {
            val avatarUri = contact?.let { it.getAvatarUri() }
             if (avatarUri == null) {
                SystemUtils.drawableToBitmap(ResourcesCompat.getDrawable(context.resources, contact.getContactIconId(), context.theme))
            } else {
                avatars[callId]
            }
        }}
    }

    private fun getMergedCallImage(context: Context): Bitmap =
        SystemUtils.drawableToBitmap(ResourcesCompat.getDrawable(context.resources, R.drawable.ic_three_way_call_avatar, context.theme))

    private fun getNewIncomingCall(activeCallSessions: Map<String, CallInfoContaiter> = callSessions): CallInfoContaiter? =
        activeCallSessions.values.firstOrNull { callInfoContaiter -> callInfoContaiter.isRinging() }

    private fun getPlaceholderContactImage(context: Context, contact: Contact?): Bitmap =
        SystemUtils.drawableToBitmap(ResourcesCompat.getDrawable(context.resources, contact.getContactIconId(), context.theme))

    private fun getCallSessionsExtra(intent: Intent): MutableMap<String, CallInfoContaiter> {
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("extra_calls_info", Parcelable::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("extra_calls_info")
        }
        return Parcels.unwrap<Map<String, CallInfoContaiter>>(parcelable)?.toMutableMap() ?: mutableMapOf()
    }

    private fun getContactsExtra(intent: Intent): Map<String, Contact> {
        val parcelable = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra("extra_contacts", Parcelable::class.java)
        } else {
            intent.getParcelableExtra<Parcelable>("extra_contacts")
        }
        return Parcels.unwrap<Map<String, Contact>>(parcelable) ?: mapOf()
    }

    private inner class TargetAvatar(
        private val callInfo: CallInfoContaiter,
        private val contact: Contact,
        private val inceptionExt: Contact.Extension?,
        private val placeholder: Bitmap
    ): Target {

        private val callId get() = callInfo.callId

        override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
            ASLog.d("$LOG_TAG TargetAvatar: onBitmapLoaded for callId = $callId")
            if (bitmap != null) {
                onBitmapReceived(bitmap)
            } else {
                ASLog.e("$LOG_TAG TargetAvatar: onBitmapLoaded bitmap is null, use placeholder")
                onBitmapReceived(placeholder)
            }
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            ASLog.d("$LOG_TAG TargetAvatar: onPrepareLoad callId = $callId")
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            ASLog.d("$LOG_TAG TargetAvatar: onBitmapFailed callId = $callId, use placeholder")
            onBitmapReceived(placeholder)
        }

        private fun onBitmapReceived(bitmap: Bitmap) {
            ASLog.d("$LOG_TAG TargetAvatar: onBitmapReceived save bitmap for callId = $callId")
            avatars[callId] = bitmap

            val callInfoContainer = callSessions
            val isIncomingCall = callId == incomingCallNotificationId
            val callSession = if (isIncomingCall) callInfo else callInfoContainer[callId]
            if (!isIncomingCall && callId != activeCallId) {
                ASLog.e("$LOG_TAG TargetAvatar: loaded for callId = $callId, ignore because activeCallId = $activeCallId, incomingCallId = $incomingCallNotificationId")
                return
            }

            updateNotificationForCallInfo(
                callInfoContainer = callSession,
                contact = contact,
                avatarBitmap = bitmap,
                isMultiline = callInfoContainer.isMultiline(),
                isMerged = callInfoContainer.isMerged(),
                inceptionExt = inceptionExt,
            )
        }

    }
}
