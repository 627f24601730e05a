/*
 * Binds the country selector bottom sheet, a LinearLayout holding a header TextView and a
 * ListView. inflate creates the layout, detached unless asked to attach, and passes it to bind.
 * bind finds the two children in order and throws, naming the first one missing.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class BottomSheetCountrySelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView header;

  @NonNull
  public final ListView listview;

  private BottomSheetCountrySelectorBinding(@NonNull LinearLayout rootView,
      @NonNull TextView header, @NonNull ListView listview) {
    this.rootView = rootView;
    this.header = header;
    this.listview = listview;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetCountrySelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the sheet's root is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetCountrySelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so a given parent only affects layout params until addView runs
    // below.
    View root = inflater.inflate(R.layout.bottom_sheet_country_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetCountrySelectorBinding bind(@NonNull View rootView) {
    int id;
    // header is checked before listview, so if both are absent, the message names header.
    missingId: {
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.listview;
      ListView listview = ViewBindings.findChildViewById(rootView, id);
      if (listview == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another type throws ClassCastException even after both
      // children are found.
      return new BottomSheetCountrySelectorBinding((LinearLayout) rootView, header, listview);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
