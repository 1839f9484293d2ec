/*
 * Captures a snapshot of the current Activity for an automation event. startShake listens to the
 * accelerometer for 10 seconds while Constant.canShake is set. A strong shake vibrates the device
 * and calls initAutomationEvent. That method waits 1 s, then on the UI thread grabs the decor
 * view's drawing cache and records the path, screen position and size of every ImageView and
 * TextView. A worker thread then fills Constant.automationConnectInfo with screen metrics, page
 * name and location, and calls AutomationHttpUtil.startAumationEvent. View paths are built in the
 * shared static viewPath, which is why getViewPath is synchronized.
 */
package com.welterel.wulansdk.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welterel.wulansdk.sdk.constant.Constant;
import com.welterel.wulansdk.sdk.entity.AutomationConnectInfo;
import com.welterel.wulansdk.sdk.interfaces.AutomationHttpUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

public class AutomationUtil {
	private static SensorEventListener sensorListner;
	private static SensorManager manager;
	private static Vibrator vibrator;
	private static StringBuffer viewPath;

	/**
	 * Starts the path with "Activity/ViewClass/" and lets getParentpath insert ancestor segments
	 * at the front. For a TextView at index 2 in a LinearLayout directly under ContentFrameLayout
	 * in MainActivity, the result is "LinearLayout/TextView[2]MainActivity/TextView/".
	 */
	public static synchronized String getViewPath(View view,Activity activity) {
		viewPath = null;
		viewPath = new StringBuffer();
		if(!TextUtils.isEmpty(activity.getClass().getSimpleName()))
			viewPath.append(activity.getClass().getSimpleName() + "/");
		if(!TextUtils.isEmpty(view.getClass().getSimpleName()))
			viewPath.append(view.getClass().getSimpleName() + "/");
		getParentpath(view);
		Log.e("dch---", viewPath.toString());
		return viewPath.toString();
	}

	private static void getParentpath(View view) {

		if (view.getParent() != null) {//当该view的父容器不为空，就循环获取父容器
			// Recursion stops at a parent whose simple class name is ContentFrameLayout; only the
			// current view's class name is inserted.
			if(!view.getParent().getClass().getSimpleName().equals("ContentFrameLayout")){
				if (view.getParent() instanceof View) {
					if (viewPath == null)
						viewPath.append("/" + view.getClass().getSimpleName() + "["+((ViewGroup)view.getParent()).indexOfChild(view)+"]");
					else
						viewPath.insert(0, "/" + view.getClass().getSimpleName() + "["+((ViewGroup)view.getParent()).indexOfChild(view)+"]");
					
				}
				// A parent that is not a View fails the cast, and the catch inserts that parent's
				// class name in its place.
				try {
					getParentpath((View) view.getParent());
				} catch (Exception e) {
					viewPath.insert(0, view.getParent().getClass().getSimpleName());
				}
			}else{
				viewPath.insert(0, view.getClass().getSimpleName());
			}
		} else {// 若该view父容器为空，就直接将自己添加进去，终止递归
			// A view with no parent is the top of the chain, so only its class name is inserted.
			viewPath.insert(0, view.getClass().getSimpleName());
		}
	}
	
	
	public static int[] getViewLocation(View v){
		int[] location = new int[2] ;
		// Fills [x, y] with the view's top-left corner in screen coordinates.
		v.getLocationOnScreen(location);
		return location;
	}
	

