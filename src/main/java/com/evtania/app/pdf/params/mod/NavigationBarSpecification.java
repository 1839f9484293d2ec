/*
 * Describes a navigation bar by the side its buttons sit on and whether text is preferred, and
 * carries both through a Parcel. The direction is parceled by enum ordinal, with -1 standing for
 * null. That ordinal is separate from the numeric value each ButtonsDirection constant carries,
 * which fromValue decodes.
 */
package com.evtania.app.pdf.params.mod;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class NavigationBarSpecification implements Parcelable {
    @Keep
    private ButtonsDirection buttonsDirection;
    @Keep
    private boolean preferText;

    @Keep
    public static NavigationBarSpecification plain() {
        return new NavigationBarSpecification(ButtonsDirection.START, false);
    }

    /**
     * Leaves buttonsDirection null and preferText false, unlike plain(), which picks START.
     */
    @Keep
    public NavigationBarSpecification() {
    }

    @Keep
    public NavigationBarSpecification(ButtonsDirection buttonsDirection, boolean preferText) {
        this.buttonsDirection = buttonsDirection;
        this.preferText = preferText;
    }

    protected NavigationBarSpecification(Parcel in) {
        int tmpButtonsDirection = in.readInt();
        // Reads back the ordinal written by writeToParcel, so here START is 0 and END is 1 even
        // though their value fields are 1 and 2. Reordering the constants changes what already
        // stored parcels decode to.
        this.buttonsDirection = tmpButtonsDirection == -1 ? null : ButtonsDirection.values()[tmpButtonsDirection];
        // A boolean travels as one byte, and any non-zero byte means true.
        this.preferText = in.readByte() != 0;
    }

    @Keep
    public ButtonsDirection getButtonsDirection() {
        return buttonsDirection;
    }

    @Keep
    public void setButtonsDirection(ButtonsDirection buttonsDirection) {
        this.buttonsDirection = buttonsDirection;
    }

    @Keep
    public boolean isPreferText() {
        return preferText;
    }

    @Keep
    public void setPreferText(boolean preferText) {
        this.preferText = preferText;
    }

    @Override
    public String toString() {
        return "NavigationBarSpecification{" +
                "buttonsDirection=" + buttonsDirection +
                ", preferText=" + preferText +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor: first the int ordinal or -1, then the
        // one-byte flag.
        dest.writeInt(this.buttonsDirection == null ? -1 : this.buttonsDirection.ordinal());
        dest.writeByte(this.preferText ? (byte) 1 : (byte) 0);
    }

    public static final Creator<NavigationBarSpecification> CREATOR = new Creator<NavigationBarSpecification>() {
        @Override
        public NavigationBarSpecification createFromParcel(Parcel source) {
            return new NavigationBarSpecification(source);
        }

        @Override
        public NavigationBarSpecification[] newArray(int size) {
            return new NavigationBarSpecification[size];
        }
    };

    @Keep
    public enum ButtonsDirection {
        START(1), END(2);

        /**
         * Only 1 maps to START; every other input, including 0 and 2, yields END.
         */
        public static ButtonsDirection fromValue(int value) {
            switch (value) {
                case 1:
                    return START;
                default:
                    return END;
            }
        }

        private int value;

        ButtonsDirection(int value) {
            this.value = value;
        }
    }
}
