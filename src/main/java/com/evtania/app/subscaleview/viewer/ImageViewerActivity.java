/*
 * Builds a vertical list of ImageViews inside a ScrollView and fills it from the file at the
 * Params' local address. A non-TIFF file is decoded with one BitmapFactory call. A TIFF file goes
 * through TiffPages, which first counts the pages and then starts one more task per page; each of
 * those tasks adds its bitmap through addPage. A missing file shows a toast and closes the
 * activity, while an image that fails to decode shows a toast and leaves the activity open.
 */
package com.evtania.app.subscaleview.viewer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.evtania.app.R;
import com.evtania.app.support.Params;
import com.evtania.app.tiff.TiffDecodeParams;
import com.evtania.app.tiff.TiffDecodeProgress;
import com.evtania.app.tiff.TiffDecoderTask;
import com.evtania.app.utils.IOUtils;

import java.io.File;

/**
 * The image viewer the legacy facade starts with the extras "DocumentParams", "HttpHeaders" and
 * "CustomFields". It shows the image of the document's local file, one below the other for the
 * pages of a TIFF file (decoded by TiffDecoderTask).
 */
public class ImageViewerActivity extends AppCompatActivity {

    /**
     * Filled by addPage, one child per decoded image, in the order the images are reported.
     */
    private LinearLayout pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ScrollView scroll = new ScrollView(this);
        scroll.setBackgroundColor(ContextCompat.getColor(this, R.color.mosdk_canvas));
        pages = new LinearLayout(this);
        pages.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(pages);
        setContentView(scroll);
        Params params = getIntent().getParcelableExtra("DocumentParams");
        // A null Params, a null address and a path that is not a regular file all lead to the same
        // toast and finish(); the return keeps the rest of onCreate from running.
        File file = params == null || params.getDocumentLocalAddress() == null ? null : new File(params.getDocumentLocalAddress());
        if (file == null || !file.isFile()) {
            Toast.makeText(this, R.string.mosdk_invalid_parameters, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        String extension = IOUtils.getExtension(file, "");
        if ("tif".equals(extension) || "tiff".equals(extension)) {
            // The first task is asked only for the page count; the pages come from the tasks it
            // starts.
            new TiffPages(file).execute(TiffDecodeParams.pageSize(file));
        } else {
            addPage(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
    }

    private void addPage(Bitmap bitmap) {
        // A null bitmap means decoding failed: only a toast is shown, no view is added and the
        // activity stays open.
        if (bitmap == null) {
            Toast.makeText(this, R.string.mosdk_pdf_open_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        ImageView page = new ImageView(this);
        // Lets the view's height follow the bitmap's aspect ratio at full width.
        page.setAdjustViewBounds(true);
        page.setImageBitmap(bitmap);
        // Full width, with height from the content; the bottom margin below is 8 dp in pixels, for
        // example 22 px at density 2.75.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // a gap between the pages
        params.bottomMargin = Math.round(8 * getResources().getDisplayMetrics().density);
        pages.addView(page, params);
    }

    /**
     * Counts the pages of the TIFF file, then decodes them in order.
     */
    private class TiffPages extends TiffDecoderTask {
        private final File file;

        TiffPages(File file) {
            this.file = file;
        }

        @Override
        protected void onProgressUpdate(TiffDecodeProgress... values) {
            // Ignores results that arrive after the activity began finishing, so no views are
            // added and no tasks are started for a closing screen.
            if (isFinishing()) {
                return;
            }
            TiffDecodeProgress progress = values[0];
            switch (progress.getProgressType()) {
                case PAGE_SIZE_DECODED:
                    // Fans out one new task per page index, 0 to count - 1; each page is added
                    // when its task reports, so the list order follows the order of those reports.
                    for (int i = 0; i < progress.getPageSize(); i++) {
                        new TiffPages(file).execute(TiffDecodeParams.pageIndex(file, i));
                    }
                    break;
                case PAGE_IMAGE_DECODED:
                    addPage(progress.getDecodedTiffImage().getBitmap());
                    break;
                default:
                    // Any other progress type is treated as a failure and shows the open-failed
                    // toast through addPage(null).
                    addPage(null);
                    break;
            }
        }
    }
}
