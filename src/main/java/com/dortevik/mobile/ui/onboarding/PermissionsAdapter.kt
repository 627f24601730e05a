/*
 * Supplies one PermissionViewHolder per entry of the permissions list, in list order, inflating
 * the explanation layout with an inflater taken from the constructor's context. The list is only
 * read by position and is never changed here.
 */
package com.dortevik.mobile.ui.onboarding

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.databinding.LayoutPermissionExplanationBinding

internal class PermissionsAdapter(
    private val permissions: List<Permission>,
    context: Context
) : RecyclerView.Adapter<PermissionViewHolder>() {
    private val layoutInflater = LayoutInflater.from(context)

    /**
     * Passing false for attachToParent leaves it to RecyclerView to attach the view.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
        return LayoutPermissionExplanationBinding.inflate(layoutInflater, parent, false)
            .let { binding ->
                PermissionViewHolder(
                    binding = binding
                )
            }
    }

    override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
        holder.bind(
            permission = permissions[position]
        )
    }

    override fun getItemCount(): Int = permissions.size
}
