/*
 * Shows a fingerprint prompt dialog whose text and buttons change with what the fingerprint
 * hardware reports, and reports clicks and results to a host that implements Callback. A Builder
 * stores display parameters in the arguments bundle, and onCreate reads them back. onStart
 * registers a user-present receiver and fills in the initial view, onResume starts listening,
 * onPause stops listening, and onStop unregisters the receiver. If the screen is locked at resume
 * time, listening is skipped; the receiver starts it once the user unlocks.
 * FingerprintAuthCallBack rewrites the tips and buttons on failure or error, choosing them by
 * mType, mIsFromSettings and the ticket lock config from TicketAuthManager.
 */
package com.garsadex.sdk.nativeauth.fingerprint;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.hardware.fingerprint.FingerprintManagerCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.garsadex.sangforsdk.R;
import com.garsadex.sdk.nativeauth.util.TicketAuthManager;
import com.garsadex.sdk.nativeauth.util.TicketAuthManager.TicketConfig;
import com.garsadex.sdk.utils.SFLogN;
import com.garsadex.sdk.utils.ui.BaseDialogFragment;
import com.garsadex.sdk.utils.ui.DialogFragmentParams;
import com.garsadex.sdk.utils.ui.l;

/**
 * 指纹认证对话框
 */
public class FingerprintDialog extends BaseDialogFragment implements View.OnClickListener {
    private static final String TAG = "FingerprintDialog";
    // 半径
    public static final int RADIUS_DEFAULT = 35;
    /**
     * Bundle key shared by Builder.create, which writes the parameters, and onCreate, which reads
     * them back.
     */
    private static final String KEY_DIALOG_PARAMS = "Key.Dialog.Params";
    /**
     * Delay between showing the success text and notifying the host, so the success message stays
     * visible briefly.
     */
    private static final long SUCCESS_DELAY_MILLIS = 600l;

    /**
     * Compared against errMsgId in onAuthenticationError; only this code rewrites the tips and
     * buttons there.
     */
    private static final int ERROR_CODE_FREEZE = 7;
    private static final int ERROR_CODE_CANCEL = 5;

    // 按钮背景色
    private static final int BUTTON_BACKGROUND_COLOR = 0xFEFEFE;

    /**
     * Shared singleton that is started in onResume and by the user-present receiver, and stopped
     * in onPause.
     */
    private FingerprintHelper mFingerprintHelper;
    private Button mNegativeButton;
    private Button mPositiveButton;
    private TextView mMainTipsText;
    private TextView mSubTipsText;
    private View mDividerView; // 两个按钮之间的竖线

    // 设置参数
    private DialogFragmentParams mParams;
    // 初始化类型
    private int mType = 0;
    // 是否是只用验证配置
    private boolean mIsFromSettings = false;
    // 用户在场广播
    private UserPresentReceiver mUserPresentReceiver = null;
    // 广播注册标志
    private boolean isUserReceiverRegistered = false;
    private TicketAuthManager mTicketAuthManager;
    /**
     * Looks up the host Callback on each call rather than caching it, so a retained instance
     * reaches the current activity or target fragment.
     */
    final Callback getFingerprintDialogCallback() {
        return getDialogCallback(Callback.class);
    }

    /**
     * The target fragment takes priority over the activity. Returns null when neither one is an
     * instance of cls.
     */
    protected <T> T getDialogCallback(Class<T> cls) {
        T t = null;
        Fragment targetFragment = getTargetFragment();
        // isAssignableFrom guards the cast, so cls.cast never throws here.
        if (targetFragment != null && cls.isAssignableFrom(targetFragment.getClass())) {
            t = cls.cast(targetFragment);
        } else if (getActivity() != null && cls.isAssignableFrom(getActivity().getClass())) {
            t = cls.cast(getActivity());
        }
        return t;
    }

    /**
     * 点击按钮tag
     */
    public enum PositiveTAG {
        /**
         * Tags are stored on mPositiveButton by initView and by the auth callbacks; onClick passes
         * the current tag to the host so it knows which action the button shows.
         */
        TAG_POSITIVE_DISMISS,
        TAG_POSITIVE_LOGOUT,
        TAG_POSITIVE_RECORD,
        TAG_POSITIVE_SWITCH_GESTURE
    }

