/*
 * Downloads a file over HTTP on a background thread into external storage, reporting the result
 * either to a registered callback or, when none is set, through a main-thread Handler that drives
 * a progress dialog. download() prepares the cache folder and calls Beginning(), which shows the
 * dialog and starts the worker; downloadFile() targets the PDF folder with no dialog. Both set
 * mContext and infoFile before the worker runs, because loadFile() reads them. loadFile() streams
 * the response in 1 KB chunks and checks the cancelled flag that the dialog sets. Handler codes
 * are 1 progress, 2 success, 3 cancelled, 4 empty file and -1 error.
 */
package com.ixnenor.truecontrol.util;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.version.MyVersionDialog;
import com.ixnenor.truecontrol.view.DownloadService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载
 */
public class DownloadUtil {

	/**
	 * Static, so all instances share it; it holds the last percentage the Handler received.
	 */
	public static int loading_process;// 下载的百分比
	private File infoFile; // 保存在本地的文件
	private String filePath = "";
	public Dialog dialog2;
	/**
	 * The dialog sets it on the UI thread and the download thread reads it between chunks; nothing
	 * resets it to false.
	 */
	private boolean cancelled = false;
	Intent intent;
	private Context mContext;
	/**
	 * When non-null, results go here and no Handler messages are sent, progress included.
	 */
	private OnCallbackLitener mOnCallback;
	public void download(Context context, String fileName, String httpUrl) {
		try {
			mContext = context;
			// Kept in a field because the thread started in Beginning() reads the URL from here.
			filePath = httpUrl;
			File file = new File(EntitySp.CACHE_PATH);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The folder is created before this check, so mkdirs may run even when storage is not
			// mounted.
			if (isexist()) {
				infoFile = new File(EntitySp.CACHE_PATH + fileName);
				Beginning();
			} else {
				Toast.makeText(context, "SD卡错误", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void Beginning() {
		// Starting DownloadService is one button's action; the cancel action sets the flag and
		// deletes the partial file.
		dialog2 = new MyVersionDialog(mContext, R.style.dialogNeed,
				new MyVersionDialog.PriorityListener() {

					@Override
					public void refreshPriorityUI() {
						intent = new Intent(mContext, DownloadService.class);
						mContext.startService(intent);
					}

					@Override
					public void cancelPriority() {
						// 取消下载
						cancelled = true;
						if (infoFile != null && infoFile.exists()) {
							infoFile.delete();
						}
					}

				}, 4);
		dialog2.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				// Only the key-down half of a back press acts, so one press cancels once;
				// returning true consumes it.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getAction() == KeyEvent.ACTION_DOWN) {
					if (dialog2 != null && dialog2.isShowing()) {
						dialog2.dismiss();
						cancelled = true;
						// 删除文件
						if (infoFile != null && infoFile.exists()) {
							infoFile.delete();
						}
						return true;
					}

				}
				return false;
			}
		});
		// Non-cancelable, so the back key can close the dialog only through the listener above,
		// which also cancels the download.
		dialog2.setCancelable(false);
		dialog2.show();
		// 开启线程下载HTTPURL
		new Thread(new Runnable() {

			@Override
			public void run() {
				loadFile(filePath);

			}
		}).start();
	}

	/**
	 * Must be set before a download starts, or results go to the Handler instead.
	 */
	public void setOnCallbackLitener(OnCallbackLitener onCallback) {
		mOnCallback = onCallback;
	}

