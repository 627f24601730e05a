/*
 * Gives typed access to the call park list layout. inflate builds the tree, and bind finds the
 * three no_content views, the parking list and the title by ID, returning a holder or throwing for
 * the first missing ID. The refresh field and the root are one SwipeStateRefreshLayout.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentCallParkLayoutBinding implements ViewBinding {
  @NonNull
  private final SwipeStateRefreshLayout rootView;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final ImageView noContentIv;

  @NonNull
  public final TextView noContentTv;

  @NonNull
  public final RecyclerView parkingList;

  /**
   * Filled by casting the root in bind, so it is the same object getRoot returns.
   */
  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final TextView title;

  private FragmentCallParkLayoutBinding(@NonNull SwipeStateRefreshLayout rootView,
      @NonNull LinearLayout noContent, @NonNull ImageView noContentIv,
      @NonNull TextView noContentTv, @NonNull RecyclerView parkingList,
      @NonNull SwipeStateRefreshLayout refresh, @NonNull TextView title) {
    this.rootView = rootView;
    this.noContent = noContent;
    this.noContentIv = noContentIv;
    this.noContentTv = noContentTv;
    this.parkingList = parkingList;
    this.refresh = refresh;
    this.title = title;
  }

  @Override
  @NonNull
  public SwipeStateRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallParkLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallParkLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the layout root. Attaching afterwards needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_call_park_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallParkLayoutBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its ID for the error below.
    int id;
    // Checks run in this order: no_content, no_content_iv, no_content_tv, parkingList, the root
    // cast, then title. For example, a missing parkingList stops bind before the cast and title,
    // and the message names parkingList.
    missingId: {
      id = R.id.no_content;
      LinearLayout noContent = ViewBindings.findChildViewById(rootView, id);
      if (noContent == null) {
        break missingId;
      }

      id = R.id.no_content_iv;
      ImageView noContentIv = ViewBindings.findChildViewById(rootView, id);
      if (noContentIv == null) {
        break missingId;
      }

      id = R.id.no_content_tv;
      TextView noContentTv = ViewBindings.findChildViewById(rootView, id);
      if (noContentTv == null) {
        break missingId;
      }

      id = R.id.parkingList;
      RecyclerView parkingList = ViewBindings.findChildViewById(rootView, id);
      if (parkingList == null) {
        break missingId;
      }

      // A root of any other class throws ClassCastException here, after four lookups have
      // succeeded, and title is then never checked.
      SwipeStateRefreshLayout refresh = (SwipeStateRefreshLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // rootView is cast again and passed as both the root and refresh.
      return new FragmentCallParkLayoutBinding((SwipeStateRefreshLayout) rootView, noContent,
          noContentIv, noContentTv, parkingList, refresh, title);
    }
    // getResourceName yields the package:id/name form of the stored ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
