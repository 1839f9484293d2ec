/*
 * Keeps the travel part of a document form in memory: trips as JSONObjects, city standards,
 * travellers, and the keys of saved rows removed on screen. The trips are drawn from template
 * label/value pairs, and each editor writes straight into its trip through putValue, which fires
 * the onChailvChanged hook. City and traveller pickers run through startActivityForResult after
 * chooseChailv and chooseKey record the target trip and field. onResult writes the choice back,
 * replaces the trip's city standard or adds travellers. The save getters then turn the lists into
 * comma-joined JSON objects.
 */
package com.company.trueControlBase.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.company.trueControlBase.adapter.CityAddAdapter;
import com.company.trueControlBase.adapter.PersonAddAdapter;
import com.company.trueControlBase.bean.ChaiLvBean;
import com.company.trueControlBase.bean.CityBean;
import com.company.trueControlBase.bean.PersonBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.bean.TipSearchBean;
import com.company.trueControlBase.dialog.CalendarBottomDialog;
import com.company.trueControlBase.retrofit.BaseEntityCallback;
import com.company.trueControlBase.util.ClickUtils;
import com.company.trueControlBase.util.ToastUtil;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.MyListView;
import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.dialog.CommonListDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Form base with the travel (差旅/行程) section: the trips (差旅行程单) drawn into
 * chailvAddLayout from the lstTravelInner template (travelInnerArray), the travellers
 * (差旅行程单人员) in personAddListview and the city standards (差旅行程单城市) in clAddListview.
 * Subclasses load tipListEntity, call setChailv() to show the saved rows, and before saving call
 * getChailvAndCitys() and read postChailvs, postCitys, getChailvPersons() and the getDel...Ids()
 * strings: each is the inside of a JSON array (objects joined by commas, no brackets).
 */
public class TempleBaseActivity extends TipAddBaseActivity {
    /**
     * Request codes of the travel pickers (city, travellers).
     */
    public static final int REQUEST_CHAILV_CITY = 700;
    /**
     * onResult handles these two codes itself and passes every other code on to super.onResult.
     */
    public static final int REQUEST_CHAILV_PERSON = 701;

    /**
     * Bound by Butter Knife. drawChailvs and refreshPersonAndCity check some of these views for
     * null before use.
     */
    @Bind(R.id.chailvAddLayout)
    public LinearLayout chailvAddLayout;//行程列表
    @Bind(R.id.xcxinxiImg)
    public ImageView xcxinxiImg;
    @Bind(R.id.personAddListview)
    public MyListView personAddListview;//出行人员
    @Bind(R.id.clAddListview)
    public MyListView clAddListview;//城市标准
    @Bind(R.id.chailvperAddLayout)
    public LinearLayout chailvperAddLayout;//人员和城市标准
    @Bind(R.id.chailvAddTv)
    public TextView chailvAddTv;//添加行程
    @Bind(R.id.xcxinxiTv)
    public TextView xcxinxiTv;
    @Bind(R.id.xcxinxiLayout)
    public LinearLayout xcxinxiLayout;//行程信息标题

    /**
     * 差旅基础数据 (NK.Travel.CityDefault, NK.Travel.Type), cached in UserInfoSp.
     */
    public ChaiLvBean.ChaiLvEntity chaiLvEntity;
    /**
     * The document as loaded by the subclass (用户/查询/列表).
     */
    public TipAddBean.TipListEntity tipListEntity;
    /**
     * Filled by getChailvAndCitys(): 差旅行程单 and 差旅行程单城市 rows for the save request.
     */
    public String postChailvs = "";
    /**
     * Both strings stay as set until getChailvAndCitys runs. With empty lists they become empty
     * strings.
     */
    public String postCitys = "";

