/*
 * Turns system phone broadcasts into app events. While cellular mode is on, an outgoing-call
 * intent records the dialled number. Phone-state changes post GsmCallEvents on the EventBus and
 * tell the logger manager that the system is active or inactive. Call state lives in static
 * fields, so every receiver instance shares it and it lasts between broadcasts. Subclasses supply
 * isCellularMode and endGsmCall.
 */
package com.dortevik.android.asl.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;

import com.dortevik.android.asl.events.GsmCallEvent;
import com.dortevik.android.asl.init.ApplicationInitializer;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.ILoggerManager;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

abstract class AbsGSMCallStateReceiver extends BroadcastReceiver {

  /**
   * The list is created on the first outgoing call and each later number is appended; duplicates
   * are kept, and subclasses can read it.
   */
  protected static ArrayList<String> mOutgoingNumbers;

  /**
   * Set by a ringing or off-hook state and cleared on idle, so an idle broadcast posts ENDED only
   * after a call was seen.
   */
  private static boolean mIsGsmCallActive = false;

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!ApplicationInitializer.INSTANCE.isAppInitializedBlocking()) {
      ASLog.d("GSMCallStateReceiver: onReceive: Ignore because app is not initialized");
      return;
    }

    final String action = intent.getAction();
    ASLog.d("GSMCallStateReceiver::onReceive(), action is " + action);

    final boolean cellularMode = isCellularMode();
    if (cellularMode && Intent.ACTION_NEW_OUTGOING_CALL.equals(action)) {
      // The result data holds the number as passed along the ordered broadcast chain, and the
      // intent extra is used only when it is null.
      String inputNumber = getResultData();
      if (inputNumber == null) {
        inputNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
      }
      ASLog.d("GSMCallStateReceiver, outgoing number is " + inputNumber);

      if (mOutgoingNumbers == null) {
        mOutgoingNumbers = new ArrayList<>();
      }
      mOutgoingNumbers.add(inputNumber);
    } else if (TelephonyManager.ACTION_PHONE_STATE_CHANGED.equals(action)) {
      final String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
      final String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);

      ASLog.d("GSMCallStateReceiver, state is " + state + " number is " + number);

      ServiceManager manager = ServiceManager.getInstance();

      ILoggerManager loggerManager = (ILoggerManager) manager.getManager("logger");
      EventBus eventBus = manager.getEventBus();

      // An idle state with no earlier ringing or off-hook does nothing. After one, endGsmCall runs
      // only in cellular mode, but the ENDED event and the logger call happen either way.
      if (TelephonyManager.EXTRA_STATE_IDLE.equals(state)) {
        if (mIsGsmCallActive) {
          // call ended
          ASLog.d("GSMCallStateReceiver: call ended");
          mIsGsmCallActive = false;

          if (cellularMode) {
            endGsmCall(number);
          }

          eventBus.post(new GsmCallEvent(GsmCallEvent.GsmCallState.ENDED));
          loggerManager.logCSLEventSystemActive();
        }
      } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
        // call connected (accepted or initiated)
        ASLog.d("GSMCallStateReceiver: call connected (accepted or initiated)");
        mIsGsmCallActive = true;
        eventBus.post(new GsmCallEvent(GsmCallEvent.GsmCallState.ACCEPTED));
        loggerManager.logCSLEventSystemInactive();
      } else if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
        // call arrived
        ASLog.d("GSMCallStateReceiver: call ringing");
        mIsGsmCallActive = true;
        eventBus.post(new GsmCallEvent(GsmCallEvent.GsmCallState.ARRIVED));
        loggerManager.logCSLEventSystemInactive();
      }
    }
  }

  abstract void endGsmCall(@NonNull String number);

  /**
   * @return whether Cellular mode is on or not
   */
  protected abstract boolean isCellularMode();
}
