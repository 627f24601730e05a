/*
 * Binds layout_thread_item: a RelativeLayout root with twelve child views plus one nested layout,
 * exposed as a LayoutUnreadCounterBinding rather than a plain view. The inflate methods inflate
 * the layout and pass its root to bind, which can also be called on an existing view. bind looks
 * up the children in a fixed order, binding the nested counter as soon as it is found, and returns
 * a fully populated binding or throws a NullPointerException naming the first missing id.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

/**
 * All fields are final and assigned once by the private constructor, which only bind calls after
 * every lookup has succeeded.
 */
public final class LayoutThreadItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A nested binding rather than a view: the counter_container child is itself bound by
   * LayoutUnreadCounterBinding.bind, so its own children are reached through this field.
   */
  @NonNull
  public final LayoutUnreadCounterBinding counterContainer;

  @NonNull
  public final ImageView groupThreadIcon;

  @NonNull
  public final FrameLayout groupThreadIconContainer;

  @NonNull
  public final TextView peopleCounter;

  @NonNull
  public final ImageView pinIcon;

  @NonNull
  public final ImageView singleThreadIcon;

  @NonNull
  public final FrameLayout singleThreadIconContainer;

  @NonNull
  public final TextView threadContact;

  @NonNull
  public final ImageView threadErrorIndicator;

  @NonNull
  public final TextView threadMessage;

  @NonNull
  public final TextView threadMessageLabel;

  @NonNull
  public final LinearLayout threadMessageLine;

  @NonNull
  public final TextView threadUpdateTime;

  /**
   * Receives the already-built nested counter binding in place of the counter_container view.
   */
  private LayoutThreadItemBinding(@NonNull RelativeLayout rootView,
      @NonNull LayoutUnreadCounterBinding counterContainer, @NonNull ImageView groupThreadIcon,
      @NonNull FrameLayout groupThreadIconContainer, @NonNull TextView peopleCounter,
      @NonNull ImageView pinIcon, @NonNull ImageView singleThreadIcon,
      @NonNull FrameLayout singleThreadIconContainer, @NonNull TextView threadContact,
      @NonNull ImageView threadErrorIndicator, @NonNull TextView threadMessage,
      @NonNull TextView threadMessageLabel, @NonNull LinearLayout threadMessageLine,
      @NonNull TextView threadUpdateTime) {
    this.rootView = rootView;
    this.counterContainer = counterContainer;
    this.groupThreadIcon = groupThreadIcon;
    this.groupThreadIconContainer = groupThreadIconContainer;
    this.peopleCounter = peopleCounter;
    this.pinIcon = pinIcon;
    this.singleThreadIcon = singleThreadIcon;
    this.singleThreadIconContainer = singleThreadIconContainer;
    this.threadContact = threadContact;
    this.threadErrorIndicator = threadErrorIndicator;
    this.threadMessage = threadMessage;
    this.threadMessageLabel = threadMessageLabel;
    this.threadMessageLine = threadMessageLine;
    this.threadUpdateTime = threadUpdateTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutThreadItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must place the root in a
    // hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutThreadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned for bind, while a given parent still
    // supplies layout params.
    View root = inflater.inflate(R.layout.layout_thread_item, parent, false);
    // A true attachToParent with a null parent throws from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutThreadItemBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Labeled block: any null lookup breaks out with id holding the failing id; for example, if
    // pin_icon is absent, the four lookups before it succeed and the message names pin_icon.
    missingId: {
      id = R.id.counter_container;
      // Looked up as a plain View because it is handed to another binding's bind instead of being
      // stored directly.
      View counterContainer = ViewBindings.findChildViewById(rootView, id);
      if (counterContainer == null) {
        break missingId;
      }
      // The nested bind runs right after its lookup; if it throws for a view missing inside the
      // counter, that exception comes from LayoutUnreadCounterBinding and none of the lookups
      // below run.
      LayoutUnreadCounterBinding binding_counterContainer = LayoutUnreadCounterBinding.bind(counterContainer);

      id = R.id.group_thread_icon;
      ImageView groupThreadIcon = ViewBindings.findChildViewById(rootView, id);
      if (groupThreadIcon == null) {
        break missingId;
      }

      id = R.id.group_thread_icon_container;
      FrameLayout groupThreadIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (groupThreadIconContainer == null) {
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

      id = R.id.single_thread_icon_container;
      FrameLayout singleThreadIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (singleThreadIconContainer == null) {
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

      id = R.id.thread_message_label;
      TextView threadMessageLabel = ViewBindings.findChildViewById(rootView, id);
      if (threadMessageLabel == null) {
        break missingId;
      }

      id = R.id.thread_message_line;
      LinearLayout threadMessageLine = ViewBindings.findChildViewById(rootView, id);
      if (threadMessageLine == null) {
        break missingId;
      }

      id = R.id.thread_update_time;
      TextView threadUpdateTime = ViewBindings.findChildViewById(rootView, id);
      if (threadUpdateTime == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; another root type throws
      // ClassCastException here.
      return new LayoutThreadItemBinding((RelativeLayout) rootView, binding_counterContainer,
          groupThreadIcon, groupThreadIconContainer, peopleCounter, pinIcon, singleThreadIcon,
          singleThreadIconContainer, threadContact, threadErrorIndicator, threadMessage,
          threadMessageLabel, threadMessageLine, threadUpdateTime);
    }
    // Reached only through a break; the nested counter's own failures never get here because they
    // throw from inside its bind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
