/*
 * Backs a RecyclerView list of registered stamps with single selection. Every inflated row uses
 * this adapter as its click listener, and the holder tags each row with its position. A click then
 * moves the check mark and reports the chosen stamp to the callback.
 */
package com.evtania.app.signserver;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evtania.app.R;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;

import java.util.List;

public class NtkoSignServerStampsViewAdapter extends RecyclerView.Adapter<NtkoSignServerStampsViewHolder>
        implements View.OnClickListener {

    private final List<SignServerRegisteredStamp> stampList;

    /**
     * Starts at 0, so the first row shows as checked before any click.
     */
    private int selectedIndex = 0;
    private final NtkoSignServerStampSelectCallback mCallback;

    public NtkoSignServerStampsViewAdapter(List<SignServerRegisteredStamp> list, NtkoSignServerStampSelectCallback callback) {
        stampList = list;
        mCallback = callback;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return null != stampList ? stampList.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull NtkoSignServerStampsViewHolder holder, int position) {
        holder.bindView(stampList.get(position), position, position == selectedIndex);
    }

    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        // The Integer tag is the position set in bindView, and a row without one is ignored.
        if (tag instanceof Integer) {
            int newIndex = ((Integer) tag).intValue();
            // Both the old and the new row are redrawn so that one check mark clears and the other
            // appears. notifyItemChanged only schedules the rebind, so selectedIndex is already
            // updated when onBindViewHolder runs.
            notifyItemChanged(selectedIndex);
            notifyItemChanged(newIndex);
            selectedIndex = newIndex;
            if(null != mCallback) {
                mCallback.onSelectSignServerStamp(stampList.get(selectedIndex));
            }
        }
    }

    @NonNull
    @Override
    public NtkoSignServerStampsViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mosdk_rv_item_sign_server_stamp, parent, false);
        view.setOnClickListener(this);
        return new NtkoSignServerStampsViewHolder(view);
    }
}
