/*
 * A Builder collects the title, the starting text or hint, and the listener; create() then builds
 * the dialog and wires every key to one value view, whose text is the only state the keys edit.
 * The digit and point keys pass that text through append, which enforces the typing rules. The
 * delete key trims one character and clears everything on a long press. The setters take effect
 * only when called before create, because create copies title, hint and content into the views
 * once.
 */
package com.company.trueControlBase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixnenor.truecontrol.R;

/**
 * Amount keypad shown at the bottom of the screen: digits, one decimal point (two decimals at
 * most), delete, 取消 and 确定. 确定 closes the dialog and hands the typed text to the listener
 * ("" when nothing was typed; a trailing point is passed on as typed, callers reject it).
 */
public class MyCustomDialog extends Dialog {

    public MyCustomDialog(Context context) {
        super(context, R.style.scr_bottom_dialog);
    }

    public static class Builder {

        public interface OnItemListener {
            void OnItemClick(String content);
        }

        private Context context;
        private String title = "";
        private TextView targetView;
        /**
         * content and hint are alternatives: each setView overload sets one of them and clears the
         * other.
         */
        private String content = "";
        private String hint = "";
        private OnItemListener onItemListener;

        public Builder(Context context) {
            this.context = context;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * The keypad starts from content (the amount shown in view); thousands separators are
         * dropped, and a zero amount starts empty.
         */
        public void setView(TextView view, String content) {
            this.targetView = view;
            // Example: "1,200.00" starts the keypad at "1200.00", and "0.00" starts it empty.
            this.content = cleanAmount(content);
            this.hint = "";
        }

        /**
         * The keypad starts empty; the view's current text is shown as a hint. The int selects the
         * amount keypad (the only kind there is).
         */
        public void setView(TextView view, int type) {
            this.targetView = view;
            this.content = "";
            // The int argument is not read. The hint falls back to "" when the view or its text is
            // null.
            this.hint = view != null && view.getText() != null ? view.getText().toString() : "";
        }

        public void setOnItemListener(OnItemListener onItemListener) {
            this.onItemListener = onItemListener;
        }

        /**
         * Strips commas and the ￥ sign, then trims. Example: "￥ 1,050.5" becomes "1050.5". Null, a
         * zero value, or text that Double.parseDouble rejects (such as "abc") all give "".
         */
        static String cleanAmount(String text) {
            if (text == null) {
                return "";
            }
            String s = text.replace(",", "").replace("￥", "").trim();
            try {
                // The length check lets an empty string return "" without being parsed.
                if (s.length() > 0 && Double.parseDouble(s) == 0) {
                    return "";
                }
            } catch (NumberFormatException e) {
                return "";
            }
            return s;
        }

        public MyCustomDialog create() {
            final MyCustomDialog dialog = new MyCustomDialog(context);
            dialog.setContentView(R.layout.scr_custom_dialog);
            Window window = dialog.getWindow();
            // When getWindow returns null, bottom gravity and full width are skipped and the
            // dialog keeps its style's placement.
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            }
            dialog.setCanceledOnTouchOutside(true);
            TextView titleTv = (TextView) dialog.findViewById(R.id.scr_keypad_title);
            final TextView valueTv = (TextView) dialog.findViewById(R.id.scr_keypad_value);
            titleTv.setText(title);
            valueTv.setHint(hint);
            valueTv.setText(content);

            int[] digitIds = new int[]{R.id.scr_key_0, R.id.scr_key_1, R.id.scr_key_2, R.id.scr_key_3,
                    R.id.scr_key_4, R.id.scr_key_5, R.id.scr_key_6, R.id.scr_key_7, R.id.scr_key_8,
                    R.id.scr_key_9};
            // Index i is the digit a key types, so digitIds must stay ordered from 0 to 9.
            for (int i = 0; i < digitIds.length; i++) {
                final String digit = String.valueOf(i);
                dialog.findViewById(digitIds[i]).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each key reads the current text from valueTv instead of a field, so the
                        // keys, the delete key and the OK button all see the same value.
                        valueTv.setText(append(valueTv.getText().toString(), digit));
                    }
                });
            }
            dialog.findViewById(R.id.scr_key_dot).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    valueTv.setText(append(valueTv.getText().toString(), "."));
                }
            });
            dialog.findViewById(R.id.scr_key_del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String s = valueTv.getText().toString();
                    // Delete on empty text does nothing; on "12." it gives "12".
                    if (s.length() > 0) {
                        valueTv.setText(s.substring(0, s.length() - 1));
                    }
                }
            });
            dialog.findViewById(R.id.scr_key_del).setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    valueTv.setText("");
                    // Returning true consumes the long press, so the delete key's click listener
                    // does not also run after clearing.
                    return true;
                }
            });
            dialog.findViewById(R.id.scr_keypad_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.findViewById(R.id.scr_keypad_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is dismissed before the listener runs. With no listener set, the
                    // typed text is dropped.
                    dialog.dismiss();
                    if (onItemListener != null) {
                        onItemListener.OnItemClick(valueTv.getText().toString());
                    }
                }
            });
            return dialog;
        }

        /**
         * Typing rules: one point at most, two digits after it, no leading zeros ("0" then "5"
         * gives "5"), a leading point becomes "0.".
         */
        static String append(String current, String key) {
            // The point key: "" becomes "0.", "12" becomes "12.", and "12.5" stays unchanged.
            if (".".equals(key)) {
                if (current.contains(".")) {
                    return current;
                }
                return TextUtils.isEmpty(current) ? "0." : current + ".";
            }
            int dot = current.indexOf('.');
            // Two characters after the point already fill the decimals. For "3.45", length 4 minus
            // dot 1 is 3, which is more than 2, so the digit is refused; "3.4" gives 2 and accepts
            // a digit.
            if (dot >= 0 && current.length() - dot > 2) {
                return current;
            }
            // A lone "0" is replaced by the key, so "0" followed by "0" stays "0". "0." is not
            // matched here and continues to "0.5".
            if ("0".equals(current)) {
                return key;
            }
            // Digits stop at 12 characters, point included. The point key returns earlier, so it
            // is not bound by this cap.
            if (current.length() >= 12) {
                return current;
            }
            return current + key;
        }
    }
}
