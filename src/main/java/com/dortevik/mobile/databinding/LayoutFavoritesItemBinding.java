/*
 * Binds layout_favorites_item, a LinearLayout holding two ImageViews and a TextView. Each inflate
 * overload builds the view tree and passes its root to bind. bind resolves contact_icon,
 * contact_name and user_presence_icon in that order and passes them to the private constructor. It
 * throws a NullPointerException naming the first absent id, so no field of a returned binding is
 * null.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutFavoritesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView contactIcon;

  @NonNull
  public final TextView contactName;

  /**
   * Found by id like contactIcon; both must be ImageViews, or bind throws ClassCastException when
   * assigning the lookup result.
   */
  @NonNull
  public final ImageView userPresenceIcon;

  private LayoutFavoritesItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView contactIcon, @NonNull TextView contactName,
      @NonNull ImageView userPresenceIcon) {
    this.rootView = rootView;
    this.contactIcon = contactIcon;
    this.contactName = contactName;
    this.userPresenceIcon = userPresenceIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFavoritesItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFavoritesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches through the inflater; addView below does, so attachToParent true needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_favorites_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFavoritesItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Order sets the reported id: with contact_icon and user_presence_icon both absent, bind
    // breaks at contact_icon and names it.
    missingId: {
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

      id = R.id.user_presence_icon;
      ImageView userPresenceIcon = ViewBindings.findChildViewById(rootView, id);
      if (userPresenceIcon == null) {
        break missingId;
      }

      // The root is cast unchecked, so a root other than a LinearLayout throws ClassCastException
      // here after all three children were found.
      return new LayoutFavoritesItemBinding((LinearLayout) rootView, contactIcon, contactName,
          userPresenceIcon);
    }
    // For example "com.dortevik.mobile:id/user_presence_icon" when only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
