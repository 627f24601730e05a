/*
 * Concrete dial plan parser whose API server addresses end with the "/v2/" version path.
 */
package com.dortevik.android.asl.utils;

import java.io.InputStream;

public class DialplanPListParser extends AbsDialplanPListParser {

    private static final String API_VERSION = "/v2/";

    public DialplanPListParser(InputStream cfgFile) {
        super(cfgFile);
    }

    @Override
    String getApiVersion() {
        return API_VERSION;
    }
}
