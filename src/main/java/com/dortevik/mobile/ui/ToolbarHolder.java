/*
 * Lets a component hand out its Toolbar; the interface is marked deprecated.
 */
package com.dortevik.mobile.ui;

import androidx.appcompat.widget.Toolbar;

@Deprecated
public interface ToolbarHolder {

    Toolbar getToolbar();
}
