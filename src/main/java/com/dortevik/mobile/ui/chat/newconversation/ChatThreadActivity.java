/*
 * Builds the launch intent for a single chat channel and, on first creation, turns that intent
 * into the messages fragment placed in the thread container. The static factories write the
 * channel id, optional display name, direct flag, notification type and shared content URIs as
 * extras; onCreate reads them back through setupDataFromIntent, which also shuts the screen if the
 * id is empty. A mini player is wired to the sliding panel for the activity's lifecycle.
 */
package com.dortevik.mobile.ui.chat.newconversation;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LifecycleKt;

import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;
import com.dortevik.mobile.ui.conversation.messages.common.view.MessagesFragment;
import com.dortevik.mobile.ui.player.PlayerController;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Activity that hosts a chat thread
 */
public class ChatThreadActivity extends BaseActivity implements ChatDomainErrorHandler {

    public static final String EXTRA_CHANNEL_ID = "channel_id";
    public static final String EXTRA_CHANNEL_DISPLAY_NAME = "channel_display_name";
    public static final String EXTRA_IS_DIRECT_CHANNEL = "channel_is_direct";
    public static final String EXTRA_NOTIFICATION_TYPE = "notification_type";

    private MessagesFragment mMessagesListFragment;

    /**
     * Shortest form: every optional extra is passed as null, so only the channel id (and display
     * name, if non-null) reach the bundle.
     */
    public static Intent newIntent(Context context, String channelId, String channelDisplayName) {
        return newIntent(context, channelId, channelDisplayName, null, null, null);
    }

    public static Intent newIntent(Context context, String channelId, String channelDisplayName, Boolean isDirect) {
        return newIntent(context, channelId, channelDisplayName, isDirect, null, null);
    }

    /**
     * The URI list is stored under its own "content_uri" key, outside the shared bundle; a null or
     * empty list leaves the key absent, so the reader later gets null rather than an empty list.
     */
    public static Intent newIntent(Context context, String channelId, String channelDisplayName,
                                   Boolean isDirect, String notificationType, ArrayList<Uri> uris) {
        Intent intent = new Intent(context, ChatThreadActivity.class);
        intent.putExtras(createChatThreadBundle(channelId, channelDisplayName, isDirect, notificationType));
        if (uris != null) {
            if (!uris.isEmpty()) {
                intent.putExtra("content_uri", uris);
            }
        }
        return intent;
    }

    /**
     * The channel id is always written, even when null; each other value is added only when
     * non-null, so a reader can tell "not given" from false or empty.
     */
    public static Bundle createChatThreadBundle(String channelId, String channelDisplayName,
                                                Boolean isDirect, String notificationType) {
        Bundle arguments = new Bundle();
        arguments.putString(ChatThreadActivity.EXTRA_CHANNEL_ID, channelId);
        if (channelDisplayName != null) {
            arguments.putString(ChatThreadActivity.EXTRA_CHANNEL_DISPLAY_NAME, channelDisplayName);
        }
        if (isDirect != null) {
            arguments.putBoolean(ChatThreadActivity.EXTRA_IS_DIRECT_CHANNEL, isDirect);
        }
        if (notificationType != null) {
            arguments.putString(ChatThreadActivity.EXTRA_NOTIFICATION_TYPE, notificationType);
        }
        return arguments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_channel);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        // After a configuration change the fragment manager has already restored the fragment, so
        // this lookup finds it and the intent is not read again; on first creation it is null
        // until setupDataFromIntent replaces it.
        mMessagesListFragment = (MessagesFragment) getSupportFragmentManager().findFragmentById(R.id.thread_fragment_container);
        if (savedInstanceState == null) {
            setupDataFromIntent(getIntent());
        }

        // The lifecycle coroutine scope is cancelled when the activity is destroyed, which bounds
        // the mini player subscription to this screen.
        PlayerController.INSTANCE.subscribeToMiniPlayer(LifecycleKt.getCoroutineScope(getLifecycle()), findViewById(R.id.slidingPanel));

    }

    private void setupDataFromIntent(Intent intent) {
        String channelId = intent.getStringExtra(ChatThreadActivity.EXTRA_CHANNEL_ID);
        String channelDisplayName = intent.getStringExtra(ChatThreadActivity.EXTRA_CHANNEL_DISPLAY_NAME);

        // Covers both a missing extra and an empty string; either one closes the activity before
        // any fragment is added.
        if (TextUtils.isEmpty(channelId)) {
            ASLog.w("ChatThreadActivity: error: channel id is empty");
            finish();
            return;
        }

        ASLog.d("ThreadActivity: Channel ID is " + channelId);
        final ArrayList<Uri> contentUris = intent.getParcelableArrayListExtra("content_uri");
        // The non-empty channel id proves the intent has extras, so requireNonNull does not throw
        // here; the whole extras bundle goes to the fragment alongside the separately extracted
        // values.
        mMessagesListFragment = MessagesFragment.Companion.newInstance(Objects.requireNonNull(intent.getExtras()), channelId, channelDisplayName, contentUris);
        getSupportFragmentManager().beginTransaction().replace(R.id.thread_fragment_container, mMessagesListFragment).commit();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow behaves like the system back action, then the item is still passed
        // on to the superclass.
        if (item.getItemId() == android.R.id.home) {
            getOnBackPressedDispatcher().onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Any chat-unavailable report from the domain layer simply closes this screen.
     */
    @Override
    public void onChatUnavaliableError() {
        finish();
    }
}
