package com.evtania.app.base.activation;

import com.evtania.app.enumeration.LicenseType;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.LicenseInfo;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/**
 * Reads the SDK licence of this device. Licences are issued and signed by the SDK's vendor; none
 * is installed in this build and offline licence data can't be verified, so no valid licence is
 * ever found here ({@link com.evtania.app.base.Bootstrap} refuses activation) and signatures carry
 * the evaluation name (see DocsignAndroidApi).
 */
public class Provision {

    public Provision() {
    }

    /**
     * Licence data handed over by the application for offline activation (process-wide).
     */
    private static String sOfflineApplicationId;
    private static String sOfflineLicenseData;

    /**
     * Offline licence data is signed by the SDK's vendor; without the vendor's key it can't be
     * verified here, so it counts as {@link Licensed#INVALID}.
     */
    public Licensed getLicensed() {
        return sOfflineLicenseData == null ? Licensed.NOT_FOUND : Licensed.INVALID;
    }

    public void enableOfflineProvision(String applicationIdentifier, String licenseData) {
        sOfflineApplicationId = applicationIdentifier;
        sOfflineLicenseData = licenseData;
    }

    public void disableOfflineProvision() {
        sOfflineApplicationId = null;
        sOfflineLicenseData = null;
    }

    /**
     * The licensed product; null while no licence is installed.
     */
    public String getProductName() {
        return null;
    }

    /**
     * How many devices may float on the licence; 0 while no licence is installed.
     */
    public int getFloatingValue() {
        return 0;
    }

    /**
     * How many devices are fixed on the licence; 0 while no licence is installed.
     */
    public int getFixedValue() {
        return 0;
    }

    public void print() {
        RhLogger.d("licence: " + Licensed.toShortString(getLicensed()) + ", offline application id "
                + sOfflineApplicationId + ", type " + getLicenseType());
    }

    /**
     * The licensee; null while no licence is installed.
     */
    public String getCorporationName() {
        return null;
    }

    /**
     * Feature groups a licence can cover; callers name the ones they need before reading it.
     */
    public enum Category {
        L1
    }

    private final Set<Category> categories = EnumSet.noneOf(Category.class);

    public void addCategory(Category category) {
        if (category != null) {
            categories.add(category);
        }
    }

    /**
     * The licence data; null while no licence is installed (it only comes from the native
     * bootstrap).
     */
    public LicenseInfo getLicense() {
        return null;
    }

    /**
     * The licence type name ({@link LicenseType}); UNKNOWN while no licence is installed.
     */
    public String getLicenseType() {
        return LicenseType.UNKNOWN.name();
    }

    /**
     * The licence's expiry date; null while no licence is installed.
     */
    public Date getExpiresDate() {
        return null;
    }
}
