/*
 * Runs one file upload on its own thread. The file comes either from an in-memory byte array,
 * which is first passed to the callback's onUploadStart and written to a temp file, or from a
 * path, which the callback may rewrite the same way. Once the file exists and the URL is set,
 * headers and form fields become string maps and go with the file path to a native upload that
 * reports back through HttpCallback. Each outcome reaches UploadCallback as progress, as a
 * completion shaped by the callback's ResponseType, or as a failure. Completion and failure delete
 * any temp file and then drop every held reference.
 */
package com.evtania.app.base.view.loading;

import android.text.TextUtils;

import com.evtania.app.support.CustomFields;
import com.evtania.app.support.Params;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.DocumentDataProviderEncodeError;
import com.evtania.app.support.appcompat.DocumentDataProviderNotFoundException;
import com.evtania.app.support.appcompat.NetworkMetrics;
import com.evtania.app.support.appcompat.ResponseType;
import com.evtania.app.support.appcompat.UploadResponse;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.NativesHelper;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A Thread subclass, so start() runs the upload; one object serves a single upload, because
 * clearArgs empties its fields when it ends.
 */
public class FileUploadTask extends Thread {

    /**
     * Passed as the flag to CustomFields.toQueryParams for both the header and the form-field
     * maps.
     */
    private boolean mEncodeURIComponent;
    private String mServerUrl;
    private String mFilePath;
    private String mFileName;
    /**
     * Non-empty bytes select the in-memory branch in run, while null or zero length selects
     * mFilePath; cleanTmpFile and getUploadFile test the same condition later.
     */
    private byte[] mFileBytes;
    private CustomFields mFormFields;
    private CustomFields mCustomHeaders;
    /**
     * The file actually uploaded: a temp copy for byte input, which is deleted afterwards, or the
     * caller's file for path input, which is left in place.
     */
    private File fileSource;
    private UploadCallback mCallback;
    private String mCustomUploadFormKey;

    /**
     * After this runs mCallback is null, so further apply calls report nothing, and mFileBytes is
     * null, so cleanTmpFile no longer deletes anything.
     */
    private void clearArgs() {
        fileSource = null;
        mCallback = null;
        mCustomHeaders = null;
        mCustomUploadFormKey = null;
        mFileBytes = null;
        mFileName = null;
        mFilePath = null;
        mFormFields = null;
        mServerUrl = null;
    }

    public FileUploadTask(final String filename,
                          final byte[] fileBytes,
                          final String filePath,
                          final String postTarget,
                          final CustomFields formFields,
                          final CustomFields customHeaders,
                          final String customUploadFormKey,
                          final boolean encodeURIComponent,
                          final UploadCallback cb) {
        mFileName = filename;
        mFilePath = filePath;
        mFileBytes = fileBytes;

        mServerUrl = postTarget;
        mFormFields = formFields;
        mCustomHeaders = customHeaders;
        // The form key is resolved through StringUtils.emptyOrString with Params.UPLOAD_FILE_KEY
        // as the other choice; it is also shown in the log lines.
        mCustomUploadFormKey = StringUtils.emptyOrString(customUploadFormKey, Params.UPLOAD_FILE_KEY);
        mEncodeURIComponent = encodeURIComponent;
        mCallback = cb;
    }
    /**
     * True once the thread has finished or been interrupted, so any native callback delivered
     * after run returns is treated as cancelled and dropped.
     */
    public boolean isCancelled() {
        return !isAlive() || isInterrupted();
    }

    /**
     * interrupt() only sets the flag that isCancelled reads and does not by itself stop a native
     * call, hence the separate request to the native helper.
     */
    public void cancel() {
        interrupt();
        NativesHelper.cancelAnyNetworkOps();
    }

