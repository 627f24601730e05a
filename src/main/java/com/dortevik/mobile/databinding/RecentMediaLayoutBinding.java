/*
 * Wraps an inflated recent_media_layout tree and keeps typed references to its five
 * CustomBadgeButton children, their Flow helper and the root ConstraintLayout. Both inflate
 * overloads build the tree and pass it to bind. bind resolves each required child by id in a fixed
 * order and throws on the first one it cannot find, so a returned binding never holds a null
 * field. The root is reachable twice, through getRoot and through the root field, and every
 * reference is final once the constructor runs.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.v2.recent.view.media.CustomBadgeButton;

public final class RecentMediaLayoutBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Flow buttonsRow1;

  @NonNull
  public final CustomBadgeButton callQueues;

  @NonNull
  public final CustomBadgeButton chats;

  @NonNull
  public final CustomBadgeButton faxes;

  @NonNull
  public final CustomBadgeButton recording;

  /**
   * Holds the same object as rootView, because bind fills it by casting the root rather than by
   * looking up an id.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final CustomBadgeButton voicemail;

  private RecentMediaLayoutBinding(@NonNull ConstraintLayout rootView, @NonNull Flow buttonsRow1,
      @NonNull CustomBadgeButton callQueues, @NonNull CustomBadgeButton chats,
      @NonNull CustomBadgeButton faxes, @NonNull CustomBadgeButton recording,
      @NonNull ConstraintLayout root, @NonNull CustomBadgeButton voicemail) {
    this.rootView = rootView;
    this.buttonsRow1 = buttonsRow1;
    this.callQueues = callQueues;
    this.chats = chats;
    this.faxes = faxes;
    this.recording = recording;
    this.root = root;
    this.voicemail = voicemail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecentMediaLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater has no container to build layout params from, so layout
    // attributes on the XML root are dropped until the view is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RecentMediaLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params from parent,
    // while the attach step is left to the explicit addView below.
    View root = inflater.inflate(R.layout.recent_media_layout, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, addView is called on null and throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecentMediaLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.buttons_row_1;
      Flow buttonsRow1 = ViewBindings.findChildViewById(rootView, id);
      if (buttonsRow1 == null) {
        break missingId;
      }

      id = R.id.call_queues;
      CustomBadgeButton callQueues = ViewBindings.findChildViewById(rootView, id);
      if (callQueues == null) {
        break missingId;
      }

      id = R.id.chats;
      CustomBadgeButton chats = ViewBindings.findChildViewById(rootView, id);
      if (chats == null) {
        break missingId;
      }

      id = R.id.faxes;
      CustomBadgeButton faxes = ViewBindings.findChildViewById(rootView, id);
      if (faxes == null) {
        break missingId;
      }

      id = R.id.recording;
      CustomBadgeButton recording = ViewBindings.findChildViewById(rootView, id);
      if (recording == null) {
        break missingId;
      }

      // The cast assumes a ConstraintLayout root; any other root type throws ClassCastException
      // here, after the first five lookups have succeeded and before voicemail is looked up.
      ConstraintLayout root = (ConstraintLayout) rootView;

      id = R.id.voicemail;
      CustomBadgeButton voicemail = ViewBindings.findChildViewById(rootView, id);
      if (voicemail == null) {
        break missingId;
      }

      return new RecentMediaLayoutBinding((ConstraintLayout) rootView, buttonsRow1, callQueues,
          chats, faxes, recording, root, voicemail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
