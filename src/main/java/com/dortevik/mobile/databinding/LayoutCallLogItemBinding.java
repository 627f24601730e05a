/*
 * Holds typed references to the views of one call log row, so callers reach each child without
 * repeated lookups. The inflate methods build the row from its layout resource and hand the new
 * root to bind. bind looks up nine child views by ID in a fixed order and builds the holder only
 * if every one exists. The first missing ID stops the search and becomes the message of a
 * NullPointerException, so a partly filled holder is never returned.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

/**
 * Every field is final and set once by the private constructor, so instances come only from bind
 * or inflate.
 */
public final class LayoutCallLogItemBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView callLogItemActionCallBack;

  @NonNull
  public final TextView callLogItemActionDetails;

  @NonNull
  public final LinearLayout callLogItemActionsLayout;

  @NonNull
  public final TextView callLogItemDateTitle;

  @NonNull
  public final LinearLayout callLogItemIconsHolder;

  @NonNull
  public final ImageView callLogItemImage;

  @NonNull
  public final TextView callLogItemName;

  @NonNull
  public final TextView callLogItemPhoneType;

  @NonNull
  public final TextView callLogItemTime;

  private LayoutCallLogItemBinding(@NonNull FrameLayout rootView,
      @NonNull TextView callLogItemActionCallBack, @NonNull TextView callLogItemActionDetails,
      @NonNull LinearLayout callLogItemActionsLayout, @NonNull TextView callLogItemDateTitle,
      @NonNull LinearLayout callLogItemIconsHolder, @NonNull ImageView callLogItemImage,
      @NonNull TextView callLogItemName, @NonNull TextView callLogItemPhoneType,
      @NonNull TextView callLogItemTime) {
    this.rootView = rootView;
    this.callLogItemActionCallBack = callLogItemActionCallBack;
    this.callLogItemActionDetails = callLogItemActionDetails;
    this.callLogItemActionsLayout = callLogItemActionsLayout;
    this.callLogItemDateTitle = callLogItemDateTitle;
    this.callLogItemIconsHolder = callLogItemIconsHolder;
    this.callLogItemImage = callLogItemImage;
    this.callLogItemName = callLogItemName;
    this.callLogItemPhoneType = callLogItemPhoneType;
    this.callLogItemTime = callLogItemTime;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallLogItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither attached nor given layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallLogItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params from parent
    // while the view stays detached, and the next lines attach it only on request. A true
    // attachToParent needs a non-null parent, or addView is called on null.
    View root = inflater.inflate(R.layout.layout_call_log_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCallLogItemBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, and after a break it names the view that was not found.
    int id;
    // Each null lookup breaks out of this block and skips the return. For example, if
    // call_log_item_date_title is absent, the first three lookups succeed, id is left at that ID
    // and control falls to the throw below.
    missingId: {
      id = R.id.call_log_item_action_call_back;
      // The cast throws ClassCastException if a view with this ID exists but is not a TextView.
      TextView callLogItemActionCallBack = (TextView) rootView.findViewById(id);
      if (callLogItemActionCallBack == null) {
        break missingId;
      }

      id = R.id.call_log_item_action_details;
      TextView callLogItemActionDetails = (TextView) rootView.findViewById(id);
      if (callLogItemActionDetails == null) {
        break missingId;
      }

      id = R.id.call_log_item_actions_layout;
      LinearLayout callLogItemActionsLayout = (LinearLayout) rootView.findViewById(id);
      if (callLogItemActionsLayout == null) {
        break missingId;
      }

      id = R.id.call_log_item_date_title;
      TextView callLogItemDateTitle = (TextView) rootView.findViewById(id);
      if (callLogItemDateTitle == null) {
        break missingId;
      }

      id = R.id.call_log_item_icons_holder;
      LinearLayout callLogItemIconsHolder = (LinearLayout) rootView.findViewById(id);
      if (callLogItemIconsHolder == null) {
        break missingId;
      }

      id = R.id.call_log_item_image;
      ImageView callLogItemImage = (ImageView) rootView.findViewById(id);
      if (callLogItemImage == null) {
        break missingId;
      }

      id = R.id.call_log_item_name;
      TextView callLogItemName = (TextView) rootView.findViewById(id);
      if (callLogItemName == null) {
        break missingId;
      }

      id = R.id.call_log_item_phone_type;
      TextView callLogItemPhoneType = (TextView) rootView.findViewById(id);
      if (callLogItemPhoneType == null) {
        break missingId;
      }

      id = R.id.call_log_item_time;
      TextView callLogItemTime = (TextView) rootView.findViewById(id);
      if (callLogItemTime == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeeded, and the root itself must be a FrameLayout or
      // this cast fails.
      return new LayoutCallLogItemBinding((FrameLayout) rootView, callLogItemActionCallBack,
          callLogItemActionDetails, callLogItemActionsLayout, callLogItemDateTitle,
          callLogItemIconsHolder, callLogItemImage, callLogItemName, callLogItemPhoneType,
          callLogItemTime);
    }
    // Turns the numeric ID into its resource name so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
