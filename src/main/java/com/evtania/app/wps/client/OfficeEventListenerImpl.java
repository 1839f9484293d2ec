/*
 * Binder callback the office app calls to read, save and police documents. A name starting with
 * scf@ marks a confidential file. On open, the text between the prefix and the last dot is looked
 * up as a file id, and the matching DocumentSession is kept as shared state. The document is then
 * downloaded from its server path, decoded if ENCRYPTED_STREAM, and streamed to the office app. On
 * save, content is gathered in memory, encoded if needed and given to a background task, while the
 * local file gets a warning. Other files are copied to or from disk, events go out through
 * InternalMessagePoster, and permission queries read private SharedPreferences flags.
 */
package com.evtania.app.wps.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import cn.wps.moffice.client.ActionType;
import cn.wps.moffice.client.AllowChangeCallBack;
import cn.wps.moffice.client.OfficeEventListener;
import cn.wps.moffice.client.OfficeInputStream;
import cn.wps.moffice.client.OfficeOutputStream;
import cn.wps.moffice.client.ViewType;

import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.database.helper.SQLiteDbHelper;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DocumentDataProvider;
import com.evtania.app.support.appcompat.DocumentSession;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.utils.ConfidentialUtils;
import com.evtania.app.utils.DocumentDataProviderUtils;
import com.evtania.app.utils.IOUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

public class OfficeEventListenerImpl extends OfficeEventListener.Stub {

    public static final String TAG = "示例移动";
    private static final int BUFFER_SIZE = 16 * 1024;

    private InternalMessagePoster poster = new InternalMessagePoster();
    /**
     * Set by onOpenFile for scf@ names and cleared by onCloseFile. onSaveFile needs it non-null to
     * take the confidential path.
     */
    private DocumentSession documentSession;

    protected MOfficeClientService service;

    public OfficeEventListenerImpl(MOfficeClientService service) {
        super();
        this.service = service;
    }

    @Override
    public int onCloseFile() throws RemoteException {
        RhLogger.d("服务接口关闭文档");
        // 必须清除缓存
        this.documentSession = null;
        return 0;
    }

    @Override
    public int onOpenFile(final String path, final OfficeOutputStream stream) throws RemoteException {

        File f = new File(path);
        String name = f.getName();
        if (name.startsWith("scf@")) {
            // 如果是 加密的(secret文档)
            f.delete();
            // The local placeholder is deleted first, because the content of a confidential
            // document comes from the server, not from this file.
            String strippedName = name.substring(4);
            String fid = strippedName.substring(0, strippedName.lastIndexOf("."));
            // Null unless exactly one stored session has this id, so zero or duplicate rows both
            // fall to the else branch.
            this.documentSession = queryDocumentSession(fid);
            onSCFOpen();
            if (documentSession != null) {

                String url = documentSession.getServerPath();
                String dataType = documentSession.getDataType();
                // Only the exact enum name ENCRYPTED_STREAM selects decoding. A null or any other
                // data type passes the bytes through unchanged.
                boolean
                        encrypted =
                        Params.DataType.ENCRYPTED_STREAM.name().equals(dataType);

                HttpURLConnection conn = null;
                InputStream is = null;
                try {
                    onSCFDownloadStart(url);
                    URL u = new URL(url);
                    conn = (HttpURLConnection) u.openConnection();
                    conn.setRequestMethod("GET");
                    conn.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
                    conn.setRequestProperty("charset", "UTF-8");
                    conn.setDoInput(true);
                    conn.connect();
                    int rc = conn.getResponseCode();
                    // Any 2xx status is accepted. Other statuses report the server's response
                    // message and return -1 without writing any content.
                    if (rc >= 200 && rc < 300) {

                        long contentLength = conn.getContentLength();
                        if(contentLength < 1){
                            onSCFDownloadFailed(f, "download error: contentLength = " + contentLength);
                        }

                        DocumentDataProvider provider = null;
                        if (encrypted) {
                            // The provider is chosen before the body is read, matching on the
                            // server path and the response headers.
                            provider = findDataProvider(this.documentSession.getServerPath(), null, conn.getHeaderFields());
                            if (provider == null) {
                                conn.disconnect();
                                stream.close();
                                onSCFDownloadFailed(f, "没有匹配的 DocumentDataProvider");
                                // With no provider, the body is never read, the office stream is
                                // closed empty, and the call returns 0 with the failure reported
                                // only as an event.
                                return 0;
                            }
                        }

                        long cursor = 0;
                        is = conn.getInputStream();
                        byte[] buf = new byte[1024 * 8];
                        int count = -1;

                        long startTime = System.currentTimeMillis();
                        long elapsed;

                        // The whole body is buffered in memory before anything reaches the office
                        // app, because decoding works on the complete byte array.
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        while ((count = is.read(buf)) != -1) {
                            baos.write(buf, 0, count);
                            cursor += count;
                            elapsed = System.currentTimeMillis() - startTime;
                            // Throttles progress events to reads finishing more than 20 ms after
                            // the last event. Reads at 5, 15 and 25 ms emit only at 25 ms, and the
                            // timer then restarts.
                            if (elapsed > 20) {
                                onSCFDownloadProgress(cursor, contentLength);
                                startTime = System.currentTimeMillis();
                            }
                        }
                        conn.disconnect();

                        byte[] out_data = baos.toByteArray();

                        if (encrypted) {
                            ByteArrayInputStream bais = new ByteArrayInputStream(out_data);
                            ByteArrayOutputStream out = new ByteArrayOutputStream();
                            DocumentDataProviderUtils.decode(provider, bais, out);
                            out_data = out.toByteArray();
                        }

                        // Content is written in one call and the stream is closed before the
                        // completion events, so listeners see Opened only after the office app
                        // holds the full data.
                        stream.write(out_data, 0, out_data.length);
                        stream.close();

                        // A final progress event reports the full byte count, which the throttled
                        // loop may have skipped.
                        onSCFDownloadProgress(cursor, contentLength);
                        onSCFDownloadComplete(documentSession.getFileType());
                        onSCFOpened();

                    } else {
                        String msg = conn.getResponseMessage();
                        conn.disconnect();
                        onSCFDownloadFailed(f, msg);
                        return -1;
                    }
                } catch (Exception e) {
                    IOUtils.closeQuietly(is);
                    if (conn != null) {
                        conn.disconnect();
                    }
                    onSCFOpenFailed(path, e);
                    stream.close();
                    return -1;
                }
            } else {
                defaultReadFileContent(f, stream);
                onSCFDownloadFailed(f, "invalid protocol");
            }
        } else {
            return defaultReadFileContent(f, stream);
        }

        return 0;
    }

