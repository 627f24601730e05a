/*
 * Supplies error extraction for web responses: each createExtractor call builds a new
 * KazooErrorExtractor over the factory's Gson.
 */
package com.dortevik.android.asl.managers.web;

import com.google.gson.Gson;

public final class ResponseErrorExtractorFactory extends AbsResponseErrorExtractorFactory {
    public ResponseErrorExtractorFactory(Gson gson) {
        super(gson);
    }

    @Override
    public ResponseErrorExtractor createExtractor() {
        Gson gson = getGson();
        return new KazooErrorExtractor(gson);
    }
}
