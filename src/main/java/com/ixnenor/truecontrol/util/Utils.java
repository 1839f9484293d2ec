package com.ixnenor.truecontrol.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.TextView;
import android.widget.Toast;

import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.MD5Util;
import com.company.trueControlBase.util.UserInfoSp;
import com.evtania.app.pdf.params.PDFSettings;
import com.ixnenor.truecontrol.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Static helpers of the approval screens: version, amounts, HTML, messages, opening documents by
 * form code, files and signing.
 */
public class Utils {

	/** Request code the signing app answers to; onActivityResult reads "state" and "signdata". */
	public static final int REQUEST_SIGN_APP = 100;
	/** Action of the outside signing app (签章, SYS.SIGNATURE.TYPE 北京国土); extra "data". */
	public static final String SIGN_APP_ACTION = "com.ixnenor.truecontrol.action.SIGN_DATA";

	/**
	 * Detail screen of each form code: every screen's init(code) names the code it shows. Kept as
	 * class names so this helper does not tie the build of every screen to its own.
	 */
	private static final Map<String, String> DETAIL_SCREENS = new LinkedHashMap<String, String>();
	/** Order of the receipt kinds in the approval lists (sortBtTipName). */
	private static final String[] TIP_ORDER;

	static {
		String p = "com.ixnenor.truecontrol.activity.portrait.";
		DETAIL_SCREENS.put(EntitySp.REQUEST_FORM_CODE, p + "ApplyTipPortActivity");
		DETAIL_SCREENS.put(EntitySp.APPROVALPAYMENTRECEIPT_FORM_CODE, p + "CostApplyPortActivity");
		DETAIL_SCREENS.put(EntitySp.DIRECTPAYMENTRECEIPT_FORM_CODE, p + "DirectApplyPortActivity");
		DETAIL_SCREENS.put(EntitySp.PREPAIDRECEIPT_FORM_CODE, p + "LoanPortActivity");
		DETAIL_SCREENS.put(EntitySp.PREPAIDPAYMENTRECEIPT_FORM_CODE, p + "LoanApplyPortActivity");
		DETAIL_SCREENS.put(EntitySp.CONTRACT_REQUEST_FORM_CODE, p + "FundResolvePortActivity");
		DETAIL_SCREENS.put(EntitySp.PROCUREMENT_CODE, p + "ZbSubmitPortActivity");
		DETAIL_SCREENS.put(EntitySp.PROCUREMENTRESULT_CODE, p + "CgSubmitPortActivity");
		DETAIL_SCREENS.put(EntitySp.CONTRACT_RECEIPT_CODE, p + "HetongSignPortActivity");
		DETAIL_SCREENS.put(EntitySp.CONTRACT_CHANGE_RECEIPT_CODE, p + "HetongChangePortActivity");
		DETAIL_SCREENS.put(EntitySp.CONTRACT_SIGNED_RECEIPT_CODE, p + "HetongBudengPortActivity");
		DETAIL_SCREENS.put(EntitySp.CONTRACT_ADVANCE_RECEIPT_CODE, p + "HetongPrePayPortActivity");
		DETAIL_SCREENS.put(EntitySp.CONTRACTPAYMENTRECEIPT_FORM_CODE, p + "HetongPayPortActivity");
		DETAIL_SCREENS.put(EntitySp.CLOSINGRECEIPT_CODE, p + "JiexiangPortActivity");
		DETAIL_SCREENS.put(EntitySp.HAOCAI_GOU_CODE, p + "HaocaiGouPortActivity");
		DETAIL_SCREENS.put(EntitySp.HAOCAI_PLAN_CODE, p + "HaocaiMoreGouPortActivity");
		DETAIL_SCREENS.put(EntitySp.MOVE_USE_CODE, p + "MoveUsePortActivity");
		DETAIL_SCREENS.put(EntitySp.NOT_GOU_CODE, p + "NotGouSuppliesPortActivity");
		DETAIL_SCREENS.put(EntitySp.BASE_REQUEST_FORM_CODE, p + "ApplyFirstDetailPortActivity");
		DETAIL_SCREENS.put(EntitySp.BASE_REQUEST_ADJUST_FORM_CODE, p + "JichuApplyChangePortActivity");
		DETAIL_SCREENS.put(EntitySp.BASE_PREPAIDRECEIPT_FORM_CODE, p + "JichuLoanPortActivity");
		DETAIL_SCREENS.put(EntitySp.BAOXIAO_TYPE, p + "BaoxiaoDetailPortActivity");
		TIP_ORDER = DETAIL_SCREENS.keySet().toArray(new String[0]);
	}

