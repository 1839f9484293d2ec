/*
 * Listener for an assistive-touch menu, with a boolean hook on menu creation and click hooks that
 * locate an item by group index, child index and title, one of them adding a switch's checked
 * state.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.pdf.params.assistive.AssistiveTouchMenu;

@Keep
public interface PDFAssistiveTouchMenuEventListener {

    boolean onCreateAssistiveTouchMenu(AssistiveTouchMenu assistiveTouchMenu);

    void onAssistiveMenuItemClicked(AssistiveTouchMenu assistiveTouchMenu, int groupIndex, int childIndex, String title);

    void onAssistiveMenuItemSwitchClicked(AssistiveTouchMenu assistiveTouchMenu, int groupIndex, int childIndex, String title, boolean isChecked);
}
