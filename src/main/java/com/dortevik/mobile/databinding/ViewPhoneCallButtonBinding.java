/*
 * Gives typed, non-null access to an ImageButton and a TextView found under a supplied root view.
 * Callers either hand inflate a parent, which receives the layout's views and also becomes the
 * binding's root, or call bind on a view that already holds both children. Both routes end in the
 * same lookup, and a binding exists only once both children have been found.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class ViewPhoneCallButtonBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final ImageButton buttonImageButton;

  @NonNull
  public final TextView textUnderTextView;

  private ViewPhoneCallButtonBinding(@NonNull View rootView,
      @NonNull ImageButton buttonImageButton, @NonNull TextView textUnderTextView) {
    this.rootView = rootView;
    this.buttonImageButton = buttonImageButton;
    this.textUnderTextView = textUnderTextView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no attach flag here because the two-argument LayoutInflater.inflate adds the inflated
   * views to parent. bind then treats parent itself as the root, so getRoot returns the parent
   * that was passed in, not a newly created view.
   */
  @NonNull
  public static ViewPhoneCallButtonBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast with a NullPointerException whose message is the parameter name, before any
    // inflation. Without a parent there would be no root to bind against.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.view_phone_call_button, parent);
    return bind(parent);
  }

  @NonNull
  public static ViewPhoneCallButtonBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one not found is reported by its id.
    int id;
    missingId: {
      id = R.id.button_image_button;
      ImageButton buttonImageButton = ViewBindings.findChildViewById(rootView, id);
      if (buttonImageButton == null) {
        break missingId;
      }

      id = R.id.text_under_text_view;
      TextView textUnderTextView = ViewBindings.findChildViewById(rootView, id);
      if (textUnderTextView == null) {
        break missingId;
      }

      return new ViewPhoneCallButtonBinding(rootView, buttonImageButton, textUnderTextView);
    }
    // Example: if text_under_text_view is absent, id still holds that id when the block is left.
    // getResourceName yields the full package:id/text_under_text_view name, and the exception
    // message ends with it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
