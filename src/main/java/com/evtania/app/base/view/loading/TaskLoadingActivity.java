/*
 * Base for a dialog-styled activity that runs one task, shows its progress and status text, and
 * lets the user abandon it through a confirmation dialog. After permissions are granted it binds
 * the views, asks the subclass to validate the intent extras, then either starts the task or
 * cancels it at once. Subclasses report back through the notify methods. cancelInProgress,
 * currentLoadingState and the cancel dialog together decide whether a back press opens the dialog,
 * whether completion closes the screen, and whether a cancel still takes effect. The message,
 * secondary-message, title and visibility setters post their view work to the main looper, so they
 * may be called from worker threads.
 */
package com.evtania.app.base.view.loading;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.base.view.UICompatActivity;

import java.util.concurrent.atomic.AtomicBoolean;

public abstract class TaskLoadingActivity extends UICompatActivity implements CancelTaskDialog.Listener {

    /**
     * Static and mutable, so it is shared by every instance; notifyTaskCanceled(String, long)
     * overwrites it, and later cancels in any instance then use that delay.
     */
    public static long CANCEL_DELAY_MILLIS = 500;

    public enum LoadingState {
        LOADING, FINISHED, CANCELING
    }

    private ProgressBar primaryProgressBar;
    private ProgressBar secondaryProgressBar;
    private LinearLayout progressLayout;

    private TextView messageLabel;
    private TextView infoLabel;

    private LinearLayout titleView;
    private TextView titleLabel;

    private LinearLayout rootView;

    private CancelTaskDialog cancelDialog;
    /**
     * True from the first back press until the user chooses Continue, and after a confirmed
     * cancel; it blocks further back presses and makes completion wait instead of closing.
     */
    private AtomicBoolean cancelInProgress = new AtomicBoolean(false);

    /**
     * Becomes CANCELING in cancelTask, after which completion reports are ignored, and FINISHED
     * only in the runnable that notifyTaskComplete posts.
     */
    private LoadingState currentLoadingState = LoadingState.LOADING;


    /**
     * Set when beforeTaskInternal rejects the extras, so cancelTask proceeds even if cancelable()
     * returns false.
     */
    private AtomicBoolean failedOnCheck = new AtomicBoolean(false);
    /**
     * Set when the user taps the Snackbar permission action and cleared when the task actually
     * starts.
     */
    private AtomicBoolean pendingTaskOnPermission = new AtomicBoolean(false);

