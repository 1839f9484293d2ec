/*
 * Binder implementation of OfficeServiceAgent that answers the office app's query for registered
 * clients. getClients builds one JSON-style client descriptor from the manifest meta-data value
 * OfficeClientAPIName and this application's package name. isValidPackage returns false for every
 * package and signature.
 */
package com.evtania.app.wps.agent;

import android.os.RemoteException;

import cn.wps.moffice.agent.OfficeServiceAgent;

import com.evtania.app.utils.ContextUtils;

public class OfficeServiceAgentImpl extends OfficeServiceAgent.Stub {

    protected AgentMessageService service = null;

    public OfficeServiceAgentImpl(AgentMessageService service) {
        super();
        this.service = service;
    }

    @Override
    public int getClients(String[] array, int[] res) throws RemoteException {

        String OfficeClientAPIName = ContextUtils.getAppMetaData("OfficeClientAPIName");
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append("{ \"name\" : ");
        sb.append("\"" + OfficeClientAPIName + "\"");
        sb.append(", \"type\" : \"Package-ID\",");
        sb.append("\"id\" : ");
        sb.append("\"" + ContextUtils.getApplicationContext().getPackageName() + "\"");
        sb.append(", \"Security-Level\" : ");
        sb.append("\"Full-access\", ");
        sb.append("\"Authorization\"  : ");
        sb.append("\"" + "YOUR_OFFICE_CLIENT_AUTHORIZATION" + "\" },");
        sb.append("]");
        // Results go back through the caller-supplied arrays: the descriptor in array[0] and
        // status 0 in res[0]. Both arrays must therefore have at least one element.
        array[0] = sb.toString();
        res[0] = 0;
        return 0;
    }

    @Override
    public boolean isValidPackage(String packageName, String signature) throws RemoteException {
        return false;
    }
}
