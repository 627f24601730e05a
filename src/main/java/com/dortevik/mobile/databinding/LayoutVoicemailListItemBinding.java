/*
 * Gives typed access to the contact icon, presence icon, name and date views of a voicemail list
 * row, whose root is a ConstraintLayout. inflate builds the row and passes it to bind. bind looks
 * up the four children by id in order and throws a NullPointerException with the full resource
 * name of the first one that is missing.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutVoicemailListItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView date;

  @NonNull
  public final TextView name;

  @NonNull
  public final ImageView userPresenceIcon;

  /**
   * Called only from bind once all four children are found, so every public field is non-null.
   */
  private LayoutVoicemailListItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView contactIcon, @NonNull TextView date, @NonNull TextView name,
      @NonNull ImageView userPresenceIcon) {
    this.rootView = rootView;
    this.contactIcon = contactIcon;
    this.date = date;
    this.name = name;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutVoicemailListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutVoicemailListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params here. When attachToParent is true, the row is added on
    // the next line, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_voicemail_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }

    return bind(root);
  }

  @NonNull
  public static LayoutVoicemailListItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id tracks the lookup in progress, so after a break it names the missing view. The order
    // contactIcon, date, name, user_presence_icon decides which id is reported when several are
    // absent.
    missingId: {
      // This layout's id is R.id.contactIcon, a different resource from R.id.contact_icon used by
      // the thread participant item.
      id = R.id.contactIcon;
      ImageView contactIcon = ViewBindings.findChildViewById(rootView, id);
      if (contactIcon == null) {
        break missingId;
      }

      id = R.id.date;
      TextView date = ViewBindings.findChildViewById(rootView, id);
      if (date == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      // The same id resource, user_presence_icon, is looked up by the thread participant item
      // binding.
      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      // The cast assumes the row's root is a ConstraintLayout; another root type throws
      // ClassCastException.
      return new LayoutVoicemailListItemBinding((ConstraintLayout) rootView, contactIcon, date,
          name, userPresenceIcon);
    }
    // For example, a missing date view gives a message ending in the package name followed by
    // :id/date.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
