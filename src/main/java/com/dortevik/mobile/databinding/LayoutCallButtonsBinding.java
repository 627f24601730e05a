/*
 * Binds the in-call button panel layout to typed fields, so callers reach each button, label and
 * guideline directly instead of searching the tree each time. Instances come only from inflate or
 * bind. inflate expands the layout resource and hands the new root to bind. bind looks up every
 * required child in a fixed order and either passes them all to the private constructor or throws.
 * Every field is final and set once, so an instance stays tied to the one view tree it was bound
 * to.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.AudioImageButton;

public final class LayoutCallButtonsBinding implements ViewBinding {
  /**
   * Root the binding was made from; getRoot returns it, and buttonPanel holds this same object.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView audioTextview;

  /**
   * Declared as the app's AudioImageButton, so the lookup result is cast to that class, and a view
   * of another type under btn_audio fails with ClassCastException inside bind.
   */
  @NonNull
  public final AudioImageButton btnAudio;

  @NonNull
  public final ImageView btnCallActions;

  @NonNull
  public final ImageView btnDialpad;

  @NonNull
  public final ImageView btnHold;

  @NonNull
  public final ImageView btnMute;

  @NonNull
  public final ImageView btnSwap;

  @NonNull
  public final ImageView btnTransfer;

  /**
   * Not found by id: bind assigns the root view itself here.
   */
  @NonNull
  public final ConstraintLayout buttonPanel;

  @NonNull
  public final TextView callTextHold;

  @NonNull
  public final TextView callTextSwap;

  @NonNull
  public final TextView dialpadTextview;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final Guideline leftGuideline;

  @NonNull
  public final TextView muteTextview;

  @NonNull
  public final Guideline rightGuideline;

  /**
   * Private, so every instance passes through bind, which calls it only once all fifteen child
   * lookups have returned non-null views.
   */
  private LayoutCallButtonsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView audioTextview, @NonNull AudioImageButton btnAudio,
      @NonNull ImageView btnCallActions, @NonNull ImageView btnDialpad, @NonNull ImageView btnHold,
      @NonNull ImageView btnMute, @NonNull ImageView btnSwap, @NonNull ImageView btnTransfer,
      @NonNull ConstraintLayout buttonPanel, @NonNull TextView callTextHold,
      @NonNull TextView callTextSwap, @NonNull TextView dialpadTextview,
      @NonNull Guideline horizontalGuideline, @NonNull Guideline leftGuideline,
      @NonNull TextView muteTextview, @NonNull Guideline rightGuideline) {
    this.rootView = rootView;
    this.audioTextview = audioTextview;
    this.btnAudio = btnAudio;
    this.btnCallActions = btnCallActions;
    this.btnDialpad = btnDialpad;
    this.btnHold = btnHold;
    this.btnMute = btnMute;
    this.btnSwap = btnSwap;
    this.btnTransfer = btnTransfer;
    this.buttonPanel = buttonPanel;
    this.callTextHold = callTextHold;
    this.callTextSwap = callTextSwap;
    this.dialpadTextview = dialpadTextview;
    this.horizontalGuideline = horizontalGuideline;
    this.leftGuideline = leftGuideline;
    this.muteTextview = muteTextview;
    this.rightGuideline = rightGuideline;
  }

  /**
   * Narrows ViewBinding's View return type to ConstraintLayout, so callers can use layout methods
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached; the caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static LayoutCallButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCallButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build layout params for the root
    // that suit parent, without adding it yet.
    View root = inflater.inflate(R.layout.layout_call_buttons, parent, false);
    // Attaching with a null parent throws NullPointerException here, so attachToParent true
    // requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a ConstraintLayout holding the required children; a root of another class
   * throws ClassCastException at the casts below.
   */
  @NonNull
  public static LayoutCallButtonsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is reassigned just before each lookup, which is what lets the code after the block
      // report it. For example, if audio_textview is found but btn_audio is absent, the block
      // exits holding R.id.btn_audio.
      id = R.id.audio_textview;
      TextView audioTextview = ViewBindings.findChildViewById(rootView, id);
      if (audioTextview == null) {
        break missingId;
      }

      id = R.id.btn_audio;
      AudioImageButton btnAudio = ViewBindings.findChildViewById(rootView, id);
      if (btnAudio == null) {
        break missingId;
      }

      id = R.id.btn_call_actions;
      ImageView btnCallActions = ViewBindings.findChildViewById(rootView, id);
      if (btnCallActions == null) {
        break missingId;
      }

      id = R.id.btn_dialpad;
      ImageView btnDialpad = ViewBindings.findChildViewById(rootView, id);
      if (btnDialpad == null) {
        break missingId;
      }

      id = R.id.btn_hold;
      ImageView btnHold = ViewBindings.findChildViewById(rootView, id);
      if (btnHold == null) {
        break missingId;
      }

      id = R.id.btn_mute;
      ImageView btnMute = ViewBindings.findChildViewById(rootView, id);
      if (btnMute == null) {
        break missingId;
      }

      id = R.id.btn_swap;
      ImageView btnSwap = ViewBindings.findChildViewById(rootView, id);
      if (btnSwap == null) {
        break missingId;
      }

      id = R.id.btn_transfer;
      ImageView btnTransfer = ViewBindings.findChildViewById(rootView, id);
      if (btnTransfer == null) {
        break missingId;
      }

      // The panel is the root itself, so there is nothing to search for; the child lookups only
      // look below the given view.
      ConstraintLayout buttonPanel = (ConstraintLayout) rootView;

      id = R.id.call_text_hold;
      TextView callTextHold = ViewBindings.findChildViewById(rootView, id);
      if (callTextHold == null) {
        break missingId;
      }

      id = R.id.call_text_swap;
      TextView callTextSwap = ViewBindings.findChildViewById(rootView, id);
      if (callTextSwap == null) {
        break missingId;
      }

      id = R.id.dialpad_textview;
      TextView dialpadTextview = ViewBindings.findChildViewById(rootView, id);
      if (dialpadTextview == null) {
        break missingId;
      }

      id = R.id.horizontal_guideline;
      Guideline horizontalGuideline = ViewBindings.findChildViewById(rootView, id);
      if (horizontalGuideline == null) {
        break missingId;
      }

      id = R.id.left_guideline;
      Guideline leftGuideline = ViewBindings.findChildViewById(rootView, id);
      if (leftGuideline == null) {
        break missingId;
      }

      id = R.id.mute_textview;
      TextView muteTextview = ViewBindings.findChildViewById(rootView, id);
      if (muteTextview == null) {
        break missingId;
      }

      id = R.id.right_guideline;
      Guideline rightGuideline = ViewBindings.findChildViewById(rootView, id);
      if (rightGuideline == null) {
        break missingId;
      }

      return new LayoutCallButtonsBinding((ConstraintLayout) rootView, audioTextview, btnAudio,
          btnCallActions, btnDialpad, btnHold, btnMute, btnSwap, btnTransfer, buttonPanel,
          callTextHold, callTextSwap, dialpadTextview, horizontalGuideline, leftGuideline,
          muteTextview, rightGuideline);
    }
    // Converts the numeric id to its full resource name, of the form package:id/entry, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Only the first missing view in lookup order is reported; if btn_hold and btn_mute are both
    // absent, the message names btn_hold.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
