/*
 * Reader settings for displaying an OFD document, held as mutable fields and passed between
 * Android components as a Parcelable. writeToParcel and the Parcel constructor must handle the
 * same fields in the same order, which differs from the field declaration order, so adding a field
 * means changing both.
 */
package com.evtania.app.ofd.params;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.support.CustomFields;

@Keep
public class OfdReaderProperties implements Parcelable {

    /**
     * Required by Parcelable; rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<OfdReaderProperties> CREATOR = new Creator<OfdReaderProperties>() {
        @Override
        public OfdReaderProperties createFromParcel(Parcel in) {
            return new OfdReaderProperties(in);
        }

        @Override
        public OfdReaderProperties[] newArray(int size) {
            return new OfdReaderProperties[size];
        }
    };
    private int annotationColor = Color.WHITE;
    private int annotationLineWidth = 5;
    private CustomFields customAnnotationData = new CustomFields();
    private boolean enableSlideOut = true;
    /**
     * May be null; it is parceled as ordinal -1 and restored as null.
     */
    private OfdPageOrientation pageOrientation = OfdPageOrientation.HORIZONTAL;
    private boolean trackingUserLocation = false;
    /**
     * The default 1 is stored as is, while setViewPage stores a shifted value; the getter returns
     * whatever is stored.
     */
    private int viewPage = 1;
    private boolean readOnly;
    private String resourceServer;

    public OfdReaderProperties() {
    }

    protected OfdReaderProperties(Parcel in) {
        annotationColor = in.readInt();
        annotationLineWidth = in.readInt();
        customAnnotationData = in.readParcelable(CustomFields.class.getClassLoader());
        enableSlideOut = in.readByte() != 0;
        final int tmpPageOrientation = in.readInt();
        // Restoring by ordinal relies on enum declaration order, so reordering OfdPageOrientation
        // changes what stored values mean.
        this.pageOrientation = tmpPageOrientation == -1 ? null : OfdPageOrientation.values()[tmpPageOrientation];
        // Reads follow writeToParcel exactly: readOnly comes before trackingUserLocation there,
        // unlike the field order.
        this.readOnly = in.readByte() != 0;
        this.trackingUserLocation = in.readByte() != 0;
        this.viewPage = in.readInt();
        this.resourceServer = in.readString();
    }

    public int getAnnotationColor() {
        return annotationColor;
    }

    public void setAnnotationColor(int annotationColor) {
        this.annotationColor = annotationColor;
    }

    public int getAnnotationLineWidth() {
        return annotationLineWidth;
    }

    public void setAnnotationLineWidth(int annotationLineWidth) {
        this.annotationLineWidth = annotationLineWidth;
    }

    public CustomFields getCustomAnnotationData() {
        return customAnnotationData;
    }

    public void setCustomAnnotationData(CustomFields customAnnotationData) {
        this.customAnnotationData = customAnnotationData;
    }

    public OfdPageOrientation getPageOrientation() {
        return pageOrientation;
    }

    public void setPageOrientation(OfdPageOrientation pageOrientation) {
        this.pageOrientation = pageOrientation;
    }

    public int getViewPage() {
        return viewPage;
    }

    public void setViewPage(int viewPage) {
        // Stores one less than the argument, never below zero: 5 becomes 4, while 1, 0 and
        // negatives become 0.
        this.viewPage = Math.max(0, viewPage - 1);
    }

    public boolean isEnableSlideOut() {
        return enableSlideOut;
    }

    public void setEnableSlideOut(boolean enableSlideOut) {
        this.enableSlideOut = enableSlideOut;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isTrackingUserLocation() {
        return trackingUserLocation;
    }

    public void setTrackingUserLocation(boolean trackingUserLocation) {
        this.trackingUserLocation = trackingUserLocation;
    }

    public String getResourceServer() {
        return resourceServer;
    }

    public void setResourceServer(String resourceServer) {
        this.resourceServer = resourceServer;
    }

    @Override
	public int describeContents() {
        // No file descriptors are written, so no special content flags apply.
        return 0;
    }

    @Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.annotationColor);
        dest.writeInt(this.annotationLineWidth);
        dest.writeParcelable(this.customAnnotationData, flags);
        // Booleans are written as single bytes, 1 for true and 0 for false, matching the != 0
        // reads in the Parcel constructor.
        dest.writeByte(this.enableSlideOut ? (byte) 1 : (byte) 0);
        // -1 stands for a null orientation; otherwise the enum ordinal is written, so VERTICAL
        // writes 1.
        dest.writeInt(this.pageOrientation == null ? -1 : this.pageOrientation.ordinal());
        dest.writeByte(this.readOnly ? (byte) 1 : (byte) 0);
        dest.writeByte(this.trackingUserLocation ? (byte) 1 : (byte) 0);
        dest.writeInt(this.viewPage);
        dest.writeString(this.resourceServer);
    }
}
