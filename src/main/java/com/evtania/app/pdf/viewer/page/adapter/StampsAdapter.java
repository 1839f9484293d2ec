/*
 * Supplies the rows of a list of ImageStamp items: each row is a horizontal LinearLayout built in
 * code, holding a 48dp square image with the stamp's title beside it. getView reuses a row the
 * list hands back, reaching its two children by position, or else builds a new row, then fills
 * both children from the stamp at that position.
 */
package com.evtania.app.pdf.viewer.page.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.support.appcompat.ImageStamp;
import com.evtania.app.utils.UIHelper;

import java.util.List;

/**
 * Rows of the stamp chooser: each stamp's image and title.
 */
public class StampsAdapter extends BaseAdapter {

    private final Context context;
    private final List<ImageStamp> stamps;

    public StampsAdapter(Context context, List<ImageStamp> stamps) {
        this.context = context;
        this.stamps = stamps;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list asks for no rows; getItem still needs a
        // non-null list.
        return stamps == null ? 0 : stamps.size();
    }

    @Override
    public ImageStamp getItem(int position) {
        return stamps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LinearLayout row;
        ImageView image;
        TextView title;
        // Reuse depends on child 0 being the ImageView and child 1 the TextView, the order the
        // else branch adds them in.
        if (convertView instanceof LinearLayout) {
            row = (LinearLayout) convertView;
            image = (ImageView) row.getChildAt(0);
            title = (TextView) row.getChildAt(1);
        } else {
            row = new LinearLayout(context);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = UIHelper.convertDpToPx(12);
            row.setPadding(padding, padding / 2, padding, padding / 2);
            image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int size = UIHelper.convertDpToPx(48);
            row.addView(image, new LinearLayout.LayoutParams(size, size));
            title = new TextView(context);
            title.setPadding(padding, 0, 0, 0);
            row.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ImageStamp stamp = getItem(position);
        Bitmap bitmap = stamp.getImage();
        // A recycled bitmap can't be drawn, so the image is cleared instead; setting null also
        // removes an image left over in a reused row.
        image.setImageBitmap(bitmap != null && !bitmap.isRecycled() ? bitmap : null);
        title.setText(stamp.getTitle());
        return row;
    }
}
