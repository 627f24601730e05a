/*
 * Holds typed references to the views of the thread participant item layout, so callers reach the
 * call and message buttons, the contact texts and both icons without their own lookups. Either
 * inflate overload builds the view tree and hands it to bind. bind looks up each required child by
 * id in a fixed order and stops at the first one absent, throwing with that id's resource name.
 * The root RelativeLayout is kept twice: as the private root behind getRoot and as the public
 * rootView field.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutThreadParticipantItemBinding implements ViewBinding {
  /**
   * Returned by getRoot. It is the same object as the public rootView field, because bind passes
   * the cast root for both constructor arguments.
   */
  @NonNull
  private final RelativeLayout rootView_;

  @NonNull
  public final ImageButton callAction;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final TextView contactNumber;

  @NonNull
  public final LinearLayout nameContainer;

  /**
   * This is not a child found by id but the root itself, cast in bind. A change made to the root
   * through either field affects the one view.
   */
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton sendMessageAction;

  @NonNull
  public final ImageView userPresenceIcon;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so none of the public fields
   * is ever null.
   */
  private LayoutThreadParticipantItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton callAction, @NonNull ImageView contactIcon,
      @NonNull TextView contactName, @NonNull TextView contactNumber,
      @NonNull LinearLayout nameContainer, @NonNull RelativeLayout rootView2,
      @NonNull ImageButton sendMessageAction, @NonNull ImageView userPresenceIcon) {
    this.rootView_ = rootView;
    this.callAction = callAction;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
    this.contactNumber = contactNumber;
    this.nameContainer = nameContainer;
    this.rootView = rootView2;
    this.sendMessageAction = sendMessageAction;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView_;
  }

  @NonNull
  public static LayoutThreadParticipantItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutThreadParticipantItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root's layout params are built for it. Attaching is left to
    // the false flag here and done on the next lines, so attachToParent set to true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_thread_participant_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutThreadParticipantItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is assigned before each lookup, so after a break it still names the view that was not
    // found. When several views are absent, the order of these lookups decides which one is
    // reported.
    missingId: {
      id = R.id.call_action;
      ImageButton callAction = ViewBindings.findChildViewById(rootView, id);
      if (callAction == null) {
        break missingId;
      }

      id = R.id.contact_icon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.contact_number;
      TextView contactNumber = ViewBindings.findChildViewById(rootView, id);
      if (contactNumber == null) {
        break missingId;
      }

      id = R.id.name_container;
      LinearLayout nameContainer = ViewBindings.findChildViewById(rootView, id);
      if (nameContainer == null) {
        break missingId;
      }

      // The root holds this view, so it is taken by casting rather than searched for among the
      // children. A root that is not a RelativeLayout throws ClassCastException here, before the
      // remaining lookups run.
      RelativeLayout rootView2 = (RelativeLayout) rootView;

      id = R.id.send_message_action;
      ImageButton sendMessageAction = ViewBindings.findChildViewById(rootView, id);
      if (sendMessageAction == null) {
        break missingId;
      }

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      return new LayoutThreadParticipantItemBinding((RelativeLayout) rootView, callAction,
          contactIcon, contactName, contactNumber, nameContainer, rootView2, sendMessageAction,
          userPresenceIcon);
    }
    // getResourceName gives the full resource name. For example, a missing contact_number yields a
    // message ending in the app package followed by :id/contact_number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
