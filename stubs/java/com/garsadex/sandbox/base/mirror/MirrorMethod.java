// Stand-in for the garsadex sandbox SDK's reflection handles (com.garsadex.sandbox.base.mirror), not served by any registry:
// a static method looked up by reflection; isExist tells whether it was found.
package com.garsadex.sandbox.base.mirror;

import java.lang.reflect.Method;

public class MirrorMethod {
    private final Method method;

    public MirrorMethod(Method method) {
        this.method = method;
    }

    public boolean isExist() {
        return method != null;
    }
}
