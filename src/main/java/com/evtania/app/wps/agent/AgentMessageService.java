/*
 * Bound service that hands the office app an OfficeServiceAgent binder and logs each bind and
 * unbind with this application's name. The single OfficeServiceAgentImpl, created with this
 * service at construction, is returned for every bind.
 */
package com.evtania.app.wps.agent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.wps.moffice.agent.OfficeServiceAgent;

import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.AppUtils;

public class AgentMessageService extends Service {

    private static final String TAG = "AgentMessageService";

    protected final OfficeServiceAgent.Stub mBinder = new OfficeServiceAgentImpl(this);

    @Override
    public IBinder onBind(Intent intent) {
        RhLogger.v("WPS App 已绑定到客户端(" + AppUtils.getApplicationName(this) + ")服务");
        return mBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        RhLogger.v("WPS App 已从客户端(" + AppUtils.getApplicationName(this) + ")服务断开");
        return super.onUnbind(intent);
    }
}
