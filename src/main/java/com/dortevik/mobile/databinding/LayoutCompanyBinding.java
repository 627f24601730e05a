/*
 * Binds the company contacts screen layout: a FrameLayout root holding a RecyclerView list, an
 * ImageView under the empty id and a SwipeStateRefreshLayout. The inflate overloads create the
 * views and delegate to bind. bind finds each child by id, or throws naming the first one it
 * cannot find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class LayoutCompanyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView companyContactsList;

  @NonNull
  public final ImageView empty;

  @NonNull
  public final SwipeStateRefreshLayout refresh;

  private LayoutCompanyBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView companyContactsList, @NonNull ImageView empty,
      @NonNull SwipeStateRefreshLayout refresh) {
    this.rootView = rootView;
    this.companyContactsList = companyContactsList;
    this.empty = empty;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCompanyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCompanyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by hand after inflation instead of being passed to the inflater,
    // so a true flag with a null parent fails at addView.
    View root = inflater.inflate(R.layout.layout_company, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCompanyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.company_contacts_list;
      RecyclerView companyContactsList = ViewBindings.findChildViewById(rootView, id);
      if (companyContactsList == null) {
        break missingId;
      }

      // Unlike the other ids this one comes from the platform android.R, so the layout must
      // declare it as @android:id/empty. If it is missing, the reported name carries the android
      // package rather than the app's.
      id = android.R.id.empty;
      ImageView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeStateRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      // Reached only after all three lookups succeed. The root is cast to FrameLayout here, so a
      // different root type throws ClassCastException.
      return new LayoutCompanyBinding((FrameLayout) rootView, companyContactsList, empty, refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
