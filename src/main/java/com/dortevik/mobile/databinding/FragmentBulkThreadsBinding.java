/*
 * Binds the bulk-threads list layout: a SwipeRefreshLayout root around a RecyclerView and an
 * empty-state LinearLayout with an ImageView and a TextView. inflate creates the tree without
 * attaching it, adds it to parent only on request, and then calls bind. bind resolves the four
 * children in order and uses the root itself as refresh. If any child is missing, it throws with
 * that first missing id's resource name.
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentBulkThreadsBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final RecyclerView bulkThreadList;

  /**
   * noContent, noContentIv and noContentTv are all required, so a layout without the empty-state
   * views makes bind throw.
   */
  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final ImageView noContentIv;

  @NonNull
  public final TextView noContentTv;

  @NonNull
  public final SwipeRefreshLayout refresh;

  private FragmentBulkThreadsBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull RecyclerView bulkThreadList, @NonNull LinearLayout noContent,
      @NonNull ImageView noContentIv, @NonNull TextView noContentTv,
      @NonNull SwipeRefreshLayout refresh) {
    this.rootView = rootView;
    this.bulkThreadList = bulkThreadList;
    this.noContent = noContent;
    this.noContentIv = noContentIv;
    this.noContentTv = noContentTv;
    this.refresh = refresh;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBulkThreadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBulkThreadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is always inflated unattached, so bind receives the layout root rather than parent;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bulk_threads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBulkThreadsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      // Lookup order decides which id is reported. If both bulk_thread_list and no_content are
      // absent, the error names bulk_thread_list, since the first break ends the block.
      id = R.id.bulk_thread_list;
      RecyclerView bulkThreadList = ViewBindings.findChildViewById(rootView, id);
      if (bulkThreadList == null) {
        break missingId;
      }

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

      // Assigned after the four lookups instead of being searched for, because findChildViewById
      // skips rootView itself; a root of another type throws ClassCastException here.
      SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

      return new FragmentBulkThreadsBinding((SwipeRefreshLayout) rootView, bulkThreadList,
          noContent, noContentIv, noContentTv, refresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
