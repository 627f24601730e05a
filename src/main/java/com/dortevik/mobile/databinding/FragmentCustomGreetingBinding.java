/*
 * Binds the fragment_custom_greeting layout, which has a LinearLayout root, a
 * FragmentContainerView and a container view that is itself handed to
 * LayoutYourGreetingBinding.bind. inflate creates the tree and calls bind. bind resolves both ids
 * in order and throws with the failing id's name if either is absent.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class FragmentCustomGreetingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainerView;

  /**
   * Typed as another binding class rather than a View; bind builds it from the view found under
   * player_container.
   */
  @NonNull
  public final LayoutYourGreetingBinding playerContainer;

  private FragmentCustomGreetingBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentContainerView,
      @NonNull LayoutYourGreetingBinding playerContainer) {
    this.rootView = rootView;
    this.fragmentContainerView = fragmentContainerView;
    this.playerContainer = playerContainer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomGreetingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomGreetingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches afterwards with addView, so parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_custom_greeting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomGreetingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.fragment_container_view;
      FragmentContainerView fragmentContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainerView == null) {
        break missingId;
      }

      id = R.id.player_container;
      // Looked up as a plain View because only LayoutYourGreetingBinding.bind needs it. The null
      // check runs first, so a missing container is reported by this method under the
      // player_container id.
      View playerContainer = ViewBindings.findChildViewById(rootView, id);
      if (playerContainer == null) {
        break missingId;
      }
      // An exception thrown by the nested bind is not caught here; it leaves this method as it is,
      // without the missing-view message below.
      LayoutYourGreetingBinding binding_playerContainer = LayoutYourGreetingBinding.bind(playerContainer);

      return new FragmentCustomGreetingBinding((LinearLayout) rootView, fragmentContainerView,
          binding_playerContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
