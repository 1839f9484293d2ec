package com.evtania.app.support.appcompat;

import android.support.annotation.Keep;

import com.evtania.app.base.event.InternalMessagePoster;
import com.evtania.app.pdf.params.PDFViewContext;
import com.evtania.app.support.CustomFields;
import com.evtania.app.support.callback.LifecycleListener;

import java.util.List;

/**
 * What every document reader created by the SDK shares with the adapters that open documents for
 * it: the request fields and headers for the document server, the lifecycle listeners to notify,
 * and the channel for the SDK's internal events.
 */
@Keep
public interface RhDocumentApi {

    /**
     * Where the reader API comes from.
     */
    @Keep
    enum Original {
        /** The SDK's own (native) document API. */
        NATIVE
    }

    Original getOriginal();

    /**
     * Form fields sent with downloads and uploads.
     */
    CustomFields getCustomFields();

    /**
     * HTTP headers sent with downloads and uploads.
     */
    CustomFields getHttpHeaders();

    /**
     * Query parameters added to the document URLs.
     */
    CustomFields getUrlRequestQueries();

    /**
     * The provider that decodes downloaded and encodes uploaded documents, or null when documents
     * travel as they are.
     */
    DocumentDataProvider getUploadInterceptor();

    List<LifecycleListener> getLifecycleListeners();

    /**
     * The open PDF viewer, or null when none is open.
     */
    PDFViewContext getPDFViewContext();

    /**
     * The prefix of this reader's internal event names.
     */
    String getCurrentEventPrefix();

    InternalMessagePoster createMessagePoster();
}
