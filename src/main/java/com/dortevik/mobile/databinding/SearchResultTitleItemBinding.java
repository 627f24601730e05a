/*
 * Binds search_result_title_item, a layout made of one TextView, to a holder exposing that view as
 * contactGroup. bind makes no id lookup: it null-checks the root, casts it and stores it in both
 * fields.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;

public final class SearchResultTitleItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * Points at the same TextView as rootView.
   */
  @NonNull
  public final TextView contactGroup;

  private SearchResultTitleItemBinding(@NonNull TextView rootView,
      @NonNull TextView contactGroup) {
    this.rootView = rootView;
    this.contactGroup = contactGroup;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchResultTitleItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchResultTitleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added to parent by hand when attachToParent is true; a null parent
    // in that case throws.
    View root = inflater.inflate(R.layout.search_result_title_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchResultTitleItemBinding bind(@NonNull View rootView) {
    // Only a null root is rejected here; a non-TextView root fails at the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView contactGroup = (TextView) rootView;

    return new SearchResultTitleItemBinding((TextView) rootView, contactGroup);
  }
}
