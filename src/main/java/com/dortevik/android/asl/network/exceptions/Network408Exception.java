/*
 * HTTP 408 exception; the message-only constructor sets errorCode to 408, while the other takes
 * any code.
 */
package com.dortevik.android.asl.network.exceptions;

public class Network408Exception extends NetworkException {

    public Network408Exception(String message) {
        super(message);
        errorCode = 408;
    }

    public Network408Exception(int errorCode, String message) {
        super(errorCode, message);
    }
}
