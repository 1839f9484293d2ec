package com.evtania.app.support.callback;

import android.support.annotation.Keep;

import com.evtania.app.pdf.params.PDFStampAddResult;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.support.Params;
import com.evtania.app.support.appcompat.DownloadResponse;
import com.evtania.app.support.appcompat.ProgressiveData;
import com.evtania.app.support.appcompat.UploadResponse;

@Keep
public class SimpleLifecycleListener implements LifecycleListener {
    @Override
    @Keep
    public void onStartOpenDocument(final String tag, boolean readOnly) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onStartOpenDocument() returns without doing anything.
    }

    /**
     * This deprecated-style overload and the tagged one below are independent, so a subclass that
     * needs both must override both.
     */
    @Override
    @Keep
    public void onDocumentOpened(final int retval, final Params.RawFileType rawFileType) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDocumentOpened() returns without doing anything.
    }

    @Override
    @Keep
    public void onDocumentOpened(final String tag, final int retval, final Params.RawFileType rawFileType) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDocumentOpened() returns without doing anything.
    }

    /**
     * The tagged and untagged onDocumentOpenFailed overloads never call each other, and each must
     * be overridden on its own.
     */
    @Override
    @Keep
    public void onDocumentOpenFailed(String tag, Throwable throwable) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDocumentOpenFailed() returns without doing anything.
    }

    @Override
    @Keep
    public void onDocumentOpenFailed(final Throwable throwable) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDocumentOpenFailed() returns without doing anything.
    }

    @Override
    @Keep
    public void onDocumentClosed(String tag, boolean serverFile) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDocumentClosed() returns without doing anything.
    }

    /**
     * The UploadResponse overload and the two-string overload are independent, and overriding one
     * leaves the other empty.
     */
    @Override
    @Keep
    public void onUploadSucceed(UploadResponse response) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onUploadSucceed() returns without doing anything.
    }

    @Override
    @Keep
    public void onUploadSucceed(String localPath, String serverUrl) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onUploadSucceed() returns without doing anything.
    }

    /**
     * This overload and the two following onUploadFailed variants are three separate hooks, none
     * of which delegates to another.
     */
    @Override
    @Keep
    public void onUploadFailed(String localPath, String serverUrl, String filePath, int status, String errorMessage, Throwable throwable) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onUploadFailed() returns without doing anything.
    }

    @Override
    @Keep
    public void onUploadFailed(String tag, String localPath, String serverUrl, int status, Throwable throwable) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onUploadFailed() returns without doing anything.
    }

    @Override
    @Keep
    public void onUploadFailed(String localPath, String serverUrl, int status, Throwable throwable) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onUploadFailed() returns without doing anything.
    }

    /**
     * Cancellation is a separate hook from onUploadFailed, so a cancelled upload reaches only this
     * method.
     */
    @Override
    @Keep
    public void onUploadCanceled(String localPath, String serverUrl, String filePath) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onUploadCanceled() returns without doing anything.
    }

    /**
     * The three onUploadProgress overloads are unrelated empty bodies, so override each one that
     * should react.
     */
    @Override
    @Keep
    public void onUploadProgress(long uploaded, long total) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onUploadProgress() returns without doing anything.
    }

    @Override
    @Keep
    public void onUploadProgress(ProgressiveData data) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onUploadProgress() returns without doing anything.
    }

    @Override
    @Keep
    public void onUploadProgress(float uploadSpeed, float percent, float estimateTime) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onUploadProgress() returns without doing anything.
    }

    @Override
    @Keep
    public void onStartUpload(String url, String fileName, String contentType, final String filePath) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onStartUpload() returns without doing anything.
    }

    @Override
    @Keep
    public void onSaveDocument(String tag) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onSaveDocument() returns without doing anything.
    }

    @Override
    @Keep
    public void onSaveDocumentFailed(String tag) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onSaveDocumentFailed() returns without doing anything.
    }

    /**
     * The onDownloadComplete overloads do not forward to each other; override whichever forms are
     * needed.
     */
    @Override
    @Keep
    public void onDownloadComplete(DownloadResponse response) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDownloadComplete() returns without doing anything.
    }

    @Override
    @Keep
    public void onDownloadComplete(String filePath) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDownloadComplete() returns without doing anything.
    }

    @Override
    @Keep
    public void onDownloadFailed(int status, String msg, Throwable throwable) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDownloadFailed() returns without doing anything.
    }

    /**
     * The no-argument and url-plus-throwable cancellation overloads are both empty and
     * independent.
     */
    @Override
    @Keep
    public void onDownloadCanceled() {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDownloadCanceled() returns without doing anything.
    }

    @Override
    @Keep
    public void onDownloadCanceled(String url, Throwable throwable) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDownloadCanceled() returns without doing anything.
    }

    /**
     * The long-pair and ProgressiveData progress overloads are separate, so overriding one leaves
     * the other a no-op.
     */
    @Override
    @Keep
    public void onDownloadProgress(long current, long total) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDownloadProgress() returns without doing anything.
    }

    @Override
    @Keep
    public void onDownloadProgress(ProgressiveData data) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDownloadProgress() returns without doing anything.
    }

    @Override
    @Keep
    public void onDownloadStart(String filename) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDownloadStart() returns without doing anything.
    }

    /**
     * Login failure and success are distinct hooks, and both default to doing nothing.
     */
    @Override
    @Keep
    public void onLoginSignServerFailed(String signUrl, String appkey, Throwable throwable) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onLoginSignServerFailed() returns without doing anything.
    }

    @Override
    @Keep
    public void onLoginSignServerSucceed(String signUrl, String appkey) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onLoginSignServerSucceed() returns without doing anything.
    }

    @Override
    @Keep
    public void onAddStampToPdfDocument(PDFStampAddResult input) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onAddStampToPdfDocument() returns without doing anything.
    }

    @Deprecated
    @Override
    @Keep
    public void onDocServiceAttached(String docService) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDocServiceAttached() returns without doing anything.
    }

    /**
     * Deprecated here but abstract and undeprecated in LifecycleListener.
     */
    @Deprecated
    @Override
    @Keep
    public void onDocServiceDetached(String docService) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDocServiceDetached() returns without doing anything.
    }

    @Override
    @Keep
    public void onDeleteStamp(String tag, PDFStampData stamp, int result) {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onDeleteStamp() returns without doing anything.
    }

    /**
     * Deprecated here but abstract and undeprecated in LifecycleListener; the empty body keeps
     * subclasses compiling.
     */
    @Deprecated
    @Override
    @Keep
    public void onWPSClientServiceStopped() {
        // This method must contain empty implementation, in which you should return right now.
        // By default, onWPSClientServiceStopped() returns without doing anything.
    }
}
