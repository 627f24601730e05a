package com.dortevik.android.messaging;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Identity is the sorted, comma-joined remote numbers, so equality ignores input order.
 */
public final class ThreadIdentifier {

    private static final String ID_NUMBER_SEPARATOR = ",";

    private final String mId;
    private final List<String> mRemoteNumbers;

    /**
     * @param remoteNumbers may contain repeated numbers or be empty or <code>null</code>.
     */
    public ThreadIdentifier(List<String> remoteNumbers) {
        if (remoteNumbers == null) {
            remoteNumbers = new ArrayList<>();
        }

        // Keeps a copy of the caller's list and sorts the copy, so the caller's list is left
        // untouched and later changes to it show neither in getRemoteNumbers nor in the id.
        remoteNumbers = new ArrayList<>(remoteNumbers);
        mRemoteNumbers = remoteNumbers;

        if (mRemoteNumbers.isEmpty()) {
            // A null or empty list gives an empty id, so all such identifiers are equal.
            mId = "";
        } else {
            // For example, ["+2", "+1"] gives "+1,+2". Duplicates are kept, so ["5", "5"] gives
            // "5,5", which is not equal to ["5"].
            Collections.sort(remoteNumbers);
            StringBuilder sb = new StringBuilder();
            String delim = "";

            for (String phoneNumber : remoteNumbers) {
                sb.append(delim);
                sb.append(phoneNumber);

                delim = ID_NUMBER_SEPARATOR;
            }

            mId = sb.toString();
        }
    }

    public String getId() {
        return mId;
    }

    public List<String> getRemoteNumbers() {
        return mRemoteNumbers;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares the joined id only, consistent with hashCode.
        return (obj instanceof ThreadIdentifier)
                && TextUtils.equals(mId, ((ThreadIdentifier)obj).mId);
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }
}
