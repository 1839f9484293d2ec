/*
 * A session that matches every other session: equals and strictEquals both return true without
 * looking at the argument, even when it is null.
 */
package com.evtania.app.support.session;

import android.support.annotation.Keep;

/**
 * Session id 在运行期间内存中有效。不依赖于任何序列化参数， equals 和 strictEquals 都始终=true
 */
@Keep
public class RuntimeSessionId extends AbstractSessionImpl {


    public RuntimeSessionId(Class caller) {
        super(caller);
    }

    @Override
    public boolean equals(SerializableSessionId obj) {
        return true;
    }

    @Override
    public boolean strictEquals(SerializableSessionId obj) {
        return true;
    }
}
