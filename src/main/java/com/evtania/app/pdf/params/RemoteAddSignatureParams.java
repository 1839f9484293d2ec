/*
 * Bundles what is needed to place a signature on a page: the page index, a key store, the alias
 * string, a stamp image file and the target rectangle. It is a Parcelable, so it can be passed
 * through Intents or Binder calls. The Parcel constructor must read the fields in the same order
 * that writeToParcel writes them.
 */
package com.evtania.app.pdf.params;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import java.io.File;

@Keep
public class RemoteAddSignatureParams implements Parcelable {


    private UserKeyStore keyStore;

    private String alisa;

    private File stampImage;

    private RectF bound;

    private int pageIndex;

    /**
     * All references are stored as given, with no null checks and no copies. Later changes to the
     * passed RectF therefore show through getBound.
     */
    public RemoteAddSignatureParams(int pageIndex, UserKeyStore keyStore, String alisa, File stampImage, RectF bound) {
        this.pageIndex = pageIndex;
        this.keyStore = keyStore;
        this.alisa = alisa;
        this.stampImage = stampImage;
        this.bound = bound;
    }

    protected RemoteAddSignatureParams(Parcel in) {
        // Reads in write order: key store, alias, stamp image, bounds, then page index. The key
        // store and the RectF use their own class loaders to rebuild the nested Parcelables.
        keyStore = in.readParcelable(UserKeyStore.class.getClassLoader());
        alisa = in.readString();
        stampImage = (File) in.readSerializable();
        bound = in.readParcelable(RectF.class.getClassLoader());
        pageIndex = in.readInt();
    }

    public String getAlisa() {
        return alisa;
    }

    public void setAlisa(String alisa) {
        this.alisa = alisa;
    }

    public RectF getBound() {
        return bound;
    }

    public void setBound(RectF bound) {
        this.bound = bound;
    }

    public UserKeyStore getKeyStore() {
        return keyStore;
    }

    public void setKeyStore(UserKeyStore keyStore) {
        this.keyStore = keyStore;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public File getStampImage() {
        return stampImage;
    }

    public void setStampImage(File stampImage) {
        this.stampImage = stampImage;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.keyStore, flags);
        dest.writeString(this.alisa);
        // The File is written with Java serialization because File is Serializable but not
        // Parcelable.
        dest.writeSerializable(this.stampImage);
        dest.writeParcelable(this.bound, flags);
        dest.writeInt(this.pageIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RemoteAddSignatureParams> CREATOR = new Creator<RemoteAddSignatureParams>() {
        @Override
        public RemoteAddSignatureParams createFromParcel(Parcel in) {
            return new RemoteAddSignatureParams(in);
        }

        @Override
        public RemoteAddSignatureParams[] newArray(int size) {
            return new RemoteAddSignatureParams[size];
        }
    };
}
