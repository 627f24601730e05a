package com.dortevik.android.asl.managers;

import com.dortevik.android.asl.utils.PhoneNumberFormatter;
import com.dortevik.android.messaging.ThreadIdentifier;

import java.util.Set;

public class ThreadIdentifierFactory {

    /**
     * Creates Thread Identifier instance for given phones.
     *
     * @param phones
     *         - phones for which Thread Identifier will be created
     *
     * @return Thread Identifier for given phones
     */
    public static ThreadIdentifier create(final Set<String> phones) {
        // The identifier is built from the phones converted to messaging format, not from the raw
        // strings passed in.
        return new ThreadIdentifier(PhoneNumberFormatter.getMessagingFormatNumbers(phones));
    }
}
