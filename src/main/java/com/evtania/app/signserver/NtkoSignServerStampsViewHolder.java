/*
 * Holds one stamp row's views and fills them on each bind. It shows the decoded sign image or a
 * fallback drawable, the name, owner and serial labels, and a check mark. It also tags the row
 * with its adapter position, which the adapter's click handler reads to find the picked stamp.
 */
package com.evtania.app.signserver;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.UIHelper;

class NtkoSignServerStampsViewHolder extends RecyclerView.ViewHolder {
    private final AppCompatImageView mIconView;
    private final TextView mName;
    private final TextView mOwner;
    private final TextView mSerialId;
    private final ImageView mChecked;

    NtkoSignServerStampsViewHolder(@NonNull View itemView) {
        super(itemView);
        mIconView = itemView.findViewById(R.id.imageView);
        mName = itemView.findViewById(R.id.sign_name);
        mOwner = itemView.findViewById(R.id.owner);
        mSerialId = itemView.findViewById(R.id.serialId);
        mChecked = itemView.findViewById(R.id.mosdk_stamp_item_checked);
        // Masking screenLayout keeps only the size class. Undefined, small and normal sizes fall
        // below LARGE, and on those screens the icon is shrunk to a 52 dp square.
        int screenSize = itemView.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isSmallerScreenMode = (screenSize < Configuration.SCREENLAYOUT_SIZE_LARGE);
        if (isSmallerScreenMode) {
            ViewGroup.LayoutParams layoutParams = mIconView.getLayoutParams();
            layoutParams.width = layoutParams.height = UIHelper.convertDpToPx(52);
        }
    }

    void bindView(SignServerRegisteredStamp stamp, int position, boolean checked) {
        // The image is decoded again on every bind. A null or recycled bitmap falls back to the
        // default stamp drawable.
        Bitmap bitmap = stamp.decodeSignImage();

        if (null != bitmap && !bitmap.isRecycled()) {
            mIconView.setImageBitmap(bitmap);
        } else {
            mIconView.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_pdf_stamp_light));
        }
        mName.setText(stamp.getSignName());
        mOwner.setText(String.format("持有者: %s", stamp.getSignUser()));
        mSerialId.setText(String.format("序列号: %s", stamp.getSignSN()));
        // This is the position at bind time, which the adapter's onClick reads back as the
        // selected index.
        itemView.setTag(position);
        // INVISIBLE rather than GONE keeps the mark's space, so the row layout does not shift when
        // the selection moves.
        if (checked == true) {
            mChecked.setVisibility(View.VISIBLE);
        } else {
            mChecked.setVisibility(View.INVISIBLE);
        }
    }
}
