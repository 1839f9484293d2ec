// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
// Menu-bar views the WPS app asks about (only name() is read by the client).
package cn.wps.moffice.client;

public enum ViewType {
    VT_FILE, VT_FILE_SAVE, VT_FILE_SAVEAS, VT_FILE_PRINT, VT_FILE_SHARE, VT_EDIT, VT_VIEW, VT_REVIEW
}
