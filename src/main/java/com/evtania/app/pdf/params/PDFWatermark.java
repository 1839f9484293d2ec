/*
 * Holds a watermark made of text, an image file, or both, together with the text color, text size
 * and image scale, and passes it between components as a Parcelable. Text size is clamped to 8–96
 * both when it is set and when it is read, so a value restored from a parcel is also kept in
 * range. The static factories fill the unused half with fixed defaults.
 */
package com.evtania.app.pdf.params;

import android.graphics.Color;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.ColorInt;
import android.support.annotation.FloatRange;
import android.support.annotation.Keep;

import java.io.File;

/**
 * 在Java端添加水印信息,水印可以是文字和图片
 */
@Keep
public class PDFWatermark implements Parcelable {

    /**
     * 文字内容
     */
    @Keep
    private String text;
    /**
     * 文字颜色
     */
    @ColorInt
    @Keep
    private int textColor;
    /**
     * 文字大小
     */
    @Keep
    private float textSize;
    /**
     * 水印图片文件
     */
    @Keep
    private File imageFile;
    /**
     * 图片缩放大小
     */
    @Keep
    private double imageScale;

    @Keep
    protected PDFWatermark(String text, @ColorInt int color, @FloatRange(from = 8.0f, to = 96.0f) float size,
                           File watermarkImageFile, @FloatRange(from = 0.1f, to = 5.0f) double scale) {
        this.text = text;
        this.textColor = color;
        this.imageFile = watermarkImageFile;
        this.imageScale = scale;

        // Goes through the setter so the size is clamped on construction; for example, 4 becomes 8
        // and 120 becomes 96.
        setTextSize(size);
    }

    @Keep
    public String getText() {
        return text;
    }

    @Keep
    public void setText(String text) {
        this.text = text;
    }

    @Keep
    public int getTextColor() {
        return textColor;
    }

    @Keep
    public void setTextColor(@ColorInt int textColor) {
        this.textColor = textColor;
    }

    @Keep
    public float getTextSize() {
        // Clamps again because the Parcel constructor assigns textSize directly, without the
        // setter.
        return Math.min(Math.max(8.0f, textSize), 96);
    }

    @Keep
    public void setTextSize(float size) {
        this.textSize = Math.min(Math.max(8.0f, size), 96);
    }

    @Keep
    public File getImageFile() {
        return imageFile;
    }

    @Keep
    public void setImageFile(File imageFile) {
        this.imageFile = imageFile;
    }

    @Keep
    public double getImageScale() {
        return imageScale;
    }

    @Keep
    public void setImageScale(double imageScale) {
        // Stored as given; unlike text size, no range is applied here.
        this.imageScale = imageScale;
    }

    /**
     * 由文字创建水印信息
     */
    @Keep
    public static PDFWatermark createFromText(String text, int textColor, float textSize) {
        // Builds a text-only watermark with no image file and the scale fixed at 0.1.
        return new PDFWatermark(text, textColor, textSize, null, 0.1);
    }

    /**
     * 由指定图片文件和缩放比，创建水印信息
     */
    @Keep
    public static PDFWatermark createFromImage(File watermarkImageFile, @FloatRange(from = 0.1f, to = 5.0f) double scale) {
        // Text is null, so the red color and size 10 only fill the text fields.
        return new PDFWatermark(null, Color.RED, 10, watermarkImageFile, scale);
    }

    /**
     * 由指定图片文件创建水印信息，默认缩放比为1.0
     */
    @Keep
    public static PDFWatermark createFromImage(File watermarkImageFile) {
        // Same as the two-argument factory with a scale of 1.0.
        return new PDFWatermark(null, Color.RED, 10, watermarkImageFile, 1.0);
    }

    @Keep
    @Override
    public int describeContents() {
        return 0;
    }

    @Keep
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order, and the Parcel constructor must read them back in
        // exactly that order. The File is written with Java serialization.
        dest.writeString(this.text);
        dest.writeInt(this.textColor);
        dest.writeFloat(this.textSize);
        dest.writeSerializable(this.imageFile);
        dest.writeDouble(this.imageScale);
    }

    /**
     * Restores fields in write order. textSize is taken as stored, and getTextSize clamps it on
     * read.
     */
    protected PDFWatermark(Parcel in) {
        this.text = in.readString();
        this.textColor = in.readInt();
        this.textSize = in.readFloat();
        this.imageFile = (File) in.readSerializable();
        this.imageScale = in.readDouble();
    }

    @Keep
    public static final Creator<PDFWatermark> CREATOR = new Creator<PDFWatermark>() {
        @Keep
        @Override
        public PDFWatermark createFromParcel(Parcel source) {
            return new PDFWatermark(source);
        }

        @Keep
        @Override
        public PDFWatermark[] newArray(int size) {
            return new PDFWatermark[size];
        }
    };
}
