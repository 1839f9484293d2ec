package com.evtania.app.base.activation;

import com.evtania.app.enumeration.LicenseType;
import com.evtania.app.support.appcompat.LicenseInfo;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

/**
 * Reads the SDK licence installed on this device. Licences are installed and checked by the SDK's
 * native bootstrap (DocumentsLibrary initialisation), which is not part of this build, so no
 * licence is ever found here: {@link #getLicensed()} reports {@link Licensed#NOT_FOUND} and
 * signatures carry the evaluation name (see DocsignAndroidApi).
 */
public class Provision {

    public Provision() {
    }

    public Licensed getLicensed() {
        return Licensed.NOT_FOUND;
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
