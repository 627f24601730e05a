package com.dortevik.mobile.ui.messaging.search.chip;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

/**
 * One recipient shown as a chip in the search field: the number it stands for and the text drawn
 * on it.
 */
@Parcel(Parcel.Serialization.BEAN)
public class Chip {
    private final String mNumber;
    private final String mName;

    @ParcelConstructor
    public Chip(String number, String name) {
        mNumber = number;
        mName = name;
    }

    public String getNumber() {
        return mNumber;
    }

    public String getName() {
        return mName;
    }
}