	/**
	 * Registers the listener only while canShake is set. The 10-second shutdown thread always
	 * starts, clears canShake and unregisters any listener, so shake detection lasts at most 10 s
	 * per call.
	 */
	public static void startShake(Application app){
		if (Constant.canShake) {
			sensorListner = new MySensorEventListner(app);
			manager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
			vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
			manager.registerListener(sensorListner,
					manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
			SensorManager.SENSOR_DELAY_NORMAL);
		}
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(10 * 1000);
					Constant.canShake = false ;
					if(manager !=null && sensorListner !=null)
						manager.unregisterListener(sensorListner);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	/**
	 * 获取Activity中所有的子View
	 */
	public static List<View> getAllChildViews(Activity activity){
		return getAllChildViews(activity.getWindow().getDecorView());
	}
	
	/**
	 * 迭代获取视图层的所有子View
	 */
	public static List<View> getAllChildViews(View view){  
	    // Depth-first pre-order: each child is added before its own descendants, and the starting
	    // view is never included. A decor view holding A, where A holds B and C, yields [A, B, C].
	    // A non-ViewGroup yields an empty list.
	    List<View> allchildren = new ArrayList<View>();  
	    if(view instanceof ViewGroup){  
	        ViewGroup vp = (ViewGroup)view;  
	        for(int i=0;i<vp.getChildCount();i++){  
	            View viewchild = vp.getChildAt(i);  
	            allchildren.add(viewchild);  
	            allchildren.addAll(getAllChildViews(viewchild));  
	        }  
	    }  
	    return allchildren;  
	}
	
	/**
	 * 截取整个屏幕
	 */
	public static Bitmap getShortScreen(Activity activity){
		// The drawing cache must be enabled before getDrawingCache can return a bitmap of the
		// decor view.
		activity.getWindow().getDecorView().setDrawingCacheEnabled(true);
		return activity.getWindow().getDecorView().getDrawingCache();
	}

	/**
	 * 获取屏幕的高和宽
	 */
	public static DisplayMetrics getSize(Activity activity){
		DisplayMetrics outMetrics = new DisplayMetrics();
		// getRealMetrics reports the full display size, including system bar areas.
		activity.getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
		return outMetrics;
	}
	
	public static void initAutomationEvent(final Activity currentActivity){
		new Thread(new Runnable() {
			@Override
			public void run() {	
				try {
					// The capture and the view scan run on the UI thread 1 s after the call.
					Thread.sleep(1000);
					FutureTask<Void> capture = new FutureTask<Void>(new Runnable() {
						@Override
						public void run() {
							Constant.viewBitmap = getShortScreen(currentActivity);
							Constant.listPageViewLoaction = new ArrayList<AutomationConnectInfo.ViewLocation>();
							List<View> list = getAllChildViews(currentActivity);
							if(list != null && list.size()>0){
								for (View v : list) {
									AutomationConnectInfo.ViewLocation viewLocation = new AutomationConnectInfo.ViewLocation();
									// Only ImageView and TextView instances are recorded; other
									// views are skipped.
									if(	v instanceof ImageView || v instanceof TextView){
										viewLocation.setViewName(getViewPath(v,currentActivity));
										int[] viewXY = getViewLocation(v);
										viewLocation.setToScreenLeft(viewXY[0]);
										viewLocation.setToScreenTop(viewXY[1]);
										viewLocation.setViewWidth(v.getWidth());
										viewLocation.setViewHeight(v.getHeight());
										Constant.listPageViewLoaction.add(viewLocation);
									}	
								}
							}
						}
					}, null);
					currentActivity.runOnUiThread(capture);
					// Blocks the worker until the UI-thread capture finishes, so viewBitmap and
					// listPageViewLoaction are set before they are read below.
					capture.get();

					DisplayMetrics dm = getSize(currentActivity);
					Constant.automationConnectInfo.setScreenWidth(dm.widthPixels);
					Constant.automationConnectInfo.setScreenHeight(dm.heightPixels);
					Constant.automationConnectInfo.setPageName(currentActivity.getClass().getSimpleName());
					Constant.automationConnectInfo.setImageWidth(Constant.viewBitmap .getWidth());
					Constant.automationConnectInfo.setImageHeight(Constant.viewBitmap.getHeight());
					Constant.automationConnectInfo.setViewInfos(Constant.listPageViewLoaction);
					
					Constant.automationConnectInfo.setRecordTime(System.currentTimeMillis());
					Constant.automationConnectInfo.setLongitude(MyLocation.getLongitude());
					Constant.automationConnectInfo.setLatitude(MyLocation.getLatitude());
					Constant.automationConnectInfo.setAltitude(MyLocation.getAltitude());
					// An empty city or province falls back to the fixed placeholder string.
					Constant.automationConnectInfo.setCity(TextUtils.isEmpty(MyLocation.getCity()) ? "未知" : MyLocation.getCity());
					Constant.automationConnectInfo.setProvince(TextUtils.isEmpty(MyLocation.getProvince()) ? "未知" :MyLocation.getProvince());
					AutomationHttpUtil.startAumationEvent();
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (ExecutionException e) {
					e.printStackTrace();
				}finally{
					// Logs the info object even when the wait is interrupted or the capture
					// throws.
					MyLogcat.e(Constant.automationConnectInfo.toString());
				}	
			}
		}).start();
	}

	private static class MySensorEventListner implements SensorEventListener {
		private Context context;
		/**
		 * Starts at 0, so the first sensor event always passes the 500 ms throttle.
		 */
		long mLastUpdateTime;
		static final int UPDATE_INTERVAL = 500;

		public MySensorEventListner(Context c) {
			this.context = c;
		}

		@Override
		public void onSensorChanged(SensorEvent event) {
			if (Constant.canShake) {
				long mCurrentUpdateTime = System.currentTimeMillis();
				long mTimeInterval = mCurrentUpdateTime - mLastUpdateTime;
				// Ignores readings that arrive less than 500 ms after the last accepted one.
				if (mTimeInterval < UPDATE_INTERVAL) {
					return;
				}
				mLastUpdateTime = mCurrentUpdateTime;

				// A shake is any axis over 17 m/s². Gravity alone is about 9.8, so a device lying
				// still never triggers it. A reading of x = 18 vibrates for 200 ms and starts a
				// capture of Constant.currentActivity.
				if (Math.abs(event.values[0]) > 17
						|| Math.abs(event.values[1]) > 17
						|| Math.abs(event.values[2]) > 17) {
					vibrator.vibrate(200);
					initAutomationEvent(Constant.currentActivity);
				}
			}

		}

		@Override
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

	}
}
