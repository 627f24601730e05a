/*
 * Converts the edit screen's optional template argument to and from navigation Bundles and
 * SavedStateHandles under the key "template". Writers pick the Parcelable or Serializable form by
 * checking TemplateParam's class at runtime. Readers accept either form and throw
 * UnsupportedOperationException only when the key is present but TemplateParam implements neither.
 * A missing key reads back as null.
 */
package com.dortevik.mobile.v2.messagingtemplates.edit.view

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.dortevik.mobile.v2.messagingtemplates.models.TemplateParam
import java.io.Serializable

data class EditMessagingTemplateFragmentArgs(
  val template: TemplateParam? = null
) : NavArgs {
  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toBundle(): Bundle {
    val result = Bundle()
    // Parcelable is checked first, so a type implementing both interfaces is stored as Parcelable;
    // if neither matches, the key is left out entirely.
    if (Parcelable::class.java.isAssignableFrom(TemplateParam::class.java)) {
      result.putParcelable("template", this.template as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(TemplateParam::class.java)) {
      result.putSerializable("template", this.template as Serializable?)
    }
    return result
  }

  @Suppress("CAST_NEVER_SUCCEEDS")
  fun toSavedStateHandle(): SavedStateHandle {
    val result = SavedStateHandle()
    if (Parcelable::class.java.isAssignableFrom(TemplateParam::class.java)) {
      result.set("template", this.template as Parcelable?)
    } else if (Serializable::class.java.isAssignableFrom(TemplateParam::class.java)) {
      result.set("template", this.template as Serializable?)
    }
    return result
  }

  companion object {
    @JvmStatic
    fun fromBundle(bundle: Bundle): EditMessagingTemplateFragmentArgs {
      // Unparcelling TemplateParam needs this class loader set on the bundle before any value is
      // read.
      bundle.classLoader = EditMessagingTemplateFragmentArgs::class.java.classLoader
      val __template : TemplateParam?
      if (bundle.containsKey("template")) {
        if (Parcelable::class.java.isAssignableFrom(TemplateParam::class.java) ||
            Serializable::class.java.isAssignableFrom(TemplateParam::class.java)) {
          // A stored null reads back as null because the cast is nullable; a value of another type
          // would fail this cast with ClassCastException.
          __template = bundle.get("template") as TemplateParam?
        } else {
          throw UnsupportedOperationException(TemplateParam::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __template = null
      }
      return EditMessagingTemplateFragmentArgs(__template)
    }

    @JvmStatic
    fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): EditMessagingTemplateFragmentArgs {
      val __template : TemplateParam?
      if (savedStateHandle.contains("template")) {
        if (Parcelable::class.java.isAssignableFrom(TemplateParam::class.java) ||
            Serializable::class.java.isAssignableFrom(TemplateParam::class.java)) {
          __template = savedStateHandle.get<TemplateParam?>("template")
        } else {
          throw UnsupportedOperationException(TemplateParam::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
      } else {
        __template = null
      }
      return EditMessagingTemplateFragmentArgs(__template)
    }
  }
}
