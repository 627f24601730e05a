/*
 * Links the item_choose_box layout to a typed object holding its LinearLayout root, a
 * CustomTwoLineTextView and an ImageView. inflate creates the view unattached, optionally adds it
 * to the parent, and calls bind. bind looks up both children in order and throws a
 * NullPointerException naming the first missing one.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomTwoLineTextView;

public final class ItemChooseBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CustomTwoLineTextView boxInfo;

  @NonNull
  public final ImageView checkMark;

  private ItemChooseBoxBinding(@NonNull final LinearLayout rootView,
      @NonNull final CustomTwoLineTextView boxInfo, @NonNull final ImageView checkMark) {
    this.rootView = rootView;
    this.boxInfo = boxInfo;
    this.checkMark = checkMark;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChooseBoxBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChooseBoxBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToRoot stays false, so the parent only gives layout params; when attachToParent is
    // true, the parent must be non-null for addView.
    final View root = inflater.inflate(R.layout.item_choose_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChooseBoxBinding bind(@NonNull final View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.box_info;
      final CustomTwoLineTextView boxInfo = ViewBindings.findChildViewById(rootView, id);
      if (boxInfo == null) {
        break missingId;
      }

      id = R.id.check_mark;
      final ImageView checkMark = ViewBindings.findChildViewById(rootView, id);
      if (checkMark == null) {
        break missingId;
      }

      // Casting rootView throws ClassCastException if the root is not a LinearLayout.
      return new ItemChooseBoxBinding((LinearLayout) rootView, boxInfo, checkMark);
    }
    // If both children are missing, id is R.id.box_info, since bind stops at the first failure.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
