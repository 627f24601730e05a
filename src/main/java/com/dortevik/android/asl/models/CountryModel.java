package com.dortevik.android.asl.models;

/**
 * A country the app supports and the key of its dialplan (e.g. "United States", "US").
 */
public class CountryModel {

    private final String mCountry;
    private final String mDialplan;

    public CountryModel(String country, String dialplan) {
        mCountry = country;
        mDialplan = dialplan;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getDialplan() {
        return mDialplan;
    }

    @Override
    public String toString() {
        return mCountry + " (" + mDialplan + ")";
    }
}
