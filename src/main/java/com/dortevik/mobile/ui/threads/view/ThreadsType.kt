package com.dortevik.mobile.ui.threads.view

/**
 * Which threads a ThreadsFragmentV2 lists; stored in its arguments by name.
 */
enum class ThreadsType {
    MESSAGING,
    CHATS
}
