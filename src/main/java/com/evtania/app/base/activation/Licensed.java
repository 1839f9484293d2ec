package com.evtania.app.base.activation;

/**
 * The state of the SDK licence as read by {@link Provision}.
 */
public final class Licensed {

    /** No licence is installed. */
    public static final Licensed NOT_FOUND = new Licensed(false);

    /** Licence data is installed but could not be verified. */
    public static final Licensed INVALID = new Licensed(false);

    private final boolean valid;

    private Licensed(boolean valid) {
        this.valid = valid;
    }

    public static String toShortString(Licensed licensed) {
        if (licensed == null || licensed == NOT_FOUND) {
            return "licence not found";
        }
        return licensed.valid ? "licence valid" : "licence invalid";
    }

    /**
     * True only for an installed licence that passed its checks.
     */
    public boolean valid() {
        return valid;
    }
}