	// ---------------------------------------------------------------- version, time, checks

	/** versionName of the installed app, "1.0" if it cannot be read. */
	public static String getVersion(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			if (!TextUtils.isEmpty(info.versionName)) {
				return info.versionName;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "1.0";
	}

	/** Current time in milliseconds, sent as the request id "sid". */
	public static String getTimer() {
		return String.valueOf(System.currentTimeMillis());
	}

	/** True for null, blank and the text "null" the server sends for empty fields. */
	public static boolean checkIsEmpty(String s) {
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	/** "" for null or "null", the text itself otherwise. */
	public static String checkNull(String s) {
		if (s == null || "null".equals(s)) {
			return "";
		}
		return s;
	}

	/** Like checkNull, for values shown on their own (blank and "undefined" also give ""). */
	public static String checkNullFor(String s) {
		if (checkIsEmpty(s) || "undefined".equals(s.trim())) {
			return "";
		}
		return s.trim();
	}

	/** Large or extra-large screen. */
	public static boolean isPad(Context context) {
		int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	public static int dip2px(Context context, int dp) {
		return com.company.trueControlBase.util.ClientUtils.dip2px(context, dp);
	}

	/** A row's height: its laid-out height, or, for a row not laid out yet, its measured height in the parent's width. */
	public static int laidOutHeight(View layout, ViewGroup parent) {
		if (layout.getHeight() != 0) {
			return layout.getHeight();
		}
		int widthSpec = parent.getWidth() > 0
				? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
				: View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		layout.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		return layout.getMeasuredHeight();
	}

	/** Lower-case hex MD5 of the UTF-8 bytes. */
	public static String MD5(String s) {
		return MD5Util.MD5Encode(s == null ? "" : s, "UTF-8");
	}

	/**
	 * Drops the control characters (tab, line breaks, ...) that would break the JSON text a
	 * request carries; everything else is kept.
	 */
	public static String removeSpecial(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c >= 0x20 && c != 0x7F) {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	// ---------------------------------------------------------------- amounts

	/**
	 * Formats an amount with a DecimalFormat pattern such as ",###,###.00". Blank or "null" gives
	 * ""; a value that is not a number comes back unchanged. A leading "." (from patterns without
	 * an integer digit, e.g. 0.5 → ".50") gets its "0".
	 */
	public static String parseMoney(String pattern, String money) {
		if (checkIsEmpty(money)) {
			return "";
		}
		try {
			return parseMoney(pattern, new BigDecimal(money.trim().replace(",", "")));
		} catch (NumberFormatException e) {
			return money;
		}
	}

	public static String parseMoney(String pattern, BigDecimal money) {
		if (money == null) {
			return "";
		}
		String s = new DecimalFormat(pattern).format(money);
		if (s.startsWith(".")) {
			s = "0" + s;
		} else if (s.startsWith("-.")) {
			s = "-0" + s.substring(1);
		}
		return s;
	}

	/** Number of pages for a list "total" at Constant.tipListPpageSize rows a page (at least 1). */
	public static int getPage(String total) {
		int count = 0;
		try {
			count = (int) Double.parseDouble(total.trim());
		} catch (Exception e) {
			e.printStackTrace();
		}
		int size = Constant.tipListPpageSize;
		int pages = (count + size - 1) / size;
		return pages < 1 ? 1 : pages;
	}

	// ---------------------------------------------------------------- html, messages

	/** Plain text with line breaks as HTML for Html.fromHtml. */
	public static String changeToHtml(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("\r\n", "<br>").replace("\n", "<br>").replace("\r", "<br>");
	}

	/** Same as changeToHtml, shown in red. */
	public static String changeToRedHtml(String s) {
		if (checkIsEmpty(s)) {
			return "";
		}
		return "<font color='#FF0000'>" + changeToHtml(s) + "</font>";
	}

	/** Long toast with red text near the bottom; may be called from any thread. */
	public static void showMessage(final String message, final Context context) {
		if (context == null || TextUtils.isEmpty(message)) {
			return;
		}
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					showMessage(message, context);
				}
			});
			return;
		}
		TextView textView = new TextView(context);
		textView.setBackgroundResource(R.drawable.about_mid_bg);
		textView.setTextColor(Color.parseColor("#ff0000"));
		textView.setPadding(10, 10, 10, 10);
		textView.setText(message);
		Toast toast = new Toast(context.getApplicationContext());
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM, 0, 100);
		toast.setView(textView);
		toast.show();
	}

	/**
	 * Tip for a position of the current step's 编辑标识 that this app does not handle itself: that
	 * operation has to be done in the desktop system.
	 */
	public static String setShenpiTips(int i) {
		if (i < 0) {
			return "";
		}
		return "提示：本步骤需要进行第" + (i + 1) + "项特殊操作，请登录电脑端系统处理";
	}

	/**
	 * Whether the approval history shows each step's 处理时间: parameter
	 * {@link #USE_TIME_PARAM} of the organization (SAP.Param list cached as SignmingList) is "1".
	 */
	public static boolean isShowUseTime(String jigouId) {
		return isOrgParamOn(jigouId, USE_TIME_PARAM);
	}

	/** Whether parameter code of the organization (SAP.Param list cached as SignmingList) is "1". */
	static boolean isOrgParamOn(String jigouId, String code) {
		try {
			String listJson = UserInfoSp.getSignmingList();
			if (TextUtils.isEmpty(listJson)) {
				return false;
			}
			JSONArray rows = new JSONObject(listJson).optJSONArray("rows");
			if (rows == null) {
				return false;
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.optJSONObject(i);
				if (row != null && code.equals(row.optString("编码"))
						&& (TextUtils.isEmpty(jigouId) || jigouId.equals(row.optString("机构主键")))) {
					return "1".equals(row.optString("参数值"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/** SAP.Param code switching the display of step times. */
	public static final String USE_TIME_PARAM = "SYS.WF.SHOWUSETIME";

	// ---------------------------------------------------------------- form codes and navigation

	/** Entity name of a form code ("直接报销单", ...), "" for unknown or null codes. */
	public static String getTipNameByType(String tipCode) {
		if (tipCode == null) {
			return "";
		}
		return ClientUtils.getTipNameByCode(tipCode);
	}

	/** Sort key of a receipt kind in the approval lists; unknown kinds go last. */
	public static int sortBtTipName(String tipCode) {
		for (int i = 0; i < TIP_ORDER.length; i++) {
			if (TIP_ORDER[i].equals(tipCode)) {
				return i;
			}
		}
		return TIP_ORDER.length;
	}

	/**
	 * Opens the detail/approval screen of a document. bundle carries title, tipName, threadId,
	 * ID, jigouId and isDo (true = already handled, view only).
	 */
	public static void jump(Context context, Bundle bundle, String tipCode) {
		// Organizations that sign on the layout file (SYS.SIGNATURE.Enable "1") approve in the PDF reader.
		if (bundle != null && !bundle.getBoolean("isDo", true) && context instanceof com.ixnenor.truecontrol.activity.BaseActivity
				&& isOrgParamOn(bundle.getString("jigouId"), "SYS.SIGNATURE.Enable")) {
			((com.ixnenor.truecontrol.activity.BaseActivity) context).openPdfTip(bundle.getString("threadId"), false,
					bundle.getString("tipName"), bundle.getString("ID"), tipCode);
			return;
		}
		String screen = tipCode == null ? null : DETAIL_SCREENS.get(tipCode);
		if (screen == null) {
			showMessage("暂不支持在手机上查看该类单据，请登录电脑端查看", context);
			return;
		}
		Intent intent = new Intent();
		intent.setClassName(context, screen);
		if (bundle != null) {
			intent.putExtras(bundle);
		}
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			showMessage("暂不支持在手机上查看该类单据，请登录电脑端查看", context);
		}
	}

	/**
	 * Opens a document from a search/statistics row. type is its form code or its receipt name
	 * (直接报销单, 合同用印单, ...); isBanli (finished) opens it view only.
	 */
	public static void accessToPage(Context context, boolean isBanli, String type, String id, String title) {
		String code = toFormCode(type);
		Bundle bundle = new Bundle();
		String name = checkIsEmpty(title) ? getTipNameByType(code) : title;
		bundle.putString("title", name);
		bundle.putString("tipName", name);
		bundle.putString("ID", id);
		bundle.putString("threadId", "");
		bundle.putBoolean("isDo", isBanli);
		jump(context, bundle, code);
	}

	/** Opens a related document (关联单据) view only: biaoshi = its form code, type = its name. */
	public static void accessToPageByType(Context context, String biaoshi, String id, String type) {
		Bundle bundle = new Bundle();
		bundle.putString("title", type);
		bundle.putString("tipName", type);
		bundle.putString("ID", id);
		bundle.putString("threadId", "");
		bundle.putBoolean("isDo", true);
		jump(context, bundle, toFormCode(biaoshi));
	}

	/** A form code as is; a receipt name mapped to its code; anything else unchanged. */
	private static String toFormCode(String type) {
		if (type == null) {
			return null;
		}
		String t = type.trim();
		if (DETAIL_SCREENS.containsKey(t)) {
			return t;
		}
		if ("合同用印单".equals(t) || "合同签订单".equals(t)) {
			return EntitySp.CONTRACT_RECEIPT_CODE;
		}
		for (String code : DETAIL_SCREENS.keySet()) {
			if (t.equals(getTipNameByType(code))) {
				return code;
			}
		}
		return t;
	}

	public static void accessNextPage(Activity activity, Class<?> cls, boolean isEnd) {
		Intent intent = new Intent(activity, cls);
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		activity.startActivity(intent);
		if (isEnd) {
			activity.finish();
		}
	}

	// ---------------------------------------------------------------- signing

	public static int chooseSignType(String signType) {
		return com.company.trueControlBase.util.ClientUtils.chooseSignType(signType);
	}

	/**
	 * Hands the data to sign to the outside signing app; its answer comes back to the calling
	 * activity's onActivityResult under REQUEST_SIGN_APP.
	 */
	public static void openApp(Context context, String data) {
		Intent intent = new Intent(SIGN_APP_ACTION);
		intent.putExtra("data", data == null ? "" : data);
		intent.putExtra("packageName", context.getPackageName());
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			showMessage("未安装签章应用，无法签章", context);
			return;
		}
		if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, REQUEST_SIGN_APP);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	/** PNG, Base64 on one line; "" for null. */
	public static String bitmapToBase64(Bitmap bitmap) {
		if (bitmap == null) {
			return "";
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
	}

	/** Settings of the PDF viewer used to hand-sign the approval document. */
	public static PDFSettings createNewPdfSettings() {
		PDFSettings settings = new PDFSettings();
		settings.setDrawQuality(PDFSettings.DRAW_QUALITY_HIGH);
		settings.setAutoFitPageOnSign(true);
		settings.setDeleteLocalFile(false);
		return settings;
	}

	// ---------------------------------------------------------------- files

	/** MIME type from the file extension, "*&#47;*" if unknown. */
	static String mimeType(File file) {
		String name = file.getName().toLowerCase();
		int dot = name.lastIndexOf('.');
		String type = null;
		if (dot >= 0 && dot < name.length() - 1) {
			String ext = name.substring(dot + 1);
			type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
			if (type == null && "pdf".equals(ext)) {
				type = "application/pdf";
			}
		}
		return type == null ? "*/*" : type;
	}

	/** Opens a local file: a PDF in the app's reader (CommonPdfActivity), others in an app that can show their type. */
	public static void lookFile(Context context, File file) {
		if (file == null || !file.exists()) {
			showMessage("文件不存在", context);
			return;
		}
		if ("application/pdf".equals(mimeType(file))) {
			com.evtania.app.support.Params params = new com.evtania.app.support.Params();
			params.setSessionUser(UserInfoSp.getOpenId());
			params.setDocumentLocalAddress(file.getAbsolutePath());
			Intent intent = new Intent(context, com.ixnenor.truecontrol.activity.CommonPdfActivity.class);
			intent.putExtra("DocumentParams", params);
			intent.putExtra("DocumentSettings", createNewPdfSettings());
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
			return;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				uri = FileProvider.getUriForFile(context, Constant.fileprovider, file);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				uri = Uri.fromFile(file);
			}
			intent.setDataAndType(uri, mimeType(file));
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			if (intent.resolveActivity(context.getPackageManager()) == null) {
				showMessage("没有可以打开该文件的应用", context);
				return;
			}
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
			showMessage("无法打开该文件", context);
		}
	}

	/** Opens fileName from the download cache, downloading path (below PATHFILE) first if needed. */
	public static void gotoDownloadFile(Context context, String fileName, String path) {
		ClientUtils.downloadFile(context, fileName, path);
	}

	/** Deletes everything inside a folder (the folder itself stays). */
	public static void deleteFiles(String dirPath) {
		if (dirPath == null) {
			return;
		}
		File[] files = new File(dirPath).listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				deleteFiles(f.getAbsolutePath());
			}
			f.delete();
		}
	}

	/**
	 * Uploads a file as multipart part "file" to EntitySp.UPLOAD_FILE_PATH + query, with values as
	 * form fields and the session as cookie. Returns the reply body, "" on failure. Blocking: call
	 * off the main thread.
	 */
	public static String uploadUserPic(String filePath, String query, Map<String, String> values,
			Context context, String session) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				return "";
			}
			MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
			if (values != null) {
				for (Map.Entry<String, String> e : values.entrySet()) {
					builder.addFormDataPart(e.getKey(), e.getValue() == null ? "" : e.getValue());
				}
			}
			builder.addFormDataPart("file", file.getName(),
					RequestBody.create(MediaType.parse(mimeType(file)), file));
			Request request = new Request.Builder()
					.url(EntitySp.UPLOAD_FILE_PATH + (query == null ? "" : query))
					.addHeader("Cookie", "ASP.NET_SessionId=" + (session == null ? "" : session))
					.post(builder.build())
					.build();
			NetworkService.initClient(null);
			OkHttpClient client = NetworkService.mOkHttpClient.newBuilder()
					.writeTimeout(60, TimeUnit.SECONDS).readTimeout(60, TimeUnit.SECONDS).build();
			Response response = client.newCall(request).execute();
			try {
				if (!response.isSuccessful() || response.body() == null) {
					return "";
				}
				return response.body().string();
			} finally {
				response.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			FileOuterClass.writeFile("上传文件失败:" + e.getMessage(), EntitySp.LOCALPATH);
		}
		return "";
	}
}
