package com.evtania.app.support.appcompat;

import android.support.annotation.Keep;

import com.evtania.app.support.Params;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;

/**
 * Implemented by the host app to read and write encrypted documents. The SDK creates providers
 * from their registered class (no-argument constructor), asks each whether it handles a document
 * and lets the first one that does decode the download or encode the upload.
 */
@Keep
public interface DocumentDataProvider {

    @Keep
    enum CallbackType {
        DOWNLOAD,
        UPLOAD
    }

    /**
     * @param documentId the document's address or id
     * @param params     custom query parameters of the request, or null
     * @param headers    response headers of the download, or null
     */
    boolean isAssignableFor(String documentId, Map<String, ?> params, Map<String, List<String>> headers,
                            Params.DataType dataType, CallbackType callbackType);

    /**
     * Writes the plain content of the encrypted input to the output.
     */
    void decode(InputStream encrypted, OutputStream plain) throws IOException;

    /**
     * Writes the encrypted form of the plain input to the output.
     */
    void encode(InputStream plain, OutputStream encrypted) throws IOException;
}
