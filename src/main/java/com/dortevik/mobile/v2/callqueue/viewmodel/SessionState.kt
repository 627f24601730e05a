package com.dortevik.mobile.v2.callqueue.viewmodel

/**
 * Each state is a singleton object in a sealed hierarchy, so a `when` over SessionState can be
 * exhaustive without `else`, and states compare by identity.
 */
sealed class SessionState {
    /**
     * Call Queue Session has not started yet.
     */
    object HasNotStarted: SessionState()
    /**
     * Queue session is in Starting state
     */
    object Starting : SessionState()
    /**
     * Queue session is in Ready state
     */
    object Ready : SessionState()

    /**
     * Queue session is in Paused state
     */
    object Paused : SessionState()

    /**
     * Queue session is in WrapUp state
     */
    object WrapUp : SessionState()

    /**
     * Queue session is in Connecting state
     */
    object Connecting : SessionState()

    /**
     * Queue session is in InCallQueue state
     */
    object InCallQueue : SessionState()

    /**
     * Queue session is in DirectCall state
     */
    object DirectCall : SessionState()
}
