// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
// The actions the WPS app asks permission for (same names as WPSDisallowedActionList.NamedMenuItem).
package cn.wps.moffice.client;

public enum ActionType {
    AT_SAVE, AT_SAVEAS, AT_COPY, AT_CUT, AT_PASTE, AT_EDIT_TEXT, AT_EDIT_PICTURE, AT_EDIT_SHAPE, AT_EDIT_CHART,
    AT_SHARE, AT_PRINT, AT_SPELLCHECK, AT_MULTIDOCCHANGE, AT_QUICK_CLOSE_REVISEMODE, AT_EDIT_REVISION,
    AT_CHANGE_COMMENT_USER, AT_SHARE_PLAY, AT_GRID_BACKBOARD, AT_EXPORT_AS_PDF
}
