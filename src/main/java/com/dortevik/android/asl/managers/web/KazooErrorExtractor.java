/*
 * Turns a web response body into an ErrorBundle, or into null when the body holds no error, for
 * both successful and failed HTTP replies. Both entry points parse the body with the inherited
 * Gson into the private KazooApiError shape and then share one path. parseKazooApiError drops
 * empty results, and for successful replies only it also drops those with status "success".
 * getErrorBundleFromKazooError then picks a numeric code and the most specific message it can
 * find.
 */
package com.dortevik.android.asl.managers.web;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevik.android.asl.utils.ASLog;

class KazooErrorExtractor extends ResponseErrorExtractor {
    KazooErrorExtractor(Gson gson) {
        super(gson);
    }

    /**
     * A parse failure here is ignored without logging, so a success reply whose body is not JSON
     * counts as carrying no error.
     */
    @Override
    <T> ErrorBundle extractFromOKResponse(String response) {
        KazooApiError error = null;

        try {
            error = getGson().fromJson(response, KazooApiError.class);
        } catch (JsonSyntaxException e) {
            //do nothing here
        }

        return getKazooErrorBundle(error, true);
    }

    /**
     * A status of "success" does not clear the error here, so any non-empty parsed body of a
     * failed reply produces a bundle.
     */
    @Override
    <T> ErrorBundle extractFromErrorResponse(String response) {
        KazooApiError error = null;

        try {
            error = getGson().fromJson(response, KazooApiError.class);
        } catch (JsonSyntaxException e) {
            ASLog.d("Unalbe to parse Kazoo error: " + e.getMessage());
        }

        return getKazooErrorBundle(error, false);
    }

    private ErrorBundle getKazooErrorBundle(KazooApiError error, boolean isOkResponse) {
        error = parseKazooApiError(error, isOkResponse);

        return getErrorBundleFromKazooError(error);
    }

    /**
     * Example: {"status":"success"} in a success reply becomes null, but the same body in a failed
     * reply is kept and ends up as a bundle with code -1 and a null message.
     */
    private KazooApiError parseKazooApiError(KazooApiError error, boolean isOkResponse) {
        KazooApiError result = error;
        if (result != null && (result.isEmpty() || (isOkResponse && "success".equals(result.status)))) {
            result = null;
        }

        return result;
    }

    private ErrorBundle getErrorBundleFromKazooError(KazooApiError error) {
        if (error == null) {
            return null;
        }

        int errorCode = getErrorCodeFromKazooError(error);
        String msg = "";
        KazooApiError.Data data = error.getData();
        // Message priority is data.realm.type.message, then data.message, then the top-level
        // message. If realm.type exists but has no message, data.message is skipped and the
        // top-level message is used.
        if (data != null) {
            if (data.realm != null && data.realm.type != null) {
                msg = data.realm.type.message;
            } else {
                msg = data.message;
            }
        }

        // An empty string also falls back, so the bundle's message may still be null when no level
        // supplies one.
        if (msg == null || msg.length() == 0) {
            msg = error.message;
        }

        return new ErrorBundle(errorCode, msg);
    }

    /**
     * Example: {"error":"401","status":"error"} gives 401. {"status":"500"} has no error field, so
     * the status gives 500. If neither is numeric the result is -1, and the bundle carries it as
     * is.
     */
    private int getErrorCodeFromKazooError(KazooApiError error) {
        int errorCode = parseStringToIntCode(error.code, true);
        if (errorCode == -1) {
            errorCode = parseStringToIntCode(error.status, false);
        }

        return errorCode;
    }

    /**
     * Returns -1 for null or non-integer text. Only a failed parse of the error field is logged,
     * not a failed parse of status.
     */
    private int parseStringToIntCode(String str, boolean isCodeError) {
        int code = -1;
        if (str != null) {
            try {
                code = Integer.parseInt(str);
            } catch (NumberFormatException e) {
                if (isCodeError) {
                    ASLog.d("Unalbe to parse Kazoo error code: " + e.getMessage());
                }
            }
        }

        return code;
    }

    /**
     * Gson fills these fields by their JSON key names, and the JSON key "error" maps to code.
     */
    private static final class KazooApiError {

        @SerializedName("error")
        @Expose
        private String code;

        @SerializedName("status")
        @Expose
        private String status;

        @SerializedName("message")
        @Expose
        private String message;

        @SerializedName("data")
        @Expose
        private Data data;

        public Data getData() {
            return data;
        }

        /**
         * Data is not checked, so a body holding only a data object still counts as empty and is
         * dropped.
         */
        public boolean isEmpty() {
            return code == null && status == null && message == null;
        }

        class Data {
            @SerializedName("realm")
            @Expose
            private Realm realm;

            @SerializedName("message")
            @Expose
            private String message;
        }

        class Realm {
            @SerializedName("type")
            @Expose
            private Type type;
        }

        class Type {
            @SerializedName("cause")
            @Expose
            private String cause;

            @SerializedName("message")
            @Expose
            private String message;
        }
    }

}
