/*
 * Callback run on a click while its registered type is current.
 */
package com.dortevik.mobile.ui.fab;

public interface IFabClickListener {
    void fabClick();
}
