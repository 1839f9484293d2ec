/*
 * Loads approval efficiency rows from the server and lists them, one ApprovalDTO per row. onCreate
 * starts a GetDanweiAsyncTask and a MyAsyncTask side by side on the thread pool. MyAsyncTask posts
 * a request built from danweiId and the CHAT preference, parses the "rows" array and fills the
 * ListView. Choosing a danwei through danweiTv runs a fresh MyAsyncTask. The task and the back-key
 * listener share progressDialog and loadTask, so the listener can close the current dialog and
 * cancel the current load.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.search.view.ApprovalAdapter;
import com.ixnenor.truecontrol.dto.ApprovalDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 审批效率 **/
public class ApprovalActivity extends BaseActivity {

	@ViewInject(R.id.listview)
	private ListView listview;
	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;
	@ViewInject(R.id.danweiTv)
	private TextView danweiTv;
	/**
	 * Created once, on the first successful parse; later loads hand it the refilled list through
	 * setList.
	 */
	private ApprovalAdapter adapter;
	private MyAsyncTask loadTask = null;
	private SharedPreferences sp;
	private boolean firstLoad = true;
	private Context mContext;
	/**
	 * Each MyAsyncTask constructor replaces this with a new dialog, so it always refers to the
	 * latest load.
	 */
	Dialog progressDialog;
	/**
	 * The same list instance is cleared and refilled on every load and is the one passed to the
	 * adapter.
	 */
	private List<ApprovalDTO> approvals = new ArrayList<ApprovalDTO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.approval_activity);
		// Must be set before any task starts, because InitData reads the CHAT value from it and
		// GetDanweiAsyncTask receives it.
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		// Fills the @ViewInject fields; the view setup below depends on it.
		ViewUtils.inject(this);
		mContext = this;
		initLeftImg(first);
		
		center.setText("审批效率");
		last.setText("返回");
		listview.setCacheColorHint(0);
		setDanweiTv(danweiTv);
		
		GetDanweiAsyncTask getDanweiAsyncTask=new GetDanweiAsyncTask(sp);
		getDanweiAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		
		loadTask = new MyAsyncTask(this);
		loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	/**
	 * fore opens the GUANWANG address; danweiTv first registers the reload callback, then calls
	 * chooseDanwei.
	 */
	@OnClick({R.id.fore,R.id.last,R.id.danweiTv})
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.fore:
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EntitySp.GUANWANG));  
			startActivity(intent);
			break;
		case R.id.danweiTv:
			setOnItemClickLitener(new OnChooseDanweiLitener(){

				@Override
				public void onChooseDanwei() {
					// A new task is built each time because an AsyncTask instance can run only
					// once; reassigning loadTask lets the back key cancel this one.
					loadTask = new MyAsyncTask(mContext);
					loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}});
			chooseDanwei(danweiTv);
			break;
		case R.id.last:
			finish();
			break;
		}
		
	} 

	@Override
	protected void onDestroy() {
		super.onDestroy();
		stopLoad(loadTask, progressDialog);
		approvals.clear();
		approvals = null;
	}

	/**
	 * 根据POST请求来获取网络中的数据
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {

		Context mContext;

		/**
		 * Runs on the creating thread, so the dialog is already showing when execution starts.
		 */
		public MyAsyncTask(Context mContext) {
			this.mContext = mContext;
			
			// 显示进度条对话框
			progressDialog = LoadingDialog.createLoadingDialog(mContext, "正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {

			return InitData();
		}

		@Override
		protected void onPostExecute(String aVoid) {
			
			// InitData returns an empty string when the request fails (NetworkService gives "" on
			// any failure), so that case closes the dialog and shows the timeout message.
			if (aVoid != null && !"".equalsIgnoreCase(aVoid)) {
				JSONObject jobect = null;
				try {
					jobect = new JSONObject(aVoid);
					// Each row's letter keys map onto DTO fields; optString yields "" for a
					// missing key.
					JSONArray jj = jobect.optJSONArray("rows");
					approvals.clear();
					for (int i = 0; i < jj.length(); i++) {
						JSONObject jo = (JSONObject) jj.get(i);
						ApprovalDTO dto = new ApprovalDTO();
						dto.person = jo.optString("A");
						dto.count = jo.optString("B");
						dto.avgTime = jo.optString("C");
						dto.avgMinTime = jo.optString("F");
						dto.longTime = jo.optString("D");
						dto.tipId = jo.optString("E");
						dto.tipType = jo.optString("H");
						dto.workName = jo.optString("G");
						approvals.add(dto);
					}
					
					if (firstLoad) {
						adapter = new ApprovalAdapter(mContext, approvals);
						listview.setAdapter(adapter);
						firstLoad = false;
					} else {
						adapter.setList(approvals);
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					// A parse failure whose status field equals "405" shows the timeout message;
					// any other failure shows the raw response text.
					if (jobect != null && "405".equals(jobect.optString("状态"))) {
						Utils.showMessage("网络连接超时，请稍后再试！", mContext);
						return;
					}
					
					Utils.showMessage(aVoid, mContext); //aVoid为错误信息
				} finally {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}

			} else {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			}
		}

		protected String InitData() {
			String resultStr = "";
			try {
				// For example, at time 1700000000000 with danweiId 12, this gives
				// "sid=1700000000000&dto=SAP.WF.CheckTime&idorganization=12", appended to
				// LISTPATH.
				String params = "sid=" + System.currentTimeMillis()
						+ "&dto=SAP.WF.CheckTime&" + "idorganization=" + danweiId;

				resultStr = NetworkService.getPostPostResult(EntitySp.LISTPATH + params, sp.getString(EntitySp.CHAT, ""));
				Log.i("msg", resultStr);
			} catch (Exception e) {
				// A failure leaves resultStr as "", which onPostExecute treats as a timeout.
				e.printStackTrace();
			}
			return resultStr;
		}
	}
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {  
	    @Override  
	    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {  
	        // Only back key-down acts; after a cancel, AsyncTask skips onPostExecute. Returning
	        // false leaves the dialog's own key handling in place.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) { 
	        	if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					loadTask.cancel(true);
				}
            }  
	        return false;  
	    }  
	};
}
