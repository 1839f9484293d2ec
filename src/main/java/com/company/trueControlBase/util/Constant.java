package com.company.trueControlBase.util;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

/**
 * Keys, paths and server addresses of the document-maker part of the app.
 * <p>
 * Server address, as saved by the address settings screen (UserInfoSp Hosts / NetPath / BaseUrl)
 * and copied here by LoginActivity / AppLoadingActivity:
 * HOST = scheme, host and port ending in "/" (e.g. "http://server:8080/"),
 * REFRESH = UserInfoSp.getNetPath() = the site's path below HOST without a leading "/" (e.g. "nk"),
 * BASE_URL = HOST + REFRESH + "/dataportal.ashx".
 * Every request is built as HOST + REFRESH (or UserInfoSp.getNetPath()) + "/&lt;page&gt;".
 */
public class Constant {

    /** Logs full OkHttp/Retrofit traffic (the session cookie included) when true. */
    public static boolean DEBUG_SWITCH = false;

    public static String HOST = "";
    public static String REFRESH = "";
    public static String BASE_URL = "";

    /** Used by Retrofit until an address has been set, so building a client never fails. */
    private static final String NO_SERVER_URL = "http://localhost/";

    /**
     * Base address for Retrofit (NewsApi paths are "{netPath}/dataportal.ashx"): HOST, or the
     * saved Hosts value if HOST has not been filled yet; always ending in "/".
     */
    public static String getBaseUrl() {
        String host = HOST;
        if (TextUtils.isEmpty(host)) {
            host = UserInfoSp.getHosts();
        }
        if (TextUtils.isEmpty(host) || !(host.startsWith("http://") || host.startsWith("https://"))) {
            return NO_SERVER_URL;
        }
        return host.endsWith("/") ? host : host + "/";
    }

    // ---- server pages, appended to HOST + net path
    /** Multipart upload of attachments (ClientUtils.uploadFile). */
    public static String UPLOAD_PATH = "/fileportal.ashx";
    /** H5 form for a new 基础版事前申请单. */
    public static String APPLY_TIP_ADD = "/mobile/H5Receipt.ashx?app=app&mode=&type=receipt&idreceipt=BASE_REQUEST_FORM";
    /** H5 form for a new travel (出差) reimbursement. */
    public static String APPLY_TRAVEL_ADD = "/mobile/H5Receipt.ashx?app=app&mode=&type=receipt&idreceipt=BASE_DIRECTPAYMENTRECEIPT_FORM&idsubreceipt=Travel";
    /** H5 page 预算执行进度. */
    public static String YUSUAN_PROGRESS = "/mobile/H5Page.ashx?app=app&mode=&type=budgetprogress";
    /** H5 page 工资. */
    public static String GONGZI = "/mobile/H5Page.ashx?app=app&mode=&type=salary";

    // ---- outside services; their real addresses are not part of the app, these point at the
    // device itself until configured
    /** Unified-authentication token check (GET ?appId&appKey&accessToken). */
    public static String UNIURL = "http://localhost/uniauth/checkAccessToken";
    /** Ticket booking entry (GET ?hyid&sqdid&sqsy&code&md5). */
    public static String DINGPIAOURL = "http://localhost/travel/booking";

    /** Security SDK (WLData) credentials, filled from SAP.ParamGlobal "App接入参数". */
    public static String WLData_APPID = "";
    public static String WLData_APPKEY = "";

    // ---- flags from the server parameters
    /** SAP.ParamGlobal "APP是否允许截屏" == "1". */
    public static boolean isCanSnap = false;
    /** Hides the receipt-type picker when the server parameters say so. */
    public static boolean isHideTipType = false;

    /** Values of NK.REQUESTBASIS (UserInfoSp.getApplyYijuModel). */
    public static String directMode = "0";
    public static String selectMode = "1";
    /** Values of NK.PREPAIDPAYMENTRECEIPT.MODE / NK.PREPAIDRECEIPT.MODE. */
    public static String onePrepaidRceipt = "0";
    public static String morePrepaidRceipt = "1";

    /** Rows per page of the approval lists (also used to tell whether another page may exist). */
    public static int tipListPpageSize = 20;

    /** DecimalFormat pattern of amounts shown to the user. */
    public static String MONEY_MATCH = "#,##0.00";

    /** Form code of the 基础版报销单 (same value as EntitySp.BAOXIAO_TYPE). */
    public static String BAOXIAO_TYPE = "BASE_DIRECTPAYMENTRECEIPT_FORM";

    // ---- preference keys (DefaultShared)
    public static String OPEN_ID = "open_id";
    public static String USERID = "user_id";
    public static String USERNAME = "user_name";
    public static String PASSWORD = "password";
    public static String NAME = "name";
    public static String PHONE = "phone";
    public static String EMAIL = "email";
    public static String AVATAR = "avatar";
    public static String IS_LOGIN = "is_login";
    public static String USERBEAN = "user_bean";

    // ---- files
    /** Authority of the FileProvider declared in the manifest. */
    public static String fileprovider = "com.ixnenor.truecontrol.fileprovider";
    /** Folder for downloaded attachments and APKs, ending in "/": the one DownloadUtil downloads into. */
    public static String APK_PATH = com.ixnenor.truecontrol.util.EntitySp.CACHE_PATH;
    /** Folder and file name of the hand signature drawn on SignActivity. */
    public static String signaturePath = Environment.getExternalStorageDirectory() + File.separator + "trueControl" + File.separator + "signature";
    public static String SIGNATURE = "signature.png";
    /** Intent extra carrying the path of the saved signature picture. */
    public static String SIGN_PATH = "sign_path";

    private Constant() {
    }
}