    /**
     * Trips keyed by the template's data names (出发日期, 出发城市, 交通工具 ...), plus 主键.
     */
    public List<JSONObject> chailvList = new ArrayList<>();
    /**
     * Each city standard's cacheId holds the 主键 of the trip it belongs to. That link drives
     * replacing and deleting standards. personList holds the travellers of the whole document, not
     * of one trip.
     */
    public List<CityBean.CityEntity> cityList = new ArrayList<>();
    public List<PersonBean.PersonEntity> personList = new ArrayList<>();
    /**
     * Keys of saved rows removed on this screen, sent under 删除.
     */
    public List<String> delChailvIds = new ArrayList<>();
    /**
     * delCityIds gets a city's id only when it is non-empty. delPersonIds gets a traveller only
     * when both tipId and id are set.
     */
    public List<String> delCityIds = new ArrayList<>();
    public List<String> delPersonIds = new ArrayList<>();

    /**
     * Created on the first refreshPersonAndCity and re-fed the same lists afterwards.
     */
    public CityAddAdapter cityAddAdapter;
    public PersonAddAdapter personAddAdapter;
    /**
     * The travel section starts unfolded.
     */
    public boolean xcxinxiOpen = true;
    /**
     * Trip and template key the running city picker writes to.
     */
    private JSONObject chooseChailv;
    /**
     * Holds the target of the most recent city or traveller click; a later click overwrites it
     * before the earlier picker returns.
     */
    private String chooseKey;

    /**
     * Loads the travel base data: the organisation's default city and the vehicles with their
     * standards. The cached copy stays in use when the request fails.
     */
    public void getChailvDatas() {
        try {
            // The cache is parsed only when nothing is loaded yet, so vehicles and the default
            // city are available before the network replies.
            if (chaiLvEntity == null && !TextUtils.isEmpty(UserInfoSp.getChaiLvBean())) {
                ChaiLvBean cache = new Gson().fromJson(UserInfoSp.getChaiLvBean(), ChaiLvBean.class);
                if (cache != null) {
                    chaiLvEntity = cache.data;
                }
            }
            Map<String, String> map = new HashMap<>();
            // The current time in milliseconds gives each request its own sid.
            map.put("sid", System.currentTimeMillis() + "");
            // One query asks for both the default city of the organisation, filtered by
            // idorganization, and the vehicle types.
            map.put("json", "{\"文档\":{\"版本\":\"1.0\",\"查询\":{\"NK.Travel.CityDefault\":{\"附加\":{\"idorganization\":\"" + UserInfoSp.getJigouId() + "\"}},\"NK.Travel.Type\":{}}}}");
            mNewsApi.getChaiDatas(UserInfoSp.getNetPath(), "ASP.NET_SessionId=" + UserInfoSp.getOpenId(), map).enqueue(new BaseEntityCallback<ChaiLvBean>() {
                @Override
                public void onResponse(ChaiLvBean chaiLvBean) {
                    if (isFinishing() || chaiLvBean == null || chaiLvBean.data == null) {
                        return;
                    }
                    // A reply is accepted when ret is "0" or the search part is present. It then
                    // replaces the in-memory data and the cached JSON.
                    if ("0".equals(chaiLvBean.data.ret) || chaiLvBean.data.searchBean != null) {
                        chaiLvEntity = chaiLvBean.data;
                        UserInfoSp.saveChaiLvBean(new Gson().toJson(chaiLvBean));
                    }
                }

                @Override
                public void onFailure() {
                }
            });
        } catch (Exception e) {
            // Also catches a cache string that Gson cannot parse, which skips the request as well.
            e.printStackTrace();
        }
    }

