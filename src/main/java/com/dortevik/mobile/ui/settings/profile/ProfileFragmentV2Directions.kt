/*
 * Describes the navigation actions from the profile screen. Each companion factory returns a
 * NavDirections that pairs an action id with an argument Bundle, which is built fresh each time
 * arguments is read. The implementing classes are private, and the outer constructor is private,
 * so callers only use the factories. The Bundle keys must match the names the destinations read.
 */
package com.dortevik.mobile.ui.settings.profile

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavDirections
import com.dortevik.android.asl.login.iam.interactors.models.IamRoles
import com.dortevik.mobile.R
import java.io.Serializable

class ProfileFragmentV2Directions private constructor() {
  /**
   * The default empty email means a call to actionToChangeEmailScreen() with no argument still
   * puts an "email" key holding "".
   */
  private data class ActionToChangeEmailScreen(
    val email: String = ""
  ) : NavDirections {
    public override val actionId: Int get() = R.id.action_to_change_email_screen

    public override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("email", this.email)
      return result
    }
  }

  /**
   * Like the email action, this always puts "deviceName" in the Bundle, holding "" when no name is
   * passed.
   */
  private data class ActionToChangeDeviceName(
    val deviceName: String = ""
  ) : NavDirections {
    public override val actionId: Int get() = R.id.action_to_change_device_name

    public override val arguments: Bundle get() {
      val result = Bundle()
      result.putString("deviceName", this.deviceName)
      return result
    }
  }

  private data class ActionToProfileRolesScreen(
    val roles: IamRoles,
    val loginEmail: String?,
    val loginPassword: String?
  ) : NavDirections {
    public override val actionId: Int get() = R.id.action_to_profile_roles_screen

    /**
     * The roles are stored as a Parcelable if IamRoles implements it, and otherwise as a
     * Serializable. Parcelable is checked first. If IamRoles implements neither, the exception is
     * thrown when arguments is read, not when the direction is created.
     */
    @Suppress("CAST_NEVER_SUCCEEDS")
    public override val arguments: Bundle get() {
      val result = Bundle()
      if (Parcelable::class.java.isAssignableFrom(IamRoles::class.java)) {
        result.putParcelable("roles", this.roles as Parcelable)
      } else if (Serializable::class.java.isAssignableFrom(IamRoles::class.java)) {
        result.putSerializable("roles", this.roles as Serializable)
      } else {
        throw UnsupportedOperationException(IamRoles::class.java.name +
            " must implement Parcelable or Serializable or must be an Enum.")
      }
      // A null email or password is still put under its key, holding a null value.
      result.putString("login_email", this.loginEmail)
      result.putString("login_password", this.loginPassword)
      return result
    }
  }

  public companion object {
    public fun actionToChangeEmailScreen(email: String = ""): NavDirections =
        ActionToChangeEmailScreen(email)

    public fun actionToChangeDeviceName(deviceName: String = ""): NavDirections =
        ActionToChangeDeviceName(deviceName)

    /**
     * Roles are required, but either login value may be null.
     */
    public fun actionToProfileRolesScreen(
      roles: IamRoles,
      loginEmail: String?,
      loginPassword: String?
    ): NavDirections = ActionToProfileRolesScreen(roles, loginEmail, loginPassword)
  }
}
