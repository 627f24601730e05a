/*
 * Collects logger settings (device and OS details, app identity, login and extension, file and
 * folder paths, log level, dial plan, customer key and locales) through setters only. There are no
 * Java getters. The class is the type of the first parameter of JniCLWrapper.initCL, so any
 * reading of these private fields happens outside the Java code shown here, and renaming or
 * retyping a field may break native code that looks fields up by name. Unset fields keep Java
 * defaults: null strings, a log level of 0 and false for shouldClearDebugLogFile.
 */
package com.dortevik.jcc.types;

public class CLConfig {

    private String devId;
    private String osName;
    private String hwInfo;
    private String osVersion;
    private String appVersion;
    private String appName;
    private String devManufacturer;
    private String login;
    private String ext;
    private String logFilePath;
    private int logLevel;
    private String dbFilePath;
    private String clFolderPath;
    private boolean shouldClearDebugLogFile;
    private String customerPk;
    private String dialPlan;
    private String appLocale;
    private String sysLocale;

    public void setDevId(String devId) {
        this.devId = devId;
    }
    public void setOsName(String osName) {
        this.osName = osName;
    }
    public void setHwInfo(String hwInfo) {
        this.hwInfo = hwInfo;
    }
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }
    public void setAppName(String appName) {
        this.appName = appName;
    }
    public void setDevManufacturer(String devManufacturer) {
        this.devManufacturer = devManufacturer;
    }
    public void setLogin(String login) {
        this.login = login;
    }
    public void setExt(String ext) {
        this.ext = ext;
    }
    public void setLogFilePath(String logFilePath) {
        this.logFilePath = logFilePath;
    }
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }
    public void setDbFilePath(String dbFilePath) {
        this.dbFilePath = dbFilePath;
    }
    public void setShouldClearDebugLogFile(boolean shouldClearDebugLogFile) {
        this.shouldClearDebugLogFile = shouldClearDebugLogFile;
    }
    public void setClFolderPath(String clFolderPath) {
        this.clFolderPath = clFolderPath;
    }
    public void setCustomerPk(String customerPk) {
        this.customerPk = customerPk;
    }

    /**
     * The setter name differs from its field: setUserDialPlan writes dialPlan.
     */
    public void setUserDialPlan(String dialPlan) {
        this.dialPlan = dialPlan;
    }

    public void setAppLocale(String appLocale) {
        this.appLocale = appLocale;
    }

    public void setSysLocale(String sysLocale) {
        this.sysLocale = sysLocale;
    }
}
