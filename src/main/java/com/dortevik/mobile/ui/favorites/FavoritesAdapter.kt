/*
 * Shows favorite contacts in a RecyclerView, one row per FavoriteVO with the contact's name,
 * presence icon and avatar. setFavorites replaces the whole list, and onBindViewHolder then hands
 * each item to its holder's bind. Taps and long presses are passed back to the two listener
 * lambdas with the item that was touched. The adapter only reads isSelected and never changes it.
 */
package com.dortevik.mobile.ui.favorites

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.dortevik.mobile.R
import com.dortevik.mobile.databinding.LayoutFavoritesItemBinding
import com.dortevik.mobile.ui.CircleTransform
import com.dortevik.mobile.ui.views.userpresence.applyPresenceStatusIcon
import com.dortevik.mobile.utilities.getAvatarUri
import com.dortevik.mobile.utilities.getContactIconId
import com.dortevik.mobile.utilities.getContactName
import com.squareup.picasso.Picasso

class FavoritesAdapter(private val favoriteClickListener: (FavoritesViewModel.FavoriteVO) -> Unit,
                       private val favoriteLongClickListener: (FavoritesViewModel.FavoriteVO) -> Unit)
    : RecyclerView.Adapter<FavoritesAdapter.FavoriteViewHolder>() {

    private val circleTransform = CircleTransform()

    private var favorites: List<FavoritesViewModel.FavoriteVO> = arrayListOf()
    /**
     * The collection is copied into a list so rows can be read by position. notifyDataSetChanged
     * rebinds every row rather than animating single changes.
     */
    fun setFavorites(newFavorites: Collection<FavoritesViewModel.FavoriteVO>) {
        favorites = newFavorites.toMutableList()
        notifyDataSetChanged()
    }

    inner class FavoriteViewHolder(val binding: LayoutFavoritesItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(favorite: FavoritesViewModel.FavoriteVO) {
            val context = binding.root.context
            binding.contactName.text = favorite.contact.getContactName(context)
            binding.userPresenceIcon.applyPresenceStatusIcon(favorite.presenceStatus)
            if (favorite.isSelected) {
                // Cancelling the pending load stops a late avatar, started by an earlier bind of
                // this recycled row, from overwriting the check mark.
                Picasso.get().cancelRequest(binding.contactIcon)
                binding.contactIcon.setImageResource(R.drawable.grid_check_circle)
            } else {
                // The contact's icon shows as a placeholder while the avatar loads, and the one
                // circleTransform instance is shared by all rows.
                Picasso.get()
                        .load(favorite.contact.getAvatarUri())
                        .placeholder(favorite.contact.getContactIconId())
                        .transform(circleTransform)
                        .into(binding.contactIcon)
            }
            binding.root.setOnClickListener { favoriteClickListener(favorite) }
            binding.root.setOnLongClickListener {
                favoriteLongClickListener(favorite)
                // Returning true marks the long press as handled, so no ordinary click follows it.
                true
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoritesAdapter.FavoriteViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = LayoutFavoritesItemBinding.inflate(inflater, parent, false)
        return FavoriteViewHolder(binding)
    }

    override fun getItemCount() = favorites.size

    override fun onBindViewHolder(holder: FavoritesAdapter.FavoriteViewHolder, position: Int) {
        holder.bind(favorites[position])
    }
}
