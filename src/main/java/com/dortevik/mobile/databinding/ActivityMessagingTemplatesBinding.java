/*
 * View binding for the messaging templates activity layout: inflate builds the view tree, and bind
 * finds its four required children by ID, returning a binding that holds them or throwing when one
 * is absent. The toolbar child is wrapped in its own binding, while the other fields hold the
 * views themselves; all are final and set once in the private constructor.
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

public final class ActivityMessagingTemplatesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToolbarBinding appbar;

  @NonNull
  public final FragmentContainerView miniPlayerFragment;

  @NonNull
  public final FragmentContainerView navHostFragment;

  @NonNull
  public final FrameLayout slidingPanel;

  private ActivityMessagingTemplatesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToolbarBinding appbar, @NonNull FragmentContainerView miniPlayerFragment,
      @NonNull FragmentContainerView navHostFragment, @NonNull FrameLayout slidingPanel) {
    this.rootView = rootView;
    this.appbar = appbar;
    this.miniPlayerFragment = miniPlayerFragment;
    this.navHostFragment = navHostFragment;
    this.slidingPanel = slidingPanel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessagingTemplatesBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout attributes on the root element are not turned into layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessagingTemplatesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so bind receives the layout root rather than the
    // parent; attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_messaging_templates, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessagingTemplatesBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first, so a break leaves id naming the missing child; lookups run in the
    // order appbar, mini player, nav host, sliding panel, and the first missing one is reported.
    missingId: {
      id = R.id.appbar;
      View appbar = ViewBindings.findChildViewById(rootView, id);
      if (appbar == null) {
        break missingId;
      }
      ToolbarBinding binding_appbar = ToolbarBinding.bind(appbar);

      id = R.id.miniPlayerFragment;
      FragmentContainerView miniPlayerFragment = ViewBindings.findChildViewById(rootView, id);
      if (miniPlayerFragment == null) {
        break missingId;
      }

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      id = R.id.slidingPanel;
      FrameLayout slidingPanel = ViewBindings.findChildViewById(rootView, id);
      if (slidingPanel == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout, or the cast throws ClassCastException.
      return new ActivityMessagingTemplatesBinding((ConstraintLayout) rootView, binding_appbar,
          miniPlayerFragment, navHostFragment, slidingPanel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // For example, a layout without the sliding panel fails here, with the resource name of
    // R.id.slidingPanel in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
