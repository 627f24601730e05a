/*
 * Binds the fragment_new_conversation layout. Its RelativeLayout root must hold an ImageView
 * contacts_empty, a ListView contacts_list and a MenuOptionView start_group_conversation. inflate
 * creates the tree and delegates to bind, which resolves the three children in that order and
 * throws on the first one absent. The binding holds only these final references.
 */
package com.dortevik.mobile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dortevik.mobile.R;
import com.dortevik.mobile.ui.MenuOptionView;

public final class FragmentNewConversationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView contactsEmpty;

  @NonNull
  public final ListView contactsList;

  @NonNull
  public final MenuOptionView startGroupConversation;

  private FragmentNewConversationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView contactsEmpty, @NonNull ListView contactsList,
      @NonNull MenuOptionView startGroupConversation) {
    this.rootView = rootView;
    this.contactsEmpty = contactsEmpty;
    this.contactsList = contactsList;
    this.startGroupConversation = startGroupConversation;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNewConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNewConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater only uses parent for layout params; attachment is done here by addView, which
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_new_conversation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNewConversationBinding bind(@NonNull View rootView) {
    // On a missing view, break out of the block with its id left in `id`.
    int id;
    // Lookups stop at the first miss. If contacts_list is absent, contacts_empty has already been
    // found, start_group_conversation is never checked, and the message names contacts_list.
    missingId: {
      id = R.id.contacts_empty;
      ImageView contactsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (contactsEmpty == null) {
        break missingId;
      }

      id = R.id.contacts_list;
      ListView contactsList = ViewBindings.findChildViewById(rootView, id);
      if (contactsList == null) {
        break missingId;
      }

      id = R.id.start_group_conversation;
      // A view of another class under this id throws ClassCastException from the implicit generic
      // cast, not the missing-view exception.
      MenuOptionView startGroupConversation = ViewBindings.findChildViewById(rootView, id);
      if (startGroupConversation == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; the cast requires a RelativeLayout root.
      return new FragmentNewConversationBinding((RelativeLayout) rootView, contactsEmpty,
          contactsList, startGroupConversation);
    }
    // id still holds the lookup that failed, since each step sets it before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
