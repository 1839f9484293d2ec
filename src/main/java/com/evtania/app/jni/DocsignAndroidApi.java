/*
 * Supplies the native signing layer with an SDK signature read from string resources, the licensee
 * name when a valid licence exists, and a flag disabling image-based digital signatures.
 */
package com.evtania.app.jni;

import android.content.Context;
import android.support.annotation.Keep;

import com.evtania.app.R;
import com.evtania.app.base.activation.Licensed;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.utils.ContextUtils;

@Keep
public class DocsignAndroidApi extends DocsignApi {
    @Override
    protected String getSDKSignature() {
        Context context = ContextUtils.getApplicationContext();
        // Without an application context the resources cannot be read, so a fixed label is
        // returned.
        if (context != null) {
            return context.getString(R.string.mosdk_app_signature_name) + " " + context.getString(R.string.mosdk_app_build_info);
        }
        return "NTKO Office SDK for Android";
    }

    @Override
    protected String getLicensedName() {
        Provision provision = new Provision();
        Licensed licensed = provision.getLicensed();
        // A null or invalid licence yields a fixed fallback label instead of the corporation name.
        if (licensed != null && licensed.valid()) {
            return provision.getCorporationName();
        }
        return "评估专用演示版";
    }

    @Override
    protected boolean loadDigitalSignatureWithImage() {
        return false;
    }


}
