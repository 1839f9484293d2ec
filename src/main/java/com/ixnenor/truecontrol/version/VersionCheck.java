/*
 * Checks an XML descriptor fetched from the server for a different app version and offers to
 * download it. startCheckVersion reads the installed version name, saves it to SharedPreferences
 * and runs CheckVersionTask on a new thread. The task parses the descriptor into the static info,
 * compares versions and posts a result code to handler. The handler shows toasts or calls
 * showUpdataDialog, where confirm downloads info's url and cancel sets cancelByUser. A tiShi of 1
 * suppresses the no-update and fetch-error toasts.
 */
package com.ixnenor.truecontrol.version;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.DownloadUtil;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.Utils;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.xmlpull.v1.XmlPullParser;

public class VersionCheck {
	private final String TAG = getClass().getName();

	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;
	private static final int DOWNLOAD_FINISH = 5;
	private int tiShi = 0;
	private Context mContext;
	private String localVersion;
	public MyVersionDialog dlg;

	private SharedPreferences sp;
	/**
	 * Static, so any dialog's download uses the descriptor fetched most recently.
	 */
	private static UpdateInfo info;
	private boolean cancelByUser = false;

	private File file;

	public VersionCheck(Context context) {
		mContext = context;
	}

	/**
	 * An argument of 0 does nothing. If getVersionName fails, localVersion keeps its previous
	 * value and the check still runs.
	 */
	public void startCheckVersion(int i) {
		if(i!=0){
			try {
				localVersion = getVersionName();
			} catch (Exception e) {
				e.printStackTrace();
			}
			tiShi = i;
			CheckVersionTask cv = new CheckVersionTask();
			new Thread(cv).start();
		}
	}

	public class CheckVersionTask implements Runnable {
		public void run() {
			try {
				String path = EntitySp.UPDATE_PATH;
				URL url = new URL(path);
				// 如果是https站点
				if(url.getProtocol().toLowerCase().equals("https")) {
					HttpsURLConnection connection = (HttpsURLConnection) url.openConnection();
					// Only the connect timeout is bounded, at 5000 ms.
					connection.setConnectTimeout(5000);
					info = getUpdataInfo(connection.getInputStream());
					connection.disconnect();

				}else {
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					info = getUpdataInfo(conn.getInputStream());
					conn.disconnect();
				}

				System.out.println("info = " + info.getVersion());
				// A descriptor with no version tag ends the task without posting any message, so
				// the user sees nothing.
				if (info.getVersion() == null) {
					return;
				}
				// 版本判断
				if (info.getVersion().equals(localVersion)) {
					Log.i(TAG, "版本号相同无需升级");
					Message msg = new Message();
					msg.what = UPDATA_NONEED;
					handler.sendMessage(msg);
				} else {
					try {
						// Strips V and the dots, then compares the rest as integers. For example,
						// local V1.2.3 gives 123 and server V1.3.0 gives 130; 123 > 130 is false,
						// so an update is offered. A non-numeric part or a null localVersion
						// throws, and the catch below also offers the update.
						String local = localVersion.replace("V", "");
						String now = info.getVersion().replace("V", "");
						local = local.replace(".", "");
						now = now.replace(".", "");
						if (Integer.parseInt(local) > Integer.parseInt(now)) {// 服务器版本比本地版本低输出最新提示
							Message msg = new Message();
							msg.what = UPDATA_NONEED;
							handler.sendMessage(msg);
						} else {
							Log.i(TAG, "版本号不同 ,提示用户升级 ");
							Message msg = new Message();
							msg.what = UPDATA_CLIENT;
							handler.sendMessage(msg);
						}
					} catch (Exception e) {
						Message msg = new Message();
						msg.what = UPDATA_CLIENT;
						handler.sendMessage(msg);
						e.printStackTrace();
					}
					
				}
			} catch (Exception e) {
				// Any network or parse failure reports a fetch error, including an HTTP error
				// status thrown from getInputStream.
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	/**
	 * A field initializer creates it with the no-argument constructor, so it binds to the looper
	 * of the thread that constructs VersionCheck. Messages posted from the worker thread are
	 * handled there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATA_NONEED:
				if(tiShi!=1)
					Utils.showMessage("已经是最新版本", mContext);
				break;
			case UPDATA_CLIENT:
				// 对话框通知用户升级程序
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				// 获取更新信息失败
				if(tiShi!=1)
					Utils.showMessage("获取服务器更新信息失败", mContext);
				break;
			case SDCARD_NOMOUNTED:
				// sd卡不可用
				Utils.showMessage("SD卡不可用", mContext);
				break;
			case DOWN_ERROR:
				// 下载新版本失败
				Utils.showMessage("下载新版本失败", mContext);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Stores the name under EntitySp.VERSION in the private preferences EntitySp.ENTITYNAME; apply
	 * writes asynchronously.
	 */
	private String getVersionName() throws Exception {
		PackageManager packageManager = mContext.getPackageManager();
		PackageInfo packInfo = packageManager.getPackageInfo(
				mContext.getPackageName(), 0);
		// 将版本号保存到share
		sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(EntitySp.VERSION, packInfo.versionName);
		editor.apply();
		return packInfo.versionName;
	}

	protected void showUpdataDialog() {
		dlg = new MyVersionDialog(mContext, R.style.dialogNeed, new MyVersionDialog.PriorityListener() {

			public void refreshPriorityUI() {
				Log.i(TAG, "下载apk,更新");
				// Removes any earlier trueControl.apk under EntitySp.CACHE_PATH before downloading
				// under the same name.
				File file = new File(EntitySp.CACHE_PATH + "trueControl.apk");
				if (file.exists()) {
					file.delete();
				}
				DownloadUtil downloadUtil = new DownloadUtil();
				downloadUtil.download(mContext, "trueControl.apk", info.getUrl());
				return;
			}

			public void cancelPriority() {
				cancelByUser = true;
			}
		},1);
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			public boolean onKey(DialogInterface dialog, int keyCode,KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN
						&& dlg != null && dlg.isShowing()) {
					setCancel(true);
					dlg.dismiss();
					return true;
				}
				return false;
			}
		});
		dlg.setCancelable(false);
		dlg.show();
		// A dialog keeps only one key listener, so this replaces the back-key handler set before
		// show. Afterwards only the search key is consumed.
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {

			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * Walks pull events until END_DOCUMENT. On a version, url, description or apkName start tag,
	 * nextText reads the element's text. A repeated tag overwrites the earlier value, and other
	 * tags are ignored.
	 */
	private UpdateInfo getUpdataInfo(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "utf-8");
		int type = parser.getEventType();
		UpdateInfo info = new UpdateInfo();
		while (type != XmlPullParser.END_DOCUMENT) {
			switch (type) {
			case XmlPullParser.START_TAG:
				if ("version".equals(parser.getName())) {
					info.setVersion(parser.nextText());
				} else if ("url".equals(parser.getName())) {
					info.setUrl(parser.nextText());
				} else if ("description".equals(parser.getName())) {
					info.setDescription(parser.nextText());
				} else if ("apkName".equals(parser.getName())) {
					info.setApkName(parser.nextText());
				}
				break;
			}
			type = parser.next();
		}
		return info;
	}

	/**
	 * True once the cancel row is pressed or setCancel(true) is called; nothing in this class sets
	 * it back to false.
	 */
	public boolean getCancel() {
		return cancelByUser;
	}

	public void setCancel(boolean cancel) {
		this.cancelByUser = cancel;
	}
}
