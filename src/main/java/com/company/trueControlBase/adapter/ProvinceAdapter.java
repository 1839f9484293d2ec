/*
 * Shows a RecyclerView of city or region entries plus a trailing paging footer. Each row shows a
 * name and an icon chosen from whether the entry has children or is checked. Extra columns appear
 * unless the adapter is in root mode. Row taps go to one listener. loadCityData fetches child
 * entries for an id from the server and shows them in a separate MyListView through a CityAdapter
 * that shares the same listener. mContext must be a BaseActivity, because loadCityData casts it to
 * show and dismiss the loading indicator.
 */
package com.company.trueControlBase.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.company.trueControlBase.activity.BaseActivity;
import com.company.trueControlBase.bean.CityBean;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.retrofit.NewsApi;
import com.company.trueControlBase.retrofit.RetrofitService;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.MyListView;
import com.ixnenor.truecontrol.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProvinceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private static final int TYPE_ITEM = 0;
	private static final int TYPE_FOOTER = 1;
	public Context mContext;
	public List<CityBean.CityEntity> list;

	/**
	 * When true, the text3 and text4 columns are hidden on every row at the next bind.
	 */
	public boolean isWaiXingc=false;
	/**
	 * When true, only the name column is filled and text2 to text7 are blanked.
	 */
	public boolean isRoot=true;
	

	private int totalSize = 0;
	private int type;
	public ProvinceAdapter(Context context,int type) {
		mContext = context;
		this.type=type;
	}

	/**
	 * Neither setter calls notifyDataSetChanged. Already bound rows keep their old look until they
	 * are rebound or the data is reset.
	 */
	public void setIsRoot(boolean isRoot){
		this.isRoot=isRoot;
	}
	public void setIsWaiXingc(boolean isWaiXingc){
		this.isWaiXingc=isWaiXingc;
	}

	public void setDatas(List<CityBean.CityEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}
	
	/**
	 * Appends to the existing list, so setDatas must have been given a non-null list before this
	 * is called.
	 */
	public void addDatas(List<CityBean.CityEntity> list) {
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	public int getSize() {
		if (list == null) {
			return 0;
		}
		return list.size();
	}

	public interface OnItemClickLitener {
		void onItemClick(int position, CityBean.CityEntity entity);
	}

	private OnItemClickLitener mOnItemClickLitener;

	public void setOnItemClickLitener(
			OnItemClickLitener mOnItemClickLitener) {
		this.mOnItemClickLitener = mOnItemClickLitener;
	}

	@Override
	public int getItemViewType(int position) {
		// The last position is always the footer; getItemCount adds one row for it.
		if (position + 1 == getItemCount()) {
			return TYPE_FOOTER;
		}else {
			return TYPE_ITEM;
		}
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
		if (viewType == TYPE_ITEM) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.city_item, parent, false);
			return new ItemViewHolder(view);
		}else if (viewType == TYPE_FOOTER) {
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.foot_layout, parent, false);
			return new FooterViewHolder(view);
		}
		return null;
	}
	
	public static class ItemViewHolder extends RecyclerView.ViewHolder {


		private LinearLayout layout;
		private TextView text1;
		private ImageView img;
		private TextView text2;
		private TextView text3;
		private TextView text4;
		private TextView text5;
		private TextView text6;
		private TextView text7;


		public ItemViewHolder(View view) {
			super(view);
			layout = view.findViewById(R.id.layout);
			text1 = view.findViewById(R.id.text1);
			img = view.findViewById(R.id.img);
			text2 = view.findViewById(R.id.text2);
			text3 = view.findViewById(R.id.text3);
			text4 = view.findViewById(R.id.text4);
			text5 = view.findViewById(R.id.text5);
			text6 = view.findViewById(R.id.text6);
			text7 = view.findViewById(R.id.text7);
		}
	}


	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,final int position) {
		if (holder instanceof ItemViewHolder) {
			try {
				((ItemViewHolder) holder).layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (ClickUtils.isFastDoubleClick()) {
							return;
						}
						// Taps are ignored until a listener is set. The position captured at bind
						// time is passed along with that item.
						if (mOnItemClickLitener != null) {
							mOnItemClickLitener.onItemClick(position, list.get(position));
						}
					}
				});


				CityBean.CityEntity cityEntity = list.get(position);


				// An entry whose hasChild equals "是" gets the documents icon whatever its checked
				// state. Other entries get a yellow or blue folder depending on isChecked.
				if("是".equals(cityEntity.hasChild)){
					((ItemViewHolder) holder).img.setImageResource(R.mipmap.documents_32);
				}else {
					if(!cityEntity.isChecked){
						((ItemViewHolder) holder).img.setImageResource(R.mipmap.folder_yellow);
					}else {
						((ItemViewHolder) holder).img.setImageResource(R.mipmap.folder_blue);
					}
				}
				((ItemViewHolder) holder).text1.setText(cityEntity.realName);

				// Both branches set all six fields, so a recycled row never shows the previous
				// entry's values. Column text7 is filled from bz7.
				if(isRoot){
					((ItemViewHolder) holder).text2.setText("");
					((ItemViewHolder) holder).text3.setText("");
					((ItemViewHolder) holder).text4.setText("");
					((ItemViewHolder) holder).text5.setText("");
					((ItemViewHolder) holder).text6.setText("");
					((ItemViewHolder) holder).text7.setText("");
				}else {
					((ItemViewHolder) holder).text2.setText(cityEntity.bz1);
					((ItemViewHolder) holder).text3.setText(cityEntity.bz2);
					((ItemViewHolder) holder).text4.setText(cityEntity.bz3);
					((ItemViewHolder) holder).text5.setText(cityEntity.bz4);
					((ItemViewHolder) holder).text6.setText(cityEntity.bz5);
					((ItemViewHolder) holder).text7.setText(cityEntity.bz7);
				}

				// Visibility is reset in both branches for the same reason: recycled holders would
				// otherwise keep columns hidden from an earlier bind.
				if(isWaiXingc){
					((ItemViewHolder) holder).text3.setVisibility(View.GONE);
					((ItemViewHolder) holder).text4.setVisibility(View.GONE);
				}else {
					((ItemViewHolder) holder).text4.setVisibility(View.VISIBLE);
					((ItemViewHolder) holder).text3.setVisibility(View.VISIBLE);
				}

			} catch (Exception e) {
				// A failure while binding one entry is printed and that row is left partly bound.
				e.printStackTrace();
			}
		}else {

			// Same paging rule as the other lists, with a page size of 20. For example, 33 items
			// gives no more. 40 items shows loading until the footer is rebound at 40 again, then
			// shows no more. Fewer than 10 items hides the footer.
			if (list != null && (list.size() % 20 != 0 || list.size() == totalSize) && list.size() > 0) {
				((FooterViewHolder) holder).name.setText("没有更多内容了");
				((FooterViewHolder) holder).progress.setVisibility(View.GONE);
				if (list.size() >= 10) {
					((FooterViewHolder) holder).footerLayout.setVisibility(View.VISIBLE);
				} else {
					((FooterViewHolder) holder).footerLayout.setVisibility(View.GONE);
				}
			} else if (list != null && list.size() != 0) {
				((FooterViewHolder) holder).name.setText("正在加载...");
				((FooterViewHolder) holder).progress.setVisibility(View.VISIBLE);
				((FooterViewHolder) holder).footerLayout.setVisibility(View.VISIBLE);
			}else {
				((FooterViewHolder) holder).footerLayout.setVisibility(View.GONE);
			}
			// Saved only after the footer state is chosen, so the next bind compares against this
			// size.
			if (list != null) {
				totalSize = list.size();
			}
		}
	}

	/**
	 * The indicator is shown before the request, and each callback path that reaches
	 * dismissLoadingProgress hides it again. Exceptions while building or sending the request are
	 * printed, and the indicator stays up.
	 */
	public void loadCityData(String id, final MyListView listView) {
		try {

			((BaseActivity) mContext).showLoadingProgress();
			Map<String, String> map = new HashMap<>();
			// The current time in milliseconds gives each request a distinct sid value.
			map.put("sid", System.currentTimeMillis() + "");
			map.put("type", "item");
			map.put("id", id);
			map.put("dto", "NK.Travel.CityStandard");


			NewsApi api = RetrofitService.createApi(NewsApi.class);


			// The session is sent as an ASP.NET_SessionId cookie built from the stored open id,
			// against the stored server path.
			api.getCitys(UserInfoSp.getNetPath(),"ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map)
					.enqueue(new BaseEntityCallback<List<CityBean.CityEntity>>() {
				@Override
				public void onResponse(List<CityBean.CityEntity> entitys) {
					// No UI work is done once the activity is finishing, because dismissing the
					// progress or touching views would act on a closing screen.
					if (((Activity) mContext).isFinishing()) {
						return;
					}
					try {
						((BaseActivity) mContext).dismissLoadingProgress();
						if (entitys == null) {
							return;
						} else {
							// An empty result leaves the list view untouched. A non-empty result
							// replaces its adapter with a fresh CityAdapter and makes it visible.
							if (entitys.size() != 0) {

								// The child list reuses this adapter's listener, so a tap on a
								// child entry reaches the same handler as a tap on a row here.
								CityAdapter cityAdapter = new CityAdapter(mContext, mOnItemClickLitener);
								listView.setAdapter(cityAdapter);
								cityAdapter.setCategoryEntityList(entitys);
								listView.setVisibility(View.VISIBLE);
							}

						}
					}catch (Exception e){
						e.printStackTrace();
					}

				}

				@Override
				public void onFailure() {
					((BaseActivity) mContext).dismissLoadingProgress();
					// On failure the indicator is dismissed and a toast tells the user the
					// connection timed out.
					ToastUtil.showToast(mContext,"网络连接超时");
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public int getItemCount() {
		// A null list still produces the single footer row, which onBindViewHolder hides.
		return list != null ? list.size()+1 : 1;
	}

	class FooterViewHolder extends RecyclerView.ViewHolder {
		ProgressBar progress;
		TextView name;
		LinearLayout footerLayout;

		public FooterViewHolder(View itemView) {
			super(itemView);
			progress = itemView.findViewById(R.id.footer_progressbar);
			name = itemView.findViewById(R.id.footer_hint_textview);
			footerLayout = itemView.findViewById(R.id.footerLayout);

		}
	}
	
}
