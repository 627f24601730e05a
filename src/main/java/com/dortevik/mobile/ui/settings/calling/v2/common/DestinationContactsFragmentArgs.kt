/*
 * Converts the three navigation arguments of the destination-contacts screen to and from a Bundle
 * and a SavedStateHandle, using the fixed keys "mode", "selectedExtension" and "extensions" on
 * both sides. The writers pick Parcelable or Serializable storage by checking the declared classes
 * at runtime. The readers need all three keys to be present. They reject a null mode or a null
 * extensions array, but accept a null selectedExtension. Renaming a key on one side alone makes
 * the matching reader throw IllegalArgumentException.
 */
package com.dortevik.mobile.ui.settings.calling.v2.common

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.dortevik.android.asl.models.Contact
import java.io.Serializable
import kotlin.jvm.JvmStatic

/**
 * Because extensions is an Array, the generated equals and hashCode compare it by identity, so two
 * instances whose arrays hold the same elements but are different arrays are not equal.
 */
data class DestinationContactsFragmentArgs(
  val mode: ContactSelectMode,
  val selectedExtension: Contact.Extension?,
  val extensions: Array<Contact.Extension>
) : NavArgs {
  /**
   * The checks test the declared classes, not the runtime values, and Parcelable is tried first,
   * so a type that implements both interfaces is stored as Parcelable. If neither check passes,
   * the method throws before any Bundle is returned.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    if (Parcelable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
      result.putParcelable("mode", this.mode as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
      result.putSerializable("mode", this.mode as Serializable)
    } else {
      throw UnsupportedOperationException(ContactSelectMode::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
      // The nullable cast lets a null selectedExtension be stored under its key, so fromBundle
      // still finds the key and reads back null instead of reporting a missing argument.
      result.putParcelable("selectedExtension", this.selectedExtension as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
      result.putSerializable("selectedExtension", this.selectedExtension as Serializable?)
    } else {
      throw UnsupportedOperationException(Contact.Extension::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    // The array is stored as it is, so an empty array stays an empty array and still passes the
    // non-null check in fromBundle.
    result.putParcelableArray("extensions", this.extensions)
    return result
  }

  /**
   * Mirrors toBundle with the same keys and the same type checks, so fromSavedStateHandle can read
   * the resulting handle.
   */
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
      result.set("mode", this.mode as Parcelable)
    } else if (Serializable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
      result.set("mode", this.mode as Serializable)
    } else {
      throw UnsupportedOperationException(ContactSelectMode::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    if (Parcelable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
      result.set("selectedExtension", this.selectedExtension as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
      result.set("selectedExtension", this.selectedExtension as Serializable?)
    } else {
      throw UnsupportedOperationException(Contact.Extension::class.java.name +
          " must implement Parcelable or Serializable or must be an Enum.")
    }
    result.set("extensions", this.extensions)
    return result
  }

  companion object {
    @JvmStatic
    @Suppress("DEPRECATION")
    fun fromBundle(bundle: Bundle): DestinationContactsFragmentArgs {
      // Setting the class loader lets the Bundle unmarshal the app's own Parcelable classes when
      // values are first read from it.
      bundle.classLoader = DestinationContactsFragmentArgs::class.java.classLoader
      val __mode : ContactSelectMode?
      if (bundle.containsKey("mode")) {
        if (Parcelable::class.java.isAssignableFrom(ContactSelectMode::class.java) ||
            Serializable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
          // The untyped get (deprecated, hence the suppression) is cast afterwards. A value of
          // another type under "mode" fails with ClassCastException.
          __mode = bundle.get("mode") as ContactSelectMode?
        } else {
          throw UnsupportedOperationException(ContactSelectMode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__mode == null) {
          throw IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue")
      }
      val __selectedExtension : Contact.Extension?
      if (bundle.containsKey("selectedExtension")) {
        if (Parcelable::class.java.isAssignableFrom(Contact.Extension::class.java) ||
            Serializable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
          // Unlike mode, there is no null check here: a key that is present with a null value
          // yields a null selectedExtension, and only a missing key throws.
          __selectedExtension = bundle.get("selectedExtension") as Contact.Extension?
        } else {
          throw UnsupportedOperationException(Contact.Extension::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"selectedExtension\" is missing and does not have an android:defaultValue")
      }
      val __extensions : Array<Contact.Extension>?
      if (bundle.containsKey("extensions")) {
        // After unmarshalling, the returned array may be a plain Parcelable array, so a
        // whole-array cast could fail. Each element is cast one by one instead, and a foreign or
        // null element fails on its own cast.
        val __extensionsBundle = bundle.getParcelableArray("extensions")
        val __extensionsAssumedType : List<Contact.Extension>?
        if (__extensionsBundle != null) {
          val __extensionsArrayList = arrayListOf<Contact.Extension>()
          __extensionsBundle.forEach { __extensionsArrayList.add(it as Contact.Extension) }
          __extensionsAssumedType = __extensionsArrayList
        } else {
          __extensionsAssumedType = null
        }
        if (__extensionsAssumedType != null) {
          __extensions = __extensionsAssumedType.toTypedArray()
        } else {
          __extensions = null
        }
        // Only a null array is rejected here; an array with zero elements passes and yields an
        // args object with no extensions.
        if (__extensions == null) {
          throw IllegalArgumentException("Argument \"extensions\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"extensions\" is missing and does not have an android:defaultValue")
      }
      return DestinationContactsFragmentArgs(__mode, __selectedExtension, __extensions)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DestinationContactsFragmentArgs {
      // Follows the same key order and the same rules as fromBundle, but reads through the
      // handle's typed get, so no class loader needs to be set.
      val __mode : ContactSelectMode?
      if (savedStateHandle.contains("mode")) {
        if (Parcelable::class.java.isAssignableFrom(ContactSelectMode::class.java) ||
            Serializable::class.java.isAssignableFrom(ContactSelectMode::class.java)) {
          __mode = savedStateHandle["mode"]
        } else {
          throw UnsupportedOperationException(ContactSelectMode::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        if (__mode == null) {
          throw IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"mode\" is missing and does not have an android:defaultValue")
      }
      val __selectedExtension : Contact.Extension?
      if (savedStateHandle.contains("selectedExtension")) {
        if (Parcelable::class.java.isAssignableFrom(Contact.Extension::class.java) ||
            Serializable::class.java.isAssignableFrom(Contact.Extension::class.java)) {
          __selectedExtension = savedStateHandle["selectedExtension"]
        } else {
          throw UnsupportedOperationException(Contact.Extension::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"selectedExtension\" is missing and does not have an android:defaultValue")
      }
      val __extensions : Array<Contact.Extension>?
      if (savedStateHandle.contains("extensions")) {
        // The stored value is read as a Parcelable array and mapped element by element, so both an
        // array written by toSavedStateHandle and one restored from a parcel are converted into a
        // new Contact.Extension array.
        val __extensionsBundle : Array<Parcelable?>? = savedStateHandle["extensions"]
        __extensions = if (__extensionsBundle != null) {
          __extensionsBundle.map { it as Contact.Extension }.toTypedArray()
        } else {
          null
        }
        if (__extensions == null) {
          throw IllegalArgumentException("Argument \"extensions\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"extensions\" is missing and does not have an android:defaultValue")
      }
      return DestinationContactsFragmentArgs(__mode, __selectedExtension, __extensions)
    }
  }
}
