/*
 * Lists the click events the media buttons send to MediaViewModel.handle, each a stateless
 * singleton object.
 */
package com.dortevik.mobile.v2.recent.view.media

sealed class MediaUserAction {
    object ChatsClickedAction : MediaUserAction()
    object FaxesClickedAction : MediaUserAction()
    object VoicemailClickedAction : MediaUserAction()
    object RecordingClickedAction : MediaUserAction()
    object CallQueueClickedAction : MediaUserAction()
}
