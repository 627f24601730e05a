/*
 * Binds a layout whose ConstraintLayout root holds ten required child views, among them a
 * RecyclerView, a SwipeRefreshLayout and several TextViews and FrameLayouts. Either inflate
 * overload creates the view tree and passes it to bind. bind finds the ten children by id in a
 * fixed order. If all of them exist, it builds the binding; otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentCallRecordingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateClear;

  @NonNull
  public final FrameLayout dateLayout;

  @NonNull
  public final TextView dateRange;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final ImageView noContentIv;

  @NonNull
  public final TextView noContentTv;

  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final RecyclerView recycler;

  /**
   * Unlike the layouts rooted at a refresh control, this refresher is a child of the root and is
   * found by id like every other view here.
   */
  @NonNull
  public final SwipeRefreshLayout refresher;

  @NonNull
  public final TextView searchNoResults;

  private FragmentCallRecordingBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView dateClear, @NonNull FrameLayout dateLayout, @NonNull TextView dateRange,
      @NonNull LinearLayout noContent, @NonNull ImageView noContentIv, @NonNull TextView noContentTv,
      @NonNull FrameLayout progressBar, @NonNull RecyclerView recycler,
      @NonNull SwipeRefreshLayout refresher, @NonNull TextView searchNoResults) {
    this.rootView = rootView;
    this.dateClear = dateClear;
    this.dateLayout = dateLayout;
    this.dateRange = dateRange;
    this.noContent = noContent;
    this.noContentIv = noContentIv;
    this.noContentTv = noContentTv;
    this.progressBar = progressBar;
    this.recycler = recycler;
    this.refresher = refresher;
    this.searchNoResults = searchNoResults;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallRecordingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallRecordingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that the inflated root, not parent, reaches bind; when
    // attachToParent is true it is then added to parent, which must be non-null in that case.
    View root = inflater.inflate(R.layout.fragment_call_recording, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallRecordingBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A null from any lookup breaks out with id still naming that view. For example, if only
    // recycler is absent, the seven earlier lookups succeed, id is R.id.recycler, and refresher
    // and search_no_results are never checked.
    missingId: {
      id = R.id.date_clear;
      TextView dateClear = ViewBindings.findChildViewById(rootView, id);
      if (dateClear == null) {
        break missingId;
      }

      id = R.id.date_layout;
      FrameLayout dateLayout = ViewBindings.findChildViewById(rootView, id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.date_range;
      TextView dateRange = ViewBindings.findChildViewById(rootView, id);
      if (dateRange == null) {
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

      id = R.id.progress_bar;
      FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.refresher;
      SwipeRefreshLayout refresher = ViewBindings.findChildViewById(rootView, id);
      if (refresher == null) {
        break missingId;
      }

      id = R.id.search_no_results;
      TextView searchNoResults = ViewBindings.findChildViewById(rootView, id);
      if (searchNoResults == null) {
        break missingId;
      }

      // Runs only after all ten lookups succeed; the cast requires the root to be a
      // ConstraintLayout, otherwise a ClassCastException is thrown instead of the missing-view
      // error.
      return new FragmentCallRecordingBinding((ConstraintLayout) rootView, dateClear, dateLayout,
          dateRange, noContent, noContentIv, noContentTv, progressBar, recycler, refresher,
          searchNoResults);
    }
    // Converts the numeric id into its resource name for the exception message; only the first
    // missing view is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
