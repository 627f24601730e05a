/*
 * Binds the bulk-message layout, whose root is a SwipeRefreshLayout wrapping a LinearLayout, two
 * RecyclerViews and a title TextView. inflate creates the view tree unattached, optionally adds it
 * to parent and hands it to bind. bind looks up each required child by id in a fixed order and
 * reuses the root as the refresh field. It then either returns the binding or throws
 * NullPointerException naming the first id it did not find.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentBulkMessageBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final LinearLayout messageView;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final RecyclerView recipientsList;

  /**
   * Same object as the private root: bind fills it with rootView cast to SwipeRefreshLayout.
   */
  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final TextView title;

  private FragmentBulkMessageBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull LinearLayout messageView, @NonNull RecyclerView messagesList,
      @NonNull RecyclerView recipientsList, @NonNull SwipeRefreshLayout refresh,
      @NonNull TextView title) {
    this.rootView = rootView;
    this.messageView = messageView;
    this.messagesList = messagesList;
    this.recipientsList = recipientsList;
    this.refresh = refresh;
    this.title = title;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBulkMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBulkMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true with a null parent fails at addView, so callers that attach must supply
    // the parent.
    View root = inflater.inflate(R.layout.fragment_bulk_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBulkMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      id = R.id.message_view;
      LinearLayout messageView = ViewBindings.findChildViewById(rootView, id);
      if (messageView == null) {
        break missingId;
      }

      id = R.id.messages_list;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.recipientsList;
      RecyclerView recipientsList = ViewBindings.findChildViewById(rootView, id);
      if (recipientsList == null) {
        break missingId;
      }

      // Cast, not looked up, because findChildViewById searches only the descendants of rootView;
      // a root that is not a SwipeRefreshLayout fails here with ClassCastException.
      SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      return new FragmentBulkMessageBinding((SwipeRefreshLayout) rootView, messageView,
          messagesList, recipientsList, refresh, title);
    }
    // id still holds the last value assigned before the break, so getResourceName turns it into
    // the missing view's name. For example, a layout lacking messages_list reports that id's full
    // resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
