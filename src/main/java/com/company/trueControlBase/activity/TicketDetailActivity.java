/*
 * Shows a list of ticket records for the tipId passed in the intent. onCreate binds the views,
 * reads tipId and starts getTicketDatas, which sends an OkHttp GET with the session cookie. View
 * changes are posted to a handler made on the main thread. A network failure, a parse error or a
 * body of exactly [] shows the empty layout. Any other body is parsed by Gson into a TicketBean
 * list and handed to a fresh TicketDetailAdapter.
 */
package com.company.trueControlBase.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.TicketDetailAdapter;
import com.company.trueControlBase.bean.TicketBean;
import com.company.trueControlBase.util.Constant;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evtania.app.R;
import com.ixnenor.truecontrol.util.NetworkService;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 订票详情
 */

public class TicketDetailActivity extends BaseActivity {


    @Bind(R.id.center)
    TextView center;
    @Bind(com.ixnenor.truecontrol.R.id.listView)
    ListView listView;
    @Bind(com.ixnenor.truecontrol.R.id.empty)
    LinearLayout empty;
    Handler handler = new Handler();

    public String tipId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.ixnenor.truecontrol.R.layout.ticket_detail_activity);
        ButterKnife.bind(this);
        center.setText("订票详情");
        // Read before getTicketDatas because the request URL embeds it as the idrequest query
        // value.
        tipId = getIntent().getStringExtra("tipId");
        getTicketDatas();
    }

    public void getTicketDatas() {
        showLoadingProgress();
        // Prepares NetworkService's static client, which the enqueue below then uses.
        NetworkService.initClient(null);
        Request request = new Request.Builder()
                .get()
                .url(Constant.HOST + UserInfoSp.getNetPath() + "/interface/travel.ashx?do=detail&idrequest=" + tipId)
                .addHeader("Cookie", "ASP.NET_SessionId=" + UserInfoSp.getOpenId())
                .build();
        // enqueue delivers both callbacks on an OkHttp worker thread rather than the main thread,
        // which is why every view change goes through handler.post.
        NetworkService.mOkHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A finishing activity skips all further view work, so views are not touched after
                // the user has left.
                if (isFinishing()) {
                    return;
                }
                dismissLoadingProgress();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listView.setVisibility(View.GONE);
                        empty.setVisibility(View.VISIBLE);
                        ToastUtil.showToast(mContext, "网络连接超时");
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (isFinishing()) {
                    // Closed here because body().string(), which would otherwise release the
                    // response, is never reached on this path.
                    response.close();
                    return;
                }
                try {
                    dismissLoadingProgress();
                    // string() reads the whole body into memory and closes it, so it can be called
                    // only once per response.
                    final String responseStr = response.body().string();
                    Log.i("yanfei", "--getTicketDatas=" + responseStr);
                    // An empty body returns with the loading indicator dismissed but with neither
                    // the list nor the empty layout changed.
                    if (TextUtils.isEmpty(responseStr)) {
                        return;
                    }

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // An exact [] is tested before parsing so that an empty array
                                // shows the empty layout instead of an empty list.
                                if ("[]".equals(responseStr)) {
                                    listView.setVisibility(View.GONE);
                                    empty.setVisibility(View.VISIBLE);
                                } else {
                                    listView.setVisibility(View.VISIBLE);
                                    empty.setVisibility(View.GONE);
                                    Gson gson = new Gson();
                                    // The anonymous TypeToken subclass captures List<TicketBean>
                                    // so that Gson builds TicketBean elements rather than generic
                                    // maps.
                                    Type type = new TypeToken<List<TicketBean>>() {
                                    }.getType();
                                    List<TicketBean> beans = gson.fromJson(responseStr, type);
                                    TicketDetailAdapter ticketAdapter = new TicketDetailAdapter(mContext);
                                    listView.setAdapter(ticketAdapter);
                                    ticketAdapter.setCategoryEntityList(beans);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                listView.setVisibility(View.GONE);
                                empty.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @OnClick(com.ixnenor.truecontrol.R.id.fore)
    public void onClickFore() {
        finish();
    }
}
