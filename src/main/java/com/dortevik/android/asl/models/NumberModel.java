/*
 * Holds one contact entry: a string, an optional label, and an int type taken from the PHONE,
 * EMAIL, EXTENSION or DID constants.
 */
package com.dortevik.android.asl.models;

import org.parceler.Parcel;

@Parcel
/**
 * Model related to specific number
 */
public class NumberModel {

	public static final int PHONE = 0;
	public static final int EMAIL = 1;
	public static final int EXTENSION = 2;
	public static final int DID = 3;

	/**
	 * Defaults to 0, which is PHONE, when it is never set.
	 */
	int mType;
	
	String mNumber;

	String mLabel;

	public NumberModel() {}

	public NumberModel(String number){
		mNumber = number;
	}

	public int getType() {
            return mType;
        }

	public void setType(int type) {
            mType = type;
        }

	/**
	 * Null reads as "", and the label getter below does the same.
	 */
	public String getNumber() {
            return mNumber == null ? "" : mNumber;
        }

	public void setNumber(String number) {
            mNumber = number;
        }

	public String getLabel() {
            return mLabel == null ? "" : mLabel;
        }

	public void setLabel(String label) {
            mLabel = label;
        }

}