    /**
     * Shows the saved trips, travellers and city standards of tipListEntity.
     */
    public void setChailv() {
        // The lists are cleared so repeated calls do not duplicate rows. The delete lists are
        // kept.
        chailvList.clear();
        cityList.clear();
        personList.clear();
        try {
            if (tipListEntity != null && tipListEntity.tipAdd != null) {
                TipAddBean.TipListEntity.TipListEntity2 lists = tipListEntity.tipAdd;
                if (lists.xingcs != null && lists.xingcs.cityEntities != null) {
                    for (CityBean.CityEntity entity : lists.xingcs.cityEntities) {
                        // Each saved trip is turned into JSON through postGson, so its keys are
                        // the server field names.
                        JSONObject chailv = new JSONObject(postGson().toJson(entity));
                        if (TextUtils.isEmpty(chailv.optString("主键"))) {
                            // A trip without 主键 gets a random key so that city standards can link
                            // to it.
                            chailv.put("主键", UUID.randomUUID().toString());
                        }
                        chailvList.add(chailv);
                    }
                }
                if (lists.cityBean != null && lists.cityBean.cityEntities != null) {
                    for (CityBean.CityEntity entity : lists.cityBean.cityEntities) {
                        // When name is empty, realName is used for display and matching.
                        if (TextUtils.isEmpty(entity.name)) {
                            entity.name = entity.realName;
                        }
                        if (TextUtils.isEmpty(entity.cacheId)) {
                            // Trips are loaded first, so each standard without a link can be
                            // matched to a trip. Example: trips A and B both arrive at X and two X
                            // standards are saved. The first standard takes A, and the second
                            // takes B, because A is already linked in cityList.
                            entity.cacheId = findChailvIdForCity(entity);
                        }
                        cityList.add(entity);
                    }
                }
                if (lists.personBean != null && lists.personBean.personEntities != null) {
                    personList.addAll(lists.personBean.personEntities);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even after an exception, showing whatever rows were read.
        drawChailvs();
        refreshPersonAndCity();
    }

    /**
     * 主键 of the first trip arriving at the city whose standards are not yet listed, or null.
     */
    private String findChailvIdForCity(CityBean.CityEntity entity) {
        for (JSONObject chailv : chailvList) {
            String arrive = chailv.optString("到达城市");
            String chailvId = chailv.optString("主键");
            // A trip matches when its 到达城市 equals the city's name or realName.
            if (TextUtils.isEmpty(arrive) || !(arrive.equals(entity.name) || arrive.equals(entity.realName))) {
                continue;
            }
            boolean linked = false;
            for (CityBean.CityEntity city : cityList) {
                if (chailvId.equals(city.cacheId)) {
                    linked = true;
                    break;
                }
            }
            if (!linked) {
                return chailvId;
            }
        }
        return null;
    }

    //添加行程
    @OnClick(R.id.chailvAddTv)
    public void chailvAddTv() {
        // A fast repeated tap is ignored.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        try {
            JSONObject chailv = new JSONObject();
            chailv.put("主键", UUID.randomUUID().toString());
            // A new trip starts from where the last one ended, or from the organisation's city.
            String beginCity = "";
            if (chailvList.size() > 0) {
                // Example: if the last trip arrives at X, the new trip departs from X.
                beginCity = chailvList.get(chailvList.size() - 1).optString("到达城市");
            } else if (chaiLvEntity != null && chaiLvEntity.searchBean != null
                    && chaiLvEntity.searchBean.cityDefaultBean != null
                    && chaiLvEntity.searchBean.cityDefaultBean.cityDefaultBean2s != null
                    && chaiLvEntity.searchBean.cityDefaultBean.cityDefaultBean2s.size() > 0) {
                TipSearchBean.CityDefaultBean.CityDefaultBean2 city = chaiLvEntity.searchBean.cityDefaultBean.cityDefaultBean2s.get(0);
                // Otherwise the first default city of the organisation is used, by name or else
                // realName.
                beginCity = TextUtils.isEmpty(city.name) ? city.realName : city.name;
            }
            if (!TextUtils.isEmpty(beginCity)) {
                chailv.put("出发城市", beginCity);
            }
            chailvList.add(chailv);
            // The section is unfolded so the new trip is visible.
            if (!xcxinxiOpen) {
                xcxinxiLayout();
            }
            drawChailvs();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //删除行程：删除最后一条行程及它的城市标准
    @OnClick(R.id.chaiDeleteAddTv)
    public void chaiDeleteAddTv() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (chailvList.size() == 0) {
            ToastUtil.showToast(mContext, "暂无可删除的行程");
            return;
        }
        // Only the last trip can be removed.
        JSONObject chailv = chailvList.remove(chailvList.size() - 1);
        String id = chailv.optString("主键");
        if (!TextUtils.isEmpty(id)) {
            // Every removed trip's 主键 is listed under 删除.
            delChailvIds.add(id);
        }
        Iterator<CityBean.CityEntity> iterator = cityList.iterator();
        while (iterator.hasNext()) {
            CityBean.CityEntity city = iterator.next();
            // City standards linked to the removed trip go with it. Their id is recorded only if
            // they have one.
            if (!TextUtils.isEmpty(id) && id.equals(city.cacheId)) {
                if (!TextUtils.isEmpty(city.id)) {
                    delCityIds.add(city.id);
                }
                iterator.remove();
            }
        }
        drawChailvs();
        refreshPersonAndCity();
        // Screens that price the trips recompute after the removal.
        onChailvChanged();
    }

    //行程信息展开收回
    @OnClick(R.id.xcxinxiLayout)
    public void xcxinxiLayout() {
        if (xcxinxiOpen) {
            xcxinxiOpen = false;
            xcxinxiImg.setImageResource(R.mipmap.icon_close);
            chailvAddLayout.setVisibility(View.GONE);
            // Folding hides both the trips and the traveller/city block.
            chailvperAddLayout.setVisibility(View.GONE);
        } else {
            xcxinxiOpen = true;
            xcxinxiImg.setImageResource(R.mipmap.icon_open);
            chailvAddLayout.setVisibility(View.VISIBLE);
            // Unfolding shows the trips and leaves it to refreshPersonAndCity whether the
            // traveller/city block appears.
            refreshPersonAndCity();
        }
    }

    /**
     * Builds postChailvs and postCitys from the rows on screen, each tied to this document (uuid).
     */
    public void getChailvAndCitys() {
        StringBuilder chailvs = new StringBuilder();
        StringBuilder citys = new StringBuilder();
        try {
            for (int i = 0; i < chailvList.size(); i++) {
                JSONObject chailv = chailvList.get(i);
                if (TextUtils.isEmpty(chailv.optString("主键"))) {
                    // The key and 单据主键 are written into the live trip, so later saves send the
                    // same key.
                    chailv.put("主键", UUID.randomUUID().toString());
                }
                chailv.put("单据主键", uuid);
                if (chailvs.length() > 0) {
                    // A comma goes only between objects: three trips give "{...},{...},{...}", and
                    // no trips give an empty string.
                    chailvs.append(",");
                }
                chailvs.append(chailv.toString());
            }
            for (int i = 0; i < cityList.size(); i++) {
                CityBean.CityEntity city = cityList.get(i);
                if (TextUtils.isEmpty(city.id)) {
                    // A generated id is kept on the entity, so repeated saves send the same row
                    // key.
                    city.id = UUID.randomUUID().toString();
                }
                city.tipId = uuid;
                if (citys.length() > 0) {
                    citys.append(",");
                }
                // postGson keeps screen-only fields such as cacheId out of the row.
                citys.append(postGson().toJson(city));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Assigned even after an exception, holding the rows built before it.
        postChailvs = chailvs.toString();
        postCitys = citys.toString();
    }

    /**
     * 差旅行程单人员 rows of this document.
     */
    public String getChailvPersons() {
        StringBuilder persons = new StringBuilder();
        for (int i = 0; i < personList.size(); i++) {
            PersonBean.PersonEntity person = personList.get(i);
            if (TextUtils.isEmpty(person.id)) {
                // As with cities, the generated id stays on the traveller for later saves.
                person.id = UUID.randomUUID().toString();
            }
            person.tipId = uuid;
            if (persons.length() > 0) {
                persons.append(",");
            }
            persons.append(postGson().toJson(person));
        }
        return persons.toString();
    }

    public String getDelChalvIds() {
        return joinDelIds(delChailvIds);
    }

    public String getDelPersonIds() {
        return joinDelIds(delPersonIds);
    }

    public String getDelCityIds() {
        return joinDelIds(delCityIds);
    }

    private String joinDelIds(List<String> ids) {
        StringBuilder builder = new StringBuilder();
        for (String id : ids) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            // Example: ids "a" and "b" give {"主键":"a"},{"主键":"b"}. quote escapes any quotes or
            // backslashes in an id.
            builder.append("{\"主键\":").append(JSONObject.quote(id)).append("}");
        }
        return builder.toString();
    }

    /**
     * Saving the document is the subclass's job; here only the travel rows are prepared so
     * postChailvs and postCitys are current.
     */
    public void postDatas() {
        // Overrides that read postChailvs or postCitys need this call to have run first.
        getChailvAndCitys();
    }

    /**
     * Gson writing only the fields that carry a server name, so screen-only fields (cacheId,
     * isChecked, position ...) are not sent.
     */
    public Gson postGson() {
        // Builds a new Gson on each call, skipping every field without @SerializedName.
        return new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
            @Override
            public boolean shouldSkipField(FieldAttributes f) {
                return f.getAnnotation(SerializedName.class) == null;
            }

            @Override
            public boolean shouldSkipClass(Class<?> clazz) {
                return false;
            }
        }).create();
    }

    /**
     * Redraws every trip into chailvAddLayout, one numbered block per trip.
     */
    public void drawChailvs() {
        if (chailvAddLayout == null) {
            return;
        }
        // All trip views are rebuilt from chailvList. Each editor keeps a reference to its
        // JSONObject, so nothing else has to be synced.
        chailvAddLayout.removeAllViews();
        for (int i = 0; i < chailvList.size(); i++) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.empty_line_layout, null);
            LinearLayout layout = view.findViewById(R.id.layout);
            chailvAddLayout.addView(view);
            // Trip numbers are shown only when there is more than one trip.
            if (chailvList.size() > 1) {
                addNumberView(layout, i);
            }
            drawChailv(layout, chailvList.get(i));
        }
        if (xcxinxiTv != null) {
            // The section title shows the trip count, for example 行程信息（2）.
            xcxinxiTv.setText("行程信息（" + chailvList.size() + "）");
        }
    }