	// 页表下载
	public void downloadFile(final Context context, final String url,
			String fileName) {
		mContext = context;
		File file = new File(EntitySp.PDF_PATH);
		if (!file.exists()) {
			file.mkdirs();
		}
		// A same-named old file is removed first, so a failed download leaves no stale copy
		// behind.
		if (isexist()) {
			infoFile = new File(EntitySp.PDF_PATH + fileName);
			if(infoFile.exists()){
				infoFile.delete();
			}
			new Thread(new Runnable() {

				@Override
				public void run() {
					loadFile(url);

				}
			}).start();
		} else {
			Toast.makeText(context, "SD卡错误", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * True only when external storage is in the MEDIA_MOUNTED state.
	 */
	protected Boolean isexist() {
		Boolean isexist;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			isexist = true;
		} else {
			isexist = false;
		}
		return isexist;
	}

	public void loadFile(String httpurl) {
		Log.i("httpurl", httpurl);
		// A relative path gets EntitySp.PATHFILE prefixed, so "a/b.pdf" becomes PATHFILE +
		// "a/b.pdf".
		if (httpurl == null || !httpurl.startsWith("http")) {
			httpurl = EntitySp.PATHFILE + httpurl;
		}
		FileOutputStream fos = null;
		InputStream is = null;
		float total_size = 0;
		try {
			URL url = new URL(httpurl);
			// 创建连接
			HttpURLConnection con = (HttpURLConnection) url.openConnection();
			con.setConnectTimeout(4 * 1000);
			con.setRequestMethod("GET");
			con.setRequestProperty(
					"Accept",
					"image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
			con.setRequestProperty("Accept-Language", "zh-CN");
			con.setRequestProperty("Charset", "UTF-8");
			// The stored session id is sent as the ASP.NET_SessionId cookie; it is empty if none
			// was saved.
			String sessionid = mContext.getSharedPreferences(
					EntitySp.ENTITYNAME, Context.MODE_PRIVATE).getString(
					EntitySp.CHAT, "");
			con.setRequestProperty("Cookie", "ASP.NET_SessionId=" + sessionid);
			con.connect();// 连接到服务器资源
			is = con.getInputStream();
			// getContentLength() gives -1 when the size is unknown. Only an exact 0 aborts here;
			// -1 downloads without progress messages.
			total_size = con.getContentLength();
			if (total_size == 0) {
				if (mOnCallback != null) {
					mOnCallback.onFailure();
				} else {
					sendMsg(4, 0);
				}
				return;
			}
			if (is != null) {
				fos = new FileOutputStream(infoFile);
				// 文件流
				byte[] buffer = new byte[1024];
				int ch = 0;
				// 已下载的大小
				float count_size = 0;
				while ((ch = is.read(buffer)) != -1) {
					// Checked after each read, so the chunk read after cancelling is dropped, not
					// written.
					if (cancelled) {
						break;
					}
					fos.write(buffer, 0, ch);
					count_size += ch;
					// Percent is truncated, so 51200 of 102400 bytes sends 50.
					if (mOnCallback == null && total_size > 0) {
						// 计算并发送当前下载的百分比
						sendMsg(1, (int) (100 * count_size / total_size));
					}

				}
				fos.flush();
			}
			if (cancelled) {
				if (mOnCallback != null) {
					mOnCallback.onFailure();
				} else {
					// 中断
					sendMsg(3, 0);
				}
				return;
			}
			if (mOnCallback != null) {
				mOnCallback.onSuccess(infoFile);
			} else {
				sendMsg(2, 0);
			}
		} catch (Exception e) {
			// The URL and the error text are appended to the EntitySp.LOCALPATH log before the
			// failure is reported.
			e.printStackTrace();
			FileOuterClass.writeFile("url：" + httpurl, EntitySp.LOCALPATH);
			FileOuterClass.writeFile("下载：" + e.toString(), EntitySp.LOCALPATH);
			if (mOnCallback != null) {
				mOnCallback.onFailure();
			} else {
				Message message = new Message();
				message.what = -1;
				message.arg1 = 0;
				message.obj = e.toString();
				hand.sendMessage(message);
			}
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * what carries the outcome code and arg1 carries the percentage.
	 */
	private void sendMsg(int flag, int value) {
		Message msg = new Message();
		msg.what = flag;
		msg.arg1 = value;
		hand.sendMessage(msg);
	}

	/**
	 * 回调接口
	 */
	public interface OnCallbackLitener {
		void onFailure();

		void onSuccess(File file);
	}

	/***
	 * 接受到，执行以下方法 传送参数，第一个是标识，2个为下载进度
	 */
	private Handler hand = new Handler() {
		// A no-argument Handler binds to the constructing thread's Looper, so DownloadUtil must be
		// created on a thread that has one.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			try {
				if (!Thread.currentThread().isInterrupted()) {
					switch (msg.what) {
					case 1:
						// 刷新主界面
						MyVersionDialog.pb.setProgress(msg.arg1);
						loading_process = msg.arg1;
						MyVersionDialog.tv.setText("已为您下载了：" + loading_process
								+ "%");
						// Only 100 passes this test, so the dialog closes once all bytes have
						// arrived.
						if (loading_process > 99 && dialog2 != null) {
							dialog2.dismiss();
						}
						break;
					case 2:
						// 下载成功后，直接打开
						if (dialog2 != null && dialog2.isShowing()) {
							dialog2.dismiss();
						}
						NotificationManager m = (NotificationManager) mContext
								.getSystemService(Context.NOTIFICATION_SERVICE);
						if (m != null) {
							// Cancels notification id 0.
							m.cancel(0);// 根据相同的ID来取消显示
						}
						Toast.makeText(mContext, "下载成功", Toast.LENGTH_SHORT)
								.show();
						// 打开文件
						if (infoFile.getAbsolutePath().contains(".apk")) {
							// 安装
							if (PermissionUtils
									.checkInstallPermissionOrRequest((BaseActivity) mContext)) {
								((BaseActivity) mContext)
										.installApk(infoFile);
							}
						} else {
							Utils.lookFile(mContext, infoFile);
						}
						break;
					case 3:
						// Code 3 is sent only after a cancel, and cancelling comes from this
						// dialog.
						if (dialog2.isShowing()) {
							dialog2.dismiss();
						}
						Toast.makeText(mContext, "下载已取消", Toast.LENGTH_SHORT)
								.show();
						// 下载取消
						break;
					case -1:// 下载失败
						if (dialog2 != null && dialog2.isShowing()) {
							dialog2.dismiss();
						}
						Toast.makeText(mContext, (String) msg.obj,
								Toast.LENGTH_SHORT).show();
						break;
					// Sent when the server reports a content length of 0.
					case 4:// 文件大小为0
						if (dialog2 != null && dialog2.isShowing()) {
							dialog2.dismiss();
						}
						Toast.makeText(mContext, "文件大小为0，无法下载",
								Toast.LENGTH_SHORT).show();
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

}
