/*
 * Process-wide singleton that decides whether an incoming chat notification is shown. Once
 * initialized it listens on the shared event bus, and for each show event it first checks the user
 * session, cancelling all chat notifications when logged out, then skips the channel that is
 * currently open. Setting the active channel also cancels that channel's existing notification,
 * and only the same id can clear it. initialize must come first because the notification calls use
 * the context it stores.
 */
package com.dortevik.mobile.ui.chat;

import android.content.Context;

import com.dortevik.android.asl.events.ChatChannelNotificationInfo;
import com.dortevik.android.asl.events.ChatNotificationShowEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoginManager;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.notifications.NotificationsController;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChatNotificationController {

	private static final String LOG_TAG = "ChatNotificationController: ";
	private static ChatNotificationController instance;

	private Context context;
	private String activeChannel;

	private ChatNotificationController() {
	}

	public static ChatNotificationController getInstance() {
		if (instance == null) {
			instance = new ChatNotificationController();
		}
		return instance;
	}

	public void initialize(Context context) {
		this.context = context;
		EventBus eventBus = ServiceManager.getInstance().getEventBus();
		// The check makes repeated initialize calls harmless, since EventBus throws when a
		// subscriber registers twice.
		if (!eventBus.isRegistered(this)) {
			eventBus.register(this);
		}
	}

	public void clear() {
		EventBus eventBus = ServiceManager.getInstance().getEventBus();
		if (eventBus.isRegistered(this)) {
			eventBus.unregister(this);
		}
	}

	public void setActiveChannel(String chatChannelId) {
		ASLog.d(LOG_TAG + "setActiveChannel: chatChannelId = " + chatChannelId);
		this.activeChannel = chatChannelId;
		// Passing null clears the active channel without cancelling anything.
		if (activeChannel != null) {
			NotificationsController.cancelChatNotification(context, chatChannelId);
		}
	}

	public void clearActiveChannel(String chatChannelId) {
		// Only the currently active channel is cleared, so a late clear from a previous screen
		// cannot wipe a newer one.
		if (activeChannel != null && activeChannel.equals(chatChannelId)) {
			activeChannel = null;
		}
	}

	public void removeNotifications(ArrayList<String> chatChannelIds) {
		for (String id : chatChannelIds) {
			onChatNotificationDeleted(id);
		}
	}

	public void onChatNotificationDeleted(String channelId) {
		ASLog.d("ChatNotifications: onChatNotificationDeleted for " + channelId);
		NotificationsController.cancelChatNotification(context, channelId);
	}

	public void cancelAllNotifications() {
		ASLog.d(LOG_TAG + "cancelAllNotifications");

		NotificationsController.cancelAllChatNotifications(context);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onChatNotificationShowEvent(ChatNotificationShowEvent event) {
		if (!checkIsActiveAndCancelNotificationIfNeeded()) {
			ASLog.d(LOG_TAG + "onChatNotificationShowEvent: There is no need to show chat notification, isUserSessionActive() check returns false");
			return;
		}
		ChatChannelNotificationInfo chatChannelInfo = event.getChatChannelInfo();
		String chatChannelId = chatChannelInfo.getId();
		if (activeChannel != null && activeChannel.equals(chatChannelId)) {
			ASLog.d(LOG_TAG + "onChatNotificationShowEvent: There is no need to show chat notification, it is active channel channelId = " + chatChannelId);
		} else {
			showNotification(chatChannelInfo);
		}
	}

	private void showNotification(ChatChannelNotificationInfo chatChannelInfo) {
		// The channel id's hash code is passed along, giving each channel a stable number.
		NotificationsController.showChatNotification(context, chatChannelInfo, chatChannelInfo.getId().hashCode());
	}

	private boolean checkIsActiveAndCancelNotificationIfNeeded() {
		ILoginManager loginManager = (ILoginManager) ServiceManager.getInstance().getManager("login");
		// Has a side effect: when logged out it also cancels everything, so callers get both the
		// check and the cleanup.
		boolean isUserSessionActive = loginManager.isUserSessionActive();
		if (!isUserSessionActive) {
			ASLog.e(LOG_TAG + "checkIsActiveAndCancelNotificationIfNeeded: We are not logged in. Cancel notifications.");
			cancelAllNotifications();
		}
		return isUserSessionActive;
	}
}
