/*
 * Holds typed references to the call screen layout's views, including custom views for the keypad,
 * connection indicator and recording state. inflate builds the tree and passes its root to bind,
 * which resolves each required child in turn and passes them to the private constructor; bind can
 * also be called on an existing tree. The root itself is reused as mainContent, so that field and
 * getRoot return one object.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.KeypadView;
import com.dortevik.mobile.ui.views.stopview.RecordingStateView;
import com.dortevik.mobile.v2.call.connection.ConnectionTextView;

public final class ActivityCallV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as a plain View, so a view of any class carrying this id satisfies the lookup.
   */
  @NonNull
  public final View autoTestInfo;

  @NonNull
  public final ImageButton btnCallEnd;

  @NonNull
  public final ConstraintLayout callInProgress;

  @NonNull
  public final ConnectionTextView connectionIndicator;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final KeypadView keypad;

  @NonNull
  public final ConstraintLayout mainContent;

  @NonNull
  public final TextView ownNumber;

  @NonNull
  public final RecordingStateView stopRecordingView;

  @NonNull
  public final Toolbar toolbar;

  private ActivityCallV2Binding(@NonNull ConstraintLayout rootView, @NonNull View autoTestInfo,
      @NonNull ImageButton btnCallEnd, @NonNull ConstraintLayout callInProgress,
      @NonNull ConnectionTextView connectionIndicator, @NonNull FrameLayout fragmentContainer,
      @NonNull KeypadView keypad, @NonNull ConstraintLayout mainContent,
      @NonNull TextView ownNumber, @NonNull RecordingStateView stopRecordingView,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.autoTestInfo = autoTestInfo;
    this.btnCallEnd = btnCallEnd;
    this.callInProgress = callInProgress;
    this.connectionIndicator = connectionIndicator;
    this.fragmentContainer = fragmentContainer;
    this.keypad = keypad;
    this.mainContent = mainContent;
    this.ownNumber = ownNumber;
    this.stopRecordingView = stopRecordingView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCallV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCallV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the layout's own root comes back, then attaches explicitly
    // when asked; attachToParent true with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_call_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCallV2Binding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A miss at any lookup breaks out with id still holding that lookup's id, so the message after
    // the block names the first absent view. Example: with btn_call_end absent, id is
    // R.id.btn_call_end when the break runs.
    missingId: {
      id = R.id.auto_test_info;
      View autoTestInfo = ViewBindings.findChildViewById(rootView, id);
      if (autoTestInfo == null) {
        break missingId;
      }

      id = R.id.btn_call_end;
      ImageButton btnCallEnd = ViewBindings.findChildViewById(rootView, id);
      if (btnCallEnd == null) {
        break missingId;
      }

      id = R.id.call_in_progress;
      ConstraintLayout callInProgress = ViewBindings.findChildViewById(rootView, id);
      if (callInProgress == null) {
        break missingId;
      }

      id = R.id.connection_indicator;
      ConnectionTextView connectionIndicator = ViewBindings.findChildViewById(rootView, id);
      if (connectionIndicator == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.keypad;
      // The lookup's result type follows the variable, so a view with this id that is not a
      // KeypadView fails with ClassCastException here rather than being reported missing.
      KeypadView keypad = ViewBindings.findChildViewById(rootView, id);
      if (keypad == null) {
        break missingId;
      }

      // No lookup is made for mainContent because the search covers only views beneath the root,
      // so the root itself is taken. This cast runs before the remaining lookups, so a root that
      // is not a ConstraintLayout fails here even when later views are missing.
      ConstraintLayout mainContent = (ConstraintLayout) rootView;

      id = R.id.own_number;
      TextView ownNumber = ViewBindings.findChildViewById(rootView, id);
      if (ownNumber == null) {
        break missingId;
      }

      id = R.id.stop_recording_view;
      RecordingStateView stopRecordingView = ViewBindings.findChildViewById(rootView, id);
      if (stopRecordingView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new ActivityCallV2Binding((ConstraintLayout) rootView, autoTestInfo, btnCallEnd,
          callInProgress, connectionIndicator, fragmentContainer, keypad, mainContent, ownNumber,
          stopRecordingView, toolbar);
    }
    // Converts the recorded id to its package:type/entry resource name so the exception names the
    // missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
