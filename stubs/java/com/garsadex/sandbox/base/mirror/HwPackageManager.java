// Stand-in for the garsadex sandbox SDK's reflection handle com.garsadex.sandbox.base.mirror.HwPackageManager
// (Huawei's hidden package service), not served by any registry. The stand-in binds no vendor hidden service:
// the handle is null, so ServiceAvailability reports the service as absent.
package com.garsadex.sandbox.base.mirror;

public class HwPackageManager {
    public static MirrorMethod getService = null;

    private HwPackageManager() {
    }
}
