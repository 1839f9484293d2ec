package com.evtania.app.pdf.viewer.page.model;

import android.graphics.Bitmap;
import android.graphics.RectF;

/**
 * A stamp placed on a page (e.g. one chosen from the sign server), ready to be written into the
 * document like a hand signature.
 */
public class PageWidget extends RawSignature {

    public PageWidget(int pageIndex, RectF pageRect, Bitmap bitmap) {
        super(pageIndex, pageRect, bitmap);
    }
}
