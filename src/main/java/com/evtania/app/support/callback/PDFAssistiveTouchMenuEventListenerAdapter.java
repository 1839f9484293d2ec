/*
 * Base implementation of the assistive-touch menu listener that does nothing, so a subclass
 * overrides only the hooks it needs.
 */
package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.pdf.params.assistive.AssistiveTouchMenu;

@Keep
public class PDFAssistiveTouchMenuEventListenerAdapter implements PDFAssistiveTouchMenuEventListener {
    @Override
    public boolean onCreateAssistiveTouchMenu(AssistiveTouchMenu assistiveTouchMenu) {
        // The default creation hook returns false and leaves the passed menu unchanged.
        return false;
    }

    @Override
    public void onAssistiveMenuItemClicked(AssistiveTouchMenu assistiveTouchMenu, int groupIndex, int childIndex, String title) {
        // Override to implement your custom action
    }

    @Override
    public void onAssistiveMenuItemSwitchClicked(AssistiveTouchMenu assistiveTouchMenu, int groupIndex, int childIndex, String title, boolean isChecked) {
        // Override to implement your custom switch action
    }
}
