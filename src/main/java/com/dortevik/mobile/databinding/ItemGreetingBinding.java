/*
 * Binds the item_greeting layout, whose root is a LinearLayout, to four typed child views. Both
 * inflate overloads end in bind. bind checks the children in a fixed order and builds the instance
 * only when all of them resolve; otherwise it reports the first missing id in a
 * NullPointerException.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.settings.greetings.GreetingPlayerView;

public final class ItemGreetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout greetingBtn;

  @NonNull
  public final AppCompatRadioButton greetingRadioBtn;

  @NonNull
  public final TextView greetingTitle;

  /**
   * A custom view class from the app's settings screens, held here like the platform widgets.
   */
  @NonNull
  public final GreetingPlayerView player;

  private ItemGreetingBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout greetingBtn,
      @NonNull AppCompatRadioButton greetingRadioBtn, @NonNull TextView greetingTitle,
      @NonNull GreetingPlayerView player) {
    this.rootView = rootView;
    this.greetingBtn = greetingBtn;
    this.greetingRadioBtn = greetingRadioBtn;
    this.greetingTitle = greetingTitle;
    this.player = player;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGreetingBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached, and no parent layout params are applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGreetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater. The view is added by hand below, so a true
    // flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_greeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGreetingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.greeting_btn;
      LinearLayout greetingBtn = ViewBindings.findChildViewById(rootView, id);
      if (greetingBtn == null) {
        break missingId;
      }

      id = R.id.greeting_radio_btn;
      AppCompatRadioButton greetingRadioBtn = ViewBindings.findChildViewById(rootView, id);
      if (greetingRadioBtn == null) {
        break missingId;
      }

      id = R.id.greeting_title;
      TextView greetingTitle = ViewBindings.findChildViewById(rootView, id);
      if (greetingTitle == null) {
        break missingId;
      }

      id = R.id.player;
      // The found view is cast to GreetingPlayerView, so a view of another class under this id
      // throws ClassCastException.
      GreetingPlayerView player = ViewBindings.findChildViewById(rootView, id);
      if (player == null) {
        break missingId;
      }

      // The cast on the root fails with ClassCastException if item_greeting's root is not a
      // LinearLayout.
      return new ItemGreetingBinding((LinearLayout) rootView, greetingBtn, greetingRadioBtn,
          greetingTitle, player);
    }
    // The message contains the resource name of the last id tried, which is the one that was
    // missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
