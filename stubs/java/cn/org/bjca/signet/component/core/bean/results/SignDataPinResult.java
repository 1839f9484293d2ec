// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
package cn.org.bjca.signet.component.core.bean.results;

public class SignDataPinResult {
    private final String errCode;
    private final String errMsg;
    private final String pin;

    public SignDataPinResult(String errCode, String errMsg, String pin) {
        this.errCode = errCode;
        this.errMsg = errMsg;
        this.pin = pin;
    }

    /** "0x00000000" on success */
    public String getErrCode() {
        return errCode;
    }

    public String getErrMsg() {
        return errMsg;
    }

    public String getPin() {
        return pin;
    }
}
