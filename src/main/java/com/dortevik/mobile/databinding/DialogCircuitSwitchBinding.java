/*
 * Gives typed access to the views of a dialog rooted in a RelativeLayout: a cancel image button,
 * two material buttons, a frame holding buttons, a photo, three text views and a linear main
 * layout. inflate builds the view tree without attaching it, adds the root to the given parent
 * only when asked, and then calls bind; bind can also wrap a tree inflated elsewhere. bind
 * resolves the nine ids in a fixed order and stops at the first missing one, so a binding exists
 * only when all nine views were found. Fields are final and set once, so each binding keeps
 * referring to the same views.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class DialogCircuitSwitchBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; it is the view given to bind, cast to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton circuitSwitchBtnCancel;

  @NonNull
  public final MaterialButton circuitSwitchBtnContinue;

  @NonNull
  public final MaterialButton circuitSwitchBtnDoNotShow;

  @NonNull
  public final FrameLayout circuitSwitchButtons;

  @NonNull
  public final ImageView circuitSwitchCallerPhoto;

  @NonNull
  public final TextView circuitSwitchContactName;

  @NonNull
  public final TextView circuitSwitchDescriptionMessage;

  @NonNull
  public final LinearLayout circuitSwitchMainLayout;

  @NonNull
  public final TextView circuitSwitchTitle;

  /**
   * Private, so only bind creates instances. bind calls it only after every lookup returned
   * non-null, and that is what backs the NonNull annotations on the fields.
   */
  private DialogCircuitSwitchBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton circuitSwitchBtnCancel,
      @NonNull MaterialButton circuitSwitchBtnContinue,
      @NonNull MaterialButton circuitSwitchBtnDoNotShow,
      @NonNull FrameLayout circuitSwitchButtons, @NonNull ImageView circuitSwitchCallerPhoto,
      @NonNull TextView circuitSwitchContactName,
      @NonNull TextView circuitSwitchDescriptionMessage,
      @NonNull LinearLayout circuitSwitchMainLayout, @NonNull TextView circuitSwitchTitle) {
    this.rootView = rootView;
    this.circuitSwitchBtnCancel = circuitSwitchBtnCancel;
    this.circuitSwitchBtnContinue = circuitSwitchBtnContinue;
    this.circuitSwitchBtnDoNotShow = circuitSwitchBtnDoNotShow;
    this.circuitSwitchButtons = circuitSwitchButtons;
    this.circuitSwitchCallerPhoto = circuitSwitchCallerPhoto;
    this.circuitSwitchContactName = circuitSwitchContactName;
    this.circuitSwitchDescriptionMessage = circuitSwitchDescriptionMessage;
    this.circuitSwitchMainLayout = circuitSwitchMainLayout;
    this.circuitSwitchTitle = circuitSwitchTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCircuitSwitchBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is neither attached nor given layout parameters
    // from a parent; the caller adds it wherever it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCircuitSwitchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching, so inflate returns the layout's own
    // root rather than the parent. Attaching is done by addView instead, and parent must then be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_circuit_switch, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCircuitSwitchBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress; it is still set after a break, so the exception can
    // name the view that was missing.
    int id;
    missingId: {
      id = R.id.circuit_switch_btn_cancel;
      // Each lookup assigns to a variable of the exact widget type, so the field types below must
      // match the classes used in the layout.
      ImageButton circuitSwitchBtnCancel = ViewBindings.findChildViewById(rootView, id);
      if (circuitSwitchBtnCancel == null) {
        break missingId;
      }

      id = R.id.circuit_switch_btn_continue;
      MaterialButton circuitSwitchBtnContinue = ViewBindings.findChildViewById(rootView, id);
      if (circuitSwitchBtnContinue == null) {
        break missingId;
      }

      id = R.id.circuit_switch_btn_do_not_show;
      MaterialButton circuitSwitchBtnDoNotShow = ViewBindings.findChildViewById(rootView, id);
      if (circuitSwitchBtnDoNotShow == null) {
        break missingId;
      }

      id = R.id.circuit_switch_buttons;
      FrameLayout circuitSwitchButtons = ViewBindings.findChildViewById(rootView, id);
      if (circuitSwitchButtons == null) {
        break missingId;
      }

      id = R.id.circuit_switch_caller_photo;
      ImageView circuitSwitchCallerPhoto = ViewBindings.findChildViewById(rootView, id);
      if (circuitSwitchCallerPhoto == null) {
        break missingId;
      }

      id = R.id.circuit_switch_contact_name;
      TextView circuitSwitchContactName = ViewBindings.findChildViewById(rootView, id);
      if (circuitSwitchContactName == null) {
        break missingId;
      }

      id = R.id.circuit_switch_description_message;
      TextView circuitSwitchDescriptionMessage = ViewBindings.findChildViewById(rootView, id);
      if (circuitSwitchDescriptionMessage == null) {
        break missingId;
      }

      id = R.id.circuit_switch_main_layout;
      LinearLayout circuitSwitchMainLayout = ViewBindings.findChildViewById(rootView, id);
      if (circuitSwitchMainLayout == null) {
        break missingId;
      }

      id = R.id.circuit_switch_title;
      TextView circuitSwitchTitle = ViewBindings.findChildViewById(rootView, id);
      if (circuitSwitchTitle == null) {
        break missingId;
      }

      // The RelativeLayout cast happens only after all nine lookups succeed, so a root of another
      // type surfaces here as ClassCastException.
      return new DialogCircuitSwitchBinding((RelativeLayout) rootView, circuitSwitchBtnCancel,
          circuitSwitchBtnContinue, circuitSwitchBtnDoNotShow, circuitSwitchButtons,
          circuitSwitchCallerPhoto, circuitSwitchContactName, circuitSwitchDescriptionMessage,
          circuitSwitchMainLayout, circuitSwitchTitle);
    }
    // Reached only by a break. Example: if circuit_switch_contact_name is absent, the five lookups
    // before it succeed and id is left at that resource. The message then ends with its name, and
    // the description, main layout and title lookups never run.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
