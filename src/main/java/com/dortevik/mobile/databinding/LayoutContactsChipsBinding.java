/*
 * Binds a LinearLayout holding a ChipGroup and a ViewPager2. inflate builds
 * R.layout.layout_contacts_chips and passes the result to bind. bind requires both children before
 * it creates the binding.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.chip.ChipGroup;
import com.dortevik.mobile.R;

public final class LayoutContactsChipsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Typed as a ChipGroup here. The viewpager layout binds the same tabs ID as a TabLayout, and
   * each binding casts the view to its own type.
   */
  @NonNull
  public final ChipGroup tabs;

  @NonNull
  public final ViewPager2 viewpager;

  private LayoutContactsChipsBinding(@NonNull LinearLayout rootView, @NonNull ChipGroup tabs,
      @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.tabs = tabs;
    this.viewpager = viewpager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutContactsChipsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutContactsChipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach the view; a true attachToParent adds it afterwards and then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.layout_contacts_chips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutContactsChipsBinding bind(@NonNull View rootView) {
    // Two lookups, in order: if tabs is missing, viewpager is never searched and the error names
    // tabs.
    int id;
    missingId: {
      id = R.id.tabs;
      ChipGroup tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = ViewBindings.findChildViewById(rootView, id);
      if (viewpager == null) {
        break missingId;
      }

      // Requires a LinearLayout root, or the cast throws ClassCastException.
      return new LayoutContactsChipsBinding((LinearLayout) rootView, tabs, viewpager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
