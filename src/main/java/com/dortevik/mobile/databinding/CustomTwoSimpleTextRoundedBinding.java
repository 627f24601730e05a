/*
 * Gives typed access to a two-line layout whose root is a LinearLayout holding TextViews under the
 * platform ids summary and title. inflate builds the tree from the layout resource, adds it to a
 * parent only when asked, and passes the root to bind. bind looks up both children and either
 * returns a binding or throws, naming the first id it could not find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class CustomTwoSimpleTextRoundedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView: bind casts the root view once for this field and again for the root,
   * so there is no separate inner layout.
   */
  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final TextView summary;

  @NonNull
  public final TextView title;

  private CustomTwoSimpleTextRoundedBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layout, @NonNull TextView summary, @NonNull TextView title) {
    this.rootView = rootView;
    this.layout = layout;
    this.summary = summary;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomTwoSimpleTextRoundedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CustomTwoSimpleTextRoundedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_two_simple_text_rounded, parent, false);
    // Attaching is done by hand after inflation, so parent must be non-null whenever
    // attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomTwoSimpleTextRoundedBinding bind(@NonNull View rootView) {
    // This cast runs before any lookup, so a root that is not a LinearLayout fails with
    // ClassCastException rather than the missing-view error.
    LinearLayout layout = (LinearLayout) rootView;

    int id;
    // Each failed lookup breaks out of this block with id still holding the id being searched,
    // while success returns from inside it, so the throw below runs only on failure.
    missingId: {
      id = android.R.id.summary;
      TextView summary = ViewBindings.findChildViewById(rootView, id);
      if (summary == null) {
        break missingId;
      }

      id = android.R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new CustomTwoSimpleTextRoundedBinding((LinearLayout) rootView, layout, summary, title);
    }
    // The message carries the resource name in package:type/entry form, for example
    // android:id/title when only the title lookup failed.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
