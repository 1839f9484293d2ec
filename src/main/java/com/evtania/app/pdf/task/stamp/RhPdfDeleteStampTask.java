package com.evtania.app.pdf.task.stamp;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

import java.io.File;

/**
 * Removes one stamp and reports the resulting file.
 */
public class RhPdfDeleteStampTask extends AsyncTask<RhPdfTaskParameters.V8StampRemove, Void, Integer> {

    private final Callback mCallback;
    private String mFilePath;
    private String mFilePassword;
    private final DocsignAndroidApi mNatives;
    private NativeStampOpResult mResult;
    private String stampIdToRemove;

    public RhPdfDeleteStampTask(DocsignAndroidApi nativeApi,
                                String filePath,
                                String filePassword,
                                Callback callback){
        this.mNatives = nativeApi;
        this.mFilePath = filePath;
        this.mCallback = callback;
        this.mFilePassword = filePassword;
    }

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.V8StampRemove... v8Stamps) {

        // Only the first argument is used. On -2, stampIdToRemove stays null.
        if (mCallback == null || v8Stamps == null || v8Stamps.length <= 0){
            return -2;
        }

        final RhPdfTaskParameters.V8StampRemove v8Stamp = v8Stamps[0];

        if (mNatives == null){
            return -2;
        }

        stampIdToRemove = v8Stamp.getStampId();
        final boolean writerOpened = mNatives.openPDFDocumentWriter(mFilePath, mFilePassword);
        if (writerOpened){
            mResult = mNatives.deleteStamp(mFilePath, v8Stamp.getStampId(), v8Stamp.getPageIndex());
            // The native code is passed on: 0 means the stamp was removed, a negative code that it was not.
            return mResult.getCode();
        }

        return -1;
    }

    @Override
    protected void onPostExecute(Integer stampOpCode) {
        if (mCallback != null){
            // Success is any code above -1, so -1 (writer not opened), -2 and a failed native
            // delete all fail. The file is null when no delete ran or it failed.
            mCallback.onStampRemoved(mResult != null ? mResult.getFilePath() : null, stampIdToRemove, stampOpCode > -1);
        }
    }

    public interface Callback {
        void onStampRemoved(File filePath, String stampId, boolean success);
    }

}
