/*
 * Wraps an inflated messaging thread item, whose root is a ConstraintLayout, and exposes ten child
 * views as final fields. One of those fields is a nested LayoutUnreadCounterBinding for the
 * counter container. Both inflate overloads end in bind, which looks up each child id in a fixed
 * order and passes the results to the private constructor. An instance therefore exists only when
 * every required view was found. The binding holds no state beyond these view references.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class LayoutMessagingThreadItemBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout; callers reach it only through getRoot, which
   * returns this same reference.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Holds a binding object rather than a raw view, so the counter container's own children are
   * reached through this field's members.
   */
  @NonNull
  public final LayoutUnreadCounterBinding counterContainer;

  @NonNull
  public final ImageView groupThreadIcon;

  @NonNull
  public final TextView peopleCounter;

  @NonNull
  public final ImageView pinIcon;

  @NonNull
  public final ImageView singleThreadIcon;

  @NonNull
  public final TextView threadContact;

  @NonNull
  public final ImageView threadErrorIndicator;

  @NonNull
  public final TextView threadMessage;

  @NonNull
  public final TextView threadTitle;

  @NonNull
  public final TextView threadUpdateTime;

  private LayoutMessagingThreadItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutUnreadCounterBinding counterContainer,
      @NonNull ImageView groupThreadIcon, @NonNull TextView peopleCounter,
      @NonNull ImageView pinIcon, @NonNull ImageView singleThreadIcon,
      @NonNull TextView threadContact, @NonNull ImageView threadErrorIndicator,
      @NonNull TextView threadMessage, @NonNull TextView threadTitle,
      @NonNull TextView threadUpdateTime) {
    this.rootView = rootView;
    this.counterContainer = counterContainer;
    this.groupThreadIcon = groupThreadIcon;
    this.peopleCounter = peopleCounter;
    this.pinIcon = pinIcon;
    this.singleThreadIcon = singleThreadIcon;
    this.threadContact = threadContact;
    this.threadErrorIndicator = threadErrorIndicator;
    this.threadMessage = threadMessage;
    this.threadTitle = threadTitle;
    this.threadUpdateTime = threadUpdateTime;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMessagingThreadItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so root-level layout params in the layout are not
    // resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMessagingThreadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed but attaching is always false, so the inflater can build layout params
    // from the parent while the add below follows the caller's flag; attachToParent may be true
    // only when parent is non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.layout_messaging_thread_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMessagingThreadItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each lookup stores its id before searching, so a break leaves id naming the first absent
    // view; if thread_contact and thread_title were both missing, the message names thread_contact
    // because it is checked first.
    missingId: {
      id = R.id.counter_container;
      View counterContainer = ViewBindings.findChildViewById(rootView, id);
      if (counterContainer == null) {
        break missingId;
      }
      // The nested binding is built as soon as its view is found, so any exception from that call
      // stops this method before later ids are checked.
      LayoutUnreadCounterBinding binding_counterContainer = LayoutUnreadCounterBinding.bind(counterContainer);

      id = R.id.group_thread_icon;
      ImageView groupThreadIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupThreadIcon == null) {
        break missingId;
      }

      id = R.id.people_counter;
      TextView peopleCounter = ViewBindings.findChildViewById(rootView, id);
      if (peopleCounter == null) {
        break missingId;
      }

      id = R.id.pin_icon;
      ImageView pinIcon = ViewBindings.findChildViewById(rootView, id);
      if (pinIcon == null) {
        break missingId;
      }

      id = R.id.single_thread_icon;
      ImageView singleThreadIcon = ViewBindings.findChildViewById(rootView, id);
      if (singleThreadIcon == null) {
        break missingId;
      }

      id = R.id.thread_contact;
      TextView threadContact = ViewBindings.findChildViewById(rootView, id);
      if (threadContact == null) {
        break missingId;
      }

      id = R.id.thread_error_indicator;
      ImageView threadErrorIndicator = ViewBindings.findChildViewById(rootView, id);
      if (threadErrorIndicator == null) {
        break missingId;
      }

      id = R.id.thread_message;
      TextView threadMessage = ViewBindings.findChildViewById(rootView, id);
      if (threadMessage == null) {
        break missingId;
      }

      id = R.id.thread_title;
      TextView threadTitle = ViewBindings.findChildViewById(rootView, id);
      if (threadTitle == null) {
        break missingId;
      }

      id = R.id.thread_update_time;
      TextView threadUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (threadUpdateTime == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; a root of another type throws
      // ClassCastException here, only after all ten lookups succeed.
      return new LayoutMessagingThreadItemBinding((ConstraintLayout) rootView,
          binding_counterContainer, groupThreadIcon, peopleCounter, pinIcon, singleThreadIcon,
          threadContact, threadErrorIndicator, threadMessage, threadTitle, threadUpdateTime);
    }
    // This is reached only through a break. The message carries the full resource name, such as
    // com.dortevik.mobile:id/pin_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
