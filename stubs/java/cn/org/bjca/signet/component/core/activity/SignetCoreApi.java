// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
// The real client opens the CA app's screens and talks to the co-signing (MSSP) server; this plain stand-in does
// neither: each call is answered by the callback itself (see SignetBaseCallBack) on the main thread.
package cn.org.bjca.signet.component.core.activity;

import cn.org.bjca.signet.component.core.callback.SignetBaseCallBack;

public class SignetCoreApi {

    private SignetCoreApi() {
    }

    public static void useCoreFunc(SignetBaseCallBack callBack) {
        callBack.call();
    }
}
