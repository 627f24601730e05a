/*
 * Wraps the scheduled-messages list layout: a SwipeRefreshLayout root holding the message list and
 * an empty-state block with an icon and text. inflate creates the tree detached, attaches it only
 * when asked, and then calls bind. bind finds each child in field order and throws with the first
 * missing view's resource name. The root serves both as rootView and as refresh, so refresh
 * handling needs no separate lookup.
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

public final class FragmentScheduleMessagesBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final ImageView noContentIv;

  @NonNull
  public final TextView noContentTv;

  /**
   * Same view as rootView. It is taken from the root by cast, not searched for.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final RecyclerView scheduleMsgList;

  private FragmentScheduleMessagesBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout noContent, @NonNull ImageView noContentIv,
      @NonNull TextView noContentTv, @NonNull SwipeRefreshLayout refresh,
      @NonNull RecyclerView scheduleMsgList) {
    this.rootView = rootView;
    this.noContent = noContent;
    this.noContentIv = noContentIv;
    this.noContentTv = noContentTv;
    this.refresh = refresh;
    this.scheduleMsgList = scheduleMsgList;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduleMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false gives the root parent-derived layout params without attaching
    // it. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_schedule_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduleMessagesBinding bind(@NonNull View rootView) {
    int id;
    // Each step records its id before the search, so after a break id names the view that was
    // absent, for example R.id.no_content_tv if only the text is missing.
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

      // findChildViewById does not match the root itself, so the refresh layout is the cast root.
      // A root of another type throws ClassCastException here, before schedule_msg_list is
      // checked.
      SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

      id = R.id.schedule_msg_list;
      RecyclerView scheduleMsgList = ViewBindings.findChildViewById(rootView, id);
      if (scheduleMsgList == null) {
        break missingId;
      }

      // The same root object fills both the rootView and refresh parameters.
      return new FragmentScheduleMessagesBinding((SwipeRefreshLayout) rootView, noContent, noContentIv,
          noContentTv, refresh, scheduleMsgList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
