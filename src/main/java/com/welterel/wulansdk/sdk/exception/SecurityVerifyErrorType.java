/*
 * Catalogue of security-verification error codes 20000 to 20020, each with a description. It
 * offers lookups from a numeric code and from a network IOException.
 */
package com.welterel.wulansdk.sdk.exception;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpRetryException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLHandshakeException;

/**
 * 安全认证错误类型，包括错误码，错误描述的说明。
 */
public enum  SecurityVerifyErrorType {
    ERROR_20000(20000,"WLSDK没有初始化成功"),
    ERROR_20001(20001,"无法获取Json结果实体类型"),
    ERROR_20002(20002,"安全验证结果(Json串形式)Json串为空"),
    ERROR_20003(20003,"安全验证结果(Json串形式)无法解析"),
    ERROR_20004(20004,"安全验证结果(Json串形式)不符合协议，结果码为空错"),
    ERROR_20005(20005,"回调没有被处理完，回调失联"),
    ERROR_20006(20006,"网络请求IO异常"),
    ERROR_20007(20007,"网络连接异常"),
    ERROR_20008(20008,"服务器端口不可达"),
    ERROR_20009(20009,"无法路由到服务器"),
    ERROR_20010(20010,"未知服务异常"),
    ERROR_20011(20011,"SSL握手异常"),
    ERROR_20012(20012,"URL错误"),
    ERROR_20013(20013,"HTTP重试错误"),
    ERROR_20014(20014,"无法解释主机地址"),
    ERROR_20015(20015,"Socket连接出错"),
    ERROR_20016(20016,"Socket连接超时"),
    ERROR_20017(20017,"未预料到的异常"),
    ERROR_20018(20018,"HTTP回调内部发生异常"),
    ERROR_20019(20019,"需要的Android权限没有授权成功"),
    ERROR_20020(20020,"安全验证结果码格式错误");


    private int errorCode;
    private String message;

    /**
     * Codes must stay unique, because getInfoOf returns the first match.
     */
    private SecurityVerifyErrorType(int code,String message){
        this.errorCode=code;
        this.message=message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Scans values() in order. For example, 20003 gives ERROR_20003, while a code outside the
     * table, such as 30000, gives null, so callers must check the result.
     */
    public static SecurityVerifyErrorType getInfoOf(int errorCode){
        for(SecurityVerifyErrorType type : SecurityVerifyErrorType.values()){
            if(type.getErrorCode()==errorCode){
                return type;
            }
        }
        return null;
    }


    /**
     * Order matters here. ConnectException, PortUnreachableException and NoRouteToHostException
     * all extend SocketException, so they are tested before it. A NoRouteToHostException therefore
     * maps to ERROR_20009, not ERROR_20015.
     */
    public static SecurityVerifyErrorType analysisFromException(IOException e){
        if (e instanceof ConnectException) {
            return ERROR_20007;
        } else if (e instanceof PortUnreachableException) {
            return ERROR_20008;
        } else if (e instanceof NoRouteToHostException) {
            return ERROR_20009;
        } else if (e instanceof SocketException) {
            return ERROR_20015;
        } else if (e instanceof SocketTimeoutException) {
            // SocketTimeoutException is an InterruptedIOException, not a SocketException, so the
            // earlier SocketException test never catches it.
            return ERROR_20016;
        } else if (e instanceof UnknownServiceException) {
            return ERROR_20010;
        } else if (e instanceof SSLHandshakeException) {
            return ERROR_20011;
        } else if (e instanceof MalformedURLException) {
            return ERROR_20012;
        } else if (e instanceof HttpRetryException) {
            return ERROR_20013;
        } else if (e instanceof UnknownHostException) {
            return ERROR_20014;
        } else {
            // Any other IOException falls back to the generic network IO error ERROR_20006. This
            // includes a null argument, since instanceof is false for null.
            return ERROR_20006;
        }
    }



}
