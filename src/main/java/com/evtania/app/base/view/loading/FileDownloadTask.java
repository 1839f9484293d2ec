/*
 * Background download job that hands a url, headers and query fields to a native downloadFile call
 * and turns its HttpCallback reports into DownloadCallback calls. doInBackground reports the
 * start, checks the url and prepares the target file, either a given file or a name under the
 * roaming directory. It then builds the headers and query parameters. On success the result is
 * passed either as the file or, in off-disk mode, as bytes read from it before the file is
 * deleted. Reports from the HttpCallback are suppressed after cancellation.
 */
package com.evtania.app.base.view.loading;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.evtania.app.exceptions.NetworkingException;
import com.evtania.app.support.CustomFieldKeyPair;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.NativesHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Map;

public class FileDownloadTask extends AsyncTask<Void, Void, Void> {

    private DownloadCallback mCallback;
    /**
     * Only one of mFileSaveTo and mFileName is set, depending on the constructor; createCacheFile
     * prefers mFileSaveTo.
     */
    private File mFileSaveTo;
    private CustomFields mCustomHeaders;
    private CustomFields mCustomQueries;
    private boolean mEncodeUriComponent;
    private String mFileUrl;
    private String mFileName;
    /**
     * When true, a successful download is delivered as a byte array and the file is deleted;
     * otherwise the file itself is delivered.
     */
    private boolean mOffDisk;

    /**
     * Saves under mFileName in the roaming directory, which createCacheFile checks.
     */
    public FileDownloadTask(String fileName,
                            String url,
                            CustomFields customHeaders,
                            CustomFields customQueries,
                            boolean encodeUriComponent,
                            boolean offDisk,
                            DownloadCallback callback) {
        mCallback = callback;
        mCustomHeaders = customHeaders;
        mCustomQueries = customQueries;
        mEncodeUriComponent = encodeUriComponent;
        mFileUrl = url;
        mFileName = fileName;
        mOffDisk = offDisk;
    }

    public FileDownloadTask(File fileSaveTo,
                            String url,
                            CustomFields customHeaders,
                            CustomFields customQueries,
                            boolean encodeUriComponent,
                            boolean offDisk,
                            DownloadCallback callback) {
        mCallback = callback;
        mCustomHeaders = customHeaders;
        mCustomQueries = customQueries;
        mEncodeUriComponent = encodeUriComponent;
        mFileUrl = url;
        mFileSaveTo = fileSaveTo;
        mOffDisk = offDisk;
    }

    /**
     * Shortcut for downloading to a given file with no custom headers or queries, no url encoding
     * and on-disk delivery.
     */
    public static FileDownloadTask simple(File fileSaveTo, String url, DownloadCallback callback) {
        return new FileDownloadTask(fileSaveTo, url, null, null, false, false, callback);
    }

    private native void downloadFile(String fileUrl,
                                     String saveTo,
                                     Map<String, String> headers,
                                     Map<String, String> params,
                                     HttpCallback callback);

    /**
     * Creates the header list lazily; it only takes effect before doInBackground reads
     * mCustomHeaders.
     */
    public void addHeader(CustomFieldKeyPair kv) {
        if (mCustomHeaders == null) {
            mCustomHeaders = new CustomFields();
        }
        mCustomHeaders.add(kv);
    }

    public void addFormField(CustomFieldKeyPair kv) {
        if (mCustomQueries == null) {
            mCustomQueries = new CustomFields();
        }
        mCustomQueries.add(kv);
    }

