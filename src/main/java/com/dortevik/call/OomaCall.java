/*
 * Wraps a call whose work is done in native code: the constructor runs initNative, and answering,
 * holding, transferring, merging and the other call actions are native methods. setListener both
 * keeps the listener in a field and hands it to native code.
 */
package com.dortevik.call;

public class OomaCall {
    public long callPtr = 0;

    private OomaCallListener listener;

    public OomaCall() {
        initNative();
    }

    public void setListener(OomaCallListener listener) {
        this.listener = listener;
        setListenerNative(listener);
    }

    native void setListenerNative(OomaCallListener listener);

    native void initNative();

    public native void answerCall();

    public native void hangup();

    public native void decline();

    public native void hold();

    public native void unhold();

    public native void sendDtmf(String dtmf);

    public native void transfer(String transferTo);

    public native void mergeCall(long mergeAnotherCallPtr);

    public native void transferCallAttended(long callId);
}
