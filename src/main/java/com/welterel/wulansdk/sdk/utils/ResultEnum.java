/*
 * Maps the numeric result codes of app verification to readable messages. Code 10000 means
 * success, 10001–10005 name specific mismatches or missing data, and 40004 is an unknown error.
 */
package com.welterel.wulansdk.sdk.utils;

public enum ResultEnum {
    //********************************验证型code********************************//
    SUCCESS_10000(10000, "验证通过"),
    ERR_10001(10001, "验证失败，应用不存在"),
    ERR_10002(10002, "验证失败，应用appKey不一致"),
    ERR_10003(10003, "验证失败，应用packageName不一致"),
    ERR_10004(10004, "验证失败，应用sha1Code不一致"),
    ERR_10005(10005, "验证失败，应用sha1Code为空"),

    //********************************错误型code********************************//
    ERR_40004(40004, "验证失败，未知错误");


    private int result;
    private String resultInfo;

    private ResultEnum(int result, String resultInfo) {
        this.result = result;
        this.resultInfo = resultInfo;
    }

    /**
     * 通过ResultCode获取对应的枚举
     */
    public static ResultEnum resultOf(int resultCode) {
        // A linear search over all constants. For example, resultOf(10003) returns ERR_10003, and
        // a code not listed, such as 20000, returns null, so callers must check for null.
        for (ResultEnum resultCodeEnum : values()) {
            if (resultCodeEnum.getResult() == resultCode) {
                return resultCodeEnum;
            }
        }
        return null;
    }

    public int getResult() {
        return result;
    }

    public String getResultInfo() {
        return resultInfo;
    }
}