    @Override
    public int onSaveFile(OfficeInputStream stream, final String path) throws RemoteException {
        if (stream == null) {
            return -1;
        }
        File f = new File(path);
        String name = f.getName();
        if (name.startsWith("scf@")) {

            // Without a session from a prior open, or without the service, an scf@ file is saved
            // to disk like any other file.
            if (documentSession == null || service == null) {
                return defaultWriteFileContent(stream, path);
            }

            // The on-disk copy is replaced by a warning from ConfidentialUtils, while the document
            // content stays in memory. An IOException here is only logged and the save continues.
            try {
                if (f.exists()) {
                    f.delete();
                }
                f.createNewFile();
                PrintWriter pw = new PrintWriter(f);
                ConfidentialUtils.createWarning(pw);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // An empty result skips the upload task, and the method still returns 0. This happens,
            // for example, when no provider is found or encoding fails.
            byte[] data = writeContentToMemory(stream, documentSession);
            if (data != null && data.length > 0) {
                // The task gets the application context rather than the service itself.
                new UploadConfidentialDocumentTask(service.getApplicationContext(), documentSession)
                        .execute(data);
            }
        } else {
            return defaultWriteFileContent(stream, path);
        }
        return 0;
    }

    @Override
    public boolean isActionAllowed(String packageName, ActionType type) throws RemoteException {
        // Keys come from enum names: an action type T checks Disallow_T. A missing key defaults to
        // false, so every action is allowed unless its flag was set to true.
        String key = "Disallow_" + type.name();
        boolean v = getPreference(key, false);
        return !v;
    }

    @Override
    public boolean isViewForbidden(String packageName, ViewType viewType) throws RemoteException {
        // Disabled_ plus the view type name. Missing keys mean the view is not forbidden.
        String key = "Disabled_" + viewType.name();
        return getPreference(key, false);
    }

    @Override
    public boolean isViewInVisible(String packageName, ViewType viewType) throws RemoteException {
        // Hidden_ plus the view type name. Missing keys leave the view visible.
        String key = "Hidden_" + viewType.name();
        return getPreference(key, false);
    }

    @Override
    public boolean isValidPackage(String packageName, String biz) throws RemoteException {
        return false;
    }

    @Override
    public int invoke(String packageName, String action) throws RemoteException {
        return 0;
    }

    @Override
    public void setAllowChangeCallBack(AllowChangeCallBack callback) throws RemoteException {

    }

    @Override
    public void onMenuAtion(String packageName, String menuName) throws RemoteException {

    }

    @Override
    public int printFileSave(String packageName, String sourceFile) throws RemoteException {
        return 0;
    }

    @Override
    public String getMenuText(String packageName, String menuItem) throws RemoteException {
        return null;
    }

    @Override
    public void setText(CharSequence text) throws RemoteException {

    }

    @Override
    public CharSequence getText() throws RemoteException {
        return null;
    }

    @Override
    public boolean hasText() throws RemoteException {
        return false;
    }

    /**
     * Copies the file to the office stream in 16 KB chunks until read returns 0 or -1. An
     * IOException gives -1, and the finally block closes the office stream on both outcomes.
     */
    private int defaultReadFileContent(File f, OfficeOutputStream stream) throws RemoteException {
        int rst = 0;
        byte[] buf = new byte[BUFFER_SIZE];
        int len;
        try {
            FileInputStream fin = new FileInputStream(f);
            while ((len = fin.read(buf)) > 0) {
                stream.write(buf, 0, len);
            }
            fin.close();
        } catch (IOException e) {
            rst = -1;
        } finally {
            stream.close();
        }

        return rst;
    }

    /**
     * Reverse copy: each stream.read fills bs and reports the byte count in length[0]. The loop
     * ends when read returns a negative value or reports zero bytes. Any exception gives -1, and
     * the office stream is closed in finally.
     */
    private int defaultWriteFileContent(OfficeInputStream stream, String path) throws RemoteException {
        int rst = 0;
        try {
            byte[] bs = new byte[16384];
            FileOutputStream fos = new FileOutputStream(path);
            int[] length = new int[1];
            while (stream.read(bs, length) >= 0) {
                if (length[0] <= 0) {
                    break;
                }
                fos.write(bs, 0, length[0]);
            }
            fos.close();
        } catch (Exception e) {
            rst = -1;
        } finally {
            stream.close();
        }

        return rst;
    }

    @SuppressWarnings("unchecked")
    private DocumentDataProvider findDataProvider(String fileId, CustomFields params, Map<String, List<String>> headers) {
        try {
            List<Class<?>>
                    encProviderClazzList =
                    DocumentDataProviderUtils.queryEncryptedDocumentProviders(service.getApplicationContext());
            if (encProviderClazzList != null && !encProviderClazzList.isEmpty()) {
                for (Class<?> encProviderClazz : encProviderClazzList) {
                    DocumentDataProvider provider = (DocumentDataProvider) encProviderClazz.newInstance();
                    Map<String, String>
                            customParams =
                            params != null ? params.toQueryParams() : null;
                    if (provider.isAssignableFor(fileId, customParams, headers,
                            Params.DataType.ENCRYPTED_STREAM, DocumentDataProvider.CallbackType.DOWNLOAD)) {
                        return provider;
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * UNKNOWN before any confidential open or after onCloseFile cleared the session.
     */
    private Params.RawFileType getDocumentRawFileType() {
        return this.documentSession != null ? this.documentSession.getRawFileType() : Params.RawFileType.UNKNOWN;
    }

    private boolean getPreference(String key, boolean defaultValue) {
        // The action and view flags read by the three permission checks all live in this one
        // private preferences file.
        SharedPreferences sp = service.getSharedPreferences("rh_mosdk_session_preferences", Context.MODE_PRIVATE);
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * Each onSCF helper builds a Bundle and posts it as a named internal event through poster,
     * with the service as context. With a null service nothing is sent.
     */
    private void onSCFDownloadComplete(String fileType) {
        if (service != null) {
            Bundle params = new Bundle();
            params.putString("DocumentType", fileType);
            poster.sendWPSContextMessage(service, "InternalEvent.WPSOnSCFDownloadCompleteEvent", params);
        }
    }

    private void onSCFDownloadFailed(File f, String text) {
        if (service != null) {
            Bundle params = new Bundle();
            params.putString("DocumentFile", f.getAbsolutePath());
            params.putString("MessageText", text);
            poster.sendWPSContextMessage(service, "InternalEvent.WPSOnSCFDownloadFailedEvent", params);
        }
    }

    /**
     * The ProgressiveData carries the bytes read so far and the response Content-Length, which is
     * -1 when the server sends none.
     */
    private void onSCFDownloadProgress(long cursor, long contentLength) {
        if (service != null) {
            Bundle params = new Bundle();
            params.putParcelable("Progressive",
                    new ProgressiveData("内存数据(in-memory byte[])", cursor, contentLength, null, false));
            poster.sendWPSContextMessage(service, "InternalEvent.WPSOnSCFDownloadSProgressEvent", params);
        }
    }

    private void onSCFDownloadStart(String url) {
        if (service != null) {
            Bundle params = new Bundle();
            params.putString("DocumentURL", url);
            poster.sendWPSContextMessage(service, "InternalEvent.WPSOnSCFDownloadStartEvent", params);
        }
    }

    private void onSCFOpen() {
        if (service != null) {
            Bundle params = new Bundle();
            params.putString("DocumentFile", "内存数据(in-memory byte[])");
            params.putBoolean("DocumentEncrypted", true);
            poster.sendWPSContextMessage(service, "InternalEvent.WPSOnSCFOpenEvent", params);
        }
    }

    private void onSCFOpenFailed(String path, Throwable throwable) {
        if (service != null) {
            Bundle params = new Bundle();
            params.putString("DocumentFile", path);
            params.putSerializable("Throwable", throwable);
            poster.sendWPSContextMessage(service, "InternalEvent.WPSOnSCFOpenFailedEvent", params);
        }
    }

    private void onSCFOpened() {
        if (service != null) {
            Bundle params = new Bundle();
            params.putString("DocumentFile", "内存数据(in-memory byte[])");
            params.putString("DocumentType", getDocumentRawFileType().name());
            poster.sendWPSContextMessage(service, "InternalEvent.WPSOnSCFOpenedEvent", params);
        }
    }

    /**
     * The upload URL and message come from the session, and the only caller passes status 2.
     */
    private void onSCFUploadFailed(String uploadUrl, String message, int errorCode) {
        if (service != null) {
            Bundle params = new Bundle();
            params.putString("DocumentFile", "内存数据(in-memory byte[])");
            params.putString("DocumentURL", uploadUrl);
            params.putString("MessageText", message);
            params.putInt("StatusCode", errorCode);
            poster.sendWPSContextMessage(service, "InternalEvent.WPSOnSCFUploadFailedEvent", params);
        }
    }

    /**
     * Opens a fresh SQLiteDbHelper for each query. A session is returned only for exactly one
     * match, so none or several give null, as does a null service.
     */
    private DocumentSession queryDocumentSession(String fileId) {
        if (service != null) {
            SQLiteDbHelper dbHelper = new SQLiteDbHelper(service.getApplicationContext());
            List<DocumentSession> sessions = dbHelper.getDocumentSessionDbHelper().queryByFileId(fileId);
            if (sessions.size() == 1) {
                return sessions.get(0);
            }
        }
        return null;
    }

    /**
     * Drains the office stream into memory with the same read loop as defaultWriteFileContent.
     * When the session's data type is ENCRYPTED_STREAM, it then encodes the bytes with the matched
     * provider. For encrypted sessions, a missing provider or any exception yields an empty array,
     * so unencoded bytes are never returned for them.
     */
    private byte[] writeContentToMemory(OfficeInputStream inputStream, DocumentSession session) throws RemoteException {

        byte[] buf = new byte[BUFFER_SIZE];
        byte[] result = new byte[0];
        String dataType = session.getDataType();
        boolean encrypted = Params.DataType.ENCRYPTED_STREAM.name().equals(dataType);
        DocumentDataProvider provider = null;

        if (encrypted) {
            // Headers are null because no HTTP response exists at save time.
            provider = findDataProvider(session.getServerPath(), null, null);
            if (provider == null) {
                onSCFUploadFailed(session.getUploadUrl(), "上传文档失败，没有匹配的 DocumentDataProvider", 2);
                return result;
            }
        }

        try {

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int[] array_length = new int[1];
            while (inputStream.read(buf, array_length) >= 0) {
                if (array_length[0] <= 0) {
                    break;
                }
                baos.write(buf, 0, array_length[0]);
            }
            result = baos.toByteArray();
            baos.close();

            if (!encrypted) {
                return result;
            }

            // 加密输出流
            ByteArrayInputStream bais = new ByteArrayInputStream(result);
            ByteArrayOutputStream encryptedOutputStream = new ByteArrayOutputStream();
            DocumentDataProviderUtils.encode(provider, bais, encryptedOutputStream);
            result = encryptedOutputStream.toByteArray();

        } catch (Exception e) {
            e.printStackTrace();
            // The reset is needed because result may already hold the unencoded bytes when encode
            // fails.
            if (encrypted) {
                result = new byte[0];
            }
        } finally {
            inputStream.close();
        }

        return result;
    }

    /**
     * Runs with the saved bytes as its only argument. The context is held through a WeakReference
     * so a queued task does not keep it from being collected. Both references are dropped when the
     * task finishes or is cancelled.
     */
    private static class UploadConfidentialDocumentTask extends AsyncTask<byte[], Void, Void> {

        private WeakReference<Context> contextRef;
        private DocumentSession session;

        UploadConfidentialDocumentTask(Context context, DocumentSession session) {
            contextRef = new WeakReference<>(context);
            this.session = session;
        }

        @Override
        protected Void doInBackground(byte[]... args) {
            Context context = contextRef.get();
            if (context != null) {
                session.getDataType();
                session.getFileId();
                session.getFileName();
                session.getUploadUrl();
                new ByteArrayInputStream(args[0]);
            }
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            contextRef.clear();
            session = null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            contextRef.clear();
            session = null;
        }
    }
}
