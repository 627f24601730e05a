/*
 * Binds the in-call header layout, giving callers typed references to the single-call cell, the
 * three-way cell and the merge participant views inside one ConstraintLayout. The inflate
 * overloads inflate the layout and delegate to bind. bind looks up each child by ID in a fixed
 * order and throws on the first one missing, so a returned instance has every field set. The root
 * view is exposed twice, through getRoot and through the public root field, and both point to the
 * same object.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutInCallHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ConstraintLayout callCell;

  @NonNull
  public final TextView callStatusText;

  @NonNull
  public final TextView callStatusTextMerge;

  @NonNull
  public final TextView callTimerTextView;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView firstParticipantContactNameMerge;

  @NonNull
  public final ImageView firstParticipantMerge;

  @NonNull
  public final AppCompatImageView hold;

  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView secondParticipantContactNameMerge;

  @NonNull
  public final ImageView secondParticipantMerge;

  @NonNull
  public final ImageView threeWayAvatar;

  @NonNull
  public final ConstraintLayout threeWayCell;

  @NonNull
  public final TextView threeWayTitle;

  /**
   * Only bind calls this private constructor, and only after each child lookup has succeeded.
   */
  private LayoutInCallHeaderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView avatar,
      @NonNull ConstraintLayout callCell, @NonNull TextView callStatusText,
      @NonNull TextView callStatusTextMerge, @NonNull TextView callTimerTextView,
      @NonNull TextView contactName, @NonNull TextView firstParticipantContactNameMerge,
      @NonNull ImageView firstParticipantMerge, @NonNull AppCompatImageView hold,
      @NonNull ConstraintLayout root, @NonNull TextView secondParticipantContactNameMerge,
      @NonNull ImageView secondParticipantMerge, @NonNull ImageView threeWayAvatar,
      @NonNull ConstraintLayout threeWayCell, @NonNull TextView threeWayTitle) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.callCell = callCell;
    this.callStatusText = callStatusText;
    this.callStatusTextMerge = callStatusTextMerge;
    this.callTimerTextView = callTimerTextView;
    this.contactName = contactName;
    this.firstParticipantContactNameMerge = firstParticipantContactNameMerge;
    this.firstParticipantMerge = firstParticipantMerge;
    this.hold = hold;
    this.root = root;
    this.secondParticipantContactNameMerge = secondParticipantContactNameMerge;
    this.secondParticipantMerge = secondParticipantMerge;
    this.threeWayAvatar = threeWayAvatar;
    this.threeWayCell = threeWayCell;
    this.threeWayTitle = threeWayTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutInCallHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience overload with no parent and no attachment, so the caller must place getRoot() in
    // a hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutInCallHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the header's own root. A non-null parent
    // still supplies layout params, and the addView below does the attaching when requested.
    View root = inflater.inflate(R.layout.layout_in_call_header, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutInCallHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the constructor and reaching
    // the throw with id set to the missing view. Lookups run in the order below, so when several
    // views are absent only the first one is reported.
    missingId: {
      id = R.id.avatar;
      ImageView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.call_cell;
      ConstraintLayout callCell = ViewBindings.findChildViewById(rootView, id);
      if (callCell == null) {
        break missingId;
      }

      id = R.id.call_status_text;
      TextView callStatusText = ViewBindings.findChildViewById(rootView, id);
      if (callStatusText == null) {
        break missingId;
      }

      id = R.id.call_status_text_merge;
      TextView callStatusTextMerge = ViewBindings.findChildViewById(rootView, id);
      if (callStatusTextMerge == null) {
        break missingId;
      }

      id = R.id.call_timer_text_view;
      TextView callTimerTextView = ViewBindings.findChildViewById(rootView, id);
      if (callTimerTextView == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.first_participant_contact_name_merge;
      TextView firstParticipantContactNameMerge = ViewBindings.findChildViewById(rootView, id);
      if (firstParticipantContactNameMerge == null) {
        break missingId;
      }

      id = R.id.first_participant_merge;
      ImageView firstParticipantMerge = ViewBindings.findChildViewById(rootView, id);
      if (firstParticipantMerge == null) {
        break missingId;
      }

      id = R.id.hold;
      AppCompatImageView hold = ViewBindings.findChildViewById(rootView, id);
      if (hold == null) {
        break missingId;
      }

      // The root's own view is not looked up as a child; it is taken by casting rootView. This
      // step leaves id unchanged and cannot trigger the missing-view path.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.second_participant_contact_name_merge;
      TextView secondParticipantContactNameMerge = ViewBindings.findChildViewById(rootView, id);
      if (secondParticipantContactNameMerge == null) {
        break missingId;
      }

      id = R.id.second_participant_merge;
      ImageView secondParticipantMerge = ViewBindings.findChildViewById(rootView, id);
      if (secondParticipantMerge == null) {
        break missingId;
      }

      id = R.id.three_way_avatar;
      ImageView threeWayAvatar = ViewBindings.findChildViewById(rootView, id);
      if (threeWayAvatar == null) {
        break missingId;
      }

      id = R.id.three_way_cell;
      ConstraintLayout threeWayCell = ViewBindings.findChildViewById(rootView, id);
      if (threeWayCell == null) {
        break missingId;
      }

      id = R.id.three_way_title;
      TextView threeWayTitle = ViewBindings.findChildViewById(rootView, id);
      if (threeWayTitle == null) {
        break missingId;
      }

      return new LayoutInCallHeaderBinding((ConstraintLayout) rootView, avatar, callCell,
          callStatusText, callStatusTextMerge, callTimerTextView, contactName,
          firstParticipantContactNameMerge, firstParticipantMerge, hold, root,
          secondParticipantContactNameMerge, secondParticipantMerge, threeWayAvatar,
          threeWayCell, threeWayTitle);
    }
    // getResourceName turns the numeric ID into its package:id/name form, so the exception names
    // the missing view, for example three_way_title, rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
