/*
 * Gson target for the verification reply. Both fields are @Expose and typed as strings, so a
 * numeric resultCode is kept as its text. A missing key leaves its field null.
 */
package com.welterel.wulansdk.sdk.entity;

import com.google.gson.annotations.Expose;

/**
 * 安全验证接口的返回结果, 例如 {"resultCode":"10000","resultMsg":"验证通过"}。
 * 结果码以字符串接收, 由 WLData 转成数字后对照 ResultEnum。
 */
public class JsonResult {
    @Expose
    private String resultCode;
    @Expose
    private String resultMsg;

    public String getResultCode() {
        return resultCode;
    }

    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }
}
