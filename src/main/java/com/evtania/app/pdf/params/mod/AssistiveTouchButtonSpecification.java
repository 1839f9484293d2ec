/*
 * Holds the size, icon and visibility of a floating button and carries them across a Parcel. The
 * setters convert positive sizes with ScreenUtils.toPixels and the system Resources. The
 * constructors and defaultButton store their numbers exactly as given. writeToParcel and the
 * Parcel constructor must keep the same field order.
 */
package com.evtania.app.pdf.params.mod;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.utils.ScreenUtils;

@Keep
public class AssistiveTouchButtonSpecification implements Parcelable {
    /**
     * WRAP_CONTENT is a negative layout constant, so when it is passed to the setters it skips the
     * pixel conversion.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int icon = R.drawable.mosdk_dark_dot_24px;
    /**
     * The no-arg constructor leaves this at 0, which equals View.VISIBLE, while the three-argument
     * constructor sets GONE.
     */
    private int visibility;

    public AssistiveTouchButtonSpecification() {

    }

    /**
     * Stores width and height without the conversion that setWidth and setHeight apply, and starts
     * the button hidden.
     */
    public AssistiveTouchButtonSpecification(int width, int height, int icon) {
        this.width = width;
        this.height = height;
        this.icon = icon;
        this.visibility = View.GONE;
    }

    protected AssistiveTouchButtonSpecification(Parcel in) {
        width = in.readInt();
        height = in.readInt();
        icon = in.readInt();
        visibility = in.readInt();
    }

    /**
     * Passes 48 for both sides straight into the constructor, so 48 is kept as it is and not run
     * through toPixels.
     */
    public static AssistiveTouchButtonSpecification defaultButton() {
        return new AssistiveTouchButtonSpecification(48, 48, R.drawable.mosdk_dark_dot_24px);
    }

    @Keep
    public int getHeight() {
        return height;
    }

    @Keep
    public void setHeight(int height) {
        // Only positive values are converted. Zero and layout constants such as WRAP_CONTENT (-2)
        // or MATCH_PARENT (-1) are stored unchanged.
        if (height > 0) {
            this.height = ScreenUtils.toPixels(Resources.getSystem(), height);
        } else {
            this.height = height;
        }
    }

    @Keep
    public int getIcon() {
        return icon;
    }

    @Keep
    public void setIcon(int icon) {
        this.icon = icon;
    }

    @Keep
    public int getVisibility() {
        return visibility;
    }

    @Keep
    public void setVisibility(int visibility) {
        // Any value outside the three View visibility constants, such as 5, falls back to GONE.
        if (View.GONE == visibility || View.INVISIBLE == visibility || View.VISIBLE == visibility) {
            this.visibility = visibility;
        } else {
            this.visibility = View.GONE;
        }
    }

    @Keep
    public int getWidth() {
        return width;
    }

    @Keep
    public void setWidth(int width) {
        // Same rule as setHeight: only a positive width goes through toPixels.
        if (width > 0) {
            this.width = ScreenUtils.toPixels(Resources.getSystem(), width);
        } else {
            this.width = width;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order width, height, icon, visibility must match the reads in the Parcel
        // constructor.
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(icon);
        dest.writeInt(visibility);
    }

    public static final Creator<AssistiveTouchButtonSpecification> CREATOR =
            new Creator<AssistiveTouchButtonSpecification>() {
                @Override
                public AssistiveTouchButtonSpecification createFromParcel(
                        Parcel in) {
                    return new AssistiveTouchButtonSpecification(in);
                }

                @Override
                public AssistiveTouchButtonSpecification[] newArray(int size) {
                    return new AssistiveTouchButtonSpecification[size];
                }
            };
}
