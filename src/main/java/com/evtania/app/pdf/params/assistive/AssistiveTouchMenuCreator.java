package com.evtania.app.pdf.params.assistive;

import android.os.Parcelable;
import android.support.annotation.Keep;

/**
 * Builds the menu the floating button opens.
 */
@Keep
public interface AssistiveTouchMenuCreator extends Parcelable {

    @Keep
    AssistiveTouchMenu getPDFAssistiveTouchMenu();
}
