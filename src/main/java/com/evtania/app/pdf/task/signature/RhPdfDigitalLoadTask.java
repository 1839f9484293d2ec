/*
 * Loads the digital signatures of one PDF on a worker thread and hands them to a callback on the
 * main thread. doInBackground opens the writer of the parameters' DocsignApi, from the document
 * bytes when off-disk writing is set or from its file otherwise. It then loads signatures from
 * that same source into mResult, which onPostExecute delivers.
 */
package com.evtania.app.pdf.task.signature;

import android.os.AsyncTask;

import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

public class RhPdfDigitalLoadTask extends AsyncTask<RhPdfTaskParameters.Simple, Void, Integer> {

    private final Callback mCallback;

    /**
     * Set only after the writer opens. It stays null on rejected input or a failed open, and that
     * null is what the callback receives.
     */
    private NativeSignatureRetrieveResult mResult;

    public RhPdfDigitalLoadTask(Callback callback) {
        this.mCallback = callback;
    }

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.Simple... documents) {

        // Codes are -2 for rejected input, -1 when the writer does not open and 1 when signatures
        // loaded; onPostExecute does not read them.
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
                mResult = docsignApi.loadDigitalSignatures(document.getFileBytes());
                return 1;
            }
        } else {
            final boolean writerOpened = docsignApi.openPDFDocumentWriter(document.getFile(), document.getFilePassword());
            if (writerOpened){
                mResult = docsignApi.loadDigitalSignatures(document.getFile());
                return 1;
            }
        }

        return -1;
    }

    @Override
    protected void onPostExecute(Integer integer) {
        if (!this.isCancelled()) {
            mCallback.onDocumentSignaturesRetrieved(mResult);
        }
    }

    public interface Callback {
        void onDocumentSignaturesRetrieved(NativeSignatureRetrieveResult result);
    }
}
