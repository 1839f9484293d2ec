package com.evtania.app.support.appcompat;

import android.support.annotation.Keep;

import com.evtania.app.support.CustomFields;

/**
 * The custom fields and HTTP headers sent with the documents' requests.
 */
@Keep
public interface HttpRequestApi {

    CustomFields getCustomFields();

    CustomFields getHttpHeaders();
}
