package com.evtania.app.pdf.viewer.page.widget.entity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.evtania.app.pdf.viewer.page.model.Layer;

/**
 * Something placed over the pages before it is written into the document (an image stamp, a
 * text note): an image drawn at its layer's position and scale, which the user can select,
 * move and resize.
 */
public abstract class MotionEntity {

    private final Layer layer = new Layer();
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean selected;

    protected MotionEntity() {
        selectionPaint.setStyle(Paint.Style.STROKE);
        selectionPaint.setStrokeWidth(3);
        selectionPaint.setColor(0xFF1E88E5);
    }

    /**
     * The image of the entity at scale 1.
     */
    public abstract Bitmap getBitmap();

    public Layer getLayer() {
        return layer;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * The box of the entity in view pixels.
     */
    public RectF getBounds() {
        Bitmap bitmap = getBitmap();
        float w = bitmap == null ? 0 : bitmap.getWidth() * layer.getScale();
        float h = bitmap == null ? 0 : bitmap.getHeight() * layer.getScale();
        return new RectF(layer.getX() - w / 2, layer.getY() - h / 2, layer.getX() + w / 2, layer.getY() + h / 2);
    }

    public boolean contains(float x, float y) {
        return getBounds().contains(x, y);
    }

    public void draw(Canvas canvas) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        RectF bounds = getBounds();
        canvas.drawBitmap(bitmap, null, bounds, paint);
        if (selected) {
            canvas.drawRect(bounds, selectionPaint);
        }
    }

    /**
     * The image at the entity's current scale, for writing into the document.
     */
    public Bitmap renderScaled() {
        Bitmap bitmap = getBitmap();
        RectF bounds = getBounds();
        int w = Math.max(1, Math.round(bounds.width()));
        int h = Math.max(1, Math.round(bounds.height()));
        return Bitmap.createScaledBitmap(bitmap, w, h, true);
    }

    public void release() {
    }
}
