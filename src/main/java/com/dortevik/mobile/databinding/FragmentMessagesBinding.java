/*
 * Gives typed access to the views of the fragment_messages layout, whose root is a
 * CoordinatorLayout. Either inflate entry point creates the tree and passes the root to bind. bind
 * resolves nine required children by id in a fixed order and builds the binding only when all are
 * found. Otherwise it throws a NullPointerException naming the first missing id. The fields are
 * final and set only by the private constructor, which only bind calls, so a binding reflects the
 * tree it was built from.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.views.common.CustomAttentionView;

public final class FragmentMessagesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final CustomAttentionView messageUsageWarning;

  @NonNull
  public final RecyclerView messagesList;

  /**
   * A child of the root here, not the root itself, so it is found by id like the other views.
   */
  @NonNull
  public final SwipeStateRefreshLayout messagesSwiper;

  /**
   * Typed as plain View, so a view of any class under notification_divider satisfies the lookup.
   */
  @NonNull
  public final View notificationDivider;

  @NonNull
  public final TextView scheduledLink;

  @NonNull
  public final ConstraintLayout scheduledNotificationView;

  @NonNull
  public final TextView scheduledNotify;

  @NonNull
  public final FrameLayout sendMessage;

  private FragmentMessagesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView imageView, @NonNull CustomAttentionView messageUsageWarning,
      @NonNull RecyclerView messagesList, @NonNull SwipeStateRefreshLayout messagesSwiper,
      @NonNull View notificationDivider, @NonNull TextView scheduledLink,
      @NonNull ConstraintLayout scheduledNotificationView, @NonNull TextView scheduledNotify,
      @NonNull FrameLayout sendMessage) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.messageUsageWarning = messageUsageWarning;
    this.messagesList = messagesList;
    this.messagesSwiper = messagesSwiper;
    this.notificationDivider = notificationDivider;
    this.scheduledLink = scheduledLink;
    this.scheduledNotificationView = scheduledNotificationView;
    this.scheduledNotify = scheduledNotify;
    this.sendMessage = sendMessage;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from adding the view; attaching happens below only on
    // request, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMessagesBinding bind(@NonNull View rootView) {
    // On a missing view, break out of the block with its id left in `id`.
    int id;
    // Each step stores the id before its lookup, so a break leaves id on the view that was
    // missing. Later views are not checked once one fails.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.message_usage_warning;
      // findChildViewById is generic, so a view of the wrong class under this id fails the
      // implicit cast with ClassCastException rather than the missing-view exception.
      CustomAttentionView messageUsageWarning = ViewBindings.findChildViewById(rootView, id);
      if (messageUsageWarning == null) {
        break missingId;
      }

      id = R.id.messages_list;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.messages_swiper;
      SwipeStateRefreshLayout messagesSwiper = ViewBindings.findChildViewById(rootView, id);
      if (messagesSwiper == null) {
        break missingId;
      }

      id = R.id.notification_divider;
      View notificationDivider = ViewBindings.findChildViewById(rootView, id);
      if (notificationDivider == null) {
        break missingId;
      }

      id = R.id.scheduled_link;
      TextView scheduledLink = ViewBindings.findChildViewById(rootView, id);
      if (scheduledLink == null) {
        break missingId;
      }

      id = R.id.scheduled_notification_view;
      ConstraintLayout scheduledNotificationView = ViewBindings.findChildViewById(rootView, id);
      if (scheduledNotificationView == null) {
        break missingId;
      }

      id = R.id.scheduled_notify;
      TextView scheduledNotify = ViewBindings.findChildViewById(rootView, id);
      if (scheduledNotify == null) {
        break missingId;
      }

      id = R.id.send_message;
      FrameLayout sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed. The cast requires the layout root to be a
      // CoordinatorLayout.
      return new FragmentMessagesBinding((CoordinatorLayout) rootView, imageView,
          messageUsageWarning, messagesList, messagesSwiper, notificationDivider, scheduledLink,
          scheduledNotificationView, scheduledNotify, sendMessage);
    }
    // getResourceName gives the readable name of the failing id; the NullPointerException carries
    // it in its message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
