/*
 * Shows the document's attachments as a vertical list in an overlay and opens the one the user
 * picks. createInternal finds the overlay, its header and the list, fills the list with the
 * reader's attachments through the nested adapter and view holder, and leaves the overlay gone.
 * Each bound row stores its Attachment as the view tag, and a tap reads that tag back and calls
 * the listener. The listener fades the overlay out and asks the reader to open the attachment.
 * show makes the overlay fully opaque and visible, and hide fades it out, using fadingOut so that
 * only one fade runs at a time.
 */
package com.evtania.app.pdf.viewer.component;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.base.view.compat.divider.LinearDividerItemDecoration;
import com.evtania.app.base.view.gravity.GravitySnapHelper;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.api.FileAttachmentApi;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.listener.ViewDisallowTouchListener;
import com.evtania.app.support.appcompat.Attachment;

import java.util.ArrayList;
import java.util.List;

@Keep
public class FileAttachment extends SubView implements FileAttachmentApi {

    private FrameLayout mAttachmentLayout;
    private LinearLayout mHeaderLayout;
    private RecyclerView mRecyclerView;

    /**
     * True only while the fade-out started by hide is running; the animation end callback clears
     * it.
     */
    private boolean fadingOut = false;

    /**
     * Callback from a list row to the list's owner, receiving the Attachment bound to the tapped
     * row.
     */
    @Keep
    public interface OnAttachmentSelectedListener {
        void onSelectAttachment(Attachment attachment);
    }

    @Keep
    protected class RhPDFAttachmentViewHolder extends RecyclerView.ViewHolder {

        private TextView mNameView;

        private OnAttachmentSelectedListener listener;

        /**
         * The click listener is set once per holder and reads the attachment from the item's tag
         * at click time. A recycled holder therefore reports the attachment from its latest bind.
         */
        public RhPDFAttachmentViewHolder(@NonNull final View itemView) {
            super(itemView);
            this.mNameView = (TextView) itemView.findViewById(R.id.attachment_name);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final Object tag = itemView.getTag();
                    // A row that has never had an attachment bound carries no tag, so a tap on it
                    // does nothing. A tap is also ignored when no listener is set.
                    if (tag instanceof Attachment) {
                        if (RhPDFAttachmentViewHolder.this.listener != null) {
                            RhPDFAttachmentViewHolder.this.listener.onSelectAttachment((Attachment) tag);
                        }
                    }

                }
            });
        }

        public void setup(Attachment attachment, OnAttachmentSelectedListener listener) {
            this.listener = listener;
            // A null attachment leaves the name text and the tag from the holder's previous bind
            // in place.
            if (attachment != null) {
                mNameView.setText(attachment.getFileName());
                itemView.setTag(attachment);
            }
        }
    }

    @Keep
    public class RhPDFAttachmentsAdapter extends RecyclerView.Adapter<RhPDFAttachmentViewHolder> {

        private OnAttachmentSelectedListener listener;

        private List<Attachment> attachments = new ArrayList<>();

        /**
         * Stores the caller's list itself, not a copy, so getItemCount and binding read whatever
         * that list holds at the time.
         */
        public RhPDFAttachmentsAdapter(List<Attachment> attachments, OnAttachmentSelectedListener listener) {
            this.attachments = attachments;
            this.listener = listener;
        }

        @Override
        public int getItemCount() {
            return attachments.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RhPDFAttachmentViewHolder holder, int position) {
            holder.setup(attachments.get(position), listener);
        }

        @NonNull
        @Override
        public RhPDFAttachmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates each row without attaching it to the parent, because the RecyclerView adds
            // rows itself.
            return new RhPDFAttachmentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.mosdk_rv_page_attachments, parent, false));
        }
    }

    public FileAttachment(RhPDFReaderApi reader) {
        super(reader);
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.FILE_ATTACHMENT;
    }

    @SuppressLint("ClickableViewAccessibility")
    protected void createInternal() {
        mAttachmentLayout = (FrameLayout) reader.findViewById(R.id.attachments_root_view);
        mHeaderLayout = (LinearLayout) mAttachmentLayout.findViewById(R.id.attachment_layout_header);

        reader.visibilityGone(mAttachmentLayout);
        // A touch that reaches the overlay starts the fade-out, then returns whatever the base
        // listener's onTouch returns.
        mAttachmentLayout.setOnTouchListener(new ViewDisallowTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hide();
                return super.onTouch(v, event);
            }
        });
        // The header gets a plain ViewDisallowTouchListener, without the hide call that the
        // overlay's listener adds.
        mHeaderLayout.setOnTouchListener(new ViewDisallowTouchListener());

        mRecyclerView = (RecyclerView) reader.findViewById(R.id.attachments_container);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(reader.getActivity(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        List<Attachment> attachmentList = reader.getAttachments();
        RhPDFAttachmentsAdapter adapter = new RhPDFAttachmentsAdapter(attachmentList, new OnAttachmentSelectedListener() {
            @Override
            public void onSelectAttachment(Attachment attachment) {
                hide();
                reader.openAttachmentDocument(attachment);
            }
        });
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addItemDecoration(new LinearDividerItemDecoration(ContextCompat.getColor(reader.getActivity(), R.color.mosdk_barely_white_deep), 1));

        GravitySnapHelper gravitySnapHelper = new GravitySnapHelper(Gravity.START);
        gravitySnapHelper.attachToRecyclerView(mRecyclerView);

        applyNightMode();

        reader.visibilityGone(mAttachmentLayout);
    }

    @Override
    public void destroy() {
    }

    @Override
    public void hide() {
        // Returns early when a fade is already running, when the overlay is gone, or when its
        // alpha is anything but 1. Since show sets alpha to 1, only an overlay that show fully
        // revealed fades out. For example, a second call made while the first fade has alpha at
        // 0.5 returns at once.
        if (fadingOut
                || mAttachmentLayout.getVisibility() == ViewGroup.GONE
                || mAttachmentLayout.getAlpha() != 1) {
            return;
        }

        fadingOut = true;
        mAttachmentLayout.animate()
                .alpha(0)
                .setInterpolator(new DecelerateInterpolator())
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The overlay is marked gone and the flag cleared only after the fade
                        // ends, so hide can run again afterwards.
                        visibilityGone(mAttachmentLayout);
                        fadingOut = false;
                    }
                })
                .start();
    }

    @Override
    public boolean isVisible() {
        return mAttachmentLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void show() {
        applyNightMode();
        visibilityShow(mAttachmentLayout);
        // Resets alpha to 1 because the last fade-out left it at 0. Without this the overlay would
        // stay transparent and hide's alpha check would return early.
        mAttachmentLayout.setAlpha(1f);
    }

    /**
     * Night mode gives both the list and the header dark backgrounds. Otherwise the header gets
     * the light background, and the list gets the light one only when the reader has no OEM theme,
     * so with an OEM theme the list keeps its current background.
     */
    private void applyNightMode() {
        if (reader.isNightModeEnabled()) {
            mRecyclerView.setBackgroundResource(R.drawable.mosdk_view_dark_bg_radius0);
            mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_dark_bg);
        } else {
            if (reader.hasOEMTheme()) {
                mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_light_bg);
            } else {
                mRecyclerView.setBackgroundResource(R.drawable.mosdk_view_light_bg_radius0);
                mHeaderLayout.setBackgroundResource(R.drawable.mosdk_view_header_light_bg);
            }
        }
    }

}
