/*
 * Maps a SIP error text from the server to a localized message for the user. Server-unreachable
 * text is the default for empty or unknown input.
 */
package com.dortevik.mobile.utilities;

import android.content.Context;
import android.text.TextUtils;

import com.dortevik.mobile.R;

public class SipErrorUtils {
    private static final String ERROR_INVALID_PHONE = "invalid phone";
    private static final String ERROR_DESTINATION_NOT_FOUND = "destination not found in client plan";
    private static final String ERROR_UNAVAILABLE = "temporarily unavailable";
    private static final String ERROR_NO_MONEY = "no money left";
    private static final String ERROR_NO_MONEY_ON_RFC = "no money left on rfc account";

    private static final String ERROR_DB = "database error";
    private static final String ERROR_DB_TIMEOUT = "db timeout";
    private static final String ERROR_WRONG_DB_RESPONSE = "wrong db response";
    private static final String ERROR_CODEC_MISMATCH = "codec mismatch";
    private static final String ERROR_EMPTY_ROUTE_SET = "empty route set";

    public static String getSipMessage(Context context, String message) {
        // Fallback for a null or empty message and for any text not matched below.
        String errorMessage = context.getString(R.string.error_server_unreachable);
        if (!TextUtils.isEmpty(message)) {
            // Lowercasing makes the match case-insensitive, so "No Money Left" selects
            // error_no_money.
            switch (message.toLowerCase()) {
                // Both balance errors share one user message, as do the two bad-destination
                // errors.
                case ERROR_NO_MONEY:
                case ERROR_NO_MONEY_ON_RFC:
                    errorMessage = context.getString(R.string.error_no_money);
                    break;
                case ERROR_UNAVAILABLE:
                    errorMessage = context.getString(R.string.error_temporarily_unavailable);
                    break;
                case ERROR_DESTINATION_NOT_FOUND:
                case ERROR_INVALID_PHONE:
                    errorMessage = context.getString(R.string.error_invalid_phone);
                    break;
                // These are failures on the server side. The user sees a generic "unable to place
                // call" text with the reason embedded.
                case ERROR_DB:
                case ERROR_DB_TIMEOUT:
                case ERROR_WRONG_DB_RESPONSE:
                case ERROR_CODEC_MISMATCH:
                case ERROR_EMPTY_ROUTE_SET:
                    // Embeds the message exactly as received, not the lowercased copy. For "DB
                    // Timeout", the text shows "DB Timeout".
                    errorMessage = String.format(context.getString(R.string.error_unable_to_place_call), message);
                    break;
                // An unknown but non-empty message keeps the server-unreachable text.
                default:
                    break;
            }
        }
        return errorMessage;
    }
}
