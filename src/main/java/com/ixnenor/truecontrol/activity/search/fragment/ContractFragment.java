/*
 * Shows the contracts belonging to the record whose "id" arrives in the host activity's intent. A
 * background task posts that id to the server and parses the returned "rows" into ContractDTO
 * objects and summed totals. The list adapter then draws each contract with one of four progress
 * bars and formatted amounts. The task refills the funds list and the adapter reads it; onDestroy
 * sets it to null so a late task result is dropped. Tapping a row opens the payment screen for
 * that contract, while tapping its underlined name opens the signing screen.
 */
package com.ixnenor.truecontrol.activity.search.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.portrait.HetongSignPortActivity;
import com.ixnenor.truecontrol.activity.search.ContractPayActivity;
import com.ixnenor.truecontrol.dto.ContractDTO;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;
import com.ixnenor.truecontrol.view.TextProgressBar;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContractFragment extends Fragment implements AdapterView.OnItemClickListener {
	public Context mContext;
	private View mMainView;//主View
	/**
	 * True until a finished load has attached an adapter; onPause sets it back, so the next load
	 * to finish builds and attaches a new adapter over the same funds list.
	 */
	public boolean firstLoad = true;
	public boolean isWrite = false;
	ApprovalAdapter adapter;
	
	private ListView listview;
	public SharedPreferences sp;
	private String ID = "";
	public View progress;
	private LinearLayout nodataLayout;//无数据显示层

	private List<ContractDTO> funds = new ArrayList<ContractDTO>();
	private TextView money,useMoney,payMoney;
	/**
	 * Running sums of the three amount columns, reset at the start of each parsed result and shown
	 * in the summary TextViews after the loop.
	 */
	private double dmoney,dpayMoney,duseMoney;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The pager is used only for layout parameters; attachToRoot is false because the
		// framework adds the returned view itself.
		mMainView = inflater.inflate(R.layout.contract_fragment, (ViewGroup)getActivity().findViewById(R.id.pager), false);
		initView();
		return mMainView;
	}
	@Override
	public void onPause() {
		super.onPause();
		firstLoad = true;
	}
	private void initView(){
		mContext = getActivity();
		sp = mContext.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE);
		Intent intent = getActivity().getIntent();
		// Requires the activity to have been started with extras holding "id"; getExtras() returns
		// null when there are none, and this line then throws.
		ID = intent.getExtras().getString("id");
		progress = mMainView.findViewById(R.id.progress);
		money = (TextView)mMainView.findViewById(R.id.money);
		useMoney = (TextView)mMainView.findViewById(R.id.useMoney);
		payMoney = (TextView)mMainView.findViewById(R.id.payMoney);
		listview  = (ListView)mMainView.findViewById(R.id.listview);
		listview.setCacheColorHint(0);
		listview.setOnItemClickListener(this);
		nodataLayout = (LinearLayout)mMainView.findViewById(R.id.nodataLayout);//无数据显示层
		// The request starts as soon as the views are bound, so every field the task touches on
		// completion must already be assigned above.
		new MyAsyncTask(getActivity()).execute("");
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(mContext,
				ContractPayActivity.class);
		Bundle bundle = new Bundle();
		// position indexes funds directly because this list has no header view, so list positions
		// match adapter positions.
		bundle.putString("id", funds.get(position).id);
		intent.putExtras(bundle);
		mContext.startActivity(intent);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clearing and nulling funds is the signal onPostExecute checks, so a response arriving
		// after destruction does not touch the views.
		if(funds!=null){
			funds.clear();
			funds = null;
			
		}
	}
	/**
	 * Keeps a reference to the list it is given, so getCount and getView always see the current
	 * contents of that list object.
	 */
	class ApprovalAdapter extends BaseAdapter{
		public ViewHolder viewHolder = null;
		private Context mContext;
		private List<ContractDTO> list;
		
		public ApprovalAdapter(Context mContext, List<ContractDTO> list) {
			this.mContext = mContext;
			this.list = list;
		}
		
		
		public Context getmContext() {
			return mContext;
		}


		public List<ContractDTO> getList() {
			return list;
		}
		
		
		
		public void setList(List<ContractDTO> list) {
			this.list = list;
		}


		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are inflated only when no recycled row is offered, and the looked-up views are
			// kept in the tag to avoid repeated findViewById calls while scrolling.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.contract_fragment_item, null);
				viewHolder.number = (TextView)convertView.findViewById(R.id.number);
				viewHolder.name = (TextView)convertView.findViewById(R.id.name);
				viewHolder.money= (TextView)convertView.findViewById(R.id.money);
				viewHolder.payMoney= (TextView)convertView.findViewById(R.id.payMoney);
				viewHolder.useMoney= (TextView)convertView.findViewById(R.id.useMoney);
				viewHolder.time= (TextView)convertView.findViewById(R.id.time);
				viewHolder.state= (TextView)convertView.findViewById(R.id.state);
				viewHolder.paySpeed=(TextProgressBar)convertView.findViewById(R.id.progress);
				viewHolder.layout=(LinearLayout)convertView.findViewById(R.id.footLayout);
				viewHolder.progress1=(TextProgressBar)convertView.findViewById(R.id.progress1);
				viewHolder.progress2=(TextProgressBar)convertView.findViewById(R.id.progress2);
				viewHolder.progress3=(TextProgressBar)convertView.findViewById(R.id.progress3);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// Odd and even rows alternate backgrounds, so the first row (position 0) uses
			// list_item_click1.
			if(position%2 == 1){
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click2);
			}else{
				viewHolder.layout.setBackgroundResource(R.drawable.list_item_click1);
			}
			
			String progress = list.get(position).progress;
			
			// A missing, literal "null" or blank progress is treated as zero so parseDouble below
			// does not throw and the row shows the first bar.
			if (progress == null || "null".equals(progress)|| "".equals(progress.trim())){
				progress = "0.00";
			}
			
			// Exactly one of four bars is visible per row, chosen by band: [0,20) paySpeed,
			// [20,50) progress1, [50,80) progress2, and everything else progress3, including 80
			// and above and negatives. The value is scaled by 100 and truncated, so "35.5" selects
			// progress1 and sets 3550. Each branch hides the other three because a recycled row
			// could still show a bar from an earlier contract.
			if(Double.parseDouble(progress)>=0&&Double.parseDouble(progress)<20){
				viewHolder.paySpeed.setProgress((int)(Double.parseDouble(progress)*100));
				viewHolder.paySpeed.setVisibility(View.VISIBLE);
				viewHolder.progress1.setVisibility(View.GONE);
				viewHolder.progress2.setVisibility(View.GONE);
				viewHolder.progress3.setVisibility(View.GONE);
				
			}else if(Double.parseDouble(progress)>=20&&Double.parseDouble(progress)<50){
				viewHolder.progress1.setProgress((int)(Double.parseDouble(progress)*100));
				viewHolder.progress1.setVisibility(View.VISIBLE);
				viewHolder.paySpeed.setVisibility(View.GONE);
				viewHolder.progress2.setVisibility(View.GONE);
				viewHolder.progress3.setVisibility(View.GONE);
			}
			else if(Double.parseDouble(progress)>=50&&Double.parseDouble(progress)<80){
				viewHolder.progress2.setProgress((int)(Double.parseDouble(progress)*100));
				viewHolder.progress2.setVisibility(View.VISIBLE);
				viewHolder.paySpeed.setVisibility(View.GONE);
				viewHolder.progress1.setVisibility(View.GONE);
				viewHolder.progress3.setVisibility(View.GONE);
			}
			else {
				viewHolder.progress3.setProgress((int)(Double.parseDouble(progress)*100));
				viewHolder.progress3.setVisibility(View.VISIBLE);
				viewHolder.paySpeed.setVisibility(View.GONE);
				viewHolder.progress1.setVisibility(View.GONE);
				viewHolder.progress2.setVisibility(View.GONE);
			}
			// One-based row number, e.g. position 0 shows "1".
			viewHolder.number.setText(""+(position+1));
			viewHolder.name.setText(list.get(position).name);
			// Underlined because the name has its own click target, separate from the row click.
			viewHolder.name.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
			viewHolder.name.getPaint().setAntiAlias(true);
			// A new listener is set on every bind, so a recycled row opens the contract it
			// currently shows, passing its id under "ID" together with isDo=true.
			viewHolder.name.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();//要传的数据
					bundle.putString("ID",list.get(position).id);
					bundle.putBoolean("isDo", true);
					Intent intent = new Intent(mContext, HetongSignPortActivity.class);//传值对象
					intent.putExtras(bundle);//传值
					startActivity(intent);//开始传值
				}
			});
			// Amounts are never blank here because onPostExecute substitutes "0" for blank values;
			// a non-numeric string would still make BigDecimal throw.
			viewHolder.money.setText(Utils.parseMoney(",###,###.00",new BigDecimal(list.get(position).money)));
			viewHolder.payMoney.setText(Utils.parseMoney(",###,###.00",new BigDecimal(list.get(position).payMoney)));
			viewHolder.useMoney.setText(Utils.parseMoney(",###,###.00",new BigDecimal(list.get(position).useMoney)));
			viewHolder.time.setText(list.get(position).time);
			viewHolder.state.setText(list.get(position).state);
			return convertView;
		}
		
		public class ViewHolder{
			 public TextView number;
			 public TextView name;
			 public TextView money;
			 public TextView payMoney;
			 public TextView useMoney;
			 public TextView time;
			 public TextView state;
			 public TextView person;
			 public TextView danhao;
			 public TextView deptName;
			 public TextProgressBar paySpeed;
			 public TextProgressBar progress1,progress2,progress3;
			 public LinearLayout layout;
		}
	}
	
	class MyAsyncTask extends AsyncTask<String, Integer, String> {
		Context mContext;

		public MyAsyncTask(Context mContext) {
			this.mContext = mContext;
		}
		@Override
		protected String doInBackground(String... params) {
			return InitData();
		}

		@Override
		protected void onPostExecute(String result) {
			// funds is null only after onDestroy, when the fragment's views must no longer be
			// updated.
			if (funds == null) {
				return;
			}
			JSONObject jo = null;
			try {
				// A blank result from a failed request makes this throw, so control passes to the
				// catch below and the timeout message is shown.
				jo = new JSONObject(result);
				JSONArray rs = jo.getJSONArray("rows");
				// Cleared only after "rows" was found, so a response without it leaves the
				// previous list in place.
				funds.clear();
				if(rs.length()==0){
					nodataLayout.setVisibility(View.VISIBLE);
					listview.setVisibility(View.GONE);
				}
				else{
					nodataLayout.setVisibility(View.GONE);
					listview.setVisibility(View.VISIBLE);
				}
				dmoney = 0;
				dpayMoney = 0;
				duseMoney = 0;
				for (int i = 0; i < rs.length(); i++) {
					JSONObject temp = (JSONObject) rs.get(i);
					ContractDTO dto = new ContractDTO();
					
					dto.time = temp.optString("编制日期");
					dto.name = temp.optString("名称");
					// Blank amounts become "0" so both the totals and the adapter's BigDecimal
					// parsing get a number; e.g. rows with 金额 "1000" and "" add 1000 and 0 to
					// dmoney.
					dto.money = temp.optString("金额")!=null&&!"".equals(temp.optString("金额"))?temp.optString("金额"):"0";
					dto.id = temp.optString("主键");
					dto.progress = temp.optString("进度");
					dto.payMoney = temp.optString("未付金额")!=null&&!"".equals(temp.optString("未付金额"))?temp.optString("未付金额"):"0";
					dto.useMoney = temp.optString("应付金额")!=null&&!"".equals(temp.optString("应付金额"))?temp.optString("应付金额"):"0";
					dto.state = temp.optString("流程状态");
					funds.add(dto);
					dmoney += Double.parseDouble(dto.money);
					dpayMoney += Double.parseDouble(dto.payMoney);
					duseMoney += Double.parseDouble(dto.useMoney);
					
				}
				progress.setVisibility(View.GONE);
				// Only the first load to finish after creation or a pause attaches an adapter;
				// later loads rely on the existing adapter already holding this same funds list.
				if(firstLoad){
					adapter = new ApprovalAdapter(mContext, funds);
					listview.setAdapter(adapter);
					firstLoad = false;					
				}
				money.setText(Utils.parseMoney(",###,###.00",new BigDecimal(dmoney)));
				useMoney.setText(Utils.parseMoney(",###,###.00",new BigDecimal(duseMoney)));
				payMoney.setText(Utils.parseMoney(",###,###.00",new BigDecimal(dpayMoney)));
			} catch (Exception e) {
				e.printStackTrace();
				progress.setVisibility(View.GONE);
				
				// jo is non-null only when the text parsed as JSON but a later step failed. A "状态"
				// of "405" there, or an empty result from InitData, shows the timeout message; any
				// other text is shown to the user as returned.
				if ((jo != null && "405".equals(jo.optString("状态")))
						|| result == null || "".equals(result)) {
					Utils.showMessage("网络连接超时，请稍后再试！", mContext);
				} else {
					Utils.showMessage(result, mContext);
				}
			}
		}

		/**
		 * Runs on the background thread; any exception is logged and an empty string is returned,
		 * which onPostExecute treats as a timeout.
		 */
		protected String InitData() {
			String result = "";
			try {
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				// The current time in milliseconds gives each request a distinct sid value.
				nvps.add(new BasicNameValuePair("sid", "" + System.currentTimeMillis()));
				nvps.add(new BasicNameValuePair("id", ID));
				nvps.add(new BasicNameValuePair("dto", "NK.Contract"));
				// Sends the stored EntitySp.CHAT preference, or an empty string when it is unset,
				// together with the parameters to the POSTPATH endpoint.
				result = NetworkService.getPostParamResult(EntitySp.POSTPATH,
						sp.getString(EntitySp.CHAT, ""), nvps);
				Log.i("msg", result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}
}
