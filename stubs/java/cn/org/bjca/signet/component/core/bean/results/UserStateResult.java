// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
package cn.org.bjca.signet.component.core.bean.results;

public class UserStateResult {
    private final String userStateCode;
    private final String errMsg;

    public UserStateResult(String userStateCode, String errMsg) {
        this.userStateCode = userStateCode;
        this.errMsg = errMsg;
    }

    /** "0": the user's certificate is on this device and usable */
    public String getUserStateCode() {
        return userStateCode;
    }

    public String getErrMsg() {
        return errMsg;
    }
}
