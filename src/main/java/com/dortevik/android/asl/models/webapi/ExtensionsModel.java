/*
 * Parses the company extensions list with Gson into ExtensionsModel, whose Data wraps the list of
 * Extension entries. Each Extension is also a SQLite row model. Gson does not read its transient
 * fields (id, accountId, avatarUrl), so the caller sets them. The ModelInterface methods point
 * storage at the extensions namespace, extension_table and a new ExtensionConverter. The list
 * getters create an empty list on the first call when the JSON had none, so callers can iterate
 * without null checks. equals and hashCode compare extensions by their parsed values.
 */
package com.dortevik.android.asl.models.webapi;

import com.dortevik.android.asl.managers.storage.IDbModelConverter;
import com.dortevik.android.asl.managers.storage.converters.ExtensionConverter;
import com.dortevik.android.asl.models.ModelInterface;
import com.dortevik.android.asl.models.ModelStorageType;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Answer of the Kazoo extensions list (accounts/{account_id}/extensions): the company's
 * extensions with their names, users and phone and fax numbers.
 */
public class ExtensionsModel {

    /**
     * Null when the answer has no "data" key; only the lists inside are null-guarded, not this
     * field.
     */
    @SerializedName("data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        @SerializedName("extensions")
        private ArrayList<Extension> extensions;

        /** @return the extensions, never null */
        public ArrayList<Extension> getExtensions() {
            // Replaces a missing list with an empty one and keeps it, so later calls, and anything
            // added to it, use the same list.
            if (extensions == null) {
                extensions = new ArrayList<>();
            }
            return extensions;
        }

        public void setExtensions(ArrayList<Extension> extensions) {
            this.extensions = extensions;
        }
    }

    /**
     * One extension of the company. Stored in extension_table (its numbers go to
     * extension_phone_number_table, see ExtensionNumbersModel).
     */
    public static class Extension implements ModelInterface {

        /**
         * Transient, so Gson never fills it; it stays 0 until setId is called.
         */
        private transient int id;

        /** Login of the account the row belongs to (account_number). */
        private transient String accountId;

        @SerializedName("number")
        private String number;

        @SerializedName("name")
        private String name;

        /** "user", "ring_group", "voicemail", ... */
        @SerializedName("type")
        private String type;

        /**
         * Primitive boolean, so a missing "online" key reads as false.
         */
        @SerializedName("online")
        private boolean online;

        @SerializedName("email")
        private String email;

        @SerializedName("user_id")
        private String userId;

        @SerializedName("phone_numbers")
        private ArrayList<String> phoneNumbers;

        @SerializedName("fax_numbers")
        private ArrayList<String> faxNumbers;

        /**
         * Transient, so it never comes from the JSON; only setAvatarUrl fills it.
         */
        private transient String avatarUrl;

        public void setId(int id) {
            this.id = id;
        }

        public String getAccountId() {
            return accountId;
        }

        public void setAccountId(String accountId) {
            this.accountId = accountId;
        }

        public String getNumber() {
            return number;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        /** @return the extension's phone numbers (a live, never null list) */
        public ArrayList<String> getPhoneNumbers() {
            if (phoneNumbers == null) {
                phoneNumbers = new ArrayList<>();
            }
            return phoneNumbers;
        }

        public void setPhoneNumbers(ArrayList<String> phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
        }

        /** @return the extension's fax numbers (a live, never null list) */
        public ArrayList<String> getFaxNumbers() {
            if (faxNumbers == null) {
                faxNumbers = new ArrayList<>();
            }
            return faxNumbers;
        }

        public void setFaxNumbers(ArrayList<String> faxNumbers) {
            this.faxNumbers = faxNumbers;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        @Override
        public ModelStorageType getStorageType() {
            return ModelStorageType.SQLITE_DB;
        }

        @Override
        public String getNamespace() {
            return "extensions";
        }

        @Override
        public String getDbTable() {
            return "extension_table";
        }

        @Override
        public IDbModelConverter getDbModelConverter() {
            // Returns a new converter on every call.
            return new ExtensionConverter();
        }

        @Override
        public int getId() {
            return id;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Extension)) return false;
            Extension other = (Extension) o;
            // Compares the parsed fields and reads the lists through their getters, so a null list
            // and an empty list count as equal. id, accountId and avatarUrl are left out, so the
            // same extension stored for two accounts compares equal. As a side effect, calling
            // equals creates any missing lists on both objects.
            return online == other.online
                    && Objects.equals(number, other.number)
                    && Objects.equals(name, other.name)
                    && Objects.equals(type, other.type)
                    && Objects.equals(email, other.email)
                    && Objects.equals(userId, other.userId)
                    && Objects.equals(getPhoneNumbers(), other.getPhoneNumbers())
                    && Objects.equals(getFaxNumbers(), other.getFaxNumbers());
        }

        @Override
        public int hashCode() {
            // Hashes only the scalar fields, which are a subset of what equals compares, so equal
            // objects still hash alike; two extensions that differ only in their numbers share a
            // hash.
            return Objects.hash(number, name, type, online, email, userId);
        }

        @Override
        public String toString() {
            // Shows only number, name and type, for example Extension{101, Front Desk, user}.
            return "Extension{" + number + ", " + name + ", " + type + "}";
        }
    }
}
