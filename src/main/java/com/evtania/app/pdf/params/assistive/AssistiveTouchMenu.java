package com.evtania.app.pdf.params.assistive;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * The menu the floating button opens (PDFAssistiveTouch), handed to the host's
 * PDFAssistiveTouchMenuEventListener. Its items are not in the sources: nothing reads or fills it.
 */
@Keep
public class AssistiveTouchMenu implements Parcelable {

    @Keep
    public AssistiveTouchMenu() {
    }

    protected AssistiveTouchMenu(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    public static final Creator<AssistiveTouchMenu> CREATOR = new Creator<AssistiveTouchMenu>() {
        @Override
        public AssistiveTouchMenu createFromParcel(Parcel in) {
            return new AssistiveTouchMenu(in);
        }

        @Override
        public AssistiveTouchMenu[] newArray(int size) {
            return new AssistiveTouchMenu[size];
        }
    };
}
