package com.evtania.app.support.v8;

import android.content.Context;
import android.support.annotation.Keep;

import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.SDKInitParams;

/**
 * Entry point of the library. The overloads differ only in whether a Product and a licenseKey are
 * supplied. init and initialize take the same kinds of arguments.
 */
@Keep
public interface V8DocumentsLibrary {

    /**
     * 初始化{@link V8DocumentsLibrary}
     *
     * @param context   Context
     * @param product   具体产品的配置参数
     * @param uniqueKey 可信任调用者标识。
     * @param licenseKey licenseKey
     */
    void initialize(Context context, Product product, String uniqueKey, String licenseKey);

    /**
     * 初始化{@link V8DocumentsLibrary}
     *
     * @param context   Context
     * @param product   具体产品的配置参数
     * @param uniqueKey 可信任调用者标识。
     */
    void initialize(Context context, Product product, String uniqueKey);

    /**
     * 初始化{@link V8DocumentsLibrary}
     *
     * @param context   Context
     * @param uniqueKey 可信任调用者标识。
     * @param licenseKey licenseKey
     */
    void initialize(Context context, String uniqueKey, String licenseKey);

    /**
     * 初始化{@link V8DocumentsLibrary}
     *
     * @param context   Context
     * @param uniqueKey 可信任调用者标识。
     */
    void initialize(Context context, String uniqueKey);


    /**
     * 初始化{@link V8DocumentsLibrary}
     *
     * @param context    Context
     * @param product    具体产品的配置参数
     * @param uniqueKey  可信任调用者标识。
     * @param licenseKey licenseKey
     */
    void init(Context context, Product product, String uniqueKey, String licenseKey);

    /**
     * 初始化{@link V8DocumentsLibrary}
     *
     * @param context   Context
     * @param uniqueKey 可信任调用者标识。
     * @param licenseKey licenseKey
     */
    void init(Context context, String uniqueKey, String licenseKey);

    /**
     * 获取初始化参数
     *
     * @return sdk init params.
     * {@link SDKInitParams}
     */
    SDKInitParams getInitParams();

    /**
     * Lets callers check whether the library has been set up before they use getInitParams or
     * other calls that depend on it.
     */
    boolean isInitialized();
}
