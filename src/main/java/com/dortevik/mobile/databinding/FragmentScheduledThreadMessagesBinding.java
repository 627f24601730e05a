/*
 * Wraps the scheduled-thread-messages layout: a ConstraintLayout root holding a message list
 * inside a swipe layout, an empty-state block with icon and text, and a send-message container.
 * inflate creates the tree without attaching it, adds it to the parent on request, then calls
 * bind. bind resolves every child by id in field order inside a labelled block. The first view not
 * found ends the block, and an exception names that view's resource.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;

public final class FragmentScheduledThreadMessagesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView messagesList;

  /**
   * Unlike layouts where the refresh view is the root, this swipe layout is a child found by id.
   * It is a separate object from rootView.
   */
  @NonNull
  public final SwipeStateRefreshLayout messagesSwiper;

  @NonNull
  public final LinearLayout noContent;

  @NonNull
  public final ImageView noContentIv;

  @NonNull
  public final TextView noContentTv;

  /**
   * Typed only as a FrameLayout container; the binding exposes nothing inside it.
   */
  @NonNull
  public final FrameLayout sendMessage;

  private FragmentScheduledThreadMessagesBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView messagesList, @NonNull SwipeStateRefreshLayout messagesSwiper,
      @NonNull LinearLayout noContent, @NonNull ImageView noContentIv,
      @NonNull TextView noContentTv, @NonNull FrameLayout sendMessage) {
    this.rootView = rootView;
    this.messagesList = messagesList;
    this.messagesSwiper = messagesSwiper;
    this.noContent = noContent;
    this.noContentIv = noContentIv;
    this.noContentTv = noContentTv;
    this.sendMessage = sendMessage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScheduledThreadMessagesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduledThreadMessagesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching is a separate step on the next line.
    // attachToParent with a null parent fails when addView is called on null.
    View root = inflater.inflate(R.layout.fragment_scheduled_thread_messages, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScheduledThreadMessagesBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so on a break id identifies the missing view. For
    // example, if no_content is absent, later ids are never assigned and the message names
    // no_content.
    missingId: {
      id = R.id.messages_list;
      // If a view with this id exists but is not a RecyclerView, the typed assignment throws
      // ClassCastException rather than taking the missing-view path.
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.messages_swiper;
      SwipeStateRefreshLayout messagesSwiper = ViewBindings.findChildViewById(rootView, id);
      if (messagesSwiper == null) {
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

      id = R.id.send_message;
      FrameLayout sendMessage = ViewBindings.findChildViewById(rootView, id);
      if (sendMessage == null) {
        break missingId;
      }

      // Only reached when all six lookups succeed; the root cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      return new FragmentScheduledThreadMessagesBinding((ConstraintLayout) rootView, messagesList,
          messagesSwiper, noContent, noContentIv, noContentTv, sendMessage);
    }
    // getResourceName yields a package:id/entry string, which is appended to the fixed prefix for
    // the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
