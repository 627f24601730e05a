/*
 * Translates between the JSON calling mode strings and the CellularConfig.CallingPreference enum,
 * and carries a bridge number read from the same object.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dortevik.android.asl.models.CellularConfig;

public class CallingModeModel {
    @Expose
    @SerializedName("mode")
    private String mCallingMode;

    @Expose
    @SerializedName("bridge_number")
    private String mBridgeNumber;

    public CellularConfig.CallingPreference getCallingMode() {
        // Any other value maps to DEFAULT, including null when the key is missing; for example,
        // "voip" gives VOIP and "cell" gives DEFAULT.
        if ("cellular".equals(mCallingMode)) {
            return CellularConfig.CallingPreference.CELLULAR;
        } else if ("voip".equals(mCallingMode)) {
            return CellularConfig.CallingPreference.VOIP;
        } else {
            return CellularConfig.CallingPreference.DEFAULT;
        }
    }

    public void setCallingMode(CellularConfig.CallingPreference callingMode) {
        // DEFAULT or null leaves mCallingMode as it was, so a model read with "voip" still holds
        // "voip" after setCallingMode(DEFAULT).
        if (callingMode == CellularConfig.CallingPreference.CELLULAR) {
            mCallingMode = "cellular";
        } else if (callingMode == CellularConfig.CallingPreference.VOIP) {
            mCallingMode = "voip";
        }
    }

    public String getBridgeNumber() {
        return mBridgeNumber;
    }
}
