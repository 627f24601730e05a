/*
 * Binds the in-call keypad layout, whose close and number labels, dialpad view and separator are
 * inflated straight into a container the caller supplies. There is no detached inflate. inflate
 * adds the views to parent and then binds parent itself, so getRoot returns that container rather
 * than a view created here.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.views.DialpadViewV2;

public final class LayoutCallKeypadBinding implements ViewBinding {
  /**
   * Whatever view bind was given; after inflate this is the caller's parent, which may hold other
   * children besides this layout's.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final TextView close;

  @NonNull
  public final DialpadViewV2 dialpad;

  @NonNull
  public final TextView number;

  @NonNull
  public final View separator;

  private LayoutCallKeypadBinding(@NonNull View rootView, @NonNull TextView close,
      @NonNull DialpadViewV2 dialpad, @NonNull TextView number, @NonNull View separator) {
    this.rootView = rootView;
    this.close = close;
    this.dialpad = dialpad;
    this.number = number;
    this.separator = separator;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCallKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // @NonNull is not enforced at run time, so a null parent is rejected here with the message
    // "parent" before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // This inflate overload attaches the inflated views to parent, so they become part of the
    // caller's container.
    inflater.inflate(R.layout.layout_call_keypad, parent);
    // bind works on parent because the lookups search beneath it, where the new views now are.
    return bind(parent);
  }

  @NonNull
  public static LayoutCallKeypadBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.close;
      TextView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.dialpad;
      DialpadViewV2 dialpad = ViewBindings.findChildViewById(rootView, id);
      if (dialpad == null) {
        break missingId;
      }

      id = R.id.number;
      TextView number = ViewBindings.findChildViewById(rootView, id);
      if (number == null) {
        break missingId;
      }

      id = R.id.separator;
      View separator = ViewBindings.findChildViewById(rootView, id);
      if (separator == null) {
        break missingId;
      }

      // No cast is needed: the root is kept as a plain View.
      return new LayoutCallKeypadBinding(rootView, close, dialpad, number, separator);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
