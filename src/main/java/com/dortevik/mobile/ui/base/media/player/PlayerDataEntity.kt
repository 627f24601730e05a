/*
 * Media source given to PlayerWrapper.setData; onPlayed runs once buffering begins.
 */
package com.dortevik.mobile.ui.base.media.player

interface PlayerDataEntity {
    val url: String
    val vttString: String?
    val isLocal: Boolean
    fun onPlayed()
}
