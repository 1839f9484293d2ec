package com.ixnenor.truecontrol.util;

import android.os.Environment;

/**
 * Names and paths of the approval part of the app: the preference file and its keys, the form
 * codes (表单编码 / 单据编码 as the server sends them), local folders and the server addresses.
 * <p>
 * The server addresses start empty and are filled from the saved "NetPath" (the site root, e.g.
 * "http://server:8080/nk") by LoginActivity / AppLoadingActivity / KjService:
 * PATH = NetPath + "/dataportal.ashx?json=", LISTPATH = NetPath + "/dataportal.ashx?",
 * POSTPATH = NetPath + "/dataportal.ashx", PHOTOPATH = NetPath + "/ca.ashx?",
 * UPDATE_PATH = NetPath + "/app/update.xml", UPLOAD_PATH = NetPath + "/html/contractreceipt/word.ashx",
 * UPLOAD_FILE_PATH = NetPath + "/fileportal.ashx", PATHFILE = NetPath.
 */
public class EntitySp {

	/** SharedPreferences file of the approval screens (holds "NetPath", the session, ...). */
	public static final String ENTITYNAME = "truecontrol";

	// ---- server addresses (see class comment)
	public static String PATH = "";
	public static String LISTPATH = "";
	public static String POSTPATH = "";
	public static String PHOTOPATH = "";
	public static String UPDATE_PATH = "";
	public static String UPLOAD_PATH = "";
	public static String UPLOAD_FILE_PATH = "";
	public static String PATHFILE = "";
	/** Logo path below PATHFILE, "/uploadfile/logo/<机构图片>" after login. */
	public static String LOGO = "";
	/** Vendor web site (SAP.ParamGlobal 厂商网站), opened from the logo. */
	public static String GUANWANG = "";
	/** CA signing service (SAP.ParamGlobal 签章APPID / 签章对接地址). */
	public static String BJCA_APPID = "";
	public static String BJCA_URL = "";
	/** Signing goes through the CA service when set. */
	public static boolean useBjca = false;
	/** Large screen: search screens keep their filter header fixed. */
	public static boolean IS_PAD = false;

	// ---- preference keys (file ENTITYNAME)
	/** Session id of the login (文档.用户.登录.会话), sent as cookie ASP.NET_SessionId. */
	public static final String CHAT = "chat";
	public static final String USERNAME = "username";
	public static final String PASSWORD = "password";
	public static final String ISREMEMBER = "isRemember";
	public static final String USER_ID = "userId";
	public static final String YEARID = "yearId";
	public static final String VERSION = "version";
	public static final String COMPANY_NAME = "companyName";
	public static final String COMPANY_URL = "companyUrl";
	public static final String SYSTEM_NAME = "systemName";
	/** Value of SYS.SIGNATURE.TYPE (系统图片 / 手写签名 / 北京国土 / 印刷体 / ...). */
	public static final String SIGN_TYPE = "signType";
	/** Path of the saved hand signature; also the intent extra SignActivity returns it in. */
	public static final String SIGN_PATH = "sign_path";
	public static final String SIGN_BY_SHOUXIE = "signByShouxie";
	public static final String SIGN_IGNORE = "signIgnore";
	public static final String FILENAME = "fileName";
	public static final String TIPID = "tipId";
	public static final String SHOWBUTTON = "showButton";
	public static final String START_SERVICE = "startService";
	public static final String IS_VPN_LOGIN = "isVpnLogin";
	public static final String VPN_IP = "vpnIp";
	public static final String VPN_USER = "vpnUser";
	public static final String VPN_PASS = "vpnPass";

	// ---- form codes
	public static final String REQUEST_FORM_CODE = "REQUEST_FORM";
	public static final String DIRECTPAYMENTRECEIPT_FORM_CODE = "DIRECTPAYMENTRECEIPT_FORM";
	public static final String APPROVALPAYMENTRECEIPT_FORM_CODE = "APPROVALPAYMENTRECEIPT_FORM";
	public static final String PREPAIDRECEIPT_FORM_CODE = "PREPAIDRECEIPT_FORM";
	public static final String PREPAIDPAYMENTRECEIPT_FORM_CODE = "PREPAIDPAYMENTRECEIPT_FORM";
	public static final String CONTRACT_REQUEST_FORM_CODE = "CONTRACT_REQUEST_FORM";
	public static final String CONTRACT_RECEIPT_CODE = "CONTRACT_RECEIPT";
	public static final String CONTRACT_CHANGE_RECEIPT_CODE = "CONTRACT_CHANGE_RECEIPT";
	public static final String CONTRACT_SIGNED_RECEIPT_CODE = "CONTRACT_SIGNED_RECEIPT";
	public static final String CONTRACT_ADVANCE_RECEIPT_CODE = "CONTRACT_ADVANCE_RECEIPT";
	public static final String CONTRACTPAYMENTRECEIPT_FORM_CODE = "CONTRACTPAYMENTRECEIPT_FORM";
	public static final String PROCUREMENT_CODE = "PROCUREMENT";
	public static final String PROCUREMENTRESULT_CODE = "PROCUREMENTRESULT";
	public static final String CLOSINGRECEIPT_CODE = "CLOSINGRECEIPT";
	public static final String HAOCAI_GOU_CODE = "CONSUMABLEPURCHASE";
	public static final String HAOCAI_PLAN_CODE = "CONSUMABLEPLAN";
	public static final String MOVE_USE_CODE = "ASSETALLOCATION";
	public static final String NOT_GOU_CODE = "ASSETREGISTER";
	public static final String BASE_REQUEST_FORM_CODE = "BASE_REQUEST_FORM";
	public static final String BASE_REQUEST_ADJUST_FORM_CODE = "BASE_REQUEST_ADJUST_FORM";
	public static final String BASE_PREPAIDRECEIPT_FORM_CODE = "BASE_PREPAIDRECEIPT_FORM";
	/** 基础版报销单. */
	public static final String BAOXIAO_TYPE = "BASE_DIRECTPAYMENTRECEIPT_FORM";

	// ---- local folders (each ends in "/")
	private static final String ROOT = Environment.getExternalStorageDirectory() + "/trueControl/";
	/** Downloaded attachments and the update APK. */
	public static final String CACHE_PATH = ROOT + "cache/";

	static {
		// its users make it with mkdir(), which needs ROOT to exist
		new java.io.File(CACHE_PATH).mkdirs();
	}
	/** PDF files of the hand-signed approval. */
	public static final String PDF_PATH = ROOT + "pdf/";
	/** Error log written by FileOuterClass. */
	public static final String LOCALPATH = ROOT + "log/error.txt";

	private EntitySp() {
	}
}
