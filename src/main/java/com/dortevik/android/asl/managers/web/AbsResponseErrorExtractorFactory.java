package com.dortevik.android.asl.managers.web;

import com.google.gson.Gson;

/**
 * Creates the error extractor for the server the app talks to.
 */
public abstract class AbsResponseErrorExtractorFactory {

    private final Gson mGson;

    protected AbsResponseErrorExtractorFactory(Gson gson) {
        mGson = gson;
    }

    protected Gson getGson() {
        return mGson;
    }

    public abstract ResponseErrorExtractor createExtractor();
}
