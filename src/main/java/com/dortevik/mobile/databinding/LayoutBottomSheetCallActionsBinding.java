/*
 * Turns the call-actions bottom-sheet layout into one object holding typed references to its root
 * and thirteen child views. Both inflate overloads build the view tree from
 * R.layout.layout_bottom_sheet_call_actions and pass the new root to bind. bind looks up each
 * child by id in a fixed order. It either returns an instance with every field set or throws for
 * the first view it cannot find. All fields are final, so a binding keeps the views that were
 * found when bind ran.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.v2.call.CallActionCallRecordingLoadingPanel;

public final class LayoutBottomSheetCallActionsBinding implements ViewBinding {
  /**
   * Holds the same ConstraintLayout object as bottomSheetCallActions, because bind passes the root
   * view for both constructor arguments.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A public name for the root. It is identical to what getRoot returns, so state changed through
   * either one affects the same view.
   */
  @NonNull
  public final ConstraintLayout bottomSheetCallActions;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final MaterialButton buttonFlip;

  @NonNull
  public final MaterialButton buttonRecordCall;

  @NonNull
  public final TextView callActionsTitle;

  /**
   * The generic lookup result is cast to this custom panel type when assigned. If the layout puts
   * a view of another class under this id, bind throws ClassCastException instead of returning.
   */
  @NonNull
  public final CallActionCallRecordingLoadingPanel callRecordingProgress;

  @NonNull
  public final TextView flippingTime;

  /**
   * Kept even though a Guideline only positions other views. bind still requires it, so deleting
   * it from the layout makes every bind call throw.
   */
  @NonNull
  public final Guideline horizTopGuideline;

  @NonNull
  public final FrameLayout onDemandRecord;

  @NonNull
  public final FrameLayout optionFlip;

  @NonNull
  public final MaterialButton optionNewCall;

  @NonNull
  public final MaterialButton optionPark;

  @NonNull
  public final MaterialButton persistentRecord;

  @NonNull
  public final TextView recordTime;

  /**
   * Private, so instances come only from bind, after every view has been checked as non-null.
   */
  private LayoutBottomSheetCallActionsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetCallActions, @NonNull ImageButton buttonClose,
      @NonNull MaterialButton buttonFlip, @NonNull MaterialButton buttonRecordCall,
      @NonNull TextView callActionsTitle,
      @NonNull CallActionCallRecordingLoadingPanel callRecordingProgress,
      @NonNull TextView flippingTime, @NonNull Guideline horizTopGuideline,
      @NonNull FrameLayout onDemandRecord, @NonNull FrameLayout optionFlip,
      @NonNull MaterialButton optionNewCall, @NonNull MaterialButton optionPark,
      @NonNull MaterialButton persistentRecord, @NonNull TextView recordTime) {
    this.rootView = rootView;
    this.bottomSheetCallActions = bottomSheetCallActions;
    this.buttonClose = buttonClose;
    this.buttonFlip = buttonFlip;
    this.buttonRecordCall = buttonRecordCall;
    this.callActionsTitle = callActionsTitle;
    this.callRecordingProgress = callRecordingProgress;
    this.flippingTime = flippingTime;
    this.horizTopGuideline = horizTopGuideline;
    this.onDemandRecord = onDemandRecord;
    this.optionFlip = optionFlip;
    this.optionNewCall = optionNewCall;
    this.optionPark = optionPark;
    this.persistentRecord = persistentRecord;
    this.recordTime = recordTime;
  }

  /**
   * When inflate was called with attachToParent false, the caller must add this root to a
   * container before it shows on screen.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent. The root's layout_* attributes therefore have no parent to be resolved
   * against, and the view is returned detached.
   */
  @NonNull
  public static LayoutBottomSheetCallActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is used only to build the root's layout params. The inflater is always told not to
   * attach, so it returns the layout root itself rather than the parent, and that root is what
   * bind needs.
   */
  @NonNull
  public static LayoutBottomSheetCallActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bottom_sheet_call_actions, parent, false);
    if (attachToParent) {
      // Attaching happens after inflation but before bind. bind searches only beneath root, so
      // attaching does not change what it finds.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works for any view already inflated from this layout, for example a sheet included in a larger
   * screen.
   */
  @NonNull
  public static LayoutBottomSheetCallActionsBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // This cast runs before any lookup. A root that is not a ConstraintLayout throws
      // ClassCastException without any id being checked.
      ConstraintLayout bottomSheetCallActions = (ConstraintLayout) rootView;

      // Lookups stop at the first miss. Example: if button_close is found but button_flip is
      // missing, the break leaves id equal to R.id.button_flip, and the error names only that view
      // even if later views are also missing.
      id = R.id.button_close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_flip;
      MaterialButton buttonFlip = ViewBindings.findChildViewById(rootView, id);
      if (buttonFlip == null) {
        break missingId;
      }

      id = R.id.button_record_call;
      MaterialButton buttonRecordCall = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecordCall == null) {
        break missingId;
      }

      id = R.id.call_actions_title;
      TextView callActionsTitle = ViewBindings.findChildViewById(rootView, id);
      if (callActionsTitle == null) {
        break missingId;
      }

      id = R.id.call_recording_progress;
      CallActionCallRecordingLoadingPanel callRecordingProgress = ViewBindings.findChildViewById(rootView, id);
      if (callRecordingProgress == null) {
        break missingId;
      }

      id = R.id.flipping_time;
      TextView flippingTime = ViewBindings.findChildViewById(rootView, id);
      if (flippingTime == null) {
        break missingId;
      }

      id = R.id.horiz_top_guideline;
      Guideline horizTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizTopGuideline == null) {
        break missingId;
      }

      id = R.id.on_demand_record;
      FrameLayout onDemandRecord = ViewBindings.findChildViewById(rootView, id);
      if (onDemandRecord == null) {
        break missingId;
      }

      id = R.id.option_flip;
      FrameLayout optionFlip = ViewBindings.findChildViewById(rootView, id);
      if (optionFlip == null) {
        break missingId;
      }

      id = R.id.option_new_call;
      MaterialButton optionNewCall = ViewBindings.findChildViewById(rootView, id);
      if (optionNewCall == null) {
        break missingId;
      }

      id = R.id.option_park;
      MaterialButton optionPark = ViewBindings.findChildViewById(rootView, id);
      if (optionPark == null) {
        break missingId;
      }

      id = R.id.persistent_record;
      MaterialButton persistentRecord = ViewBindings.findChildViewById(rootView, id);
      if (persistentRecord == null) {
        break missingId;
      }

      id = R.id.record_time;
      TextView recordTime = ViewBindings.findChildViewById(rootView, id);
      if (recordTime == null) {
        break missingId;
      }

      // Reached only when all thirteen lookups returned non-null views.
      return new LayoutBottomSheetCallActionsBinding((ConstraintLayout) rootView,
          bottomSheetCallActions, buttonClose, buttonFlip, buttonRecordCall, callActionsTitle,
          callRecordingProgress, flippingTime, horizTopGuideline, onDemandRecord, optionFlip,
          optionNewCall, optionPark, persistentRecord, recordTime);
    }
    // Turns the numeric id into its full resource name, in the package:type/entry form, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
