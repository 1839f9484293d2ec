package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.List;
import java.util.Map;

/**
 * Outcome of loading the stamps registered on the sign server for a user.
 */
public interface NtkoSignServerStampsLoadCallback {

    void onLoadStamps(List<SignServerRegisteredStamp> stampList, Map<String, List<String>> headers);

    void onLoadStampsFailed(Throwable error);
}
