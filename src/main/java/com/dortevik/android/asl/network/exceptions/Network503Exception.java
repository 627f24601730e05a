/*
 * HTTP 503 exception; the message-only constructor sets errorCode to 503, while the other takes
 * any code.
 */
package com.dortevik.android.asl.network.exceptions;

public class Network503Exception extends NetworkException {

    public Network503Exception(String message) {
        super(message);
        errorCode = 503;
    }

    public Network503Exception(int errorCode, String message) {
        super(errorCode, message);
    }
}
