/*
 * Floating draggable button that, when tapped, asks the viewer for an assistive menu and later
 * opens the menu screen. createInternal finds the button, applies the icon and size from the
 * settings' UI specification, wires a click that posts a create-request message, and then shows
 * the button. The reply arrives in handleInternalEvent as a response event carrying a parcelable
 * menu. That menu is packed into an Intent, together with the event prefix and the settings, to
 * start PDFAssistiveTouch. show follows the specification's visibility, and create must run before
 * any other method touches actionButton.
 */
package com.evtania.app.pdf.viewer.component;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.DraggableFloatingActionButton;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.assistive.AssistiveTouchMenuCreator;
import com.evtania.app.pdf.params.assistive.PersistableAssistiveTouchMenu;
import com.evtania.app.pdf.params.mod.AssistiveTouchButtonSpecification;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.AssistiveButtonApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.component.assistive.PDFAssistiveTouch;

public class AssistiveTouchButton extends SubView implements AssistiveButtonApi {

    /**
     * Null until createInternal runs; show, hide, isVisible and destroy all dereference it.
     */
    private DraggableFloatingActionButton actionButton;

    public AssistiveTouchButton(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.ASSISTIVE_BUTTON;
    }

    @Override
    protected void createInternal() {
        actionButton = (DraggableFloatingActionButton) reader.findViewById(R.id.assistive_touch_button);
        PDFSettings settings = reader.getSettings();
        if (settings != null ) {
            AssistiveTouchButtonSpecification specification = settings.getUiSpecification().getAssistiveTouchButtonSpecification();
            Drawable actionIcon;
            // Any failure while loading the configured icon falls back to the bundled dot
            // drawable.
            try {
                actionIcon = ContextCompat.getDrawable(reader.getActivity(), specification.getIcon());
            }catch (Throwable ignore){
                actionIcon = ContextCompat.getDrawable(reader.getActivity(), R.drawable.mosdk_dark_dot_24px);
            }

            actionButton.setImageDrawable(actionIcon);

            // Width and height from the specification are written into the button's existing
            // layout params in place.
            ViewGroup.LayoutParams layoutParams = actionButton.getLayoutParams();
            layoutParams.width = specification.getWidth();
            layoutParams.height = specification.getHeight();

            // Keeps the floating button drawn above its sibling views in the parent.
            actionButton.bringToFront();
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click only sends a request; the menu opens later, when the matching response
                // event reaches handleInternalEvent.
                reader.getMessagePoster().sendPDFContextMessage(reader.getActivity(), "InternalEvent.PDFAssistiveMenuCreateRequest", null);
            }
        });

        // Runs even without settings, in which case show sets the button to GONE.
        show();
    }

    @Override
    public void destroy() {
        // Only hides the button through the reader; the click listener and the reference stay in
        // place.
        reader.visibilityGone(actionButton);
    }

    @Override
    public void handleInternalEvent(String event, Bundle bizData) {
        super.handleInternalEvent(event, bizData);
        // Handles only the create-response event with a payload; other events, a null bundle, a
        // missing menu or a null creator are ignored.
        if (bizData != null && "InternalEvent.PDFAssistiveMenuCreateResponse".equals(event)) {
            Parcelable menuParcel = bizData.getParcelable("AssistiveTouchMenu");
            PersistableAssistiveTouchMenu persistableMenu = (PersistableAssistiveTouchMenu) menuParcel;
            if (persistableMenu != null) {
                AssistiveTouchMenuCreator menuCreator = persistableMenu.getMenuCreator();
                if (menuCreator != null) {
                    // The menu, event prefix and settings travel as extras so the launched
                    // activity receives all three.
                    Intent intent = new Intent(reader.getActivity(), PDFAssistiveTouch.class);
                    intent.putExtra("menu", menuCreator.getPDFAssistiveTouchMenu());
                    intent.putExtra("events.prefix", reader.getEventPrefix());
                    intent.putExtra("settings", reader.getSettings());
                    reader.startActivity(intent);
                }
            }
        }
    }

    /**
     * The lint suppression covers calling setVisibility on this floating action button type.
     */
    @SuppressLint("RestrictedApi")
    @Override
    public void hide() {
        actionButton.setVisibility(View.GONE);
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void show() {

        PDFSettings settings = reader.getSettings();
        if (settings != null) {
            AssistiveTouchButtonSpecification specification = settings.getUiSpecification().getAssistiveTouchButtonSpecification();
            // A specification value other than VISIBLE leaves the current visibility unchanged, so
            // a button that is already showing stays visible.
            if (specification.getVisibility() == View.VISIBLE) {
                actionButton.setVisibility(View.VISIBLE);
            }
        } else {
            // Without settings the button is always hidden.
            actionButton.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean isVisible() {
        // Both INVISIBLE and GONE count as not visible.
        return actionButton.getVisibility() == View.VISIBLE;
    }
}
