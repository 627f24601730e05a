/*
 * Wraps the inflated fragment_tts_greeting layout and exposes its edit button, edit icon, edit
 * text and nested player layout as typed, non-null fields. Callers either use one of the inflate
 * overloads, both of which end in bind, or pass an already inflated root straight to bind. bind
 * looks up each child by id in a fixed order and builds the object only when every lookup
 * succeeds. If any lookup fails, it throws an exception that names the first id it could not find.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentTtsGreetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout editButton;

  @NonNull
  public final ImageView editIcon;

  @NonNull
  public final TextView editText;

  /**
   * This is a second binding built over the included layout's root, so that layout's views are
   * reached through it rather than as fields here.
   */
  @NonNull
  public final LayoutYourGreetingBinding playerContainer;

  /**
   * Private, so instances come only from bind, which passes a found view for every argument.
   */
  private FragmentTtsGreetingBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout editButton, @NonNull ImageView editIcon, @NonNull TextView editText,
      @NonNull LayoutYourGreetingBinding playerContainer) {
    this.rootView = rootView;
    this.editButton = editButton;
    this.editIcon = editIcon;
    this.editText = editText;
    this.playerContainer = playerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTtsGreetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTtsGreetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater take layout parameters from parent
    // without adding the view; attaching is left to the explicit step below.
    View root = inflater.inflate(R.layout.fragment_tts_greeting, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTtsGreetingBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    // Ids are checked in this order, so if several views are missing the message names the
    // earliest one, for example edit_button before edit_icon.
    missingId: {
      id = R.id.edit_button;
      LinearLayout editButton = ViewBindings.findChildViewById(rootView, id);
      if (editButton == null) {
        break missingId;
      }

      id = R.id.edit_icon;
      ImageView editIcon = ViewBindings.findChildViewById(rootView, id);
      if (editIcon == null) {
        break missingId;
      }

      id = R.id.edit_text;
      TextView editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.player_container;
      View playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }
      LayoutYourGreetingBinding binding_playerContainer = LayoutYourGreetingBinding.bind(playerContainer);

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here.
      return new FragmentTtsGreetingBinding((LinearLayout) rootView, editButton, editIcon,
          editText, binding_playerContainer);
    }
    // getResourceName turns the int id into a readable name such as <package>:id/edit_text for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
