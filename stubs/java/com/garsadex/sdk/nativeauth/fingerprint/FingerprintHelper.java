// Stand-in for the garsadex mobile security SDK's com.garsadex.sdk.nativeauth.fingerprint.FingerprintHelper, not served by any registry:
// a thin wrapper over FingerprintManagerCompat, using the context given to SFMobileSecuritySDK.initSDK.
package com.garsadex.sdk.nativeauth.fingerprint;

import android.content.Context;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.support.v4.os.CancellationSignal;

import com.garsadex.sdk.SFMobileSecuritySDK;

public class FingerprintHelper {
    private static FingerprintHelper sInstance;
    private CancellationSignal mCancellationSignal;

    private FingerprintHelper() {
    }

    public static synchronized FingerprintHelper getInstance() {
        if (sInstance == null) {
            sInstance = new FingerprintHelper();
        }
        return sInstance;
    }

    private FingerprintManagerCompat manager() {
        Context context = SFMobileSecuritySDK.getInstance().getContext();
        return context == null ? null : FingerprintManagerCompat.from(context);
    }

    public boolean isHardwareDetected() {
        FingerprintManagerCompat m = manager();
        return m != null && m.isHardwareDetected();
    }

    public boolean hasEnrolledFingerprints() {
        FingerprintManagerCompat m = manager();
        return m != null && m.hasEnrolledFingerprints();
    }

    public boolean isFingerprintAvailable() {
        return isHardwareDetected() && hasEnrolledFingerprints();
    }

    public synchronized void startListening(FingerprintManagerCompat.CryptoObject cryptoObject,
                                            FingerprintManagerCompat.AuthenticationCallback callback) {
        FingerprintManagerCompat m = manager();
        if (m == null) {
            return;
        }
        stopListening();
        mCancellationSignal = new CancellationSignal();
        m.authenticate(cryptoObject, 0, mCancellationSignal, callback, null);
    }

    public synchronized void stopListening() {
        if (mCancellationSignal != null) {
            mCancellationSignal.cancel();
            mCancellationSignal = null;
        }
    }
}
