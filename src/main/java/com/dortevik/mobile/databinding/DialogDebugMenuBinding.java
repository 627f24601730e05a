/*
 * Binds the dialog_debug_menu layout. It inflates the layout, finds nineteen required child views
 * by id, and keeps them as public final fields next to the ConstraintLayout root. Control runs
 * from inflate to bind to the private constructor. bind is the only place lookups happen, and it
 * either returns a fully populated instance or throws, so no field is null once an object exists.
 * The views include checkboxes, buttons, a text field, a RecyclerView and a Barrier, and this
 * class sets no listeners, adapters or state on any of them.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;

public final class DialogDebugMenuBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It stays private and is exposed only through getRoot, and it is
   * typed as ConstraintLayout because bind casts the passed view to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final TextView configActivationSettings;

  @NonNull
  public final TextView debugMenuTitle;

  @NonNull
  public final CheckBox disableMfa;

  @NonNull
  public final CheckBox enablePredefinedUniversalApp;

  @NonNull
  public final Button fetchAndActivateConfigButton;

  @NonNull
  public final TextView firebaseExplanation;

  @NonNull
  public final TextView firebaseSettings;

  /**
   * Typed as a plain View, so no widget-specific methods are available on it; its absence still
   * makes bind throw.
   */
  @NonNull
  public final View firebaseSettingsDivider;

  @NonNull
  public final CheckBox ignoreFetchedConfigCheckBox;

  /**
   * The RecyclerView is bound without an adapter or layout manager, and it shows no items until
   * both are attached.
   */
  @NonNull
  public final RecyclerView nodesList;

  @NonNull
  public final TextView predefinedAppExplanation;

  @NonNull
  public final EditText predefinedAppName;

  @NonNull
  public final TextView predefinedAppSettings;

  /**
   * Typed as FrameLayout rather than ProgressBar, so only View and ViewGroup methods apply to it.
   */
  @NonNull
  public final FrameLayout progressBar;

  @NonNull
  public final Button resetToDefaultConfigButton;

  @NonNull
  public final Button savePredefinedApp;

  /**
   * A ConstraintLayout Barrier is a layout helper positioned from the views it references. It
   * draws nothing but is still a required lookup.
   */
  @NonNull
  public final Barrier topBarrier;

  @NonNull
  public final CheckBox useProdFirebase;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the constructor only stores references.
   */
  private DialogDebugMenuBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView closeButton,
      @NonNull TextView configActivationSettings, @NonNull TextView debugMenuTitle,
      @NonNull CheckBox disableMfa, @NonNull CheckBox enablePredefinedUniversalApp,
      @NonNull Button fetchAndActivateConfigButton, @NonNull TextView firebaseExplanation,
      @NonNull TextView firebaseSettings, @NonNull View firebaseSettingsDivider,
      @NonNull CheckBox ignoreFetchedConfigCheckBox, @NonNull RecyclerView nodesList,
      @NonNull TextView predefinedAppExplanation, @NonNull EditText predefinedAppName,
      @NonNull TextView predefinedAppSettings, @NonNull FrameLayout progressBar,
      @NonNull Button resetToDefaultConfigButton, @NonNull Button savePredefinedApp,
      @NonNull Barrier topBarrier, @NonNull CheckBox useProdFirebase) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.configActivationSettings = configActivationSettings;
    this.debugMenuTitle = debugMenuTitle;
    this.disableMfa = disableMfa;
    this.enablePredefinedUniversalApp = enablePredefinedUniversalApp;
    this.fetchAndActivateConfigButton = fetchAndActivateConfigButton;
    this.firebaseExplanation = firebaseExplanation;
    this.firebaseSettings = firebaseSettings;
    this.firebaseSettingsDivider = firebaseSettingsDivider;
    this.ignoreFetchedConfigCheckBox = ignoreFetchedConfigCheckBox;
    this.nodesList = nodesList;
    this.predefinedAppExplanation = predefinedAppExplanation;
    this.predefinedAppName = predefinedAppName;
    this.predefinedAppSettings = predefinedAppSettings;
    this.progressBar = progressBar;
    this.resetToDefaultConfigButton = resetToDefaultConfigButton;
    this.savePredefinedApp = savePredefinedApp;
    this.topBarrier = topBarrier;
    this.useProdFirebase = useProdFirebase;
  }

  /**
   * Returns the same view that was passed to bind. This is the view to attach or set as content,
   * and every field is one of its descendants.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes get no parent-derived LayoutParams
   * and the view stays detached.
   */
  @NonNull
  public static DialogDebugMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Never lets the inflater attach. With attach set to true, inflate would return parent instead
   * of the layout root, so bind would search the wrong view and the root cast would fail.
   */
  @NonNull
  public static DialogDebugMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent still lets the root's layout_ attributes become matching LayoutParams, even
    // though the view is not attached here.
    View root = inflater.inflate(R.layout.dialog_debug_menu, parent, false);
    // parent must be non-null whenever attachToParent is true, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order and stops at the first one missing, so that
   * order decides which id the error names when several are absent. rootView must be a
   * ConstraintLayout, or the final cast throws ClassCastException after all lookups have
   * succeeded.
   */
  @NonNull
  public static DialogDebugMenuBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up, so after a break it still names the view that was
    // not found.
    int id;
    // Each break leaves this labeled block and skips the return, landing on the error path below.
    // The block can only end by return or by break.
    missingId: {
      id = R.id.close_button;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when none has the id.
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.config_activation_settings;
      TextView configActivationSettings = ViewBindings.findChildViewById(rootView, id);
      if (configActivationSettings == null) {
        break missingId;
      }

      id = R.id.debug_menu_title;
      TextView debugMenuTitle = ViewBindings.findChildViewById(rootView, id);
      if (debugMenuTitle == null) {
        break missingId;
      }

      id = R.id.disable_mfa;
      CheckBox disableMfa = ViewBindings.findChildViewById(rootView, id);
      if (disableMfa == null) {
        break missingId;
      }

      id = R.id.enable_predefined_universal_app;
      CheckBox enablePredefinedUniversalApp = ViewBindings.findChildViewById(rootView, id);
      if (enablePredefinedUniversalApp == null) {
        break missingId;
      }

      id = R.id.fetch_and_activate_config_button;
      Button fetchAndActivateConfigButton = ViewBindings.findChildViewById(rootView, id);
      if (fetchAndActivateConfigButton == null) {
        break missingId;
      }

      id = R.id.firebase_explanation;
      TextView firebaseExplanation = ViewBindings.findChildViewById(rootView, id);
      if (firebaseExplanation == null) {
        break missingId;
      }

      id = R.id.firebase_settings;
      TextView firebaseSettings = ViewBindings.findChildViewById(rootView, id);
      if (firebaseSettings == null) {
        break missingId;
      }

      id = R.id.firebase_settings_divider;
      View firebaseSettingsDivider = ViewBindings.findChildViewById(rootView, id);
      if (firebaseSettingsDivider == null) {
        break missingId;
      }

      id = R.id.ignore_fetched_config_check_box;
      CheckBox ignoreFetchedConfigCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (ignoreFetchedConfigCheckBox == null) {
        break missingId;
      }

      id = R.id.nodes_list;
      RecyclerView nodesList = ViewBindings.findChildViewById(rootView, id);
      if (nodesList == null) {
        break missingId;
      }

      id = R.id.predefined_app_explanation;
      TextView predefinedAppExplanation = ViewBindings.findChildViewById(rootView, id);
      if (predefinedAppExplanation == null) {
        break missingId;
      }

      id = R.id.predefined_app_name;
      EditText predefinedAppName = ViewBindings.findChildViewById(rootView, id);
      if (predefinedAppName == null) {
        break missingId;
      }

      id = R.id.predefined_app_settings;
      TextView predefinedAppSettings = ViewBindings.findChildViewById(rootView, id);
      if (predefinedAppSettings == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      FrameLayout progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.reset_to_default_config_button;
      Button resetToDefaultConfigButton = ViewBindings.findChildViewById(rootView, id);
      if (resetToDefaultConfigButton == null) {
        break missingId;
      }

      id = R.id.save_predefined_app;
      Button savePredefinedApp = ViewBindings.findChildViewById(rootView, id);
      if (savePredefinedApp == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      id = R.id.use_prod_firebase;
      CheckBox useProdFirebase = ViewBindings.findChildViewById(rootView, id);
      if (useProdFirebase == null) {
        break missingId;
      }

      // Reached only when all nineteen lookups returned non-null, so the constructor never
      // receives a null.
      return new DialogDebugMenuBinding((ConstraintLayout) rootView, closeButton,
          configActivationSettings, debugMenuTitle, disableMfa, enablePredefinedUniversalApp,
          fetchAndActivateConfigButton, firebaseExplanation, firebaseSettings,
          firebaseSettingsDivider, ignoreFetchedConfigCheckBox, nodesList, predefinedAppExplanation,
          predefinedAppName, predefinedAppSettings, progressBar, resetToDefaultConfigButton,
          savePredefinedApp, topBarrier, useProdFirebase);
    }
    // getResourceName turns the numeric id into its full name. For example, a missing close_button
    // gives a message ending in id/close_button instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so a caller catching that type also catches a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
