/*
 * Builds and shows a family of styled AppCompat dialogs from inflated layouts and reports which
 * button was pressed to a Handler supplied by the caller. Button listeners come from factory
 * methods that wrap the Handler, and optionally an OptionsGetter, in a DialogClickHandler. On
 * click, each listener dispatches a Message whose what is OK, NEGATIVE or NEUTRAL, attaches a
 * Bundle of entered values when an OptionsGetter is given, and then dismisses the dialog. Most
 * dialogs install setupDialogButtonListener so that button colors are applied once the buttons
 * exist at show time. Several methods post show to the main looper instead of showing at once.
 */
package com.evtania.app.base.view.compat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.ColorInt;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.divider.LinearDividerItemDecoration;
import com.evtania.app.signserver.NtkoSignServerStampSelectCallback;
import com.evtania.app.signserver.NtkoSignServerStampsViewAdapter;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.support.callback.OnTextChangedCallback;
import com.evtania.app.utils.StringUtils;
import com.evtania.app.utils.UIHelper;

import java.util.List;

public class AppCompatAlertDialog {

    /**
     * These are values placed in Message.what for the caller's Handler, not DialogInterface button
     * ids. Positive buttons send OK, negative buttons send NEGATIVE and neutral buttons send
     * NEUTRAL.
     */
    public static final int OK = 0;
    public static final int NEGATIVE = 1;
    public static final int NEUTRAL = -1;

    /**
     * Shared OnShowListener that recolors the buttons. It runs at show time because the buttons
     * only exist once the dialog has been created and shown. The positive button takes the theme's
     * colorPrimary and the other two take fixed color resources. Absent buttons and dialogs that
     * are not AppCompat AlertDialogs are skipped.
     */
    public static DialogInterface.OnShowListener setupDialogButtonListener = (dialogInterface) -> {
        if (dialogInterface instanceof AlertDialog) {
            AlertDialog alertDialog = (AlertDialog) dialogInterface;

            Button okButton = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            Button cancelButton = alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button neutralButton = alertDialog.getButton(DialogInterface.BUTTON_NEUTRAL);

            Context context = alertDialog.getContext();

            if (null != okButton) {
                okButton.setTextColor(fetchPrimaryColor(alertDialog.getContext()));
            }
            if (null != cancelButton) {
                cancelButton.setTextColor(ContextCompat.getColor(context, R.color.mosdk_cancel));
            }
            if (null != neutralButton) {
                neutralButton.setTextColor(ContextCompat.getColor(context, R.color.mosdk_neutral));
            }
        }
    };


    /**
     * Shortcut with a fixed positive label and no Handler, so the button only dismisses the
     * dialog.
     */
    public static AlertDialog showAlert(Activity context, String title, String message) {

        return showAlert(context, title, message, "\u786e\u5b9a", null);
    }

    /**
     * Shows the dialog at once on the calling thread and returns it so the caller can dismiss it
     * later. The Handler may be null, because the listener checks it before dispatching OK.
     */
    @SuppressLint("InflateParams")
    public static AlertDialog showAlert(Activity context, String title, String message, String okButtonText, Handler handler) {

        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_message_view, null);

        TextView mosdkDialogTitleView = view.findViewById(R.id.mosdk_dialog_title);
        mosdkDialogTitleView.setText(title);
        TextView mosdkDialogMessageView = view.findViewById(R.id.mosdk_dialog_message);
        mosdkDialogMessageView.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(view);

        // A null or empty label means no button is added. The dialog is then left cancelable, so
        // the user can still close it by cancelling.
        if (!TextUtils.isEmpty(okButtonText)) {
            builder.setPositiveButton(okButtonText, okListener(handler));
        } else {
            builder.setCancelable(true);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(setupDialogButtonListener);
        alertDialog.show();


        return alertDialog;
    }

