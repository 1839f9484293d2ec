/*
 * Keeps one LiteOrm instance in a volatile static field, which createCascadeDB opens under the
 * class lock. insert reads that field without locking and drops the record while the field is
 * still null.
 */
package com.welterel.wulansdk.sdk.db;

import android.content.Context;

import com.welterel.orm.LiteOrm;
import com.welterel.wulansdk.sdk.utils.MyLogcat;

/**
 * SDK 本地数据库(待上报的事件)。WLData.init 或 UploadService 首次使用时创建, 进程内只有一个。
 */
public class LiteOrmDBUtil {
    private static final String DB_NAME = "wulan_sdk.db";
    private static volatile LiteOrm liteOrm;

    private LiteOrmDBUtil() {
    }

    /**
     * 打开数据库; 已打开时不再重复创建。
     */
    public static synchronized void createCascadeDB(Context context) {
        if (liteOrm == null) {
            liteOrm = LiteOrm.newCascadeInstance(context.getApplicationContext(), DB_NAME);
        }
    }

    /**
     * 未调用 createCascadeDB 时为 null。
     */
    public static LiteOrm getLiteOrm() {
        return liteOrm;
    }

    /**
     * 插入一条记录。数据库未创建时记录被丢弃并打印日志。
     */
    public static <T> void insert(T t) {
        // Reads the field once, so the null check and the insert use the same instance.
        LiteOrm orm = liteOrm;
        if (orm == null) {
            MyLogcat.e("LiteOrmDBUtil: database not created, record dropped");
            return;
        }
        orm.insert(t);
    }
}
