/*
 * Binds the terms screen, a CoordinatorLayout root with seven required children. These include a
 * WebView, a refresh layout, two shadow frames, a progress button and a toolbar, several of them
 * custom classes from the app's UI packages. inflate loads R.layout.activity_terms, and bind
 * resolves each child by id in field order. The private constructor runs only after all seven are
 * found, so callers can use every field without null checks.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.ProgressMaterialButton;
import com.dortevik.mobile.ui.ShadowFrameLayout;
import com.dortevik.mobile.ui.SwipeStateRefreshLayout;
import com.dortevik.mobile.ui.theme.ColoredMaterialToolbar;

public final class ActivityTermsBinding implements ViewBinding {
  /**
   * bind casts the root it is given to this type, so the layout's root element must be a
   * CoordinatorLayout.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final ConstraintLayout layout;

  @NonNull
  public final SwipeStateRefreshLayout refresh;

  @NonNull
  public final ShadowFrameLayout shadowButtonLayout;

  @NonNull
  public final ShadowFrameLayout shadowWebLayout;

  @NonNull
  public final ProgressMaterialButton termsAcceptView;

  @NonNull
  public final ColoredMaterialToolbar termsToolbar;

  @NonNull
  public final WebView termsWebView;

  /**
   * Private, so every instance comes from bind after all seven lookups have succeeded.
   */
  private ActivityTermsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ConstraintLayout layout, @NonNull SwipeStateRefreshLayout refresh,
      @NonNull ShadowFrameLayout shadowButtonLayout, @NonNull ShadowFrameLayout shadowWebLayout,
      @NonNull ProgressMaterialButton termsAcceptView,
      @NonNull ColoredMaterialToolbar termsToolbar, @NonNull WebView termsWebView) {
    this.rootView = rootView;
    this.layout = layout;
    this.refresh = refresh;
    this.shadowButtonLayout = shadowButtonLayout;
    this.shadowWebLayout = shadowWebLayout;
    this.termsAcceptView = termsAcceptView;
    this.termsToolbar = termsToolbar;
    this.termsWebView = termsWebView;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent leaves the root's layout_ attributes unresolved, because LayoutInflater has no
    // container to build params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the inflated root, not parent. That root is what
    // bind needs.
    View root = inflater.inflate(R.layout.activity_terms, parent, false);
    // addView is called on parent, so attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in the order layout, refresh, shadow_button_layout, shadow_web_layout,
    // terms_accept_view, terms_toolbar, terms_web_view, and id follows along. Example: if only
    // terms_web_view is absent, six lookups succeed, the seventh breaks out, and the message names
    // terms_web_view.
    missingId: {
      id = R.id.layout;
      ConstraintLayout layout = ViewBindings.findChildViewById(rootView, id);
      if (layout == null) {
        break missingId;
      }

      id = R.id.refresh;
      SwipeStateRefreshLayout refresh = ViewBindings.findChildViewById(rootView, id);
      if (refresh == null) {
        break missingId;
      }

      id = R.id.shadow_button_layout;
      ShadowFrameLayout shadowButtonLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadowButtonLayout == null) {
        break missingId;
      }

      id = R.id.shadow_web_layout;
      ShadowFrameLayout shadowWebLayout = ViewBindings.findChildViewById(rootView, id);
      if (shadowWebLayout == null) {
        break missingId;
      }

      id = R.id.terms_accept_view;
      // findChildViewById returns a generic type, so a view under terms_accept_view that is not a
      // ProgressMaterialButton fails with ClassCastException at this assignment, not with the
      // missing-view message.
      ProgressMaterialButton termsAcceptView = ViewBindings.findChildViewById(rootView, id);
      if (termsAcceptView == null) {
        break missingId;
      }

      id = R.id.terms_toolbar;
      ColoredMaterialToolbar termsToolbar = ViewBindings.findChildViewById(rootView, id);
      if (termsToolbar == null) {
        break missingId;
      }

      id = R.id.terms_web_view;
      WebView termsWebView = ViewBindings.findChildViewById(rootView, id);
      if (termsWebView == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a CoordinatorLayout, even after every child
      // was found.
      return new ActivityTermsBinding((CoordinatorLayout) rootView, layout, refresh,
          shadowButtonLayout, shadowWebLayout, termsAcceptView, termsToolbar, termsWebView);
    }
    // getResourceName turns the int id into its package:id/name form for the message. It throws
    // Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
