/*
 * A plain holder for an app-update configuration that Gson fills from JSON, with no logic of its
 * own. Each field is bound to a JSON key by @SerializedName, so the key, not the Java name,
 * decides what gets parsed. For example, appDesc is read from m_app_disc and movePackage from
 * move_to_app_package. A key missing from the JSON leaves its field at the Java default: false for
 * the flags, 0 for versionCode, null for the strings.
 */
package com.solmedex.videodownloaderforpin.api.respone;

import com.google.gson.annotations.SerializedName;

public class AppUpdateConfig {
    @SerializedName("msg_dialog")
    private String msgDialog;
    @SerializedName("force_update")
    private boolean forceUpdate;
    @SerializedName("install_other_app")
    private boolean installOtherApp;
    /**
     * The int is 0 when the key is absent, so callers comparing it against the installed version
     * code see 0 as the lowest possible value.
     */
    @SerializedName("version_code")
    private int versionCode;
    @SerializedName("show_dialog")
    private boolean showDialog;
    @SerializedName("cancel")
    private boolean cancel;
    /**
     * The key string differs from the field name. Editing the annotation value without matching
     * the server's key leaves this field null and raises no parse error.
     */
    @SerializedName("m_app_disc")
    private String appDesc;
    @SerializedName("m_app_title")
    private String appTitle;
    @SerializedName("m_app_url")
    private String appUrl;
    /**
     * Read from move_to_app_package. It is a separate key from app_package below, so the two
     * values are set and read independently.
     */
    @SerializedName("move_to_app_package")
    private String movePackage;

    @SerializedName("app_package")
    private String appPackage;

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setForceUpdate(boolean forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    public void setInstallOtherApp(boolean installOtherApp) {
        this.installOtherApp = installOtherApp;
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    public String getMovePackage() {
        return movePackage;
    }

    public String getMsgDialog() {
        return msgDialog;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isCancel() {
        return cancel;
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }

    public boolean isInstallOtherApp() {
        return installOtherApp;
    }

    public boolean isShowDialog() {
        return showDialog;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }

    public String getAppDesc() {
        return appDesc;
    }

    public String getAppTitle() {
        return appTitle;
    }

    public String getAppUrl() {
        return appUrl;
    }

    public void setMovePackage(String movePackage) {
        this.movePackage = movePackage;
    }

    public void setMsgDialog(String msgDialog) {
        this.msgDialog = msgDialog;
    }

    public String getAppPackage() {
        return appPackage;
    }

    public void setAppDesc(String appDesc) {
        this.appDesc = appDesc;
    }

    public void setAppTitle(String appTitle) {
        this.appTitle = appTitle;
    }

    public void setAppUrl(String appUrl) {
        this.appUrl = appUrl;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }
}
