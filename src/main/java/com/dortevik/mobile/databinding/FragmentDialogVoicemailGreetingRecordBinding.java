/*
 * Binds the voicemail greeting record dialog layout, whose FrameLayout root holds an included
 * layout and a circular progress indicator. bind finds the included layout's root by id and wraps
 * it in its own binding through LayoutDialogVoicemailGreetingRecordBinding.bind. It then finds the
 * progress view and builds this binding from both. If either id is missing, bind throws an
 * exception naming it.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.dortevik.mobile.R;

public final class FragmentDialogVoicemailGreetingRecordBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Nested binding for the included layout, so its views are reached through dialog's fields
   * rather than directly on this object.
   */
  @NonNull
  public final LayoutDialogVoicemailGreetingRecordBinding dialog;

  @NonNull
  public final CircularProgressIndicator progress;

  private FragmentDialogVoicemailGreetingRecordBinding(@NonNull FrameLayout rootView,
      @NonNull LayoutDialogVoicemailGreetingRecordBinding dialog,
      @NonNull CircularProgressIndicator progress) {
    this.rootView = rootView;
    this.dialog = dialog;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDialogVoicemailGreetingRecordBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDialogVoicemailGreetingRecordBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dialog_voicemail_greeting_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDialogVoicemailGreetingRecordBinding bind(@NonNull View rootView) {
    // A failed lookup breaks out with the id of the missing view.
    int id;
    missingId: {
      id = R.id.dialog;
      View dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }
      // The nested bind runs before progress is searched, so any failure inside it surfaces ahead
      // of any report about progress.
      LayoutDialogVoicemailGreetingRecordBinding binding_dialog = LayoutDialogVoicemailGreetingRecordBinding.bind(dialog);

      id = R.id.progress;
      CircularProgressIndicator progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's root must be that class.
      return new FragmentDialogVoicemailGreetingRecordBinding((FrameLayout) rootView, binding_dialog,
          progress);
    }
    // Looking up the resource name turns the id into readable text for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
