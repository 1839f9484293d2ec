/*
 * Computes the smallest axis-aligned box that encloses the boundaries of an array of text objects,
 * returned as x, y, width and height.
 */
package com.evtania.app.utils;

import com.evtania.app.ofd.api.OfdBox;
import com.evtania.app.ofd.api.OfdTextObject;
import com.evtania.app.ofd.impl.OfdBoxImpl;

public class Boundaries {

    /**
     * Keeps the minimum x and y and the maximum right and bottom edges, then converts back to
     * width and height. Example: boxes (0,0,10,5) and (5,-2,10,3) give left 0, top -2, right 15,
     * bottom 5, hence (0,-2,15,7).
     */
    public static OfdBox union(OfdTextObject[] textObjects) {
        if(textObjects == null || textObjects.length <= 0) {
            return null;
        }

        double left   = 0;
        double top    = 0;
        double right  = 0;
        double bottom = 0;

        int i = 0;
        for(OfdTextObject textObject : textObjects) {
            OfdBox boundary = textObject.getBoundary();

            if(i > 0) {
                if(left > boundary.getX()) {
                    left = boundary.getX();
                }

                if(top > boundary.getY()) {
                    top = boundary.getY();
                }

                double bRight  = boundary.getX() + boundary.getWidth();
                double bBottom = boundary.getY() + boundary.getHeight();

                if(right < bRight) {
                    right = bRight;
                }

                if(bottom < bBottom) {
                    bottom = bBottom;
                }

            } else {
                // The first box seeds all four edges, so the zero initial values never leak into
                // the result.
                left   = boundary.getX();
                top    = boundary.getY();
                right  = boundary.getX() + boundary.getWidth();
                bottom = boundary.getY() + boundary.getHeight();
            }

            i ++;
        }
        return new OfdBoxImpl((float) left, (float) top, (float) (right - left), (float) (bottom - top));
    }
}