    /**
     * One trip: a label/value row per template pair (as parseItem reads them); without a template
     * the basic trip fields are shown.
     */
    private void drawChailv(LinearLayout layout, JSONObject chailv) {
        try {
            JSONArray template = travelInnerArray;
            if (template == null || template.length() == 0) {
                // The fallback template has six label/value pairs. Date keys get type "11" and the
                // rest get "4".
                template = new JSONArray();
                String[] keys = {"出发日期", "到达日期", "出发城市", "到达城市", "交通工具", "人员"};
                for (String key : keys) {
                    template.put(new JSONObject().put("text", key + "："));
                    template.put(new JSONObject().put("data", key).put("type", key.endsWith("日期") ? "11" : "4"));
                }
            }
            // The template is read as a label without "data" followed by its value entry with
            // "data".
            for (int i = 0; i < template.length(); i++) {
                JSONObject label = template.optJSONObject(i);
                if (label == null) {
                    continue;
                }
                if (label.optString("text").contains("小计")) {
                    // Drawing stops at the first label containing 小计, so later pairs are never
                    // shown.
                    break;
                }
                // Entries that carry data without a preceding label are skipped, and so is a label
                // in the last position.
                if (!TextUtils.isEmpty(label.optString("data")) || i + 1 >= template.length()) {
                    continue;
                }
                JSONObject value = template.optJSONObject(i + 1);
                if (value == null || TextUtils.isEmpty(value.optString("data"))) {
                    continue;
                }
                // Consumes the value entry, so the loop continues at the next label. Example:
                // [出发日期： label, 出发日期 value, 小计 label] draws one row and stops.
                i++;
                addChailvItem(layout, chailv, label, value);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void addChailvItem(LinearLayout layout, final JSONObject chailv, JSONObject label, JSONObject value) {
        View itemView = LayoutInflater.from(mContext).inflate(R.layout.common_text_layout, null);
        TextView keyTv = itemView.findViewById(R.id.keyTv);
        final EditText valueEv = itemView.findViewById(R.id.valueEv);
        final TextView valueTv = itemView.findViewById(R.id.valueTv);
        ImageView nextImg = itemView.findViewById(R.id.nextImg);
        keyTv.setText(label.optString("text"));
        parseColor(keyTv, label);
        // Spaces are removed from the key. Both full-width and ASCII colons are removed from the
        // title, so "出发城市：" becomes "出发城市".
        final String key = value.optString("data").replace(" ", "");
        final String title = label.optString("text").replace("：", "").replace(":", "");
        String text = chailv.optString(key);
        if (TextUtils.isEmpty(text) && "到达日期".equals(key)) {
            // 离开日期 fills the arrival date for display only; nothing is written back unless the
            // user picks a date.
            text = chailv.optString("离开日期");
        }
        String type = value.optString("type");
        // Cities, vehicles, people and dates are chosen by tapping. Every other key is typed.
        if (key.endsWith("城市") || key.contains("交通工具") || key.contains("人员") || "11".equals(type) || key.endsWith("日期")) {
            valueTv.setText(text);
            valueTv.setHint("请选择" + title);
            valueTv.setTextColor(Color.parseColor("#2aacff"));
            nextImg.setVisibility(View.VISIBLE);
            valueEv.setVisibility(View.GONE);
            valueTv.setVisibility(View.VISIBLE);
            View.OnClickListener listener;
            if (key.endsWith("城市")) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        chooseChailv = chailv;
                        chooseKey = key;
                        // The target is recorded before the picker starts, because onResult only
                        // receives the request code.
                        startActivityForResult(new Intent(mContext, ChooseCityActivity.class), REQUEST_CHAILV_CITY);
                    }
                };
            } else if (key.contains("交通工具")) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        chooseJiaotong(chailv, key, valueTv);
                    }
                };
            } else if (key.contains("人员")) {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        chooseChailv = chailv;
                        chooseKey = key;
                        Intent intent = new Intent(mContext, ChoosePersonActivity.class);
                        // The trip's current value is passed to the picker under "names".
                        intent.putExtra("names", chailv.optString(key));
                        startActivityForResult(intent, REQUEST_CHAILV_PERSON);
                    }
                };
            } else {
                listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CalendarBottomDialog dialog = new CalendarBottomDialog(mContext);//底部弹出日历
                        dialog.setOnItemListener(new CalendarBottomDialog.OnItemListener() {
                            @Override
                            public void OnChooseDateClick(String d) {
                                valueTv.setText(d);
                                // The picked date is written into the trip, which also fires the
                                // change hook.
                                putValue(chailv, key, d);
                            }
                        });
                        dialog.show();
                    }
                };
            }
            itemView.setOnClickListener(listener);
            valueTv.setOnClickListener(listener);
        } else {
            valueEv.setVisibility(View.VISIBLE);
            valueTv.setVisibility(View.GONE);
            valueEv.setHint("请输入" + title);
            // The text is set before the watcher is added, so filling the field does not count as
            // an edit.
            valueEv.setText(text);
            if (key.contains("天数") || key.contains("金额") || key.contains("标准")) {
                // Keys with 天数, 金额 or 标准 get a decimal number keyboard.
                valueEv.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
            if ("5".equals(type)) {
                // Type "5" gets a four-line box; every other type is single-line.
                valueEv.setLines(4);
            } else {
                valueEv.setSingleLine(true);
            }
            valueEv.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Every change writes into the trip and fires onChailvChanged.
                    putValue(chailv, key, s.toString());
                }

                @Override
                public void afterTextChanged(Editable s) {
                }
            });
        }
        layout.addView(itemView);
    }

    private void putValue(JSONObject chailv, String key, String value) {
        try {
            chailv.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The hook runs even if the put failed.
        onChailvChanged();
    }

    /**
     * Called after a trip was added, edited or removed. Screens that price the trips (the
     * reimbursement) recompute their amount here; the application screens only save them.
     */
    public void onChailvChanged() {
    }

    /**
     * Vehicles (交通工具) from NK.Travel.Type; the chosen one's 交通标准 is kept with the trip.
     */
    private void chooseJiaotong(final JSONObject chailv, final String key, final TextView valueTv) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (chaiLvEntity == null || chaiLvEntity.searchBean == null || chaiLvEntity.searchBean.travelBean == null
                || chaiLvEntity.searchBean.travelBean.travelBean2 == null || chaiLvEntity.searchBean.travelBean.travelBean2.size() == 0) {
            ToastUtil.showToast(mContext, "暂无交通工具数据");
            // With no vehicle data, a toast is shown and a reload is started; the user taps again
            // afterwards.
            getChailvDatas();
            return;
        }
        final List<TipSearchBean.TravelBean.TravelBean2> types = chaiLvEntity.searchBean.travelBean.travelBean2;
        List<HashMap<String, String>> lists = new ArrayList<>();
        for (int i = 0; i < types.size(); i++) {
            HashMap<String, String> hashMap = new HashMap<>();
            String text = types.get(i).name;
            if (!TextUtils.isEmpty(types.get(i).biaozhun)) {
                // A type with a standard is listed as name（standard）.
                text += "（" + types.get(i).biaozhun + "）";
            }
            hashMap.put("text", text);
            lists.add(hashMap);
        }
        CommonListDialog commonListDialog = new CommonListDialog(this, lists);
        commonListDialog.setOnItemListener(new CommonListDialog.OnItemListener() {
            @Override
            public void OnSubmitClick(int position) {
                // Only the name goes into the field. The standard is stored under 交通标准, and each
                // put fires the hook once.
                valueTv.setText(types.get(position).name);
                putValue(chailv, key, types.get(position).name);
                putValue(chailv, "交通标准", types.get(position).biaozhun);
            }
        });
        commonListDialog.show();
    }

    /**
     * Shows the travellers and city standards; the block is hidden while both are empty or the
     * travel section is folded.
     */
    public void refreshPersonAndCity() {
        if (personAddListview == null || clAddListview == null) {
            return;
        }
        if (personAddAdapter == null) {
            // The first call creates the adapter and the long-press handler. Later calls only pass
            // the same list again.
            personAddAdapter = new PersonAddAdapter(mContext, personList);
            personAddListview.setAdapter(personAddAdapter);
            personAddListview.setOnItemLongClickListener(new android.widget.AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                    // 长按移除出行人员
                    PersonBean.PersonEntity person = personList.remove(position);
                    // Only a traveller with both tipId and id is queued for deletion.
                    if (person != null && !TextUtils.isEmpty(person.tipId) && !TextUtils.isEmpty(person.id)) {
                        delPersonIds.add(person.id);
                    }
                    refreshPersonAndCity();
                    return true;
                }
            });
        } else {
            personAddAdapter.setCategoryEntityList(personList);
        }
        if (cityAddAdapter == null) {
            cityAddAdapter = new CityAddAdapter(mContext, cityList);
            clAddListview.setAdapter(cityAddAdapter);
        } else {
            cityAddAdapter.setCategoryEntityList(cityList);
        }
        // The city columns follow isWaiChailv.
        cityAddAdapter.setIsWaiXingc(isWaiChailv());
        if (chailvperAddLayout != null) {
            // The block shows only when the section is unfolded, at least one list has rows and
            // the trip layout is visible.
            boolean show = xcxinxiOpen && (personList.size() > 0 || cityList.size() > 0)
                    && chailvAddLayout.getVisibility() == View.VISIBLE;
            chailvperAddLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True for trips abroad (出国行程单); the city standard columns differ then.
     */
    public boolean isWaiChailv() {
        // Always false in this class.
        return false;
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Only successful results with data for the two travel codes are handled here. Cancelled
        // picks and other codes go to super.
        if (resultCode == Activity.RESULT_OK && data != null
                && (requestCode == REQUEST_CHAILV_CITY || requestCode == REQUEST_CHAILV_PERSON)) {
            try {
                if (requestCode == REQUEST_CHAILV_CITY) {
                    CityBean bean = (CityBean) data.getSerializableExtra("bean");
                    if (bean != null && bean.cityEntities != null && bean.cityEntities.size() > 0 && chooseChailv != null) {
                        // Only the first chosen city is used, by name or else realName.
                        CityBean.CityEntity city = bean.cityEntities.get(0);
                        String name = TextUtils.isEmpty(city.name) ? city.realName : city.name;
                        putValue(chooseChailv, chooseKey, name);
                        // A departure city only changes the trip text. Any other city key replaces
                        // the trip's city standard.
                        if (!"出发城市".equals(chooseKey)) {
                            // The destination's standards are listed once per trip.
                            String chailvId = chooseChailv.optString("主键");
                            Iterator<CityBean.CityEntity> iterator = cityList.iterator();
                            while (iterator.hasNext()) {
                                CityBean.CityEntity old = iterator.next();
                                // Standards already linked to this trip are dropped, and saved
                                // ones are queued for deletion, so each trip keeps one standard.
                                if (chailvId.equals(old.cacheId)) {
                                    if (!TextUtils.isEmpty(old.id)) {
                                        delCityIds.add(old.id);
                                    }
                                    iterator.remove();
                                }
                            }
                            city.cacheId = chailvId;
                            // The new standard always gets a fresh id and is linked to the trip
                            // through cacheId.
                            city.id = UUID.randomUUID().toString();
                            city.tipId = uuid;
                            if (TextUtils.isEmpty(city.name)) {
                                city.name = city.realName;
                            }
                            cityList.add(city);
                        }
                        drawChailvs();
                        refreshPersonAndCity();
                    }
                } else {
                    PersonBean bean = (PersonBean) data.getSerializableExtra("bean");
                    if (bean != null && bean.personEntities != null && chooseChailv != null) {
                        String names = "";
                        for (PersonBean.PersonEntity person : bean.personEntities) {
                            // Names are joined for the trip field, for example A and B give "A,B".
                            names += person.name + ",";
                            if (TextUtils.isEmpty(person.personId)) {
                                // personId falls back to id, so the duplicate check has a value to
                                // compare.
                                person.personId = person.id;
                            }
                            boolean exists = false;
                            for (PersonBean.PersonEntity old : personList) {
                                // A person already listed for the document is not added again but
                                // still appears in this trip's names.
                                if (!TextUtils.isEmpty(old.personId) && old.personId.equals(person.personId)) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                // A row of its own in 差旅行程单人员; 人员主键 keeps the person.
                                person.id = UUID.randomUUID().toString();
                                person.tipId = uuid;
                                personList.add(person);
                            }
                        }
                        if (names.length() > 0) {
                            names = names.substring(0, names.length() - 1);
                        }
                        // The joined names replace the trip's whole value, even when the choice is
                        // empty.
                        putValue(chooseChailv, chooseKey, names);
                        drawChailvs();
                        refreshPersonAndCity();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Handled results do not reach super.onResult.
            return;
        }
        super.onResult(requestCode, resultCode, data);
    }
}
