/*
 * Drives the horizontal toolbar shown while an ink signature is being set up. createInternal finds
 * the bar and wires its three buttons to the reader: one opens the stamp dialog, one cancels the
 * signature behind an alert, and one saves it. It then hides the bar so the bar starts out of
 * sight. show re-applies the background color and slides the bar into place. hide moves the bar up
 * by its own height, dims it, and removes every entity from the reader view.
 */
package com.evtania.app.pdf.viewer.component;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.HorizontalScrollView;

import com.evtania.app.R;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.page.PDFReader;

public class DigitalSignSetupView extends SubView {

    private HorizontalScrollView toolsView;

    public DigitalSignSetupView(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.DIGITAL_SIGN_TOOLS;
    }

    protected void createInternal() {
        toolsView = (HorizontalScrollView) reader.findViewById(R.id.digital_sign_tools_container);

        AppCompatImageButton signImageButton = (AppCompatImageButton) toolsView.findViewById(R.id.sign_image_select_button);
        AppCompatImageButton signCloseButton = (AppCompatImageButton) toolsView.findViewById(R.id.sign_close_button);
        AppCompatTextView signDoneButton = (AppCompatTextView) toolsView.findViewById(R.id.mosdk_sign_done_button);

        signImageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reader.showStampDialog();
            }
        });

        signCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reader.cancelSaveInkSignatureWithAlert();
            }
        });

        signDoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reader.saveInkSignature();
            }
        });

        hide();
    }

    /**
     * Paints the bar with the primary control color, or with the canvas color in night mode. It
     * does nothing when createInternal has not yet found the bar or when the reader returns no
     * settings.
     */
    private void applyRootViewTheme() {
        if (null != toolsView) {
            PDFSettings settings = reader.getSettings();
            if (null == settings) {
                return;
            }
            int colorControlPrimaryId = getPrimaryControlColor();
            if (settings.isNightMode()) {
                colorControlPrimaryId = R.color.mosdk_canvas;
            }
            toolsView.setBackgroundColor(ContextCompat.getColor(getContext(), colorControlPrimaryId));
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void show() {
        applyRootViewTheme();
        visibilityShow(toolsView);
        // Animates from the offset and 0.2 alpha that hide leaves behind, so each show slides down
        // and fades in over 300 ms.
        toolsView.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public void hide() {
        // Setting the offset and alpha before marking the bar gone fixes the start point of the
        // next show animation. On a bar that has not been laid out yet, getHeight is 0, so the
        // offset is 0.
        toolsView.setTranslationY(-toolsView.getHeight());
        toolsView.setAlpha(0.2f);
        visibilityGone(toolsView);

        // Closing the bar also drops every entity from the reader view, if that view exists.
        PDFReader pdfReader = reader.getReaderView();
        if (pdfReader != null) {
            pdfReader.removeAllEntities();
        }
    }

    @Override
    public boolean isVisible() {
        return toolsView.getVisibility() == View.VISIBLE;
    }

}
