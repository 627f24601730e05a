/*
 * Push message announcing a configuration change of a given type, with constants for the known
 * type strings. Equality and hashing use only the type and the timestamp and ignore category, data
 * and the other inherited fields. So two pushes with type "device" and the same timestamp compare
 * equal even when their data differs. copy() builds a new instance carrying the type, category,
 * subcategory, data, local number and timestamp.
 */
package com.dortevik.android.asl.push.models;

import com.dortevik.android.asl.utils.Copyable;

import java.util.Objects;

public class ConfigChangePush extends BasePushMessageModel implements Copyable<ConfigChangePush> {

    public static final String TYPE_ACCOUNT = "account";
    public static final String TYPE_DEVICE = "device";
    public static final String TYPE_CALLFLOW = "callflow";
    public static final String TYPE_USER = "user";
    public static final String TYPE_SMS_BOX = "oomasmsbox";

    private final String type;
    /**
     * Starts at 0 until setTimestamp is called.
     */
    private long timestamp;

    public ConfigChangePush(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ConfigChangePush that = (ConfigChangePush) o;
        return timestamp == that.timestamp &&
                Objects.equals(type, that.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, timestamp);
    }

    @Override
    public ConfigChangePush copy() {
        ConfigChangePush push = new ConfigChangePush(getType());
        push.setCategory(getCategory());
        push.setSubcategory(getSubcategory());
        push.setData(getData());
        push.setLocalNumber(getLocalNumber());
        push.setTimestamp(getTimestamp());
        return push;
    }
}
