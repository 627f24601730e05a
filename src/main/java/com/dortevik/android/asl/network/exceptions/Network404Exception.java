/*
 * HTTP 404 exception; the message-only constructor sets errorCode to 404, while the other takes
 * any code.
 */
package com.dortevik.android.asl.network.exceptions;

public class Network404Exception extends NetworkException {

    public Network404Exception(String message) {
        super(message);
        errorCode = 404;
    }

    public Network404Exception(int errorCode, String message) {
        super(errorCode, message);
    }
}
