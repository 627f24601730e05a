/*
 * Wraps the keypad fragment's inflated layout in an object holding direct, typed references to ten
 * child views plus the ConstraintLayout root. Callers either inflate fragment_keypad through one
 * of the two inflate overloads or pass an already inflated tree to bind. Both routes end in bind,
 * which looks up every view once and throws an exception naming the first id it cannot find. After
 * construction the references are final and never looked up again, so the binding stays tied to
 * that one view tree.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.dialpad.DialpadView;
import com.dortevik.mobile.ui.dialpad.DigitsEditText;
import com.dortevik.mobile.ui.views.PhoneCallButton;

public final class FragmentKeypadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton addContact;

  @NonNull
  public final PhoneCallButton callActionBtn;

  @NonNull
  public final ImageButton callPark;

  @NonNull
  public final ImageButton clearBtn;

  @NonNull
  public final RecyclerView contactsListView;

  @NonNull
  public final DialpadView dialpad;

  @NonNull
  public final LinearLayout keypadArea;

  @NonNull
  public final LinearLayout keypadContainer;

  @NonNull
  public final DigitsEditText numberTxt;

  @NonNull
  public final TextView parkCounter;

  private FragmentKeypadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageButton addContact,
      @NonNull PhoneCallButton callActionBtn, @NonNull ImageButton callPark,
      @NonNull ImageButton clearBtn, @NonNull RecyclerView contactsListView,
      @NonNull DialpadView dialpad, @NonNull LinearLayout keypadArea,
      @NonNull LinearLayout keypadContainer, @NonNull DigitsEditText numberTxt,
      @NonNull TextView parkCounter) {
    this.rootView = rootView;
    this.addContact = addContact;
    this.callActionBtn = callActionBtn;
    this.callPark = callPark;
    this.clearBtn = clearBtn;
    this.contactsListView = contactsListView;
    this.dialpad = dialpad;
    this.keypadArea = keypadArea;
    this.keypadContainer = keypadContainer;
    this.numberTxt = numberTxt;
    this.parkCounter = parkCounter;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKeypadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no parent type to build LayoutParams for, so the root gets
    // none from its XML layout_ attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKeypadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching LayoutParams. Attaching is
    // done by hand below so that inflate returns the layout's own root, which bind expects, rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_keypad, parent, false);
    // A true flag with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKeypadBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so when a check breaks out of this labelled block, id
    // still holds the view that was missing. Only that first missing view is reported: if both
    // call_park and park_counter were absent, the message would name call_park.
    missingId: {
      id = R.id.add_contact;
      // findChildViewById is generic, so the result is cast to the declared type on assignment. A
      // view with this id but another class throws ClassCastException here rather than being
      // reported as missing.
      ImageButton addContact = ViewBindings.findChildViewById(rootView, id);
      if (addContact == null) {
        break missingId;
      }

      id = R.id.call_action_btn;
      PhoneCallButton callActionBtn = ViewBindings.findChildViewById(rootView, id);
      if (callActionBtn == null) {
        break missingId;
      }

      id = R.id.call_park;
      ImageButton callPark = ViewBindings.findChildViewById(rootView, id);
      if (callPark == null) {
        break missingId;
      }

      id = R.id.clear_btn;
      ImageButton clearBtn = ViewBindings.findChildViewById(rootView, id);
      if (clearBtn == null) {
        break missingId;
      }

      id = R.id.contacts_list_view;
      RecyclerView contactsListView = ViewBindings.findChildViewById(rootView, id);
      if (contactsListView == null) {
        break missingId;
      }

      id = R.id.dialpad;
      DialpadView dialpad = ViewBindings.findChildViewById(rootView, id);
      if (dialpad == null) {
        break missingId;
      }

      id = R.id.keypad_area;
      LinearLayout keypadArea = ViewBindings.findChildViewById(rootView, id);
      if (keypadArea == null) {
        break missingId;
      }

      id = R.id.keypad_container;
      LinearLayout keypadContainer = ViewBindings.findChildViewById(rootView, id);
      if (keypadContainer == null) {
        break missingId;
      }

      id = R.id.number_txt;
      DigitsEditText numberTxt = ViewBindings.findChildViewById(rootView, id);
      if (numberTxt == null) {
        break missingId;
      }

      id = R.id.park_counter;
      TextView parkCounter = ViewBindings.findChildViewById(rootView, id);
      if (parkCounter == null) {
        break missingId;
      }

      // Reached only when all ten lookups succeeded. The cast requires the layout root to be a
      // ConstraintLayout.
      return new FragmentKeypadBinding((ConstraintLayout) rootView, addContact, callActionBtn,
          callPark, clearBtn, contactsListView, dialpad, keypadArea, keypadContainer, numberTxt,
          parkCounter);
    }
    // getResourceName turns the numeric id into package:type/entry form, such as
    // com.dortevik.mobile:id/add_contact, so the message names the view as it appears in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
