/*
 * Pairs a title with a bitmap so the two can be used together as a stamp image. The static
 * factories decode a vector drawable, a resource id or a file into a Bitmap through BitmapUtils,
 * and all of them end in createFromBitmap. valid() checks that the title is non-blank and the
 * bitmap is usable. When the object is garbage-collected, finalize() recycles the bitmap. The
 * Parcel form writes the bitmap first and then the title.
 */
package com.evtania.app.support.appcompat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.VectorDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.evtania.app.utils.BitmapUtils;

import java.io.File;

public class ImageStamp implements Parcelable {

    @Keep
    private Bitmap mImage;

    @Keep
    private String mTitle;

    /**
     * The bitmap is kept as given, not copied, so this object and the caller share it.
     */
    public ImageStamp(String title, Bitmap bitmap) {
        this.mTitle = title;
        this.mImage = bitmap;
    }

    @Keep
    public static ImageStamp createFromDrawable(String title, VectorDrawable drawable) {
        return createFromBitmap(title, BitmapUtils.decode(drawable));
    }

    @Keep
    public static ImageStamp createFromImageResource(String title, Context context, int rid) {
        return createFromBitmap(title, BitmapUtils.decodeResource(context, rid));
    }

    @Keep
    public static ImageStamp createFromImageFile(String title, File file) {
        return createFromBitmap(title, BitmapUtils.decodeFile(file));
    }

    @Keep
    public static ImageStamp createFromBitmap(String title, Bitmap bitmap) {
        return new ImageStamp(title, bitmap);
    }

    public Bitmap getImage() {
        return mImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean valid() {
        // Valid only when the title has non-whitespace text and the bitmap exists and has not been
        // recycled. A title of "  " fails.
        return null != mTitle && mTitle.trim().length() > 0 && null != mImage && ! mImage.isRecycled();
    }

    @Override
    protected void finalize() throws Throwable {
        // Recycling here also ends any Bitmap a caller got from getImage(), so that bitmap must
        // not outlive this object.
        if(null != mImage && ! mImage.isRecycled()){
            mImage.recycle();
        }
        super.finalize();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The bitmap is written as a nested Parcelable before the title, and the Parcel
        // constructor reads them in that same order.
        dest.writeParcelable(this.mImage, flags);
        dest.writeString(this.mTitle);
    }

    protected ImageStamp(Parcel in) {
        // Bitmap's class loader is passed so the nested bitmap can be recreated.
        this.mImage = in.readParcelable(Bitmap.class.getClassLoader());
        this.mTitle = in.readString();
    }

    public static final Parcelable.Creator<ImageStamp> CREATOR = new Parcelable.Creator<ImageStamp>() {
        @Override
        public ImageStamp createFromParcel(Parcel source) {
            return new ImageStamp(source);
        }

        @Override
        public ImageStamp[] newArray(int size) {
            return new ImageStamp[size];
        }
    };
}
