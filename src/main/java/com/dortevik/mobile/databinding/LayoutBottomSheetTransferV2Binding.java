/*
 * Turns the transfer bottom-sheet layout into one object holding typed references to its root and
 * seven child views. inflate builds the tree from R.layout.layout_bottom_sheet_transfer_v2 and
 * hands it to bind. bind checks each required id in a fixed order and either builds an instance
 * with every field set or throws naming the first missing view.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public final class LayoutBottomSheetTransferV2Binding implements ViewBinding {
  /**
   * The same object as bottomSheetTransferCall, since bind passes the root view for both.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout bottomSheetTransferCall;

  @NonNull
  public final MaterialButton buttonAnotherVoicemail;

  @NonNull
  public final MaterialButton buttonAttendedTransfer;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final MaterialButton buttonExtension;

  @NonNull
  public final MaterialButton buttonMyVoicemail;

  /**
   * bind requires this Guideline like any other view, so it must stay in the layout even though it
   * only positions other views.
   */
  @NonNull
  public final Guideline horizTopGuideline;

  @NonNull
  public final TextView transferTitle;

  /**
   * Private, so every instance comes through bind with all views already checked as non-null.
   */
  private LayoutBottomSheetTransferV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout bottomSheetTransferCall,
      @NonNull MaterialButton buttonAnotherVoicemail,
      @NonNull MaterialButton buttonAttendedTransfer, @NonNull ImageButton buttonClose,
      @NonNull MaterialButton buttonExtension, @NonNull MaterialButton buttonMyVoicemail,
      @NonNull Guideline horizTopGuideline, @NonNull TextView transferTitle) {
    this.rootView = rootView;
    this.bottomSheetTransferCall = bottomSheetTransferCall;
    this.buttonAnotherVoicemail = buttonAnotherVoicemail;
    this.buttonAttendedTransfer = buttonAttendedTransfer;
    this.buttonClose = buttonClose;
    this.buttonExtension = buttonExtension;
    this.buttonMyVoicemail = buttonMyVoicemail;
    this.horizTopGuideline = horizTopGuideline;
    this.transferTitle = transferTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetTransferV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing false to the inflater makes it return the layout root instead of parent. The optional
   * addView below does the attaching.
   */
  @NonNull
  public static LayoutBottomSheetTransferV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_bottom_sheet_transfer_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetTransferV2Binding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing child view.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails with
      // ClassCastException before any missing-id check.
      ConstraintLayout bottomSheetTransferCall = (ConstraintLayout) rootView;

      // The order here decides which id is reported. Example: if button_another_voicemail is
      // present but button_close and transfer_title are both absent, only button_close appears in
      // the message.
      id = R.id.button_another_voicemail;
      MaterialButton buttonAnotherVoicemail = ViewBindings.findChildViewById(rootView, id);
      if (buttonAnotherVoicemail == null) {
        break missingId;
      }

      id = R.id.button_attended_transfer;
      MaterialButton buttonAttendedTransfer = ViewBindings.findChildViewById(rootView, id);
      if (buttonAttendedTransfer == null) {
        break missingId;
      }

      id = R.id.button_close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_extension;
      MaterialButton buttonExtension = ViewBindings.findChildViewById(rootView, id);
      if (buttonExtension == null) {
        break missingId;
      }

      id = R.id.button_my_voicemail;
      MaterialButton buttonMyVoicemail = ViewBindings.findChildViewById(rootView, id);
      if (buttonMyVoicemail == null) {
        break missingId;
      }

      id = R.id.horiz_top_guideline;
      Guideline horizTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizTopGuideline == null) {
        break missingId;
      }

      id = R.id.transfer_title;
      TextView transferTitle = ViewBindings.findChildViewById(rootView, id);
      if (transferTitle == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed.
      return new LayoutBottomSheetTransferV2Binding((ConstraintLayout) rootView,
          bottomSheetTransferCall, buttonAnotherVoicemail, buttonAttendedTransfer, buttonClose,
          buttonExtension, buttonMyVoicemail, horizTopGuideline, transferTitle);
    }
    // The numeric id is turned into its resource name so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
