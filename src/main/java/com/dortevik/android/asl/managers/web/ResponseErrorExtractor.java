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
        if (!response.isSuccessful()) {
            return extractFromErrorResponse(responseString);
        }
        // A successful answer counts as an error only when its body gives an error code or
        // message; a plain success body ("status": "success") does not.
        ErrorBundle bundle = extractFromOKResponse(responseString);
        if (bundle == null || (bundle.getCode() == -1 && (bundle.getMessage() == null || bundle.getMessage().isEmpty()))) {
            return null;
        }
        return bundle;
    }

    /** Reads an error reported in a successful answer; null when there is none. */
    abstract <T> ErrorBundle extractFromOKResponse(String response);

    /** Reads the error of a failed answer; null when the body does not describe one. */
    abstract <T> ErrorBundle extractFromErrorResponse(String response);
}
