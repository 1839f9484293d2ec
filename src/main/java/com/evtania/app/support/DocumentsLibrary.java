/*
 * Singleton entry point that loads native code, runs a license bootstrap on a background task, and
 * tracks the agents, embedded readers and callbacks created through it. An initialize call stores
 * the params. If the library is already initialized, it replays code 0 to the registered init
 * callbacks. Otherwise it starts an AsyncTask that calls the bootstrap, turns the result into a
 * numeric code and notifies those same callbacks. newSDKInstance registers agents, which destroy()
 * later tears down together with the destroy callbacks, the shared application context and the
 * native libraries. License checks go through retrieveLicense, which reuses the bootstrap and
 * reports through LicenseCallback.
 */
package com.evtania.app.support;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.UiThread;
import android.view.ViewGroup;

import com.evtania.app.base.Bootstrap;
import com.evtania.app.base.activation.Licensed;
import com.evtania.app.base.activation.Provision;
import com.evtania.app.base.activation.PseudoId;
import com.evtania.app.exceptions.FloatingNumberExceedException;
import com.evtania.app.exceptions.InvalidLicenseException;
import com.evtania.app.exceptions.InvalidSDKInitializedState;
import com.evtania.app.exceptions.LicenseExpiredException;
import com.evtania.app.exceptions.LicenseFailedException;
import com.evtania.app.exceptions.LicenseLockedException;
import com.evtania.app.exceptions.LicenseNotFoundException;
import com.evtania.app.pdf.viewer.RhPDFReader;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.support.appcompat.DocumentDataRegister;
import com.evtania.app.support.appcompat.Product;
import com.evtania.app.support.appcompat.ProvisionAPI;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.SDKInitParams;
import com.evtania.app.support.v8.V8Deprecated;
import com.evtania.app.support.v8.V8DocumentsLibrary;
import com.evtania.app.utils.ContextUtils;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.ThreadUtils;
import com.evtania.app.vm.AppSerialNumbers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK入口
 */
