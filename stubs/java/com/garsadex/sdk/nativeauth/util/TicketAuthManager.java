// Stand-in for the garsadex mobile security SDK's com.garsadex.sdk.nativeauth.util.TicketAuthManager, not served by any registry.
// The unlock policy ("ticket") comes from the VPN gateway; with no gateway policy, none is configured.
package com.garsadex.sdk.nativeauth.util;

public class TicketAuthManager {
    private static TicketAuthManager sInstance;

    public enum TicketConfig {
        /** fingerprint and gesture */
        TICKET_AUTH_BOTH,
        /** no policy */
        TICKET_AUTH_INVALID,
        /** gesture only */
        TICKET_AUTH_FIGURE,
        /** no unlock needed */
        TICKET_AUTH_FREE
    }

    private TicketConfig mTicketLockConfig = TicketConfig.TICKET_AUTH_INVALID;
    private boolean mGestureConfigured;

    private TicketAuthManager() {
    }

    public static synchronized TicketAuthManager getInstance() {
        if (sInstance == null) {
            sInstance = new TicketAuthManager();
        }
        return sInstance;
    }

    public TicketConfig getTicketLockConfig() {
        return mTicketLockConfig;
    }

    public boolean isGestureConfigured() {
        return mGestureConfigured;
    }
}
