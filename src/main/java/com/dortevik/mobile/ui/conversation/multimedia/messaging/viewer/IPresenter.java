/*
 * Lets a presenter report whether a view is currently attached.
 */
package com.dortevik.mobile.ui.conversation.multimedia.messaging.viewer;

public interface IPresenter {

    boolean isViewAvailable();
}
