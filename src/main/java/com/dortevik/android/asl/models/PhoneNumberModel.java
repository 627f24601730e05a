package com.dortevik.android.asl.models;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.PhoneNumbersConverter;

/**
 * A phone number of the account (a direct number or a fax number), stored in direct_numbers_table
 * for the account login; the extension column holds the filter (extension or owner) it belongs to.
 */
public class PhoneNumberModel implements ModelInterface {

    /** Kind of number; the value is what is stored (number_type). */
    public enum NumberType {
        DIRECT(1),
        FAX(2);

        private final int value;

        NumberType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** @return the type stored as value; DIRECT for an unknown value */
        public static NumberType fromInteger(int value) {
            for (NumberType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return DIRECT;
        }
    }

    private int id;
    private String phoneNumber;
    private String accountLogin;
    private String accountNumbersFilter;
    private NumberType type = NumberType.DIRECT;

    public void setId(int id) {
        this.id = id;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getAccountLogin() {
        return accountLogin;
    }

    public void setAccountLogin(String accountLogin) {
        this.accountLogin = accountLogin;
    }

    /** The extension or owner the number is assigned to. */
    public String getAccountNumbersFilter() {
        return accountNumbersFilter;
    }

    public void setAccountNumbersFilter(String accountNumbersFilter) {
        this.accountNumbersFilter = accountNumbersFilter;
    }

    public NumberType getType() {
        return type;
    }

    public void setType(NumberType type) {
        this.type = type != null ? type : NumberType.DIRECT;
    }

    public boolean isDirectNumber() {
        return type == NumberType.DIRECT;
    }

    public boolean isFaxNumber() {
        return type == NumberType.FAX;
    }

    @Override
    public ModelStorageType getStorageType() {
        return ModelStorageType.SQLITE_DB;
    }

    @Override
    public String getNamespace() {
        return "direct_numbers";
    }

    @Override
    public String getDbTable() {
        return "direct_numbers_table";
    }

    @Override
    public IDbModelConverter getDbModelConverter() {
        return new PhoneNumbersConverter();
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String toString() {
        return "PhoneNumberModel{" + phoneNumber + ", " + type + ", " + accountNumbersFilter + "}";
    }
}
