/*
 * Inflates or wraps the create-contact screen's layout and keeps typed references to its inputs,
 * buttons, lists and toolbar so callers need no repeated view lookups. The two inflate overloads
 * end in bind, which finds every required child by ID in a fixed order and fails on the first one
 * absent. The constructor only stores what bind found, so an instance always holds non-null views
 * from one view tree. getRoot hands back the CoordinatorLayout that callers pass to setContentView
 * or attach elsewhere.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dortevik.mobile.R;

/**
 * Instances come only from inflate or bind because the constructor is private, which keeps every
 * field filled from a single inflated tree.
 */
public final class ActivityCreateContactBinding implements ViewBinding {
  /**
   * Stored as the exact CoordinatorLayout type so getRoot can return it without a cast; it is the
   * view bind received.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout addContactContainer;

  @NonNull
  public final MaterialButton addEmail;

  @NonNull
  public final MaterialButton addPhoneButton;

  @NonNull
  public final TextInputEditText addressEditText;

  @NonNull
  public final TextInputLayout addressInputLayout;

  @NonNull
  public final TextInputEditText companyEditText;

  @NonNull
  public final TextInputLayout companyInputLayout;

  /**
   * Holds a nested binding rather than a raw view, so the toolbar's own children are reached
   * through contactToolbar's fields.
   */
  @NonNull
  public final ToolbarBinding contactToolbar;

  @NonNull
  public final TextInputEditText departmentEditText;

  @NonNull
  public final TextInputLayout departmentInputLayout;

  /**
   * The email and phone lists are RecyclerViews, so their rows come from whatever adapter the
   * caller attaches, not from this binding.
   */
  @NonNull
  public final RecyclerView emailViews;

  @NonNull
  public final TextInputEditText firstnameEditText;

  @NonNull
  public final TextInputLayout firstnameInputLayout;

  @NonNull
  public final TextInputEditText jobEditText;

  @NonNull
  public final TextInputLayout jobInputLayout;

  @NonNull
  public final TextInputEditText lastnameEditText;

  @NonNull
  public final TextInputLayout lastnameInputLayout;

  @NonNull
  public final TextInputEditText notesEditText;

  @NonNull
  public final TextInputLayout notesInputLayout;

  @NonNull
  public final RecyclerView numberViews;

  @NonNull
  public final MaterialButton removeContact;

