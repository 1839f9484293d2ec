/*
 * Base activity that picks a theme before creation, guards startup behind a runtime-permission
 * check, and offers typed helpers for intent extras and a private preferences file. onCreate calls
 * overrideViewTheme, which loads the newest OEM theme row into mThemeCached. The colour getters
 * then resolve vendor-specific resources from that cached row. The permission flow rebuilds the
 * pending list in checkPermission, then either requests the missing permissions or reaches
 * postOnPermissionsGranted. A denial shows a rationale dialog whose OK button opens the app's
 * system settings. onResume and onActivityResult re-run the check, and mPermissionGrantedCalled
 * ensures the granted callback fires only once per instance.
 */
package com.evtania.app.base.view;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.app.AppCompatDelegate;
import android.util.Log;

import com.evtania.app.R;
import com.evtania.app.base.model.PermissionRequirement;
import com.evtania.app.base.view.compat.AppCompatAlertDialog;
import com.evtania.app.database.helper.OEMThemeDbHelper;
import com.evtania.app.database.helper.SQLiteDbHelper;
import com.evtania.app.utils.res.AppCompatResource;
import com.evtania.app.utils.res.AppCompatResourceImpl;
import com.evtania.app.vm.OEMTheme;

import java.lang.ref.WeakReference;
import java.util.List;

@Keep
public abstract class AbstractCompatActivity extends AppCompatActivity implements UIActivity {
    public static final String TAG = "示例应用";

