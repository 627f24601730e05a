/*
 * Unavailable disables blocklists; Available enables them, and editing also requires
 * canEditBlocklist.
 */
package com.dortevik.android.asl.account

sealed class BlocklistsAvailability {
  class Available(
    val canEditBlocklist: Boolean
  ) : BlocklistsAvailability()

  object Unavailable : BlocklistsAvailability()

  val isBlockListsEnabled: Boolean get() = this is Available
  val isCanEditBlockLists: Boolean get() = this is Available && this.canEditBlocklist
}
