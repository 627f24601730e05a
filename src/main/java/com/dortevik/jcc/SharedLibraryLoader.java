/*
 * Loads the native library "cl-lib" and records the outcome in a static State shared by all
 * callers. load() is synchronized, so concurrent callers cannot load at the same time. Once LOADED
 * it returns at once, while after UNSUPPORTED a later call tries loading again.
 */
package com.dortevik.jcc;

import com.dortevik.jcc.utils.CLLog;

public class SharedLibraryLoader {

    public enum State {
        NOT_LOADED,
        LOADED,
        UNSUPPORTED
    }

    static private State state = State.NOT_LOADED;

    static public synchronized State load(){
        try {
            CLLog.d("Loading libraries...");
            if ( state == State.LOADED ){
                CLLog.d("Loading libraries: already loaded, nothing to do...");
                return state;
            }
            System.loadLibrary("cl-lib");
            state = State.LOADED;
            CLLog.d("Loading libraries: done");
        }
        catch (UnsatisfiedLinkError x) {
            state = State.UNSUPPORTED;
        }
        return state;
    }

}
