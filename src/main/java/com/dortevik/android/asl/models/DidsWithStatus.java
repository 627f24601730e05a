/*
 * Pairs a list of DID strings with a DidStatus; both start null and are only ever assigned by
 * their setters.
 */
package com.dortevik.android.asl.models;

import java.util.List;

public class DidsWithStatus {
    private DidStatus didStatus;
    private List<String> didsList;

    public DidStatus getDidStatus() {
        return didStatus;
    }

    public void setDidStatus(DidStatus didStatus) {
        this.didStatus = didStatus;
    }

    public List<String> getDidsList() {
        return didsList;
    }

    public void setDidsList(List<String> didsList) {
        this.didsList = didsList;
    }

    public enum DidStatus {
        NOT_INITIALIZED(0),
        NOT_AVAILABLE(1),
        NOT_SUPPORTED(2),
        @Deprecated
        NOT_SELECTED(3),
        SUCCESS(4);

        private final int value;

        DidStatus(int value) {
            this.value = value;
        }

        /**
         * Maps a stored int back to its constant through an explicit switch, the inverse of
         * getValue. For example, 3 still yields the deprecated NOT_SELECTED, and any value outside
         * 0 to 4 returns null rather than throwing. A new constant needs its own case here, or
         * this method returns null for its value.
         */
        public static DidStatus fromInteger(int value) {
            switch (value) {
                case 0:
                    return NOT_INITIALIZED;
                case 1:
                    return NOT_AVAILABLE;
                case 2:
                    return NOT_SUPPORTED;
                case 3:
                    return NOT_SELECTED;
                case 4:
                    return SUCCESS;
            }
            return null;
        }

        public int getValue() {
            return value;
        }
    }
}
