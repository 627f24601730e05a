/*
 * Carries the arguments of the new-conversation screen: an add-participants flag, an optional
 * contact array and an optional array of media Uris. It writes and reads them as a Bundle or a
 * SavedStateHandle under the same three keys, so each writer and its matching reader must stay in
 * step. Missing keys fall back to false or null.
 */
package com.dortevik.mobile.ui.messaging.v2.newconconversation.view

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
  /**
   * The arrays are cast to Array<Parcelable> to fit putParcelableArray; a null array is stored as
   * a null value under its key.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    result.putBoolean("add_participants_mode", this.addParticipantsMode)
    result.putParcelableArray("contacts", this.contacts as Array<Parcelable>?)
    result.putParcelableArray("media", this.media as Array<Parcelable>?)
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    result.set("add_participants_mode", this.addParticipantsMode)
    result.set("contacts", this.contacts as Array<Parcelable>?)
    result.set("media", this.media as Array<Parcelable>?)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): NewConversationFragmentArgs {
      // Setting the class loader lets the Bundle unmarshal Contact objects from app code, not only
      // framework classes.
      bundle.classLoader = NewConversationFragmentArgs::class.java.classLoader
      val __addParticipantsMode : Boolean
      if (bundle.containsKey("add_participants_mode")) {
        __addParticipantsMode = bundle.getBoolean("add_participants_mode")
      } else {
        __addParticipantsMode = false
      }
      val __contacts : Array<Contact>?
      if (bundle.containsKey("contacts")) {
        if (bundle.getParcelableArray("contacts") != null) {
          // Each element is cast back, so an array holding anything other than Contact throws
          // ClassCastException.
          __contacts = bundle.getParcelableArray("contacts").map { it as Contact }.toTypedArray()
        } else {
          __contacts = null
        }
      } else {
        __contacts = null
      }
      val __media : Array<Uri>?
      if (bundle.containsKey("media")) {
        if (bundle.getParcelableArray("media") != null) {
          __media = bundle.getParcelableArray("media").map { it as Uri }.toTypedArray()
        } else {
          __media = null
        }
      } else {
        __media = null
      }
      return NewConversationFragmentArgs(__addParticipantsMode, __contacts, __media)
    }

    @JvmStatic
    @Suppress("CAST_NEVER_SUCCEEDS")
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): NewConversationFragmentArgs {
      // Unlike fromBundle, a key that is present but holds null is rejected with an exception
      // instead of defaulting to false.
      val __addParticipantsMode : Boolean?
      if (savedStateHandle.contains("add_participants_mode")) {
        __addParticipantsMode = savedStateHandle["add_participants_mode"]
        if (__addParticipantsMode == null) {
          throw IllegalArgumentException("Argument \"add_participants_mode\" of type boolean does not support null values")
        }
      } else {
        __addParticipantsMode = false
      }
      val __contacts : Array<Contact>?
      if (savedStateHandle.contains("contacts")) {
        // The safe calls turn a stored null array into null, while a non-null array has every
        // element cast to Contact.
        __contacts = (savedStateHandle.get<Array<Parcelable>?>("contacts")?.map { it as Contact }?.toTypedArray())
      } else {
        __contacts = null
      }
      val __media : Array<Uri>?
      if (savedStateHandle.contains("media")) {
        __media = (savedStateHandle.get<Array<Parcelable>?>("media")?.map { it as Uri }?.toTypedArray())
      } else {
        __media = null
      }
      return NewConversationFragmentArgs(__addParticipantsMode, __contacts, __media)
    }
  }
}
