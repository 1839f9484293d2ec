/*
 * Holds a snapshot of a transfer's progress: a type label, bytes processed, the expected total, a
 * done flag and optional network metrics. describeProgress turns this into display text. The
 * snapshot can be written to a Parcel, with the metrics nested as their own Parcelable.
 */
package com.evtania.app.support.appcompat;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.text.NumberFormat;
import java.util.Locale;

@Keep
public class ProgressiveData implements Parcelable {

    private boolean done;
    private long proceed;
    private long total;
    private String type;

    /**
     * May be null. Parcel writes and reads a null nested Parcelable without error.
     */
    private NetworkMetrics mMetrics;

    public ProgressiveData(String type, long proceed, long total, NetworkMetrics m, boolean done) {
        this.type = type;
        this.proceed = proceed;
        this.total = total;
        this.mMetrics = m;
        this.done = done;
    }

    public String describeProgress() {
        // The done flag takes priority, so "100%" is shown even if proceed is below total.
        if (done) {
            return "100%";
        }
        // Without a known total, the text is whole kilobytes by integer division. For example,
        // 5000 bytes gives "4kb".
        if (total < 1) {
            return proceed / 1024 + "kb";
        }
        double p = proceed;
        double t = total;
        java.text.NumberFormat nf = java.text.NumberFormat.getPercentInstance(Locale.getDefault());
        nf.setMinimumFractionDigits(2);
        // The percentage has at least two decimals in the default locale. For example, 512 of 2048
        // gives "25.00%" in an English locale, and other locales may use a different separator or
        // layout.
        return nf.format(p / t);
    }

    public long getProceed() {
        return proceed;
    }

    public long getTotal() {
        return total;
    }

    public String getType() {
        return type;
    }

    public boolean isDone() {
        return done;
    }

    public NetworkMetrics getMetrics() {
        return mMetrics;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a byte, 1 or 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.done ? (byte) 1 : (byte) 0);
        dest.writeLong(this.proceed);
        dest.writeLong(this.total);
        dest.writeString(this.type);
        dest.writeParcelable(this.mMetrics, flags);
    }

    protected ProgressiveData(Parcel in) {
        this.done = in.readByte() != 0;
        this.proceed = in.readLong();
        this.total = in.readLong();
        this.type = in.readString();
        // NetworkMetrics' class loader lets the nested metrics object be rebuilt.
        this.mMetrics = in.readParcelable(NetworkMetrics.class.getClassLoader());
    }

    public static final Parcelable.Creator<ProgressiveData> CREATOR = new Parcelable.Creator<ProgressiveData>() {
        @Override
        public ProgressiveData createFromParcel(Parcel source) {
            return new ProgressiveData(source);
        }

        @Override
        public ProgressiveData[] newArray(int size) {
            return new ProgressiveData[size];
        }
    };
}
