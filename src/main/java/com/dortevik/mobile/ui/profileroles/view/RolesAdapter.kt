/*
 * Shows a list of IAM roles as rows, each with an icon and label for its app type, the account
 * name, a description line and one of three role options picked from the role's state. updateRoles
 * replaces the adapter's own list and redraws every row. onBindViewHolder then passes each role to
 * ViewHolder.bind, which fills the row and ties its info and open options to the constructor
 * callbacks. The adapter copies the elements into its own list, so later changes to the caller's
 * list appear only after another updateRoles call.
 */
package com.dortevik.mobile.ui.profileroles.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.android.asl.login.iam.interactors.models.AppType
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleDomainModel
import com.dortevik.android.asl.login.iam.interactors.models.IamRoleType
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutProfileRoleItemBinding
import com.dortevik.mobile.ui.profileroles.RoleState
import com.dortevik.mobile.ui.profileroles.getState

/**
 * Both callbacks receive the id of the role in the tapped row: one for the info option and one for
 * the open option.
 */
internal class RolesAdapter(
    private val infoClickListener: (id: Long) -> Unit,
    private val openClickListener: (id: Long) -> Unit,
) : RecyclerView.Adapter<RolesAdapter.ViewHolder>() {

    /**
     * Only updateRoles changes this list, and getItemCount and onBindViewHolder read from it.
     */
    private val roles = mutableListOf<IamRoleDomainModel>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        val binding =
            LayoutProfileRoleItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(roles[position])
    }

    override fun getItemCount(): Int {
        return roles.size
    }

    /**
     * A null list clears the rows, so null gives an item count of 0. The whole set is redrawn with
     * no diffing, so every visible row binds again.
     */
    fun updateRoles(profileRoles: List<IamRoleDomainModel>?) {
        roles.clear()
        profileRoles?.let { roles.addAll(profileRoles) }
        notifyDataSetChanged()
    }

    inner class ViewHolder(val binding: LayoutProfileRoleItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(role: IamRoleDomainModel) {
            val context = binding.root.context
            // This when has no else, so it compiles only while Enterprise and Office cover every
            // AppType. A new value needs a branch here and in the label below.
            binding.roleIcon.setImageResource(
                when (role.appType) {
                    AppType.Enterprise -> R.drawable.app_icon_enterprise
                    AppType.Office -> R.drawable.app_icon_office
                }
            )

            binding.appType.text = context.getString(
                when (role.appType) {
                    AppType.Enterprise -> R.string.AppMobileEnterprise
                    AppType.Office -> R.string.AppMobileOffice
                }
            )

            binding.roleAccountName.text = role.accountName
            // When there is no user name, the role type's label takes its place, so an Owner with
            // no name gets the ProfileRolesAdmin string.
            val userName = role.userName
                ?: context.getString(
                    when (role.role) {
                        IamRoleType.Owner -> R.string.ProfileRolesAdmin
                        IamRoleType.User -> R.string.User
                    }
                )

            // The template takes the user name, or its fallback, and the role's extension, in that
            // order.
            binding.roleDescription.text =
                context.getString(
                    R.string.profile_role_description_template,
                    userName,
                    role.extension
                )

            // Each listed state shows exactly one of the three options and hides the other two.
            when (role.getState()) {
                RoleState.LOGGED_IN_ROLE -> {
                    updateRoleOptions(
                        binding,
                        infoOptionVisibility = false,
                        openOptionVisibility = false,
                        loggedInOptionVisibility = true
                    )
                }
                RoleState.SELECTABLE -> {
                    updateRoleOptions(
                        binding,
                        infoOptionVisibility = false,
                        openOptionVisibility = true,
                        loggedInOptionVisibility = false
                    )
                }
                RoleState.INFO_ONLY -> {
                    updateRoleOptions(
                        binding,
                        infoOptionVisibility = true,
                        openOptionVisibility = false,
                        loggedInOptionVisibility = false
                    )
                }
                else -> {
                    //do nothing
                }
            }

            // Listeners are set again on every bind, so a recycled row reports the id of the role
            // it now shows. They are set even when the option is hidden.
            binding.infoOption.setOnClickListener { infoClickListener(role.id) }
            binding.openOption.setOnClickListener { openClickListener(role.id) }
        }

        /**
         * Hidden options become INVISIBLE rather than GONE, so they still take up their space and
         * rows keep the same layout in every state.
         */
        private fun updateRoleOptions(
            binding: LayoutProfileRoleItemBinding,
            infoOptionVisibility: Boolean,
            openOptionVisibility: Boolean,
            loggedInOptionVisibility: Boolean
        ) {
            binding.infoOption.visibility =
                if (infoOptionVisibility) View.VISIBLE else View.INVISIBLE
            binding.openOption.visibility =
                if (openOptionVisibility) View.VISIBLE else View.INVISIBLE
            binding.roleLoggedIn.visibility =
                if (loggedInOptionVisibility) View.VISIBLE else View.INVISIBLE
        }
    }
}