    @Override
    protected Void doInBackground(final Void... voids) {
        // The start is reported before the url check, so an empty url yields a start followed by a
        // failure.
        if (!isCancelled()) {
            mCallback.onDownloadStart();
        }

        if (null == mCallback || TextUtils.isEmpty(mFileUrl)) {
            applyFailed(new IllegalArgumentException("Invalid download url"));
            return null;
        }

        try {
            final File file = createCacheFile();
            if (null == file) {
                // This failure goes straight to the callback, without the cancellation check that
                // applyFailed applies.
                mCallback.onDownloadFailed(new IOException("Create file failed!"));
                return null;
            }

            Map<String, String> headers = null;
            if (mCustomHeaders != null) {
                headers = mCustomHeaders.toQueryParams();
            }

            // Made non-null so the url's own query pairs can be appended below and toQueryParams
            // can be called.
            if (mCustomQueries == null) {
                mCustomQueries = new CustomFields();
            }
            String url = mFileUrl;
            if (mEncodeUriComponent) {
                // move the query string of the url into the query fields so they get encoded
                final int index = url.indexOf("?");
                if (index > 0 && index < url.length()) {
                    final String query = url.substring(index + 1);
                    url = url.substring(0, index);
                    final String[] pairs = query.split("&");
                    if (pairs.length > 0) {
                        for (String pair : pairs) {
                            // A limit of 2 keeps later '=' signs in the value, so t=a=b gives key
                            // t and value a=b; a bare key b gets an empty value, and empty pieces
                            // from && are skipped.
                            final String[] keyValue = pair.split("=", 2);
                            if (keyValue.length == 2) {
                                mCustomQueries.add(new CustomFieldKeyPair(keyValue[0], keyValue[1]));
                            } else if (keyValue[0].length() > 0) {
                                mCustomQueries.add(new CustomFieldKeyPair(keyValue[0], ""));
                            }
                        }
                    }
                }
            }
            final Map<String, String> queryParams = mCustomQueries.toQueryParams(mEncodeUriComponent);

            final String savePath = file.getAbsolutePath();

            downloadFile(url, savePath, headers, queryParams, new HttpCallback() {

                @Override
                public void fail(int status, String message) {
                    RhLogger.e("下载失败：" + message);
                    if (!isCancelled()) {
                        applyFailed(new NetworkingException(message));
                    }
                }

                @Override
                public void progress(int status,
                                     float current,
                                     float total,
                                     float percent,
                                     float speed,
                                     float avgSpeed,
                                     float spend,
                                     float remains,
                                     String unit) {
                    if (!isCancelled()) {
                        final NetworkMetrics networkMetrics = new NetworkMetrics(speed,
                                avgSpeed, spend, remains, unit);
                        // The floats are truncated to long, and done is true only when percent is
                        // exactly 100.
                        mCallback.onDownloadProgress((long) current, (long) total,
                                networkMetrics, percent == 100f);
                    }
                }

                @Override
                public void success(final String filePath, final String respHeaders) {
                    if (!isCancelled()) {
                        if (mOffDisk) {
                            try {
                                // Off-disk mode reads the whole file into memory and deletes it in
                                // finally, whether or not reading succeeded.
                                final byte[] bytes = IOUtils.toByteArray(new FileInputStream(file));
                                applyComplete(true, null, bytes, respHeaders);
                            } catch (IOException e) {
                                applyFailed(e);
                            } finally {
                                if (file.isFile()) {
                                    file.delete();
                                }
                            }
                        } else {
                            // On-disk mode hands over the created file rather than the filePath
                            // reported by the native side.
                            applyComplete(false, file, null, respHeaders);
                        }
                    }
                }
            });
        } catch (IOException e) {
            applyFailed(e);
        }
        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        // Beyond the framework's cancellation, the native side is asked to cancel its network
        // operations.
        NativesHelper.cancelAnyNetworkOps();
    }

    /**
     * Final gate before the callback, so results that arrive after cancel are dropped.
     */
    private void applyComplete(boolean offDisk, File file, byte[] data, String headers) {
        if (!isCancelled()) {
            mCallback.onDownloadComplete(offDisk, file, data, headers);
        }
    }

    private void applyFailed(Throwable e) {
        if (!isCancelled()) {
            mCallback.onDownloadFailed(e);
        }
    }

    /**
     * A given target is returned unchecked. Otherwise mFileName is resolved in the roaming
     * directory and rejected with an IOException if its canonical path leaves that directory, as a
     * name like ../x would. An existing file is deleted first, and null is returned when deletion
     * or creation fails.
     */
    private File createCacheFile() throws IOException {
        if (mFileSaveTo != null) {
            return mFileSaveTo;
        } else {
            File file = new File(IOUtils.getRoamingDirectory(), mFileName);
            final String basePath = new File(IOUtils.getRoamingDirectory(), ".").getCanonicalPath();
            if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                throw new IOException("Invalid file name: " + mFileName);
            }
            if (file.exists() && !file.delete()) {
                return null;
            }
            return file.createNewFile() ? file : null;
        }
    }

    /**
     * Implemented by FileDownloadActivity; offDisk tells whether data or file carries the result.
     */
    public interface DownloadCallback {
        void onDownloadStart();

        void onDownloadComplete(boolean offDisk, File file, byte[] data, String respHeaders);

        void onDownloadFailed(Throwable cause);

        void onDownloadProgress(long current,
                                long total,
                                NetworkMetrics networkMetrics,
                                boolean done);
    }
}
