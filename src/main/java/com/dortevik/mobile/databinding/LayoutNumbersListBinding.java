/*
 * Binds the layout_numbers_list layout, whose root is a LinearLayout, to a typed holder that
 * exposes its ListView. Both inflate overloads end in bind. bind looks the list up by id and
 * either returns the holder or throws a NullPointerException when the view is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

/**
 * Holds view references fixed at construction. The constructor is private, so instances are only
 * built through bind, and only after the list lookup has succeeded.
 */
public final class LayoutNumbersListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView favNumberList;

  private LayoutNumbersListBinding(@NonNull LinearLayout rootView,
      @NonNull ListView favNumberList) {
    this.rootView = rootView;
    this.favNumberList = favNumberList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutNumbersListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutNumbersListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater compute layout params for it, while false defers attaching
    // to the lines below. When attachToParent is true, parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.layout_numbers_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutNumbersListBinding bind(@NonNull View rootView) {
    // A failed lookup records its id and breaks out to the shared error below.
    int id;
    missingId: {
      ListView favNumberList = rootView.findViewById(R.id.fav_number_list);
      if (favNumberList == null) {
        id = R.id.fav_number_list;
        break missingId;
      }
      return new LayoutNumbersListBinding((LinearLayout) rootView, favNumberList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
