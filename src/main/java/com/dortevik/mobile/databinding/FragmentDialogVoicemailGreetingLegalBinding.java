/*
 * Binds the five child views of the voicemail greeting legal dialog layout to final public fields:
 * an audio icon, a close button, an explanation text, a confirm button and a title. Both inflate
 * methods route through bind, which finds each view by id in order and builds the binding from
 * them and the ConstraintLayout root. If a view cannot be found, bind throws an exception naming
 * the first missing id.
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

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class FragmentDialogVoicemailGreetingLegalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView audioIcon;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView explanationText;

  @NonNull
  public final MaterialButton gotIt;

  @NonNull
  public final TextView legalTitle;

  private FragmentDialogVoicemailGreetingLegalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView audioIcon, @NonNull ImageView closeButton,
      @NonNull TextView explanationText, @NonNull MaterialButton gotIt,
      @NonNull TextView legalTitle) {
    this.rootView = rootView;
    this.audioIcon = audioIcon;
    this.closeButton = closeButton;
    this.explanationText = explanationText;
    this.gotIt = gotIt;
    this.legalTitle = legalTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogVoicemailGreetingLegalBinding inflate(
      @NonNull LayoutInflater inflater) {
    // No parent means no layout parameters from a container and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogVoicemailGreetingLegalBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by hand below rather than by the inflater, so parent must be non-null
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_dialog_voicemail_greeting_legal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogVoicemailGreetingLegalBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      // Views are checked in field order. If both got_it and legal_title are missing, id is
      // R.id.got_it when the block is left, and legal_title is never searched.
      id = R.id.audio_icon;
      ImageView audioIcon = ViewBindings.findChildViewById(rootView, id);
      if (audioIcon == null) {
        break missingId;
      }

      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.explanation_text;
      TextView explanationText = ViewBindings.findChildViewById(rootView, id);
      if (explanationText == null) {
        break missingId;
      }

      id = R.id.got_it;
      MaterialButton gotIt = ViewBindings.findChildViewById(rootView, id);
      if (gotIt == null) {
        break missingId;
      }

      id = R.id.legal_title;
      TextView legalTitle = ViewBindings.findChildViewById(rootView, id);
      if (legalTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout, matching the type getRoot
      // returns.
      return new FragmentDialogVoicemailGreetingLegalBinding((ConstraintLayout) rootView, audioIcon,
          closeButton, explanationText, gotIt, legalTitle);
    }
    // The id is turned into its resource name, so the exception text identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
