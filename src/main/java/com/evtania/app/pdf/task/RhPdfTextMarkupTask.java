/*
 * Applies a text markup in the background through the native API and passes the resulting file to
 * the callback on the main thread. doInBackground uses only the first TextMarkup argument. It
 * opens a writer on the document from bytes or from a path, as isOffDiskWrite decides, and on
 * success returns whatever markupTextLine produces. A missing native API or a failed open yields
 * null, which is still passed to the callback.
 */
package com.evtania.app.pdf.task;

import android.os.AsyncTask;

import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.TextMarkupData;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;

import java.io.File;

public class RhPdfTextMarkupTask extends AsyncTask<RhPdfTaskParameters.TextMarkup, Void, File> {

    public interface Callback {
        void onTextMarkupDone(File file);
    }

    @Override
    protected File doInBackground(RhPdfTaskParameters.TextMarkup... markups) {
        // Skips all native work when no callback is set, since onPostExecute delivers the result
        // only through it; an empty argument list also returns null.
        if (mCallback == null || markups == null || markups.length <= 0) {
            return null;
        }

        RhPdfTaskParameters.TextMarkup markup = markups[0];
        if (mNatives != null) {
            TextMarkupData markupData = markup.getMarkupData();
            int pageIndex = markup.getPageIndex();
            TextMarkupType type = markupData.getType();

            PdfInlineText[] lines = markupData.getLines();

            // The writer and the markup call must use the same source, so the bytes branch passes
            // the byte array to both, and the path branch passes the File to both.
            if (markup.isOffDiskWrite()) {
                if (mNatives.openPDFDocumentWriter(markup.getFileBytes(), markup.getFilePassword())) {
                    return this.mNatives.markupTextLine(
                            markup.getFileBytes(),
                            pageIndex,
                            lines,
                            type);
                }
            } else {
                if (mNatives.openPDFDocumentWriter(markup.getFile(), markup.getFilePassword())) {
                    return this.mNatives.markupTextLine(
                            markup.getFile(),
                            pageIndex,
                            lines,
                            type);
                }
            }
        }

        return null;
    }

    private final Callback mCallback;
    private final DocsignAndroidApi mNatives;

    public RhPdfTextMarkupTask(DocsignAndroidApi natives, Callback callback) {
        this.mCallback = callback;
        this.mNatives = natives;
    }

    @Override
    protected void onPostExecute(File file) {
        if (mCallback != null) {
            mCallback.onTextMarkupDone(file);
        }
    }
}
