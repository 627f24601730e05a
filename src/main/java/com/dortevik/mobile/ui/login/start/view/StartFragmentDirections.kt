/*
 * Supplies navigation directions for the start screen. Each factory wraps one action id in an
 * ActionOnlyNavDirections, so none of these navigations passes arguments.
 */
package com.dortevik.mobile.ui.login.start.view

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.dortevik.mobile.R

/**
 * The private constructor means callers reach these directions only through the companion
 * functions.
 */
class StartFragmentDirections private constructor() {
    companion object {
        fun actionOpenLoginByPhone(): NavDirections = ActionOnlyNavDirections(R.id.action_open_login_by_phone)

        fun actionOpenLoginByName(): NavDirections = ActionOnlyNavDirections(R.id.action_open_login_by_name)

        fun actionOpenIamLogin(): NavDirections = ActionOnlyNavDirections(R.id.action_open_iam_login)
    }
}
