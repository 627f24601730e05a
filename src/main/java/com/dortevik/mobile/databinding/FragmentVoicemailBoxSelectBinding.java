/*
 * Binds the fragment_voicemail_box_select layout, a LinearLayout root holding a RecyclerView and a
 * MaterialSwitch. inflate builds the tree and passes it to bind, which looks up both views by id.
 * It either returns a binding with both fields set or throws naming the view that is missing.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.dortevik.mobile.R;

public final class FragmentVoicemailBoxSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final MaterialSwitch switchToMyEmail;

  /**
   * Private; bind constructs the instance only after both lookups have returned non-null views.
   */
  private FragmentVoicemailBoxSelectBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView recycler, @NonNull MaterialSwitch switchToMyEmail) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.switchToMyEmail = switchToMyEmail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVoicemailBoxSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVoicemailBoxSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached; parent supplies only layout parameters, and attachToParent true with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.fragment_voicemail_box_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVoicemailBoxSelectBinding bind(@NonNull View rootView) {
    // Each failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // Checked first, so if both views are missing the message names recycler.
      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.switch_to_my_email;
      MaterialSwitch switchToMyEmail = ViewBindings.findChildViewById(rootView, id);
      if (switchToMyEmail == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout, and throws ClassCastException
      // otherwise.
      return new FragmentVoicemailBoxSelectBinding((LinearLayout) rootView, recycler,
          switchToMyEmail);
    }
    // Example: with switch_to_my_email absent, id holds R.id.switch_to_my_email and the message
    // ends with <package>:id/switch_to_my_email.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
