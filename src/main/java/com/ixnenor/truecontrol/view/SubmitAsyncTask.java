/*
 * Posts a JSON string to the server off the main thread and reports the outcome on the calling
 * activity. doInBackground calls InitData, which sends "sid" and the cleaned "json" parameter to
 * EntitySp.POSTPATH with the stored CHAT value, returning "" when anything throws. onPostExecute
 * walks the nested objects 文档 → 工作流 → 流程处理 and reads 状态. "0" shows a success message and finishes
 * the activity with a slide-out animation. Any other value is shown in a dialog.
 */
package com.ixnenor.truecontrol.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class SubmitAsyncTask extends AsyncTask<String, Integer, String>{
	//上下文环境  
	private Activity mContext;
	//配置类
	private SharedPreferences sp; 
	//参数
	private String paras;
	
	public SubmitAsyncTask(Activity context,String paras){
		this.mContext = context;
		sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME, mContext.MODE_PRIVATE);
		this.paras = paras;
	}
	@Override
	protected String doInBackground(String... arg0) {
		
		return InitData();
	}

	@Override
	protected void onPostExecute(String result) {
		// Fallback text: an empty or unparsable result makes the JSONObject constructor throw, so
		// the catch shows this message.
		String error_msg = "网络连接超时";
		try{
			JSONObject jsonObjectAll = new JSONObject(result);
			JSONObject jsonObject_wenDang = new JSONObject(jsonObjectAll.optString("文档"));
			JSONObject jsonObject_gongZuoLiu = new JSONObject(jsonObject_wenDang.optString("工作流"));
			JSONObject jsonObject_liuChengChuLi = new JSONObject(jsonObject_gongZuoLiu.optString("流程处理"));
			// The status is copied before the check so a non-"0" status becomes the dialog text.
			error_msg = jsonObject_liuChengChuLi.optString("状态");
			if("0".equals(jsonObject_liuChengChuLi.optString("状态")))  {//成功
			    Utils.showMessage("提交成功",mContext);
    			mContext.finish();
    			mContext.overridePendingTransition(R.anim.activity_notmove, R.anim.push_right_out);
			}else{
				// Each full-width "。" becomes a line break, so a message of several sentences
				// shows one per line.
				if(error_msg.contains("。"))
					error_msg = error_msg.replace("。", "\r\n");
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext) //
				.setTitle("错误提示：")//
				.setMessage(error_msg);
				builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				// Not cancelable, so only the button closes the dialog.
				builder.setCancelable(false).show();
			}
		}catch(Exception exception){
			Utils.showMessage(error_msg,mContext);
			exception.printStackTrace();
		}
	}

	protected String InitData() {
		String result = "";
		try {
			List<NameValuePair> paramsList = new ArrayList<NameValuePair>();
			// sid is the current time in milliseconds, so each request carries a different value.
			paramsList.add(new BasicNameValuePair("sid", System.currentTimeMillis()+""));
			paramsList.add(new BasicNameValuePair("json", Utils.removeSpecial(paras)));
			// Any exception is swallowed and the empty result is passed on to onPostExecute.
			result = NetworkService.getPostParamResult(EntitySp.POSTPATH, sp.getString(EntitySp.CHAT, ""), paramsList);
			Log.i("msg", result);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return result;
	}
}
