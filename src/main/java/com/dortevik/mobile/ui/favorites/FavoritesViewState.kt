/*
 * State of the favorites screen: the rows to show and the selected count, which defaults to zero.
 */
package com.dortevik.mobile.ui.favorites

import com.dortevik.mobile.viewmodelutils.ViewState

data class FavoritesViewState(
        val favorites: Collection<FavoritesViewModel.FavoriteVO>,
        val selectedFavoritesCount: Int = 0
) : ViewState
