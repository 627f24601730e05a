/*
 * Lets a component expose its shared floating action button controller.
 */
package com.dortevik.mobile.ui.fab;

public interface FabControllerHolder {
    IFabController getFabController();
}