@Keep
public class DocumentsLibrary extends DocumentDataRegister
        implements V8DocumentsLibrary {

    /**
     * Public constants; RhLogger keeps its own private tag with the same text, so changing this
     * one does not change the log tag.
     */
    public static final String TAG = "DocSDK";
    public static final String SCHEMA = "rhmo";
    public static final String HOST = "open.docs.example";

    /**
     * Overwritten by every initialize call, even after initialization. The background task reads
     * this field when it runs rather than capturing an argument, so a second call made before the
     * task starts changes the params it uses.
     */
    private SDKInitParams mInitParams;

    /**
     * Built in the static block after natives are loaded and the bootstrap is fetched, so
     * getInstance does not return null.
     */
    private static final DocumentsLibrary mSDKInstance;

    /**
     * Copy-on-write because the background init task iterates this list while callers may add to
     * it from other threads; iteration sees a snapshot and cannot throw
     * ConcurrentModificationException.
     */
    private List<LibraryInitializationCallback> mLibInitCallbacks = new CopyOnWriteArrayList<>();
    /**
     * Holds at most one entry per equal SDK context; see addSDKDestroyCallback.
     */
    private List<DestroyCallback> mDestroyCallbacks = new ArrayList<>();
    private List<InstanceCallback> mInstanceCallbacks = new ArrayList<>();
    /**
     * Agents created by newSDKInstance, destroyed and cleared by destroy(); refreshLicense reads
     * only index 0.
     */
    private List<DocumentsCompatAgent> mSDKReferences = new ArrayList<>();
    /**
     * Keyed by document object, filled by the runnable posted in embedReader and emptied key by
     * key in removeReader; destroy() leaves it untouched.
     */
    private Map<RhDocumentApi, DetachedReader> mDetachedReaders = new HashMap<>();

    /**
     * Process-wide state shared by the initialize paths; mInitialized becomes true after the first
     * bootstrap attempt finishes, and nothing in this class sets it back to false.
     */
    private static class Holder {
        private static Bootstrap mBootstrap;
        private static Provision mProvision = new Provision();
        private static boolean mInitialized;
    }

    static {

        NativesHelper.load();

        // Assigning here also triggers Holder's class initialization, which creates the shared
        // Provision.
        Holder.mBootstrap = Bootstrap.getInstance();

        mSDKInstance = new DocumentsLibrary();
    }

    /**
     * Private so the static singleton is the only instance.
     */
    private DocumentsLibrary() {}

    @Keep
    public static DocumentsLibrary getInstance() {
        return mSDKInstance;
    }

    @Override
    @Keep
    public SDKInitParams getInitParams() {
        // Null until the first initialize or init call.
        return mInitParams;
    }

    @Override
    @Keep
    public void initialize(Context context, String applicationKey) {
        // Every initialize and init overload ends in initOnBackgroundThread with freshly built
        // params.
        initOnBackgroundThread(context, new SDKInitParams(context, applicationKey));
    }

    @Override
    @Keep
    public void initialize(Context context, Product product, String applicationKey) {
        initOnBackgroundThread(context, new SDKInitParams(context, applicationKey, product));
    }

    @Override
    @Keep
    public void initialize(Context context, Product product, String wpsSn, String applicationKey) {
        // The extra serial number is set on the params before the background task can read them.
        SDKInitParams params = new SDKInitParams(context, applicationKey, product);
        params.setWPSAppSerialNumber(wpsSn);
        initOnBackgroundThread(context, params);
    }

    @Override
    @Keep
    public void initialize(Context context, String wpsSn, String applicationKey) {
        // Defaults the product to OFFICE_ENT and passes the strings in (serial, key) order.
        initialize(context, Product.OFFICE_ENT, wpsSn, applicationKey);
    }

    /**
     * 使用企业版初始化
     * @param context 上下文
     * @param applicationKey 应用标识
     * @param wpsSn WPS序列号
     */
    @Override
    @Keep
    public void init(Context context, String applicationKey, String wpsSn) {
        // Same as initialize(context, wpsSn, applicationKey) with the two strings swapped in the
        // signature; mixing the two overloads up sends the key where the serial number belongs.
        initialize(context, Product.OFFICE_ENT, wpsSn, applicationKey);
    }

    @Override
    @Keep
    public void init(Context context,
                     Product product, String wpsSerialNumber,
                     String applicationKey) {
        // Argument order matches the four-argument initialize exactly.
        initialize(context, product, wpsSerialNumber, applicationKey);
    }

    //-----------------------------------------------------------------------------------------------------------------
    //---------------------------- 初始化 ----------------------------
    //-----------------------------------------------------------------------------------------------------------------
    @Override
    @Keep
    public boolean isInitialized() {
        // True after any finished bootstrap attempt, including a failed one, so it does not mean
        // the license is valid.
        return Holder.mInitialized;
    }

    @SuppressLint("StaticFieldLeak")
    private void initOnBackgroundThread(Context context, SDKInitParams mInitParams) {

        // The parameter shadows the field, so this assignment is what makes the params visible to
        // the task and to getInitParams.
        this.mInitParams = mInitParams;

        // Already initialized: replays code 0 with a null throwable on the caller's thread without
        // rerunning the bootstrap, even if the earlier attempt failed.
        if (Holder.mInitialized) {
            for (LibraryInitializationCallback callback : mLibInitCallbacks) {
                if (callback != null) {
                    callback.onLibraryInitialized(0, null);
                }
            }
            return;
        }

        // A bootstrap status of exactly "999" stops here silently: no task runs and no callback
        // fires, so callers waiting on onLibraryInitialized get nothing.
        if ("999".equals(Holder.mBootstrap.getStatus())) {
            return;
        }

        // The anonymous task holds this instance and the context until it finishes, which is what
        // the StaticFieldLeak suppression covers; every callback below runs on the task's worker
        // thread, not the UI thread.
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // 用于回调到上层的错误代码
                int code = 0;
                Throwable throwable = null;


                // The result is examined either as a String status or as an exception object;
                // anything else falls through to code 8.
                Object result = Holder.mBootstrap.initialize(context,
                        DocumentsLibrary.this.mInitParams.getProvisionAPI(),
                        DocumentsLibrary.this.mInitParams.getProductName(),
                        DocumentsLibrary.this.mInitParams.getApplicationKey());

                // Case-insensitive match, so "OK" also counts as success; a null result becomes
                // "null" and fails.
                if ((result instanceof String) &&
                        "ok".equals(String.valueOf(result).toLowerCase())) {
                    RhLogger.d("SDK 实例已创建 - " + result + ", "
                            + Holder.mBootstrap.getStatus() + ", " + context);
                    if (RhLogger.printInternalMessage) {
                        // Provision details are printed only when internal messages are enabled in
                        // RhLogger.
                        new Provision().print();
                    }
                    code = 0;
                } else {

                    // Any Throwable result is handed to callbacks, including ones that end up as
                    // code 8.
                    if (result instanceof Throwable) {
                        throwable = (Throwable) result;
                    }

                    // Checks run top to bottom and the first instanceof match sets the code. For
                    // example, a LicenseExpiredException gives code 4, while a String other than
                    // "ok" gives code 8 with a null throwable.
                    if (result instanceof InvalidLicenseException) {
                        code = 1;
                        RhLogger.d("SDK 初始化失败 - 无效的授权");

                    } else if (result instanceof FloatingNumberExceedException) {
                        code = 2;
                        RhLogger.d("SDK 初始化失败 - 序列号授权数余量不足，无法在新设备上激活");

                    } else if (result instanceof LicenseFailedException) {
                        code = 3;
                        LicenseFailedException e = (LicenseFailedException) result;
                        RhLogger.d("SDK 初始化失败 - " +
                                "在新设备上激活失败, 可能原因为: " + e.getMessage());

                    } else if (result instanceof LicenseExpiredException) {
                        code = 4;
                        RhLogger.d("SDK 初始化失败 - 授权已过期");

                    } else if (result instanceof LicenseLockedException) {
                        code = 5;
                        RhLogger.d("SDK 初始化失败 - 授权已锁定");

                    } else if (result instanceof LicenseNotFoundException) {
                        code = 6;
                        RhLogger.d("SDK 初始化失败 - 授权不存在");

                    } else if (result instanceof InvalidSDKInitializedState) {
                        code = 7;
                        InvalidSDKInitializedState e = (InvalidSDKInitializedState) result;
                        RhLogger.d("SDK 初始化失败 - 状态异常 - " + e.getMessage());

                    } else {
                        code = 8;
                        RhLogger.d("SDK 初始化失败 ");
                    }
                }

                // Set whatever the outcome and before callbacks run, so isInitialized is already
                // true inside them and later initialize calls take the replay path.
                Holder.mInitialized = true;

                // Each non-null registered callback receives the same code and throwable.
                for (LibraryInitializationCallback callback : mLibInitCallbacks) {
                    if (callback != null) {
                        callback.onLibraryInitialized(code, throwable);
                    }
                }
                return null;
            }
        }.execute();
    }

    /**
     * key方式已停用
     * @param context 参数
     * @param product 参数
     * @param activationCallback 参数
     */
    @V8Deprecated
    @Deprecated
    @Keep
    public void activate(Context context, Product product,
                         final ActivationCallback activationCallback) {
        // Key-based activation always reports false.
        if (activationCallback != null) {
            activationCallback.onActivation(false);
        }
    }

    /**
     * 使用序列号激活
     * @param context 上下文
     * @param sns 序列号
     * @param activationCallback 回调
     */
    @V8Deprecated
    @Deprecated
    @Keep
    public void activate(Context context, AppSerialNumbers sns,
                         final ActivationCallback activationCallback) {
        // Returns before touching sns when there is no callback; otherwise the product from sns is
        // resolved through Product.safeGet before delegating.
        if (activationCallback == null) return;
        activate(context, Product.safeGet(sns.getProduct()),
                sns.getSerialNumber(), sns.getWpsSerialNumber(), activationCallback);
    }

    /**
     * 激活产品
     *
     * @param context      - 启动Activity上下文对象
     * @param product         - 产品类型
     * @param key             - 认证
     * @param wpsSerialNumber - WPS认证
     * @param callback        - 执行注册回调
     */
    @V8Deprecated
    @Deprecated
    @Keep
    public void activate(Context context,
                         final Product product, final String key, final String wpsSerialNumber,
                         final ActivationCallback callback) {

        // Without a callback nothing can be reported, so no license lookup runs.
        if (callback == null) return;

        // The product and wpsSerialNumber arguments are not used; only the key reaches
        // retrieveLicense. Activation is true only when license details are retrieved, and if
        // retrieveLicense reports nothing, onActivation is never called.
        retrieveLicense(context, key, new LicenseCallback() {
            @Override
            public void onLicenseNotFound() {
                callback.onActivation(false);
            }

            @Override
            public void onLicenseNotValid(String message) {
                callback.onActivation(false);
            }

            @Override
            public void onLicenseRetrieved(String corporation,
                                           String product, int floatingValue, int fixedValue, Date expiresDate) {
                callback.onActivation(true);
            }
        });
    }

    //-----------------------------------------------------------------------------------------------------------------
    //---------------------------- 初始化回调，SDK实例回调，SDK销毁回调
    //-----------------------------------------------------------------------------------------------------------------
    @Keep
    public void addLibraryInitializationCallback(LibraryInitializationCallback callback) {
        // Null and already-present callbacks are ignored. A callback added after initialization
        // finished gets no past result, only the replay from the next initialize call.
        if (callback == null) return;
        if (mLibInitCallbacks.contains(callback)) return;
        mLibInitCallbacks.add(callback);
    }

    @Keep
    public void addSDKDestroyCallback(DestroyCallback callback) {

        if (callback == null) return;
        // Callbacks without a context are dropped, since the context is both the dedupe key and
        // the value passed back on destroy.
        if (callback.getSDKContext() == null) return;

        boolean ignore = false;
        // Deduplication is by equal context, not by callback: a second callback for the same
        // context is ignored even when it is a different object, and the first one registered
        // wins.
        for (DestroyCallback temp : mDestroyCallbacks) {
            if (temp.getSDKContext().equals(callback.getSDKContext())) {
                ignore = true;
                break;
            }
        }
        if (!ignore) {
            mDestroyCallbacks.add(callback);
        }
    }

    @Keep
    public void addSDKInstanceCallback(InstanceCallback callback) {
        // Same null and duplicate rule as the init callbacks; these fire on each newSDKInstance
        // call.
        if (callback == null) return;
        if (mInstanceCallbacks.contains(callback)) return;
        mInstanceCallbacks.add(callback);
    }

    public void removeSDKInstanceCallback(InstanceCallback callback) {
        if (callback == null) return;
        // Removal uses equals; an absent callback is a no-op.
        mInstanceCallbacks.remove(callback);
    }

    @Keep
    public void clearDKInstanceCallback() {
        // Unregisters every instance callback; agents already created are unaffected.
        mInstanceCallbacks.clear();
    }

    //-----------------------------------------------------------------------------------------------------------------
    //---------------------------- 销毁 ----------------------------
    //-----------------------------------------------------------------------------------------------------------------

    /**
     * 销毁所有SDK实例及回调
     * @param context 上下文
     */
    @Keep
    @Deprecated
    public void destroy(Context context) {
        // The context argument is ignored.
        destroy();
    }

    /**
     * 销毁所有SDK实例及回调
     */
    @Keep
    public void destroy() {

        // Agents are destroyed in creation order before any destroy callback fires.
        if (mSDKReferences != null && !mSDKReferences.isEmpty()) {
            for (DocumentsCompatAgent agent : mSDKReferences) {
                agent.destroy();
            }
            mSDKReferences.clear();
        }

        for (DestroyCallback callback : mDestroyCallbacks) {
            // Each callback receives its own context as the destroyed one and null as top.
            callback.onSDKDestroy(new ContextReference(callback.getSDKContext(), null));
        }

        // Init callbacks, the detached-reader map and the initialized flag survive this, so a
        // later initialize call replays code 0 instead of rerunning the bootstrap.
        mInstanceCallbacks.clear();
        mDestroyCallbacks.clear();

        // The shared application context and native libraries are released last, after every agent
        // and callback has been handled.
        ContextUtils.destroy();

        NativesHelper.unload();
    }

    //-----------------------------------------------------------------------------------------------------------------
    //---------------------------- 设置相关 ----------------------------
    //-----------------------------------------------------------------------------------------------------------------
    @Keep
    public DocumentsLibrary disableDebug() {
        // Configuration methods return this, so calls can be chained, e.g.
        // getInstance().enableDebug().enableOfflineProvision(data).
        Holder.mBootstrap.disableDebug();
        return this;
    }

    @Keep
    public DocumentsLibrary disableOfflineProvision() {
        // Acts on the Provision held in Holder, not on a new instance.
        Holder.mProvision.disableOfflineProvision();
        return this;
    }

    @Keep
    public DocumentsLibrary enableDebug() {
        Holder.mBootstrap.enableDebug();
        return this;
    }

    @Keep
    public DocumentsLibrary enableOfflineProvision(String applicationIdentifier, String licenseData) {
        Holder.mProvision.enableOfflineProvision(applicationIdentifier, licenseData);
        return this;
    }

    /**
     * 启用离线激活模式
     *
     * @param licenseData - 授权数据
     * @return - DocumentsLibrary对象
     */
    @Keep
    public DocumentsLibrary enableOfflineProvision(String licenseData) {
        // Same as the two-argument form with a null application identifier.
        Holder.mProvision.enableOfflineProvision(null, licenseData);
        return this;
    }

    /**
     * 获取伪设备ID
     *
     * @return - 设备ID对应的字串
     */
    @Keep
    public String getPseudoDeviceId() {
        // Delegates to PseudoId on each call.
        return PseudoId.createApplicationId();
    }

    @V8Deprecated
    @Deprecated
    @Keep
    public int getReferenceCount() {
        // Counts agents created by newSDKInstance since the last destroy().
        return mSDKReferences.size();
    }

    //-----------------------------------------------------------------------------------------------------
    //---------------------------- 以下是嵌入式的相关
    //-----------------------------------------------------------------------------------------
    public Map<RhDocumentApi, DetachedReader> getDetachedReaders() {
        // Returns the live map, not a copy, so changes made by callers affect getDetachedReader
        // and removeReader.
        return mDetachedReaders;
    }

    DetachedReader getDetachedReader(RhDocumentApi pdfReader) {

        // An empty map short-circuits to null.
        if (mDetachedReaders.isEmpty()) return null;

        RhDocumentApi temp = null;
        // Linear search by equals that skips null keys. temp is reset to null after each miss, so
        // it is non-null afterwards only when a match broke the loop.
        for (Iterator<RhDocumentApi> it = mDetachedReaders.keySet().iterator(); it.hasNext(); ) {
            temp = it.next();
            if (temp == null) continue;
            if (temp.equals(pdfReader)) break;
            temp = null;
        }

        if (temp != null) {
            // Looks up again using the matched key object.
            return mDetachedReaders.get(temp);
        }

        return null;
    }

    /**
     * 在指定视图上嵌入文档视图
     *
     * @param activity    嵌入容器所在的Activity
     * @param viewGroup   嵌入容器
     * @param documentApi 文档对象
     */
    @Keep
    @UiThread
    public void embedReader(final Activity activity,
                            @NonNull final ViewGroup viewGroup,
                            final RhDocumentApi documentApi) {

        ThreadUtils.assertOnUiThread();

        // A null document logs an error and embeds nothing.
        if (documentApi == null) {
            RhLogger.e("Invalid document sdk instance");
            return;
        }

        Handler handler = new Handler(Looper.getMainLooper());

        // Posting defers the view work to a later main-loop pass even though the caller is already
        // on the UI thread, so the map entry does not exist yet when embedReader returns, and
        // getDetachedReader called right after returns null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The container is cleared so the new reader becomes its only child.
                if (viewGroup.getChildCount() > 0) {
                    viewGroup.removeAllViews();
                }

                RhPDFReader reader = new RhPDFReader(activity);

                // The reader fills the container in both dimensions.
                viewGroup.addView(reader, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                DetachedReader detachedReader = new DetachedReader(activity, viewGroup, reader);
                // put replaces any earlier entry for an equal document object.
                mDetachedReaders.put(documentApi, detachedReader);
            }
        });
    }

    /**
     * 移除指定文档对应的视图
     *
     * @param documentApi 文档sdk实例
     */
    @Keep
    @UiThread
    void removeReader(RhDocumentApi documentApi) {

        ThreadUtils.assertOnUiThread();

        // Destroys the reader view first if it is still reachable, then drops the map entry.
        DetachedReader detachedReader = getDetachedReader(documentApi);
        if (detachedReader != null) {
            detachedReader.remove();
        }

        RhDocumentApi findResult = null;
        // Same equals-based search as getDetachedReader, repeated to get the stored key object for
        // removal; an unknown document leaves the map unchanged.
        for (RhDocumentApi temp : mDetachedReaders.keySet()) {
            if (temp != null && temp.equals(documentApi)) {
                findResult = temp;
                break;
            }
        }

        if (findResult != null) {
            mDetachedReaders.remove(findResult);
        }
    }

    /**
     * 嵌入式阅读器的引用
     */
    @Keep
    public static class DetachedReader {

        /**
         * The activity and container are held strongly; only the reader is weakly referenced.
         */
        private final Activity parentActivity;
        private final ViewGroup rootView;
        /**
         * Weak, so the reader can be collected once nothing else holds it; getReader then returns
         * null.
         */
        private final WeakReference<RhPDFReaderApi> readerRef;

        DetachedReader(Activity parentActivity,
                       ViewGroup rootView,
                       RhPDFReaderApi readerApi) {
            this.parentActivity = parentActivity;
            this.rootView = rootView;
            this.readerRef = new WeakReference<>(readerApi);
        }

        Activity getParentActivity() {
            return parentActivity;
        }

        @Keep
        public ViewGroup getRootView() {
            return rootView;
        }

        @Keep
        public RhPDFReaderApi getReader() {
            return readerRef.get();
        }

        @UiThread
        @Keep
        public void remove() {
            // If the reader was already collected, nothing happens, and the container's views stay
            // in place.
            if (readerRef.get() != null) {
                if (rootView != null) {
                    rootView.removeAllViews();
                }
                // The container is emptied before the reader is destroyed.
                readerRef.get().destroy();
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    //---------------------------- 创建实例 ----------------------------
    //-----------------------------------------------------------------------------------------------------------------
    /**
     * 创建SDK实例
     */
    @Keep
    public DocumentsCompatAgent newSDKInstance(Activity context) {
        // The application context is stored from the activity before the agent is built.
        ContextUtils.initApplicationContext(context.getApplicationContext());
        DocumentsCompatAgent agent = new DocumentsCompatAgent(context);
        // Tracked so destroy() can reach it and getReferenceCount counts it; each call adds a new
        // agent, and none are deduplicated.
        mSDKReferences.add(agent);
        // Instance callbacks run synchronously on the caller's thread before the agent is
        // returned.
        for (InstanceCallback callback : mInstanceCallbacks) {
            if (callback != null) {
                callback.onCreateSDKInstance(agent);
            }
        }
        return agent;
    }

    @Keep
    public void refreshLicense(Context context) {
        // Nothing to refresh without an agent.
        if (mSDKReferences == null || mSDKReferences.isEmpty()) return;
        // Only the first created agent is consulted.
        DocumentsCompatAgent agent = mSDKReferences.get(0);
        if (agent.isInitialized() && agent.getInitParams() != null) {
            // Passes a null callback, so the bootstrap runs but its result is not reported
            // anywhere.
            retrieveLicense(context, agent.getInitParams().getApplicationKey(), null);
        }
    }

    /**
     * 序列号/key有效性校验接口, 无需调用initialize, 直接使用
     * @param callback 回调实例
     */
    @Keep
    public void retrieveLicense(@Deprecated Context context,
                                @Deprecated String appKey,
                                LicenseCallback callback) {

        // Runs the bootstrap directly with the advanced provision level and the OFFICE_ENT
        // product, synchronously on the caller's thread and without touching Holder.mInitialized.
        Object result = Bootstrap.getInstance()
                .initialize(context, ProvisionAPI.ADVANCED.getLevel(),
                        Product.OFFICE_ENT.name(), appKey);

        if ((result instanceof String) &&
                String.valueOf(result).toLowerCase().equals("ok")) {
            callbackLicenseResult(callback);
        } else if (callback != null && result instanceof Exception) {
            if (result instanceof LicenseNotFoundException) {
                callback.onLicenseNotFound();
            } else {
                Exception e = (Exception) result;
                // The message has the form "SimpleName: message", with "null" after the colon when
                // the exception has no message.
                callback.onLicenseNotValid(
                        e.getClass().getSimpleName() + ": " + e.getMessage());
            }
        }
    }

    /**
     * Reads license details from a new Provision after a successful bootstrap. A valid license
     * reports its details, the NOT_FOUND constant maps to onLicenseNotFound, and any other state
     * becomes a not-valid message.
     */
    private void callbackLicenseResult(LicenseCallback callback) {
        if (callback != null) {
            Provision provision = new Provision();
            Licensed licensed = provision.getLicensed();
            if (licensed.valid()) {
                callback.onLicenseRetrieved(provision.getCorporationName(), provision.getProductName(),
                        provision.getFloatingValue(), provision.getFixedValue(), provision.getExpiresDate());
            } else if (Licensed.NOT_FOUND.equals(licensed)) {
                callback.onLicenseNotFound();
            } else {
                callback.onLicenseNotValid(Licensed.toShortString(licensed));
            }
        }
    }

    //-----------------------------------------------------------------------------------------------------------------
    //---------------------------- 文档流程参与者 ----------------------------
    //-----------------------------------------------------------------------------------------------------------------
    public void initDocflow(Context context, String serverAddress, String type, String appId, String secretKey) { }

    @V8Deprecated
    @Deprecated
    public List<String> listAllParticipants(Context context) {
        // These deprecated wrappers ignore the context and delegate to the matching docflow
        // participant method.
        return listAllDocflowParticipants();
    }

    @V8Deprecated
    @Deprecated
    public void removeAllParticipants(Context context) {
        removeAllDocflowParticipants();
    }

    @V8Deprecated
    @Deprecated
    public void removeParticipant(Context context, String s) {
        removeDocflowParticipant(s);
    }

    @V8Deprecated
    @Deprecated
    public void setParticipant(Context context, String s) {
        setDocflowParticipant(s);
    }

    public List<String> listAllDocflowParticipants() {
        return null;
    }

    public void removeAllDocflowParticipants() {
    }

    public void removeDocflowParticipant(String s) {
    }

    public void setDocflowParticipant(String s) {
    }

    //-----------------------------------------------------------------------------------------------------------------
    //---------------------------- 回调 ----------------------------
    //-----------------------------------------------------------------------------------------------------------------
    /**
     * SDK初始化回调
     */
    @Keep
    public interface LibraryInitializationCallback {
        /**
         * 初始化回调
         *
         * - 0    - 成功
         * - 其他 - 返回具体错误码, 比如
         * - 1 - 无效的授权
         * - 2 - 序列号授权数余量不足
         * - 3 - 序列号激活失败
         * - 4 - 授权已过期
         * - 5 - 授权已锁定
         * - 6 - 授权不存在
         * - 7 - 状态异常
         * - 8 - 其他
         * @param resultCode 结果码
         * @param throwable 异常对象
         */
        @Keep
        void onLibraryInitialized(int resultCode, Throwable throwable);
    }

    /**
     * SDK实例化过程中回调
     */
    @Keep
    public interface InstanceCallback {
        /**
         * 创建SDK实例时回调
         *
         * @param reference 引用
         */
        @Keep
        void onCreateSDKInstance(DocumentsCompatAgent reference);
    }

    /**
     * SDK实例销毁回调
     */
    @Keep
    public interface DestroyCallback {

        /**
         * Used both as the dedupe key in addSDKDestroyCallback and as the destroyed context passed
         * back; it must be non-null for registration.
         */
        @Keep
        Context getSDKContext();

        /**
         * 实例销毁时候回调
         *
         * @param reference 引用
         */
        @Keep
        void onSDKDestroy(ContextReference reference);
    }

    /**
     * 激活回调
     */
    @Keep
    public interface ActivationCallback {
        /**
         * 激活回调
         * @param activated true-成功
         */
        @Keep
        void onActivation(boolean activated);
    }

    /**
     * 授权回调
     */
    @Keep
    public interface LicenseCallback {
        /**
         * 授权解析结果回调
         *
         * @param corporation     认证主体
         * @param product         产品名称
         * @param floatingValue   浮动授权数
         * @param fixedValue      固定值
         * @param invalidDateTime 过期日期
         */
        @Keep
        void onLicenseRetrieved(String corporation,
                                String product,
                                int floatingValue,
                                int fixedValue,
                                Date invalidDateTime);

        /**
         * 授权文件未发现
         */
        @Keep
        void onLicenseNotFound();

        /**
         * The message is either "SimpleName: message" from a failed bootstrap or the short form of
         * the license state from Licensed.toShortString.
         */
        @Keep
        void onLicenseNotValid(String message);
    }

    /**
     * Passed to DestroyCallback.onSDKDestroy: the context being destroyed and the top context
     * (null when destroy() ends every instance).
     */
    @Keep
    public static class ContextReference {

        private final Context destroyed;
        private final Context top;

        /**
         * Package-private, so only this package builds these.
         */
        ContextReference(Context destroyed, Context top) {
            this.destroyed = destroyed;
            this.top = top;
        }

        @Keep
        public Context getDestroyed() {
            return destroyed;
        }

        @Keep
        public Context getTop() {
            return top;
        }
    }
}
