/*
 * Shows a grid of page thumbnails as a sub-view of the PDF reader and highlights the current page.
 * createInternal sizes the RecyclerView from the screen, picks a column count from mSpanMatrix and
 * hands the adapter the callback, so setCallback and setPartialPages must come before it to take
 * effect there. Each holder renders its page on the reader's render executor and posts the bitmap
 * back to the UI thread, dropping it if the holder has since been rebound. In partial-pages mode
 * adapter positions map through partialPagesIndex to real page indices, and no page starts
 * selected.
 */
package com.evtania.app.pdf.viewer.component;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.annotation.ColorInt;
import android.support.annotation.ColorRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evtania.app.R;
import com.evtania.app.jni.compat.SizeF;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFReaderApi;
import com.evtania.app.pdf.viewer.RhPDFViewerProperties;
import com.evtania.app.pdf.viewer.api.SubView;
import com.evtania.app.pdf.viewer.api.ThumbnailsApi;
import com.evtania.app.pdf.viewer.listener.ViewDisallowTouchListener;
import com.evtania.app.pdf.viewer.page.PDFReader;
import com.evtania.app.pdf.viewer.page.PdfFile;
import com.evtania.app.pdf.viewer.page.RhPDFThumbnailsCallback;
import com.evtania.app.pdf.viewer.page.exception.PageRenderingException;
import com.evtania.app.utils.ScreenUtils;
import com.evtania.app.utils.UIHelper;
import com.evtania.app.utils.res.AppCompatResourceImpl;
import com.evtania.app.vm.OEMTheme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

@Keep
public class ThumbnailsView extends SubView implements ThumbnailsApi {

    /**
     * Copied into the adapter only inside createInternal, so setting it later does not reach an
     * adapter that already exists.
     */
    private RhPDFThumbnailsCallback callback;

    /**
     * When true, the grid lists only the pages in partialPagesIndex; it also skips the px-to-dp
     * width conversion and starts with nothing selected.
     */
    private boolean partialPages = false;

    /**
     * Zero-based page indices shown in partial mode: adapter position i shows page get(i). The
     * list is held by reference and read on every adapter call.
     */
    private List<Integer> partialPagesIndex = new ArrayList<>();

    protected class RhPDFThumbnailHolder extends RecyclerView.ViewHolder {
        private final AppCompatTextView mPageIndexView;
        private final AppCompatImageView mPageImageView;
        private final OEMTheme mOEMTheme;

        /**
         * Page this holder currently shows; the posted render result compares against it to
         * discard bitmaps for a page the holder no longer shows.
         */
        private int mPageIndex;

        /**
         * Last bitmap rendered for mPageIndex, reused on rebinds of the same page so it is not
         * rendered again.
         */
        private Bitmap mRendered;

        RhPDFThumbnailHolder(@NonNull View itemView, OEMTheme oemTheme) {
            super(itemView);
            this.mOEMTheme = oemTheme;
            mPageIndexView = (AppCompatTextView) itemView.findViewById(R.id.thumbnail_index);
            mPageImageView = (AppCompatImageView) itemView.findViewById(R.id.thumbnail_image);
        }

