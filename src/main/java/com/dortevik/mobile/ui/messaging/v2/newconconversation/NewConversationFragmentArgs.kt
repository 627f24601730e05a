/*
 * Carries the new-conversation screen's navigation arguments, a mode flag plus optional contact
 * and media arrays, to and from a Bundle or a SavedStateHandle. Both forms use the same three
 * keys. The writers store every field, and a null array is still written under its key. The
 * readers fall back to false or null for any absent key, so a missing entry never fails. Both
 * readers rebuild typed arrays by casting each stored element back to Contact or Uri.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation

import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.dortevik.android.asl.models.Contact

data class NewConversationFragmentArgs(
  val addParticipantsMode: Boolean = false,
  val contacts: Array<Contact>? = null,
  val media: Array<Uri>? = null
) : NavArgs {
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("add_participants_mode", this.addParticipantsMode)
    // The casts let the typed arrays be stored as Parcelable arrays; a null array is stored as a
    // null value.
    result.putParcelableArray("contacts", this.contacts as Array<out Parcelable>?)
    result.putParcelableArray("media", this.media as Array<out Parcelable>?)
    return result
  }

  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("add_participants_mode", this.addParticipantsMode)
    result.set("contacts", this.contacts)
    result.set("media", this.media)
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): NewConversationFragmentArgs {
      // Sets the class loader before reading, so that Contact and Uri elements can be unparcelled
      // from the Bundle.
      bundle.classLoader = NewConversationFragmentArgs::class.java.classLoader
      val __addParticipantsMode : Boolean
      // An absent key falls back to false; a present key is read as a primitive boolean.
      if (bundle.containsKey("add_participants_mode")) {
        __addParticipantsMode = bundle.getBoolean("add_participants_mode")
      } else {
        __addParticipantsMode = false
      }
      val __contacts : Array<Contact>?
      if (bundle.containsKey("contacts")) {
        val contactsParcelable = bundle.getParcelableArray("contacts")
        // Each element is cast back to Contact, and an element of another type throws. A null
        // array stored under the key gives null contacts.
        val _tmp = contactsParcelable?.map {
          it as Contact
        }
        __contacts = _tmp?.toTypedArray()
      } else {
        __contacts = null
      }
      val __media : Array<Uri>?
      if (bundle.containsKey("media")) {
        val mediaParcelable = bundle.getParcelableArray("media")
        val _tmp_1 = mediaParcelable?.map {
          it as Uri
        }
        __media = _tmp_1?.toTypedArray()
      } else {
        __media = null
      }
      return NewConversationFragmentArgs(__addParticipantsMode, __contacts, __media)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NewConversationFragmentArgs {
      val __addParticipantsMode : Boolean?
      if (savedStateHandle.contains("add_participants_mode")) {
        // Unlike in fromBundle, a key that is present but holds null is rejected, because the flag
        // cannot be null.
        __addParticipantsMode = savedStateHandle["add_participants_mode"]
        if (__addParticipantsMode == null) {
          throw IllegalArgumentException("Argument \"add_participants_mode\" of type boolean does not support null values")
        }
      } else {
        __addParticipantsMode = false
      }
      val __contacts : Array<Contact>?
      if (savedStateHandle.contains("contacts")) {
        // The value is read as an array of nullable Parcelable, then each element is cast; a null
        // element makes the cast throw.
        val contactsParcelable = savedStateHandle.get<Array<Parcelable?>?>("contacts")
        val _tmp = contactsParcelable?.map {
          it as Contact
        }
        __contacts = _tmp?.toTypedArray()
      } else {
        __contacts = null
      }
      val __media : Array<Uri>?
      if (savedStateHandle.contains("media")) {
        val mediaParcelable = savedStateHandle.get<Array<Parcelable?>?>("media")
        val _tmp_1 = mediaParcelable?.map {
          it as Uri
        }
        __media = _tmp_1?.toTypedArray()
      } else {
        __media = null
      }
      return NewConversationFragmentArgs(__addParticipantsMode, __contacts, __media)
    }
  }
}
