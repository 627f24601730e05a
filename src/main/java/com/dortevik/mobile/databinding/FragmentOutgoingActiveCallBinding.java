/*
 * Binds the fragment_outgoing_active_call layout, whose root is a ConstraintLayout, to fifteen
 * final fields. Fourteen are child views; the fifteenth, actions, is a nested
 * LayoutBottomSheetCallActionsBinding for an included layout. inflate builds the tree and calls
 * bind. bind resolves each id in a fixed order, binds the included layout as soon as its root is
 * found, and throws a NullPointerException naming the first missing id. Nothing is stored beyond
 * these references, and they are set once in the private constructor.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.KeypadView;
import com.dortevik.mobile.ui.views.stopview.RecordingStateView;
import com.dortevik.mobile.v2.call.connection.ConnectionTextView;

public final class FragmentOutgoingActiveCallBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a binding rather than a view; the included layout's root view is reached through
   * actions.getRoot().
   */
  @NonNull
  public final LayoutBottomSheetCallActionsBinding actions;

  @NonNull
  public final TextView callExplanation;

  @NonNull
  public final RecyclerView callsRecyclerView;

  @NonNull
  public final ConnectionTextView connectionQualityView;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final LinearLayout contactLayout;

  /**
   * Guideline is a ConstraintLayout positioning helper, yet it is still a required lookup here,
   * like the visible views.
   */
  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final ImageButton mergeCallsButton;

  @NonNull
  public final TextView mergeCallsButtonText;

  @NonNull
  public final ImageButton outgoingActiveCallEndButton;

  @NonNull
  public final KeypadView outgoingActiveCallKeypadView;

  /**
   * Typed as the androidx.appcompat Toolbar; a view of another Toolbar class under this id fails
   * the implicit cast in bind.
   */
  @NonNull
  public final Toolbar outgoingActiveToolbar;

  @NonNull
  public final Guideline rightGuideline;

  /**
   * Like the other project view types, this is checked only by the implicit cast in bind, so a
   * different class under stop_recording_view throws ClassCastException.
   */
  @NonNull
  public final RecordingStateView stopRecordingView;

  @NonNull
  public final TextView whoCallNameView;

  private FragmentOutgoingActiveCallBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutBottomSheetCallActionsBinding actions, @NonNull TextView callExplanation,
      @NonNull RecyclerView callsRecyclerView, @NonNull ConnectionTextView connectionQualityView,
      @NonNull ImageView contactIcon, @NonNull LinearLayout contactLayout,
      @NonNull Guideline leftGuideline, @NonNull ImageButton mergeCallsButton,
      @NonNull TextView mergeCallsButtonText, @NonNull ImageButton outgoingActiveCallEndButton,
      @NonNull KeypadView outgoingActiveCallKeypadView, @NonNull Toolbar outgoingActiveToolbar,
      @NonNull Guideline rightGuideline, @NonNull RecordingStateView stopRecordingView,
      @NonNull TextView whoCallNameView) {
    this.rootView = rootView;
    this.actions = actions;
    this.callExplanation = callExplanation;
    this.callsRecyclerView = callsRecyclerView;
    this.connectionQualityView = connectionQualityView;
    this.contactIcon = contactIcon;
    this.contactLayout = contactLayout;
    this.leftGuideline = leftGuideline;
    this.mergeCallsButton = mergeCallsButton;
    this.mergeCallsButtonText = mergeCallsButtonText;
    this.outgoingActiveCallEndButton = outgoingActiveCallEndButton;
    this.outgoingActiveCallKeypadView = outgoingActiveCallKeypadView;
    this.outgoingActiveToolbar = outgoingActiveToolbar;
    this.rightGuideline = rightGuideline;
    this.stopRecordingView = stopRecordingView;
    this.whoCallNameView = whoCallNameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOutgoingActiveCallBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form inflates with no parent, so the root gets no parent layout params and
    // stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOutgoingActiveCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach; attaching is done here by addView, which needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_outgoing_active_call, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOutgoingActiveCallBinding bind(@NonNull View rootView) {
    // On a missing view, break out of the block with its id left in `id`.
    int id;
    // Each step stores its id before the lookup, so a break leaves id on the missing view, and
    // views after it are not checked.
    missingId: {
      id = R.id.actions;
      // Found as a plain View because it is the root of an included layout; its class is not
      // checked here.
      View actions = ViewBindings.findChildViewById(rootView, id);
      if (actions == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so any exception it raises propagates
      // before call_explanation and the later ids are checked.
      LayoutBottomSheetCallActionsBinding binding_actions = LayoutBottomSheetCallActionsBinding.bind(actions);

      id = R.id.call_explanation;
      TextView callExplanation = ViewBindings.findChildViewById(rootView, id);
      if (callExplanation == null) {
        break missingId;
      }

      id = R.id.callsRecyclerView;
      RecyclerView callsRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (callsRecyclerView == null) {
        break missingId;
      }

      id = R.id.connection_quality_view;
      ConnectionTextView connectionQualityView = ViewBindings.findChildViewById(rootView, id);
      if (connectionQualityView == null) {
        break missingId;
      }

      id = R.id.contact_icon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_layout;
      LinearLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      // Both guidelines go through the same lookup. A missing right_guideline is reported only
      // after left_guideline and every view between them have been found.
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.merge_calls_button;
      ImageButton mergeCallsButton = ViewBindings.findChildViewById(rootView, id);
      if (mergeCallsButton == null) {
        break missingId;
      }

      id = R.id.merge_calls_button_text;
      TextView mergeCallsButtonText = ViewBindings.findChildViewById(rootView, id);
      if (mergeCallsButtonText == null) {
        break missingId;
      }

      id = R.id.outgoing_active_call_end_button;
      ImageButton outgoingActiveCallEndButton = ViewBindings.findChildViewById(rootView, id);
      if (outgoingActiveCallEndButton == null) {
        break missingId;
      }

      id = R.id.outgoing_active_call_keypad_view;
      KeypadView outgoingActiveCallKeypadView = ViewBindings.findChildViewById(rootView, id);
      if (outgoingActiveCallKeypadView == null) {
        break missingId;
      }

      id = R.id.outgoing_active_toolbar;
      Toolbar outgoingActiveToolbar = ViewBindings.findChildViewById(rootView, id);
      if (outgoingActiveToolbar == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.stop_recording_view;
      RecordingStateView stopRecordingView = ViewBindings.findChildViewById(rootView, id);
      if (stopRecordingView == null) {
        break missingId;
      }

      // Last lookup: passing it means all fifteen references are resolved.
      id = R.id.who_call_name_view;
      TextView whoCallNameView = ViewBindings.findChildViewById(rootView, id);
      if (whoCallNameView == null) {
        break missingId;
      }

      // The nested binding_actions is stored in place of the raw actions view. The cast requires
      // the layout root to be a ConstraintLayout, or ClassCastException follows.
      return new FragmentOutgoingActiveCallBinding((ConstraintLayout) rootView, binding_actions,
          callExplanation, callsRecyclerView, connectionQualityView, contactIcon, contactLayout,
          leftGuideline, mergeCallsButton, mergeCallsButtonText, outgoingActiveCallEndButton,
          outgoingActiveCallKeypadView, outgoingActiveToolbar, rightGuideline, stopRecordingView,
          whoCallNameView);
    }
    // Reached only through a break; getResourceName gives the readable name of the id that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
