/*
 * Loads the stamps of one PDF on a worker thread. It opens the writer of the parameters'
 * DocsignApi on the document bytes when off-disk writing is set, or on its file otherwise, and
 * loads stamps from that same source. onPostExecute turns the code into either a failure callback
 * or a result callback.
 */
package com.evtania.app.pdf.task.stamp;

import android.os.AsyncTask;

import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

public class RhPdfRetrieveStampTask extends AsyncTask<RhPdfTaskParameters.Simple, Void, Integer> {

    private final StampRetrieveCallback mCallback;

    /**
     * Set only on the path that returns 1.
     */
    private NativeLoadStampResult mResult;

    public RhPdfRetrieveStampTask(StampRetrieveCallback callback) {
        this.mCallback = callback;
    }

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.Simple... documents) {
        // Codes are -2 for rejected input, -1 when the writer does not open and 1 when stamps
        // loaded.
        if (mCallback == null || documents == null || documents.length <= 0){
            return -2;
        }

        final RhPdfTaskParameters.Simple document = documents[0];
        if (document.getDocsignApi() == null){
            return -2;
        }

        final DocsignApi docsignApi = document.getDocsignApi();
        if (document.isOffDiskWrite()) {
            final boolean writerOpened = docsignApi.openPDFDocumentWriter(document.getFileBytes(), document.getFilePassword());
            if (writerOpened){
                mResult = docsignApi.loadStamps(document.getFileBytes());
                return 1;
            }
        } else {
            final boolean writerOpened = docsignApi.openPDFDocumentWriter(document.getFile(), document.getFilePassword());
            if (writerOpened){
                mResult = docsignApi.loadStamps(document.getFile());
                return 1;
            }
        }

        return -1;
    }

    @Override
    protected void onPostExecute(Integer code) {
        if (isCancelled() || code == null) {
            return;
        }

        // Both negative codes reach onStampRetrieveFailed; only 1 delivers mResult, which is set
        // exactly on that path.
        if (code < 0){
            mCallback.onStampRetrieveFailed(code);
        } else if (code == 1){
            mCallback.onStampRetrieveResult(mResult);
        }
    }

    public interface StampRetrieveCallback {
        void onStampRetrieveResult(NativeLoadStampResult loadStampResult);
        void onStampRetrieveFailed(int code);
    }

}
