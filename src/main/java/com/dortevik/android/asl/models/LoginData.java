/*
 * Carries the number, password and extension given at login as an immutable value: the constructor
 * fixes all three and accepts any values, including null.
 */
package com.dortevik.android.asl.models;

public final class LoginData {
    private final String mNumber;
    private final String mPassword;
    private final String mExtension;

    public LoginData(String number, String password, String extension) {
        mNumber = number;
        mPassword = password;
        mExtension = extension;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getPassword() {
        return mPassword;
    }

    public String getExtension() {
        return mExtension;
    }
}
