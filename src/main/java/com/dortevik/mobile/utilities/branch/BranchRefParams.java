/*
 * Holds the company number, extension and cellular number from a Branch link. Fields are set only
 * in the package-private constructor, and any of them may be an empty string.
 */
package com.dortevik.mobile.utilities.branch;

public class BranchRefParams {

    private String mCompanyNumber;
    private String mExtension;
    private String mCellularNumber;

    /* package */ BranchRefParams(String companyNumber, String extension, String cellularNumber){
        mCompanyNumber = companyNumber;
        mExtension = extension;
        mCellularNumber = cellularNumber;
    }

    public String getCompanyNumber() {
        return mCompanyNumber;
    }

    public String getExtension() {
        return mExtension;
    }

    public String getCellularNumber() {
        return mCellularNumber;
    }
}