    @Override
    protected int overrideViewTheme() {
        return R.style.MOSDKAppTheme_AppCompat_ActivityDialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Stops a tap outside the dialog-themed window from finishing the activity while the task
        // runs.
        setFinishOnTouchOutside(false);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onBackPressed() {
        // Back presses are ignored while a cancel is pending; a finished task only gets a toast;
        // an already visible dialog is not stacked.
        if(cancelInProgress.get()) {
            return;
        }
        if(LoadingState.FINISHED.equals(currentLoadingState)) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    toast(R.string.mosdk_loading_task_finishing);
                }
            });
            return;
        }
        if(cancelDialog != null && cancelDialog.isVisible()) {
            return;
        }

        // Set before the post, so a second back press arriving before the dialog is attached
        // returns early instead of adding another dialog.
        cancelInProgress.set(true);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                cancelDialog = new CancelTaskDialog();
                // Not cancelable, so the dialog can only be left through its buttons, which land
                // in onCancelButtonClicked or onContinueButtonClicked.
                cancelDialog.setCancelable(false);
                cancelDialog.setSecondaryMessage(getWarningMessageOnCancel());
                // commitAllowingStateLoss lets the dialog be added even after the activity state
                // was saved, at the cost of it not being restored.
                getSupportFragmentManager().beginTransaction()
                        .add(cancelDialog, "CancelTaskDialog")
                        .commitAllowingStateLoss();
            }
        });
    }

    /**
     * 处理用户在放弃“任务”对话框中的选择。
     */
    @Override
    public void onCancelButtonClicked() {
        dismissCancelDialog();
        // Keeps back presses blocked for the rest of the activity's life; the branch below depends
        // on how far the task got while the dialog was open.
        cancelInProgress.set(true);
        messageLabel.setOnClickListener(null);
        switch (currentLoadingState) {
            case CANCELING:
                break;
            case LOADING:
                cancelTask(new RuntimeException(getString(R.string.mosdk_loading_task_canceling)));
                break;
            case FINISHED:
                messageLabel.setText(R.string.mosdk_loading_task_finishing);
                toast("无法取消已经完成的任务");
                removeTaskLoader();
                break;
        }
    }

    /**
     * 处理用户在放弃“任务”对话框中的选择。
     */
    @Override
    public void onContinueButtonClicked() {
        dismissCancelDialog();
        // If the task finished while the dialog was open, notifyTaskComplete held off closing
        // because the flag was true, so closing happens here instead.
        cancelInProgress.set(false);
        if(LoadingState.FINISHED.equals(currentLoadingState)) {
            messageLabel.setText(R.string.mosdk_loading_task_finishing);
            removeTaskLoader();
        }
    }

    /**
     * Refuses when the subclass is not cancelable, unless the extras check failed, and then clears
     * the flag so back presses work again. Otherwise it shows the indeterminate bar, marks
     * CANCELING, shows the error's message in red and hands the error to the subclass. It sets the
     * bars' visibility without posting, unlike the message setters.
     */
    protected void cancelTask(Throwable e) {
        if(!cancelable() && !failedOnCheck.get()) {
            cancelInProgress.set(false);
            toast("不能取消当前进行的操作");
            return;
        }
        primaryProgressBar.setVisibility(View.VISIBLE);
        secondaryProgressBar.setVisibility(View.GONE);
        currentLoadingState = LoadingState.CANCELING;
        setErrorMessage(e.getMessage());
        cancelTaskInternal(e);
    }

    protected void hideMessageView(final boolean bHide) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // INVISIBLE rather than GONE keeps the labels' space, so the layout does not jump.
                messageLabel.setVisibility(bHide?View.INVISIBLE: View.VISIBLE);
                infoLabel.setVisibility(bHide?View.INVISIBLE: View.VISIBLE);
            }
        });
    }

    protected void notifyTaskCanceled() {
        notifyTaskCanceled(getString(R.string.mosdk_loading_task_canceled));
    }

    protected void notifyTaskCanceled(String strMessage) {
        // The progress layout is changed directly here, while the two-argument variant below does
        // it through runOnUiThread.
        progressLayout.setVisibility(View.GONE);
        cancelInProgress.set(true);
        setErrorMessage(strMessage);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, CANCEL_DELAY_MILLIS);
    }

    protected void notifyTaskCanceled(final String strMessage, long delayMillis) {
        // Overwrites the shared static delay before using it, so the given delay also applies to
        // later one-argument cancels.
        CANCEL_DELAY_MILLIS = delayMillis;
        cancelInProgress.set(true);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                setErrorMessage(strMessage);
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, CANCEL_DELAY_MILLIS);
            }
        });
    }

    /**
     * Posts to the main looper first, then hides the progress bars and reports completion with the
     * default finishing text.
     */
    protected void notifyTaskComplete() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                progressLayout.setVisibility(View.GONE);
                notifyTaskComplete(getString(R.string.mosdk_loading_task_finishing));
            }
        });
    }

    protected void notifyTaskComplete(String strMessage) {
        // Ignored once cancelling has begun. If the user has a cancel pending, the text says
        // completion is on hold and the screen stays open; otherwise it closes after the
        // removeTaskLoader delay.
        if(currentLoadingState != LoadingState.CANCELING) {
            String msg = cancelInProgress.get() ?
                    getString(R.string.mosdk_loading_task_complete_on_hold)
                    : strMessage;
            setMessage(msg, R.color.mosdk_blue);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    currentLoadingState = LoadingState.FINISHED;
                    progressLayout.setVisibility(View.GONE);
                    if(!cancelInProgress.get()) {
                        removeTaskLoader();
                    } else if(cancelDialog != null && cancelDialog.isVisible()) {
                        cancelDialog.disableCancelButton();
                    }
                }
            });
        }
    }

    /**
     * A non-positive total is ignored, which avoids a zero maximum. Both values are cast to int,
     * so totals above Integer.MAX_VALUE wrap, e.g. 3000000000 becomes negative. The first report
     * swaps the indeterminate bar for the determinate one.
     */
    protected void notifyTaskProgress(final long current, final long total) {
        if(total <= 0) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                primaryProgressBar.setVisibility(View.GONE);
                secondaryProgressBar.setVisibility(View.VISIBLE);
                secondaryProgressBar.setMax((int) total);
                secondaryProgressBar.setProgress((int) current);
            }
        });
    }

    /**
     * Receives null when the intent is missing or has no extras; returning false cancels with the
     * invalid-parameters message.
     */
    protected abstract boolean beforeTaskInternal(Bundle extras);

    protected abstract void cancelTaskInternal(Throwable error);

    protected abstract void closeInternal();

    protected boolean cancelable() {
        return true;
    }

    /**
     * When false the close button is hidden; when true it behaves like a back press.
     */
    protected boolean closable() {
        return false;
    }

    protected abstract String getMessageOnRunning();

    protected abstract String getWarningMessageOnCancel();

    protected boolean hasTitleView() {
        return false;
    }

    /**
     * Every view field is bound here, so methods that touch views depend on this having run first.
     */
    @Override
    protected void postOnPermissionsGranted(Bundle savedInstanceState) {

        setContentView(R.layout.mosdk_activity_loading);

        this.rootView = findViewById(R.id.mosdk_root_view);
        this.progressLayout = rootView.findViewById(R.id.rhmo_progress_layout);
        this.primaryProgressBar = progressLayout.findViewById(R.id.progressBar1);
        this.secondaryProgressBar = progressLayout.findViewById(R.id.progressBar2);
        this.secondaryProgressBar.setVisibility(View.INVISIBLE);
        this.infoLabel = rootView.findViewById(R.id.mosdk_info_view);
        this.messageLabel = rootView.findViewById(R.id.mosdk_message_view);

        this.titleView = rootView.findViewById(R.id.mosdk_title_layout);
        this.titleLabel = titleView.findViewById(R.id.mosdk_dialog_title);

        View closeBtn = titleView.findViewById(R.id.mosdk_dialog_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(closable()) {
                    onBackPressed();
                }
            }
        });

        if(!closable()) {
            closeBtn.setVisibility(View.GONE);
        }

        boolean hasTitleView = hasTitleView();
        titleView.setVisibility(hasTitleView ? View.VISIBLE : View.GONE);
        // Without a title bar the content gets 24 px right padding; 8 px bottom padding applies
        // either way.
        rootView.setPadding(0, 0, hasTitleView ? 0 : 24, 8);

        // 当前活动的额外参数检查。
        Intent intent = getIntent();
        Bundle extras = (intent != null) ? intent.getExtras() : null;

        boolean result = beforeTaskInternal(extras);
        // Recorded before cancelTask runs, so the failed-check path bypasses the cancelable()
        // refusal.
        failedOnCheck.set(!result);
        if(result) {
            performTask();
        } else {
            cancelTask(new IllegalArgumentException(getString(R.string.mosdk_invalid_parameters)));
        }
    }

    @Override
    protected void postOnPermissionsDenied() {
    }

    protected abstract void performTaskInternal();

    protected void setDialogTitle(final String title) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                titleLabel.setText(title);
            }
        });
    }

    protected void setErrorMessage(final String strMessage) {
        setMessage(strMessage, R.color.mosdk_red);
    }

    protected void setMessage(final String strMessage, final int nSColorResId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                messageLabel.setTextColor(ContextCompat.getColor(TaskLoadingActivity.this, nSColorResId));
                messageLabel.setText(strMessage);
            }
        });
    }

    protected void setMessage(final String strMessage) {
        setMessage(strMessage, R.color.mosdk_info);
    }

    protected void setSecondaryErrorMessage(final String strMessage) {
        setSecondaryMessage(strMessage, R.color.mosdk_red);
    }

    protected void setSecondaryMessage(final String strMessage, final int nSColorResId) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                infoLabel.setTextColor(ContextCompat.getColor(TaskLoadingActivity.this, nSColorResId));
                infoLabel.setText(strMessage);
            }
        });
    }

    protected void setSecondaryMessage(final String strMessage) {
        setSecondaryMessage(strMessage, R.color.mosdk_info);
    }

    protected void setSecondaryMessageVisibility(final int nVisibility) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                infoLabel.setVisibility(nVisibility);
            }
        });
    }

    protected void setSecondaryWarningMessage(final String strMessage) {
        setSecondaryMessage(strMessage, R.color.mosdk_warning);
    }

    protected void setWarningMessage(final String strMessage) {
        setMessage(strMessage, R.color.mosdk_warning);
    }

    protected void showDialog(final boolean bShow) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                titleView.setVisibility(bShow ? View.VISIBLE: View.GONE);
            }
        });
    }

    private void performTask() {
        // 检查授权情况。
        checkPermission();
        // When permission is missing, an indefinite Snackbar stays up until its action is tapped,
        // and that action requests the permission.
        if(PERMISSION_REQUIREMENT.permissionGranted()) {
            prepareAndPerformTask();
        } else {
            Snackbar.make(
                    rootView,
                    "应用需要请求设备的文件读写和网络权限！",
                    Snackbar.LENGTH_INDEFINITE
            )
                    .setActionTextColor(Color.YELLOW)
                    .setAction("授予权限", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pendingTaskOnPermission.set(true);
                    requestPermission();
                }
            }).show();
        }
    }

    private void prepareAndPerformTask() {
        pendingTaskOnPermission.set(false);
        // Resets the state to LOADING and shows the subclass's running text in the info colour
        // before the subclass starts its work.
        this.currentLoadingState = LoadingState.LOADING;
        String message = getMessageOnRunning();
        setMessage(message);

        performTaskInternal();
    }

    private void dismissCancelDialog() {
        // Falls back to a lookup by tag for a dialog held by the fragment manager but not by the
        // field, such as one whose post ran after the field was last cleared.
        CancelTaskDialog dialog = cancelDialog != null ? cancelDialog
                : (CancelTaskDialog) getSupportFragmentManager().findFragmentByTag("CancelTaskDialog");
        if(dialog != null) {
            dialog.dismissAllowingStateLoss();
        }
        // Clearing the field makes the isVisible checks in onBackPressed and notifyTaskComplete
        // treat the dialog as gone.
        cancelDialog = null;
    }

    /**
     * Resets both bars directly, then finishes after a fixed 500 ms that does not follow
     * CANCEL_DELAY_MILLIS.
     */
    private void removeTaskLoader() {
        primaryProgressBar.setProgress(0);
        secondaryProgressBar.setProgress(0);
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 500);
    }
}
