package com.evtania.app.base.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The device permissions the SDK screens need: the required set, and those of them still pending
 * (denied at the last check). One shared instance.
 */
public class PermissionRequirement {

    private static final PermissionRequirement INSTANCE = new PermissionRequirement();

    private final Set<String> required = new LinkedHashSet<>();
    private final Set<String> pending = new LinkedHashSet<>();

    private PermissionRequirement() {
    }

    public static PermissionRequirement getInstance() {
        return INSTANCE;
    }

    /**
     * Adds a permission to the required set.
     */
    public synchronized void requestPermission(String permission) {
        if (permission != null) {
            required.add(permission);
        }
    }

    public synchronized List<String> getRequired() {
        return new ArrayList<>(required);
    }

    public synchronized List<String> getPending() {
        return new ArrayList<>(pending);
    }

    public synchronized void addToPending(String permission) {
        if (permission != null) {
            pending.add(permission);
        }
    }

    public synchronized void clearPending() {
        pending.clear();
    }

    /**
     * True when no required permission is pending.
     */
    public synchronized boolean permissionGranted() {
        return pending.isEmpty();
    }
}