        @SuppressLint("StaticFieldLeak")
        public void bindView(PDFReader reader, int pageIndex, boolean selected, OEMTheme theme) {
            // The tag carries the real page index, which the adapter's onClick reads to learn
            // which page was tapped.
            itemView.setTag(pageIndex);
            // A recycled holder must not show the thumbnail of another page
            if (mPageIndex != pageIndex) {
                mRendered = null;
                mPageImageView.setImageBitmap(null);
            }
            mPageIndex = pageIndex;
            // Pages are stored zero-based but labelled from 1.
            mPageIndexView.setText(String.valueOf(pageIndex + 1));

            @ColorInt int indexColor = ContextCompat.getColor(itemView.getContext(), R.color.mosdk_barely_white_disabled);
            if (selected) {
                indexColor = getOEMThemedPrimaryColor(theme, R.color.mosdk_blue);
            }

            mPageIndexView.setTextColor(indexColor);
            if (selected) {
                mPageIndexView.setTypeface(null, Typeface.BOLD);
                mPageIndexView.setBackgroundDrawable(ContextCompat.getDrawable(itemView.getContext(), R.drawable.mosdk_page_thumbnail_index_bg));
            } else {
                mPageIndexView.setTypeface(null, Typeface.NORMAL);
                mPageIndexView.setBackgroundDrawable(null);
            }

            // A cached bitmap is reused only while it has not been recycled; otherwise the page is
            // rendered again in the background.
            if (mRendered != null && !mRendered.isRecycled()) {
                mPageImageView.setImageBitmap(mRendered);
            } else {
                new AsyncTask<Void, Void, Void>() {
                    @SuppressLint("WrongThread")
                    @Override
                    protected Void doInBackground(Void... voids) {
                        if (null != reader) {
                            PdfFile pdfFile = reader.getPdfFile();
                            if (null != pdfFile) {
                                try {
                                    pdfFile.openPage(pageIndex);
                                } catch (PageRenderingException e) {
                                    e.printStackTrace();
                                    return null;
                                }

                                SizeF size = pdfFile.getPageSize(pageIndex);
                                PointF thumbSize = new PointF();
                                thumbSize.x = 346;
                                // Width is fixed at 346 px and height keeps the page's aspect
                                // ratio: a 612 x 792 page gives 792 / (612 / 346) ≈ 447.76,
                                // rounded to 448.
                                thumbSize.y = Math.round(size.getHeight() / (size.getWidth() / thumbSize.x));

                                int width = (int) thumbSize.x;
                                int height = (int) thumbSize.y;

                                // RGB_565 uses 2 bytes per pixel, so a 346 x 448 thumbnail takes
                                // 310,016 bytes.
                                final Bitmap rendered = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                                pdfFile.renderPageBitmap(rendered, pageIndex, new Rect(0, 0, width, height), true);
                                // The bitmap is applied on the UI thread, and only if the holder
                                // was not rebound to another page while rendering ran.
                                mPageImageView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mPageIndex == pageIndex) {
                                            mRendered = rendered;
                                            mPageImageView.setImageBitmap(rendered);
                                        }
                                    }
                                });
                            }
                        }
                        return null;
                    }
                }.executeOnExecutor(reader.getRenderExecutor());
            }
        }

        @ColorInt
        private int getOEMThemedPrimaryColor(OEMTheme theme, @ColorRes int defaultRes) {
            // Builds a resource name from the vendor and name of the passed theme, lowercased;
            // vendor "Foo" and name "Dark" give "mosdk_foo_dark_primary_dark_color". If the lookup
            // throws, or the holder has no theme, defaultRes is used.
            if (null != mOEMTheme) {
                String vendor = theme.getVendor();
                String name = theme.getName();

                String namePrimaryColor = "mosdk_" + (vendor + "_" + name).toLowerCase() + "_primary_dark_color";
                try {
                    @ColorRes int id = AppCompatResourceImpl.of(itemView.getContext()).color(namePrimaryColor);
                    return ContextCompat.getColor(itemView.getContext(), id);
                } catch (Throwable ignore) {
                }
            }
            return ContextCompat.getColor(itemView.getContext(), defaultRes);
        }
    }

    public class RhPDFThumbnailsAdapter extends RecyclerView.Adapter<RhPDFThumbnailHolder> implements View.OnClickListener {

        /**
         * Held weakly so the adapter does not keep the reader API alive; once it is cleared the
         * grid reports no items.
         */
        private final WeakReference<RhPDFReaderApi> mPDFViewerRef;

        /**
         * A page index, not an adapter position; -1 means no page is highlighted.
         */
        private int selectedIndex;

        /**
         * Set by recycle(); afterwards getItemCount returns 0 so the grid shows nothing.
         */
        private boolean mRecycled;

        private OEMTheme oemTheme;

        private RhPDFThumbnailsCallback callback;

        RhPDFThumbnailsAdapter(RhPDFReaderApi pdfApi, int[][] spanMatrix, OEMTheme oemTheme) {
            this.mPDFViewerRef = new WeakReference<>(pdfApi);
            this.selectedIndex = partialPages ? -1 : mViewerProperties.getPageIndex();
            this.oemTheme = oemTheme;
        }

        @Override
        public int getItemCount() {
            if (!mRecycled && null != mPDFViewerRef.get()) {
                if (partialPages) {
                    return partialPagesIndex.size();
                }
                PDFReader reader = mPDFViewerRef.get().getReaderView();
                if (null != reader) {
                    return reader.getPageCount();
                }
            }
            return 0;
        }

        @Override
        public void onBindViewHolder(@NonNull RhPDFThumbnailHolder holder, int position) {
            PDFReader reader = mPDFViewerRef.get().getReaderView();
            if (null != reader) {
                if (partialPages) {
                    // In partial mode the adapter position becomes the real page index before
                    // binding, so selection is compared by page index.
                    position = partialPagesIndex.get(position);
                }
                holder.bindView(reader, position, position == selectedIndex, oemTheme);
            }
        }

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                // In partial mode a tap on the already selected page still reports the selection.
                // Both the old and the new item are refreshed so the highlight moves.
                if (selectedIndex != (Integer) tag || partialPages) {
                    notifyPageChanged(selectedIndex);
                    selectedIndex = (Integer) tag;
                    notifyPageChanged(selectedIndex);
                    if (null != callback) {
                        callback.onThumbnailsSelected(selectedIndex);
                    }
                }
            }
        }

        @NonNull
        @Override
        public RhPDFThumbnailHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mosdk_rv_page_thumbnails, parent, false);
            view.setOnClickListener(this);
            // Uses the OEM theme of the enclosing sub-view's reader, not the adapter's oemTheme
            // field.
            return new RhPDFThumbnailHolder(view, reader.getOEMTheme());
        }

        private void notifyPageChanged(int pageIndex) {
            // Turns a page index back into an adapter position; in partial mode a page not in the
            // list, or -1, gives -1 and no refresh.
            int position = partialPages ? partialPagesIndex.indexOf(pageIndex) : pageIndex;
            if (position >= 0) {
                notifyItemChanged(position);
            }
        }

        public void recycle() {
            this.mRecycled = true;
        }

        public void setCallback(RhPDFThumbnailsCallback callback) {
            this.callback = callback;
        }

        public void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }
    }

    private RecyclerView mThumbnailsView;
    private FrameLayout mThumbnailsLayout;
    private RhPDFViewerProperties mViewerProperties;
    private RhPDFThumbnailsAdapter mThumbnailsAdapter;

    /**
     * One row per column count from 2 to 7: element 0 is 1 when the column width passes that row's
     * threshold, element 1 is the column width.
     */
    private int[][] mSpanMatrix = new int[6][2];

    public ThumbnailsView(RhPDFReaderApi pdfApi) {
        super(pdfApi);
    }

    @Override
    public void destroy() {
    }

    @Override
    public SubViewType getViewType() {
        return SubViewType.THUMBNAILS;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void createInternal() {
        mViewerProperties = RhPDFViewerProperties.getInstance(reader.getEventPrefix());
        mThumbnailsLayout = (FrameLayout) reader.findViewById(R.id.thumbnails_root_view);
        reader.visibilityGone(mThumbnailsLayout);
        // Narrow screens drop the padding around the grid.
        if (ScreenUtils.getScreenWidth() < 500) {
            mThumbnailsLayout.setPadding(0, 0, 0, 0);
        }
        mThumbnailsLayout.setOnTouchListener(new ViewDisallowTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the root layout around the grid closes the thumbnails before the
                // base listener handles the event.
                hide();
                return super.onTouch(v, event);
            }
        });
        mThumbnailsView = (RecyclerView) reader.findViewById(R.id.thumbnails_container);
        applyNightMode();
        // The grid is fixed at 60% of the screen height.
        int height = Math.round(ScreenUtils.getScreenHeight() * 0.6f);
        mThumbnailsView.getLayoutParams().height = height;

        // The 64 is subtracted before conversion, so thresholds are compared in dp normally but in
        // raw pixels in partial mode. For a width of 900, widths are 450, 300, 225, 180, 150 and
        // 128, and only the 2-, 3- and 4-column rows pass.
        int width = ScreenUtils.getScreenWidth() - 64;
        if (!partialPages) {
            width = UIHelper.convertPxToDp(width);
        }
        int proposedW2 = width / 2;
        int proposedW3 = width / 3;
        int proposedW4 = width / 4;
        int proposedW5 = width / 5;
        int proposedW6 = width / 6;
        int proposedW7 = width / 7;

        mSpanMatrix[0] = new int[]{proposedW2 > 204 ? 1 : 0, proposedW2};
        mSpanMatrix[1] = new int[]{proposedW3 > 204 ? 1 : 0, proposedW3};
        mSpanMatrix[2] = new int[]{proposedW4 > 220 ? 1 : 0, proposedW4};
        mSpanMatrix[3] = new int[]{proposedW5 > 280 ? 1 : 0, proposedW5};
        mSpanMatrix[4] = new int[]{proposedW6 > 320 ? 1 : 0, proposedW6};
        mSpanMatrix[5] = new int[]{proposedW7 > 400 ? 1 : 0, proposedW7};

        // The column count is fixed here at creation; later changes to screen size do not alter
        // it.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(reader.getActivity(), pickBestSpan());
        mThumbnailsView.setLayoutManager(gridLayoutManager);
        mThumbnailsAdapter = new RhPDFThumbnailsAdapter(reader, mSpanMatrix, reader.getOEMTheme());
        mThumbnailsAdapter.setCallback(callback);
        mThumbnailsView.setAdapter(mThumbnailsAdapter);
    }

    /**
     * Does nothing before the grid view exists or when the reader has no settings.
     */
    private void applyNightMode() {
        if (null != mThumbnailsView) {
            PDFSettings settings = reader.getSettings();
            if (null != settings) {
                if (settings.isNightMode()) {
                    mThumbnailsView.setBackgroundResource(R.color.mosdk_pdf_viewer_night_mode_bg);
                } else {
                    mThumbnailsView.setBackgroundResource(R.color.mosdk_barely_white_as_view_bg_light);
                }
            }
        }
    }

    @Override
    public void hide() {
        reader.visibilityGone(mThumbnailsLayout);
    }

    @Override
    public boolean isVisible() {
        // False before createInternal has found the layout.
        return null != mThumbnailsLayout && mThumbnailsLayout.getVisibility() == View.VISIBLE;
    }

    public void setCallback(RhPDFThumbnailsCallback callback) {
        this.callback = callback;
    }

    @Override
    public void show() {
        applyNightMode();
        // Requires createInternal to have run. Selection is reset to the reader's current page
        // each time, and the full rebind also picks up any change in page count or partial list.
        mThumbnailsAdapter.setSelectedIndex(partialPages ? -1 : mViewerProperties.getPageIndex());
        mThumbnailsAdapter.notifyDataSetChanged();
        reader.visibilityShow(mThumbnailsLayout);
    }

    /**
     * Scans from 7 columns down and returns the largest count whose row passed, each row checked
     * on its own; with 900 it returns index 2 + 2 = 4. Falls back to 2 columns when no row passes.
     */
    private int pickBestSpan() {
        for (int i = mSpanMatrix.length - 1; i > -1; i--) {
            if (mSpanMatrix[i][0] == 1) {
                return i + 2;
            }
        }
        return 2;
    }

    /**
     * Must be set before createInternal to affect width and initial selection; show reads it again
     * each time.
     */
    public void setPartialPages(boolean b) {
        partialPages = b;
    }

    public void setPartialPagesIndex(List<Integer> partialPagesIndex) {
        // Stores the caller's list itself, so later changes to it show up on the next bind or
        // count.
        this.partialPagesIndex = partialPagesIndex;
    }

}
