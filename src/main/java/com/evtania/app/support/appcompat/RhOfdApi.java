package com.evtania.app.support.appcompat;

import android.support.annotation.Keep;

import com.evtania.app.ofd.params.OfdReaderProperties;
import com.evtania.app.support.Params;

/**
 * Opening OFD documents: a local file, or one downloaded from the server first.
 */
@Keep
public interface RhOfdApi {

    /**
     * The parameters of the document opened last.
     */
    Params getOfdParams();

    OfdReaderProperties getOfdReaderProperties();

    void openLocalOfdDocument(Params params, OfdReaderProperties readerProperties);

    void openServerOfdDocument(Params params, OfdReaderProperties readerProperties);
}
