/*
 * Contract for setting a title and subtitle in one call.
 */
package com.dortevik.mobile.ui.chat;

public interface TitleConfigurator {

    void setupTitle(String title, String subtitle);

}
