/*
 * HTTP 413 exception; the message-only constructor sets errorCode to 413, while the other takes
 * any code.
 */
package com.dortevik.android.asl.network.exceptions;

public class Network413Exception extends NetworkException {

    public Network413Exception(String message) {
        super(message);
        errorCode = 413;
    }

    public Network413Exception(int errorCode, String message) {
        super(errorCode, message);
    }
}
