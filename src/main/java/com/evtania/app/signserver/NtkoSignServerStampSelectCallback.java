package com.evtania.app.signserver;

import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

/**
 * Told which stamp the user picked in the sign-server stamp list.
 */
public interface NtkoSignServerStampSelectCallback {
    void onSelectSignServerStamp(SignServerRegisteredStamp stamp);
}
