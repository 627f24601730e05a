/*
 * Holds a single phone number string, set in the constructor and read back by getPhoneNumber.
 */
package com.dortevik.android.asl.events;

public class ShowRoamingDialogEvent {
    private String mPhoneNumber;

    public ShowRoamingDialogEvent(String phoneNumber) {
        mPhoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }
}
