// Stand-in for the WPS Office host app's AIDL client (cn.wps.moffice, moffice-sdk, not served by any registry).
package cn.wps.moffice.service.spreadsheet;

public interface Workbook {
}