    /**
     * Builds the same message dialog as showAlert with the full argument list and returns it
     * already shown.
     */
    @SuppressLint("InflateParams")
    public static AlertDialog showProgressAlert(Activity context, String title, String message, String okButtonText, Handler handler) {

        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_message_view, null);
        TextView mosdkDialogTitleView = view.findViewById(R.id.mosdk_dialog_title);
        mosdkDialogTitleView.setText(title);
        TextView mosdkDialogMessageView = view.findViewById(R.id.mosdk_dialog_message);
        mosdkDialogMessageView.setText(message);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(view);

        if (!TextUtils.isEmpty(okButtonText)) {
            builder.setPositiveButton(okButtonText, okListener(handler));
        } else {
            builder.setCancelable(true);
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener(setupDialogButtonListener);
        alertDialog.show();

        return alertDialog;
    }

    /**
     * Login prompt that cannot be cancelled. The positive button sends OK with a Credentials
     * parcelable under "credentials"; the negative button sends NEGATIVE with no data.
     */
    @SuppressLint("InflateParams")
    public static void showLoginDialog(Activity context, String server, SignServer signServer, Handler handler) {

        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_login_view, null);

        TextView mosdkDialogTitleView = view.findViewById(R.id.mosdk_dialog_title);
        mosdkDialogTitleView.setText(server);

        EditText loginNameView = view.findViewById(R.id.mosdk_login_text);
        EditText passwordView = view.findViewById(R.id.mosdk_password_text);
        TextView serverAddressView = view.findViewById(R.id.sign_server_url);

        // Evaluated at click time, so the bundle holds whatever the two fields contain then, not
        // the prefilled defaults.
        OptionsGetter options = () -> {
            Bundle b = new Bundle();
            String username = loginNameView.getText().toString();
            String password = passwordView.getText().toString();
            Credentials credentials = new Credentials(username, password);
            b.putParcelable("credentials", credentials);
            return b;
        };

