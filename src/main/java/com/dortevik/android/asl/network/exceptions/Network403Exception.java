/*
 * HTTP 403 exception; the message-only constructor sets errorCode to 403, while the other takes
 * any code.
 */
package com.dortevik.android.asl.network.exceptions;

public class Network403Exception extends NetworkException {

    public Network403Exception(String message) {
        super(message);
        errorCode = 403;
    }

    public Network403Exception(int errorCode, String message) {
        super(errorCode, message);
    }
}
