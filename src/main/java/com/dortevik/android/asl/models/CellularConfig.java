/*
 * Holds one account's cellular calling setup and names the SQLite table and converter used to
 * persist it. The fields are the account login, extension, cellular number, bridge number, calling
 * preference and a keypress flag. Calling preference is stored as an enum that parses from, and
 * exposes, a lowercase string.
 */
package com.dortevik.android.asl.models;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.CellularConfigConverter;

public class CellularConfig implements ModelInterface {

    private static final String CELLULAR_NAMESPACE = "cellular_namespace";

    /**
     * The id starts at 0, unlike AccountModel, which starts at -1.
     */
    private int id = 0;

    private String accountLogin = "";

    private String extension = "";

    private String cellularNumber = "";

    private String bridgeNumber = "";

    /**
     * The field starts as VOIP, not DEFAULT, so an unset config prefers VoIP.
     */
    private CallingPreference callingPreference = CallingPreference.VOIP;

    /**
     * The flag defaults to true until setRequireKeypress changes it.
     */
    private boolean requireKeypress = true;

    public enum CallingPreference {

        /**
         * DEFAULT carries a null string, so getValue on it returns null. Code that writes the
         * value must allow for that.
         */
        DEFAULT(null),
        CELLULAR("cellular"),
        VOIP("voip");

        private final String value;

        CallingPreference(final String pref) {
            value = pref;
        }

        public String getValue() {
            return value;
        }

        /**
         * equals is called on the constant's string, so a null or unknown preference returns
         * DEFAULT without throwing. Matching is exact: "voip" gives VOIP, while "VoIP" gives
         * DEFAULT.
         */
        public static CallingPreference fromString(final String pref) {
            CallingPreference ret = CallingPreference.DEFAULT;
            if (CallingPreference.CELLULAR.getValue().equals(pref)) {
                ret = CallingPreference.CELLULAR;
            } else if (CallingPreference.VOIP.getValue().equals(pref)) {
                ret = CallingPreference.VOIP;
            }
            return ret;
        }
    }



    @Override
    public String getNamespace() {
        return CELLULAR_NAMESPACE;
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    /**
     * Together with getNamespace and getDbModelConverter, this tells ModelInterface where the
     * config goes: table "cellular".
     */
    @Override
    public String getDbTable() {
        return "cellular";
    }

    /**
     * Each call builds a new converter.
     */
    @Override
    public IDbModelConverter getDbModelConverter() {
        return new CellularConfigConverter();
    }

    @Override
    public int getId() {
        return id;
    }
    public void setId(final int id) {
        this.id = id;
    }

    public String getAccountLogin() {
        return accountLogin;
    }
    public void setAccountLogin(final String accountLogin) {
        this.accountLogin = accountLogin;
    }

    public String getExtension() {
        return extension;
    }
    public void setExtension(final String extension) {
        this.extension = extension;
    }

    public String getCellularNumber() {
        return cellularNumber;
    }
    public void setCellularNumber(final String cellularNumber) {
        this.cellularNumber = cellularNumber;
    }

    public void setBridgeNumber(final String bridgeNumber) {
        this.bridgeNumber = bridgeNumber;
    }

    /**
     * No null check is made, so null can replace the VOIP default.
     */
    public void setCallingPreference(CallingPreference callingPreference) {
        this.callingPreference = callingPreference;
    }

    public void setRequireKeypress(boolean requireKeypress) {
        this.requireKeypress = requireKeypress;
    }

    public String getBridgeNumber() {
        return bridgeNumber;
    }

    public CallingPreference getCallingPreference() {
        return callingPreference;
    }

    public boolean getRequireKeypress() {
        return requireKeypress;
    }
}
