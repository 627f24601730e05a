/*
 * Declares two asynchronous operations on a bridge number contact: inserting one from a number and
 * display name, and updating it.
 */
package com.dortevik.android.asl.managers.interfaces;

public interface CellularContactsManager {
    void insertBridgeNumberContactAsync(String initialBridgeNumber, String displayName);
    void updateBridgeNumberContactAsync();
}
