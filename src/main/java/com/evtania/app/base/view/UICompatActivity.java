/*
 * Base activity that ties a per-activity session, a local-broadcast message hook, an
 * immersive-mode helper and a phone-or-tablet layout choice into the lifecycle. onCreate creates
 * the session, registers a receiver that passes each message to handleInternalMessage, and builds
 * the immersive helper. onDestroy unregisters the receiver, destroys the session and drops the
 * helper. After permissions are granted, the layout type is decided, then onCreateView and
 * onViewCreated run, and onViewCreated picks the tablet or phone setup hook. Visibility changes,
 * toasts and delayed finishing are all posted to the main looper, so they can be called from any
 * thread.
 */
package com.evtania.app.base.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatDelegate;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.WindowManager;

import com.evtania.app.enumeration.UIViewType;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.support.session.ContextSession;
import com.evtania.app.support.session.SerializableSessionId;
import com.evtania.app.utils.ScreenUtils;
import com.evtania.app.utils.UIHelper;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

@Keep
public abstract class UICompatActivity extends AbstractCompatActivity implements UIImmersiveView {
    /**
     * Created in onCreate before super.onCreate and destroyed in onDestroy.
     */
    protected SerializableSessionId mSessionId;
    private BroadcastReceiver mInternalMessageReceiver;
    /**
     * Stays TABLET until the first onViewCreated sets it from the layout decision.
     */
    private UIViewType mCurrentViewType = UIViewType.TABLET;
    private AtomicBoolean mIsTabletLayout = new AtomicBoolean(false);
    /**
     * Becomes true once onViewInitialized has run. This makes onViewInitialized a one-time call,
     * and reloadAllViews re-runs onViewCreated only after that first inflation.
     */
    private AtomicBoolean mLayoutInflated = new AtomicBoolean(false);
    /**
     * Always built as non-embedded for this activity. It is set to null in onDestroy, after which
     * every immersive call returns false or does nothing.
     */
    private UIImmersiveViewImpl uiImmersiveView;

