/*
 * Holds one analytics event: category, action and label strings plus an optional Long value. The
 * private constructor means instances come only from the nested Builder. The string fields start
 * as "" and the builder ignores null for them, so they never hold null and equals, hashCode and
 * toString call methods on them directly. Only mValue may be null.
 */
package com.dortevik.android.asl.analytics;

import android.text.TextUtils;

@SuppressWarnings("WeakerAccess")
public class Event {
    private String mCategory = "";
    private String mAction = "";
    private String mLabel = "";
    private Long mValue = null;

    private Event() {
    }

    public String getCategory() {
        return mCategory;
    }

    public String getAction() {
        return mAction;
    }

    public String getLabel() {
        return mLabel;
    }

    public Long getValue() {
        return mValue;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return  false;
        }
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Event)) {
            return false;
        }
        Event other = (Event) obj;
        // The reference check covers both-null values and the same Long object; otherwise the
        // values are compared with equals, so null against 5L is false.
        boolean valueEquals = mValue == other.mValue || mValue != null && mValue.equals(other.mValue);
        return mCategory.equals(other.mCategory)
                && mAction.equals(other.mAction)
                && mLabel.equals(other.mLabel)
                && valueEquals;
    }

    @Override
    public int hashCode() {
        // With all strings empty and no value, the result is 31, then 961, then 29791; a null
        // value adds no further term.
        int code = 31 + mCategory.hashCode();
        code = code * 31 + mAction.hashCode();
        code = code * 31 + mLabel.hashCode();
        if (mValue != null) {
            code = code * 31 + mValue.hashCode();
        }
        return code;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // Empty parts are left out, but the " - " separator is still written before a non-empty
        // action when the category is empty, so an event with only action "tap" prints " - tap".
        if (!TextUtils.isEmpty(mCategory)) {
            stringBuilder.append(mCategory);
        }
        if (!TextUtils.isEmpty(mAction)) {
            stringBuilder.append(" - ")
                    .append(mAction);
        }
        if (!TextUtils.isEmpty(mLabel)) {
            stringBuilder.append(" - ")
                    .append(mLabel);
        }
        if (mValue != null) {
            stringBuilder.append(" - ")
                    .append(mValue);
        }
        return stringBuilder.toString();
    }

    public static class Builder {
        /**
         * The builder wraps a single Event and create returns that same instance. Any with... call
         * made after create therefore changes the Event already returned.
         */
        private Event mEvent = new Event();

        public Builder() {
        }

        public Builder withCategory(String category) {
            if (category != null) {
                mEvent.mCategory = category;
            }
            return this;
        }

        public Builder withAction(String action) {
            if (action != null) {
                mEvent.mAction = action;
            }
            return this;
        }

        public Builder withLabel(String label) {
            if (label != null) {
                mEvent.mLabel = label;
            }
            return this;
        }

        public Builder withValue(Long value) {
            // Unlike the string setters, this accepts null, which clears a previously set value.
            mEvent.mValue = value;
            return this;
        }

        public Event create() {
            return mEvent;
        }
    }
}