    /**
     * 点击按钮tag
     */
    public enum NegativeTAG {
        /**
         * The only negative action; it is set each time the two-button layout is used.
         */
        TAG_NEGATIVE_DISMISS
    }

    public FingerprintDialog() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is kept across configuration changes, so the fields set here, including the
        // receiver and its registration flag, survive activity recreation.
        setRetainInstance(true);
        mTicketAuthManager = TicketAuthManager.getInstance();
        // 获取指纹帮助类对象
        mFingerprintHelper = FingerprintHelper.getInstance();
        //5.0以后的系统才启用
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Material_Light_Dialog);
        }
        // mType and mIsFromSettings come from the hosting activity's intent, not from the
        // arguments bundle; when there is no activity they keep their defaults of 0 and false.
        getDataFromIntent();
        mUserPresentReceiver = new UserPresentReceiver();

        // Without arguments, or with no parcelable under KEY_DIALOG_PARAMS, none of the base-class
        // display setters are called and their defaults apply.
        Bundle bundle = getArguments();
        if (bundle != null) {
            mParams = bundle.getParcelable(KEY_DIALOG_PARAMS);
            if (mParams != null) {
                setGravity(mParams.gravity);
                setCanceledOnTouchOutside(mParams.canceledOnTouchOutside);
                setCanceledBack(mParams.cancelable);
                setWidth(mParams.width);
                setAnimations(mParams.animStyle);
                setDimEnabled(mParams.isDimEnabled);
                setBackgroundColor(mParams.backgroundColor);
                setRadius(mParams.radius);
                setAlpha(mParams.alpha);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取传入的数据
     */
    private void getDataFromIntent() {
        if (getActivity() != null) {
            // Defaults to 0 when the extra is absent. The auth callbacks treat only the value 1
            // specially.
            mType = getActivity().getIntent().getIntExtra("EasyApp.Lock.AuthType", 0);
            mIsFromSettings = getActivity().getIntent().getBooleanExtra(
                    "Lock.IsFromSettings", false);
            SFLogN.info(TAG, "Type started is:" + mType);
        }
    }

    @Override
    public View createView(Context context, LayoutInflater inFlater, ViewGroup container) {
        // The view IDs looked up below must exist in this layout, or the later setText and
        // setVisibility calls fail.
        View content = inFlater
                .inflate(R.layout.fingerprintauth_content_layout, container, false);
        mNegativeButton = (Button) content.findViewById(R.id.btn_fingerprint_negative);
        mPositiveButton = (Button) content.findViewById(R.id.btn_fingerprint_positive);
        mDividerView = content.findViewById(R.id.line_between_btn1_btn2);
        mMainTipsText = (TextView) content.findViewById(R.id.fingerprint_tips1);
        mSubTipsText = (TextView) content.findViewById(R.id.fingerprint_tips2);
        // Both buttons share this listener; onClick tells them apart by reference.
        mPositiveButton.setOnClickListener(this);
        mNegativeButton.setOnClickListener(this);
        return content;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cancel notification is sent after the base class handles the cancel.
        super.onCancel(dialog);
        // Cancelling a dialog also dismisses it, so onFingerprintAuthCancel is delivered only here,
        // not from onDismiss.
        FingerprintDialog.this.getFingerprintDialogCallback().onFingerprintAuthCancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        // 注册用户在场广播
        registerUserPresentReceiver();
        // initView runs on every start, so the text and buttons reset to the current hardware
        // state each time the dialog becomes visible again.
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening starts only when the keyguard is not blocking input; otherwise
        // UserPresentReceiver starts it after unlock.
        SFLogN.info(TAG, "Fingerprint dialog onResume");
        // 如果允许指纹开启，启动指纹监听
        if (isNeedFingerprintMonitor()) {
            // 启动指纹识别
            startFingerprintAuth();
        }
    }

    /**
     * 注册用户在场广播
     */
    private void registerUserPresentReceiver() {
        // The flag stops the same receiver from being registered twice, for example when onStart
        // runs again on a retained instance.
        if (isUserReceiverRegistered) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_USER_PRESENT);
        // Registered on the application context; unregisterUserPresentReceiver must use that same
        // context for the unregister to match.
        getActivity().getApplicationContext().registerReceiver(mUserPresentReceiver, filter);
        isUserReceiverRegistered = true;
    }

    /**
     * 取消注册用户在场广播
     */
    private void unRegisterUserPresentReceiver() {
        // Skipping when nothing is registered avoids the IllegalArgumentException that
        // unregisterReceiver throws for an unknown receiver.
        if (!isUserReceiverRegistered) {
            return;
        }
        getActivity().getApplicationContext().unregisterReceiver(mUserPresentReceiver);
        isUserReceiverRegistered = false;
    }

    /**
     * 是否需要监听指纹
     * @return true 需要监听，false 不需要监听
     */
    private boolean isNeedFingerprintMonitor() {
        // Needs a non-null activity, so this must only run while the fragment is attached.
        KeyguardManager keyguardManager =
                (KeyguardManager) (getActivity().getApplicationContext().getSystemService
                        (Context.KEYGUARD_SERVICE));
        if (keyguardManager != null) {
            boolean isInLockMode = keyguardManager.inKeyguardRestrictedInputMode();
            boolean isLockOn = keyguardManager.isKeyguardLocked();
            SFLogN.info(TAG, "RestrictedInputMode:" + isInLockMode + ", Locked:" + isLockOn);
            // Returns false only when input is restricted and the keyguard is locked together. One
            // of these alone still allows listening.
            if (isInLockMode && isLockOn) {
                return false;
            }
        }
        // Also reached when the keyguard service is unavailable, so listening then starts without
        // any lock check.
        return true;
    }

    /**
     * initView
     */
    private void initView() {
        // The checks run in order: no hardware, then no enrolled fingerprints, then available. The
        // first match decides the layout.
        if (!mFingerprintHelper.isHardwareDetected()) {
            setSingleButton();
            mMainTipsText.setText(R.string.not_support_fingerprint);
            mSubTipsText.setText(R.string.no_fingerprint_hardware);
            TicketConfig ticketLockConfig = mTicketAuthManager.getTicketLockConfig();
            // With hardware missing and the figure config, the single button offers a switch to
            // gesture; with any other config it just dismisses.
            if (ticketLockConfig == TicketAuthManager.TicketConfig.TICKET_AUTH_FIGURE) {
                mPositiveButton.setText(R.string.confirm);
                mPositiveButton.setTag(PositiveTAG.TAG_POSITIVE_SWITCH_GESTURE);
            } else {
                mPositiveButton.setText(R.string.cancel_fingerprint_authenticate);
                mPositiveButton.setTag(PositiveTAG.TAG_POSITIVE_DISMISS);
            }
        } else if (!mFingerprintHelper.hasEnrolledFingerprints()) {
            // Two buttons: dismiss, or go to settings to record a fingerprint (the RECORD tag).
            setMultipleButton();
            mMainTipsText.setText(R.string.no_fingerprint_has_enrolled);
            mSubTipsText.setText(R.string.no_fingerprint_has_detected);
            mNegativeButton.setText(R.string.cancel_fingerprint_authenticate);
            mPositiveButton.setText(R.string.go_setting);
            mNegativeButton.setTag(NegativeTAG.TAG_NEGATIVE_DISMISS);
            mPositiveButton.setTag(PositiveTAG.TAG_POSITIVE_RECORD);
        } else if (mFingerprintHelper.isFingerprintAvailable()) {
            // Normal case: prompts for a fingerprint and offers a single dismiss button while
            // listening runs from onResume.
            setSingleButton();
            mMainTipsText.setText(R.string.awork_touch_id);
            mSubTipsText.setText(R.string.verify_your_fingerprint);
            mPositiveButton.setText(R.string.cancel_fingerprint_authenticate);
            mPositiveButton.setTag(PositiveTAG.TAG_POSITIVE_DISMISS);
        } else {
            // If none of the three checks match, the view stays as inflated and no button tag is
            // set.
            SFLogN.error(TAG, "Fingerprint Environment ERROR!");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mNegativeButton) {
            // The getTag result is cast to the enum. A button whose tag was never set passes null
            // to the host.
            NegativeTAG tag = (NegativeTAG) mNegativeButton.getTag();
            FingerprintDialog.this.getFingerprintDialogCallback()
                    .onNegativeButtonClick(tag, FingerprintDialog.this);
        } else if (v == mPositiveButton) {
            PositiveTAG tag = (PositiveTAG) mPositiveButton.getTag();
            FingerprintDialog.this.getFingerprintDialogCallback()
                    .onPositiveButtonClick(tag, FingerprintDialog.this);
        }
    }

    /**
     * 启动指纹监听
     */
    private void startFingerprintAuth() {
        // The CryptoObject from CryptoObjectHelper is passed straight to startListening, together
        // with a new callback instance for each start.
        SFLogN.info(TAG, "Start fingerprint auth");
        // CryptoObject用于实现加密
        FingerprintManagerCompat.CryptoObject crypoto =
                CryptoObjectHelper.getInstance().getCryptoObject();
        // 启动指纹识别监听
        mFingerprintHelper.startListening(crypoto, new FingerprintAuthCallBack());
    }

    @Override
    public void onPause() {
        super.onPause();
        SFLogN.info(TAG, "Stop fingerprint auth");
        // Activity 不可见时，停止指纹监听
        mFingerprintHelper.stopListening();
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        SFLogN.info(TAG, "Fingerprint dialog onStop");
        //取消注册用户在场广播
        unRegisterUserPresentReceiver();
    }

    /**
     * Handles the unlock case: when onResume ran under the keyguard and skipped listening, this
     * starts it once ACTION_USER_PRESENT arrives.
     */
    private class UserPresentReceiver extends BroadcastReceiver {
        /**
         *
         * @param context
         *            The Context in which the receiver is running.
         * @param intent
         *            The Intent being received.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            // The filter only adds ACTION_USER_PRESENT; the check guards against any other action
            // reaching this receiver.
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
                // 解锁
                SFLogN.info(TAG, "Now is user present");
                // Listening restarts only while the dialog is shown and the keyguard check passes
                // again.
                if (getDialog() != null && getDialog().isShowing()) {
                    if (isNeedFingerprintMonitor()) { // 是否需要监听指纹
                        startFingerprintAuth(); // 启动指纹识别
                    }
                }
            }
        }
    }

    /**
     * Every branch updates the tips and buttons in place and reports to the host through
     * getFingerprintDialogCallback.
     */
    class FingerprintAuthCallBack extends FingerprintManagerCompat.AuthenticationCallback {

        private FingerprintAuthCallBack() {
        }

        @Override
        public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            mMainTipsText.setText(R.string.fingerprint_auth_success);
            // Posting on the tips view runs the notification on the UI thread after
            // SUCCESS_DELAY_MILLIS.
            mMainTipsText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the dialog was dismissed during the delay, the success is turned into a
                    // cancel instead: the flag is cleared and onCancel notifies
                    // onFingerprintAuthCancel.
                    if (getDialog() != null && getDialog().isShowing()) {
                        FingerprintDialog.this.getFingerprintDialogCallback()
                                .onFingerprintAuthSuccess(FingerprintDialog.this);
                    } else {
                        mIsCanceledOnTouchOutside = false;
                        onCancel(getDialog());
                    }
                }
            }, SUCCESS_DELAY_MILLIS);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);
            SFLogN.debug(TAG, "onAuthenticationHelp: " + helpMsgId + ":" + helpString);
            // The help string from the framework replaces the main tip, and the shake animation
            // draws attention to it.
            Animation shake = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.once_again_shake);
            mMainTipsText.setText(helpString);
            mMainTipsText.startAnimation(shake);
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();
            Animation shake = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.once_again_shake);
            // When mType is 1 and the config is FREE, or any value not listed, the failure leaves
            // the view unchanged.
            if (1 == mType) {
                TicketConfig ticketLockConfig = mTicketAuthManager.getTicketLockConfig();
                switch (ticketLockConfig) {
                    // BOTH and INVALID set the extra sub-tip and then fall through into the FIGURE
                    // steps, so all three end with the retry text and a single dismiss button.
                    case TICKET_AUTH_BOTH:
                    case TICKET_AUTH_INVALID:
                        mSubTipsText.setText(R.string.verify_fingerprint_or_record_gestures);
                    case TICKET_AUTH_FIGURE:
                        mMainTipsText.setText(R.string.once_again);
                        mMainTipsText.startAnimation(shake);
                        setSingleButton();
                        mPositiveButton.setText(R.string.cancel_fingerprint_authenticate);
                        mPositiveButton.setTag(PositiveTAG.TAG_POSITIVE_DISMISS);
                        break;
                    default:
                        break;
                }
            } else {
                // Every listed config gets the same retry text. The button layout then depends
                // only on mIsFromSettings.
                TicketConfig ticketLockConfig = mTicketAuthManager.getTicketLockConfig();
                switch (ticketLockConfig) {
                    case TICKET_AUTH_BOTH:
                    case TICKET_AUTH_INVALID:
                    case TICKET_AUTH_FIGURE:
                    case TICKET_AUTH_FREE:
                        mMainTipsText.setText(R.string.once_again);
                        mMainTipsText.startAnimation(shake);
                        //是否是配置验证
                        if (mIsFromSettings) {
                            mSubTipsText.setText(R.string.verify_your_fingerprint);
                            setSingleButton();
                            mPositiveButton.setText(
                                    R.string.cancel_fingerprint_authenticate);
                            mPositiveButton.setTag(PositiveTAG.TAG_POSITIVE_DISMISS);
                        } else {
                            // Mentions gestures in the sub-tip only when a gesture is configured,
                            // for example "verify your fingerprint or gestures".
                            mSubTipsText.setText(mTicketAuthManager.isGestureConfigured() ?
                                    R.string.verify_your_fingerprint_or_gestures :
                                    R.string.verify_your_fingerprint);
                            // Outside settings, a failure offers dismiss on the left and log off
                            // (the LOGOUT tag) on the right.
                            setMultipleButton();
                            mNegativeButton.setText(R.string.cancel_fingerprint_authenticate);
                            mPositiveButton.setText(R.string.log_off);
                            mNegativeButton.setTag(NegativeTAG.TAG_NEGATIVE_DISMISS);
                            mPositiveButton.setTag(PositiveTAG.TAG_POSITIVE_LOGOUT);
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);
            // ERROR_CODE_CANCEL comes from stopListening and is not reported.
            if (ERROR_CODE_CANCEL == errMsgId) {
                return;
            }
            // Only ERROR_CODE_FREEZE changes the text and buttons. Every error code but
            // ERROR_CODE_CANCEL, this one included, still reaches onFingerprintAuthError below.
            if (ERROR_CODE_FREEZE == errMsgId) {
                // Mirrors the failure branches: when mType is 1, FREE is not handled, and the
                // error string from the framework becomes the sub-tip.
                if (1 == mType) {
                    TicketConfig ticketLockConfig = mTicketAuthManager.getTicketLockConfig();
                    switch (ticketLockConfig) {
                        case TICKET_AUTH_BOTH:
                        case TICKET_AUTH_INVALID:
                        case TICKET_AUTH_FIGURE:
                            mMainTipsText.setText(R.string.auth_failed);
                            mSubTipsText.setText(errString);
                            setSingleButton();
                            mPositiveButton.setText(R.string.cancel_fingerprint_authenticate);
                            mPositiveButton.setTag(PositiveTAG.TAG_POSITIVE_DISMISS);
                            break;
                        default:
                            break;
                    }
                } else {
                    // Outside settings the two-button dismiss or log off layout is used; from
                    // settings only dismiss is offered.
                    TicketConfig ticketLockConfig = mTicketAuthManager.getTicketLockConfig();
                    switch (ticketLockConfig) {
                        case TICKET_AUTH_BOTH:
                        case TICKET_AUTH_INVALID:
                        case TICKET_AUTH_FIGURE:
                        case TICKET_AUTH_FREE:
                            mMainTipsText.setText(R.string.auth_failed);
                            mSubTipsText.setText(errString);
                            //判断是否是配置验证
                            if (mIsFromSettings) {
                                setSingleButton();
                                mPositiveButton.setText(
                                        R.string.cancel_fingerprint_authenticate);
                                mPositiveButton.setTag(PositiveTAG.TAG_POSITIVE_DISMISS);
                            } else {
                                setMultipleButton();
                                mNegativeButton.setText(R.string.cancel_fingerprint_authenticate);
                                mPositiveButton.setText(R.string.log_off);
                                mNegativeButton.setTag(NegativeTAG.TAG_NEGATIVE_DISMISS);
                                mPositiveButton.setTag(PositiveTAG.TAG_POSITIVE_LOGOUT);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
            // The host is notified for any non-cancel error, whether or not the view was changed
            // above.
            FingerprintDialog.this.getFingerprintDialogCallback()
                    .onFingerprintAuthError(FingerprintDialog.this);
        }
    }

    /**
     * 设置单按钮
     */
    private void setSingleButton() {
        // The positive button stays visible in both layouts; only the negative button and the
        // divider are hidden here.
        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton.setBackground(new l(
                BUTTON_BACKGROUND_COLOR, 0, 0,
                RADIUS_DEFAULT, RADIUS_DEFAULT));
        mNegativeButton.setVisibility(View.GONE);
        mDividerView.setVisibility(View.GONE);
    }

    /**
     * 设置多按钮
     */
    private void setMultipleButton() {
        // Shows both buttons with the divider between them. The positive and negative buttons get
        // different backgrounds so they read as one joined pair.
        mPositiveButton.setVisibility(View.VISIBLE);
        mPositiveButton.setBackground(
                new l(BUTTON_BACKGROUND_COLOR, 0, 0, RADIUS_DEFAULT, 0));
        mNegativeButton.setVisibility(View.VISIBLE);
        mNegativeButton
                .setBackground(new l(BUTTON_BACKGROUND_COLOR, 0, 0, 0, RADIUS_DEFAULT));
        mDividerView.setVisibility(View.VISIBLE);
    }

    /**
     * Collects display parameters into a DialogFragmentParams; each setter returns the builder so
     * calls can be chained before create.
     */
    public static class Builder {

        private DialogFragmentParams mParams;

        public Builder() {
            mParams = new DialogFragmentParams();
        }

        public Builder setPositiveButtonText(int titleId) {
            mParams.positiveButtonText = titleId;
            return this;
        }

        public Builder setNegativeButtonText(int titleId) {
            mParams.negativeButtonText = titleId;
            return this;
        }


        public Builder setGravity(int gravity) {
            mParams.gravity = gravity;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            mParams.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            mParams.cancelable = cancelable;
            return this;
        }

        public Builder setWidth(float width) {
            mParams.width = width;
            return this;
        }

        public Builder setAnimStyle(int animStyle) {
            mParams.animStyle = animStyle;
            return this;
        }

        public Builder setDimEnabled(boolean isDimEnabled) {
            mParams.isDimEnabled = isDimEnabled;
            return this;
        }

        public Builder setBackgroundColor(int color) {
            mParams.backgroundColor = color;
            return this;
        }

        public Builder setRadius(int radius) {
            mParams.radius = radius;
            return this;
        }

        public FingerprintDialog create() {
            FingerprintDialog dialog = new FingerprintDialog();
            Bundle bundle = new Bundle();
            // onCreate reads the parcelable back under this same key, so the key must stay in step
            // with KEY_DIALOG_PARAMS there.
            bundle.putParcelable(KEY_DIALOG_PARAMS, mParams);
            dialog.setArguments(bundle);
            return dialog;
        }
    }

    /**
     * Implemented by the target fragment or the hosting activity, which getDialogCallback checks
     * in that order. Results and button taps are delivered here.
     */
    public interface Callback {
        void onNegativeButtonClick(NegativeTAG tag, FingerprintDialog fingerprintDialog);

        void onPositiveButtonClick(PositiveTAG tag, FingerprintDialog fingerprintDialog);

        void onFingerprintAuthSuccess(FingerprintDialog fingerprintDialog);

        void onFingerprintAuthError(FingerprintDialog fingerprintDialog);

        void onFingerprintAuthCancel();
    }
}
