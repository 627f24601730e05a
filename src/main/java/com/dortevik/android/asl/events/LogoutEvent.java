package com.dortevik.android.asl.events;

import com.dortevik.android.asl.managers.interfaces.ILoginManager;

/**
 * Posted when the user was logged out, with the kind of logout.
 */
public class LogoutEvent {

    private final ILoginManager.LogoutType mType;

    public LogoutEvent(ILoginManager.LogoutType type) {
        mType = type;
    }

    public ILoginManager.LogoutType getType() {
        return mType;
    }

    /** The user asked to log out. */
    public boolean isNormalLogout() {
        return mType == ILoginManager.LogoutType.NORMAL;
    }

    /** The app logged out on its own (for example the session expired). */
    public boolean isAutoLogout() {
        return mType == ILoginManager.LogoutType.AUTO;
    }
}
