/*
 * Binds the help screen's layout, a ConstraintLayout root holding an included toolbar, two
 * fragment containers and a sliding panel. The inflate overloads inflate the detached root and
 * pass it to bind. bind looks up each required child in order and throws on the first one missing,
 * naming its ID, so every field of a returned binding is non-null.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

/**
 * The private constructor limits creation to inflate and bind.
 */
public final class ActivityHelpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Nested binding for the included toolbar; its inner views are reached through it.
   */
  @NonNull
  public final ToolbarBinding layoutToolbar;

  /**
   * The two FragmentContainerView fields are only slots; which fragments fill them is decided by
   * whoever uses this binding.
   */
  @NonNull
  public final FragmentContainerView miniPlayerFragment;

  @NonNull
  public final FragmentContainerView settingsFragment;

  @NonNull
  public final FrameLayout slidingPanel;

  private ActivityHelpBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding layoutToolbar, @NonNull FragmentContainerView miniPlayerFragment,
      @NonNull FragmentContainerView settingsFragment, @NonNull FrameLayout slidingPanel) {
    this.rootView = rootView;
    this.layoutToolbar = layoutToolbar;
    this.miniPlayerFragment = miniPlayerFragment;
    this.settingsFragment = settingsFragment;
    this.slidingPanel = slidingPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so bind always gets the layout's own root; when attachToParent is
    // true the parent must be non-null for the addView that follows.
    View root = inflater.inflate(R.layout.activity_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The root must be a ConstraintLayout that contains all four IDs; the first ID not found ends
   * the block through the break.
   */
  @NonNull
  public static ActivityHelpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      id = R.id.layout_toolbar;
      View layoutToolbar = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolbar == null) {
        break missingId;
      }
      // Wraps the included toolbar view into its own binding before the remaining lookups go on.
      ToolbarBinding binding_layoutToolbar = ToolbarBinding.bind(layoutToolbar);

      id = R.id.miniPlayerFragment;
      FragmentContainerView miniPlayerFragment = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerFragment == null) {
        break missingId;
      }

      id = R.id.settings_fragment;
      FragmentContainerView settingsFragment = ViewBindings.findChildViewById(rootView, id);
      if (settingsFragment == null) {
        break missingId;
      }

      id = R.id.slidingPanel;
      FrameLayout slidingPanel = ViewBindings.findChildViewById(rootView, id);
      if (slidingPanel == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view given to bind is not a ConstraintLayout.
      return new ActivityHelpBinding((ConstraintLayout) rootView, binding_layoutToolbar,
          miniPlayerFragment, settingsFragment, slidingPanel);
    }
    // id still holds the ID whose lookup failed, and getResourceName turns it into a readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
