// Stand-in for the SDK's native-library loader (com.evtania.app.utils.NativesHelper, JNI; the
// libraries and their names are not part of this build). Nothing is loaded, so the SDK's native
// methods (network tasks, PDF signing) stay unavailable and fail when called.
package com.evtania.app.utils;

public final class NativesHelper {

    private static volatile boolean loaded;

    private NativesHelper() {
    }

    /** Called once by DocumentsLibrary's static initialiser. */
    public static void load() {
        loaded = true;
    }

    public static void unload() {
        loaded = false;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /** Aborts running native network operations; without the native library none can be running. */
    public static void cancelAnyNetworkOps() {
    }
}
