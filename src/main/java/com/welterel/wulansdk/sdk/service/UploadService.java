/*
 * Uploads stored UploadInfo records in batches while the service is started or bound. A Timer
 * fires every 10 s and sends a message to the Handler, which checks network availability and the
 * shared isUploading flag before posting uploadInfo through Utils.post. uploadInfo reads up to 10
 * rows from the LiteOrm database, turns each into a field map, serializes the list to JSON and
 * posts it. A successful post deletes exactly the rows that were sent. Every exit path clears
 * isUploading, so the next tick can start another batch.
 */
package com.welterel.wulansdk.sdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.welterel.orm.db.assit.QueryBuilder;
import com.welterel.wulansdk.sdk.db.LiteOrmDBUtil;
import com.welterel.wulansdk.sdk.entity.UploadInfo;
import com.welterel.wulansdk.sdk.interfaces.HttpListener;
import com.welterel.wulansdk.sdk.interfaces.WLHttpUtil;
import com.welterel.wulansdk.sdk.utils.MyLogcat;
import com.welterel.wulansdk.sdk.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UploadService extends Service {

	private static final long UPLOAD_TIME = 10000l; //上报间隔
	private static final int MAX_COUNT = 10; //每次上传10条
	private Gson gson; //json转换工具
	private boolean isUploading = false; //正在上报数据
	private TimerTask task;
	private Timer serviceTimer;
	/**
	 * Lets local clients reach this service instance through MyBinder.getService.
	 */
	private IBinder binder = new MyBinder();
	private String json;
	/**
	 * Built without a Looper argument while the service is created, so messages from the Timer
	 * thread are handled on that creating thread's looper.
	 */
	Handler handler = new Handler(){

		public void handleMessage(Message msg) {
			if(!Utils.isNetworkAvailable(UploadService.this))
				return;
			MyLogcat.log("isUploading :"  + isUploading);
			if (!isUploading) {
				isUploading = true;
				Utils.post(new Runnable() { //判断是否正在上传
					
					@Override
					public void run() {
						uploadInfo();
					}
				});
			}
		};
	};

	@Override
	public IBinder onBind(Intent intent) { //绑定
		MyLogcat.log("uploadService onBind");
		// Binding restarts the timer, so a check runs immediately after binding.
		resetTimer();
		return binder;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		
		return super.onUnbind(intent);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLogcat.log("uploadService onStartCommand");
		resetTimer();
		// START_STICKY asks the system to recreate the service after it is killed, which starts
		// the timer again.
		return START_STICKY;
	}
	
	public class MyBinder extends Binder{
		public UploadService getService(){
			return UploadService.this;
		}
		
	}
	
	
	/**
	 * 定时器
	 */
	public void resetTimer() {
		// Cancels any earlier task and timer, so repeated onBind or onStartCommand calls never
		// leave two timers running.
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (serviceTimer != null) {
			serviceTimer.cancel();
			serviceTimer = null;
		}
		task = new TimerTask() {

			@Override
			public void run() {
					// The Timer runs on its own thread, so it only signals the Handler and does no
					// upload work itself.
					handler.sendEmptyMessage(1);
			}
		};
		serviceTimer = new Timer();
		// The first tick comes at 0 ms, then one every 10 000 ms.
		serviceTimer.schedule(task, 0L,UPLOAD_TIME);
	}
	
	
	/**
	 * 是否有数据需要上传
	 */
	private boolean hasData(){
		// Creates the database on first use if nothing has opened it yet.
		if(LiteOrmDBUtil.getLiteOrm() == null)
			LiteOrmDBUtil.createCascadeDB(UploadService.this);
		if (LiteOrmDBUtil.getLiteOrm().queryCount(UploadInfo.class) > 0)
			return true;
		MyLogcat.log("no data need upload");
		return false;
	}
	
	
	/**
	 * 上传数据
	 */
	private synchronized void uploadInfo(){
		try {
			isUploading = true;
			MyLogcat.log("uploadInfo synchronized");
			if(!hasData())
				{
				this.isUploading = false;
				return ;
				}
			// Takes the first MAX_COUNT rows, so 25 pending rows drain over three ticks as 10, 10
			// and 5, provided each post succeeds.
			final List<UploadInfo> uList = LiteOrmDBUtil.getLiteOrm().query(new QueryBuilder<UploadInfo>(UploadInfo.class).limit(0,MAX_COUNT));
			Map<String ,Object> m ;
			// Built once and reused by later batches.
			if (gson == null)
				gson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
			
			List<Map<String ,Object>> listMapInfo = new ArrayList<Map<String ,Object>>();
			for (UploadInfo uploadInfo : uList) {
				m = new HashMap<String, Object>();
				m.put("logType", uploadInfo.getLogType());
				m.put("appKey", uploadInfo.getAppKey());
				m.put("deviceId", uploadInfo.getDeviceId());
				m.put("accountKey", uploadInfo.getAccountKey());
				m.put("appVersion", uploadInfo.getAppVersion());
				m.put("ip", uploadInfo.getIp());
				m.put("platform",uploadInfo.getPlatform());
				m.put("vendor", uploadInfo.getVendor());
				m.put("os", uploadInfo.getOs());
				m.put("carrier", uploadInfo.getCarrier());
				m.put("network", uploadInfo.getNetwork());
				m.put("event", uploadInfo.getEvent());
				m.put("eventDesc", uploadInfo.getEventDesc());
				m.put("imei", uploadInfo.getImei());
				m.put("serviceKey", uploadInfo.getServiceKey());
				m.put("mapping", uploadInfo.getMapping());
				m.put("mappingDesc", uploadInfo.getMappingDesc());
				m.put("longitude", uploadInfo.getLongitude());
				m.put("latitude", uploadInfo.getLatitude());
				m.put("altitude", uploadInfo.getAltitude());
				m.put("city", uploadInfo.getCity());
				// orgID is sent as a string by concatenating it with an empty string.
				m.put("orgID", uploadInfo.getOrgID()+"");
				m.put("province", uploadInfo.getProvince());
				m.put("country", uploadInfo.getCountry());
				m.put("recordTime", uploadInfo.getRecordTime());
				// sendTime is the moment the batch is built, not the moment the record was stored.
				m.put("sendTime", System.currentTimeMillis());
				listMapInfo.add(m);
			}
			json = gson.toJson(listMapInfo);
			if(json.length() != 0){
				WLHttpUtil.postJson(json,new HttpListener() {
					
					@Override
					public void onSuccess(String result) {
						// Deletes only the rows that were posted, so rows stored during the
						// request stay for a later batch. On failure nothing is deleted and the
						// same rows are sent again on a later tick.
						int delete = LiteOrmDBUtil.getLiteOrm().delete(uList);
						UploadService.this.isUploading = false;
						Log.e("upload-json", "uploadDone, delete.size(): " + delete);
					}
					
					@Override
					public void onFail(Exception e) {
						UploadService.this.isUploading = false;
						
						Log.e("upload-json", "uploadFail: " + e.toString());
						
					}
				});
			}else{
				this.isUploading = false;
			}
		} catch (Exception e) {
			// Clears the flag on any exception so the timer can retry on the next tick.
			this.isUploading = false;
			e.printStackTrace();
		}
	}
	

	@Override
	public void onDestroy() {
		// Stops further ticks; an upload that is already running still calls back and clears the
		// flag.
		if (serviceTimer != null) {
			serviceTimer.cancel();
		}
		isUploading = false;
		MyLogcat.log("uploadService destroy, isUploading:"+isUploading);
		super.onDestroy();
	}
	
}
