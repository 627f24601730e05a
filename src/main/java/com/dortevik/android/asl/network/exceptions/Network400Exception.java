/*
 * HTTP 400 exception; the message-only constructor sets errorCode to 400, while the other takes
 * any code.
 */
package com.dortevik.android.asl.network.exceptions;

public class Network400Exception extends NetworkException {

    public Network400Exception(String message) {
        super(message);
        errorCode = 400;
    }

    public Network400Exception(int errorCode, String message) {
        super(errorCode, message);
    }
}
