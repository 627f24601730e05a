/*
 * Binds the attended transfer bottom sheet: a ConstraintLayout root with an avatar, three buttons
 * with their text labels, a title, status and contact text, and three guidelines. The inflate
 * methods hand the root to bind. bind checks thirteen children by id and takes the sheet container
 * straight from the root. The binding is built only when every lookup succeeds; the first miss
 * ends in a NullPointerException naming that id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutBottomSheetAttendedTransferBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  /**
   * This is the root itself, cast in bind. It is never looked up by id, so it adds no entry to the
   * missing-view trail.
   */
  @NonNull
  public final ConstraintLayout bottomSheetTransferCall;

  @NonNull
  public final ImageView btnCancel;

  @NonNull
  public final ImageView btnTransfer;

  @NonNull
  public final ImageView btnTransferCompleted;

  @NonNull
  public final TextView callStatusText;

  @NonNull
  public final TextView contactName;

  /**
   * The three guidelines are required like any other child, so a layout without one fails bind
   * just as a missing button would.
   */
  @NonNull
  public final Guideline horizTopGuideline;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final Guideline rightGuideline;

  @NonNull
  public final TextView textCancel;

  @NonNull
  public final TextView textTransfer;

  @NonNull
  public final TextView textTransferCompleted;

  @NonNull
  public final TextView transferTitle;

  private LayoutBottomSheetAttendedTransferBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView avatar, @NonNull ConstraintLayout bottomSheetTransferCall,
      @NonNull ImageView btnCancel, @NonNull ImageView btnTransfer,
      @NonNull ImageView btnTransferCompleted, @NonNull TextView callStatusText,
      @NonNull TextView contactName, @NonNull Guideline horizTopGuideline,
      @NonNull Guideline leftGuideline, @NonNull Guideline rightGuideline,
      @NonNull TextView textCancel, @NonNull TextView textTransfer,
      @NonNull TextView textTransferCompleted, @NonNull TextView transferTitle) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.bottomSheetTransferCall = bottomSheetTransferCall;
    this.btnCancel = btnCancel;
    this.btnTransfer = btnTransfer;
    this.btnTransferCompleted = btnTransferCompleted;
    this.callStatusText = callStatusText;
    this.contactName = contactName;
    this.horizTopGuideline = horizTopGuideline;
    this.leftGuideline = leftGuideline;
    this.rightGuideline = rightGuideline;
    this.textCancel = textCancel;
    this.textTransfer = textTransfer;
    this.textTransferCompleted = textTransferCompleted;
    this.transferTitle = transferTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBottomSheetAttendedTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBottomSheetAttendedTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left false here so that addView below is the single place the view joins its
    // parent. A null parent with attachToParent true throws there.
    View root = inflater.inflate(R.layout.layout_bottom_sheet_attended_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBottomSheetAttendedTransferBinding bind(@NonNull View rootView) {
    // On a missing view, id holds the id that was not found.
    int id;
    // Lookups run avatar, then btn_cancel through transfer_title in field order. id is set before
    // each one, so a break always leaves the earliest missing id.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      // This cast comes after only the avatar check. A root that is not a ConstraintLayout
      // therefore throws ClassCastException before any button is looked up.
      ConstraintLayout bottomSheetTransferCall = (ConstraintLayout) rootView;

      id = R.id.btn_cancel;
      ImageView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_transfer;
      ImageView btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      id = R.id.btn_transfer_completed;
      ImageView btnTransferCompleted = ViewBindings.findChildViewById(rootView, id);
      if (btnTransferCompleted == null) {
        break missingId;
      }

      id = R.id.call_status_text;
      TextView callStatusText = ViewBindings.findChildViewById(rootView, id);
      if (callStatusText == null) {
        break missingId;
      }

      // The search is limited to this rootView, so a contact_name view in some other layout on
      // screen is never matched.
      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.horiz_top_guideline;
      Guideline horizTopGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizTopGuideline == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      id = R.id.text_cancel;
      TextView textCancel = ViewBindings.findChildViewById(rootView, id);
      if (textCancel == null) {
        break missingId;
      }

      id = R.id.text_transfer;
      TextView textTransfer = ViewBindings.findChildViewById(rootView, id);
      if (textTransfer == null) {
        break missingId;
      }

      id = R.id.text_transfer_completed;
      TextView textTransferCompleted = ViewBindings.findChildViewById(rootView, id);
      if (textTransferCompleted == null) {
        break missingId;
      }

      id = R.id.transfer_title;
      TextView transferTitle = ViewBindings.findChildViewById(rootView, id);
      if (transferTitle == null) {
        break missingId;
      }

      // The root is cast a second time for the root field. It is the same object as
      // bottomSheetTransferCall, so getRoot and that field return one view.
      return new LayoutBottomSheetAttendedTransferBinding((ConstraintLayout) rootView, avatar,
          bottomSheetTransferCall, btnCancel, btnTransfer, btnTransferCompleted, callStatusText,
          contactName, horizTopGuideline, leftGuideline, rightGuideline, textCancel, textTransfer,
          textTransferCompleted, transferTitle);
    }
    // For example, if btn_transfer and text_cancel are both missing, the break happens at
    // btn_transfer, so only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
