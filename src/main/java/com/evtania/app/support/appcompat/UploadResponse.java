package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.support.annotation.Keep;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The server's answer to a document upload: the uploaded file, the response headers and the body as
 * text, JSON or XML. Parcelled through {@link HttpResponse#CREATOR}.
 */
@Keep
public class UploadResponse extends HttpResponse {

	protected UploadResponse(Parcel in) {
		super(in);
	}

	public UploadResponse(String filePath, String headersText, ResponseType type, String stringResult, JSONObject jsonResult) {
		super(filePath, headersText, type, stringResult, jsonResult);
	}

	public UploadResponse(String filePath, Map<String, List<String>> responseHeaders, ResponseType type, String stringResult, JSONObject jsonResult) {
		super(filePath, responseHeaders, type, stringResult, jsonResult);
	}
}