    static {
        // Runs once when the class is loaded, before any instance exists, so every subclass can
        // use vector drawables from resources.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Request code for the app-settings screen that the rationale dialog's OK button opens.
     */
    public static final int REQUEST_APP_SETTINGS = 1009;
    public static final String UI_PREFERENCES_KEY = "MOSDKUIConfigs";
    public static final String NIGHT_MOD_KEY = UI_PREFERENCES_KEY + ".NightMode";
    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    protected static final int PERMISSIONS_REQUEST_CODE = 1;
    /**
     * Holds the required permissions and a pending list of those not yet granted; checkPermission
     * and the result callback rebuild that list.
     */
    protected final PermissionRequirement PERMISSION_REQUIREMENT;
    protected OEMTheme mThemeCached;
    private AlertDialog rationalPermissionDialog;
    /**
     * Set by onPermissionsGranted so onResume and postCheckPermissions don't invoke
     * postOnPermissionsGranted a second time.
     */
    private boolean mPermissionGrantedCalled;

    /**
     * Kept so a grant that arrives later can still hand the creation state to
     * postOnPermissionsGranted.
     */
    private Bundle mLastSavedInstanceState;

    /**
     * Registers five baseline permissions as required for every subclass; checkPermission later
     * tests each entry of getRequired().
     */
    public AbstractCompatActivity() {
        PERMISSION_REQUIREMENT = PermissionRequirement.getInstance();
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.INTERNET);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.READ_PHONE_STATE);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.ACCESS_WIFI_STATE);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.ACCESS_NETWORK_STATE);
        PERMISSION_REQUIREMENT.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Single private preferences file behind every get/save*Preference helper; saves use apply(),
     * which writes asynchronously.
     */
    public SharedPreferences getUiSharedPreferences() {
        return getApplicationContext().getSharedPreferences(UI_PREFERENCES_KEY, Context.MODE_PRIVATE);
    }

    /**
     * A missing extras bundle and a missing or null value both return defValue.
     */
    public String getStringExtra(final String key, final String defValue) {
        final Bundle extras = this.getExtras();

        if (extras != null) {
            final String result = extras.getString(key);
            return result == null ? defValue : result;
        }
        return defValue;
    }

    public String getStringPreference(@NonNull
                                              String key, String defaultValue) {
        return getUiSharedPreferences().getString(key, defaultValue);
    }

    public void saveBooleanPreference(@NonNull String key, boolean value) {
        getUiSharedPreferences().edit().putBoolean(key, value).apply();
    }

    public void saveFloatPreference(@NonNull String key, float value) {
        getUiSharedPreferences().edit().putFloat(key, value).apply();
    }

    public void saveIntPreference(@NonNull String key, int value) {
        getUiSharedPreferences().edit().putInt(key, value).apply();
    }

    public void saveLongPreference(@NonNull String key, long value) {
        getUiSharedPreferences().edit().putLong(key, value).apply();
    }

    public void saveStringPreference(@NonNull String key, String value) {
        getUiSharedPreferences().edit().putString(key, value).apply();
    }

    public int getIntPreference(@NonNull String key, int defaultValue) {
        return getUiSharedPreferences().getInt(key, defaultValue);
    }

    public long getLongPreference(@NonNull String key, long defaultValue) {
        return getUiSharedPreferences().getLong(key, defaultValue);
    }

    public boolean getBooleanExtra(final String key, final boolean defValue) {
        final Bundle extras = this.getExtras();

        if (extras != null) {
            return extras.getBoolean(key, defValue);
        }
        return defValue;
    }

    public boolean getBooleanPreference(@NonNull String key, boolean defaultValue) {
        return getUiSharedPreferences().getBoolean(key, defaultValue);
    }

    /**
     * Sets this class's loader on the bundle so Parcelable extras of app classes can be
     * unmarshalled; returns null when the intent carries no extras.
     */
    public Bundle getExtras() {
        final Bundle extras = this.getIntent().getExtras();

        if (null != extras) {
            extras.setClassLoader(getClass().getClassLoader());
        }

        return extras;
    }

    public float getFloatPreference(@NonNull String key, float defaultValue) {
        return getUiSharedPreferences().getFloat(key, defaultValue);
    }

    public int getIntExtra(final String key, final int defValue) {
        final Bundle extras = this.getExtras();

        if (extras != null) {
            return extras.getInt(key, defValue);
        }
        return defValue;
    }

    public <T extends Parcelable> T getParcelableExtra(final String name) {
        final Bundle extras = this.getExtras();

        if (extras != null) {
            return extras.getParcelable(name);
        }

        return null;
    }

    /**
     * Falls back to defValue whenever the bundle is absent or holds no value under name.
     */
    public <T extends Parcelable> T getParcelableExtra(final String name, final T defValue) {
        final T parcelable = this.getParcelableExtra(name);

        if (null == parcelable) {
            return defValue;
        }

        return parcelable;
    }

    /**
     * 控制器夜间状态判断
     */
    public boolean isNightModeEnabled() {
        // Defaults to day mode (false) until enableNightMode has stored a value.
        return getBooleanPreference(NIGHT_MOD_KEY, false);
    }

    /**
     * 控制器是否进入夜间模式
     */
    public void enableNightMode(boolean enable) {
        saveBooleanPreference(NIGHT_MOD_KEY, enable);
    }

    /**
     * 获取当前的视图配置
     */
    protected OEMTheme queryOEMTheme() {
        // Creates the table first so a fresh install queries an empty table instead of failing.
        // The last row of queryAll() wins, and null is returned when the list is null or empty.
        OEMThemeDbHelper oemThemeDbHelper = new SQLiteDbHelper(this)
                .getOEMThemeDbHelper();
        oemThemeDbHelper.createTableIfNotExists();
        List<OEMTheme> themeList = oemThemeDbHelper.queryAll();
        if (themeList != null && themeList.size() > 0) {
            return themeList.get(themeList.size() - 1);
        }
        return null;
    }

    public final boolean hasOEMTheme() {
        return mThemeCached != null;
    }

    public final OEMTheme getOEMTheme() {
        return mThemeCached;
    }

    /**
     * 重写视图显示样式
     */
    @Keep
    protected int overrideViewTheme() {
        AppCompatResource resource = AppCompatResourceImpl.of(this);

        // Also fills the cache that hasOEMTheme, getOEMTheme and the colour getters read, so those
        // only reflect an OEM theme once onCreate has started.
        mThemeCached = this.queryOEMTheme();

        // step 1: 从数据库查询定制主题数据。

        // step 2: 根据厂商，外加具体视图标识，获取对于的自定义主题样式内容
        if (mThemeCached != null) {
            String themeName = mThemeCached.getVendor() + "." + mThemeCached.getName();
            // Example: vendor "Vx", name "Blue" and the default view name give
            // "MOSDKAppTheme.OEM.Vx.Blue.Default". Subclasses change only the last segment through
            // getViewNameForTheme.
            String themeKey = "MOSDKAppTheme.OEM." + themeName + "." + getViewNameForTheme();

            try {
                // step 3: 返回自定义主题样式
                int userTheme = resource.style(themeKey);
                Log.i(TAG, "自定义主题的名称: " + getResources().getResourceName(userTheme));
                return userTheme;
            } catch (Resources.NotFoundException exp) {
                // A missing style is only logged, and control falls through to the default theme
                // below.
                Log.e(TAG, "获取自定义主题失败: " + themeKey);
            }
        }

        // step 4: 返回默认主题样式
        return resource.style(this.isNightModeEnabled() ? "MOSDKAppTheme.PDFViewer.Dark"
                : "MOSDKAppTheme.PDFViewer");
    }

    @ColorRes
    @Keep
    public int getPrimaryColor() {
        // Default colour used when there is no OEM theme or no matching resource exists.
        int colorValue = R.color.mosdk_pdf_primary;

        if (hasOEMTheme()) {
            try {
                AppCompatResource resource = AppCompatResourceImpl.of(this);
                // Vendor and name are lower-cased. Example: "Vx"/"Blue" gives
                // "mosdk_vx_blue_primary_color", and the other colour getters differ only in the
                // suffix.
                String name = "mosdk_" + mThemeCached.getVendor().toLowerCase() + "_"
                        + mThemeCached.getName().toLowerCase() + "_primary_color";
                colorValue = resource.color(name);

            } catch (Resources.NotFoundException exp) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }

        return colorValue;
    }

    @Keep
    @ColorInt
    public int getPrimaryColorInt() {
        // Converts the resource id chosen by getPrimaryColor into a packed ARGB value; the other
        // *ColorInt methods do the same for their getters.
        return ContextCompat.getColor(this, getPrimaryColor());
    }

    @Keep
    @ColorRes
    public int getPrimaryDarkColor() {
        int colorValue = R.color.mosdk_pdf_primary_dark;

        if (hasOEMTheme()) {
            try {
                AppCompatResource resource = AppCompatResourceImpl.of(this);
                String colorKey = "mosdk_" + mThemeCached.getVendor().toLowerCase() + "_"
                        + mThemeCached.getName().toLowerCase() + "_primary_dark_color";
                colorValue = resource.color(colorKey);

            } catch (Resources.NotFoundException exp) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }

        return colorValue;
    }

    @Keep
    @ColorInt
    public int getPrimaryDarkColorInt() {
        return ContextCompat.getColor(this, getPrimaryDarkColor());
    }

    @Keep
    @ColorRes
    public int getPrimaryControlColor() {
        int colorValue = R.color.mosdk_pdf_primary_control;

        if (hasOEMTheme()) {
            try {
                AppCompatResource resource = AppCompatResourceImpl.of(this);
                String colorKey = "mosdk_" + mThemeCached.getVendor().toLowerCase() + "_"
                        + mThemeCached.getName().toLowerCase() + "_primary_control_color";
                colorValue = resource.color(colorKey);

            } catch (Resources.NotFoundException exp) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }

        return colorValue;
    }

    @Keep
    @ColorInt
    public int getPrimaryControlColorInt() {
        return ContextCompat.getColor(this, getPrimaryControlColor());
    }

    @Keep
    @ColorRes
    public int getAccentColor() {
        int colorValue = R.color.mosdk_pdf_accent;

        if (hasOEMTheme()) {
            try {
                AppCompatResource resource = AppCompatResourceImpl.of(this);
                String colorKey = "mosdk_" + mThemeCached.getVendor().toLowerCase() + "_"
                        + mThemeCached.getName().toLowerCase() + "_accent_color";
                colorValue = resource.color(colorKey);

            } catch (Resources.NotFoundException exp) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }

        return colorValue;
    }

    @Keep
    @ColorInt
    public int getAccentColorInt() {
        return ContextCompat.getColor(this, getAccentColor());
    }

    @Keep
    @ColorRes
    public int getControllerActivatedColor() {
        // Falls back to the accent colour resource rather than a dedicated one.
        int colorValue = R.color.mosdk_pdf_accent;

        if (hasOEMTheme()) {
            try {
                AppCompatResource resource = AppCompatResourceImpl.of(this);
                String colorKey = "mosdk_" + mThemeCached.getVendor().toLowerCase() + "_"
                        + mThemeCached.getName().toLowerCase() + "_controller_activated_color";
                colorValue = resource.color(colorKey);

            } catch (Resources.NotFoundException exp) {
                Log.e(TAG, "获取自定义主题颜色失败");
            }
        }

        return colorValue;
    }

    @Keep
    @ColorInt
    public int getControllerActivatedColorInt() {
        return ContextCompat.getColor(this, getControllerActivatedColor());
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // setTheme must precede super.onCreate so the theme is in place before any view is
        // inflated.
        setTheme(overrideViewTheme());

        super.onCreate(savedInstanceState);

        mLastSavedInstanceState = savedInstanceState;

        // Rebuilds the pending list first, so permissionGranted() below reflects the device's
        // current grants.
        checkPermission();

        if (PERMISSION_REQUIREMENT.permissionGranted()) {
            onPermissionsGranted(savedInstanceState);
        } else {
            requestPermission();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Runs for every request code, so the check also follows a return from the settings screen
        // opened by the rationale dialog.
        checkPermission();

        postCheckPermissions();
    }

    @Override
    protected void onResume() {
        // Permissions can be granted in system settings while the activity is paused. Re-checking
        // here closes the stale rationale dialog and, if the granted callback never ran, runs it
        // now.
        checkPermission();

        if (PERMISSION_REQUIREMENT.permissionGranted()) {
            if (rationalPermissionDialog != null && rationalPermissionDialog.isShowing()) {
                rationalPermissionDialog.dismiss();
            }

            if (!mPermissionGrantedCalled) {
                onPermissionsGranted(getLastSavedInstanceState());
            }
        }

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Resets the guard so a recreated instance would run the granted callback again.
        mPermissionGrantedCalled = false;
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull
                    String[] permissions,
            @NonNull
                    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every permission in the result is inspected. Pending is emptied and then holds the
        // required permissions that were denied.
        if (PERMISSIONS_REQUEST_CODE == requestCode && grantResults.length > 0) {
            PERMISSION_REQUIREMENT.clearPending();

            // Bounded by both arrays so mismatched lengths cannot overrun. Example: required
            // INTERNET and READ_PHONE_STATE with results granted and denied leaves only
            // READ_PHONE_STATE pending.
            for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                String reqPermission = permissions[i];
                boolean isGranted = (grantResults[i] == PackageManager.PERMISSION_GRANTED);

                for (String permission : PERMISSION_REQUIREMENT.getRequired()) {
                    if (permission.equals(reqPermission)) {
                        if (!isGranted) {
                            PERMISSION_REQUIREMENT.addToPending(reqPermission);
                        }
                    }
                }
            }
        }

        postCheckPermissions();
    }

    /**
     * 检查设备权限。{@link android.Manifest}
     */
    protected void checkPermission() {
        // Clears the list first so permissions granted since the last check do not remain pending.
        PERMISSION_REQUIREMENT.clearPending();

        PermissionRequirement permissions = this.getPermissions();
        for (String permission : permissions.getRequired()) {
            // Only an explicit DENIED result adds a permission to the pending list.
            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED) {
                permissions.addToPending(permission);
            }
        }

    }

    /**
     * 获取设备权限
     */
    protected PermissionRequirement getPermissions() {
        return PERMISSION_REQUIREMENT;
    }

    /**
     * 请求设备权限。{@link android.Manifest}
     */
    protected void requestPermission() {
        if (!PERMISSION_REQUIREMENT.permissionGranted()) {
            // Requests only the pending permissions, and does so only when some are still missing;
            // the answer returns through onRequestPermissionsResult with PERMISSIONS_REQUEST_CODE.
            ActivityCompat.requestPermissions(this, PERMISSION_REQUIREMENT.getPending()
                    .toArray(new String[0]), PERMISSIONS_REQUEST_CODE);
        }
    }

    /**
     * Falls back to the intent extras when there was no saved state, as on a first launch.
     */
    Bundle getLastSavedInstanceState() {
        if (null == mLastSavedInstanceState) {
            return getIntent().getExtras();
        }
        return mLastSavedInstanceState;
    }

    private void onPermissionsGranted(
            @Nullable
                    Bundle savedInstanceState) {
        mPermissionGrantedCalled = true;

        this.postOnPermissionsGranted(savedInstanceState);
    }

    protected void postCheckPermissions() {
        // Common end point of onActivityResult and onRequestPermissionsResult. If everything is
        // granted, the granted callback runs once; otherwise the denied hook runs and a rationale
        // dialog is shown each time.
        if (PERMISSION_REQUIREMENT.permissionGranted()) {
            if (!mPermissionGrantedCalled) {
                onPermissionsGranted(getLastSavedInstanceState());
            }
        } else {
            postOnPermissionsDenied();

            // The handler receives the dialog's button result and either opens app settings or
            // reports failure.
            rationalPermissionDialog = AppCompatAlertDialog.showAlert(this,
                    getString(R.string.mosdk_wait_permission_grant), "应用需要请求您设备权限", "确定",
                    new RationalPermissionReqHandler(this));
        }
    }

    /**
     * Last segment of the OEM theme style key; subclasses return their own view name to get a
     * per-screen style.
     */
    protected String getViewNameForTheme() {
        return "Default";
    }

    @Keep
    protected void postOnPermissionsDenied() {
        // no need implemented.
    }

    @Keep
    protected abstract void postOnPermissionsGranted(
            @Nullable
                    Bundle savedInstanceState);

    /**
     * Holds the activity only through a WeakReference so the dialog's handler does not keep a
     * destroyed activity alive; messages arriving after collection are ignored.
     */
    private static class RationalPermissionReqHandler extends Handler {
        protected WeakReference<AbstractCompatActivity> context;

        RationalPermissionReqHandler(AbstractCompatActivity context) {
            super();

            this.context = new WeakReference(context);
        }

        @Override
        public void handleMessage(Message msg) {
            if (getContext() != null) {
                // Only AppCompatAlertDialog.OK opens settings, and any other message code is
                // treated as cancel.
                if (msg.what == AppCompatAlertDialog.OK)
                    handleOKInternal();
                else
                    handleCancelInternal();
            }
        }

        /**
         * 权限对话框取消操作
         */
        protected void handleCancelInternal() {
            final AbstractCompatActivity context = getContext();
            context.toast("应用权限请求失败");
            // Shows a failure toast and then runs the same denied hook as postCheckPermissions.
            context.postOnPermissionsDenied();
        }

        /**
         * 权限对话框确定操作
         */
        protected void handleOKInternal() {
            // user presses ok button.
            final AbstractCompatActivity context = getContext();
            // after showing rational dialog, user presses ok, bring up
            // application setting screen.
            final Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The "package:" URI targets this app's own details page, and the result returns to
            // onActivityResult, which checks the permissions again.
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            context.startActivityForResult(intent, REQUEST_APP_SETTINGS);
        }

        AbstractCompatActivity getContext() {
            return this.context.get();
        }
    }
}