    @Override
    public void run() {
        try {
            //File to post
            boolean nullOrEmpty = mFileBytes == null || mFileBytes.length <= 0;
            if(!nullOrEmpty){
                // The callback may transform the bytes: null means no data was found and an empty
                // array means encoding failed, each reported with status 0 before any network
                // work.
                byte[] data = applyUploadStart(mFileBytes);
                if(data == null){
                    applyUploadFailed(0,null,new DocumentDataProviderNotFoundException());
                    return;
                }

                if(data.length == 0){
                    applyUploadFailed(0,null,new DocumentDataProviderEncodeError());
                    return;
                }

                //Save to temp
                fileSource = IOUtils.copyToTemp(data);
                if(fileSource == null || !fileSource.isFile()){
                    applyUploadFailed(0,null,new FileNotFoundException());
                    return;
                }


            }else{
                // The callback may rewrite the path; if it returns null, the File constructor
                // throws NullPointerException, which the catch below reports as a failure.
                String fileUri = applyUploadStart(mFilePath);
                fileSource = new File(fileUri);
                if(!fileSource.isFile()){
                    applyUploadFailed(0,null,new FileNotFoundException(fileUri));
                    return;
                }
            }

            // Checked only after the file is prepared, so for byte input a temp file may already
            // exist; applyUploadFailed deletes it, and with no callback the failure goes
            // unreported.
            if (mCallback == null || TextUtils.isEmpty(mServerUrl)) {
                applyUploadFailed(0, null, new IllegalArgumentException("Invalid upload url"));
                return;
            }

            java.util.Map<String, String> headerMap = null;
            java.util.Map<String, String> formDataMap = null;
            // A null CustomFields leaves its map null, and it is passed to the native call that
            // way.
            if (mCustomHeaders != null) {
                headerMap = mCustomHeaders.toQueryParams(mEncodeURIComponent);
            }
            if (mFormFields != null) {
                formDataMap = mFormFields.toQueryParams(mEncodeURIComponent);
            }

            RhLogger.netlog("文档上传("+mCustomUploadFormKey+")请求已发出");
            // The form name is fixed; results arrive only through the anonymous HttpCallback
            // below.
            uploadFile(mServerUrl, "RhOfficeSDKFileUploadForm", mCustomUploadFormKey, mFileName, fileSource.getAbsolutePath(),
                    headerMap, formDataMap, new HttpCallback() {
                @Override
                public void fail(int httpStatus, String data) {
                    // The temp file is removed before the cancel check, so a cancelled upload
                    // still leaves no temp copy behind.
                    cleanTmpFile();
                    if (isCancelled()) return;
                    RhLogger.netlog("文档上传("+mCustomUploadFormKey+")请求已失败");
                    applyUploadFailed(httpStatus, data, null);
                }

                @Override
                public void success(String headers, String data) {
                    RhLogger.netlog("文档上传("+mCustomUploadFormKey+")请求已结束");
                    cleanTmpFile();
                    //上传成功
                    if (isCancelled()) return;

                    // Read before the apply methods run, because they call clearArgs, which nulls
                    // fileSource.
                    String file = getUploadFile();
                    ResponseType responseType = mCallback.getResponseType();
                    // JSON parsing can still turn a successful HTTP response into a failure, while
                    // XML and TEXT pass the raw body through.
                    switch (responseType){
                        case JSON:
                            applyUploadDoneWithJsonResponse(file, headers, data);
                            break;
                        case XML:
                            applyUploadDoneWithXmlResponse(file, headers, data);
                            break;
                        case TEXT:
                            applyUploadDone(file, headers, data);
                            break;
                        default:break;
                    }

                }

                @Override
                public void progress(int currentSize,
                                     float loaded,
                                     float total,
                                     float speed,
                                     float elpasedTime,
                                     float remainingTime,
                                     float netUsingTime,
                                     float speedKBps,
                                     String speedStr) {
                    // currentSize is dropped, and the timing values are bundled into a
                    // NetworkMetrics.
                    if (isCancelled()) return;
                    applyUploadProgress(loaded, total, speed, new NetworkMetrics(
                            elpasedTime,
                            remainingTime,
                            netUsingTime,
                            speedKBps,
                            speedStr));
                }
            });

        } catch (Exception e) {
            // Any exception thrown while preparing or starting the upload is reported with status
            // 0 and no body.
            applyUploadFailed(0,null, e);
        }
    }

    private void applyUploadDone(String uploadFile, String headers, String data) {
        if (mCallback != null) {
            mCallback.onUploadComplete(new UploadResponse(uploadFile, headers,
                    ResponseType.TEXT, data, null));
        }
        clearArgs();
    }

    /**
     * A body that does not parse as a JSON object is reported as a failure with status 1 and the
     * raw body, which keeps it apart from the status 0 used for local errors.
     */
    private void applyUploadDoneWithJsonResponse(String uploadFile, String headers, String data){
        if(mCallback != null) {
            try {
                JSONObject jsonObject = new JSONObject(data);
                mCallback.onUploadComplete(
                        new UploadResponse(uploadFile,
                                headers,
                                ResponseType.JSON,
                                null,
                                jsonObject));
            }catch (JSONException ex){
                //非Json返回值，则判定为数据错误
                applyUploadFailed(1, data, new RuntimeException("Invalid json response", ex));
            }
        }
        clearArgs();
    }

    private void applyUploadDoneWithXmlResponse(String uploadFile, String headers, String data) {
        if (mCallback != null) {
            mCallback.onUploadComplete(new UploadResponse(uploadFile, headers,
                    ResponseType.XML, data, null));
        }
        clearArgs();
    }

    /**
     * cleanTmpFile must run before clearArgs, because clearing nulls mFileBytes and fileSource and
     * the temp file would then be kept.
     */
    private void applyUploadFailed(int statusCode, String data, Throwable ex){
        cleanTmpFile();
        if (mCallback != null) {
            mCallback.onUploadFailed(statusCode, data, ex);
        }
        clearArgs();
    }

    private void applyUploadProgress(float loaded,
                                     float total,
                                     final float percent,
                                     NetworkMetrics networkMetrics){
        if(mCallback != null){
            mCallback.onUploadProgress(loaded, total, percent, networkMetrics);
        }
    }

    /**
     * With no callback the input comes back unchanged, and run then fails at the later callback
     * check anyway.
     */
    private byte[] applyUploadStart(byte[] data){
        if(mCallback != null){
            return mCallback.onUploadStart(data);
        }
        return data;
    }

    private String applyUploadStart(String fileUri){
        if(mCallback != null){
            return mCallback.onUploadStart(fileUri);
        }
        return fileUri;
    }

    private void cleanTmpFile() {
        // Deletes only for byte input, where fileSource is the temp copy; for path input it is the
        // caller's file and is kept.
        if(mFileBytes != null && mFileBytes.length > 0 && fileSource != null) {
            fileSource.delete();
        }
    }

    /**
     * For path input this returns the path that was uploaded, possibly rewritten by the callback;
     * byte input has no caller-visible file, so a fixed label is returned instead.
     */
    private String getUploadFile(){
        boolean nullOrEmpty = mFileBytes == null || mFileBytes.length == 0;
        return nullOrEmpty ? fileSource.getAbsolutePath() : "内存数据(in-memory byte[])";
    }

    //上传到服务器
    private native void uploadFile(String postUrl, String formName, String uploadFormKey, String filename, String filePath,
                                  Map<String, String> headerMap, Map<String, String> formDataMap,
                                  HttpCallback cb);

}
