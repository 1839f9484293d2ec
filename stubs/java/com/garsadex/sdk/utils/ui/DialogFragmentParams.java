// Stand-in for the garsadex mobile security SDK's com.garsadex.sdk.utils.ui.DialogFragmentParams, not served by any registry:
// the look of a BaseDialogFragment, carried in its arguments.
package com.garsadex.sdk.utils.ui;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;

public class DialogFragmentParams implements Parcelable {
    public int positiveButtonText;
    public int negativeButtonText;
    public int gravity = Gravity.CENTER;
    public boolean canceledOnTouchOutside = true;
    public boolean cancelable = true;
    /** fraction of the screen width; 0 or less keeps the dialog's own width */
    public float width = 0.8f;
    public int animStyle;
    public boolean isDimEnabled = true;
    public int backgroundColor = Color.WHITE;
    public int radius;
    public float alpha = 1f;

    public DialogFragmentParams() {
    }

    protected DialogFragmentParams(Parcel in) {
        positiveButtonText = in.readInt();
        negativeButtonText = in.readInt();
        gravity = in.readInt();
        canceledOnTouchOutside = in.readInt() != 0;
        cancelable = in.readInt() != 0;
        width = in.readFloat();
        animStyle = in.readInt();
        isDimEnabled = in.readInt() != 0;
        backgroundColor = in.readInt();
        radius = in.readInt();
        alpha = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(positiveButtonText);
        dest.writeInt(negativeButtonText);
        dest.writeInt(gravity);
        dest.writeInt(canceledOnTouchOutside ? 1 : 0);
        dest.writeInt(cancelable ? 1 : 0);
        dest.writeFloat(width);
        dest.writeInt(animStyle);
        dest.writeInt(isDimEnabled ? 1 : 0);
        dest.writeInt(backgroundColor);
        dest.writeInt(radius);
        dest.writeFloat(alpha);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DialogFragmentParams> CREATOR = new Creator<DialogFragmentParams>() {
        @Override
        public DialogFragmentParams createFromParcel(Parcel in) {
            return new DialogFragmentParams(in);
        }

        @Override
        public DialogFragmentParams[] newArray(int size) {
            return new DialogFragmentParams[size];
        }
    };
}