        // Defaults fill the fields only when they are non-empty. Without a SignServer, the address
        // row and its title are hidden.
        if (null != signServer) {
            String userName = signServer.getDefaultUserName();
            String password = signServer.getDefaultPassword();

            if (!TextUtils.isEmpty(userName)) {
                loginNameView.setText(userName);
            }
            if (!TextUtils.isEmpty(password)) {
                passwordView.setText(password);
            }
            serverAddressView.setText(signServer.getServerAddress());
        } else {
            serverAddressView.setVisibility(View.GONE);
            view.findViewById(R.id.sign_server_url_title).setVisibility(View.GONE);
        }

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_ActivityDialog)
                .setView(view).setCancelable(false)
                .setPositiveButton("\u767b\u5f55\u5230\u670d\u52a1\u5668", okListenerWithOptions(handler, options))
                .setNegativeButton("\u53d6\u6d88", negativeListener(handler))
                .create();
        // Wraps the shared listener so that button colors are applied first and the keyboard is
        // then raised for the user-name field.
        alertDialog.setOnShowListener((dialogInterface) -> {
            setupDialogButtonListener.onShow(dialogInterface);
            UIHelper.showSoftKeyboard(context, loginNameView);
        });
        alertDialog.show();
    }

    /**
     * Stamp picker whose OK message carries the chosen SignServerRegisteredStamp under
     * "StampSelected".
     */
    @SuppressLint("InflateParams")
    public static void showDigitalStampListDialog(Activity context, List<SignServerRegisteredStamp> userStamps, String positiveText, String negativeText, Handler handler) {
        // One Bundle is shared by the preselection, the adapter callback and the OptionsGetter. OK
        // therefore reports the last tapped stamp, or the first stamp if none was tapped. With a
        // null or empty list, OK carries an empty Bundle unless a selection callback fires.
        Bundle b = new Bundle();
        if (null != userStamps && !userStamps.isEmpty()) {
            b.putParcelable("StampSelected", userStamps.get(0));
        }
        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_stamp_view, null);
        final RecyclerView stampViewList = view.findViewById(R.id.user_stamp_list);
        stampViewList.setLayoutManager(new LinearLayoutManager(context));
        stampViewList.addItemDecoration(new LinearDividerItemDecoration(ContextCompat.getColor(context,
                R.color.mosdk_digital_signature_info_border),
                1));

        NtkoSignServerStampsViewAdapter adapter = new NtkoSignServerStampsViewAdapter(userStamps, signServerRegisteredStamp -> {
            // Clearing first means the bundle never holds more than one stamp.
            b.clear();
            b.putParcelable("StampSelected", signServerRegisteredStamp);
        });

        stampViewList.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Returns the live shared bundle, so its content at click time is what gets sent.
        OptionsGetter options = () -> b;

        // The dialog is built and shown inside the posted runnable, so this method returns before
        // it appears. No OnShowListener is set here, so the buttons keep their theme colors.
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(view).setCancelable(false)
                .setPositiveButton(positiveText, okListenerWithOptions(handler, options))
                .setNegativeButton(negativeText, negativeListener(handler))
                .show());
    }

    /**
     * Password prompt with an optional extra button; OK sends the typed text under "Password".
     */
    @SuppressLint("InflateParams")
    public static void showPasswordAlert(Activity context, String title, String neutralText, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_password_view, null);

        AppCompatTextView mosdkPasswordTitleView = view.findViewById(R.id.mosdk_password_title);
        mosdkPasswordTitleView.setText(title);

        final EditText passwordView = view.findViewById(R.id.mosdk_password_text);

        OptionsGetter options = () -> {
            Bundle b = new Bundle();
            b.putString("Password", passwordView.getText().toString());
            return b;
        };

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_ActivityDialog)
                .setView(view).setCancelable(false)
                .setPositiveButton("\u786e\u5b9a", okListenerWithOptions(handler, options))
                .setNegativeButton("\u53d6\u6d88", negativeListener(handler));

        // The neutral button is added only when StringUtils.validString accepts the label. It
        // sends NEUTRAL with "Password" set to an empty string, whatever was typed.
        if (StringUtils.validString(neutralText)) {
            builder.setNeutralButton(neutralText, neutralListenerWithOptions(handler, () -> {
                Bundle b = new Bundle();
                b.putString("Password", "");
                return b;
            }));
        }

        AlertDialog alertDialog = builder.create();
        alertDialog.setOnShowListener((dialogInterface) -> {
            setupDialogButtonListener.onShow(dialogInterface);
            // The keyboard request is delayed 200 ms on the field's own queue, so it runs after
            // the dialog has appeared.
            passwordView.postDelayed(() -> UIHelper.showSoftKeyboard(context, passwordView), 200);
        });
        alertDialog.show();
    }

    /**
     * Same prompt as above but without the neutral button and with the plain dialog style instead
     * of the activity dialog style.
     */
    @SuppressLint("InflateParams")
    public static void showPasswordAlert(Activity context, String title, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_password_view, null);

        AppCompatTextView mosdkPasswordTitleView = view.findViewById(R.id.mosdk_password_title);
        mosdkPasswordTitleView.setText(title);

        final EditText passwordView = view.findViewById(R.id.mosdk_password_text);

        OptionsGetter options = () -> {
            Bundle b = new Bundle();
            b.putString("Password", passwordView.getText().toString());
            return b;
        };

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(view).setCancelable(false)
                .setPositiveButton("\u786e\u5b9a", okListenerWithOptions(handler, options))
                .setNegativeButton("\u53d6\u6d88", negativeListener(handler))
                .create();
        alertDialog.setOnShowListener((dialogInterface) -> {
            setupDialogButtonListener.onShow(dialogInterface);
            passwordView.postDelayed(() -> UIHelper.showSoftKeyboard(context, passwordView), 200);
        });
        alertDialog.show();
    }


    /**
     * Progress dialog with no buttons, shown at once. The caller keeps the returned instance to
     * dismiss it; when cancelable is false, only that dismissal closes it.
     */
    @SuppressLint("InflateParams")
    public static AlertDialog showProgressDialog(Activity context, String title, String progressMessage, boolean cancelable) {
        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_progress_view, null);
        TextView mosdkProgressView = view.findViewById(R.id.mosdk_progress_message);
        mosdkProgressView.setText(progressMessage);
        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(view).setCancelable(cancelable).setTitle(title);
        AlertDialog progressDialog = builder.create();
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Two-button prompt: positive sends OK and negative sends NEGATIVE, neither with data. The
     * dialog is created on the calling thread but shown from a main-looper post, so it is not yet
     * visible when this method returns.
     */
    public static void showPromptDialog(Activity context, String title, String prompt, String positiveText, String negativeText, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_message_view, null);

        TextView mosdkDialogTitleView = view.findViewById(R.id.mosdk_dialog_title);
        mosdkDialogTitleView.setText(title);
        TextView mosdkDialogMessageView = view.findViewById(R.id.mosdk_dialog_message);
        mosdkDialogMessageView.setText(prompt);

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(view).setCancelable(false)
                .setPositiveButton(positiveText, okListener(handler))
                .setNegativeButton(negativeText, negativeListener(handler))
                .create();

        alertDialog.setOnShowListener(setupDialogButtonListener);

        new Handler(Looper.getMainLooper()).post(alertDialog::show);
    }

    /**
     * Three-button variant of the prompt above; the neutral button sends NEUTRAL with no data.
     */
    public static void showPromptDialog(Activity context, String title, String prompt, String positiveText,
                                        String negativeText, String neutralText, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_message_view, null);

        TextView mosdkDialogTitleView = view.findViewById(R.id.mosdk_dialog_title);
        mosdkDialogTitleView.setText(title);
        TextView mosdkDialogMessageView = view.findViewById(R.id.mosdk_dialog_message);
        mosdkDialogMessageView.setText(prompt);

        AlertDialog alertDialog = new AlertDialog.Builder(context, R.style.MOSDKAppTheme_AppCompat_Dialog)
                .setView(view).setCancelable(false)
                .setPositiveButton(positiveText, okListener(handler))
                .setNegativeButton(negativeText, negativeListener(handler))
                .setNeutralButton(neutralText, neutralListener(handler))
                .create();
        alertDialog.setOnShowListener(setupDialogButtonListener);
        new Handler(Looper.getMainLooper()).post(alertDialog::show);
    }

    /**
     * Single-field input using the default dialog theme, since no style is passed; OK sends the
     * text under "TextValue".
     */
    @SuppressLint("InflateParams")
    public static void showTextInputDialog(Activity context, String title, Handler handler) {
        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_text_view, null);
        final EditText textInput = view.findViewById(R.id.mosdk_text_input);

        OptionsGetter options = () -> {
            Bundle b = new Bundle();
            b.putString("TextValue", textInput.getText().toString());
            return b;
        };

        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).setTitle(title)
                .setPositiveButton("\u786e\u5b9a", okListenerWithOptions(handler, options))
                .setNegativeButton("\u53d6\u6d88", negativeListener(handler))
                .create();
        alertDialog.setOnShowListener(setupDialogButtonListener);
        new Handler(Looper.getMainLooper()).post(alertDialog::show);
    }

    /**
     * Edit dialog that reports changes live through the callback instead of through a Handler.
     */
    @SuppressLint("InflateParams")
    public static void showTextEditDialog(Activity context, String title, String existedText, OnTextChangedCallback onTextChangedCallback) {
        View view = LayoutInflater.from(context).inflate(R.layout.mosdk_dialog_text_edit_view, null);
        final EditText textInput = view.findViewById(R.id.mosdk_text_input);
        textInput.setFocusableInTouchMode(true);
        textInput.setFocusable(true);
        textInput.requestFocus();

        // The soft keyboard is requested before the dialog is shown. If the input service is
        // unavailable, this step is skipped.
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != inputMethodManager) {
            inputMethodManager.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
        }

        // The text is filled in before the watcher is attached, so the initial text is not
        // reported.
        textInput.setText(existedText);
        textInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            // Reports the full text after every edit; with a null callback, this does nothing.
            @Override
            public void afterTextChanged(Editable editable) {
                if (null != onTextChangedCallback) {
                    onTextChangedCallback.textChanged(editable.toString());
                }
            }
        });

        // The positive button has no listener and only dismisses the dialog, so the edits already
        // reported stand.
        AlertDialog alertDialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).setTitle(title)
                .setPositiveButton("\u786e\u5b9a", null)
                .setNegativeButton("\u53d6\u6d88", (dialogInterface, which) -> {
                    // The negative button restores the original text when it differs. That setText
                    // fires the watcher, so the callback receives existedText again.
                    // TextUtils.equals compares contents, so an unchanged Editable is left alone.
                    if (!TextUtils.equals(textInput.getText(), existedText)) {
                        textInput.setText(existedText);
                    }
                })
                .create();
        alertDialog.setOnShowListener(setupDialogButtonListener);
        new Handler(Looper.getMainLooper()).post(alertDialog::show);
    }


    /**
     * All the factory listeners below follow one pattern. dispatchMessage runs the Handler's
     * handling synchronously on the click thread before dismiss is called, and with a null Handler
     * the listener only dismisses.
     */
    private static DialogInterface.OnClickListener negativeListener(Handler handler) {
        return new DialogClickHandler(handler) {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (null != getHandler()) {
                    getHandler().dispatchMessage(Message.obtain(null, NEGATIVE));
                }
                dialogInterface.dismiss();
            }
        };
    }

    private static DialogInterface.OnClickListener neutralListener(Handler handler) {
        return new DialogClickHandler(handler) {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (null != getHandler()) {
                    getHandler().dispatchMessage(Message.obtain(null, NEUTRAL));
                }
                dialogInterface.dismiss();
            }
        };
    }

    /**
     * Like neutralListener, but the OptionsGetter's bundle is attached as message data. options
     * must not be null, because getBundle is called whenever a Handler is present.
     */
    private static DialogInterface.OnClickListener neutralListenerWithOptions(Handler handler, OptionsGetter options) {
        return new DialogClickHandler(handler, options) {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (null != getHandler()) {
                    Message msg = Message.obtain(null, NEUTRAL);
                    msg.setData(getOptions().getBundle());
                    getHandler().dispatchMessage(msg);
                }
                dialogInterface.dismiss();
            }
        };
    }

    private static DialogInterface.OnClickListener okListener(Handler handler) {
        return new DialogClickHandler(handler) {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (null != getHandler()) {
                    getHandler().dispatchMessage(Message.obtain(null, OK));
                }

                dialogInterface.dismiss();
            }
        };
    }

    /**
     * The bundle is built at click time and attached with setData. Message.obtain(null, OK) gives
     * a message with no target, which dispatchMessage does not need.
     */
    private static DialogInterface.OnClickListener okListenerWithOptions(Handler handler, OptionsGetter options) {
        return new DialogClickHandler(handler, options) {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                if (null != getHandler()) {
                    Message msg = Message.obtain(null, OK);
                    msg.setData(getOptions().getBundle());
                    getHandler().dispatchMessage(msg);
                }

                dialogInterface.dismiss();
            }
        };
    }

    private static boolean versionTooLow() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP;
    }


    /**
     * Reads colorPrimary through styled attributes of the context. If the attribute is unset, the
     * result is 0, which is fully transparent. The TypedArray is recycled before returning.
     */
    @ColorInt
    private static int fetchPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();

        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorPrimary});
        int color = a.getColor(0, 0);

        a.recycle();

        return color;
    }

    /**
     * Deferred source of a dialog's result data, called only when a button is clicked.
     */
    private interface OptionsGetter {
        Bundle getBundle();
    }

    /**
     * Holds the Handler and the optional OptionsGetter for the listener subclasses. The
     * one-argument constructor leaves options null, so any subclass that reads getOptions must be
     * built with the two-argument form.
     */
    private static abstract class DialogClickHandler implements DialogInterface.OnClickListener {

        private final Handler handler;
        private final OptionsGetter options;

        DialogClickHandler(Handler handler, OptionsGetter options) {
            this.handler = handler;
            this.options = options;
        }

        DialogClickHandler(Handler handler) {
            this.handler = handler;
            this.options = null;
        }

        public Handler getHandler() {
            return handler;
        }

        public OptionsGetter getOptions() {
            return options;
        }
    }
}
