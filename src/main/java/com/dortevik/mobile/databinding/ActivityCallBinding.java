/*
 * Gives typed, final references to the views of the activity_call layout so a screen can reach
 * them without repeated lookups. Both inflate overloads build the view tree and pass its root to
 * bind. bind looks up each required child by ID in a fixed order and throws a NullPointerException
 * naming the first ID it cannot find. The root has to be a CoordinatorLayout, and it is kept both
 * as the private root behind getRoot and as the public mainContent. After construction the object
 * holds nothing but these references.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ShadowFrameLayout;

public final class ActivityCallBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot; it is the same object as mainContent.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final View autoTestInfo;

  @NonNull
  public final ImageButton btnAudio;

  @NonNull
  public final ImageButton btnDialpad;

  @NonNull
  public final ImageButton btnHold;

  @NonNull
  public final ImageButton btnMute;

  @NonNull
  public final ImageButton btnTransfer;

  @NonNull
  public final ShadowFrameLayout callActivityContainer;

  @NonNull
  public final LinearLayout callButtons;

  @NonNull
  public final TextView callContact;

  @NonNull
  public final LinearLayout callHeader;

  @NonNull
  public final TextView callState;

  @NonNull
  public final Chronometer connectedTime;

  @NonNull
  public final FloatingActionButton fab;

  /**
   * Not found by ID: bind stores the root view itself here, so it always equals getRoot().
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final LinearLayout navBar;

  @NonNull
  public final ImageButton navBarBack;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ActivityCallBinding(@NonNull CoordinatorLayout rootView, @NonNull View autoTestInfo,
      @NonNull ImageButton btnAudio, @NonNull ImageButton btnDialpad, @NonNull ImageButton btnHold,
      @NonNull ImageButton btnMute, @NonNull ImageButton btnTransfer,
      @NonNull ShadowFrameLayout callActivityContainer, @NonNull LinearLayout callButtons,
      @NonNull TextView callContact, @NonNull LinearLayout callHeader, @NonNull TextView callState,
      @NonNull Chronometer connectedTime, @NonNull FloatingActionButton fab,
      @NonNull CoordinatorLayout mainContent, @NonNull LinearLayout navBar,
      @NonNull ImageButton navBarBack) {
    this.rootView = rootView;
    this.autoTestInfo = autoTestInfo;
    this.btnAudio = btnAudio;
    this.btnDialpad = btnDialpad;
    this.btnHold = btnHold;
    this.btnMute = btnMute;
    this.btnTransfer = btnTransfer;
    this.callActivityContainer = callActivityContainer;
    this.callButtons = callButtons;
    this.callContact = callContact;
    this.callHeader = callHeader;
    this.callState = callState;
    this.connectedTime = connectedTime;
    this.fab = fab;
    this.mainContent = mainContent;
    this.navBar = navBar;
    this.navBarBack = navBarBack;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from one and stays detached until the caller
    // places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, while a non-null parent still
    // supplies the root's layout params. When inflate attaches, it returns the parent, so
    // attaching separately below keeps root as the layout's own top view, which is what bind
    // expects.
    View root = inflater.inflate(R.layout.activity_call, parent, false);
    // With attachToParent true, parent must be non-null because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the ID of the missing view for the
    // message below.
    int id;
    // Every failed lookup breaks out of this labeled block to the throw after it; only a full pass
    // reaches the return. Because lookups run in this order, only the first absent view is
    // reported: with both btn_hold and fab missing, the message names btn_hold.
    missingId: {
      id = R.id.auto_test_info;
      View autoTestInfo = rootView.findViewById(id);
      if (autoTestInfo == null) {
        break missingId;
      }

      id = R.id.btn_audio;
      ImageButton btnAudio = rootView.findViewById(id);
      if (btnAudio == null) {
        break missingId;
      }

      id = R.id.btn_dialpad;
      ImageButton btnDialpad = rootView.findViewById(id);
      if (btnDialpad == null) {
        break missingId;
      }

      id = R.id.btn_hold;
      ImageButton btnHold = rootView.findViewById(id);
      if (btnHold == null) {
        break missingId;
      }

      id = R.id.btn_mute;
      ImageButton btnMute = rootView.findViewById(id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btn_transfer;
      ImageButton btnTransfer = rootView.findViewById(id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.call_activity_container;
      ShadowFrameLayout callActivityContainer = rootView.findViewById(id);
      if (callActivityContainer == null) {
        break missingId;
      }

      id = R.id.call_buttons;
      LinearLayout callButtons = rootView.findViewById(id);
      if (callButtons == null) {
        break missingId;
      }

      id = R.id.call_contact;
      TextView callContact = rootView.findViewById(id);
      if (callContact == null) {
        break missingId;
      }

      id = R.id.call_header;
      LinearLayout callHeader = rootView.findViewById(id);
      if (callHeader == null) {
        break missingId;
      }

      id = R.id.call_state;
      TextView callState = rootView.findViewById(id);
      if (callState == null) {
        break missingId;
      }

      id = R.id.connected_time;
      Chronometer connectedTime = rootView.findViewById(id);
      if (connectedTime == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = rootView.findViewById(id);
      if (fab == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so no null check is needed; a root that is not a
      // CoordinatorLayout throws ClassCastException here instead of the missing-view error.
      CoordinatorLayout mainContent = (CoordinatorLayout) rootView;

      id = R.id.nav_bar;
      LinearLayout navBar = rootView.findViewById(id);
      if (navBar == null) {
        break missingId;
      }

      id = R.id.nav_bar_back;
      ImageButton navBarBack = rootView.findViewById(id);
      if (navBarBack == null) {
        break missingId;
      }

      // The root is cast again for the private field; it and mainContent are one object.
      return new ActivityCallBinding((CoordinatorLayout) rootView, autoTestInfo, btnAudio,
          btnDialpad, btnHold, btnMute, btnTransfer, callActivityContainer, callButtons,
          callContact, callHeader, callState, connectedTime, fab, mainContent, navBar, navBarBack);
    }
    // Reached only through a break; turns the numeric ID into its full resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