  /**
   * Stores references only and does no checks; bind has already confirmed that each argument was
   * found.
   */
  private ActivityCreateContactBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout addContactContainer, @NonNull MaterialButton addEmail,
      @NonNull MaterialButton addPhoneButton, @NonNull TextInputEditText addressEditText,
      @NonNull TextInputLayout addressInputLayout, @NonNull TextInputEditText companyEditText,
      @NonNull TextInputLayout companyInputLayout, @NonNull ToolbarBinding contactToolbar,
      @NonNull TextInputEditText departmentEditText,
      @NonNull TextInputLayout departmentInputLayout, @NonNull RecyclerView emailViews,
      @NonNull TextInputEditText firstnameEditText,
      @NonNull TextInputLayout firstnameInputLayout, @NonNull TextInputEditText jobEditText,
      @NonNull TextInputLayout jobInputLayout, @NonNull TextInputEditText lastnameEditText,
      @NonNull TextInputLayout lastnameInputLayout, @NonNull TextInputEditText notesEditText,
      @NonNull TextInputLayout notesInputLayout, @NonNull RecyclerView numberViews,
      @NonNull MaterialButton removeContact) {
    this.rootView = rootView;
    this.addContactContainer = addContactContainer;
    this.addEmail = addEmail;
    this.addPhoneButton = addPhoneButton;
    this.addressEditText = addressEditText;
    this.addressInputLayout = addressInputLayout;
    this.companyEditText = companyEditText;
    this.companyInputLayout = companyInputLayout;
    this.contactToolbar = contactToolbar;
    this.departmentEditText = departmentEditText;
    this.departmentInputLayout = departmentInputLayout;
    this.emailViews = emailViews;
    this.firstnameEditText = firstnameEditText;
    this.firstnameInputLayout = firstnameInputLayout;
    this.jobEditText = jobEditText;
    this.jobInputLayout = jobInputLayout;
    this.lastnameEditText = lastnameEditText;
    this.lastnameInputLayout = lastnameInputLayout;
    this.notesEditText = notesEditText;
    this.notesInputLayout = notesInputLayout;
    this.numberViews = numberViews;
    this.removeContact = removeContact;
  }

  /**
   * Narrows the ViewBinding return type to CoordinatorLayout, so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attaching, so the layout's root params are not resolved
   * against any parent.
   */
  @NonNull
  public static ActivityCreateContactBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCreateContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always asked not to attach, even when attachToParent is true, so that bind
    // runs on the detached root; attaching happens in the next step.
    View root = inflater.inflate(R.layout.activity_create_contact, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Builds a binding from an already-inflated view, for example one set through setContentView or
   * inflated elsewhere; the root must be a CoordinatorLayout and must contain every required ID.
   */
  @NonNull
  public static ActivityCreateContactBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step sets id before searching, so when a search returns null and the break leaves the
    // block, id still names that view; for instance, if add_contact_container is present but
    // add_email is absent, id holds R.id.add_email and the message reports it.
    missingId: {
      id = R.id.add_contact_container;
      // ViewBindings.findChildViewById searches the root's descendants, not the root itself, and
      // returns null when nothing matches.
      LinearLayout addContactContainer = ViewBindings.findChildViewById(rootView, id);
      if (addContactContainer == null) {
        break missingId;
      }

      id = R.id.add_email;
      MaterialButton addEmail = ViewBindings.findChildViewById(rootView, id);
      if (addEmail == null) {
        break missingId;
      }

      id = R.id.add_phone_button;
      MaterialButton addPhoneButton = ViewBindings.findChildViewById(rootView, id);
      if (addPhoneButton == null) {
        break missingId;
      }

      id = R.id.address_edit_text;
      TextInputEditText addressEditText = ViewBindings.findChildViewById(rootView, id);
      if (addressEditText == null) {
        break missingId;
      }

      id = R.id.address_input_layout;
      TextInputLayout addressInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (addressInputLayout == null) {
        break missingId;
      }

      id = R.id.company_edit_text;
      TextInputEditText companyEditText = ViewBindings.findChildViewById(rootView, id);
      if (companyEditText == null) {
        break missingId;
      }

      id = R.id.company_input_layout;
      TextInputLayout companyInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (companyInputLayout == null) {
        break missingId;
      }

      id = R.id.contact_toolbar;
      // Found as a plain View because it is the root of an included layout, then wrapped by
      // ToolbarBinding.bind into its own binding.
      View contactToolbar = ViewBindings.findChildViewById(rootView, id);
      if (contactToolbar == null) {
        break missingId;
      }
      ToolbarBinding binding_contactToolbar = ToolbarBinding.bind(contactToolbar);

      id = R.id.department_edit_text;
      TextInputEditText departmentEditText = ViewBindings.findChildViewById(rootView, id);
      if (departmentEditText == null) {
        break missingId;
      }

      id = R.id.department_input_layout;
      TextInputLayout departmentInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (departmentInputLayout == null) {
        break missingId;
      }

      id = R.id.emailViews;
      RecyclerView emailViews = ViewBindings.findChildViewById(rootView, id);
      if (emailViews == null) {
        break missingId;
      }

      id = R.id.firstname_edit_text;
      TextInputEditText firstnameEditText = ViewBindings.findChildViewById(rootView, id);
      if (firstnameEditText == null) {
        break missingId;
      }

      id = R.id.firstname_input_layout;
      TextInputLayout firstnameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (firstnameInputLayout == null) {
        break missingId;
      }

      id = R.id.job_edit_text;
      TextInputEditText jobEditText = ViewBindings.findChildViewById(rootView, id);
      if (jobEditText == null) {
        break missingId;
      }

      id = R.id.job_input_layout;
      TextInputLayout jobInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (jobInputLayout == null) {
        break missingId;
      }

      id = R.id.lastname_edit_text;
      TextInputEditText lastnameEditText = ViewBindings.findChildViewById(rootView, id);
      if (lastnameEditText == null) {
        break missingId;
      }

      id = R.id.lastname_input_layout;
      TextInputLayout lastnameInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (lastnameInputLayout == null) {
        break missingId;
      }

      id = R.id.notes_edit_text;
      TextInputEditText notesEditText = ViewBindings.findChildViewById(rootView, id);
      if (notesEditText == null) {
        break missingId;
      }

      id = R.id.notes_input_layout;
      TextInputLayout notesInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (notesInputLayout == null) {
        break missingId;
      }

      id = R.id.numberViews;
      RecyclerView numberViews = ViewBindings.findChildViewById(rootView, id);
      if (numberViews == null) {
        break missingId;
      }

      id = R.id.remove_contact;
      MaterialButton removeContact = ViewBindings.findChildViewById(rootView, id);
      if (removeContact == null) {
        break missingId;
      }

      // Reached only after all twenty lookups succeed; the cast throws ClassCastException if the
      // root is not a CoordinatorLayout.
      return new ActivityCreateContactBinding((CoordinatorLayout) rootView, addContactContainer,
          addEmail, addPhoneButton, addressEditText, addressInputLayout, companyEditText,
          companyInputLayout, binding_contactToolbar, departmentEditText, departmentInputLayout,
          emailViews, firstnameEditText, firstnameInputLayout, jobEditText, jobInputLayout,
          lastnameEditText, lastnameInputLayout, notesEditText, notesInputLayout, numberViews,
          removeContact);
    }
    // Resources.getResourceName turns the numeric ID into its full resource name, giving a
    // readable message; it throws Resources.NotFoundException if the ID has no name.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown instead of returning a partial binding, so no field is ever
    // left null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
