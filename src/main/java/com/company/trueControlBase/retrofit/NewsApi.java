/*
 * Declares the Retrofit calls to the server's dataportal.ashx handler, each returning a Call whose
 * JSON reply the converter maps onto the named bean or, for getCitys, a list of
 * CityBean.CityEntity. The first argument replaces {url1}, so the relative path is that value
 * followed by /dataportal.ashx and is resolved against the Retrofit base URL. The session string
 * goes out unchanged as the Cookie header. All methods share this one path and the POST verb, so
 * only their parameter maps and reply types tell them apart.
 */
package com.company.trueControlBase.retrofit;

import com.company.trueControlBase.bean.ApplyDetailBean;
import com.company.trueControlBase.bean.ChaiLvBean;
import com.company.trueControlBase.bean.ChooseGongwuBean;
import com.company.trueControlBase.bean.ChoosePersonBean;
import com.company.trueControlBase.bean.CityBean;
import com.company.trueControlBase.bean.DeptBaoBean;
import com.company.trueControlBase.bean.ForeTipBean;
import com.company.trueControlBase.bean.GongListBean;
import com.company.trueControlBase.bean.GongyingBean;
import com.company.trueControlBase.bean.GongyingListBean;
import com.company.trueControlBase.bean.ProvinceListBean;
import com.company.trueControlBase.bean.SaveBean;
import com.company.trueControlBase.bean.TesuListBean;
import com.company.trueControlBase.bean.TipAddBean;
import com.company.trueControlBase.bean.TipBean;
import com.company.trueControlBase.bean.UseJiesuanBean;
import com.company.trueControlBase.bean.UserBean;
import com.company.trueControlBase.bean.ZhichuBean;
import com.company.trueControlBase.bean.ZhuanjiaBean;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Retrofit 的api接口
 */
public interface NewsApi {


    /**
     * 申请备案界面
     * @param url
     * @param map
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<UserBean> getUserDatas(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> map);

    /**
     * 获取申请单分类列表
     * @param url
     * @param map
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<TipBean> getListTips(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> map);


    /**
     * 获取登记基础版申请单信息页面
     * @param url
     * @param map
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<TipAddBean> getDatas(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> map);

    /**
     * 获取执行编号列表
     * @param url
     * @param map
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<ForeTipBean> getForeTips(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> map);

    /**
     * 变更基础版申请单像情
     * @param url
     * @param map
     * @return
     */
    @FormUrlEncoded
    @POST("{url1}/dataportal.ashx")
    Call<ApplyDetailBean> getApplyDetailDatas(@Path(value = "url1") String url, @Header("Cookie") String session, @FieldMap Map<String, String> map);

    /**
     * 保存基础版申请和变更申请
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("{url1}/dataportal.ashx")
    Call<SaveBean> postSaveDatas(@Path(value = "url1") String url, @Header("Cookie") String session, @FieldMap Map<String, String> params);

    /**
     * 国内监理人员获取公司
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<GongListBean> getGongList(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    @POST("{url1}/dataportal.ashx")
    Call<DeptBaoBean> getGongwu(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    @POST("{url1}/dataportal.ashx")
    Call<ChooseGongwuBean> getGongwuList(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);


    /**
     * 拆旅公务申请操作
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<ChaiLvBean> getChaiDatas(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    /**
     * 拆旅申请保存
     * @param url
     * @param params
     * @return
     */
    @FormUrlEncoded
    @POST("{url1}/dataportal.ashx")
    Call<SaveBean> postBaoSaveDatas(@Path(value = "url1") String url, @Header("Cookie") String session, @FieldMap Map<String, String> params);

    /**
     * 除旅获取申请公务列表
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<ZhichuBean> getZhichu(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    /**
     * 特殊情况
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<TesuListBean> getTesuTree(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    /**
     * 国外监理人员
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<GongyingBean> getGongying(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    /**
     * 国外获取供应商
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<GongyingListBean> getGongyingType(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    /**
     * 专家
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<ZhuanjiaBean> getZhuanjia(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    /**
     * 选择人员
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<ChoosePersonBean> getPersons(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    /**
     * 获取省
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<ProvinceListBean> getProvince(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    /**
     * 获取市
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<List<CityBean.CityEntity>> getCitys(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);

    /**
     * 获取使用结算
     * @param url
     * @param params
     * @return
     */
    @POST("{url1}/dataportal.ashx")
    Call<UseJiesuanBean> getUseJiesuan(@Path(value = "url1") String url, @Header("Cookie") String session, @QueryMap Map<String, String> params);
}
