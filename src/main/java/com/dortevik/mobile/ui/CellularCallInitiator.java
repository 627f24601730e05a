/*
 * Runs a cellular call through a bridge number and tells a UI listener when the call is ready,
 * about to start or has failed. placeCall dials the bridge number through TelecomManager, and
 * event bus handlers then track the call's progress. The call is ready only when two flags are
 * both set: one by a successful invoke request and one when the bridge number contact has been
 * inserted or skipped. These flags, the cancel flag and the registered phone state listener are
 * shared across handlers that run on both the posting thread and the main thread.
 * setInitiatorListener and prepare must be called before placeCall, because the listener and
 * context are used without null checks.
 */
package com.dortevik.mobile.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telecom.TelecomManager;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.dortevik.android.asl.appconfig.domain.AppConfigFeaturesExtKt;
import com.dortevik.android.asl.appconfig.domain.models.AppConfigApplicationFeature;
import com.dortevik.android.asl.events.BridgeNumberInsertedEvent;
import com.dortevik.android.asl.events.BridgeNumberRestoredEvent;
import com.dortevik.android.asl.events.CellularCallEvent;
import com.dortevik.android.asl.events.CellularCallInvokedEvent;
import com.dortevik.android.asl.executor.JobResult;
import com.dortevik.android.asl.managers.ServiceManager;
import com.dortevik.android.asl.managers.interfaces.CellularContactsManager;
import com.dortevik.android.asl.managers.interfaces.IAccountPreferencesManager;
import com.dortevik.android.asl.managers.interfaces.ICallManager;
import com.dortevik.android.asl.managers.interfaces.IPreferenceManager;
import com.dortevik.android.asl.models.CellularConfig;
import com.dortevik.android.asl.review.IReviewManager;
import com.dortevik.android.asl.review.ReviewCallSession;
import com.dortevik.android.asl.utils.ASLog;
import com.dortevik.android.asl.utils.PermissionsChecker;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class CellularCallInitiator {
  /**
   * Created lazily by the first getInstance call and kept for the process's lifetime, so flag
   * state carries over between calls until resetFlags clears it.
   */
  private static CellularCallInitiator mInstance;

  private CellularInitiatorListener mListener;
  /**
   * Set by a successful CellularCallInvokedEvent; it stays set when the number check in that
   * handler fails, so a later insertion event can still complete the pair.
   */
  private boolean mIsRequestSuccess;
  /**
   * Set by the insertion event, or directly when contact creation is skipped for lack of
   * permission or because personal contacts are hidden.
   */
  private boolean mIsBridgeNumberInserted;
  private boolean mIsCallInitiated;
  /**
   * Can become true only in cancelCall while mIsCallInitiated is set, so cancelling before a
   * CellularCallEvent leaves it false.
   */
  private boolean mIsCanceled;

  /**
   * Held weakly so the singleton does not keep the context alive; once it is cleared, placeCall
   * returns without dialling and the restored handler skips unregistering.
   */
  private WeakReference<Context> mContextRef;
  private PermissionsChecker mPermissionChecker;

  /**
   * The no-argument Handler binds to the Looper of the thread that first calls getInstance, so
   * that thread must have one; listener callbacks posted here run on it.
   */
  private Handler mHandler;

  /**
   * Registered right after a call is accepted and removed on BridgeNumberRestoredEvent; any state
   * other than in service or unknown restores the bridge contact early.
   */
  private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
      super.onServiceStateChanged(serviceState);
      String state;
      switch (serviceState.getState()) {
        case ServiceState.STATE_IN_SERVICE:
          state = "STATE_IN_SERVICE";
          break;
        case ServiceState.STATE_OUT_OF_SERVICE:
          state = "STATE_OUT_OF_SERVICE";
          updateNativeContact();
          break;
        case ServiceState.STATE_EMERGENCY_ONLY:
          state = "STATE_EMERGENCY_ONLY";
          updateNativeContact();
          break;
        case ServiceState.STATE_POWER_OFF:
          state = "STATE_POWER_OFF";
          updateNativeContact();
          break;
        default:
          state = "Unknown";
      }
      ASLog.d("onServiceStateChanged state " + state);
    }
  };

  private CellularCallInitiator() {
    mHandler = new Handler();
    ServiceManager.getInstance().getEventBus().register(this);
  }

  public static CellularCallInitiator getInstance() {
    if (mInstance == null) {
      mInstance = new CellularCallInitiator();
    }
    return mInstance;
  }

  void setInitiatorListener(CellularInitiatorListener listener) {
    mListener = listener;
  }

  void prepare(Context context, PermissionsChecker permissionsChecker) {
    mContextRef = new WeakReference<>(context);
    mPermissionChecker = permissionsChecker;
  }

  boolean isCanceled() {
    return mIsCanceled;
  }

  /**
   * Restores the bridge contact and cancels the call even if no call is in progress; flags are not
   * reset here.
   */
  public void cancelCall() {
    ServiceManager serviceManager = ServiceManager.getInstance();
    CellularContactsManager cellularContactsManager =
        (CellularContactsManager) serviceManager.getManager("cellular_contacts");
    cellularContactsManager.updateBridgeNumberContactAsync();

    ICallManager callManager = (ICallManager) serviceManager.getManager("call");
    callManager.cancelCellularCall();
    if (mIsCallInitiated) {
      mIsCanceled = true;
    }
  }

  /**
   * The bridge number comes from the local cellular config and may be null; it is passed to
   * dialling unchecked.
   */
  void placeCall() {
    ServiceManager serviceManager = ServiceManager.getInstance();
    IAccountPreferencesManager accountPreferencesManager =
        (IAccountPreferencesManager) serviceManager.getManager("account_prefs");
    String bridgeNumber = accountPreferencesManager.getCellularConfigLocal().getBridgeNumber();
    startCellularCallIfPermGranted(bridgeNumber);
  }

  // Notifies the listener only once both the invoke request succeeded and the bridge number contact is ready.
  private void startCellCall() {
    // The flags may be set from posting threads; re-checking them inside the posted runnable keeps
    // the listener callback on the handler thread. Example: invoke success sets one flag and
    // posts, but nothing happens; the insertion event later sets the other flag, and its post
    // fires onCellularCallReady.
    mHandler.post(new Runnable() {
      @Override
      public void run() {
        ASLog.d("startCellCall: mIsRequestSuccess = " + mIsRequestSuccess
            + " mIsBridgeNumberInserted = " + mIsBridgeNumberInserted);
        if (mIsRequestSuccess && mIsBridgeNumberInserted) {
          ServiceManager serviceManager = ServiceManager.getInstance();
          IAccountPreferencesManager accountPreferencesManager =
              (IAccountPreferencesManager) serviceManager.getManager("account_prefs");
          if (accountPreferencesManager.getCellularConfigLocal().getBridgeNumber() != null) {
            mListener.onCellularCallReady();
          } else {
            mListener.onCellularCallFailed(true);
            ASLog.d("Bridge number is null");
          }
          // Clearing after either outcome ensures the next call needs both signals again.
          resetFlags();
        }
      }
    });
  }

  private void resetFlags() {
    mIsRequestSuccess = false;
    mIsBridgeNumberInserted = false;
    mIsCallInitiated = false;
    mIsCanceled = false;
  }

  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onBridgeNumberInsertedEvent(BridgeNumberInsertedEvent event) {
    // Cancelling is allowed only in POSTING mode; it stops lower-priority subscribers from
    // receiving this event.
    ServiceManager.getInstance().getEventBus().cancelEventDelivery(event);
    // The flag is set even when insertion failed, as when the contact cannot be written, so
    // only the invoke request gates the call.
    mIsBridgeNumberInserted = true;
    if (!event.isSuccess()) {
      ASLog.d("Bridge number is not inserted!");
    }
    startCellCall();
  }

  @Subscribe(priority = 1, threadMode = ThreadMode.MAIN)
  public void onBridgeNumberRestoredEvent(BridgeNumberRestoredEvent event) {
    // mContextRef is read without a null check, so prepare must have run before this event
    // arrives.
    Context context = mContextRef.get();
    if (context != null) {
      TelephonyManager telephonyManager = (TelephonyManager)
          context.getSystemService(Context.TELEPHONY_SERVICE);
      // LISTEN_NONE stops the service-state callbacks registered when the call was placed.
      telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
  }

  @Subscribe(threadMode = ThreadMode.POSTING)
  public void onCellularCallInvokedEvent(CellularCallInvokedEvent event) {
    ServiceManager.getInstance().getEventBus().cancelEventDelivery(event);
    final JobResult result = event.getStatus();
    if (result.isSuccess()) {
      mIsRequestSuccess = true;
      ServiceManager serviceManager = ServiceManager.getInstance();
      IPreferenceManager preferenceManager = (IPreferenceManager) serviceManager.getManager("preference");
      String lastCalledNumber = preferenceManager.getString("last_called_number", "");
      // A success for a number other than the last called one sets the flag but does not post.
      // Example: last_called_number "" never matches a non-empty number, so readiness waits for
      // the insertion event.
      if (lastCalledNumber != null && lastCalledNumber.equals(event.getCellularNumber())) {
        startCellCall();
      }
    } else {
      mHandler.post(new Runnable() {
        @Override
        public void run() {
          // possibilityOfRepeat is false for I/O errors and true for other failures.
          mListener.onCellularCallFailed(!result.isIoError());
        }
      });
      ASLog.d("Cellular call invoke request failed");
      updateNativeContact();
      resetFlags();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onCellularCallInProgress(CellularCallEvent event) {
    if (!event.isSimAvailable()) {
      mListener.onSimIsNotAvailable();
    } else {
      ServiceManager serviceManager = ServiceManager.getInstance();
      IAccountPreferencesManager accountPreferencesManager =
          (IAccountPreferencesManager) serviceManager.getManager("account_prefs");
      CellularConfig cellularConfig = accountPreferencesManager.getCellularConfigLocal();
      final String bridgeNumber = cellularConfig.getBridgeNumber();
      // Marks the call as started, so that cancelCall from now on also sets the cancel flag.
      mIsCallInitiated = true;
      mListener.onCellularCallIsAboutToStart(cellularConfig.getBridgeNumber());

      // A zero result from checkSelfPermission is taken as granted; otherwise the contact step is
      // skipped.
      if (!AppConfigFeaturesExtKt.isEnabled(AppConfigApplicationFeature.HIDE_PERSONAL_CONTACTS) &&
          mPermissionChecker.checkSelfPermission(new String[]{Manifest.permission.WRITE_CONTACTS}, false, 0,
              null) == 0) {
        createNativeContact(bridgeNumber);
      } else {
        ASLog.e("processCellularCall: can't create contact - Contact permissions are not granted");
        // With no contact to wait for, the insertion flag is set by hand so that only the invoke
        // request gates readiness.
        mIsBridgeNumberInserted = true;
        startCellCall();
      }
    }
  }

  private void startCellularCallIfPermGranted(final String bridgeNumber) {
    Context context = mContextRef.get();
    if (context == null) {
      return;
    }

    // Builds a tel: URI from the bridge number alone, so the call is dialled to the bridge rather
    // than to the final destination.
    Uri uri = Uri.fromParts("tel", bridgeNumber, null);
    TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
    try {
      // TelecomManager.placeCall throws SecurityException when the call permission is missing;
      // that path restores the contact and reports a failure that cannot be retried.
      telecomManager.placeCall(uri, new Bundle());
    } catch (SecurityException exc) {
      ASLog.e("startCellularCallIfPermGranted: Call permission is not granted", exc);
      updateNativeContact();
      mListener.onCellularCallFailed(false);
      return;
    }

    // Sent only after TelecomManager accepted the call.
    Intent intent = new Intent("com.dortevik.office2.CALL_STARTED");
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.sendBroadcast(intent);

    TelephonyManager telephonyManager =
        (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    telephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);

    // Review state counts only calls that TelecomManager actually accepted: a refused call
    // returned above.
    IReviewManager reviewManager = (IReviewManager) ServiceManager.getInstance().getManagerV2("review_manager");
    reviewManager.updateReviewState(ReviewCallSession.cellular());
  }

  private void updateNativeContact() {
    CellularContactsManager contactsManager =
        (CellularContactsManager) ServiceManager.getInstance().getManager("cellular_contacts");
    contactsManager.updateBridgeNumberContactAsync();
  }

  /**
   * When the bridge number is null, no insertion is requested; the contact is linked to
   * last_called_number, or to "" when none is stored.
   */
  private void createNativeContact(String bridgeNumber) {
    ServiceManager serviceManager = ServiceManager.getInstance();
    CellularContactsManager cellularContactsManager =
        (CellularContactsManager) serviceManager.getManager("cellular_contacts");
    if (bridgeNumber != null) {
      IPreferenceManager preferenceManager = (IPreferenceManager) serviceManager.getManager("preference");
      String lastCalledNumber = preferenceManager.getString("last_called_number", "");
      cellularContactsManager.insertBridgeNumberContactAsync(lastCalledNumber, bridgeNumber);
    } else {
      ASLog.d("Bridge number is null");
    }
  }

  /**
   * Callbacks from the invoke-failure path and from startCellCall arrive through the handler; the
   * others are called directly on the thread that delivers the event.
   */
  interface CellularInitiatorListener {

    void onCellularCallReady();

    void onCellularCallIsAboutToStart(String bridgeNumber);

    void onCellularCallFailed(boolean possibilityOfRepeat);

    void onSimIsNotAvailable();
  }
}
