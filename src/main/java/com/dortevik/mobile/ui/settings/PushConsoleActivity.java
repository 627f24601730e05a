/*
 * Debug screen listing recently received push messages and the current FCM registration token. The
 * list is rebuilt from the push manager when the activity starts and again whenever a
 * PushNotifReceivedEvent is delivered on the main thread. Each rebuild also fetches the token
 * asynchronously and writes it to its own view.
 */
package com.dortevik.mobile.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.dortevik.android.asl.events.PushNotifReceivedEvent;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.IPushManager;
import com.dortevik.android.asl.push.models.BasePushMessageModel;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.BaseActivity;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PushConsoleActivity extends BaseActivity {

    private TextView mPushLogView;
    private TextView mPushToken;

    public static void start(Context context) {
        Intent intent = new Intent(context, PushConsoleActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_push_console);

        mPushLogView = findViewById(R.id.push_console_log);
        mPushToken = findViewById(R.id.push_token);

        // Lets the log TextView scroll its own text when the text is taller than the view.
        mPushLogView.setMovementMethod(new ScrollingMovementMethod());
    }

    @Override
    protected void onStart() {
        super.onStart();
        updateLogViewWithPushes();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushNotifReceivedEvent(PushNotifReceivedEvent event) {
        updateLogViewWithPushes();
    }

    /**
     * The token request finishes after this method returns, so the log text is set first and the
     * token view updates later. A failed fetch is logged and leaves the previous token text in
     * place. Each push is printed with toString and followed by a separator line; an empty list
     * shows a placeholder string instead.
     */
    private void updateLogViewWithPushes() {
        IPushManager pushManager = (IPushManager) ServiceManager.getInstance().getManager("push_notification");
        List<BasePushMessageModel> pushes = pushManager.getLastPushes();

        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(task -> {
            if (!task.isSuccessful()) {
                ASLog.e("error occurred during Fetching FCM registration token.", task.getException());
                return;
            }

            String token = task.getResult();
            mPushToken.setText(token);
        });

        StringBuilder log = new StringBuilder("Current push token: \n\n");

        if (!pushes.isEmpty()) {
            for (BasePushMessageModel push : pushes) {
                log.append(push.toString());
                log.append("\n=========================\n");
            }
        } else {
            log.append(getString(R.string.PushNotificationsConsoleEmptyList));
        }

        mPushLogView.setText(log.toString());
    }
}
