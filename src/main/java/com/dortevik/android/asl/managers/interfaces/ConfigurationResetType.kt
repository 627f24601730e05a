/*
 * Scope for IConfigurationManager.resetConfiguration, either account-based data or all data.
 */
package com.dortevik.android.asl.managers.interfaces

enum class ConfigurationResetType {
    ACCOUNT_BASED_DATA,
    ALL_DATA
}
