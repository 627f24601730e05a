/*
 * HTTP 500 exception; the message-only constructor sets errorCode to 500, while the other takes
 * any code.
 */
package com.dortevik.android.asl.network.exceptions;

public class Network500Exception extends NetworkException {

    public Network500Exception(String message) {
        super(message);
        errorCode = 500;
    }

    public Network500Exception(int errorCode, String message) {
        super(errorCode, message);
    }
}
