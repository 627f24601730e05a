/*
 * Binds the bulk-send-message layout: a SwipeRefreshLayout root holding a contact-chooser
 * ScrollView, a CustomAttentionView warning and a FrameLayout for sending. The inflate overloads
 * produce the view tree and pass it to bind. bind fetches the three children by id, reuses the
 * root for refresh, and calls the private constructor only when all three are present.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.common.CustomAttentionView;

public final class FragmentBulkSendMessageBinding implements ViewBinding {
  @NonNull
  private final SwipeRefreshLayout rootView;

  @NonNull
  public final ScrollView chooseContactContainer;

  @NonNull
  public final CustomAttentionView messageUsageWarning;

  @NonNull
  public final SwipeRefreshLayout refresh;

  @NonNull
  public final FrameLayout sendMessage;

  private FragmentBulkSendMessageBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull ScrollView chooseContactContainer,
      @NonNull CustomAttentionView messageUsageWarning, @NonNull SwipeRefreshLayout refresh,
      @NonNull FrameLayout sendMessage) {
    this.rootView = rootView;
    this.chooseContactContainer = chooseContactContainer;
    this.messageUsageWarning = messageUsageWarning;
    this.refresh = refresh;
    this.sendMessage = sendMessage;
  }

  @Override
  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBulkSendMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater creates no layout params for the root and nothing is attached;
    // the caller adds getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBulkSendMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_bulk_send_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBulkSendMessageBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which the error below reports.
    int id;
    missingId: {
      id = R.id.choose_contact_container;
      ScrollView chooseContactContainer = ViewBindings.findChildViewById(rootView, id);
      if (chooseContactContainer == null) {
        break missingId;
      }

      id = R.id.message_usage_warning;
      // The generic lookup casts its result to CustomAttentionView on assignment, so a layout
      // element of another class under this id fails with ClassCastException.
      CustomAttentionView messageUsageWarning = ViewBindings.findChildViewById(rootView, id);
      if (messageUsageWarning == null) {
        break missingId;
      }

      // refresh is rootView cast, not searched for, because findChildViewById looks only below the
      // root; it is the same object getRoot() returns.
      SwipeRefreshLayout refresh = (SwipeRefreshLayout) rootView;

      id = R.id.send_message;
      FrameLayout sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      return new FragmentBulkSendMessageBinding((SwipeRefreshLayout) rootView,
          chooseContactContainer, messageUsageWarning, refresh, sendMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
