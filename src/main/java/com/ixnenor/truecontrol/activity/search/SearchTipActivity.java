/*
 * Runs a document search screen: a header of filter fields sits above a list of matching rows. On
 * creation GetAsyncTask fetches the document types and departments in one request, filling tips,
 * depts and jigouDeptNames, which back the two picker dialogs. The search button clears rows and
 * starts MyAsyncTask, which reads the text fields, joins every filter into one query string, posts
 * it, appends the parsed rows to the shared rows list and refreshes the adapter through the
 * Handler. Budget and expense choices are made in other activities, which leave a JSON tree node
 * in preferences under CHOOSE_LINE_TREE; onResume applies it to the field that isYusuan names and
 * then clears it.
 */
package com.ixnenor.truecontrol.activity.search;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.BaseActivity;
import com.ixnenor.truecontrol.dialog.CommonListDialog;
import com.ixnenor.truecontrol.dto.DeptDTO;
import com.ixnenor.truecontrol.dto.RowsDTO;
import com.ixnenor.truecontrol.dto.TipDTO;
import com.ixnenor.truecontrol.dto.YusuanTreeDTO;
import com.ixnenor.truecontrol.util.ClickUtils;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.LoadingDialog;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTipActivity extends BaseActivity{
	@ViewInject(R.id.fore)
	private ImageView first;
	@ViewInject(R.id.center)
	private TextView center;
	@ViewInject(R.id.last)
	private TextView last;
	@ViewInject(R.id.listview)
	public ListView listview;
	@ViewInject(R.id.topLayout)
	public LinearLayout topLayout;
	public AlertDialog dialog;
	public MyVipExpenseAdapter adapter;
	/**
	 * nowPage is incremented after each successful load; maxPage is overwritten from the response
	 * total through Utils.getPage.
	 */
	public int nowPage = 1;
	public int maxPage = 2;
	/**
	 * The same list instance is shared by the adapter, the search task (which appends) and the
	 * item click handler, so it is cleared in place rather than replaced.
	 */
	public List<RowsDTO> rows = new ArrayList<RowsDTO>();
	public Context mContext;
	@ViewInject(R.id.loadAgain)
	public LinearLayout loadAgain;
	@ViewInject(R.id.nodataLayout)
	public LinearLayout nodataLayout;
	private SharedPreferences sp;
	private View headView;
	/**
	 * depts holds every department from the initial request. jigouDeptNames is the subset whose
	 * jigouName matches the chosen unit, and it is led by a default entry with an empty id that
	 * sends no department filter.
	 */
	private List<DeptDTO> depts = new ArrayList<DeptDTO>();
	/**
	 * Stays null until GetAsyncTask parses a response, so the type picker checks for null before
	 * use.
	 */
	private List<TipDTO> tips;
	private List<DeptDTO> jigouDeptNames = new ArrayList<DeptDTO>();
	private MyAsyncTask loadTask = null;
	private Dialog progressDialog = null;
	
	/**
	 * Filter values copied into the query string; an empty string sends the parameter with no
	 * value.
	 */
	private String mTag = "";
	private String mDeptId = "";
	private String mStartDate = "";
	private String mEndDate = "";
	private String mZhibiaoId = "";
	private String mFeiId = "";
	private String aMountstart = "";
	private String aMountstop = "";
	private String mKeyword = "";
	
	/**
	 * Created on the UI thread while the activity is constructed, so handleMessage also runs there
	 * and may touch the adapter.
	 */
	private Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			adapter.notifyDataSetChanged();
		};
	};
	
	public EditText startMoneyTv;
	public EditText endMoneyTv;
	private TextView deptNameTv;
	private TextView endTimeTv;
	private TextView startTimeTv;
	public EditText titleTv;
	private TextView zhichuTv;
	private TextView yusuanTv;
	private TextView searchTipTv;
	private TextView tipTypeTv;
	private TextView danweiTv;
	/**
	 * Records which picker activity was opened last, so onResume knows whether the returned tree
	 * node is a budget quota or an expense item.
	 */
	private boolean isYusuan=false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_tip_activity);
		// Loaded before any task starts, because both requests read EntitySp.CHAT from these
		// preferences.
		sp = getSharedPreferences(EntitySp.ENTITYNAME, MODE_PRIVATE);
		// Fills the @ViewInject fields; center, last and first are null before this call.
		ViewUtils.inject(this);
		mContext = this;
		center.setText("单据查询");
		last.setText("返回");
		initLeftImg(first);
		headView = LayoutInflater.from(this).inflate(R.layout.search_tip_top, null);
		((TextView)headView.findViewById(R.id.zhichuClearTv)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				zhichuTv.setText("");
				mFeiId = "";
			}
		});
		((TextView)headView.findViewById(R.id.yusuanClearTv)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				yusuanTv.setText("");
				mZhibiaoId = "";
			}
		});
		zhichuTv = (TextView) headView.findViewById(R.id.zhichuTv);
		zhichuTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				// Set before launching so that onResume routes the returned node to the expense
				// item field rather than the budget field.
				isYusuan = false;
				Utils.accessNextPage(SearchTipActivity.this, ChooseZhichuActivity.class, false);
			}
		});
		
		searchTipTv = (TextView) headView.findViewById(R.id.searchTipTv);
		searchTipTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				// Earlier results are dropped so that the new response replaces them instead of
				// being appended after them.
				if (rows.size()>0) {
					rows.clear();
				}
				if (adapter!=null) {
					adapter.notifyDataSetChanged();
				}
				// A new task is built for each search; its constructor shows the loading dialog,
				// and loadTask is kept so the back key can cancel it.
				loadTask = new MyAsyncTask(mContext);
				loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
		
		titleTv = (EditText) headView.findViewById(R.id.titleTv);
		endMoneyTv = (EditText) headView.findViewById(R.id.endMoneyTv);
		startMoneyTv = (EditText) headView.findViewById(R.id.startMoneyTv);
		endTimeTv = (TextView) headView.findViewById(R.id.endTimeTv);
		danweiTv = (TextView) headView.findViewById(R.id.danweiTv);
		danweiTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// The callback rebuilds the department choices for the newly chosen unit and
				// resets the department to the default entry, so a department from the previous
				// unit is never kept.
				setOnItemClickLitener(new OnChooseDanweiLitener() {
					
					@Override
					public void onChooseDanwei() {
						String jigouName = danweiTv.getText().toString();
						jigouDeptNames.clear();
						DeptDTO defaultDept = new DeptDTO();
						defaultDept.id = "";
						defaultDept.name = "--所有部门--";
						jigouDeptNames.add(defaultDept);
						deptNameTv.setText(defaultDept.name);
						mDeptId = "";
						for (int i = 0; i < depts.size(); i++) {
							// A unit with an empty name matches nothing, leaving only the default
							// entry.
							if (!TextUtils.isEmpty(jigouName) && jigouName.equals(depts.get(i).jigouName)) {
								jigouDeptNames.add(depts.get(i));
							}
						}
					}
				});
				chooseDanwei(danweiTv);
			}
		});
		yusuanTv = (TextView) headView.findViewById(R.id.yusuanTv);
		yusuanTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				isYusuan = true;
				Utils.accessNextPage(SearchTipActivity.this, ChooseYusuanActivity.class, false);
			}
		});
		endTimeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				// The picker opens on today's date.
				Calendar ca = Calendar.getInstance();
            	new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT,new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// DatePicker months are zero based, so one is added and single digits are
						// zero padded: monthOfYear 2 and day 5 give "-03-05".
						int month = monthOfYear + 1;
						mEndDate = year+"-"+ (month > 9 ? month:"0"+month )+ "-"+(dayOfMonth>9?dayOfMonth:"0"+dayOfMonth);
						endTimeTv.setText(mEndDate);
					}
				}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		startTimeTv = (TextView) headView.findViewById(R.id.startTimeTv);
		startTimeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				Calendar ca = Calendar.getInstance();
            	new DatePickerDialog(mContext, DatePickerDialog.THEME_HOLO_LIGHT, 
            			new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						int month = monthOfYear + 1;
						mStartDate = year+"-"+ (month > 9 ? month:"0"+month )+ "-"+(dayOfMonth>9?dayOfMonth:"0"+dayOfMonth);
						startTimeTv.setText(mStartDate);
					}
				}, ca.get(Calendar.YEAR), ca.get(Calendar.MONTH), ca.get(Calendar.DAY_OF_MONTH)).show();
			}
		});
		deptNameTv = (TextView) headView.findViewById(R.id.deptNameTv);
		deptNameTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				// Also true when the department request has not finished yet or failed, since the
				// list starts empty.
				if (jigouDeptNames == null || jigouDeptNames.size() ==0) {
					Utils.showMessage("暂未获取到部门列表", mContext);
					return;
				}
				List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
				for (int i = 0; i < jigouDeptNames.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", jigouDeptNames.get(i).name);
					list.add(map);
				}
				CommonListDialog deptNameDialog = new CommonListDialog(mContext, list);
				deptNameDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
					
					@Override
					public void OnSubmitClick(int position) {
						// Positions map straight into jigouDeptNames because the dialog rows were
						// built from it in the same order; picking the default entry sets mDeptId
						// to "".
						deptNameTv.setText(jigouDeptNames.get(position).name);
						mDeptId = jigouDeptNames.get(position).id;
					}
				});
				deptNameDialog.show();
			}
		});
		tipTypeTv = (TextView) headView.findViewById(R.id.tipTypeTv);
		tipTypeTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				if (tips == null || tips.size() ==0) {
					Utils.showMessage("暂未获取到单据列表", mContext);
					return;
				}
				List<HashMap<String, String>> list = new ArrayList<HashMap<String,String>>();
				for (int i = 0; i < tips.size(); i++) {
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("text", tips.get(i).tipName);
					list.add(map);
				}
				CommonListDialog tipTypeDialog = new CommonListDialog(mContext, list);
				tipTypeDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
					
					@Override
					public void OnSubmitClick(int position) {
						tipTypeTv.setText(tips.get(position).tipName);
						// The query sends the type's code, not its shown name.
						mTag = tips.get(position).tipNumber;
					}
				});
				tipTypeDialog.show();
			}
		});
		
		// On pads the header sits in topLayout outside the list; otherwise it becomes a list
		// header, which shifts every item position by one.
		if (EntitySp.IS_PAD) {
			topLayout.addView(headView);
		}else {
			listview.addHeaderView(headView);
		}
		adapter = new MyVipExpenseAdapter(mContext, rows);
		listview.setAdapter(adapter);
		// A transparent cache color hint keeps the row backgrounds from being painted over while
		// scrolling.
		listview.setCacheColorHint(0);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the header view shifts the positions by one
				if (listview.getHeaderViewsCount() > 0) {
					position = position-1;
				}
				// Positions outside the loaded rows are ignored.
				if (position < 0 || position >= rows.size()) {
					return;
				}
				// isBanli is true only when field G equals that exact value; the row's receiptId,
				// Z and Y are passed on unchanged.
				boolean isBanli = "完成".equals(rows.get(position).G);
				Utils.accessToPage(mContext, isBanli, rows.get(position).receiptId, rows.get(position).Z,rows.get(position).Y);
			}
		});
		setDanweiTv(danweiTv);
		// Both requests run in parallel on the thread pool, so their results can arrive in either
		// order.
		new GetDanweiAsyncTask(sp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
	
	class MyAsyncTask extends AsyncTask<String, Integer,String> {
		ProgressDialog dialog;
		Context mContext;

		public MyAsyncTask(Context context) {
			super();
			this.mContext = context;
			// Stored in the activity field rather than the task, so protest and onDestroy act on
			// the dialog of the latest search.
			progressDialog = LoadingDialog.createLoadingDialog(mContext, "正在加载数据，请稍等...");
			progressDialog.setOnKeyListener(onKeyListener);
			progressDialog.show();
		}
		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}
		protected void onPostExecute(String result) {
			JSONObject object = null;
			try {
				object = new JSONObject(result);
				JSONArray rowsArray = object.optJSONArray("rows");
				// A response without a rows array throws here and is handled by the catch block
				// below.
				if (rowsArray.length() == 0) {
					// With no rows, pads show the no-data panel; phones keep the list visible
					// because hiding it would also hide the filter header inside it.
					if (EntitySp.IS_PAD) {
						nodataLayout.setVisibility(View.VISIBLE);
						listview.setVisibility(View.GONE);
					}else {
						Utils.showMessage("暂无数据", mContext);
						nodataLayout.setVisibility(View.GONE);
						listview.setVisibility(View.VISIBLE);
					}
				}else {
					nodataLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				loadAgain.setVisibility(View.GONE);
				// Rows were cleared before this search started, so after this call the list holds
				// only this response.
				getDatas(rowsArray);
				maxPage = Utils.getPage(object.getString("total"));
				adapter.setList(rows);
				nowPage++;
				handle.sendEmptyMessage(0);
			} catch (Exception e) {
				// Any parse failure lands here: a status of "405" shows the retry panel, and any
				// other failure shows the raw response text as a message.
				if (object!=null&&"405".equals(object.optString("状态"))) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
					loadAgain.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
					nodataLayout.setVisibility(View.GONE);
				}else {
					Utils.showMessage(result, mContext);
				}
			}finally{
				// The finally block closes the loading dialog on success and on failure alike.
				if (progressDialog!=null&&progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}
		/**
		 * Only the keyword is URL encoded; every other value is concatenated as it is, and state
		 * is always sent empty. If the request throws, the empty string is returned and
		 * onPostExecute fails to parse it.
		 */
		protected String InitData() {
			String content = "";
			try {
				mKeyword = titleTv.getText().toString();
				aMountstart = startMoneyTv.getText().toString();
				aMountstop = endMoneyTv.getText().toString();
				String text = "sid="+Utils.getTimer()+"&dto=NK.Query5"+"&tag="+mTag+"&iddepartment="+mDeptId+"&start="+mStartDate+"&idorganization="+danweiId+"&stop="+mEndDate
						+"&idquota="+mZhibiaoId+"&idexpensesitem="+mFeiId+"&amountstart="+aMountstart+"&amountstop="+aMountstop+"&keyword="+URLEncoder.encode(mKeyword, "UTF-8")+"&state=";
				Log.i("msg",EntitySp.LISTPATH+text);
				content = NetworkService.getPostResult(EntitySp.LISTPATH+text,sp.getString(EntitySp.CHAT, ""));
				Log.i("msg",content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return content;
		}
	}
	
	/**
	 * Copies each object's single letter keys into a RowsDTO, storing W as receiptId and
	 * reformatting D with Utils.parseMoney. Missing keys become "" through optString. If an
	 * element throws, it and the elements after it are skipped, but rows already appended stay.
	 */
	public void getDatas(JSONArray rowsArray) {
		try {
			for (int i = 0; i < rowsArray.length(); i++) {
				RowsDTO row = new RowsDTO();
				JSONObject mObject = rowsArray.optJSONObject(i);
				row.A = mObject.optString("A");
				row.B = mObject.optString("B");
				row.C = mObject.optString("C");
				row.D = Utils.parseMoney(",###,###.00", mObject.optString("D"));
				row.E = mObject.optString("E");
				row.F = mObject.optString("F");
				row.G = mObject.optString("G");
				row.I = mObject.optString("I");
				row.J = mObject.optString("J");
				row.X = mObject.optString("X");
				row.Y = mObject.optString("Y");
				row.Z = mObject.optString("Z");
				row.receiptId = mObject.optString("W");
				rows.add(row);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The picker activities hand back their choice through this preference key as a JSON
		// YusuanTreeDTO.
		String dto = sp.getString("CHOOSE_LINE_TREE", "");
		if (!TextUtils.isEmpty(dto)) {
			YusuanTreeDTO treeDTO = new Gson().fromJson(dto, YusuanTreeDTO.class);
			if (isYusuan) {
				yusuanTv.setText(treeDTO.name);
				mZhibiaoId = treeDTO.id;
			}else {
				zhichuTv.setText(treeDTO.name);
				mFeiId = treeDTO.id;
			}
			// The key is emptied so that a later resume, for example after returning from a
			// document page, does not apply the same choice again.
			sp.edit().putString("CHOOSE_LINE_TREE","").commit();
		}
	}
	
	/**
	 * The loadAgain case repeats the last search without clearing rows, unlike the header search
	 * button.
	 */
	@OnClick({R.id.last,R.id.loadAgain,R.id.fore})
	public void onClick(View v) {
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.fore:
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(EntitySp.GUANWANG));
			startActivity(intent);
			break;
		case R.id.last:
			finish();
			break;
		case R.id.loadAgain:
			loadAgain.setVisibility(View.GONE);
			loadTask = new MyAsyncTask(SearchTipActivity.this);
			loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		}
	}
	
	private DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			// Returning false leaves the dialog's own back handling in place after protest runs.
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getAction() == KeyEvent.ACTION_DOWN) {
				if (progressDialog!=null&&progressDialog.isShowing()) {
					protest();
				}
			}
			return false;
		}
	};
	/**
	 * cancel(true) interrupts the request thread, and a cancelled AsyncTask skips onPostExecute,
	 * so that search's results are discarded.
	 */
	private void protest() {
		progressDialog.dismiss();
		if (loadTask !=null) {
			loadTask.cancel(true);
		}
	}
	
	
	/**
	 * Holds the list reference it is given. setList with rows keeps that same instance, so
	 * clearing rows also empties the adapter.
	 */
	class MyVipExpenseAdapter extends BaseAdapter {
		private Context mContext;
		private List<RowsDTO> list;
		
		public MyVipExpenseAdapter(Context context, List<RowsDTO> list) {
			this.mContext = context;
			this.list = list;
		}

		public Context getmContext() {
			return mContext;
		}
		public List<RowsDTO> getList() {
			return list;
		}
		public void setList(List<RowsDTO> list) {
			this.list = list;
		}
	
		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}
		/**
		 * A single holder field is reassigned on every getView call, so it refers only to the row
		 * being bound at that moment.
		 */
		public ViewHolder viewHolder = null;
				public View getView(int position, View convertView, ViewGroup parent) {
					if (convertView == null) {
						viewHolder = new ViewHolder();
						convertView = LayoutInflater.from(mContext).inflate(R.layout.search_tip_item, null);
						viewHolder.number = (TextView)convertView.findViewById(R.id.number);
						viewHolder.tipType = (TextView)convertView.findViewById(R.id.tipType);
						viewHolder.applyDept = (TextView)convertView.findViewById(R.id.applyDept);
						viewHolder.title = (TextView)convertView.findViewById(R.id.title);
						viewHolder.applyNum = (TextView)convertView.findViewById(R.id.applyNum);
						viewHolder.payThing = (TextView)convertView.findViewById(R.id.payThing);
						viewHolder.applyPerson = (TextView)convertView.findViewById(R.id.applyPerson);
						viewHolder.applyMoney = (TextView)convertView.findViewById(R.id.applyMoney);
						viewHolder.applyTime = (TextView)convertView.findViewById(R.id.applyTime);
						viewHolder.state = (TextView)convertView.findViewById(R.id.state);
						viewHolder.buzouName = (TextView)convertView.findViewById(R.id.buzouName);
						viewHolder.stopTime = (TextView)convertView.findViewById(R.id.stopTime);
						viewHolder.timeLayout = (LinearLayout) convertView.findViewById(R.id.timeLayout);
						viewHolder.right_img = (ImageView) convertView
								.findViewById(R.id.right_img);
						viewHolder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
						convertView.setTag(viewHolder);
					}else {
						viewHolder = (ViewHolder) convertView.getTag();
					}
					viewHolder.timeLayout.setTag(position);
					// Shows a 1 based index; background drawables alternate by parity, with
					// list_item_click1 on even positions and list_item_click2 on odd ones.
					viewHolder.number.setText(""+(position+1));
					if (position % 2 == 1) {
						viewHolder.layout
								.setBackgroundResource(R.drawable.list_item_click2);
					} else {
						viewHolder.layout
								.setBackgroundResource(R.drawable.list_item_click1);
					}
					viewHolder.tipType.setText(list.get(position).Y);
					viewHolder.applyDept.setText(list.get(position).A);
					viewHolder.title.setText(list.get(position).C);
					viewHolder.applyPerson.setText(list.get(position).E);
					viewHolder.applyMoney.setText(list.get(position).D);
					viewHolder.applyTime.setText(list.get(position).F);
					viewHolder.payThing.setText(list.get(position).G);
					if (TextUtils.isEmpty(list.get(position).I)) {
						list.get(position).I="";
					}
					viewHolder.stopTime.setText(list.get(position).I);
					if (TextUtils.isEmpty(list.get(position).J)) {
						list.get(position).J="";
					}
					viewHolder.buzouName.setText(list.get(position).J);
					
					return convertView;
				}
				
				public class ViewHolder{
					public TextView number;
					public TextView tipType;
					public TextView applyDept;
					public TextView title;
					public TextView applyNum;
					public TextView payThing;
					public TextView applyPerson;
					public TextView applyMoney;
					public TextView applyTime;
					public TextView state;
					public TextView stopTime;
					public TextView buzouName;
					public LinearLayout timeLayout;
					public ImageView right_img;
					public LinearLayout layout;
				}
			}
	
	/**
	 * Loads the document types and the user's departments in one request that runs once per
	 * screen.
	 */
	class GetAsyncTask extends AsyncTask<String, Integer, String>{
		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}
		protected void onPostExecute(String result) {
			// An empty result, which InitData returns when the request throws, is ignored without
			// a message.
			if (result == null || "".equalsIgnoreCase(result)) {
				return;
			}
			JSONObject object = null;
			try {
				object = new JSONObject(result);
				// Each nested section is read back as a string through optString and parsed again,
				// walking 文档, then 列表, then 流程表单.列表, down to its 数据 array.
				JSONObject docObject = new JSONObject(object.optString("文档"));
				JSONObject listObject = new JSONObject(docObject.optString("列表"));
				JSONObject itemObject = new JSONObject(listObject.optString("流程表单.列表"));
				JSONArray data = itemObject.optJSONArray("数据");
				tips = new ArrayList<TipDTO>();
				for (int i = 0; i < data.length(); i++) {
					JSONObject mObject = data.optJSONObject(i);
					TipDTO dto = new TipDTO();
					dto.tipNumber = mObject.optString("编码");
					dto.tipName = mObject.optString("名称");
					dto.tipId = mObject.optString("主键");
					tips.add(dto);
				}
				JSONObject querysObject = new JSONObject(docObject.optString("查询"));
				JSONObject deptObject = new JSONObject(querysObject.optString("我的部门.查询"));
				JSONArray deptArray = deptObject.optJSONArray("数据");
				// Cleared first so that the unit callback filters only the departments from this
				// response.
				depts.clear();
				for (int i = 0; i < deptArray.length(); i++) {
					JSONObject mObject = deptArray.optJSONObject(i);
					DeptDTO dto = new DeptDTO();
					dto.code = mObject.optString("code");
					dto.name = mObject.optString("名称");
					dto.id = mObject.optString("主键");
					dto.jigouName = mObject.optString("机构名称");
					depts.add(dto);
				}
				// The saved unit name decides the initial department choices, using the same
				// filter as the unit callback.
				String jigouName = sp.getString("jigouName", "");
				setDanweiTv(danweiTv,jigouName);
				jigouDeptNames.clear();
				DeptDTO defaultDept = new DeptDTO();
				defaultDept.id = "";
				defaultDept.name = "--所有部门--";
				jigouDeptNames.add(defaultDept);
				for (int i = 0; i < depts.size(); i++) {
					if (!TextUtils.isEmpty(jigouName) && jigouName.equals(depts.get(i).jigouName)) {
						jigouDeptNames.add(depts.get(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (object!=null&&"405".equals(object.optString("状态"))) {
					Utils.showMessage("网络连接超时", mContext);
				}else {
					Utils.showMessage(result, mContext);
				}
			}
		}
		protected String InitData() {
			String content = "";
			try {
				// The request is a JSON document naming the sections to return; it is URL encoded
				// as a whole and appended to EntitySp.PATH.
				String text = "{\"文档\":{\"版本\":\"1.0\",\"列表\":{\"流程表单.列表\":{}},\"查询\":{\"我的部门.查询\":{},\"NK.进度颜色\":{}}}}";
				text = URLEncoder.encode(text, "UTF-8");
				content = NetworkService.getPostResult(EntitySp.PATH+text,sp.getString(EntitySp.CHAT, ""));
				Log.i("dept",content);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return content;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The search task and its dialog are passed to stopLoad before the shared lists are
		// emptied and released.
		stopLoad(loadTask, progressDialog);
		jigouDeptNames.clear();
		jigouDeptNames = null;
		rows.clear();
		rows = null;
	}

}
