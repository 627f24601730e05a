/*
 * Holds the three numbers of a cellular call: caller, bridge and destination. Gson maps them to
 * the snake_case keys caller_number, bridge_number and destination_number, and CellularCallModel
 * nests this object under call.
 */
package com.dortevik.android.asl.models.webapi;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CellularCallNumbersModel {
    @Expose
    @SerializedName("caller_number")
    private String callerNumber;

    @Expose
    @SerializedName("bridge_number")
    private String bridgeNumber;

    @Expose
    @SerializedName("destination_number")
    private String destinationNumber;

    public String getCallerNumber() {
        return callerNumber;
    }

    public void setCallerNumber(String callerNumber) {
        this.callerNumber = callerNumber;
    }

    public String getBridgeNumber() {
        return bridgeNumber;
    }

    public void setBridgeNumber(String bridgeNumber) {
        this.bridgeNumber = bridgeNumber;
    }

    public String getDestinationNumber() {
        return destinationNumber;
    }

    public void setDestinationNumber(String destinationNumber) {
        this.destinationNumber = destinationNumber;
    }
}
