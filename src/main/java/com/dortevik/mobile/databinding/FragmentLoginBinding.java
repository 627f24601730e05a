/*
 * Binds the login screen's views, including a nested binding for an included access-code layout,
 * so the fragment can reach its fields, button, logo, version label and CountrySelector through
 * final typed references. inflate builds fragment_login and always routes through bind. bind
 * searches below the KeyboardStateLayout root for each view in turn and throws on the first one
 * absent. The root is stored twice, as the private rootView returned by getRoot and as the public
 * loginRoot, both holding the same object.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.KeyboardStateLayout;
import com.dortevik.mobile.ui.ProgressMaterialButton;
import com.dortevik.mobile.ui.login.signin.view.CountrySelector;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final KeyboardStateLayout rootView;

  /**
   * Not a view but the binding of the included layout, built from the view found under
   * access_code_layout.
   */
  @NonNull
  public final LayoutAccessCodeBinding accessCodeLayout;

  @NonNull
  public final TextInputEditText extensionField;

  @NonNull
  public final ProgressMaterialButton loginButton;

  @NonNull
  public final TextInputEditText loginField;

  @NonNull
  public final LinearLayout loginFieldsHolder;

  @NonNull
  public final ImageView loginLogo;

  @NonNull
  public final KeyboardStateLayout loginRoot;

  @NonNull
  public final ScrollView loginScrollView;

  @NonNull
  public final TextView loginVersion;

  @NonNull
  public final CountrySelector materialSpinner;

  @NonNull
  public final TextInputEditText passwordField;

  @NonNull
  public final TextInputLayout tlExtensionField;

  private FragmentLoginBinding(@NonNull KeyboardStateLayout rootView,
      @NonNull LayoutAccessCodeBinding accessCodeLayout,
      @NonNull TextInputEditText extensionField, @NonNull ProgressMaterialButton loginButton,
      @NonNull TextInputEditText loginField, @NonNull LinearLayout loginFieldsHolder,
      @NonNull ImageView loginLogo, @NonNull KeyboardStateLayout loginRoot,
      @NonNull ScrollView loginScrollView, @NonNull TextView loginVersion,
      @NonNull CountrySelector materialSpinner, @NonNull TextInputEditText passwordField,
      @NonNull TextInputLayout tlExtensionField) {
    this.rootView = rootView;
    this.accessCodeLayout = accessCodeLayout;
    this.extensionField = extensionField;
    this.loginButton = loginButton;
    this.loginField = loginField;
    this.loginFieldsHolder = loginFieldsHolder;
    this.loginLogo = loginLogo;
    this.loginRoot = loginRoot;
    this.loginScrollView = loginScrollView;
    this.loginVersion = loginVersion;
    this.materialSpinner = materialSpinner;
    this.passwordField = passwordField;
    this.tlExtensionField = tlExtensionField;
  }

  @Override
  @NonNull
  public KeyboardStateLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the code below so that bind receives the layout root, not the parent.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.access_code_layout;
      View accessCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (accessCodeLayout == null) {
        break missingId;
      }
      // The included view is wrapped only after it is found, so a missing include is reported as
      // access_code_layout. Any failure inside the nested bind comes from LayoutAccessCodeBinding
      // and is not caught here.
      LayoutAccessCodeBinding binding_accessCodeLayout = LayoutAccessCodeBinding.bind(accessCodeLayout);

      id = R.id.extension_field;
      // The generic lookup casts to TextInputEditText on assignment, so a view of another type
      // under this id throws ClassCastException instead of breaking out.
      TextInputEditText extensionField = ViewBindings.findChildViewById(rootView, id);
      if (extensionField == null) {
        break missingId;
      }

      id = R.id.login_button;
      ProgressMaterialButton loginButton = ViewBindings.findChildViewById(rootView, id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_field;
      TextInputEditText loginField = ViewBindings.findChildViewById(rootView, id);
      if (loginField == null) {
        break missingId;
      }

      id = R.id.login_fields_holder;
      LinearLayout loginFieldsHolder = ViewBindings.findChildViewById(rootView, id);
      if (loginFieldsHolder == null) {
        break missingId;
      }

      id = R.id.login_logo;
      ImageView loginLogo = ViewBindings.findChildViewById(rootView, id);
      if (loginLogo == null) {
        break missingId;
      }

      // The root is cast rather than searched for, because the child lookup never tests the root
      // view itself. A root that is not a KeyboardStateLayout throws ClassCastException here,
      // after the first six lookups have already passed.
      KeyboardStateLayout loginRoot = (KeyboardStateLayout) rootView;

      id = R.id.login_scroll_view;
      ScrollView loginScrollView = ViewBindings.findChildViewById(rootView, id);
      if (loginScrollView == null) {
        break missingId;
      }

      id = R.id.login_version;
      TextView loginVersion = ViewBindings.findChildViewById(rootView, id);
      if (loginVersion == null) {
        break missingId;
      }

      // materialSpinner is typed as CountrySelector, so the view under material_spinner must be
      // that class.
      id = R.id.material_spinner;
      CountrySelector materialSpinner = ViewBindings.findChildViewById(rootView, id);
      if (materialSpinner == null) {
        break missingId;
      }

      id = R.id.password_field;
      TextInputEditText passwordField = ViewBindings.findChildViewById(rootView, id);
      if (passwordField == null) {
        break missingId;
      }

      id = R.id.tl_extension_field;
      TextInputLayout tlExtensionField = ViewBindings.findChildViewById(rootView, id);
      if (tlExtensionField == null) {
        break missingId;
      }

      // loginRoot fills both the rootView and loginRoot parameters, which is why getRoot and the
      // public field return one object.
      return new FragmentLoginBinding(loginRoot, binding_accessCodeLayout,
          extensionField, loginButton, loginField, loginFieldsHolder, loginLogo,
          loginRoot, loginScrollView, loginVersion, materialSpinner,
          passwordField, tlExtensionField);
    }
    // Uses the id left by the failing lookup; a missing password_field, for instance, yields a
    // message ending in id/password_field.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
