/*
 * Bottom sheet that offers to cancel or continue a running task and reports the choice to a
 * Listener. The Listener is the parent fragment if there is one, else the host context. The
 * listener is set in onAttach and cleared in onDetach, so the null checks in the click handlers
 * drop clicks that come after detachment. setSecondaryMessage must run before the view is created,
 * since onViewCreated reads the message only once. disableCancelButton works only after
 * onViewCreated has looked up the button.
 */
package com.evtania.app.base.view.loading;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.utils.StringUtils;

public class CancelTaskDialog extends BottomSheetDialogFragment {

    private Listener mListener;
    private String secondaryMessage;
    private Button cancel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Whichever host is chosen must implement Listener, otherwise the cast throws
        // ClassCastException during attach.
        Fragment fragment = getParentFragment();
        if (fragment != null) {
            mListener = (Listener) fragment;
        } else {
            mListener = (Listener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mosdk_dialog_cancel_loading, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        TextView secondaryTextView = view.findViewById(R.id.textViewSecondary);
        if (StringUtils.validString(secondaryMessage)) {
            secondaryTextView.setVisibility(View.VISIBLE);
            secondaryTextView.setText(secondaryMessage);
            secondaryTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A repeat limit of -1 scrolls the marquee without end; the single line and the
            // selected state let an overlong message scroll instead of wrapping.
            secondaryTextView.setMarqueeRepeatLimit(-1);
            secondaryTextView.setSingleLine(true);
            secondaryTextView.setSelected(true);
        } else {
            secondaryTextView.setVisibility(View.GONE);
        }
        cancel = view.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onCancelButtonClicked();
                }
            }
        });
        // Closing the sheet counts as choosing to continue the task, not to cancel it.
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onContinueButtonClicked();
                }
            }
        });
    }

    @Override
    public void onDetach() {
        mListener = null;
        super.onDetach();
    }

    /**
     * Swaps in a different label and the disabled text color and stops further clicks; cancel is
     * null until onViewCreated has run.
     */
    public void disableCancelButton() {
        cancel.setEnabled(false);
        cancel.setText(R.string.mosdk_loading_cancel_operation_strike);
        cancel.setTextColor(ContextCompat.getColor(getContext(), R.color.mosdk_text_disabled));
    }

    protected void setSecondaryMessage(String secondaryMessage) {
        this.secondaryMessage = secondaryMessage;
    }

    public interface Listener {
        void onCancelButtonClicked();

        void onContinueButtonClicked();
    }
}
