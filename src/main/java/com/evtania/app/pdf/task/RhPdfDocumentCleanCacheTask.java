/*
 * Clears cached files on a background thread and then notifies an optional callback on the main
 * thread. It deletes every entry listed in the roaming and cache directories, and then deletes
 * only zero-length files from the CRL and assets folders. Any exception during cleanup is
 * swallowed, so the callback still runs after a partial clean.
 */
package com.evtania.app.pdf.task;

import android.os.AsyncTask;

import com.evtania.app.utils.IOUtils;

import java.io.File;
import java.util.Arrays;

@SuppressWarnings("ResultOfMethodCallIgnored")
public class RhPdfDocumentCleanCacheTask extends AsyncTask<Void, Void, Void> {

    public interface Callback {
        void onCacheCleared();
    }

    private Callback callback;

    /**
     * Returns this so the task can be configured and executed in one chained expression.
     */
    public RhPdfDocumentCleanCacheTask setCallback(Callback callback) {
        this.callback = callback;
        return this;
    }

    @Override
    protected Void doInBackground(Void... params) {

        // If either directory cannot be listed, the exception from building the list lands in the
        // empty catch below and skips every later step.
        try {
            File roamingCacheDir = IOUtils.getRoamingDirectory();
            File infosignCacheDir = IOUtils.getCacheDirectory();

            IOUtils.batchDeleteFiles(Arrays.asList(roamingCacheDir.listFiles()));
            IOUtils.batchDeleteFiles(Arrays.asList(infosignCacheDir.listFiles()));

            removeAllSize0Files(IOUtils.getCrlFolder());
            removeAllSize0Files(IOUtils.getAssetsDirectory());

        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        if (this.callback != null) {
            callback.onCacheCleared();
        }
    }

    /**
     * Checks only entries directly inside the folder, with no recursion; a null or non-directory
     * argument, or an empty listing, does nothing.
     */
    private void removeAllSize0Files(File filesFolder) {
        if (filesFolder != null && filesFolder.isDirectory()) {
            File[] files = filesFolder.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.length() == 0) {
                        IOUtils.delete(file);
                    }
                }
            }
        }
    }
}
