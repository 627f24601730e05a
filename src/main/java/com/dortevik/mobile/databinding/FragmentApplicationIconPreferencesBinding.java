/*
 * Inflates the application-icon preferences layout, or wraps a view already inflated from it, and
 * exposes its ScrollView root, the title TextView and the RecyclerView as fields. Both inflate
 * overloads end in bind, which looks each child up by id and then either builds the binding
 * through the private constructor or throws, naming the first id it could not find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentApplicationIconPreferencesBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView defaultRingtonesTitle;

  @NonNull
  public final RecyclerView recycler;

  private FragmentApplicationIconPreferencesBinding(@NonNull ScrollView rootView,
      @NonNull TextView defaultRingtonesTitle, @NonNull RecyclerView recycler) {
    this.rootView = rootView;
    this.defaultRingtonesTitle = defaultRingtonesTitle;
    this.recycler = recycler;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApplicationIconPreferencesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApplicationIconPreferencesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so bind receives the layout's own
    // root rather than parent; parent is still passed so the inflater can create layout params for
    // the root. When attachToParent is true, parent must be non-null, since addView is called on
    // it.
    View root = inflater.inflate(R.layout.fragment_application_icon_preferences, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApplicationIconPreferencesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // Lookups run in this order, so if both views are missing the title's id is the one
      // reported.
      id = R.id.default_ringtones_title;
      TextView defaultRingtonesTitle = ViewBindings.findChildViewById(rootView, id);
      if (defaultRingtonesTitle == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a ScrollView; any other root view passed
      // in fails here with ClassCastException.
      return new FragmentApplicationIconPreferencesBinding((ScrollView) rootView,
          defaultRingtonesTitle, recycler);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
