/*
 * Copies a signed document over a destination file in the background and reports the outcome on
 * the main thread. The task takes exactly two files, the signed copy first and the destination
 * second. It returns a pair whose first slot holds the destination on success or null on failure,
 * with the signed copy always in the second slot. onPostExecute maps that pair to the success or
 * failure callback.
 */
package com.evtania.app.pdf.task;

import android.os.AsyncTask;

import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RhPdfDocumentReplaceTask extends AsyncTask<File, Void, File[]> {
    public interface DocumentFileUpdateCallback {
        void onOriginalFileUpdated(String updatedPath);

        void onOriginalFileUpdateFailed(String backupCopy);
    }

    private RhPdfDocumentReplaceTask.DocumentFileUpdateCallback callback;

    public RhPdfDocumentReplaceTask(RhPdfDocumentReplaceTask.DocumentFileUpdateCallback callback) {
        this.callback = callback;
    }

    @Override
    protected File[] doInBackground(File... files) {
        // Any argument count other than two yields null, which onPostExecute reports as a failure
        // with a null backup path.
        if (files == null || files.length != 2) {
            return null;
        }

        File signedDocument = files[0];
        File originFile = files[1];

        try {

            if (signedDocument.exists()) {
                // FileOutputStream creates the destination or truncates its existing content
                // before the copy writes into it.
                IOUtils.copy(signedDocument, new FileOutputStream(originFile));
                return new File[]{ originFile, signedDocument };
            } else {
                RhLogger.e("[REP] - 文档IO错误: " + signedDocument);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // A missing source and an IOException both end here; the signed file is still returned so
        // the failure callback receives its path.
        return new File[] {null, signedDocument};
    }

    @Override
    protected void onPostExecute(File[] outputs) {
        if (callback != null) {
            if (outputs != null) {
                // A null first slot means the copy did not complete, so the signed copy's path is
                // passed to the failure callback instead.
                if (outputs[0] == null) {
                    callback.onOriginalFileUpdateFailed(outputs[1].getAbsolutePath());
                } else {
                    callback.onOriginalFileUpdated(outputs[0].getAbsolutePath());
                }
            } else {
                callback.onOriginalFileUpdateFailed(null);
            }
        }
    }
}
