/*
 * An immutable carrier of four float byte counters (sent so far, send total, loaded so far, load
 * total) plus a status string. It can be written to and read from a Parcel. ProgressiveData nests
 * it in its own parcel.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

@Keep
public class NetworkMetrics implements Parcelable {
	/**
	 * The byte counts are floats, so very large counts lose precision beyond float range.
	 */
	private float sendBytes;
	private float sendBytesTotal;
	private float loadBytes;
	private float loadBytesTotal;
	private String status;

	public NetworkMetrics(float sendBytes, float sendBytesTotal, float loadBytes, float loadBytesTotal, String status) {
		this.sendBytes = sendBytes;
		this.sendBytesTotal = sendBytesTotal;
		this.loadBytes = loadBytes;
		this.loadBytesTotal = loadBytesTotal;
		this.status = status;
	}

	public float getSendBytes() {
		return sendBytes;
	}

	public float getSendBytesTotal() {
		return sendBytesTotal;
	}

	public float getLoadBytes() {
		return loadBytes;
	}

	public float getLoadBytesTotal() {
		return loadBytesTotal;
	}

	public String getStatus() {
		return status;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor field for field, because the floats
		// carry no tags and a swap would silently mix up the values.
		dest.writeFloat(this.sendBytes);
		dest.writeFloat(this.sendBytesTotal);
		dest.writeFloat(this.loadBytes);
		dest.writeFloat(this.loadBytesTotal);
		// The status may be null, since Parcel.writeString accepts null and readString returns it.
		dest.writeString(this.status);
	}

	protected NetworkMetrics(Parcel in) {
		this.sendBytes = in.readFloat();
		this.sendBytesTotal = in.readFloat();
		this.loadBytes = in.readFloat();
		this.loadBytesTotal = in.readFloat();
		this.status = in.readString();
	}

	public static final Parcelable.Creator<NetworkMetrics> CREATOR = new Parcelable.Creator<NetworkMetrics>() {
		@Override
		public NetworkMetrics createFromParcel(Parcel source) {
			return new NetworkMetrics(source);
		}

		@Override
		public NetworkMetrics[] newArray(int size) {
			return new NetworkMetrics[size];
		}
	};
}
