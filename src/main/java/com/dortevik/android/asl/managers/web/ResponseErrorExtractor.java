package com.dortevik.android.asl.managers.web;

import com.google.gson.Gson;

import retrofit2.Response;

/**
 * Reads the error a server put in a response body. Some APIs report errors inside successful
 * (2xx) answers, so both kinds of answers are read.
 */
public abstract class ResponseErrorExtractor {

    private final Gson mGson;

    protected ResponseErrorExtractor(Gson gson) {
        mGson = gson;
    }

    protected Gson getGson() {
        return mGson;
    }

    /**
     * @param responseString the body of the response as text
     * @return the error in the body, or null when it holds none
     */
    public ErrorBundle extractFrom(Response<?> response, String responseString) {
        if (responseString == null || responseString.isEmpty()) {
            return null;
        }
        return response.isSuccessful()
                ? extractFromOKResponse(responseString)
                : extractFromErrorResponse(responseString);
    }

    /** Reads an error reported in a successful answer; null when there is none. */
    abstract <T> ErrorBundle extractFromOKResponse(String response);

    /** Reads the error of a failed answer; null when the body does not describe one. */
    abstract <T> ErrorBundle extractFromErrorResponse(String response);
}
