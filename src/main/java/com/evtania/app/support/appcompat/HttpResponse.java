/*
 * Holds one server reply: its headers, a response type, an optional file path, and either a text
 * or a JSON body. The type decides which body accessor returns data. string() and xml() both read
 * the same text field, and json() reads the JSON field. The object can be sent through a Parcel,
 * which writes the type as an ordinal, then the strings, the headers and finally the JSON as text.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.utils.SimpleHttpHeadersParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理服务器各种不同的分支
 */
@Keep
public class HttpResponse implements Parcelable {

	/**
	 * Starts as an empty map, so a response built with a null header map still has something to
	 * count and iterate when it is parcelled.
	 */
	private Map<String, List<String>> responseHeaders = new HashMap<>();

	private ResponseType type;

	private String filePath;

	private String stringResult;

	private JSONObject jsonResult;

	/**
	 * Reads fields in exactly the order writeToParcel writes them: type, file path, text, header
	 * count, the header pairs, then JSON text.
	 */
	protected HttpResponse(Parcel in) {
		int tmpType = in.readInt();
		// -1 is the marker writeToParcel uses for a null type, and any other value is an index
		// into ResponseType.values().
		type = tmpType == -1 ? null : ResponseType.values()[tmpType];
		filePath = in.readString();
		stringResult = in.readString();
		int responseHeadersSize = in.readInt();
		responseHeaders = new HashMap<String, List<String>>(responseHeadersSize);
		for(int i = 0; i < responseHeadersSize; i++){
			String k = in.readString();
			List<String> v = in.createStringArrayList();
			// A header pair is only stored when both the name and the value list came back
			// non-null, so the map may end up smaller than the count that was read.
			if(null != k && null != v){
				responseHeaders.put(k, v);
			}
		}

		String json = in.readString();
		// A null or unparsable JSON string leaves jsonResult null, and json() later replaces that
		// with an empty object.
		if(null != json){
			try{
				jsonResult = new JSONObject(json);
			}catch(JSONException je){
				// 无效的 JSON 数据时保持为空
			}
		}
	}

	public HttpResponse(String filePath, String headersText, ResponseType type, String stringResult, JSONObject jsonResult) {
		this.filePath = filePath;
		this.type = type;
		this.stringResult = stringResult;
		this.jsonResult = jsonResult;
		// The header map is built by parsing a raw header block with SimpleHttpHeadersParser.
		this.responseHeaders = SimpleHttpHeadersParser.parseText(headersText);
	}

	public HttpResponse(String filePath, Map<String, List<String>> responseHeaders, ResponseType type, String stringResult, JSONObject jsonResult) {
		this.filePath = filePath;
		this.type = type;
		this.stringResult = stringResult;
		this.jsonResult = jsonResult;
		// A null map keeps the empty default rather than overwriting it.
		if(null != responseHeaders) {
			this.responseHeaders = responseHeaders;
		}
	}

	public Map<String, List<String>> getResponseHeaders() {
		return responseHeaders;
	}

	public void setResponseHeaders(Map<String, List<String>> responseHeaders) {
		this.responseHeaders = responseHeaders;
	}

	public String getFilePath() {
		return filePath;
	}

	public JSONObject json() {
		// For a JSON response this never returns null, because a missing body is replaced by an
		// empty object and kept. For any other type it returns null.
		if (ResponseType.JSON.equals(type)) {
			if (null == jsonResult) {
				jsonResult = new JSONObject();
			}
			return jsonResult;
		}
		return null;
	}

	public String string() {
		// The text body is returned only when the type is TEXT, otherwise null, even if
		// stringResult is set.
		if (ResponseType.TEXT.equals(type)) {
			return stringResult;
		}
		return null;
	}

	public ResponseType type() {
		return type;
	}

	public static final Parcelable.Creator<UploadResponse> CREATOR = new Parcelable.Creator<UploadResponse>() {
		@Override
		public UploadResponse createFromParcel(Parcel in) {
			return new UploadResponse(in);
		}

		@Override
		public UploadResponse[] newArray(int size) {
			return new UploadResponse[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ordinal ties the parcel to the order of the ResponseType constants, so reordering
		// them changes how stored parcels are read.
		dest.writeInt(null == type ? -1 : type.ordinal());
		dest.writeString(filePath);
		dest.writeString(stringResult);
		dest.writeInt(responseHeaders.size());
		for(Map.Entry<String,List<String>> es : responseHeaders.entrySet()){
			dest.writeString(es.getKey());
			dest.writeStringList(es.getValue());
		}
		dest.writeString(null == jsonResult ? null : jsonResult.toString());
	}


	/**
	 * XML 类型时返回文本结果
	 *
	 * @return XML 文本，类型不符时返回 null
	 */
	public String xml() {
		// Returns the same text field as string(), but only when the type is XML.
		if (ResponseType.XML.equals(type)) {
			return stringResult;
		}
		return null;
	}

}
