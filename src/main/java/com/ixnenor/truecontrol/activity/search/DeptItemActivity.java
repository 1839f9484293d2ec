/*
 * Shows a department's budget progress for one partition id: a month-by-month grid of step labels
 * built from one server request, and a list of receipts with their summed money from a second
 * request. onCreate starts both at once. A plain thread fills topdepts/bottomdepts and per-month
 * counts in topmap/botmap, then posts to handler, which runs initView on the main thread to lay
 * out the grid and empty those collections. MyAsyncTask fetches the receipts behind a loading
 * dialog and fills tips, totalMoney and the list. TipAdapter binds each receipt and opens a detail
 * screen chosen by its type id, and onDestroy stops the task and nulls the grid collections so a
 * late handler message does nothing.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.activity.portrait.ApplyTipPortActivity;
import com.ixnenor.truecontrol.activity.portrait.CostApplyPortActivity;
import com.ixnenor.truecontrol.activity.portrait.DirectApplyPortActivity;
import com.ixnenor.truecontrol.activity.portrait.FundResolvePortActivity;
import com.ixnenor.truecontrol.activity.portrait.HetongPayPortActivity;
import com.ixnenor.truecontrol.activity.portrait.HetongSignPortActivity;
import com.ixnenor.truecontrol.activity.portrait.LoanApplyPortActivity;
import com.ixnenor.truecontrol.activity.portrait.LoanPortActivity;
import com.ixnenor.truecontrol.dto.DeptItemDTO;
import com.ixnenor.truecontrol.dto.TipDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.MyListView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseActivity, whose initLeftImg, stopLoad and setListViewHeightBasedOnChildren it calls.
 */
public class DeptItemActivity extends BaseActivity {

	/**
	 * Title bar views: first is the left image that opens the site link, center holds the title
	 * and last is the back text that finishes the screen.
	 */
	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;
	@ViewInject(R.id.listview)
	private MyListView listview;
	/**
	 * onPostExecute sets this and layout visible after a successful receipt load and scrolls this
	 * back to the top.
	 */
	@ViewInject(R.id.scroll)
	public ScrollView scroll;
	@ViewInject(R.id.total)
	private TextView total; 
	/**
	 * initView appends the built grid here; onPostExecute sets it visible.
	 */
	@ViewInject(R.id.layout)
	private LinearLayout layout;
	
	private Context mContext;
	private SharedPreferences sp;
	/**
	 * Partition id from the "id" intent extra, sent as idpartition in both requests; getExtras()
	 * must be non-null or onCreate throws.
	 */
	private String ID;
	Dialog progressDialog;
	/**
	 * Receipts from the second request; stays null when no rows came back, which is why later code
	 * null-checks it.
	 */
	private List<TipDTO> tips;
	/**
	 * Sum of every receipt's money, added to row by row in onPostExecute and shown formatted in
	 * total.
	 */
	private double totalMoney = 0;
	MyAsyncTask loadTask;
	 
