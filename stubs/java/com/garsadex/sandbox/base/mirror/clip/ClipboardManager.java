// Stand-in for the garsadex sandbox SDK's reflection handles com.garsadex.sandbox.base.mirror.clip.ClipboardManager
// (vendor hidden clipboard services of Samsung and MIUI), not served by any registry. The stand-in binds no vendor
// hidden service: the handles are null, so ServiceAvailability reports the services as absent.
package com.garsadex.sandbox.base.mirror.clip;

import com.garsadex.sandbox.base.mirror.MirrorMethod;

public class ClipboardManager {

    private ClipboardManager() {
    }

    public static class SamsungSemClipboardManager {
        public static MirrorMethod getService = null;
    }

    public static class SamsungClipboardManager {
        public static MirrorMethod getServiceEx = null;
    }

    public static class MiuiClipServiceManagerExtra {
        public static MirrorMethod getInstance = null;
    }
}
