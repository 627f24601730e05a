/*
 * Gives typed access to the incoming-call screen's views. inflate builds the tree from the layout
 * resource, and bind resolves fourteen child views by ID plus the root. Lookups run top to bottom
 * and stop at the first missing ID, which bind reports in a NullPointerException. Once
 * construction succeeds, every field is non-null and final for the binding's life. The root is
 * exposed twice, through getRoot and through callIncomingRoot.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.PhoneCallButton;

public final class FragmentCallIncomingV2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView callExplanationText;

  @NonNull
  public final LinearLayout callExplanationView;

  /**
   * Same object as rootView; bind fills it by casting the root rather than by a lookup.
   */
  @NonNull
  public final ConstraintLayout callIncomingRoot;

  @NonNull
  public final ImageView callerAvatarImageView;

  @NonNull
  public final TextView callerNameTextView;

  @NonNull
  public final TextView callerNumber;

  @NonNull
  public final TextView companyCall;

  @NonNull
  public final LinearLayout contactLayout;

  /**
   * A Guideline only positions other views, yet bind requires it like any visible view, so
   * deleting it from the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final PhoneCallButton incomingCallAcceptBtn;

  /**
   * Unlike the two PhoneCallButton fields, this is a MaterialButton, and the layout's view under
   * this ID must be of that class or a subclass.
   */
  @NonNull
  public final MaterialButton incomingCallAcceptEndCurrent;

  @NonNull
  public final PhoneCallButton incomingCallEndBtn;

  @NonNull
  public final Guideline topGuideline;

  @NonNull
  public final ImageView whoCallIcon;

  @NonNull
  public final TextView whoCallNameView;

  /**
   * Several parameters share a type: five TextViews, and two each of ImageView, LinearLayout,
   * Guideline and PhoneCallButton. Swapping two of them at the call in bind still compiles but
   * puts views in the wrong fields.
   */
  private FragmentCallIncomingV2Binding(@NonNull ConstraintLayout rootView,
      @NonNull TextView callExplanationText, @NonNull LinearLayout callExplanationView,
      @NonNull ConstraintLayout callIncomingRoot, @NonNull ImageView callerAvatarImageView,
      @NonNull TextView callerNameTextView, @NonNull TextView callerNumber,
      @NonNull TextView companyCall, @NonNull LinearLayout contactLayout,
      @NonNull Guideline guideline, @NonNull PhoneCallButton incomingCallAcceptBtn,
      @NonNull MaterialButton incomingCallAcceptEndCurrent,
      @NonNull PhoneCallButton incomingCallEndBtn, @NonNull Guideline topGuideline,
      @NonNull ImageView whoCallIcon, @NonNull TextView whoCallNameView) {
    this.rootView = rootView;
    this.callExplanationText = callExplanationText;
    this.callExplanationView = callExplanationView;
    this.callIncomingRoot = callIncomingRoot;
    this.callerAvatarImageView = callerAvatarImageView;
    this.callerNameTextView = callerNameTextView;
    this.callerNumber = callerNumber;
    this.companyCall = companyCall;
    this.contactLayout = contactLayout;
    this.guideline = guideline;
    this.incomingCallAcceptBtn = incomingCallAcceptBtn;
    this.incomingCallAcceptEndCurrent = incomingCallAcceptEndCurrent;
    this.incomingCallEndBtn = incomingCallEndBtn;
    this.topGuideline = topGuideline;
    this.whoCallIcon = whoCallIcon;
    this.whoCallNameView = whoCallNameView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCallIncomingV2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCallIncomingV2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the returned view is the layout's root, which bind casts to
    // ConstraintLayout. Attaching, if asked, happens next and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_call_incoming_v2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCallIncomingV2Binding bind(@NonNull View rootView) {
    // A failed lookup breaks out with its ID for the error below.
    int id;
    // Each step stores the ID before its lookup, so on a break id names the failing view. For
    // example, if caller_number is absent, the nine lookups after it never run and the message
    // names caller_number.
    missingId: {
      id = R.id.call_explanation_text;
      TextView callExplanationText = ViewBindings.findChildViewById(rootView, id);
      if (callExplanationText == null) {
        break missingId;
      }

      id = R.id.call_explanation_view;
      LinearLayout callExplanationView = ViewBindings.findChildViewById(rootView, id);
      if (callExplanationView == null) {
        break missingId;
      }

      // The only unguarded step: a root that is not a ConstraintLayout throws ClassCastException
      // here rather than the missing-view error.
      ConstraintLayout callIncomingRoot = (ConstraintLayout) rootView;

      id = R.id.caller_avatar_image_view;
      ImageView callerAvatarImageView = ViewBindings.findChildViewById(rootView, id);
      if (callerAvatarImageView == null) {
        break missingId;
      }

      id = R.id.caller_name_text_view;
      TextView callerNameTextView = ViewBindings.findChildViewById(rootView, id);
      if (callerNameTextView == null) {
        break missingId;
      }

      id = R.id.caller_number;
      TextView callerNumber = ViewBindings.findChildViewById(rootView, id);
      if (callerNumber == null) {
        break missingId;
      }

      id = R.id.company_call;
      TextView companyCall = ViewBindings.findChildViewById(rootView, id);
      if (companyCall == null) {
        break missingId;
      }

      id = R.id.contact_layout;
      LinearLayout contactLayout = ViewBindings.findChildViewById(rootView, id);
      if (contactLayout == null) {
        break missingId;
      }

      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.incoming_call_accept_btn;
      PhoneCallButton incomingCallAcceptBtn = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallAcceptBtn == null) {
        break missingId;
      }

      id = R.id.incoming_call_accept_end_current;
      MaterialButton incomingCallAcceptEndCurrent = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallAcceptEndCurrent == null) {
        break missingId;
      }

      id = R.id.incoming_call_end_btn;
      PhoneCallButton incomingCallEndBtn = ViewBindings.findChildViewById(rootView, id);
      if (incomingCallEndBtn == null) {
        break missingId;
      }

      id = R.id.top_guideline;
      Guideline topGuideline = ViewBindings.findChildViewById(rootView, id);
      if (topGuideline == null) {
        break missingId;
      }

      id = R.id.who_call_icon;
      ImageView whoCallIcon = ViewBindings.findChildViewById(rootView, id);
      if (whoCallIcon == null) {
        break missingId;
      }

      id = R.id.who_call_name_view;
      TextView whoCallNameView = ViewBindings.findChildViewById(rootView, id);
      if (whoCallNameView == null) {
        break missingId;
      }

      // Arguments follow the constructor's parameter order; rootView and callIncomingRoot receive
      // the same object.
      return new FragmentCallIncomingV2Binding((ConstraintLayout) rootView, callExplanationText,
          callExplanationView, callIncomingRoot, callerAvatarImageView, callerNameTextView,
          callerNumber, companyCall, contactLayout, guideline, incomingCallAcceptBtn,
          incomingCallAcceptEndCurrent, incomingCallEndBtn, topGuideline, whoCallIcon,
          whoCallNameView);
    }
    // getResourceName turns the stored integer into a readable package:id/name string for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
