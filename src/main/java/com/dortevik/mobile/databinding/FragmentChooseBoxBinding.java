/*
 * Links the fragment_choose_box layout to a typed object holding its LinearLayout root and its
 * RecyclerView list_boxes. Both inflate methods end in bind, which can also take a view inflated
 * elsewhere; bind returns a binding only once each required child is found, and otherwise throws.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentChooseBoxBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView listBoxes;

  private FragmentChooseBoxBinding(@NonNull final LinearLayout rootView,
      @NonNull final RecyclerView listBoxes) {
    this.rootView = rootView;
    this.listBoxes = listBoxes;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChooseBoxBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChooseBoxBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // The parent only supplies layout params here; attaching is done by hand, so attachToParent
    // true requires a non-null parent.
    final View root = inflater.inflate(R.layout.fragment_choose_box, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChooseBoxBinding bind(@NonNull final View rootView) {
    // Breaks out of the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.list_boxes;
      final RecyclerView listBoxes = ViewBindings.findChildViewById(rootView, id);
      if (listBoxes == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the given root is not a LinearLayout.
      return new FragmentChooseBoxBinding((LinearLayout) rootView, listBoxes);
    }
    // The failed id is turned into its full resource name for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
