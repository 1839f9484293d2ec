// Stand-in for the garsadex mobile security SDK's ProGuard-renamed drawable com.garsadex.sdk.utils.ui.l, not served by any registry.
// A filled rectangle with rounded corners: l(color, topLeft, topRight, bottomRight, bottomLeft) radii in pixels.
package com.garsadex.sdk.utils.ui;

import android.graphics.drawable.GradientDrawable;

public class l extends GradientDrawable {

    public l(int color, int topLeft, int topRight, int bottomRight, int bottomLeft) {
        setShape(RECTANGLE);
        setColor(color);
        setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft});
    }
}
