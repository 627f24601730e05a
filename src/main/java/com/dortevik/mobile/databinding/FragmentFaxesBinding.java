/*
 * Binds the faxes list layout. The layout has a date range filter row with a clear action, a
 * placeholder block with an icon and text for an empty list, and a RecyclerView inside a
 * SwipeRefreshLayout. Callers inflate through either inflate method or bind an existing view, and
 * both routes reach bind. bind looks up all eight views by id in field order and throws a
 * NullPointerException naming the first id it cannot find.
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

/**
 * The private constructor leaves bind as the only place an instance can come from. Because of
 * that, every field is non-null once construction finishes.
 */
public final class FragmentFaxesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView dateClear;

  @NonNull
  public final FrameLayout dateLayout;

  @NonNull
  public final TextView dateRange;

  /**
   * Container for the placeholder shown instead of the list. Its icon and text children are also
   * bound separately, as noContentIv and noContentTv.
   */
  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final ImageView noContentIv;

  @NonNull
  public final TextView noContentTv;

  @NonNull
  public final RecyclerView recycler;

  /**
   * The pull-to-refresh wrapper. It is looked up after recycler, so if both are missing the
   * recycler id is reported.
   */
  @NonNull
  public final SwipeRefreshLayout refresher;

  private FragmentFaxesBinding(@NonNull ConstraintLayout rootView, @NonNull TextView dateClear,
      @NonNull FrameLayout dateLayout, @NonNull TextView dateRange,
      @NonNull LinearLayout noContent, @NonNull ImageView noContentIv,
      @NonNull TextView noContentTv, @NonNull RecyclerView recycler,
      @NonNull SwipeRefreshLayout refresher) {
    this.rootView = rootView;
    this.dateClear = dateClear;
    this.dateLayout = dateLayout;
    this.dateRange = dateRange;
    this.noContent = noContent;
    this.noContentIv = noContentIv;
    this.noContentTv = noContentTv;
    this.recycler = recycler;
    this.refresher = refresher;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFaxesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFaxesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view manually. LayoutInflater.inflate with
    // attach true returns the parent, and bind must receive this layout's root.
    View root = inflater.inflate(R.layout.fragment_faxes, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFaxesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its id.
    int id;
    // Every lookup assigns id before searching, so a break leaves it holding the failing view. For
    // example, a layout without no_content_iv breaks there with id equal to R.id.no_content_iv,
    // and the later lookups for no_content_tv, recycler and refresher never run.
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

      // Reached only after all eight lookups succeed. The cast requires a ConstraintLayout root
      // and throws ClassCastException otherwise.
      return new FragmentFaxesBinding((ConstraintLayout) rootView, dateClear, dateLayout, dateRange,
          noContent, noContentIv, noContentTv, recycler, refresher);
    }
    // The id is converted to its full resource name so the exception message shows which layout
    // entry is missing, not a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
