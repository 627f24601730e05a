/*
 * Reports the outcome of a login as SIP and web authentication codes with status messages, plus an
 * optional web error code and cause and the account and user ids. Each constructor fills a
 * different subset of these fields. The fields it skips keep Java defaults: 0 for ints and null
 * for strings, except where a constructor writes them explicitly. The auth type starts as
 * AuthType.KazooPhase and changes only through setLoginType.
 */
package com.dortevik.android.asl.models;

public class LoginResult {

    /**
     * The codes from 600 up lie outside the standard HTTP status range of 100 to 599, so they
     * cannot be confused with a status code returned by a server.
     */
    public static final int AUTH_CODE_OK = 200;
    public static final int AUTH_CODE_UNAUTHORIZED = 401;
    public static final int AUTH_CODE_FORBIDDEN = 403;
    public static final int AUTH_CODE_MAINTENANCE = 503;
    public static final int AUTH_CODE_NO_CONNECTION = 600;
    public static final int AUTH_CODE_NOT_PRIMARY = 601;
    public static final int AUTH_CODE_FAILED_TO_ENABLE = 602;
    public static final int AUTH_CODE_OTHER_ERROR = 603;
    public static final int AUTH_CODE_INTERNAL_ERROR = 604;
    public static final int AUTH_CODE_HANDSHAKE_EXCEPTION = 700;
    public static final int AUTH_PASSWORD_INSECURE = 668;
    public static final String SERVER_ERROR_SSO_ENABLED_FOR_ACCOUNT = "account sso enabled";
    public static final String SERVER_ERROR_SSO_ENABLED_FOR_USER = "user sso enabled";
    public static final String SERVER_ERROR_MAXIMUM_DEVICES_REACHED = "maximum number of devices reached";
    public static final int WEB_API_UNAUTHORIZED_ERROR = 665;
    public static final int WEB_API_LOCKED_ERROR = 666;
    public static final int WEB_API_OTHER_ERROR = 667;
    public static final int DEVICE_NOT_ADDED = 1;
    public static final int DEVICE_NOT_CREATED = 2;
    private AuthType mAuthType = AuthType.KazooPhase;
    private int mSipAuthCode;
    private String mSipAuthStatusMessage;
    private int mWebAuthCode;
    private String mWebAuthStatusMessage;
    private int mWebErrorCode;
    private String mWebErrorCause;
    private String mAccountId = null;
    private String mUserId = null;


    /**
     * SIP-only result: the web code is set to 0 and the web message to an empty string rather than
     * null, while the web error fields and ids stay null or 0.
     */
    public LoginResult(int sipAuthCode, String sipAuthStatusMessage) {
        mSipAuthCode = sipAuthCode;
        mSipAuthStatusMessage = sipAuthStatusMessage;
        mWebAuthCode = 0;
        mWebAuthStatusMessage = "";
    }

    public LoginResult(int sipAuthCode, String sipAuthStatusMessage, int webAuthCode,
                       String webAuthStatusMessage) {
        mSipAuthCode = sipAuthCode;
        mSipAuthStatusMessage = sipAuthStatusMessage;
        mWebAuthCode = webAuthCode;
        mWebAuthStatusMessage = webAuthStatusMessage;
    }

    /**
     * Web-only result: the SIP code stays 0 and the SIP message stays null, unlike the first
     * constructor, which fills the web message with an empty string.
     */
    public LoginResult(String webAuthStatusMessage, int webAuthCode) {
        mWebAuthCode = webAuthCode;
        mWebAuthStatusMessage = webAuthStatusMessage;
    }

    /**
     * id and uuid are stored as the account id and user id; the SIP code and message stay at 0 and
     * null.
     */
    public LoginResult(String webAuthStatusMessage, int webAuthCode, int webErrorCode, String webErrorCause,
                       String id, String uuid) {
        mWebAuthCode = webAuthCode;
        mWebAuthStatusMessage = webAuthStatusMessage;
        mWebErrorCode = webErrorCode;
        mWebErrorCause = webErrorCause;
        mAccountId = id;
        mUserId = uuid;
    }

    public int getSipAuthCode() {
        return mSipAuthCode;
    }

    public String getSipAuthMessage() {
        return mSipAuthStatusMessage;
    }

    public int getWebAuthCode() {
        return mWebAuthCode;
    }

    public String getWebAuthMessage() {
        return mWebAuthStatusMessage;
    }

    public int getWebErrorCode() {
        return mWebErrorCode;
    }

    public String getWebErrorCause() {
        return mWebErrorCause;
    }

    public String getAccountId() {
        return mAccountId;
    }

    public String getUserId() {
        return mUserId;
    }

    /**
     * Returns the auth type's toString text rather than the AuthType itself, so callers compare
     * strings.
     */
    public String getAuthType() {
        return mAuthType.toString();
    }

    public void setLoginType(AuthType authType) {
        mAuthType = authType;
    }
}
