package com.evtania.app.support.session;

import android.os.Parcelable;
import android.support.annotation.Keep;

import java.util.Map;

/**
 * A Parcelable session holding attributes, an id and a caller class. equals(SerializableSessionId)
 * overloads Object.equals and does not override it, so hash-based collections never use it.
 */
@Keep
public interface SerializableSessionId extends Parcelable {

    /**
     * 会话结束时，清理用户保存的对象
     */
    void destroy();

    /**
     * 简单比较，只比较sessionId和调用者类的引用是否相同。
     *
     * @param obj obj
     * @return 是否相等
     */
    boolean equals(SerializableSessionId obj);

    /**
     * 获取会话属性
     *
     * @param key 参数key
     * @return value
     */
    Object getAttribute(String key);

    /**
     * 获取会话属性集
     *
     * @return 会话属性集
     */
    Map<String, Parcelable> getAttributes();

    /**
     * 获取调用者类的类型
     *
     * @return 调用者类的类型
     */
    Class getCaller();

    /**
     * 获取会话id
     *
     * @return 会话id
     */
    String getId();

    /**
     * 合并其它的会话属性到当前会话
     *
     * @param other other
     */
    void merge(SerializableSessionId other);

    /**
     * 移除并返回此会话中的指定属性
     *
     * @param key 待移除的属性
     * @return 成功 移除此键值对 并返回此属性对应的value值
     */
    Object removeAttribute(String key);

    /**
     * 设置会话属性
     *
     * @param key   参数
     * @param value 参数
     */
    void setAttribute(String key, Parcelable value);

    /**
     * 严格比较，会话id和调用者类的类型是否均相等
     *
     * @param obj obj
     * @return 是否相等
     */
    boolean strictEquals(SerializableSessionId obj);
}
