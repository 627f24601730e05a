/*
 * Binds the layout_calllog_item2 layout to typed fields: a ConstraintLayout row with a contact
 * image and name, a call-type image, a call date, a presence icon and an info button. inflate
 * expands the layout and passes its root to bind. bind finds the six children and either builds
 * the binding or throws, naming the first missing one.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutCalllogItem2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callDate;

  /**
   * An ImageButton rather than an ImageView, so bind casts the found view to ImageButton, and a
   * plain ImageView with this id fails there.
   */
  @NonNull
  public final ImageButton callInfo;

  @NonNull
  public final ImageView callTypeImage;

  @NonNull
  public final ImageView contactImage;

  @NonNull
  public final TextView contactName;

  @NonNull
  public final ImageView userPresenceIcon;

  /**
   * Private; bind is the only caller and passes six children that were all found.
   */
  private LayoutCalllogItem2Binding(@NonNull ConstraintLayout rootView, @NonNull TextView callDate,
      @NonNull ImageButton callInfo, @NonNull ImageView callTypeImage,
      @NonNull ImageView contactImage, @NonNull TextView contactName,
      @NonNull ImageView userPresenceIcon) {
    this.rootView = rootView;
    this.callDate = callDate;
    this.callInfo = callInfo;
    this.callTypeImage = callTypeImage;
    this.contactImage = contactImage;
    this.contactName = contactName;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * No parent: the row is returned unattached and without container layout params.
   */
  @NonNull
  public static LayoutCalllogItem2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCalllogItem2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent while attach stays false; addView below does the attaching
    // only if asked.
    View root = inflater.inflate(R.layout.layout_calllog_item2, parent, false);
    // attachToParent true needs a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up call_date first and user_presence_icon last; the root must be a ConstraintLayout for
   * the final cast to succeed.
   */
  @NonNull
  public static LayoutCalllogItem2Binding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.call_date;
      TextView callDate = ViewBindings.findChildViewById(rootView, id);
      if (callDate == null) {
        break missingId;
      }

      id = R.id.call_info;
      ImageButton callInfo = ViewBindings.findChildViewById(rootView, id);
      if (callInfo == null) {
        break missingId;
      }

      id = R.id.call_type_image;
      ImageView callTypeImage = ViewBindings.findChildViewById(rootView, id);
      if (callTypeImage == null) {
        break missingId;
      }

      id = R.id.contact_image;
      ImageView contactImage = ViewBindings.findChildViewById(rootView, id);
      if (contactImage == null) {
        break missingId;
      }

      id = R.id.contact_name;
      TextView contactName = ViewBindings.findChildViewById(rootView, id);
      if (contactName == null) {
        break missingId;
      }

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      return new LayoutCalllogItem2Binding((ConstraintLayout) rootView, callDate, callInfo,
          callTypeImage, contactImage, contactName, userPresenceIcon);
    }
    // For example, with call_date and call_info present but call_type_image absent, id is
    // R.id.call_type_image here, and the message shows its full package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
