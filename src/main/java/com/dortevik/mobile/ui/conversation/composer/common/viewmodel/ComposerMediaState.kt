/*
 * Lists the media states from started through uploaded, plus an error outcome.
 */
package com.dortevik.mobile.ui.conversation.composer.common.viewmodel

enum class ComposerMediaState {
  STARTED,
  THUMBNAIL_READY,
  COMPRESSED,
  UPLOADED,
  ERROR
}
