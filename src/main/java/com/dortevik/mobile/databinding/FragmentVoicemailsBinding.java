/*
 * Binds the voicemails fragment layout, whose root is a FrameLayout, so getRoot and the cast in
 * bind use that type. It exposes an empty-state group (a text view, a subtitle and their
 * container), a RecyclerView, a ListViewWithFooter and a SwipeStateRefreshLayout, and all of them
 * are required. bind resolves the six ids in order and throws naming the first missing one.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ListViewWithFooter;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentVoicemailsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final TextView emptyVmSubtitle;

  @NonNull
  public final LinearLayout noContentLayout;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final ListViewWithFooter vmList;

  @NonNull
  public final SwipeStateRefreshLayout vmListRefresh;

  private FragmentVoicemailsBinding(@NonNull FrameLayout rootView, @NonNull TextView empty,
      @NonNull TextView emptyVmSubtitle, @NonNull LinearLayout noContentLayout,
      @NonNull RecyclerView recyclerView, @NonNull ListViewWithFooter vmList,
      @NonNull SwipeStateRefreshLayout vmListRefresh) {
    this.rootView = rootView;
    this.empty = empty;
    this.emptyVmSubtitle = emptyVmSubtitle;
    this.noContentLayout = noContentLayout;
    this.recyclerView = recyclerView;
    this.vmList = vmList;
    this.vmListRefresh = vmListRefresh;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoicemailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoicemailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The root is attached by addView below when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_voicemails, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoicemailsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Unlike the other lookups this one reads android.R.id, so on failure getResourceName
      // reports it under the android package.
      id = android.R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.empty_vm_subtitle;
      TextView emptyVmSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyVmSubtitle == null) {
        break missingId;
      }

      id = R.id.no_content_layout;
      LinearLayout noContentLayout = ViewBindings.findChildViewById(rootView, id);
      if (noContentLayout == null) {
        break missingId;
      }

      // Both the RecyclerView and vmList are required, so a layout that keeps only one of them
      // fails at the lookup of the other.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.vm_list;
      ListViewWithFooter vmList = ViewBindings.findChildViewById(rootView, id);
      if (vmList == null) {
        break missingId;
      }

      id = R.id.vm_list_refresh;
      SwipeStateRefreshLayout vmListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (vmListRefresh == null) {
        break missingId;
      }

      // Cast to FrameLayout; a LinearLayout root here would throw ClassCastException.
      return new FragmentVoicemailsBinding((FrameLayout) rootView, empty, emptyVmSubtitle,
          noContentLayout, recyclerView, vmList, vmListRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
