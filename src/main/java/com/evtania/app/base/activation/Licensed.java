package com.evtania.app.base.activation;

/**
 * The state of the SDK licence as read by {@link Provision}.
 */
public final class Licensed {

    /** No licence is installed. */
    public static final Licensed NOT_FOUND = new Licensed(false);

    private final boolean valid;

    private Licensed(boolean valid) {
        this.valid = valid;
    }

    /**
     * True only for an installed licence that passed its checks.
     */
    public boolean valid() {
        return valid;
    }
}
