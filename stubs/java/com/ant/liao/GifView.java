// Stand-in for the GifView jar (com.ant.liao.GifView), not served by any registry.
// A view that shows a GIF resource: animated through ImageDecoder where the platform supports it,
// otherwise its first frame.
package com.ant.liao;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Shows the GIF resource resId and starts its animation. */
    public void setGifImage(int resId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            try {
                Drawable d = ImageDecoder.decodeDrawable(
                        ImageDecoder.createSource(getResources(), resId));
                setImageDrawable(d);
                if (d instanceof Animatable) {
                    ((Animatable) d).start();
                }
                return;
            } catch (Exception | LinkageError e) {
                // not decodable as an animation here (or no native decoder): fall back to the first frame
            }
        }
        setImageResource(resId);
    }
}
