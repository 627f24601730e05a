/*
 * Hosts a single chat thread. Static helpers pack the channel id and the optional display name,
 * direct flag and notification type into extras, and onCreate hands them to the thread fragment
 * declared in the layout. Extras are applied only when there is no saved state. The activity
 * answers the fragment's callbacks by setting the action bar title, refreshing the thread after a
 * message is sent, and finishing when the chat is unavailable.
 */
package com.dortevik.mobile.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleKt;

import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.player.PlayerController;

import java.util.ArrayList;

public class ChatThreadActivity extends BaseActivity implements ThreadMessagesFragment.OnThreadActionListener,
		ThreadMessagesFragment.TitleBridge, ChatDomainErrorHandler {

	public static final String EXTRA_CHANNEL_ID = "channel_id";
	public static final String EXTRA_NOTIFICATION_TYPE = "notification_type";
	public static final String EXTRA_CHANNEL_DISPLAY_NAME = "channel_display_name";
	public static final String EXTRA_IS_DIRECT_CHANNEL = "channel_is_direct";

	private ThreadMessagesFragment mMessagesListFragment;

	public static Intent newIntent(Context context, String channelId,
								   String channelDisplayName) {
		// The short form leaves the direct flag and notification type unset.
		return newIntent(context, channelId, channelDisplayName, null, null);
	}

	public static Intent newIntent(Context context, String channelId,
								   String channelDisplayName, Boolean isDirectChannel, String notificationType) {
		Intent intent = new Intent(context, ChatThreadActivity.class);
		intent.putExtras(createChatThreadBundle(channelId, channelDisplayName, isDirectChannel, notificationType));
		return intent;
	}

	public static Bundle createChatThreadBundle(String channelId,
									   String channelDisplayName, Boolean isDirectChannel, String notificationType) {
		Bundle bundle = new Bundle();
		bundle.putString(EXTRA_CHANNEL_ID, channelId);
		// Null optional values are left out of the bundle, so readers see their defaults; for
		// example, isDirect then reads as false.
		if (channelDisplayName != null) {
			bundle.putString(EXTRA_CHANNEL_DISPLAY_NAME, channelDisplayName);
		}
		if (isDirectChannel != null) {
			bundle.putBoolean(EXTRA_IS_DIRECT_CHANNEL, isDirectChannel);
		}
		if (notificationType != null) {
			bundle.putString(EXTRA_NOTIFICATION_TYPE, notificationType);
		}
		return bundle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_channel);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
		}

		FragmentManager manager = getSupportFragmentManager();
		// The fragment comes from the layout, so it exists after setContentView;
		// setupDataFromIntent relies on this.
		mMessagesListFragment = (ThreadMessagesFragment)
				manager.findFragmentById(R.id.thread_fragment_container);
		if (savedInstanceState == null) {
			setupDataFromIntent(getIntent());
		}
		// Binds the mini player to this activity's lifecycle coroutine scope, which is cancelled
		// when the activity is destroyed.
		PlayerController.INSTANCE.subscribeToMiniPlayer(LifecycleKt.getCoroutineScope(getLifecycle()), findViewById(R.id.slidingPanel));
	}

	private void setupDataFromIntent(Intent intent) {
		String channelId = intent.getStringExtra(EXTRA_CHANNEL_ID);

		// An empty or missing channel id closes the screen at once.
		if (TextUtils.isEmpty(channelId)) {
			ASLog.w("ChatThreadActivity: error: channel id is empty");
			finish();
			return;
		}
		ASLog.d("ThreadActivity: Channel ID is " + channelId);

		String notificationType = intent.getStringExtra(EXTRA_NOTIFICATION_TYPE);
		String displayName = intent.getStringExtra(EXTRA_CHANNEL_DISPLAY_NAME);
		boolean isDirect = intent.getBooleanExtra(EXTRA_IS_DIRECT_CHANNEL, false);
		// Media URIs shared in under the content_uri key; may be null.
		ArrayList<Uri> sharedMedia = intent.getParcelableArrayListExtra("content_uri");

		// The presence of a notification type is what marks the thread as opened from a
		// notification.
		mMessagesListFragment.setArguments(notificationType,
				!TextUtils.isEmpty(notificationType),
				channelId,
				displayName,
				isDirect,
				sharedMedia);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void setupTitle(String title, String subtitle) {
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setTitle(title);
			actionBar.setSubtitle(subtitle);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// After handling up, the item still goes to the base class, whose result is returned.
			onBackPressed();

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onMessageSent() {
		mMessagesListFragment.updateData();
	}

	@Override
	public void onChatUnavaliableError() {
		finish();
	}
}
