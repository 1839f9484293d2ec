package com.evtania.app.docsign.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.util.Matrix;

import java.io.File;
import java.io.IOException;

/**
 * The SDK's PDF writer: opens a document for writing and puts stamps (images such as a hand
 * signature) onto its pages, each change saved to a new result file. Built on pdfbox-android.
 * Subclasses name the signer (SDK name, licensed name) used when signatures are written.
 */
public abstract class DocsignApi {

    /** Result codes of {@link #addStamp}. */
    public static final int OK = 0;
    public static final int ERR_NO_WRITER = -1;
    public static final int ERR_IMAGE = -2;
    public static final int ERR_PAGE = -4;
    public static final int ERR_IO = -5;

    private PDDocument mWriter;

    /** Name and version of the SDK written into signatures. */
    protected abstract String getSDKSignature();

    /** The licensee written into signatures. */
    protected abstract String getLicensedName();

    /** Whether signatures are listed with their appearance images. */
    protected abstract boolean loadDigitalSignatureWithImage();

    /**
     * Opens the document at {@code path} for writing (closing one already open).
     *
     * @return false when it can't be read (missing file, wrong password, damaged)
     */
    public synchronized boolean openPDFDocumentWriter(String path, String password) {
        return path != null && openPDFDocumentWriter(new File(path), password);
    }

    public synchronized boolean openPDFDocumentWriter(File file, String password) {
        closeDocumentWriter();
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            mWriter = PDDocument.load(file, password == null ? "" : password);
            return true;
        } catch (IOException e) {
            RhLogger.e("[DOCSIGN] open writer failed: " + file, e);
            mWriter = null;
            return false;
        }
    }

    public synchronized boolean openPDFDocumentWriter(byte[] data, String password) {
        closeDocumentWriter();
        if (data == null || data.length == 0) {
            return false;
        }
        try {
            mWriter = PDDocument.load(data, password == null ? "" : password);
            return true;
        } catch (IOException e) {
            RhLogger.e("[DOCSIGN] open writer failed", e);
            mWriter = null;
            return false;
        }
    }

    /**
     * Releases the document opened for writing, if any.
     */
    public synchronized void closeDocumentWriter() {
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException ignored) {
            }
            mWriter = null;
        }
    }

    /**
     * Draws a stamp image onto a page of the document open for writing and saves the result to a
     * new file; the open document keeps the change, so further stamps add to it.
     *
     * @param file       the document's file (opened for writing first when no writer is open)
     * @param imagePath  the stamp image (PNG/JPEG), as it is seen on screen (upright)
     * @param imageMask  optional mask image: its brightness becomes the stamp's opacity
     * @param imageId    identifier of the stamp image
     * @param stampData  the stamp's record (PDFStampData bytes)
     * @param page       0-based page index
     * @param x          left edge in page points (PDF user space, origin bottom-left)
     * @param y          bottom edge in page points
     * @param width      width in points
     * @param height     height in points
     * @return the result code, the new file and the page changed
     */
    public synchronized NativeStampOpResult addStamp(File file, String imagePath, byte[] imageMask,
                                                     String imageId, byte[] stampData, int page,
                                                     int x, int y, int width, int height) {
        if (mWriter == null && !openPDFDocumentWriter(file, null)) {
            return NativeStampOpResult.failed(ERR_NO_WRITER);
        }
        if (page < 0 || page >= mWriter.getNumberOfPages()) {
            return NativeStampOpResult.failed(ERR_PAGE, new int[]{page});
        }
        byte[] imageBytes = imagePath == null ? null : IOUtils.readFully(new File(imagePath));
        Bitmap image = imageBytes == null ? null : BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        if (image == null || width <= 0 || height <= 0) {
            return NativeStampOpResult.failed(ERR_IMAGE, new int[]{page});
        }
        if (imageMask != null && imageMask.length > 0) {
            image = applyMask(image, BitmapFactory.decodeByteArray(imageMask, 0, imageMask.length));
        }
        File result = IOUtils.safeCreateTempFile("stamp", ".pdf");
        if (result == null) {
            return NativeStampOpResult.failed(ERR_IO, new int[]{page});
        }
        try {
            PDPage pdPage = mWriter.getPage(page);
            PDImageXObject xObject = LosslessFactory.createFromImage(mWriter, image);
            PDPageContentStream content = new PDPageContentStream(mWriter, pdPage,
                    PDPageContentStream.AppendMode.APPEND, true, true);
            try {
                content.drawImage(xObject, uprightMatrix(pdPage.getRotation(), x, y, width, height));
            } finally {
                content.close();
            }
            mWriter.save(result);
            RhLogger.d("[DOCSIGN] stamp " + imageId + " added on page " + page + " -> " + result);
            return new NativeStampOpResult(OK, result, new int[]{page});
        } catch (IOException | RuntimeException e) {
            RhLogger.e("[DOCSIGN] add stamp failed", e);
            result.delete();
            return NativeStampOpResult.failed(ERR_IO, new int[]{page});
        }
    }

    /**
     * Places the unit image square on the rectangle (x, y, width, height) of the page's user space
     * so that the image reads upright once the viewer applies the page's /Rotate (the image is
     * given as it is seen on screen).
     */
    static Matrix uprightMatrix(int rotation, float x, float y, float width, float height) {
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                return new Matrix(0, height, -width, 0, x + width, y);
            case 180:
                return new Matrix(-width, 0, 0, -height, x + width, y + height);
            case 270:
                return new Matrix(0, -height, width, 0, x, y + height);
            default:
                return new Matrix(width, 0, 0, height, x, y);
        }
    }

    /**
     * The image with the mask's brightness (scaled to the image size) multiplied into its alpha.
     */
    private static Bitmap applyMask(Bitmap image, Bitmap mask) {
        if (mask == null) {
            return image;
        }
        int w = image.getWidth();
        int h = image.getHeight();
        Bitmap scaledMask = Bitmap.createScaledBitmap(mask, w, h, true);
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        int[] maskPixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        scaledMask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int m = maskPixels[i];
            int luminance = (Color.red(m) * 299 + Color.green(m) * 587 + Color.blue(m) * 114) / 1000;
            int alpha = Color.alpha(pixels[i]) * luminance / 255;
            pixels[i] = (pixels[i] & 0x00FFFFFF) | (alpha << 24);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
