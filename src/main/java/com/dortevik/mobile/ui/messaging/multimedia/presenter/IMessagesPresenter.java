/*
 * Contract for the message composer presenter. The view attaches and detaches it, then reports
 * text edits, media picks and captures, cancels and clicks, and the composed message with its
 * subject, thread and members.
 */
package com.dortevik.mobile.ui.messaging.multimedia.presenter;

import android.net.Uri;

import com.dortevik.android.messaging.ThreadIdentifier;

import java.util.List;

public interface IMessagesPresenter {

    void attach(IMessagesView view);

    void detach();

    void clearAfterSending();

    List<String> getMediaIds();

    void mediaFileSelected(Uri localUri, ThreadIdentifier threadIdentifier);

    void messageComposed(CharSequence threadSubject, ThreadIdentifier threadIdentifier,
                         List<String> members);

    void messageTextChanged(CharSequence text);

    void mediaCancelled(String mediaId);

    void attachmentMediaClicked(String mediaId);

    void takePhotoClicked();

    void takeVideoClicked();

    void newMediaFileCaptured(ThreadIdentifier threadIdentifier);
}
