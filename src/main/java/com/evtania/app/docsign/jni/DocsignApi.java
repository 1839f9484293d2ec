/*
 * Keeps at most one pdfbox document open as the writer (mWriter), together with the password it
 * was opened with. The stamp, markup and signing methods reuse that writer, or open it from the
 * given file or bytes when none is open, change it, and save a full copy to a new temp file.
 * Changes therefore pile up across calls until closeDocumentWriter runs or sign closes the writer
 * after its incremental save. A stamp is an image XObject tagged with STAMP_ID and STAMP_DATA and
 * drawn by a cm and Do pair in the page content; loadStamps and deleteStamp find it again by
 * walking those content tokens. Signature reading parses a separate document from bytes. The
 * writer methods are synchronized on the instance.
 */
package com.evtania.app.docsign.jni;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;

import com.evtania.app.docsign.params.KeyStoreType;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureOpResult;
import com.evtania.app.docsign.params.NativeSignatureRetrieveFilter;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.pdf.params.PDFDigitalSignatureAppearance;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;
import com.evtania.app.support.RhLogger;
import com.evtania.app.utils.IOUtils;
import com.tom_roush.pdfbox.contentstream.operator.Operator;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSNumber;
import com.tom_roush.pdfbox.cos.COSString;
import com.tom_roush.pdfbox.pdfparser.PDFStreamParser;
import com.tom_roush.pdfbox.pdfwriter.ContentStreamWriter;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDColor;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDDeviceRGB;
import com.tom_roush.pdfbox.pdmodel.graphics.form.PDFormXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.image.LosslessFactory;
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationWidget;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAppearanceStream;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureInterface;
import com.tom_roush.pdfbox.pdmodel.interactive.digitalsignature.SignatureOptions;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDAcroForm;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField;
import com.tom_roush.pdfbox.util.Matrix;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSException;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.bouncycastle.openssl.PEMEncryptedKeyPair;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8DecryptorProviderBuilder;
import org.bouncycastle.openssl.jcajce.JcePEMDecryptorProviderBuilder;
import org.bouncycastle.operator.OperatorCreationException;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The SDK's PDF writer: opens a document for writing and puts stamps (images such as a hand
 * signature) onto its pages, lists, updates and deletes them, marks text and signs the document
 * digitally, each change saved to a new result file; it also reads a PDF's digital signatures.
 * Built on pdfbox-android and Bouncy Castle.
 * Subclasses name the signer (SDK name, licensed name) used when signatures are written.
 */
public abstract class DocsignApi {

    /** Result codes of {@link #addStamp}. */
    public static final int OK = 0;
    /**
     * Negative values are failures: the writer could not be opened, the image could not be decoded
     * or had no size, the page is out of range, or the output could not be written.
     */
    public static final int ERR_NO_WRITER = -1;
    public static final int ERR_IMAGE = -2;
    public static final int ERR_PAGE = -4;
    public static final int ERR_IO = -5;

    /** Result codes of the stamp, markup and signing members besides the above. */
    public static final int SIGNED = 1;
    /**
     * ERR_NOT_FOUND means no image on the page carries the stamp id; ERR_KEY means the key or
     * certificate could not be read.
     */
    public static final int ERR_NOT_FOUND = -6;
    public static final int ERR_KEY = -7;

    /** Keys of the stamp's id and record (PDFStampData bytes) in its image, and in a signature. */
    static final String STAMP_ID = "RhStampId";
    /**
     * These are entries of the image XObject's own dictionary (and, for STAMP_DATA, of the
     * signature dictionary). The record is stored as raw bytes in a PDF string.
     */
    static final String STAMP_DATA = "RhStampData";

    /**
     * One provider instance is passed explicitly to every Bouncy Castle builder and key store; it
     * is not looked up by name.
     */
    private static final Provider BC = new BouncyCastleProvider();