    /**
     * Subclass hook for each intent delivered to the local receiver registered in onCreate; the
     * default ignores it.
     */
    @Keep
    protected void handleInternalMessage(Intent data) {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        mSessionId = new ContextSession(this);
        mInternalMessageReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent data) {
                handleInternalMessage(data);
            }
        };
        // The "events.prefix" extra selects which event action the receiver listens for, with
        // "all" passed as the default; the action string itself comes from RhPDFEvents.of.
        String eventPrefix = getStringExtra("events.prefix", "all");
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
        broadcastManager.registerReceiver(mInternalMessageReceiver, new IntentFilter(RhPDFEvents.of(eventPrefix)));
        // Lets subclasses register more receivers on the same manager;
        // onDestroyLocalBroadcastManager is the matching place to remove them.
        onCreateLocalBroadcastManager(broadcastManager);
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // All of this happens before super.onCreate, so the session, receiver and immersive helper
        // already exist when the superclass's onCreate runs.
        uiImmersiveView = new UIImmersiveViewImpl(this, false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public Toolbar getToolbar() {
        return null;
    }

    @Override
    public View getRootView() {
        return null;
    }

    @Override
    protected void onDestroy() {
        if (mInternalMessageReceiver != null) {
            LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(this);
            broadcastManager.unregisterReceiver(mInternalMessageReceiver);
            onDestroyLocalBroadcastManager(broadcastManager);
        }

        getSessionId().destroy();

        // Dropping the helper makes later immersive calls on this destroyed activity return false
        // instead of touching its views.
        uiImmersiveView = null;
        super.onDestroy();
        System.runFinalization();
    }

    protected void onCreateLocalBroadcastManager(LocalBroadcastManager broadcastManager) {

    }

    /**
     * Called only when the internal receiver existed and has just been unregistered.
     */
    protected void onDestroyLocalBroadcastManager(LocalBroadcastManager broadcastManager) {

    }

    @Override
    @Keep
    public SerializableSessionId getSessionId() {
        return mSessionId;
    }

    @Override
    @Keep
    public UIViewType getViewType() {
        return mCurrentViewType;
    }

    /**
     * Writes into this activity's own intent, so later getIntent reads in this activity see the
     * new extra.
     */
    public void updateExtra(String extraKey, Parcelable parcelable) {
        Intent intent = getIntent();
        intent.putExtra(extraKey, parcelable);
    }

    /**
     * A null or empty array does nothing; otherwise every view gets the same listener, replacing
     * any it had.
     */
    public void applyClickListener(View.OnClickListener listener, View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                view.setOnClickListener(listener);
            }
        }
    }

    /**
     * The toast is posted at once and the finish 20 ms later on the same main looper, so the toast
     * is queued first. The handler holds the activity weakly, so neither step happens once the
     * activity is collected.
     */
    public void finishWithMessage(String message) {
        toast(message);
        MainThreadHandler mainThreadHandler = new MainThreadHandler(this, isNightModeEnabled());
        mainThreadHandler.finishActivityDelayed(20);
    }

    public void finishWithDelay(int delayInMillis) {
        MainThreadHandler mainThreadHandler = new MainThreadHandler(this, isNightModeEnabled());
        mainThreadHandler.finishActivityDelayed(delayInMillis);
    }

    /**
     * Null or empty arrays are ignored; each element goes through the single-view overload, which
     * skips null elements.
     */
    @Override
    public void visibilityHide(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                visibilityHide(view);
            }
        }
    }

    @Override
    public void visibilityGone(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                visibilityGone(view);
            }
        }
    }

    @Override
    public void visibilityShow(View... views) {
        if (views != null && views.length > 0) {
            for (View view : views) {
                visibilityShow(view);
            }
        }
    }

    /**
     * The change is posted to the main looper rather than applied directly, so even on the main
     * thread it takes effect on a later pass. INVISIBLE keeps the view's space in the layout,
     * unlike GONE.
     */
    @Override
    public void visibilityHide(View view) {
        if (view != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    @Override
    public void visibilityGone(View view) {
        if (view != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.GONE);
                }
            });
        }
    }

    @Override
    public void visibilityShow(View view) {
        if (view != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    view.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Null actions are dropped. A fresh main-looper Handler is made for each call, so this works
     * from worker threads.
     */
    @Override
    public void post(Runnable action) {
        if (action != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(action);
        }
    }

    @Override
    public void postDelayed(Runnable action, long delayMillis) {
        if (action != null) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(action, delayMillis);
        }
    }

    /**
     * The night-mode setting is captured when this is called, not when the toast is shown.
     */
    @Override
    public void toast(String message) {
        MainThreadHandler mainThreadHandler = new MainThreadHandler(this, isNightModeEnabled());
        mainThreadHandler.toast(message);
    }

    @Override
    public void toast(@StringRes int resId) {
        String message = getString(resId);
        MainThreadHandler mainThreadHandler = new MainThreadHandler(this, isNightModeEnabled());
        mainThreadHandler.toast(message);
    }

    /**
     * Runs once, on the first onViewCreated, and marks the layout as inflated. An override that
     * skips super leaves the flag false, and then reloadAllViews never re-runs onViewCreated.
     */
    @Keep
    protected void onViewInitialized(@Nullable Configuration newConfig) {
        mLayoutInflated.set(true);
    }

    @Keep
    protected void onCreateView(Bundle savedInstanceState) {
    }

    /**
     * The layout type is decided before onCreateView so that isTabletLayout is already correct
     * while the content is built. onViewCreated then applies the same decision with the current
     * configuration.
     */
    @Keep
    @Override
    protected void postOnPermissionsGranted(Bundle savedInstanceState) {
        determineLayoutType();

        onCreateView(savedInstanceState);

        onViewCreated(getResources().getConfiguration());
    }

    /**
     * Portrait with makePhoneViewWhenPortrait true always gives the phone layout; otherwise the
     * device class decides. For example, a tablet in portrait gets the phone layout, the same
     * tablet in landscape gets the tablet layout, and a phone in landscape stays phone when
     * ScreenUtils.isTablet reports false.
     */
    private void determineLayoutType() {
        boolean portrait = ScreenUtils.isPortrait(this);
        boolean phoneLayout = makePhoneViewWhenPortrait() && portrait;
        if (phoneLayout) {
            mIsTabletLayout.set(false);
        } else {
            boolean tablet = ScreenUtils.isTablet(getApplicationContext());
            mIsTabletLayout.set(tablet);
        }
    }

    /**
     * newConfig is null when called from reloadAllViews(), so the setup hooks must accept null.
     */
    @Keep
    protected void onViewCreated(@Nullable Configuration newConfig) {
        if (isTabletLayout()) {
            mCurrentViewType = UIViewType.TABLET;
            setupDeviceAsTablet(newConfig);
        } else {
            mCurrentViewType = UIViewType.PHONE;
            setupDeviceAsPhone(newConfig);
        }

        if (!mLayoutInflated.get()) {
            onViewInitialized(newConfig);
        }
    }

    @Keep
    @Override
    public boolean isTabletLayout() {
        return mIsTabletLayout.get();
    }

    /**
     * Override to return false so that portrait orientation no longer forces the phone layout.
     */
    @Keep
    protected boolean makePhoneViewWhenPortrait() {
        return true;
    }

    @Keep
    protected void setupDeviceAsTablet(Configuration newConfig) {

    }

    @Keep
    protected void setupDeviceAsPhone(Configuration newConfig) {

    }

    /**
     * Re-decides the layout and rebuilds the content with the last saved state. It calls
     * onViewCreated only if the first inflation already happened, and then with a null
     * configuration.
     */
    @Override
    public final void reloadAllViews() {
        determineLayoutType();

        onCreateView(getLastSavedInstanceState());

        if (mLayoutInflated.get()) {
            onViewCreated(null);
        }
    }

    /**
     * Unlike the no-argument version, a null newConfig is replaced with the current resource
     * configuration before onViewCreated runs.
     */
    @Override
    public final void reloadAllViews(Configuration newConfig) {
        determineLayoutType();

        onCreateView(getLastSavedInstanceState());

        if (mLayoutInflated.get()) {
            if (newConfig == null) {
                newConfig = getResources().getConfiguration();
            }
            onViewCreated(newConfig);
        }
    }

    /**
     * The base getRootView and getToolbar both return null, so the helper can never enter
     * immersive mode and this returns false unless a subclass supplies both views.
     */
    @Override
    public boolean activeImmersiveMode() {
        if (uiImmersiveView != null) {
            return uiImmersiveView.activeImmersiveMode();
        }
        return false;
    }

    @Override
    public boolean deActiveImmersiveMode() {
        if (uiImmersiveView != null) {
            return uiImmersiveView.deActiveImmersiveMode();
        }
        return false;
    }

    @Override
    public boolean isImmersiveModeActivated() {
        return uiImmersiveView != null && uiImmersiveView.isImmersiveModeActivated();
    }

    @Override
    public void toggleImmersiveMode() {
        if (uiImmersiveView != null) {
            uiImmersiveView.toggleImmersiveMode();
        }
    }

    /**
     * Posts to the main looper while holding the context only weakly, so queued toasts and
     * finishes do not keep a closed activity alive. Each task re-checks the reference when it
     * runs.
     */
    private static class MainThreadHandler extends Handler {
        private WeakReference<Context> contextRef;
        private boolean nightMode;

        MainThreadHandler(Context context, boolean nightMode) {
            super(Looper.getMainLooper());
            this.contextRef = new WeakReference<>(context);
            this.nightMode = nightMode;
        }

        void finishActivity() {
            finishActivityDelayed(0);
        }

        void finishActivityDelayed(long delayMillis) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Only an Activity can be finished; any other or collected context is ignored.
                    if (contextRef != null && contextRef.get() instanceof Activity) {
                        ((Activity) contextRef.get()).finish();
                    }
                }
            }, delayMillis);
        }

        void toast(final String message) {
            post(new Runnable() {
                @Override
                public void run() {
                    if (contextRef != null && contextRef.get() != null) {
                        UIHelper.toast(contextRef.get(), message, nightMode);
                    }
                }
            });
        }
    }
}
