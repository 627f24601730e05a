/*
 * HTTP 401 exception; the message-only constructor sets errorCode to 401, while the other takes
 * any code.
 */
package com.dortevik.android.asl.network.exceptions;

public class Network401Exception extends NetworkException {

    public Network401Exception(String message) {
        super(message);
        errorCode = 401;
    }

    public Network401Exception(int errorCode, String message) {
        super(errorCode, message);
    }
}