	/**
	 * Grid entries from the progress request: tag "0" rows go to the top section and tag "1" rows
	 * to the bottom, with month 0 rows dropped; initView consumes and clears both lists.
	 */
	private List<DeptItemDTO> topdepts = new ArrayList<DeptItemDTO>();
	private List<DeptItemDTO> bottomdepts = new ArrayList<DeptItemDTO>();
	/**
	 * Month (the row's C value) mapped to how many entries that month has in the matching list;
	 * initView uses the largest count as the row total and decrements counts as it places cells.
	 */
	private Map<Integer, Integer> topmap = new HashMap<Integer, Integer>();
	private Map<Integer, Integer> botmap = new HashMap<Integer, Integer>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenjie_layout);
		sp = getSharedPreferences(EntitySp.ENTITYNAME, Activity.MODE_PRIVATE);
		ViewUtils.inject(this);
		mContext = this;
		initLeftImg(first);
		center.setText("部门预算执行进度");
		last.setText("返回");  
		listview.setCacheColorHint(0);
		ID = this.getIntent().getExtras().getString("id");
		// The progress request runs on a bare thread that only touches the lists and maps; all
		// view work is handed to handler, since views may only be changed on the main thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					// sid is the current time in milliseconds as text, so each request carries a
					// different value.
					params.add(new BasicNameValuePair("sid", System
							.currentTimeMillis() + ""));
					params.add(new BasicNameValuePair("dto",
							"NK.Q.ProjectProgressOne"));
					params.add(new BasicNameValuePair("idpartition", ID));
					// The second argument is the preference stored under EntitySp.CHAT, or "" if
					// none is stored.
					String result = NetworkService.getPostParamResult(
							EntitySp.LISTPATH, sp.getString(EntitySp.CHAT, ""),
							params);
					Log.i("msg", result);
					JSONObject object = new JSONObject(result);
					// optJSONArray gives null when rows is missing, so array.length() then throws
					// and the catch skips the handler message, and the grid is never built.
					JSONArray array = object.optJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject tempObject = (JSONObject) array.get(i);
						DeptItemDTO item = new DeptItemDTO();
						item.tag = tempObject.optString("A");
						item.stepId = tempObject.optInt("B");
						item.month = tempObject.optInt("C");
						// Rows with any other tag, and rows whose month is 0 (optInt's default
						// when C is missing), are ignored. Example: rows (A,B,C) = (0,2,3),
						// (0,5,3), (1,1,3) give topdepts two month-3 entries, topmap {3=2} and
						// botmap {3=1}.
						if ("0".equals(item.tag)) {
							if(item.month != 0){
								topdepts.add(item);
								int count = 0;
								if(topmap.get(item.month)==null){
									count = 0;
								}else{
									count = topmap.get(item.month);
								}
								topmap.put(item.month, (++count));
							}
						}else if("1".equals(item.tag)){
							if(item.month != 0){
								bottomdepts.add(item);
								int count = 0;
								if(botmap.get(item.month)==null){
									count = 0;
								}else{
									count = botmap.get(item.month);
								}
								botmap.put(item.month, (++count));
							}
						}
					}
					// Posted only after both lists are complete, so initView sees final counts.
					handler.sendEmptyMessage(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		// Receipt loading starts right after the thread, so the two requests run in parallel and
		// may finish in either order.
		loadTask = new MyAsyncTask(DeptItemActivity.this);
		loadTask.execute(ID);
	}
	
	/**
	 * Returns the largest count among the map's values, or 0 for a null or empty map, by sorting
	 * an array of the values and taking the last; callers cast the result to Integer. Example:
	 * {3=2, 5=1} sorts to [1, 2] and returns 2.
	 */
	public static Object getMaxValue(Map<Integer,Integer> map){
		if(map==null){
			return 0;
		}
		Object[] obj = map.values().toArray();
		Arrays.sort(obj);
		if(obj.length==0){
			return 0;
		}
		return obj[obj.length-1]; 
	}
	
	/**
	 * Builds the grid from topmap/botmap and the lists on the main thread, then empties them all,
	 * so it lays out one load's data only once.
	 */
	protected void initView(){
		View view=LayoutInflater.from(this).inflate(R.layout.dept_item, null);
		LinearLayout topLayout = (LinearLayout)view.findViewById(R.id.layout);
		LinearLayout botLayout = (LinearLayout)view.findViewById(R.id.layout2);
		
		// one row per step level; each month column gets as many cells as it has steps
		int toprow = (Integer)getMaxValue(topmap);
		// Rows are built from the tallest count down: in row t a month gets a cell only while its
		// remaining count equals t, after which the count drops by one, so shorter months fill
		// only the lower rows and all top columns end on the last row. Example: topmap {3=2, 5=1}:
		// row t=2 fills month 3 (count to 1) and skips month 5; row t=1 fills both.
		for (int t = toprow; t > 0; t--) {
			View itemView=LayoutInflater.from(this).inflate(R.layout.dept_item_layout, null);
			TextView effic1=(TextView)itemView.findViewById(R.id.effic1);
			TextView effic2=(TextView)itemView.findViewById(R.id.effic2);
			TextView effic3=(TextView)itemView.findViewById(R.id.effic3);
			TextView effic4=(TextView)itemView.findViewById(R.id.effic4);
			TextView effic5=(TextView)itemView.findViewById(R.id.effic5);
			TextView effic6=(TextView)itemView.findViewById(R.id.effic6);
			TextView effic7=(TextView)itemView.findViewById(R.id.effic7);
			TextView effic8=(TextView)itemView.findViewById(R.id.effic8);
			TextView effic9=(TextView)itemView.findViewById(R.id.effic9);
			TextView effic10=(TextView)itemView.findViewById(R.id.effic10);
			TextView effic11=(TextView)itemView.findViewById(R.id.effic11);
			TextView effic12=(TextView)itemView.findViewById(R.id.effic12);
			// r is read once per month before scanning, and the break below stops after one match,
			// so each month places at most one cell per row.
			for(Integer mon : topmap.keySet()){
				int r = topmap.get(mon);
				// The first remaining entry of the month is taken, so one month's entries stack in
				// the order the server sent them, top to bottom.
				for (int i = 0; i < topdepts.size(); i++) {
					if(topdepts.get(i).month == mon){
						if(r == t){
							// A month outside 1 to 12 matches no cell but its entry is still
							// consumed below.
							if(mon == 1){
								effic1.setText(getStep(topdepts.get(i).stepId));
								effic1.setVisibility(View.VISIBLE);
							}else if(mon == 2){
								effic2.setText(getStep(topdepts.get(i).stepId));
								effic2.setVisibility(View.VISIBLE);
							}else if(mon == 3){
								effic3.setText(getStep(topdepts.get(i).stepId));
								effic3.setVisibility(View.VISIBLE);
							}else if(mon == 4){
								effic4.setText(getStep(topdepts.get(i).stepId));
								effic4.setVisibility(View.VISIBLE);
							}else if(mon == 5){
								effic5.setText(getStep(topdepts.get(i).stepId));
								effic5.setVisibility(View.VISIBLE);
							}else if(mon == 6){
								effic6.setText(getStep(topdepts.get(i).stepId));
								effic6.setVisibility(View.VISIBLE);
							}else if(mon == 7){
								effic7.setText(getStep(topdepts.get(i).stepId));
								effic7.setVisibility(View.VISIBLE);
							}else if(mon == 8){
								effic8.setText(getStep(topdepts.get(i).stepId));
								effic8.setVisibility(View.VISIBLE);
							}else if(mon == 9){
								effic9.setText(getStep(topdepts.get(i).stepId));
								effic9.setVisibility(View.VISIBLE);
							}else if(mon == 10){
								effic10.setText(getStep(topdepts.get(i).stepId));
								effic10.setVisibility(View.VISIBLE);
							}else if(mon == 11){
								effic11.setText(getStep(topdepts.get(i).stepId));
								effic11.setVisibility(View.VISIBLE);
							}else if(mon == 12){
								effic12.setText(getStep(topdepts.get(i).stepId));
								effic12.setVisibility(View.VISIBLE);
							}
							if(topmap.get(mon)>0){
								topmap.put(mon, (topmap.get(mon)-1));
							}else{
								topmap.remove(mon);
							}
							// Removing the placed entry before breaking keeps index i valid and
							// makes the next row pick the month's next entry.
							topdepts.remove(i);
							break;
						}
					}
				}
			}
			topLayout.addView(itemView);
		}
		// Bottom rows run from the first down and ignore the count's value: each row takes the
		// next remaining entry of every month that still has one, so bottom columns all start on
		// the first row and differ only in how far down they reach. Example: botmap {3=1, 7=2}:
		// row 1 fills months 3 and 7, row 2 fills only month 7.
		int botrow = (Integer)getMaxValue(botmap);
		for (int c = 1; c <= botrow; c++) {
			View itemView=LayoutInflater.from(this).inflate(R.layout.dept_item_layout, null);
			TextView effic1=(TextView)itemView.findViewById(R.id.effic1);
			TextView effic2=(TextView)itemView.findViewById(R.id.effic2);
			TextView effic3=(TextView)itemView.findViewById(R.id.effic3);
			TextView effic4=(TextView)itemView.findViewById(R.id.effic4);
			TextView effic5=(TextView)itemView.findViewById(R.id.effic5);
			TextView effic6=(TextView)itemView.findViewById(R.id.effic6);
			TextView effic7=(TextView)itemView.findViewById(R.id.effic7);
			TextView effic8=(TextView)itemView.findViewById(R.id.effic8);
			TextView effic9=(TextView)itemView.findViewById(R.id.effic9);
			TextView effic10=(TextView)itemView.findViewById(R.id.effic10);
			TextView effic11=(TextView)itemView.findViewById(R.id.effic11);
			TextView effic12=(TextView)itemView.findViewById(R.id.effic12);
			for(Integer mon : botmap.keySet()){
				for (int i = 0; i < bottomdepts.size(); i++) {
					if(bottomdepts.get(i).month == mon){
						// Same month-to-cell mapping as the top section, plus the blue_bg
						// background that sets bottom cells apart.
						if(mon == 1){
							effic1.setText(getStep(bottomdepts.get(i).stepId));
							effic1.setBackgroundResource(R.drawable.blue_bg);
							effic1.setVisibility(View.VISIBLE);
						}else if(mon == 2){
							effic2.setText(getStep(bottomdepts.get(i).stepId));
							effic2.setBackgroundResource(R.drawable.blue_bg);
							effic2.setVisibility(View.VISIBLE);
						}else if(mon == 3){
							effic3.setText(getStep(bottomdepts.get(i).stepId));
							effic3.setBackgroundResource(R.drawable.blue_bg);
							effic3.setVisibility(View.VISIBLE);
						}else if(mon == 4){
							effic4.setText(getStep(bottomdepts.get(i).stepId));
							effic4.setBackgroundResource(R.drawable.blue_bg);
							effic4.setVisibility(View.VISIBLE);
						}else if(mon == 5){
							effic5.setText(getStep(bottomdepts.get(i).stepId));
							effic5.setBackgroundResource(R.drawable.blue_bg);
							effic5.setVisibility(View.VISIBLE);
						}else if(mon == 6){
							effic6.setText(getStep(bottomdepts.get(i).stepId));
							effic6.setBackgroundResource(R.drawable.blue_bg);
							effic6.setVisibility(View.VISIBLE);
						}else if(mon == 7){
							effic7.setText(getStep(bottomdepts.get(i).stepId));
							effic7.setBackgroundResource(R.drawable.blue_bg);
							effic7.setVisibility(View.VISIBLE);
						}else if(mon == 8){
							effic8.setText(getStep(bottomdepts.get(i).stepId));
							effic8.setBackgroundResource(R.drawable.blue_bg);
							effic8.setVisibility(View.VISIBLE);
						}else if(mon == 9){
							effic9.setText(getStep(bottomdepts.get(i).stepId));
							effic9.setBackgroundResource(R.drawable.blue_bg);
							effic9.setVisibility(View.VISIBLE);
						}else if(mon == 10){
							effic10.setText(getStep(bottomdepts.get(i).stepId));
							effic10.setBackgroundResource(R.drawable.blue_bg);
							effic10.setVisibility(View.VISIBLE);
						}else if(mon == 11){
							effic11.setText(getStep(bottomdepts.get(i).stepId));
							effic11.setBackgroundResource(R.drawable.blue_bg);
							effic11.setVisibility(View.VISIBLE);
						}else if(mon == 12){
							effic12.setText(getStep(bottomdepts.get(i).stepId));
							effic12.setBackgroundResource(R.drawable.blue_bg);
							effic12.setVisibility(View.VISIBLE);
						}
						if(botmap.get(mon)>0){
							botmap.put(mon, (botmap.get(mon)-1));
						}else{
							botmap.remove(mon);
						}
						bottomdepts.remove(i);
						break;
					}
				}
			}
			botLayout.addView(itemView);
		}
		// With the collections emptied, a second call would still inflate and append an empty grid
		// after the existing one in layout.
		bottomdepts.clear(); 
		topdepts.clear();
		topmap.clear();
		botmap.clear();
		layout.addView(view);
	}
	
	/**
	 * ViewUtils.inject binds taps on fore and last here: fore opens the EntitySp.GUANWANG address
	 * in whatever app handles ACTION_VIEW, and last closes the screen.
	 */
	@OnClick({ R.id.fore, R.id.last,})
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fore:
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(EntitySp.GUANWANG));
			startActivity(it);
			break;
		case R.id.last:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// stopLoad gets the task and dialog so the receipt load ends with the screen; the grid
		// collections are then set to null so handler ignores a progress result that arrives
		// later.
		stopLoad(loadTask, progressDialog);
		if(tips!=null){
			tips.clear();
			tips=null;
		}
		topdepts.clear();
		topdepts = null;
		bottomdepts.clear();
		bottomdepts = null;
		topmap.clear();
		topmap = null;
		botmap.clear();
		botmap = null;
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs there;
	 * the null check on topdepts returns once onDestroy has run.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (topdepts == null) {
				return;
			}
			initView();
		};
	};
	
	/**
	 * Maps a step id to its cell label: ids 1 to 3 give one character each, 4 to 9 give the digits
	 * 1 to 6 (id minus 3), and any other id gives an empty label, so such cells show blank text.
	 * Example: stepId 6 returns "3".
	 */
	public String getStep(int stepId){
		if(stepId == 1){
			return "呈";
		}else if(stepId == 2){
			return "采";
		}else if(stepId == 3){
			return "合";
		}else if(stepId == 4){
			return "1";
		}else if(stepId == 5){
			return "2";
		}else if(stepId == 6){
			return "3";
		}else if(stepId == 7){
			return "4";
		}else if(stepId == 8){
			return "5";
		}else if(stepId == 9){
			return "6";
		}else{
			return "";
		}
	}
	
	/**
	 * Loads the receipts for the partition id passed to execute. It must be constructed on the
	 * main thread, because its constructor creates and shows the loading dialog and stores it in
	 * the activity's progressDialog, which onPostExecute, the back-key listener and onDestroy all
	 * use.
	 */
	class MyAsyncTask extends AsyncTask<String, Integer, String> {

		Context mContext;
		
		public MyAsyncTask(Context context) {
			super();
			mContext = context;
			progressDialog = LoadingDialog.createLoadingDialog(mContext,
					"正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener1);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) { 
			// Only the first argument is used; onCreate calls execute with ID.
			return InitData(params[0]);
		}

		@Override
		protected void onPostExecute(String userId) {
			// InitData returns "" when the request fails (NetworkService gives "" on any failure).
			// In that case the dialog is dismissed and the timeout message is shown.
			if (userId != null && !"".equalsIgnoreCase(userId)) {
				// obj stays null if the text is not JSON, which makes the catch show the raw
				// response text instead of the timeout message.
				JSONObject obj = null;
				try {
					obj = new JSONObject(userId);
					JSONArray array = obj.optJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject itemObject = (JSONObject) array.get(i);
						TipDTO item = new TipDTO();
						item.tipId = itemObject.optString("F");
						item.tipName = itemObject.optString("B");
						// C falls back to "0" when empty or the text "null", so parseDouble below
						// gets a number for missing amounts; a non-numeric amount throws into the
						// catch, keeping earlier rows in tips and totalMoney but skipping the
						// adapter and visibility steps.
						item.tipMoney = ("".equals(itemObject.optString("C"))||"null".equals(itemObject.optString("C"))||itemObject.optString("C") == null)?
								"0":itemObject.optString("C");
						item.tipType = itemObject.optString("D");
						item.tipTypeId = itemObject.optString("E");
						item.tipNumber = itemObject.optString("A");
						item.tipTime = itemObject.optString("G");
						// tips is created lazily, so zero rows leave it null and no adapter is
						// set.
						if(tips==null){
							tips=new ArrayList<TipDTO>();
						}
						tips.add(item);
						totalMoney += Double.parseDouble(item.tipMoney);
					}
					if(tips!=null&&tips.size()>0){
						TipAdapter adapter=new TipAdapter(mContext,tips);
						listview.setAdapter(adapter);
						setListViewHeightBasedOnChildren(listview,adapter);
					}
					layout.setVisibility(View.VISIBLE);
					scroll.setVisibility(View.VISIBLE);
					scroll.smoothScrollTo(0, 0);
					// The double sum is wrapped in a BigDecimal and formatted with a grouping
					// pattern and two decimal places.
					total.setText(Utils.parseMoney(",###,###.00",new BigDecimal(totalMoney)));
				} catch (Exception e) {
					e.printStackTrace();
					// A parse or build error shows the timeout message only if the response
					// carried "405" under the "状态" key; otherwise the response text itself is
					// shown.
					if (obj != null && "405".equals(obj.optString("状态")))
						Utils.showMessage("网络连接超时，请稍后再试！", mContext);
					else
						Utils.showMessage(userId, mContext);
				} finally {
					// Closed in finally so the dialog goes away on both success and failure.
					if (progressDialog != null && progressDialog.isShowing())
						progressDialog.dismiss();
				}
			} else {
				if (progressDialog != null && progressDialog.isShowing())
					progressDialog.dismiss();
				Utils.showMessage("网络连接超时，请稍后再试！", mContext);
			}
		}

		/**
		 * Posts the receipt query and returns the response text; an exception leaves the initial
		 * "" in result.
		 */
		protected String InitData(String ID) {
			String result="";
			try {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("sid", System
						.currentTimeMillis() + ""));
				params.add(new BasicNameValuePair("dto",
						"NK.Q.ReceiptByPartition"));
				params.add(new BasicNameValuePair("idpartition", ID));
				result = NetworkService.getPostParamResult(
						EntitySp.LISTPATH,
						sp.getString(EntitySp.CHAT, ""), params);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	}

	/**
	 * Back pressed while loading closes the dialog and cancels the task with interruption; a
	 * cancelled AsyncTask gets onCancelled instead of onPostExecute, so no list is shown.
	 * Returning false leaves the key to the dialog's default handling as well.
	 */
	private DialogInterface.OnKeyListener onKeyListener1 = new DialogInterface.OnKeyListener() { 
		@Override 
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK&&event.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					loadTask.cancel(true);
				}
			}
			return false;
		}
	};
	
	/**
	 * Binds each receipt to a tip_item row; list is the activity's tips list passed in the
	 * constructor.
	 */
	class TipAdapter extends BaseAdapter {

		private Context mContext;
		private List<TipDTO> list;

		public TipAdapter(Context Context, List<TipDTO> List) {
			mContext = Context;
			list = List;
		}

		public Context getmContext() {
			return mContext;
		}

		public List<TipDTO> getList() {
			return list;
		}

		public void setList(List<TipDTO> list) {
			this.list = list;
		}

		/**
		 * Shared across calls and overwritten by each getView, so it only holds the row being
		 * bound at that moment.
		 */
		public ViewHolder viewHolder = null;

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int index) {
			return list.get(index);
		}

		@Override
		public long getItemId(int index) {
			return index;
		}

		@Override
		public View getView(final int index, View converView, ViewGroup group) {
			// New rows look up their child views once and keep them in the tag; recycled rows
			// reuse them.
			if (converView == null) {
				viewHolder = new ViewHolder();
				converView = LayoutInflater.from(mContext).inflate(
						R.layout.tip_item, null);
				viewHolder.time = (TextView) converView.findViewById(R.id.time);
				viewHolder.name = (TextView) converView.findViewById(R.id.name);
				viewHolder.number = (TextView) converView.findViewById(R.id.number);
				viewHolder.money = (TextView) converView.findViewById(R.id.money);
				converView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) converView.getTag();
			}
		
			viewHolder.time.setText(list.get(index).tipTime);
			viewHolder.name.setText(list.get(index).tipName);
			// setFlags replaces all paint flags with underline alone, so anti-aliasing is turned
			// back on right after.
			viewHolder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			viewHolder.name.getPaint().setAntiAlias(true);
			// A new listener is set on every bind, replacing the one from the row's earlier
			// position, so a recycled row opens the receipt it now shows.
			viewHolder.name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("ID", list.get(index).tipId);
					bundle.putBoolean("isDo", true);
					// The type id picks the detail screen, compared case-insensitively: A1, B4,
					// B2, B3, A2, B1 and C1 have their own screens, and every other value, empty
					// included, opens HetongSignPortActivity. Each screen gets the receipt id
					// under "ID" and isDo true.
					if("A1".equalsIgnoreCase(list.get(index).tipTypeId)){
						Intent intent = new Intent(mContext,ApplyTipPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if("B4".equalsIgnoreCase(list.get(index).tipTypeId)){
						Intent intent = new Intent(mContext,HetongPayPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if("B2".equalsIgnoreCase(list.get(index).tipTypeId)){
						Intent intent = new Intent(mContext,LoanApplyPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if("B3".equalsIgnoreCase(list.get(index).tipTypeId)){
						Intent intent = new Intent(mContext,DirectApplyPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if("A2".equalsIgnoreCase(list.get(index).tipTypeId)){
						Intent intent = new Intent(mContext,FundResolvePortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if("B1".equalsIgnoreCase(list.get(index).tipTypeId)){
						Intent intent = new Intent(mContext,CostApplyPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}else if("C1".equalsIgnoreCase(list.get(index).tipTypeId)){
						Intent intent = new Intent(mContext,LoanPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}else{
						Intent intent = new Intent(mContext,HetongSignPortActivity.class);
						intent.putExtras(bundle);
						startActivity(intent);
					}
				}
			});
			// The row number is the 1-based position, not the server's A value kept in tipNumber.
			viewHolder.number.setText((index+1)+"");
			// Money is formatted from its string form, which is "0" for rows that had no amount.
			viewHolder.money.setText(Utils.parseMoney(",###,###.00", list.get(index).tipMoney));
			return converView;
		}

		/**
		 * Holds the four text views of one tip_item row so getView need not look them up again.
		 */
		public class ViewHolder {
			public TextView name;
			public TextView number;
			public TextView money;
			public TextView time;
		}
	}

}
