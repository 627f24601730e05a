/*
 * Wraps an int as a flag. Only positive values read as true, and intValue returns the int
 * unchanged.
 */
package com.dortevik.android.asl.models;

public class BooleanInt {

    private final int value;

    public BooleanInt(int variable) {
        value = variable;
    }

    public BooleanInt(boolean variable) {
        value = variable ? 1 : 0;
    }

    public BooleanInt() {
        value = 0;
    }

    public boolean booleanValue() {
        return value > 0;
    }

    public int intValue() { return value; }
}
