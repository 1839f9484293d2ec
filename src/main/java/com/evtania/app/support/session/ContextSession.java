/*
 * Ties a session to an Android Context that it holds only weakly, so the session does not keep the
 * Context alive; getContext returns null once the Context is collected or destroy clears the
 * reference.
 */
package com.evtania.app.support.session;

import android.content.Context;
import android.support.annotation.Keep;

import java.lang.ref.WeakReference;

@Keep
public class ContextSession extends AbstractSessionImpl {

    private final WeakReference<Context> mViewRef;

    public ContextSession(Context context) {
        super(context.getClass());
        mViewRef = new WeakReference<>(context);
    }

    public ContextSession(Context context, Class callerClass) {
        super(callerClass);
        mViewRef = new WeakReference<>(context);
    }

    @Override
    public void destroy() {
        super.destroy();
        mViewRef.clear();
    }

    public Context getContext() {
        return mViewRef.get();
    }
}
