/*
 * Binds the dialog_fragment_shared_contacts_tutorial layout, whose CoordinatorLayout root holds
 * seven required child views: a close icon, a LinearLayout, three step TextViews, a title and a
 * MaterialButton. inflate creates the view tree and hands its root to bind. bind looks up each
 * child by id and either builds the object through the private constructor or throws, naming the
 * first missing id. Once an instance exists, every field is non-null and refers into the same tree
 * that getRoot returns.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dortevik.mobile.R;

public final class DialogFragmentSharedContactsTutorialBinding implements ViewBinding {
  /**
   * The CoordinatorLayout root. bind casts the passed view to this type only after all child
   * lookups succeed.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout mainLinear;

  /**
   * The three step TextViews are separate fields, each with its own id, and a layout missing any
   * one of them makes bind throw.
   */
  @NonNull
  public final TextView sharedContactsTutorialStep1;

  @NonNull
  public final TextView sharedContactsTutorialStep2;

  @NonNull
  public final TextView sharedContactsTutorialStep3;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton understoodButton;

  /**
   * Private so that every instance passes through bind's null checks first.
   */
  private DialogFragmentSharedContactsTutorialBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ImageView closeButton, @NonNull LinearLayout mainLinear,
      @NonNull TextView sharedContactsTutorialStep1, @NonNull TextView sharedContactsTutorialStep2,
      @NonNull TextView sharedContactsTutorialStep3, @NonNull TextView title,
      @NonNull MaterialButton understoodButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.mainLinear = mainLinear;
    this.sharedContactsTutorialStep1 = sharedContactsTutorialStep1;
    this.sharedContactsTutorialStep2 = sharedContactsTutorialStep2;
    this.sharedContactsTutorialStep3 = sharedContactsTutorialStep3;
    this.title = title;
    this.understoodButton = understoodButton;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFragmentSharedContactsTutorialBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFragmentSharedContactsTutorialBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent with attach set to false. The root gets parent-derived LayoutParams, while
    // inflate still returns the layout root itself, which is what bind needs.
    View root = inflater.inflate(R.layout.dialog_fragment_shared_contacts_tutorial, parent, false);
    // A true flag with a null parent throws here, because parent is dereferenced.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFragmentSharedContactsTutorialBinding bind(@NonNull View rootView) {
    // After a break, id still holds the lookup that failed, and the error message uses it.
    int id;
    // Lookups run in field order, close_button first and understood_button last. The first null
    // breaks out and skips the return.
    missingId: {
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.main_linear;
      LinearLayout mainLinear = ViewBindings.findChildViewById(rootView, id);
      if (mainLinear == null) {
        break missingId;
      }

      id = R.id.shared_contacts_tutorial_step1;
      TextView sharedContactsTutorialStep1 = ViewBindings.findChildViewById(rootView, id);
      if (sharedContactsTutorialStep1 == null) {
        break missingId;
      }

      id = R.id.shared_contacts_tutorial_step2;
      TextView sharedContactsTutorialStep2 = ViewBindings.findChildViewById(rootView, id);
      if (sharedContactsTutorialStep2 == null) {
        break missingId;
      }

      id = R.id.shared_contacts_tutorial_step3;
      TextView sharedContactsTutorialStep3 = ViewBindings.findChildViewById(rootView, id);
      if (sharedContactsTutorialStep3 == null) {
        break missingId;
      }

      // The id title is generic, and the lookup returns the first matching descendant it reaches,
      // so a nested view reusing that id would be bound instead.
      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.understood_button;
      MaterialButton understoodButton = ViewBindings.findChildViewById(rootView, id);
      if (understoodButton == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeed. The CoordinatorLayout cast is the last check
      // and throws ClassCastException for any other root type.
      return new DialogFragmentSharedContactsTutorialBinding((CoordinatorLayout) rootView,
          closeButton, mainLinear, sharedContactsTutorialStep1, sharedContactsTutorialStep2,
          sharedContactsTutorialStep3, title, understoodButton);
    }
    // Converts the failed id to its resource name. For example, a missing title yields a message
    // ending in id/title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
