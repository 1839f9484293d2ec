package com.company.trueControlBase.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Frame drawn over a {@link CropImageView}: the screen is dimmed except for the crop area, which is
 * a circle (type 0), a band of squareHeight across the width less a side margin (type 1) or the
 * square around the circle (type 2, blackboard). The area is the same one CropImageView cuts when
 * both views have the same size, which is how the crop screen lays them out.
 */
public class CropView extends View {
    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_SQUARE = 1;
    public static final int TYPE_BLACK_BOARD = 2;

    private int cropType = TYPE_CIRCLE;
    private int squareHeight = 450;
    private int squareDistance = 0;
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path maskPath = new Path();

    public CropView(Context context) {
        this(context, null);
    }

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        maskPaint.setColor(Color.parseColor("#99000000"));
        maskPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropType(int cropType) {
        this.cropType = cropType;
        invalidate();
    }

    public void setSquareHeight(int squareHeight) {
        this.squareHeight = squareHeight;
        invalidate();
    }

    /** Left and right margin of the square frame, in pixels, as CropImageView.setSquareBorderDistance. */
    public void setSquareDistance(int squareDistance) {
        this.squareDistance = squareDistance;
        invalidate();
    }

    /**
     * Crop area for a view of w x h. Circle and blackboard: a centred square whose side is 3/4 of
     * the shorter side. Square: the full width less squareDistance on each side, squareHeight high
     * (at most h), centred vertically.
     */
    static RectF getCropRect(int w, int h, boolean square, int squareHeight, int squareDistance) {
        if (square) {
            float height = Math.min(Math.max(squareHeight, 1), h);
            float top = (h - height) / 2f;
            float left = Math.max(0, Math.min(squareDistance, w / 2 - 1));
            return new RectF(left, top, w - left, top + height);
        }
        float side = Math.min(w, h) * 3f / 4f;
        float left = (w - side) / 2f;
        float top = (h - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        RectF rect = getCropRect(w, h, cropType == TYPE_SQUARE, squareHeight, squareDistance);
        maskPath.reset();
        maskPath.setFillType(Path.FillType.EVEN_ODD);
        maskPath.addRect(0, 0, w, h, Path.Direction.CW);
        if (cropType == TYPE_CIRCLE) {
            maskPath.addCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, Path.Direction.CW);
        } else {
            maskPath.addRect(rect, Path.Direction.CW);
        }
        canvas.drawPath(maskPath, maskPaint);
        if (cropType == TYPE_CIRCLE) {
            canvas.drawCircle(rect.centerX(), rect.centerY(), rect.width() / 2f, borderPaint);
        } else {
            canvas.drawRect(rect, borderPaint);
        }
    }
}
