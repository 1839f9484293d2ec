/*
 * Base for callback wrappers that track single use. Subclasses call onCalled after the wrapped
 * callback returns normally and onCallbackError when it throws. The three getters let callers ask
 * whether the callback ran, is used up, or failed.
 */
package com.welterel.wulansdk.sdk.utils.wrappers;

import java.io.Serializable;

public class BaseSafeCallbackWrapper implements Serializable {
    public static final String ERROR_OBSOLETE = "过时的回调被重复使用";
    private boolean isCallbackInvoked;
    private boolean isCallbackErrorOccurred;
    private boolean isObsolete = false;

    /** 回调是否被调用过 */
    public boolean isCallbackInvoked() { return isCallbackInvoked; }
    /**
      * 当前回调对象是否可用
      * @return
      *       true - 当前回调包装对象已经废弃，不可用
      *       false - 当前回调包装对象尚未被使用过，可用
      */
    public boolean isObsolete() { return isObsolete; }
    /** 回调函数是否发生异常 */
    public boolean isCallbackErrorOccurred() {return isCallbackErrorOccurred;}

    /**
     * 标记回调已使用，已废弃
     */
    protected void onCalled() {
        // Both flags are set together and nothing clears them, so once used a wrapper stays
        // obsolete.
        isCallbackInvoked = true;
        isObsolete = true;
    }

    /**
     * 标记回调函数发生了异常，
     * 使用回调函数的开发者逻辑不对，
     * 但是SDK应该容错
     */
    protected void onCallbackError() {
        isCallbackErrorOccurred = true;
    }

}
