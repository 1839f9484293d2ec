package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.pdf.params.PDFStampAddResult;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.UploadResponse;

/**
 * Every method here is abstract, deprecated ones included, so a direct implementer must supply all
 * of them; extend SimpleLifecycleListener to override only a few.
 */
@Keep
public interface LifecycleListener {

    @Keep
    void onStartOpenDocument(String tag, boolean readOnly);

    /**
     * The entrance of opening file, please implement
     * {@link #onDocumentOpened(String, int, Params.RawFileType)} instead.
     *
     * @param retval result code
     * @param rawFileType The file type to open.
     */
    @Deprecated
    @Keep
    void onDocumentOpened(int retval, Params.RawFileType rawFileType);

    /**
     * The entrance of opening file
     *
     * @param tag document tag
     * @param retval result code
     * @param rawFileType The file type to open.
     */
    @Keep
    void onDocumentOpened(String tag, int retval, Params.RawFileType rawFileType);

    /**
     * Called when opening the document failed.
     *
     * @param tag document tag
     * @param throwable exception
     */
    @Keep
    void onDocumentOpenFailed(String tag, final Throwable throwable);

    /**
     * In this method, you may set the toolbar title, display some toast message.
     *
     * @param throwable throwable
     */
    @Deprecated
    @Keep
    void onDocumentOpenFailed(final Throwable throwable);

    /**
     * 文档已关闭
     *
     * @param tag         document tag
     * @param serverFile  Whether the server file
     */
    @Keep
    void onDocumentClosed(String tag, boolean serverFile);

    /**
     * Upload completed
     *
     * @param response upload response
     */
    @Keep
    void onUploadSucceed(UploadResponse response);

    /**
     * Upload completed
     */
    @Deprecated
    @Keep
    void onUploadSucceed(String localPath, String serverUrl);

    /**
     * Upload failed
     */
    @Keep
    void onUploadFailed(String localPath, String serverUrl, String filePath, int status, String contentType, Throwable throwable);

    /**
     * Upload failed
     */
    @Keep
    void onUploadFailed(String tag, String localPath, String serverUrl, int status, Throwable throwable);

    /**
     * Upload failed
     */
    @Deprecated
    @Keep
    void onUploadFailed(String localPath, String serverUrl, int status, Throwable throwable);

    /**
     * Unlike the failure callbacks, cancellation carries no status code and no throwable.
     */
    @Keep
    void onUploadCanceled(String localPath, String serverUrl, String filePath);

    /**
     * Upload progress changed
     *
     * @param uploaded std Uploaded size
     * @param total    std Total size
     */
    @Deprecated
    @Keep
    void onUploadProgress(long uploaded, long total);

    /**
     * Upload progress changed.
     * @param data progressive data
     */
    @Keep
    void onUploadProgress(ProgressiveData data);

    /**
     * The three floats are positional, so an override receives them in this declared order
     * whatever names it gives them.
     */
    @Keep
    void onUploadProgress(float percent, float uploadSpeed, float estimateTime);

    @Keep
    void onStartUpload(String url, String fileName, String contentType, String filePath);

    @Keep
    void onSaveDocument(String tag);

    @Keep
    void onSaveDocumentFailed(String tag);

    /**
     * Callback with download success.
     *
     * @param response response
     */
    @Keep
    void onDownloadComplete(DownloadResponse response);

    /**
     * Callback with download success.
     *
     * @param filePath File path
     */
    @Keep
    void onDownloadComplete(String filePath);

    /**
     * Download failure
     *
     * @param filePath File path
     */
    @Keep
    void onDownloadFailed(int status, String filePath, Throwable throwable);

    /**
     * Download is canceled.
     */
    @Keep
    void onDownloadCanceled();

    /**
     * This overload and the no-argument onDownloadCanceled() are separate abstract methods, and an
     * implementer must provide both.
     */
    @Keep
    void onDownloadCanceled(String url, Throwable throwable);

    /**
     * Download progressive notification
     *
     * @param current Current read bytes
     * @param total   Total content length
     */
    @Deprecated
    @Keep
    void onDownloadProgress(long current, long total);

    /**
     * The deprecated long-pair overload above is still abstract and has to be implemented
     * alongside this one.
     */
    @Keep
    void onDownloadProgress(ProgressiveData data);

    @Keep
    void onDownloadStart(String url);


    /**
     * Sign-server login reports failure and success through separate calls, and only the failure
     * carries a throwable.
     */
    @Keep
    void onLoginSignServerFailed(String signUrl, String appkey, Throwable throwable);

    @Keep
    void onLoginSignServerSucceed(String signUrl, String appkey);

    /**
     * 已添加盖章数据到PDF文档
     *
     * @param input 填充成功后的PDF文件
     */
    @Keep
    void onAddStampToPdfDocument(PDFStampAddResult input);

    /**
     * This is not deprecated in the interface, only in SimpleLifecycleListener, so direct
     * implementers must still provide it.
     */
    @Keep
    void onDocServiceAttached(String docService);

    @Keep
    void onDocServiceDetached(String docService);

    /**
     * result is a plain int whose values this interface does not define.
     */
    @Keep
    void onDeleteStamp(String tag, PDFStampData stamp, int result);

    @Keep
    void onWPSClientServiceStopped();
}
