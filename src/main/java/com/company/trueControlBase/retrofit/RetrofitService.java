/*
 * Builds one shared OkHttpClient and one cached default Retrofit, from which API interfaces are
 * created. initClient builds the client lazily under the class lock, with a logging interceptor
 * whose level follows Constant.DEBUG_SWITCH and an optional extra interceptor; createApi then
 * builds the Gson-converting Retrofit on that client. Passing a new interceptor after setup
 * rebuilds the client and, if it exists, the default Retrofit. createUpgradeApi builds an uncached
 * Retrofit for a fixed host over the same client.
 */
package com.company.trueControlBase.retrofit;

import android.util.Log;

import com.company.trueControlBase.util.Constant;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * 功能：Retrofit
 */
public class RetrofitService {
    public static String TAG = "RetrofitService";//过滤的TAG和模块
    /**
     * Volatile so the double-checked null tests see fully built instances; both are replaced,
     * never modified in place, when an interceptor is added.
     */
    public static volatile OkHttpClient mOkHttpClient;
    public static volatile Retrofit mDefaultRetrofit;

    private static final int DEFAULT_CONNECT_TIME_OUT = 10;
    private static final int DEFAULT_READ_TIME_OUT = 10;

    /**
     * 初始化OkHttpClient
     */
    private static void initDefaultClient() {
        initClient(null);//初始化
    }

    private static void initClient(Interceptor interceptor) {
        if (mOkHttpClient == null) {
            synchronized (RetrofitService.class) {
                if (mOkHttpClient == null) {
                    HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                        @Override
                        public void log(String message) {
                            Log.i(TAG, message);
                        }
                    });
                    if (Constant.DEBUG_SWITCH) {
                        logging.setLevel(HttpLoggingInterceptor.Level.BODY);//最详细的Log记录
                    } else {
                        logging.setLevel(HttpLoggingInterceptor.Level.NONE);//不Log记录
                    }
                    //OkhttpClient进行统一配置，使用系统默认的证书与主机名校验
                    OkHttpClient.Builder builder = new OkHttpClient.Builder()
                            .connectTimeout(DEFAULT_CONNECT_TIME_OUT, TimeUnit.SECONDS)//连接时间
                            .readTimeout(DEFAULT_READ_TIME_OUT, TimeUnit.SECONDS)//读的时间
                            .addInterceptor(logging);
                    // Added after logging, so the logger runs first and records the request before
                    // this interceptor changes it.
                    if (interceptor != null) {
                        builder.addInterceptor(interceptor);
                    }
                    mOkHttpClient = builder.build();
                }
            }
        } else {
            if (interceptor != null) {
                synchronized (RetrofitService.class) {
                    // contains uses equals, so passing the same interceptor again leaves the
                    // client as it is; otherwise the new client copies the old settings and
                    // appends the interceptor.
                    if (!mOkHttpClient.interceptors().contains(interceptor)) {
                        mOkHttpClient = mOkHttpClient.newBuilder().addInterceptor(interceptor).build();
                        if (mDefaultRetrofit != null) {
                            // Services created before this point keep the previous Retrofit and
                            // client; only create calls made afterwards see the added interceptor.
                            mDefaultRetrofit = mDefaultRetrofit.newBuilder().client(mOkHttpClient).build();
                        }
                    }
                }
            }
        }
    }

    /**
     * 创建API
     */
    public static <T> T createApi(Class<T> clazz) {
        initDefaultClient();
        // This call builds mDefaultRetrofit when it is still null; the proxy it returns is
        // discarded and a second one is created on the next line.
        createApi(clazz, null);
        return mDefaultRetrofit.create(clazz);
    }

    /**
     * 创建默认域名的API
     */
    public static <T> T createApi(Class<T> clazz, Interceptor interceptor) {
        initClient(interceptor);//初始化Client
        // Built once: Constant.getBaseUrl() in force at the first call stays fixed, and later base
        // URL changes are not picked up; a later interceptor swaps in the rebuilt client.
        if (mDefaultRetrofit == null) {
            synchronized (RetrofitService.class) {
                if (mDefaultRetrofit == null) {
                    mDefaultRetrofit = new Retrofit.Builder()
                            .client(mOkHttpClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .baseUrl(Constant.getBaseUrl())
                            .build();
                }
            }
        }
        return mDefaultRetrofit.create(clazz);
    }

    /**
     * 创建用于下载地图的API
     */
    public static <T> T createUpgradeApi(Class<T> clazz) {
        Retrofit retrofit;
        // Builds a fresh Retrofit on every call with no caching, reusing whatever mOkHttpClient
        // createApi has left in place.
        synchronized (RetrofitService.class) {
            retrofit = new Retrofit.Builder()
                    .client(mOkHttpClient)
                    .baseUrl("http://maps.google.cn/")
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit.create(clazz);
    }


}
