/*
 * Backs a ListView of CityEntity rows that expand in place. Tapping a row fetches that entity's
 * children from the server and shows them in a nested MyListView inside the row. The nested list
 * is driven by a new CityAdapter marked as second level. When the server returns an empty list,
 * the tap is reported through the ProvinceAdapter.OnItemClickLitener as a final pick. The context
 * is cast to BaseActivity for the loading dialog and for sizing the nested list, and to Activity
 * for the finishing check, so it must be a BaseActivity.
 */
package com.company.trueControlBase.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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

public class CityAdapter extends BaseAdapter {
	private List<CityBean.CityEntity> categoryEntityList;
	private Context context;
    /**
     * Passed on to every nested adapter, so a pick at any depth reaches the same callback.
     */
    private ProvinceAdapter.OnItemClickLitener mOnItemClickLitener;
	private LayoutInflater layoutInflater;
	/**
	 * When true, getView hides the text3 and text4 columns.
	 */
	public boolean isWaiXingc = false;
    /**
     * Marks an adapter that serves a nested list. getView reads it only to adjust emptyView's
     * width.
     */
    public boolean isSecond = false;

	public CityAdapter(Context context,ProvinceAdapter.OnItemClickLitener mOnItemClickLitener) {
		super();
        this.mOnItemClickLitener=mOnItemClickLitener;
		this.context = context;
		layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void setIsWaiXingc(boolean isWaiXingc) {
		this.isWaiXingc = isWaiXingc;
	}

    public void setSecond(boolean second) {
        isSecond= second;
    }

    /**
     * Stores the given list as is and redraws. A null list gives zero rows.
     */
    public void setCategoryEntityList(List<CityBean.CityEntity> categoryEntityList) {
		this.categoryEntityList = categoryEntityList;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return categoryEntityList == null ? 0 : categoryEntityList.size();
	}

	@Override
	public CityBean.CityEntity getItem(int i) {
		// Has no bounds or null check, so it relies on callers passing a position below getCount.
		return categoryEntityList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup viewGroup) {
		ViewHolder viewHolder;
		// Inflates and looks up the views only for a new row. A recycled row gets its holder back
		// from the tag set below.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.city_item, viewGroup, false);
			viewHolder = new ViewHolder();
            viewHolder.listView=(MyListView)convertView.findViewById(R.id.listView);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			viewHolder.text1 = (TextView) convertView.findViewById(R.id.text1);
			// This id comes from com.evtania.app.R, not the app's own R.
			viewHolder.text2 = (TextView) convertView.findViewById(com.evtania.app.R.id.text2);
			viewHolder.text3 = (TextView) convertView.findViewById(R.id.text3);
            viewHolder.text4 = (TextView) convertView.findViewById(R.id.text4);
            viewHolder.text5 = (TextView) convertView.findViewById(R.id.text5);
            viewHolder.text6= (TextView) convertView.findViewById(R.id.text6);
            viewHolder.text7 = (TextView) convertView.findViewById(R.id.text7);

            convertView.setTag(viewHolder);
        } else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        final CityBean.CityEntity item = getItem(position);

        // Only a hasChild value of exactly "是" gets the documents_32 icon. Any other value,
        // including null, gets folder_yellow, because the literal is on the left of equals.
        if(!"是".equals(item.hasChild)){
            viewHolder.img.setImageResource(R.mipmap.folder_yellow);
        }else {
            viewHolder.img.setImageResource(R.mipmap.documents_32);
        }
        // emptyView is never bound to a layout view, so guard against null
        if(isSecond && viewHolder.emptyView != null){
            ViewGroup.LayoutParams layoutParams = viewHolder.emptyView.getLayoutParams();
            // Layout params are in pixels, so this is 20 px regardless of screen density.
            layoutParams.width=20;
            viewHolder.emptyView.setLayoutParams(layoutParams);
        }

        viewHolder.text1.setText(item.realName);
        viewHolder.text2.setText(item.bz1);
        viewHolder.text3.setText(item.bz2);
        viewHolder.text4.setText(item.bz3);
        viewHolder.text5.setText(item.bz4);
        viewHolder.text6.setText(item.bz5);
        viewHolder.text7.setText(item.bz7);

		// Both branches set visibility explicitly because a recycled row keeps whatever state its
		// last item left.
		if (isWaiXingc) {
			viewHolder.text3.setVisibility(View.GONE);
			viewHolder.text4.setVisibility(View.GONE);
		} else {
			viewHolder.text4.setVisibility(View.VISIBLE);
			viewHolder.text3.setVisibility(View.VISIBLE);
		}

        final ViewHolder holder =  viewHolder;
        // The nested list's tag records whose children it holds. When a recycled row now shows a
        // different entity, the list is hidden so it does not show another entity's children. The
        // same entity keeps its expanded state across rebinds.
        if (holder.listView.getTag() != item) {
            holder.listView.setVisibility(View.GONE);
            holder.listView.setTag(item);
        }

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps that ClickUtils judges too close to the previous one are dropped.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
               // Collapsing only hides the list and makes no request. Each expansion fetches the
               // children again.
               if (holder.listView.getVisibility() == View.VISIBLE) {
                    holder.listView.setVisibility(View.GONE);
                } else {
                    loadCityData(position, item,holder.listView);
                }
            }
        });

		return  convertView;
	}
    /**
     * Builds the item request for one entity and, when the answer arrives asynchronously, either
     * fills listView with the entity's children or reports the entity as a leaf. The loading
     * dialog is shown before the request and dismissed in both callbacks.
     */
    public void loadCityData(final int position, final CityBean.CityEntity item, final MyListView listView){

        try {
            ((BaseActivity)context).showLoadingProgress();
            final Map<String, String> map = new HashMap<>();
            // The current time in milliseconds, so each request carries a different sid.
            map.put("sid", System.currentTimeMillis() + "");
            map.put("type", "item");
            map.put("id", item.id );
            map.put("dto", "NK.Travel.CityStandard");
            // The session cookie is built from the id kept in UserInfoSp. getNetPath below
            // supplies the request path.
            String cookie = "ASP.NET_SessionId=" + UserInfoSp.getOpenId();
            NewsApi api = RetrofitService.createApi(NewsApi.class);
            api.getCitys(UserInfoSp.getNetPath(),cookie, map).enqueue(new BaseEntityCallback<List<CityBean.CityEntity>>() {
                @Override
                public void onResponse(final  List<CityBean.CityEntity> bean) {
                    // Returns before dismissing the loading dialog when the activity is already
                    // finishing.
                    if(((Activity)context).isFinishing()){
                        return;
                    }
                    try {
                        ((BaseActivity)context).dismissLoadingProgress();
                        // A null body stops here, after the dialog has been dismissed, and nothing
                        // else happens.
                        if(bean == null){
                            return;
                        }
                        if(bean.size() != 0){
                            // A fresh adapter per expansion, sharing this adapter's listener.
                            // setSecond is called before the list is set, and
                            // setCategoryEntityList notifies the adapter, so the rows draw with
                            // the second-level flag.
                            final CityAdapter adapter=new CityAdapter(context,mOnItemClickLitener);
                            listView.setAdapter(adapter);
                            adapter.setSecond(true);
                            adapter.setCategoryEntityList(bean);
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    if (ClickUtils.isFastDoubleClick()) {
                                        return;
                                    }
                                    if (mOnItemClickLitener != null) {
                                        // Here position is the index within the child list, so the
                                        // callback gets the child entity and its child index, not
                                        // the parent row's position.
                                        mOnItemClickLitener.onItemClick(position, bean.get(position));
                                    }

                                }
                            });
                            // The list is made visible first, and then BaseActivity sizes it from
                            // its children's heights.
                            listView.setVisibility(View.VISIBLE);
                            ((BaseActivity)context).setListViewHeightBasedOnChildren(listView,adapter);

                        }else {

                            // An empty child list marks the tapped entity as a leaf. It is
                            // reported with the parent row's position.
                            if (mOnItemClickLitener != null) {
                                mOnItemClickLitener.onItemClick(position, item);
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {
                    ((BaseActivity)context).dismissLoadingProgress();
                    // Every failure shows the same timeout message, whatever its cause.
                    ToastUtil.showToast(context,"网络连接超时");
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  	/**
  	 * Caches a row's views. emptyView is checked for null in getView before use.
  	 */
  	static class ViewHolder {
        private MyListView listView;
		private TextView text1,text6,text7;
		private TextView text2;
        private TextView text3;
		private TextView text4;
		private ImageView img;
		private TextView text5;
		private View emptyView;

	}


	private OnItemListener onItemListener;

	public void setOnItemListener(OnItemListener onItemListener) {
		this.onItemListener = onItemListener;
	}

	public interface OnItemListener {
		void OnRenameClick(int position);

		void OnDeleteClick(int position);

		void OnLookFileClick(int position);
	}

}
