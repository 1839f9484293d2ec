/*
 * Drives the toolbar for placing an image stamp on the page. Its buttons grow or shrink the
 * selected image entity, remove entities, reopen the stamp chooser, or save through the reader.
 * showWithImage lists the stamps from the settings plus two built-in ones in a dialog; choosing
 * one clears existing entities and hands its image to the reader as a new annotation. show slides
 * the bar down and fades it in. hide parks the bar above its own height at low alpha and clears
 * all entities from the reader view.
 */
package com.evtania.app.pdf.viewer.component;

import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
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
import com.evtania.app.pdf.viewer.page.adapter.StampsAdapter;
import com.evtania.app.pdf.viewer.page.model.Layer;
import com.evtania.app.pdf.viewer.page.widget.entity.ImageEntity;
import com.evtania.app.support.appcompat.ImageStamp;

import java.util.ArrayList;
import java.util.List;

public class ImageAnnotationToolsView extends SubView {

    private HorizontalScrollView toolsView;

    public ImageAnnotationToolsView(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.IMAGE_ANNOTATION_TOOLS;
    }

    protected void createInternal() {
        toolsView = (HorizontalScrollView) reader.findViewById(R.id.stamp_options_layout_container);

        AppCompatImageButton deleteButton = (AppCompatImageButton) toolsView.findViewById(R.id.stamp_delete_button);
        AppCompatImageButton biggerSizeButton = (AppCompatImageButton) toolsView.findViewById(R.id.stamp_size_increase_button);
        AppCompatImageButton smallerSizeButton = (AppCompatImageButton) toolsView.findViewById(R.id.stamp_size_decrease_button);
        AppCompatImageButton editButton = (AppCompatImageButton) toolsView.findViewById(R.id.stamp_edit_button);
        AppCompatTextView confirmButton = (AppCompatTextView) toolsView.findViewById(R.id.mosdk_stamp_done_button);

        biggerSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                increaseEntitySize();
            }
        });

        smallerSizeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                decreaseEntitySize();
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAllEntities();
            }
        });

        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit button reopens the chooser; a new pick replaces the current stamp.
                showWithImage();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done goes through reader.saveInkSignature, the same call the signature toolbar
                // uses to finish.
                reader.saveInkSignature();
            }
        });

        // Starting hidden also clears any entities left on the reader view.
        hide();
    }

    /**
     * Uses the canvas color in night mode and the primary control color otherwise. It returns
     * without change when the bar has not been found or the settings are null.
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
        toolsView.animate()
                .translationY(0f)
                .alpha(1f)
                .setDuration(300)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    public void hide() {
        // This offset and 0.2 alpha are the starting point of the next show animation; an
        // unmeasured bar has height 0, so its offset is 0.
        toolsView.setTranslationY(-toolsView.getHeight());
        toolsView.setAlpha(0.2f);
        visibilityGone(toolsView);

        PDFReader pdfReader = reader.getReaderView();
        if (pdfReader != null) {
            pdfReader.removeAllEntities();
        }
    }

    @Override
    public boolean isVisible() {
        return toolsView.getVisibility() == View.VISIBLE;
    }

    /**
     * Raises the selected image's scale by 0.04, capped at 4; for example 3.98 becomes 4.0, not
     * 4.02. It does nothing unless the selected entity is an ImageEntity.
     */
    private void increaseEntitySize() {
        ImageEntity imageEntity = currentImageEntity();
        if (null != imageEntity) {
            final Layer layer = imageEntity.getLayer();
            layer.setScale(Math.min(4f, layer.getScale() + 0.04f));
            // getReaderView() is not null here, because currentImageEntity() returns an entity only
            // when the reader view exists.
            reader.getReaderView().invalidate();
        }
    }

    /**
     * Lowers the scale by 0.04 with a floor of 0.06, so 0.08 becomes 0.06 and further presses
     * leave it there.
     */
    private void decreaseEntitySize() {
        ImageEntity imageEntity = currentImageEntity();
        if (null != imageEntity) {
            final Layer layer = imageEntity.getLayer();
            layer.setScale(Math.max(0.06f, layer.getScale() - 0.04f));
            // Redraws so the new scale becomes visible.
            reader.getReaderView().invalidate();
        }
    }

    /**
     * Deletes the selected entity first, then clears the remaining ones. It does nothing when
     * there is no reader view.
     */
    private void removeAllEntities() {
        PDFReader pdfReader = reader.getReaderView();
        if (pdfReader != null) {
            pdfReader.deleteSelectedEntity();
            pdfReader.removeAllEntities();
        }
    }

    @Nullable
    private ImageEntity currentImageEntity() {
        PDFReader pdfReader = reader.getReaderView();
        if (pdfReader != null && pdfReader.getSelectedEntity() instanceof ImageEntity) {
            return (ImageEntity) pdfReader.getSelectedEntity();
        }
        return null;
    }

    public void showWithImage() {
        final PDFSettings settings = reader.getSettings();
        // Copies the configured stamps into a new list, so adding the built-in stamps below leaves
        // the list held by the settings unchanged.
        final List<ImageStamp> imageStamps = new ArrayList<>(settings.getImageStamps());

        // The built-in stamps are appended after the configured ones, so with three configured
        // stamps they sit at positions 3 and 4.
        imageStamps.add(ImageStamp.createFromImageResource("同意", reader.getActivity(), R.drawable.mosdk_stamp_approved));
        imageStamps.add(ImageStamp.createFromImageResource("驳回", reader.getActivity(), R.drawable.mosdk_stamp_rejection));

        StampsAdapter stampsAdapter = new StampsAdapter(reader.getActivity(), imageStamps);
        new AlertDialog.Builder(reader.getActivity())
                .setTitle(R.string.mosdk_select_stamp)
                .setAdapter(stampsAdapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the row position in the adapter built from imageStamps, so it
                        // indexes that same list. Existing entities are cleared before the chosen
                        // image is added.
                        final ImageStamp imageStamp = imageStamps.get(which);
                        removeAllEntities();
                        reader.addImageAnnotation(imageStamp.getImage());
                    }
                })
                .show();
    }


}
