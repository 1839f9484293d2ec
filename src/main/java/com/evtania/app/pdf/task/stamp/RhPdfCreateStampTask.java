/*
 * Adds one or more stamps to a PDF in turn on a worker thread, each on top of the file the
 * previous add produced. For each parameter it serializes the stamp data, checks the stamp image
 * file, reopens the native writer on mFilePath and calls addStamp. A success with a result file
 * moves mFilePath forward. Each add is reported through onAddStampData as it happens, and
 * onPostExecute reports the count or error code with the final path.
 */
package com.evtania.app.pdf.task.stamp;

import android.graphics.RectF;
import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

import java.io.File;
import java.io.IOException;

public class RhPdfCreateStampTask extends AsyncTask<RhPdfTaskParameters.V8StampAdd, Void, Integer> {

    private final Callback mCallback;
    private final DocsignAndroidApi mNatives;
    private NativeStampOpResult mResult;
    private String mFilePath;
    private String mFilePassword;
    private String mFileId;
    private V8Stamp mData;
    private File mStampImgFile;

    public RhPdfCreateStampTask(DocsignAndroidApi nativeApi,
                                String filePath,
                                String filePassword,
                                Callback callback) {
        this.mNatives = nativeApi;
        this.mFilePath = filePath;
        this.mFilePassword = filePassword;
        this.mCallback = callback;
    }

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.V8StampAdd... stamps) {
        // Code -3 covers a missing callback, input, stamp data or image file, and -2 covers stamp
        // data that serializes to no bytes. Either code ends the loop, skips the later stamps and
        // reaches onAddStampComplete in place of a count.
        if (mCallback == null || stamps == null || stamps.length == 0) {
            return -3;
        }

        for (RhPdfTaskParameters.V8StampAdd stamp : stamps) {

            this.mData = stamp.getStampData();
            if (mData == null) {
                return -3;
            }

            PDFStampData stampData = mData.getData();
            if (stampData == null){
                return -3;
            }

            final byte[] stampBytes = safeGetStampBytes(stampData);
            if (stampBytes.length == 0 ){
                return -2;
            }

            final String imageId = mData.getImageId();
            final RectF displayBound = mData.getRectF();
            final int displayPage = stampData.getPage();

            mFileId = stamp.getFileId();
            mStampImgFile = stamp.getStampImage();
            if (mStampImgFile == null || !mStampImgFile.exists()) {
                return -3;
            }
            // The writer is closed and reopened so that every stamp opens the current mFilePath,
            // which the previous add may have changed.
            mNatives.closeDocumentWriter();
            final boolean writerOpened = mNatives.openPDFDocumentWriter(mFilePath, mFilePassword);
            if (writerOpened) {
                // Position comes from the stamp data and size from the display bound, truncated to
                // whole numbers: a 120.7 by 80.2 bound is passed as 120 by 80.
                mResult = mNatives.addStamp(
                        new File(mFilePath),
                        mStampImgFile.getAbsolutePath(),
                        stamp.getImageMask(),
                        imageId,
                        stampBytes,
                        displayPage,
                        stampData.getX(), stampData.getY(),
                        (int) displayBound.width(),
                        (int) displayBound.height());
                // Only code 0 with a result file advances mFilePath; other codes leave it
                // unchanged, so the next stamp starts from the same file.
                if (mResult.getCode() == 0){
                    if (mResult.getFilePath() != null){
                        mFilePath = mResult.getFilePath().getAbsolutePath();
                    }
                }

                // Runs on the worker thread, and is skipped for a stamp whose writer did not open.
                mCallback.onAddStampData(
                        mResult.getCode(),
                        mFileId,
                        mResult.getFilePath(),
                        mStampImgFile,
                        mData);
            }
        }

        // The full parameter count is returned even when some writers failed to open.
        return stamps.length;
    }

    @Override
    protected void onPostExecute(Integer totalStamps) {
        if (mCallback != null){
            mCallback.onAddStampComplete(totalStamps, mFilePath);
        }
    }

    /**
     * An IOException during serialization becomes an empty array, which doInBackground rejects
     * with -2.
     */
    private byte[] safeGetStampBytes(PDFStampData stampData) {
        try {
            return stampData.toByteArray();
        } catch (IOException ignored) {
        }
        return new byte[0];
    }

    public interface Callback {
        /**
         * 添加PDF印章数据
         *
         * @param stampErrCode  添加印章的结果码
         * @param fileId        文档ID
         * @param resultFile    添加印章后生成的文档文件
         * @param stampImage    印章图片文件
         * @param stampData     印章数据
         */
        void onAddStampData(int stampErrCode, String fileId, File resultFile, File stampImage, V8Stamp stampData);

        /**
         * 添加印章异步任务结束后跟随
         *
         * @param totalStamps 处理的印章数量，失败时为负数错误码
         * @param filePath 记录PDF文档路径
         */
        void onAddStampComplete(int totalStamps, String filePath);
    }
}
