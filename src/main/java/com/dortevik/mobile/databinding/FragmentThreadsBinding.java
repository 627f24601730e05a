/*
 * Binds the threads screen, a CoordinatorLayout root, to a reason text, two buttons, a
 * RecyclerView, a SwipeStateRefreshLayout and a WebView. Both inflate overloads funnel into bind,
 * which requires all six ids to be present under the root. The binding then holds the found
 * references and never looks them up again.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentThreadsBinding implements ViewBinding {
  /**
   * Typed as CoordinatorLayout; bind casts the given root to this type without checking it first.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView reasonDescription;

  @NonNull
  public final Button selectDidBtn;

  @NonNull
  public final RecyclerView threadsList;

  @NonNull
  public final SwipeStateRefreshLayout threadsSwiper;

  @NonNull
  public final Button tryAgain;

  /**
   * The WebView is found like any other child; bind does not configure it.
   */
  @NonNull
  public final WebView webview;

  private FragmentThreadsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull TextView reasonDescription, @NonNull Button selectDidBtn,
      @NonNull RecyclerView threadsList, @NonNull SwipeStateRefreshLayout threadsSwiper,
      @NonNull Button tryAgain, @NonNull WebView webview) {
    this.rootView = rootView;
    this.reasonDescription = reasonDescription;
    this.selectDidBtn = selectDidBtn;
    this.threadsList = threadsList;
    this.threadsSwiper = threadsSwiper;
    this.tryAgain = tryAgain;
    this.webview = webview;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentThreadsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false; otherwise parent.addView dereferences
   * it.
   */
  @NonNull
  public static FragmentThreadsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_threads, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Order of checks: reason_description, select_did_btn, threads_list, threads_swiper, try_again,
   * webview; the first null stops the search.
   */
  @NonNull
  public static FragmentThreadsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.reason_description;
      TextView reasonDescription = rootView.findViewById(id);
      if (reasonDescription == null) {
        break missingId;
      }

      id = R.id.select_did_btn;
      Button selectDidBtn = rootView.findViewById(id);
      if (selectDidBtn == null) {
        break missingId;
      }

      id = R.id.threads_list;
      RecyclerView threadsList = rootView.findViewById(id);
      if (threadsList == null) {
        break missingId;
      }

      id = R.id.threads_swiper;
      SwipeStateRefreshLayout threadsSwiper = rootView.findViewById(id);
      if (threadsSwiper == null) {
        break missingId;
      }

      id = R.id.try_again;
      Button tryAgain = rootView.findViewById(id);
      if (tryAgain == null) {
        break missingId;
      }

      id = R.id.webview;
      // The WebView lookup runs last, so a layout missing both webview and try_again reports
      // try_again.
      WebView webview = rootView.findViewById(id);
      if (webview == null) {
        break missingId;
      }

      // Every reference passed here is non-null, matching the @NonNull fields; the binding keeps
      // no other state.
      return new FragmentThreadsBinding((CoordinatorLayout) rootView, reasonDescription,
          selectDidBtn, threadsList, threadsSwiper, tryAgain, webview);
    }
    // id is definitely assigned whenever control reaches here, since every break follows an
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
