/*
 * Validates requests to open a local or remote document, records the parameters and reader
 * properties, and starts OfdDocumentViewerActivity with everything packed into one Bundle. Both
 * open methods report a failure through the inherited listener callbacks and return early, or fill
 * in defaults and hand off to launchOfdActivity. The last launched params and properties stay on
 * the adapter and are served back through the two getters. Incoming bus messages are limited to
 * the OFD event and context sets; the base class turns them into listener calls.
 */
package com.evtania.app.support;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.evtania.app.ofd.params.OfdReaderProperties;
import com.evtania.app.ofd.viewer.OfdDocumentViewerActivity;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.viewer.RhPDFEvents;
import com.evtania.app.support.appcompat.RhDocumentApi;
import com.evtania.app.support.appcompat.RhOfdApi;

import java.io.File;
import java.io.IOException;

@SuppressWarnings("JavaDoc")
public class RhOfdApiAdapter extends RhSDKAdapter implements RhOfdApi {

    private Params mParams;

    private OfdReaderProperties mReaderProperties;

    RhOfdApiAdapter(Activity activity, RhDocumentApi documentApi) {
        super(activity, documentApi);
    }

    @Override
    public boolean accept(String target, String event) {
        // Filters by event name only; the target is ignored, unlike the base class, which accepts
        // every message.
        return RhPDFEvents.OFD_ACCEPTED_EVENTS.contains(event);
    }

    @Override
    protected boolean contextAccepted(String event, String context) {
        // Checked first in onReceiveInternalMessage, so events from any other context never reach
        // the listeners.
        return RhPDFEvents.OFD_RELAYED_CONTEXTS.contains(context);
    }

    @Override
    protected void handleInternalMessage(String target, String event, Bundle extras) {}

    @Override
    public Params getOfdParams() {
        return mParams;
    }

    @Override
    public OfdReaderProperties getOfdReaderProperties() {
        return mReaderProperties;
    }

    /**
     * 打开本地OFD文档
     * @param params 阅读参数
     */
    @Override
    public void openLocalOfdDocument(Params params, OfdReaderProperties readerProperties) {
        if (params == null) {
            // No path is known yet, so the failure is reported with an empty string, and no
            // activity is started.
            notifyOnOpenFileFailed("", new IOException("invalid params!"));
            return;
        }

        if (readerProperties == null) {
            // A null properties object is replaced with a default instance, so launchOfdActivity
            // never sees null.
            readerProperties = new OfdReaderProperties();
        }

        String localFilePath = params.getDocumentLocalAddress();
        if (TextUtils.isEmpty(localFilePath)) {
            notifyOnOpenFileFailed(localFilePath, new IOException("invalid file path!"));
            return;
        }

        File file = new File(params.getDocumentLocalAddress());

        // isFile is false both for a missing path and for a directory, and both are reported as
        // not found.
        if (!file.isFile()) {
            notifyOnOpenFileFailed(file.getAbsolutePath(), new IOException("file not found!"));
            return;
        }

        params.setRawFileType(Params.RawFileType.OFD);
        params.setSourceType(Params.SourceType.LOCAL);

        launchOfdActivity(params, readerProperties);
    }

    /**
     * 打开OFD在线文档
     * @param params 阅读参数
     */
    @Override
    public void openServerOfdDocument(Params params, OfdReaderProperties readerProperties) {
        if (params == null) {
            notifyOnOpenFileFailed("", new IOException("invalid params!"));
            return;
        }

        if (readerProperties == null) {
            readerProperties = new OfdReaderProperties();
        }

        String fileUrl = params.getDocumentRemoteAddress();
        if (TextUtils.isEmpty(fileUrl)) {
            notifyOnOpenFileFailed(fileUrl, new IOException("invalid file url!"));
            return;
        }

        // Unlike the local path, the raw file type is left as the caller set it.
        params.setSourceType(Params.SourceType.REMOTE);

        launchOfdActivity(params, readerProperties);
    }

    private void launchOfdActivity(Params params, OfdReaderProperties readerProperties) {
        // Stored before anything else because toPdfSettings reads mReaderProperties, and the
        // getters return whatever was launched last.
        mParams = params;
        mReaderProperties = readerProperties;

        if (mParams.getViewMode() == null) {
            // This writes into the caller's Params object, so the default is visible to the caller
            // after the call.
            mParams.setViewMode("Normal");
        }

        // Overrides any read-only value the caller set: only the view mode "ReadOnly" turns it on.
        mReaderProperties.setReadOnly("ReadOnly".equals(mParams.getViewMode()));

        Intent intent = new Intent(getContext(), OfdDocumentViewerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);

        Bundle args = new Bundle();
        args.putParcelable("DocumentParams", mParams);
        args.putParcelable("DocumentSettings", toPdfSettings());
        args.putParcelable("CustomFields", getDocumentApi().getCustomFields());
        args.putParcelable("HttpHeaders", getDocumentApi().getHttpHeaders());
        args.putParcelable("CustomQueries", getDocumentApi().getUrlRequestQueries());
        args.putBoolean("DocumentDownloadChk", getDocumentApi().getUploadInterceptor() != null);
        args.putBoolean("DocumentUploadChk", getDocumentApi().getUploadInterceptor() != null);
        args.putString("events.prefix", documentApi.getCurrentEventPrefix());

        if (Params.SourceType.LOCAL.equals(mParams.getSourceType())) {
            File file = new File(mParams.getDocumentLocalAddress());
            // For "report.ofd", lastIndexOf gives 6 and the extension is "ofd"; a name with no dot
            // gives -1 + 1 = 0, so the whole name is used.
            String extension = file.getName().substring(file.getName().lastIndexOf(".") + 1);
            // MimeTypeMap returns null for an unknown extension, and the intent then carries the
            // file Uri with no type.
            String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);

            intent.setDataAndType(Uri.fromFile(file), mimeType);
        }

        intent.putExtras(args);
        getContext().startActivity(intent);
    }

    private PDFSettings toPdfSettings() {
        PDFSettings settings = new PDFSettings();
        settings.setReadOnly(mReaderProperties.isReadOnly());
        settings.setViewPage(mReaderProperties.getViewPage());
        settings.setEnableSlideOut(mReaderProperties.isEnableSlideOut());
        settings.setResourceServer(mReaderProperties.getResourceServer());
        settings.setAnnotationColorRes(mReaderProperties.getAnnotationColor());
        settings.setTrackingUserLocation(mReaderProperties.isTrackingUserLocation());
        settings.setAnnotationLineWidth(mReaderProperties.getAnnotationLineWidth());
        settings.setCustomAnnotationData(mReaderProperties.getCustomAnnotationData());
        // The OFD page orientation is converted to the PDF enum because the viewer takes
        // PDFSettings.
        settings.setOrientation(mReaderProperties.getPageOrientation().toPDFPageOrientation());
        return settings;
    }

}
