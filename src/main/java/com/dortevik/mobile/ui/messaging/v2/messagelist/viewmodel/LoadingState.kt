/*
 * Tells whether the message list is idle, loading more, or refreshing.
 */
package com.dortevik.mobile.ui.messaging.v2.messagelist.viewmodel

enum class LoadingState { NOT_LOADING, LOADING_MORE, REFRESHING }