    /**
     * Null means no document is open for writing. Every writer method checks this and opens the
     * given source only in that case.
     */
    private PDDocument mWriter;
    /**
     * Remembered from the last successful open; loadDigitalSignatures uses it to decrypt the
     * documents it reads.
     */
    private String mPassword;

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
        // A null path returns false without closing a writer that is already open, unlike the File
        // and byte overloads.
        return path != null && openPDFDocumentWriter(new File(path), password);
    }

    public synchronized boolean openPDFDocumentWriter(File file, String password) {
        // The previous writer is closed first, so a failed open leaves no document open.
        closeDocumentWriter();
        if (file == null || !file.isFile()) {
            return false;
        }
        try {
            // Null becomes the empty password, which is what pdfbox tries for unencrypted
            // documents.
            mWriter = PDDocument.load(file, password == null ? "" : password);
            // Set only on success, so a failed open keeps the password of the earlier document.
            mPassword = password;
            return true;
        } catch (IOException e) {
            RhLogger.e("[DOCSIGN] open writer failed: " + file, e);
            mWriter = null;
            return false;
        }
    }

    public synchronized boolean openPDFDocumentWriter(byte[] data, String password) {
        closeDocumentWriter();
        // Empty input fails after the old writer has already been closed.
        if (data == null || data.length == 0) {
            return false;
        }
        try {
            mWriter = PDDocument.load(data, password == null ? "" : password);
            mPassword = password;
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
                // A failure to close is ignored; the reference is dropped either way.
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
        // The file is used only when no writer is open; otherwise the stamp goes into the document
        // already open, whatever file is passed.
        if (mWriter == null && !openPDFDocumentWriter(file, null)) {
            return NativeStampOpResult.failed(ERR_NO_WRITER);
        }
        if (page < 0 || page >= mWriter.getNumberOfPages()) {
            return NativeStampOpResult.failed(ERR_PAGE, new int[]{page});
        }
        byte[] imageBytes = imagePath == null ? null : IOUtils.readFully(new File(imagePath));
        Bitmap image = imageBytes == null ? null : BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        // An unreadable or undecodable image, or a non-positive size, gives ERR_IMAGE together
        // with the page.
        if (image == null || width <= 0 || height <= 0) {
            return NativeStampOpResult.failed(ERR_IMAGE, new int[]{page});
        }
        if (imageMask != null && imageMask.length > 0) {
            // A mask that fails to decode arrives as null, and applyMask then returns the image
            // unchanged.
            image = applyMask(image, BitmapFactory.decodeByteArray(imageMask, 0, imageMask.length));
        }
        File result = IOUtils.safeCreateTempFile("stamp", ".pdf");
        if (result == null) {
            return NativeStampOpResult.failed(ERR_IO, new int[]{page});
        }
        try {
            PDPage pdPage = mWriter.getPage(page);
            // pdfbox stores the bitmap without loss and carries its alpha as a soft mask, so
            // transparent parts of a signature stay see-through on the page.
            PDImageXObject xObject = LosslessFactory.createFromImage(mWriter, image);
            // These tags are what stampNames later uses to recognise this image as a stamp.
            xObject.getCOSObject().setString(STAMP_ID, imageId);
            xObject.getCOSObject().setItem(STAMP_DATA, stampData == null ? null : new COSString(stampData));
            // AppendMode.APPEND adds the stamp after the existing page content, and the last flag
            // (resetContext) wraps that content in save/restore. That way a transform left active
            // by earlier content cannot shift the stamp.
            PDPageContentStream content = new PDPageContentStream(mWriter, pdPage,
                    PDPageContentStream.AppendMode.APPEND, true, true);
            try {
                // drawImage writes save, cm, Do and restore; loadStamps depends on that cm coming
                // right before the Do.
                content.drawImage(xObject, uprightMatrix(pdPage.getRotation(), x, y, width, height));
            } finally {
                content.close();
            }
            // The open document keeps the stamp after saving, so the next addStamp writes a file
            // with both stamps.
            mWriter.save(result);
            RhLogger.d("[DOCSIGN] stamp " + imageId + " added on page " + page + " -> " + result);
            return new NativeStampOpResult(OK, result, new int[]{page});
        } catch (IOException | RuntimeException e) {
            RhLogger.e("[DOCSIGN] add stamp failed", e);
            // The partly written temp file is removed on failure.
            result.delete();
            return NativeStampOpResult.failed(ERR_IO, new int[]{page});
        }
    }

    /**
     * The stamps {@link #addStamp} put into the document open for writing (opened from
     * {@code file} when none is): per page, each stamp image with its id, record and the page
     * area it covers (left, bottom, right, top in page points).
     */
    public synchronized NativeLoadStampResult loadStamps(File file) {
        // The same reuse rule as addStamp applies; the result is null only when no document could
        // be opened.
        return mWriter == null && !openPDFDocumentWriter(file, null) ? null : loadStamps();
    }

    public synchronized NativeLoadStampResult loadStamps(byte[] data) {
        return mWriter == null && !openPDFDocumentWriter(data, null) ? null : loadStamps();
    }

    private NativeLoadStampResult loadStamps() {
        List<V8Stamp> stamps = new ArrayList<>();
        for (int i = 0; i < mWriter.getNumberOfPages(); i++) {
            PDPage page = mWriter.getPage(i);
            try {
                // Pages without a tagged image are skipped before their content is parsed.
                Map<COSName, String> ids = stampNames(page, null);
                if (ids.isEmpty()) {
                    continue;
                }
                // Operands pile up until the next operator. cm keeps only the last matrix seen,
                // which matches the save, cm, Do pattern that drawImage writes.
                float[] cm = null;
                List<Object> operands = new ArrayList<>();
                for (Object token : pageTokens(page)) {
                    if (!(token instanceof Operator)) {
                        operands.add(token);
                        continue;
                    }
                    String op = ((Operator) token).getName();
                    if ("cm".equals(op) && operands.size() == 6) {
                        cm = new float[6];
                        for (int k = 0; k < 6; k++) {
                            // A cm with non-numeric operands would fail this cast; the failure is
                            // caught below and only this page is skipped.
                            cm[k] = ((COSNumber) operands.get(k)).floatValue();
                        }
                    } else if ("Do".equals(op) && operands.size() == 1 && ids.containsKey(operands.get(0)) && cm != null) {
                        COSName name = (COSName) operands.get(0);
                        COSString record = (COSString) page.getResources().getXObject(name).getCOSObject()
                                .getDictionaryObject(STAMP_DATA);
                        PDFStampData data = new PDFStampData();
                        if (record != null) {
                            // An image without a record keeps an empty PDFStampData.
                            data.read(record.getBytes());
                        }
                        // These are the page points of the unit square's four corners under cm;
                        // sorting gives the box for any rotation. Example: cm (0,30,-50,0,150,200)
                        // gives xs 150,150,100,100 and ys 200,230,200,230, so the box is 100..150
                        // by 200..230.
                        float[] xs = {cm[4], cm[4] + cm[0], cm[4] + cm[2], cm[4] + cm[0] + cm[2]};
                        float[] ys = {cm[5], cm[5] + cm[1], cm[5] + cm[3], cm[5] + cm[1] + cm[3]};
                        Arrays.sort(xs);
                        Arrays.sort(ys);
                        // The Rect holds y-up page values, so its top field holds the lower edge.
                        V8Stamp stamp = new V8Stamp(ids.get(name), data, new Rect(Math.round(xs[0]),
                                Math.round(ys[0]), Math.round(xs[3]), Math.round(ys[3])));
                        stamp.createStampTitle();
                        stamps.add(stamp);
                    }
                    // Cleared after every operator, so each operator sees only its own operands.
                    operands.clear();
                }
            } catch (IOException | RuntimeException e) {
                // A page that fails to parse is logged, and the other pages are still read.
                RhLogger.e("[DOCSIGN] stamps of page " + i + " not read", e);
            }
        }
        return new NativeLoadStampResult(stamps);
    }

    /**
     * Takes a stamp {@link #addStamp} put on a page out of the document open for writing (its
     * drawing and its image) and saves the result to a new file.
     */
    public synchronized NativeStampOpResult deleteStamp(String path, String stampId, int page) {
        // The same reuse rule applies; with no open writer, a null path gives ERR_NO_WRITER.
        if (mWriter == null && !openPDFDocumentWriter(path, null)) {
            return NativeStampOpResult.failed(ERR_NO_WRITER);
        }
        if (page < 0 || page >= mWriter.getNumberOfPages()) {
            return NativeStampOpResult.failed(ERR_PAGE, new int[]{page});
        }
        try {
            PDPage pdPage = mWriter.getPage(page);
            // Every image on the page tagged with this id is matched, so duplicates are all
            // removed.
            Map<COSName, String> names = stampNames(pdPage, stampId);
            if (names.isEmpty()) {
                return NativeStampOpResult.failed(ERR_NOT_FOUND, new int[]{page});
            }
            List<Object> tokens = pageTokens(pdPage);
            // Walks backwards so that removing tokens does not shift the indices still to be
            // visited. Each matching Do goes together with its name operand, leaving an empty
            // save, cm, restore group. The loop stops at index 1 because a Do at index 0 has no
            // operand.
            for (int i = tokens.size() - 1; i > 0; i--) {
                Object token = tokens.get(i);
                if (token instanceof Operator && "Do".equals(((Operator) token).getName())
                        && names.containsKey(tokens.get(i - 1))) {
                    tokens.remove(i);
                    tokens.remove(--i);
                }
            }
            PDStream content = new PDStream(mWriter);
            // One new Flate-compressed stream with the remaining tokens replaces all of the page's
            // content streams.
            OutputStream out = content.createOutputStream(COSName.FLATE_DECODE);
            try {
                new ContentStreamWriter(out).writeTokens(tokens);
            } finally {
                out.close();
            }
            pdPage.setContents(content);
            COSDictionary xObjects = pdPage.getResources().getCOSObject().getCOSDictionary(COSName.XOBJECT);
            for (COSName name : names.keySet()) {
                // The images' resource entries are removed only after the content no longer refers
                // to them.
                xObjects.removeItem(name);
            }
            // The change is saved as a new full copy; the open document keeps it.
            return saveChange(page);
        } catch (IOException | RuntimeException e) {
            RhLogger.e("[DOCSIGN] delete stamp failed", e);
            return NativeStampOpResult.failed(ERR_IO, new int[]{page});
        }
    }

    /**
     * Replaces the record (PDFStampData bytes) of a stamp on a page of the document open for
     * writing and saves the result to a new file.
     */
    public synchronized NativeStampOpResult updateStampContent(File file, String stampId, byte[] stampData, int page) {
        if (mWriter == null && !openPDFDocumentWriter(file, null)) {
            return NativeStampOpResult.failed(ERR_NO_WRITER);
        }
        if (page < 0 || page >= mWriter.getNumberOfPages()) {
            return NativeStampOpResult.failed(ERR_PAGE, new int[]{page});
        }
        try {
            PDPage pdPage = mWriter.getPage(page);
            Map<COSName, String> names = stampNames(pdPage, stampId);
            if (names.isEmpty()) {
                return NativeStampOpResult.failed(ERR_NOT_FOUND, new int[]{page});
            }
            for (COSName name : names.keySet()) {
                // Only the record changes; the drawn image and its position stay as they were.
                pdPage.getResources().getXObject(name).getCOSObject().setItem(STAMP_DATA, new COSString(stampData));
            }
            return saveChange(page);
        } catch (IOException | RuntimeException e) {
            RhLogger.e("[DOCSIGN] update stamp failed", e);
            return NativeStampOpResult.failed(ERR_IO, new int[]{page});
        }
    }

    /**
     * The page's XObject names whose stamp id is {@code stampId} (any stamp when null), with their
     * ids.
     */
    private static Map<COSName, String> stampNames(PDPage page, String stampId) throws IOException {
        Map<COSName, String> names = new HashMap<>();
        PDResources resources = page.getResources();
        // A page without resources yields no names, which callers treat as not found or skip.
        if (resources == null) {
            return names;
        }
        for (COSName name : resources.getXObjectNames()) {
            PDXObject xObject = resources.getXObject(name);
            // Images without the id entry, meaning ones not placed by addStamp, are left out.
            String id = xObject == null ? null : xObject.getCOSObject().getString(STAMP_ID);
            if (id != null && (stampId == null || stampId.equals(id))) {
                names.put(name, id);
            }
        }
        return names;
    }

    private static List<Object> pageTokens(PDPage page) throws IOException {
        // Parses the page's content into one ordered list of operand objects and Operator tokens.
        PDFStreamParser parser = new PDFStreamParser(page);
        parser.parse();
        return parser.getTokens();
    }

    private NativeStampOpResult saveChange(int page) throws IOException {
        // Writes the whole document to a new temp file; a failure to create the file gives ERR_IO.
        File result = IOUtils.safeCreateTempFile("stamp", ".pdf");
        if (result == null) {
            return NativeStampOpResult.failed(ERR_IO, new int[]{page});
        }
        mWriter.save(result);
        return new NativeStampOpResult(OK, result, new int[]{page});
    }

    /**
     * Marks the lines of text on a page of the document open for writing (highlight, underline,
     * strike-out or squiggly underline, as one markup annotation carrying the text) and saves the
     * result to a new file.
     *
     * @param lines each line's text and bounds in page points (PDF user space)
     * @return the new file, null when nothing could be marked
     */
    public synchronized File markupTextLine(File file, int page, PdfInlineText[] lines, TextMarkupType type) {
        // The same reuse rule applies; the result is null when no document can be opened.
        return mWriter == null && !openPDFDocumentWriter(file, null) ? null : markupTextLine(page, lines, type);
    }

    public synchronized File markupTextLine(byte[] data, int page, PdfInlineText[] lines, TextMarkupType type) {
        return mWriter == null && !openPDFDocumentWriter(data, null) ? null : markupTextLine(page, lines, type);
    }

    private File markupTextLine(int page, PdfInlineText[] lines, TextMarkupType type) {
        // Invalid arguments return null before any temp file is created.
        if (page < 0 || page >= mWriter.getNumberOfPages() || lines == null || lines.length == 0 || type == null) {
            return null;
        }
        // Colours are RGB from 0 to 1: underline blue, strike-out red, squiggly green, and yellow
        // for highlight and any other type.
        String subType;
        float[] color;
        switch (type) {
            case UNDERLINE:
                subType = PDAnnotationTextMarkup.SUB_TYPE_UNDERLINE;
                color = new float[]{0, 0, 1};
                break;
            case STRIKEOUT:
                subType = PDAnnotationTextMarkup.SUB_TYPE_STRIKEOUT;
                color = new float[]{1, 0, 0};
                break;
            case SQUIGGLY:
                subType = PDAnnotationTextMarkup.SUB_TYPE_SQUIGGLY;
                color = new float[]{0, 0.6f, 0};
                break;
            default:
                subType = PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT;
                color = new float[]{1, 1, 0};
                break;
        }
        // Eight numbers per line: the four corners of that line.
        float[] quads = new float[lines.length * 8];
        RectF area = null;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < lines.length; i++) {
            RectF b = lines[i].getBounds();
            // Bounds may come in either order, so they are normalised; y grows upward in PDF user
            // space.
            float left = Math.min(b.left, b.right);
            float right = Math.max(b.left, b.right);
            float bottom = Math.min(b.top, b.bottom);
            float top = Math.max(b.top, b.bottom);
            // Order is upper-left, upper-right, lower-left, lower-right. Example: left 72, right
            // 200, bottom 700, top 712 gives 72,712,200,712,72,700,200,700.
            System.arraycopy(new float[]{left, top, right, top, left, bottom, right, bottom}, 0, quads, i * 8, 8);
            if (area == null) {
                area = new RectF(left, bottom, right, top);
            } else {
                // The union of all lines becomes the annotation rectangle. Each RectF here stores
                // the lower y in top and the upper y in bottom.
                area.union(left, bottom, right, top);
            }
            if (lines[i].getText() != null) {
                // Texts are joined with newlines; a line with null text is still marked but adds
                // no text.
                text.append(i > 0 ? "\n" : "").append(lines[i].getText());
            }
        }
        File result = IOUtils.safeCreateTempFile("markup", ".pdf");
        if (result == null) {
            return null;
        }
        try {
            PDPage pdPage = mWriter.getPage(page);
            PDAnnotationTextMarkup markup = new PDAnnotationTextMarkup(subType);
            // PDRectangle takes the lower-left corner and a size; area.top holds the lower y, so
            // the height comes out positive.
            markup.setRectangle(new PDRectangle(area.left, area.top, area.width(), area.height()));
            markup.setQuadPoints(quads);
            markup.setColor(new PDColor(color, PDDeviceRGB.INSTANCE));
            markup.setContents(text.toString());
            markup.setPrinted(true);
            if (type == TextMarkupType.HIGHLIGHT) {
                // A see-through fill, drawn as it is (the reader's renderer makes the generated
                // appearance's transparency group opaque): the marked words stay readable.
                PDAppearanceStream look = new PDAppearanceStream(mWriter);
                look.setBBox(markup.getRectangle());
                look.setResources(new PDResources());
                PDExtendedGraphicsState seeThrough = new PDExtendedGraphicsState();
                seeThrough.setStrokingAlphaConstant(0.4f);
                seeThrough.setNonStrokingAlphaConstant(0.4f);
                PDPageContentStream content = new PDPageContentStream(mWriter, look);
                try {
                    content.setGraphicsStateParameters(seeThrough);
                    content.setNonStrokingColor(markup.getColor());
                    for (int i = 0; i < quads.length; i += 8) {
                        // Each quad becomes a filled rectangle: left (i), bottom (i+5), width =
                        // right (i+2) − left, height = top (i+1) − bottom. For the example line
                        // that gives 72,700,128,12.
                        content.addRect(quads[i], quads[i + 5], quads[i + 2] - quads[i], quads[i + 1] - quads[i + 5]);
                    }
                    // A single fill covers all the rectangles at 40% opacity.
                    content.fill();
                } finally {
                    content.close();
                }
                PDAppearanceDictionary appearance = new PDAppearanceDictionary();
                appearance.setNormalAppearance(look);
                markup.setAppearance(appearance);
            } else {
                // The other markup types get the appearance pdfbox generates for their subtype.
                markup.constructAppearances(mWriter);
            }
            List<PDAnnotation> annotations = pdPage.getAnnotations();
            annotations.add(markup);
            // Written back so the page's annotation array holds the new markup before saving.
            pdPage.setAnnotations(annotations);
            mWriter.save(result);
            return result;
        } catch (IOException | RuntimeException e) {
            RhLogger.e("[DOCSIGN] text markup failed", e);
            // The partly written temp file is removed on failure.
            result.delete();
            return null;
        }
    }

    /**
     * Reads the digital signatures of a PDF (file or bytes; with the password the writer was
     * last opened with): per signature field its name, filter, signed byte range and PKCS#7
     * contents, page, signer details and date, and, when {@link #loadDigitalSignatureWithImage()},
     * its stamp record.
     */
    public NativeSignatureRetrieveResult loadDigitalSignatures(File file) {
        return loadDigitalSignatures(file, null);
    }

    public NativeSignatureRetrieveResult loadDigitalSignatures(byte[] data) {
        return loadDigitalSignatures(data, null);
    }

    /**
     * @param filter reads only the signatures it accepts; all when null
     */
    public NativeSignatureRetrieveResult loadDigitalSignatures(File file, NativeSignatureRetrieveFilter filter) {
        // A null file becomes null data, which returns an empty result.
        return loadDigitalSignatures(file == null ? null : IOUtils.readFully(file), filter);
    }

    private NativeSignatureRetrieveResult loadDigitalSignatures(byte[] data, NativeSignatureRetrieveFilter filter) {
        List<NativeSignatureEntry> signatures = new ArrayList<>();
        if (data == null || data.length == 0) {
            return new NativeSignatureRetrieveResult(signatures);
        }
        // Both formats are created for each call; their time zone is reset for each signature, so
        // the date and offset (for example +02:00) are shown in the signer's zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat offsetFormat = new SimpleDateFormat("XXX", Locale.US);
        // Reads its own copy of the document from bytes, closed by try-with-resources, so the
        // writer is untouched. The password is whatever the writer was last opened with.
        try (PDDocument document = PDDocument.load(data, mPassword == null ? "" : mPassword)) {
            // Counts only fields that hold a signature, starting at 0, and is advanced before the
            // filter runs. An index therefore refers to the same signature whether or not earlier
            // ones are rejected.
            int embedIndex = -1;
            for (PDSignatureField field : document.getSignatureFields()) {
                PDSignature signature = field.getSignature();
                if (signature == null) {
                    continue;
                }
                embedIndex++;
                int[] range = signature.getByteRange();
                long[] byteRange = new long[range.length];
                StringBuilder rangeText = new StringBuilder();
                for (int i = 0; i < range.length; i++) {
                    byteRange[i] = range[i];
                    // For example, a range of 0, 840, 960, 1200 is passed to the filter as the
                    // text 0 840 960 1200.
                    rangeText.append(i > 0 ? " " : "").append(range[i]);
                }
                Calendar date = signature.getSignDate();
                // Without a date, the filter receives nulls and the formats are not used.
                if (date != null) {
                    dateFormat.setTimeZone(date.getTimeZone());
                    offsetFormat.setTimeZone(date.getTimeZone());
                }
                // Only the field's first widget sets the page and position.
                PDAnnotationWidget widget = field.getWidgets().isEmpty() ? null : field.getWidgets().get(0);
                int pageIndex = pageOf(document, widget);
                PDPage page = pageIndex < 0 ? null : document.getPage(pageIndex);
                // A missing widget or rectangle is passed to the filter as a zero-size box at the
                // origin.
                PDRectangle rect = widget == null || widget.getRectangle() == null ? new PDRectangle(0, 0) : widget.getRectangle();
                if (filter != null && !filter.accept(embedIndex, field.getFullyQualifiedName(), rangeText.toString(),
                        date == null ? null : dateFormat.format(date.getTime()), signature.getReason(),
                        date == null ? null : offsetFormat.format(date.getTime()),
                        rect.getLowerLeftX(), rect.getLowerLeftY(), rect.getWidth(), rect.getHeight(),
                        page == null ? 0 : page.getMediaBox().getHeight(), page == null ? 0 : page.getRotation())) {
                    continue;
                }
                // The record that sign attaches to the signature dictionary; it is read only when
                // the subclass asks for images.
                COSBase stamp = signature.getCOSObject().getDictionaryObject(STAMP_DATA);
                signatures.add(new NativeSignatureEntry(field.getFullyQualifiedName(), signature.getFilter(),
                        signature.getSubFilter(), signature.getReason(), signature.getLocation(),
                        signature.getContactInfo(), byteRange, signature.getContents(), pageIndex, date,
                        loadDigitalSignatureWithImage() && stamp instanceof COSString
                                ? new V8Stamp(((COSString) stamp).getBytes()) : null));
            }
        } catch (IOException | RuntimeException e) {
            // On a failure partway through, the signatures already read are still returned.
            RhLogger.e("[DOCSIGN] signatures not read", e);
        }
        return new NativeSignatureRetrieveResult(signatures);
    }

    /**
     * The 0-based page the widget is shown on, -1 when on none.
     */
    private static int pageOf(PDDocument document, PDAnnotationWidget widget) throws IOException {
        if (widget == null) {
            return -1;
        }
        // Uses the widget's own page reference when present; indexOf gives -1 when that page is
        // not in the document's page tree.
        if (widget.getPage() != null) {
            return document.getPages().indexOf(widget.getPage());
        }
        // Otherwise searches every page's annotations for the same underlying object.
        for (int i = 0; i < document.getNumberOfPages(); i++) {
            for (PDAnnotation annotation : document.getPage(i).getAnnotations()) {
                if (annotation.getCOSObject() == widget.getCOSObject()) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Signs the document open for writing (opened from {@code file} when none is) with the key
     * of a key store and saves the signed copy incrementally to a new file in {@code outputDir}.
     * The signature is adbe.pkcs7.detached (CMS, SHA-256) in a new signature field named
     * {@code fieldName} (numbered when taken), shown on the page as the signature image where
     * {@code bound} lies (page points, PDF user space), or not shown without an image or bound.
     *
     * The sign server's login, the signature password and the action are not used here (signing
     * is local), nor width/height: the image fills {@code bound}.
     *
     * @param alias the key's alias in the key store; the first key when it has none such
     * @return code {@link #SIGNED}, the signed copy and the field name; or an error code
     */
    public synchronized NativeSignatureOpResult signPDFDocument(File file, File outputDir, String signServerLogin,
                                                                String user, String signaturePassword,
                                                                byte[] signatureImage, byte[] imageMask,
                                                                double width, double height, int pageIndex,
                                                                RectF bound, String keystoreFile,
                                                                KeyStoreType keystoreType, String alias,
                                                                String keyPassword,
                                                                PDFDigitalSignatureAppearance appearance,
                                                                V8Stamp stampData, String action, String fieldName) {
        PrivateKey key;
        Certificate[] chain;
        try {
            // A null type means PKCS12. BKS comes from Bouncy Castle; other types are looked up by
            // name among the installed providers.
            KeyStoreType type = keystoreType == null ? KeyStoreType.PKCS12 : keystoreType;
            KeyStore keyStore = type == KeyStoreType.BKS ? KeyStore.getInstance("BKS", BC) : KeyStore.getInstance(type.name());
            // The same password opens both the store and the key.
            char[] password = keyPassword == null ? new char[0] : keyPassword.toCharArray();
            FileInputStream in = new FileInputStream(keystoreFile);
            try {
                // A null or missing keystoreFile makes the stream throw; this is caught below and
                // reported as ERR_KEY.
                keyStore.load(in, password);
            } finally {
                in.close();
            }
            if (alias == null || !keyStore.isKeyEntry(alias)) {
                alias = null;
                // Takes the first key entry in the store's alias order.
                for (String name : Collections.list(keyStore.aliases())) {
                    if (alias == null && keyStore.isKeyEntry(name)) {
                        alias = name;
                    }
                }
            }
            // A key that is not a private key fails this cast, which is also reported as ERR_KEY.
            key = (PrivateKey) keyStore.getKey(alias, password);
            chain = keyStore.getCertificateChain(alias);
        } catch (Exception e) {
            RhLogger.e("[DOCSIGN] key store not read: " + keystoreFile, e);
            return new NativeSignatureOpResult(ERR_KEY, null, fieldName);
        }
        return sign(file, outputDir, user, signatureImage, imageMask, pageIndex, bound, key, chain, appearance,
                stampData, fieldName);
    }

    /**
     * As above, with a certificate file (X.509, PEM or DER, the signer's first, then its chain)
     * and a private key file (PEM or DER PKCS#8, plain or encrypted with {@code keyPassword}).
     */
    public synchronized NativeSignatureOpResult signPDFDocument(File file, File outputDir, String signServerLogin,
                                                                String user, String signaturePassword,
                                                                byte[] signatureImage, byte[] imageMask,
                                                                double width, double height, int pageIndex,
                                                                RectF bound, String certificateFile,
                                                                String privateKeyFile, String keyPassword,
                                                                PDFDigitalSignatureAppearance appearance,
                                                                V8Stamp stampData, String action, String fieldName) {
        PrivateKey key;
        Certificate[] chain;
        try {
            FileInputStream in = new FileInputStream(certificateFile);
            try {
                // Reads every certificate in the file, PEM or DER, and keeps their order; the
                // first becomes the signer.
                chain = CertificateFactory.getInstance("X.509").generateCertificates(in).toArray(new Certificate[0]);
            } finally {
                in.close();
            }
            // A null keyPassword becomes an empty password, which is enough for an unencrypted
            // key.
            key = readPrivateKey(IOUtils.readFully(new File(privateKeyFile)), keyPassword == null ? new char[0] : keyPassword.toCharArray());
        } catch (Exception e) {
            RhLogger.e("[DOCSIGN] certificate or key not read: " + certificateFile + ", " + privateKeyFile, e);
            return new NativeSignatureOpResult(ERR_KEY, null, fieldName);
        }
        return sign(file, outputDir, user, signatureImage, imageMask, pageIndex, bound, key, chain, appearance,
                stampData, fieldName);
    }

    private static PrivateKey readPrivateKey(byte[] data, char[] password) throws Exception {
        JcaPEMKeyConverter converter = new JcaPEMKeyConverter().setProvider(BC);
        // The PEM parser returns null for input that is not PEM. Such input is then tried as DER
        // encrypted PKCS#8 and, if that does not parse, as a plain PKCS#8 PrivateKeyInfo.
        Object object = new PEMParser(new InputStreamReader(new ByteArrayInputStream(data), "US-ASCII")).readObject();
        if (object == null) {
            try {
                object = new PKCS8EncryptedPrivateKeyInfo(data);
            } catch (Exception notEncrypted) {
                object = PrivateKeyInfo.getInstance(data);
            }
        }
        if (object instanceof PEMEncryptedKeyPair) {
            // An OpenSSL-style encrypted key pair is decrypted to a plain key pair.
            object = ((PEMEncryptedKeyPair) object).decryptKeyPair(new JcePEMDecryptorProviderBuilder().setProvider(BC).build(password));
        }
        if (object instanceof PKCS8EncryptedPrivateKeyInfo) {
            object = ((PKCS8EncryptedPrivateKeyInfo) object).decryptPrivateKeyInfo(
                    new JceOpenSSLPKCS8DecryptorProviderBuilder().setProvider(BC).build(password));
        }
        if (object instanceof PEMKeyPair) {
            // A traditional key pair, such as an RSA key, gives its private half.
            return converter.getKeyPair((PEMKeyPair) object).getPrivate();
        }
        // Anything else must be a PrivateKeyInfo by now; other objects fail the cast, and the
        // caller reports ERR_KEY.
        return converter.getPrivateKey((PrivateKeyInfo) object);
    }

    private NativeSignatureOpResult sign(File file, File outputDir, String user, byte[] signatureImage,
                                         byte[] imageMask, int pageIndex, RectF bound, final PrivateKey key,
                                         final Certificate[] chain, PDFDigitalSignatureAppearance appearance,
                                         V8Stamp stampData, String fieldName) {
        // Keys are checked before any document is opened.
        if (key == null || chain == null || chain.length == 0) {
            return new NativeSignatureOpResult(ERR_KEY, null, fieldName);
        }
        if (mWriter == null && !openPDFDocumentWriter(file, null)) {
            return new NativeSignatureOpResult(ERR_NO_WRITER, null, fieldName);
        }
        // An out-of-range page returns early, and the writer stays open for further calls.
        if (pageIndex < 0 || pageIndex >= mWriter.getNumberOfPages()) {
            return new NativeSignatureOpResult(ERR_PAGE, null, fieldName);
        }
        File result = null;
        SignatureOptions options = new SignatureOptions();
        try {
            // Without outputDir the file goes to the default temp place. A directory that cannot
            // be written makes createTempFile throw, which is reported as ERR_IO.
            result = outputDir == null ? IOUtils.safeCreateTempFile("signed", ".pdf")
                    : File.createTempFile("signed", ".pdf", outputDir);
            if (result == null) {
                return new NativeSignatureOpResult(ERR_IO, null, fieldName);
            }
            // A chain whose first certificate is not X.509 fails this cast and is reported as
            // ERR_IO.
            X509Certificate signer = (X509Certificate) chain[0];
            PDSignature signature = new PDSignature();
            signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
            signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
            // An explicit user wins; otherwise the signer certificate's subject name is used.
            signature.setName(user != null ? user : signer.getSubjectX500Principal().getName());
            if (appearance != null) {
                signature.setReason(appearance.getReason());
                signature.setLocation(appearance.getLocation());
                signature.setContactInfo(appearance.getContact());
            }
            signature.setSignDate(Calendar.getInstance());
            if (stampData != null) {
                // This is the record that loadDigitalSignatures gives back as the signature's
                // stamp.
                signature.getCOSObject().setItem(STAMP_DATA, new COSString(stampData.toByteArray()));
            }
            // Reserves twice pdfbox's default space for the signature contents, so a CMS carrying
            // the whole certificate chain fits.
            options.setPreferredSignatureSize(SignatureOptions.DEFAULT_SIGNATURE_SIZE * 2);
            options.setPage(pageIndex);
            Bitmap image = signatureImage == null ? null : BitmapFactory.decodeByteArray(signatureImage, 0, signatureImage.length);
            // A signature is visible only with a decodable image and a bound of non-zero width and
            // height; otherwise it is invisible.
            if (image != null && bound != null && bound.width() != 0 && bound.height() != 0) {
                if (imageMask != null && imageMask.length > 0) {
                    image = applyMask(image, BitmapFactory.decodeByteArray(imageMask, 0, imageMask.length));
                }
                options.setVisualSignature(visibleSignature(pageIndex, bound, image));
            }
            Set<String> taken = new HashSet<>();
            for (PDSignatureField field : mWriter.getSignatureFields()) {
                taken.add(field.getPartialName());
            }
            String baseName = fieldName == null ? "Signature" : fieldName;
            String name = baseName;
            // Adds the first free numeric suffix. Example: with Signature and Signature_2 taken,
            // the name becomes Signature_3.
            for (int n = 2; taken.contains(name); n++) {
                name = baseName + "_" + n;
            }
            // pdfbox calls sign during saveIncremental with the bytes covered by the byte range.
            // generate(..., false) leaves those bytes out of the CMS, which makes it detached.
            mWriter.addSignature(signature, new SignatureInterface() {
                @Override
                public byte[] sign(InputStream content) throws IOException {
                    try {
                        // EC keys use SHA256withECDSA; other keys build the name from their
                        // algorithm, for example SHA256withRSA.
                        String algorithm = key.getAlgorithm().startsWith("EC") ? "SHA256withECDSA" : "SHA256with" + key.getAlgorithm();
                        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
                        generator.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(
                                new JcaDigestCalculatorProviderBuilder().setProvider(BC).build())
                                .build(new JcaContentSignerBuilder(algorithm).setProvider(BC).build(key), (X509Certificate) chain[0]));
                        // The whole chain is embedded so that a verifier can build the path from
                        // the signer's certificate.
                        generator.addCertificates(new JcaCertStore(Arrays.asList(chain)));
                        return generator.generate(new CMSProcessableByteArray(IOUtils.toByteArray(content)), false).getEncoded();
                    } catch (GeneralSecurityException | OperatorCreationException | CMSException e) {
                        throw new IOException(e);
                    }
                }
            }, options);
            for (PDSignatureField field : mWriter.getSignatureFields()) {
                // Finds the field pdfbox created for this signature by its value object and gives
                // it the free name before saving.
                if (field.getCOSObject().getDictionaryObject(COSName.V) == signature.getCOSObject()) {
                    field.setPartialName(name);
                }
            }
            FileOutputStream out = new FileOutputStream(result);
            try {
                // Appends the changes after the original bytes, so earlier signatures keep
                // covering their byte ranges.
                mWriter.saveIncremental(out);
            } finally {
                out.close();
            }
            RhLogger.d("[DOCSIGN] signed as " + name + " on page " + pageIndex + " -> " + result);
            return new NativeSignatureOpResult(SIGNED, result, name);
        } catch (IOException | RuntimeException e) {
            RhLogger.e("[DOCSIGN] signing failed", e);
            if (result != null) {
                // The partly written output file is removed on failure.
                result.delete();
            }
            return new NativeSignatureOpResult(ERR_IO, null, fieldName);
        } finally {
            try {
                // Releases the visual signature template held by the options.
                options.close();
            } catch (IOException ignored) {
            }
            // an incremental save leaves the document open for writing spent
            closeDocumentWriter();
        }
    }

    /**
     * A one-page document holding the signature field's widget at {@code bound} with the image
     * as its appearance (upright on the rotated page), as pdfbox takes a visible signature.
     */
    private InputStream visibleSignature(int pageIndex, RectF bound, Bitmap image) throws IOException {
        PDPage source = mWriter.getPage(pageIndex);
        // Normalises the bound to a lower-left corner and a positive size. Example: left 300,
        // right 100 gives x 100 and width 200.
        PDRectangle rect = new PDRectangle(Math.min(bound.left, bound.right), Math.min(bound.top, bound.bottom),
                Math.abs(bound.width()), Math.abs(bound.height()));
        PDDocument template = new PDDocument();
        try {
            // The template page copies the real page's box and rotation, so the widget's
            // coordinates and the upright image match the target page.
            PDPage page = new PDPage(source.getMediaBox());
            page.setRotation(source.getRotation());
            template.addPage(page);
            PDAcroForm acroForm = new PDAcroForm(template);
            template.getDocumentCatalog().setAcroForm(acroForm);
            PDSignatureField field = new PDSignatureField(acroForm);
            PDAnnotationWidget widget = field.getWidgets().get(0);
            // Marks the template form as holding signatures that may only be appended to.
            acroForm.setSignaturesExist(true);
            acroForm.setAppendOnly(true);
            acroForm.getCOSObject().setDirect(true);
            acroForm.getFields().add(field);
            widget.setRectangle(rect);
            PDFormXObject form = new PDFormXObject(new PDStream(template));
            form.setResources(new PDResources());
            form.setFormType(1);
            // The form's box starts at its own origin and has the widget's size; the widget
            // rectangle places it on the page.
            form.setBBox(new PDRectangle(rect.getWidth(), rect.getHeight()));
            PDAppearanceDictionary appearance = new PDAppearanceDictionary();
            appearance.getCOSObject().setDirect(true);
            PDAppearanceStream appearanceStream = new PDAppearanceStream(form.getCOSObject());
            appearance.setNormalAppearance(appearanceStream);
            widget.setAppearance(appearance);
            PDPageContentStream content = new PDPageContentStream(template, appearanceStream);
            try {
                // Draws the image with the same rotation rule as stamps, filling the form box from
                // its origin.
                content.drawImage(LosslessFactory.createFromImage(template, image),
                        uprightMatrix(source.getRotation(), 0, 0, rect.getWidth(), rect.getHeight()));
            } finally {
                content.close();
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            template.save(out);
            // The template is saved to memory before it is closed in the finally block, so the
            // returned stream no longer depends on it.
            return new ByteArrayInputStream(out.toByteArray());
        } finally {
            template.close();
        }
    }

    /**
     * Places the unit image square on the rectangle (x, y, width, height) of the page's user space
     * so that the image reads upright once the viewer applies the page's /Rotate (the image is
     * given as it is seen on screen).
     */
    static Matrix uprightMatrix(int rotation, float x, float y, float width, float height) {
        // Brings any rotation into 0..359, so -90 counts as 270 and 450 as 90. Values that are not
        // multiples of 90 take the default, unrotated case.
        switch (((rotation % 360) + 360) % 360) {
            case 90:
                // Maps the image's corners to (x+width,y), (x+width,y+height), (x,y) and
                // (x,y+height), which still fills the same box. Example: x 100, y 200, width 50,
                // height 30 covers 100..150 by 200..230.
                return new Matrix(0, height, -width, 0, x + width, y);
            case 180:
                return new Matrix(-width, 0, 0, -height, x + width, y + height);
            case 270:
                return new Matrix(0, -height, width, 0, x, y + height);
            default:
                // No rotation: a plain scale to width × height and a move to (x, y).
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
        // The mask is scaled with filtering to the image's size, so the two pixel arrays line up
        // one to one.
        Bitmap scaledMask = Bitmap.createScaledBitmap(mask, w, h, true);
        // Works on a mutable ARGB copy; the input bitmap is not changed.
        Bitmap out = image.copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        int[] maskPixels = new int[w * h];
        out.getPixels(pixels, 0, w, 0, 0, w, h);
        scaledMask.getPixels(maskPixels, 0, w, 0, 0, w, h);
        for (int i = 0; i < pixels.length; i++) {
            int m = maskPixels[i];
            // Integer luma from 0 to 255, weighted 299/587/114 per thousand for red, green and
            // blue.
            int luminance = (Color.red(m) * 299 + Color.green(m) * 587 + Color.blue(m) * 114) / 1000;
            // A white mask keeps the alpha and a black one clears it. Example: alpha 200 under a
            // mid-grey of 128 gives 200 × 128 / 255 = 100.
            int alpha = Color.alpha(pixels[i]) * luminance / 255;
            // The colour bits are kept and only the alpha byte is replaced.
            pixels[i] = (pixels[i] & 0x00FFFFFF) | (alpha << 24);
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
