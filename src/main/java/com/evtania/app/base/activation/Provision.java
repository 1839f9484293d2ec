package com.evtania.app.base.activation;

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
}
