package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/**
 * The result of a document download: the local file it was saved to and the response headers.
 */
@Keep
public class DownloadResponse extends HttpResponse {

	protected DownloadResponse(Parcel in) {
		super(in);
	}

	public DownloadResponse(String filePath, Map<String, List<String>> responseHeaders, ResponseType type, String stringResult, JSONObject jsonResult) {
		super(filePath, responseHeaders, type, stringResult, jsonResult);
	}

	/**
	 * Hides {@link HttpResponse#CREATOR}, which makes upload responses.
	 */
	public static final Parcelable.Creator<DownloadResponse> CREATOR = new Parcelable.Creator<DownloadResponse>() {
		@Override
		public DownloadResponse createFromParcel(Parcel in) {
			return new DownloadResponse(in);
		}

		@Override
		public DownloadResponse[] newArray(int size) {
			return new DownloadResponse[size];
		}
	};
}
