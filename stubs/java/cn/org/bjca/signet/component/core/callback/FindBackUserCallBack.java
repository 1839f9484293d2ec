// Stand-in for the BJCA Signet co-signing client (cn.org.bjca.signet.component.core, vendor aar, not served by any registry).
// Find back (download) the user's certificate to this device. With a name and ID number the user's msspID is
// derived from the ID number (the same person always gets the same id); FINDBACK_USER (where the real client
// asks the user on its own screen) issues a new id.
package cn.org.bjca.signet.component.core.callback;

import android.content.Context;
import android.text.TextUtils;

import java.nio.charset.Charset;
import java.util.UUID;

import cn.org.bjca.signet.component.core.bean.results.FindBackUserResult;
import cn.org.bjca.signet.component.core.enums.FindBackType;
import cn.org.bjca.signet.component.core.enums.IdCardType;

public abstract class FindBackUserCallBack extends SignetBaseCallBack {
    private final String name;
    private final String idNo;

    public FindBackUserCallBack(Context context, FindBackType type) {
        super(context);
        name = null;
        idNo = null;
    }

    public FindBackUserCallBack(Context context, String name, String idNo, IdCardType idCardType) {
        super(context);
        this.name = name;
        this.idNo = idNo;
    }

    public abstract void onFindBackResult(FindBackUserResult result);

    @Override
    public void call() {
        final FindBackUserResult result;
        if (name == null && idNo == null) {
            String msspId = UUID.randomUUID().toString().replace("-", "");
            addLocalUser(msspId);
            result = new FindBackUserResult(SUCCESS, "找回用户成功", msspId);
        } else if (TextUtils.isEmpty(name) || TextUtils.isEmpty(idNo)) {
            result = new FindBackUserResult(ERR_PARAM, "姓名或身份证号为空", "");
        } else {
            String msspId = UUID.nameUUIDFromBytes(idNo.getBytes(Charset.forName("UTF-8"))).toString().replace("-", "");
            addLocalUser(msspId);
            result = new FindBackUserResult(SUCCESS, "找回用户成功", msspId);
        }
        post(new Runnable() {
            @Override
            public void run() {
                onFindBackResult(result);
            }
        });
    }
}
