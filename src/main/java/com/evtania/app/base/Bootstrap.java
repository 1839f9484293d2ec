package com.evtania.app.base;

import android.content.Context;

import com.evtania.app.base.activation.Licensed;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.exceptions.InvalidLicenseException;
import com.evtania.app.exceptions.InvalidSDKInitializedState;
import com.evtania.app.exceptions.LicenseExpiredException;
import com.evtania.app.exceptions.LicenseNotFoundException;
import com.evtania.app.support.RhLogger;

import java.util.Date;

/**
 * Activates the SDK for one application key: reads the licence through {@link Provision} and
 * checks that it exists, has not expired and is valid. The answer is "ok" or the exception that
 * DocumentsLibrary maps to its result codes. Licences are issued by the SDK's vendor; none is
 * installed in this build, so activation is refused.
 */
public final class Bootstrap {

    private static final Bootstrap INSTANCE = new Bootstrap();

    private String status = "0";

    private Bootstrap() {
    }

    public static Bootstrap getInstance() {
        return INSTANCE;
    }

    /**
     * "0" before the first activation, then "ok" or the simple name of the refusal.
     */
    public String getStatus() {
        return status;
    }

    public Object initialize(Context context, int provisionLevel, String product, String applicationKey) {
        Object result = check(context, applicationKey);
        status = result instanceof String ? (String) result : result.getClass().getSimpleName();
        return result;
    }

    private Object check(Context context, String applicationKey) {
        if (context == null || applicationKey == null || applicationKey.isEmpty()) {
            return new InvalidSDKInitializedState("context and application key are required");
        }
        Provision provision = new Provision();
        Licensed licensed = provision.getLicensed();
        if (Licensed.NOT_FOUND.equals(licensed)) {
            return new LicenseNotFoundException("no licence for " + applicationKey);
        }
        Date expires = provision.getExpiresDate();
        if (expires != null && expires.before(new Date())) {
            return new LicenseExpiredException("expired " + expires);
        }
        if (!licensed.valid()) {
            return new InvalidLicenseException(Licensed.toShortString(licensed));
        }
        return "ok";
    }

    public void enableDebug() {
        RhLogger.debug = true;
    }

    public void disableDebug() {
        RhLogger.debug = false;
    }
}
