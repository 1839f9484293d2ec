/*
 * Defines the parameter objects that PDF tasks receive. A base interface locates the document
 * either as a path or as in-memory bytes, with its password and native API handle, and several
 * request types are built on it or beside it. Simple carries those base values, and isOffDiskWrite
 * decides which source applies: non-empty bytes win over the path. VerifyDocument and TextMarkup
 * copy a Simple's source, choosing the path or bytes constructor by that same test. TextMarkup,
 * SignDocument, V8StampModification and V8StampAdd serialise their fields to a byte array with
 * data streams, so each fromByteArray must read fields in the exact order its toByteArray writes
 * them.
 */
package com.evtania.app.pdf.task;

import android.graphics.RectF;

import com.evtania.app.base.model.ByteSource;
import com.evtania.app.docsign.jni.DocsignApi;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.params.PDFDigitalSignatureAppearance;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.page.text.TextMarkupData;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.ParcelableUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;

public interface RhPdfTaskParameters {
    File getFile();

    byte[] getFileBytes();

    String getFilePassword();

    String getFilePath();

    DocsignApi getDocsignApi();

    /**
     * True when the document is supplied as bytes rather than a path; RhPdfTextMarkupTask branches
     * on it to pick the native overload.
     */
    boolean isOffDiskWrite();

    /**
     * Holds a path, bytes, or both. docsignApi is private, but the nested subclasses' factories
     * still read it directly because they are nested in the same interface.
     */
    class Simple implements RhPdfTaskParameters {
        protected String filePath;
        protected String password;
        protected byte[] fileBytes;
        private DocsignApi docsignApi;

        /**
         * Path-based factory; fileBytes stays null, so isOffDiskWrite is false.
         */
        public static Simple of(DocsignApi docsignApi, String filePath, String password) {
            return new Simple(null, filePath, password, docsignApi);
        }

        /**
         * Bytes-based factory; filePath stays null, so getFile on the result throws
         * NullPointerException from the File constructor.
         */
        public static Simple of(DocsignApi docsignApi, byte[] fileBytes, String password) {
            return new Simple(fileBytes, null, password, docsignApi);
        }

        public Simple(byte[] fileBytes, String filePath, String password, DocsignApi docsignApi) {
            this.fileBytes = fileBytes;
            this.filePath = filePath;
            this.password = password;
            this.docsignApi = docsignApi;
        }

        /**
         * Leaves every field null; TextMarkup's byte-array constructor relies on it before filling
         * only its own fields.
         */
        public Simple() {
        }

        public Simple(DocsignApi docsignApi, String filePath, String password) {
            this.docsignApi = docsignApi;
            this.filePath = filePath;
            this.password = password;
            this.fileBytes = null;
        }

        public Simple(DocsignApi docsignApi, byte[] fileBytes, String password) {
            this.docsignApi = docsignApi;
            this.fileBytes = fileBytes;
            this.password = password;
            this.filePath = null;
        }

        /**
         * Keeps both sources; isOffDiskWrite still prefers the bytes whenever they are non-empty.
         */
        public Simple(DocsignApi docsignApi, String filePath, byte[] fileBytes, String password) {
            this.docsignApi = docsignApi;
            this.filePath = filePath;
            this.fileBytes = fileBytes;
            this.password = password;
        }

        /**
         * Builds a new File from the current path on every call rather than caching one, so
         * setFilePath takes effect immediately.
         */
        @Override
        public File getFile() {
            return new File(filePath);
        }


        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        @Override
        public byte[] getFileBytes() {
            return fileBytes;
        }

        @Override
        public String getFilePassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        @Override
        public String getFilePath() {
            return filePath;
        }

        @Override
        public DocsignApi getDocsignApi() {
            return this.docsignApi;
        }

        /**
         * An empty array counts as no bytes: a length of 0 gives false and falls back to the path,
         * while a length of 3 gives true.
         */
        @Override
        public boolean isOffDiskWrite() {
            return this.fileBytes != null && this.fileBytes.length > 0;
        }
    }

    /**
     * Adds the signature entry to be checked to a copy of a Simple's document source.
     */
    class VerifyDocument extends RhPdfTaskParameters.Simple {
        private NativeSignatureEntry mSignatureEntry;

        /**
         * A null source gives null. Otherwise only the source chosen by isOffDiskWrite is carried
         * over, and the other stays null even if the Simple had both.
         */
        public static VerifyDocument of(Simple simple, NativeSignatureEntry signatureEntry) {
            if (simple != null) {
                if (simple.isOffDiskWrite()) {
                    return ofFileBytes(simple, signatureEntry);
                } else {
                    return ofFile(simple, signatureEntry);
                }
            }

            return null;
        }

        static VerifyDocument ofFile(Simple simple, NativeSignatureEntry signatureEntry) {
            return new VerifyDocument(simple.docsignApi, simple.filePath, simple.getFilePassword(), signatureEntry);
        }

        static VerifyDocument ofFileBytes(Simple simple, NativeSignatureEntry signatureEntry) {
            return new VerifyDocument(simple.docsignApi, simple.fileBytes, simple.getFilePassword(), signatureEntry);
        }

        VerifyDocument(DocsignApi docsignApi, String filePath, String password, NativeSignatureEntry signatureEntry) {
            super(docsignApi, filePath, password);
            this.mSignatureEntry = signatureEntry;
        }

        VerifyDocument(DocsignApi docsignApi, byte[] fileBytes, String password, NativeSignatureEntry signatureEntry) {
            super(docsignApi, fileBytes, password);
            this.mSignatureEntry = signatureEntry;
        }

        public NativeSignatureEntry getSignatureEntry() {
            return mSignatureEntry;
        }
    }

    /**
     * Adds a markup and a page index to the document source. The byte form holds only these two
     * fields, so a TextMarkup rebuilt from bytes has a null path, bytes, password and API.
     */
    class TextMarkup extends Simple implements ByteSource {
        private TextMarkupData mMarkupData;
        private int pageIndex;

        /**
         * The layout is the page index as a 4-byte int, then the parcel-marshalled markup written
         * through IOUtils.writeBytes; an IOException returns null rather than a partial array.
         */
        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            try {
                dos.writeInt(pageIndex);
                IOUtils.writeBytes(dos, ParcelableUtil.marshall(mMarkupData));
            } catch (IOException e) {
                return null;
            }

            return out.toByteArray();
        }

        /**
         * Reads in the same order toByteArray writes. On an IOException the fields read so far
         * stay set and the rest keep their previous values.
         */
        @Override
        public void fromByteArray(byte[] bytes) {
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(in);
            try {
                pageIndex = dis.readInt();
                byte[] markupBytes = IOUtils.readBytes(dis);
                mMarkupData = ParcelableUtil.unmarshall(markupBytes, TextMarkupData.CREATOR);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public TextMarkup(byte[] bytes) {
            fromByteArray(bytes);
        }

        public TextMarkup(DocsignApi docsignApi, String filePath, String password, TextMarkupData markupData, int pageIndex) {
            super(docsignApi, filePath, password);
            this.mMarkupData = markupData;
            this.pageIndex = pageIndex;
        }

        /**
         * Unlike VerifyDocument.of, this has no null check, so a null simple throws
         * NullPointerException.
         */
        public static TextMarkup of(Simple simple, TextMarkupData markupData, int pageIndex) {
            if (simple.isOffDiskWrite()) {
                return ofFileBytes(simple, markupData, pageIndex);
            } else {
                return ofFile(simple, markupData, pageIndex);
            }
        }

        static TextMarkup ofFile(Simple simple, TextMarkupData markupData, int pageIndex) {
            return new TextMarkup(simple.docsignApi, simple.filePath, simple.password, markupData, pageIndex);
        }

        static TextMarkup ofFileBytes(Simple simple, TextMarkupData markupData, int pageIndex) {
            return new TextMarkup(simple.docsignApi, simple.fileBytes, simple.password, markupData, pageIndex);
        }

        TextMarkup(DocsignApi docsignApi, byte[] fileBytes, String password, TextMarkupData markupData, int pageIndex) {
            super(docsignApi, fileBytes, password);
            this.mMarkupData = markupData;
            this.pageIndex = pageIndex;
        }

        /**
         * Package-private; RhPdfTextMarkupTask in this package reads it to get the lines and the
         * markup type.
         */
        TextMarkupData getMarkupData() {
            return mMarkupData;
        }

        public void setMarkupData(TextMarkupData mMarkupData) {
            this.mMarkupData = mMarkupData;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public void setPageIndex(int pageIndex) {
            this.pageIndex = pageIndex;
        }
    }

    /**
     * Describes one signature placement: page, size, rectangle, signer strings, key store,
     * appearance, stamps and two images. The images are held as temporary PNG files rather than
     * arrays, so only their paths are serialised, and the getters reread the files.
     */
    class SignDocument implements ByteSource {
        private int pageIndex;
        private double width;
        private double height;
        private V8Stamp stampData;
        private RectF bound;
        private UserKeyStore keyStore;
        private SignServerRegisteredStamp signStamp;
        private PDFDigitalSignatureAppearance appearance;
        private File signatureImage;
        private File imageMask;
        private String signaturePassword;
        private String user;
        private String signServerLogin;
        private String action;

        /**
         * Field order here is the wire format: page int, width and height doubles, rectangle, four
         * strings, four blobs (stamp, key store, registered stamp, appearance), then the mask and
         * image paths, with "" for no file. Adding a field means inserting it at the same position
         * in fromByteArray.
         */
        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            try {
                dos.writeInt(pageIndex);
                dos.writeDouble(width);
                dos.writeDouble(height);
                IOUtils.writeRectF(dos, bound);
                IOUtils.writeUTF(dos, user);
                IOUtils.writeUTF(dos, action);
                IOUtils.writeUTF(dos, signServerLogin);
                IOUtils.writeUTF(dos, signaturePassword);
                IOUtils.writeBytes(dos, stampData == null ? null : stampData.toByteArray());
                IOUtils.writeBytes(dos, keyStore == null ? null : keyStore.toByteArray());
                IOUtils.writeBytes(dos, signStamp == null ? null : signStamp.toByteArray());
                IOUtils.writeBytes(dos, appearance == null ? null : appearance.toByteArray());
                IOUtils.writeUTF(dos, imageMask == null ? "" : imageMask.getAbsolutePath());
                IOUtils.writeUTF(dos, signatureImage == null ? "" : signatureImage.getAbsolutePath());
            } catch (IOException e) {
                return null;
            }
            return out.toByteArray();
        }

        /**
         * The four nested objects are constructed unconditionally from whatever readBytes returns,
         * and the paths go back through UserKeyStore.fileOrNull. An IOException is ignored, so
         * later fields keep their previous values.
         */
        @Override
        public void fromByteArray(byte[] bytes) {
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(in);
            try {
                pageIndex = dis.readInt();
                width = dis.readDouble();
                height = dis.readDouble();
                bound = IOUtils.readRectF(dis);
                user = dis.readUTF();
                action = dis.readUTF();
                signServerLogin = dis.readUTF();
                signaturePassword = dis.readUTF();
                stampData = new V8Stamp(IOUtils.readBytes(dis));
                keyStore = new UserKeyStore(IOUtils.readBytes(dis));
                signStamp = new SignServerRegisteredStamp(IOUtils.readBytes(dis));
                appearance = new PDFDigitalSignatureAppearance(IOUtils.readBytes(dis));
                imageMask = UserKeyStore.fileOrNull(dis.readUTF());
                signatureImage = UserKeyStore.fileOrNull(dis.readUTF());
            } catch (IOException e) {
            }
        }

        public SignDocument() {}

        public SignDocument(byte[] bytes) {
            fromByteArray(bytes);
        }

        /**
         * Both image arrays are written to new temporary .png files during construction, which
         * performs disk I/O; if a write fails, that image field stays null and its getter returns
         * null.
         */
        public SignDocument(String signServerLogin,
                            String user,
                            String signaturePassword,
                            byte[] signatureImage,
                            byte[] imageMask,
                            double width,
                            double height,
                            int pageIndex,
                            RectF bound,
                            UserKeyStore keyStore,
                            PDFDigitalSignatureAppearance appearance,
                            V8Stamp stampData,
                            SignServerRegisteredStamp signStamp,
                            String action) {
            this.user = user;
            this.signServerLogin = signServerLogin;
            this.signaturePassword = signaturePassword;
            this.signatureImage = writeToTmp(signatureImage);
            this.imageMask = writeToTmp(imageMask);
            this.width = width;
            this.height = height;
            this.pageIndex = pageIndex;
            this.bound = bound;
            this.keyStore = keyStore;
            this.appearance = appearance;
            this.stampData = stampData;
            this.signStamp = signStamp;
            this.action = action;
        }

        /**
         * Returns null instead of throwing when the copy to a temporary file fails.
         */
        private File writeToTmp(byte[] bytes) {
            try {
                return IOUtils.copyToTemp(bytes, ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Reads the whole file on every call; a null reference or a file deleted since
         * construction gives null.
         */
        private byte[] readFromTmp(File file) {
            if (file != null && file.exists()) {
                return IOUtils.readFully(file);
            }
            return null;
        }

        public PDFDigitalSignatureAppearance getAppearance() {
            return appearance;
        }

        public RectF getBound() {
            return bound;
        }

        public byte[] getImageMask() {
            return readFromTmp(imageMask);
        }

        public UserKeyStore getKeyStore() {
            return keyStore;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public byte[] getSignatureImage() {
            return readFromTmp(signatureImage);
        }

        public double getWidth() {
            return width;
        }

        public void setWidth(double width) {
            this.width = width;
        }

        public double getHeight() {
            return height;
        }

        public void setHeight(double height) {
            this.height = height;
        }

        public String getSignaturePassword() {
            return signaturePassword;
        }

        /**
         * Returns "" when no password is set, so this getter never returns null.
         */
        public String safeGetSignaturePassword() {
            return signaturePassword == null ? "" : signaturePassword;
        }

        public String getUser() {
            return user;
        }

        public String getSignServerLogin() {
            return signServerLogin;
        }

        public V8Stamp getStampData() {
            return stampData;
        }

        public SignServerRegisteredStamp getStamp() {
            return signStamp;
        }

        public String getAction() {
            return action;
        }
    }

    /**
     * Targets an existing stamp by id on a page, with replacement data. Its byte layout is the id
     * string, the page int, then the stamp blob. There is no byte-array constructor, so
     * fromByteArray only refills an existing instance.
     */
    class V8StampModification implements ByteSource {
        private int pageIndex;
        private String stampId;
        private PDFStampData stampToMod;

        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            try {
                IOUtils.writeUTF(dos, stampId);
                dos.writeInt(pageIndex);
                IOUtils.writeBytes(dos, stampToMod == null ? null : stampToMod.toByteArray());
            } catch (IOException e) {
                return null;
            }
            return out.toByteArray();
        }

        /**
         * Always builds a fresh PDFStampData and fills it through read. On an IOException the
         * fields already read remain and stampToMod keeps its old value.
         */
        @Override
        public void fromByteArray(byte[] bytes) {
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(in);
            try {
                stampId = dis.readUTF();
                pageIndex = dis.readInt();
                byte[] bs = IOUtils.readBytes(dis);
                PDFStampData stamp = new PDFStampData();
                stamp.read(bs);
                stampToMod = stamp;
            } catch (IOException e) {
            }
        }

        public V8StampModification(PDFStampData stampToMod, int pageIndex, String stampId) {
            this.stampToMod = stampToMod;
            this.pageIndex = pageIndex;
            this.stampId = stampId;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public PDFStampData getStamp() {
            return stampToMod;
        }

        public String getStampId() {
            return stampId;
        }
    }

    /**
     * Fields are package-private. Its byte layout differs from SignDocument's: id, image path,
     * mask path, then the stamp blob last.
     */
    class V8StampAdd implements ByteSource {
        String fileId;
        V8Stamp stampData;
        File stampImage;
        File imageMask;

        @Override
        public byte[] toByteArray() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(out);
            try {
                IOUtils.writeUTF(dos, fileId);
                IOUtils.writeUTF(dos, stampImage == null ? "" : stampImage.getAbsolutePath());
                IOUtils.writeUTF(dos, imageMask == null ? "" : imageMask.getAbsolutePath());
                IOUtils.writeBytes(dos, stampData == null ? null : stampData.toByteArray());
            } catch (IOException e) {
                return null;
            }
            return out.toByteArray();
        }

        /**
         * stampData is replaced with a default-constructed V8Stamp before its blob is read, so a
         * failure in readBytes leaves that new instance rather than the previous stamp.
         */
        @Override
        public void fromByteArray(byte[] bytes) {
            ByteArrayInputStream in = new ByteArrayInputStream(bytes);
            DataInputStream dis = new DataInputStream(in);
            try {
                fileId = dis.readUTF();
                stampImage = UserKeyStore.fileOrNull(dis.readUTF());
                imageMask = UserKeyStore.fileOrNull(dis.readUTF());
                stampData = new V8Stamp();
                stampData.fromByteArray(IOUtils.readBytes(dis));
            } catch (IOException e) {
            }
        }

        public V8StampAdd(byte[] bytes) {
            fromByteArray(bytes);
        }

        /**
         * Leaves imageMask null; setImageMask supplies it later as a temporary .png file.
         */
        public V8StampAdd(String fileId, V8Stamp stampData, File stampImage) {
            this.fileId = fileId;
            this.stampData = stampData;
            this.stampImage = stampImage;
        }

        public String getFileId() {
            return fileId;
        }

        /**
         * Reads the mask file fully on each call; gives null when no mask is set or the file no
         * longer exists.
         */
        public byte[] getImageMask() {
            if (imageMask != null && imageMask.exists()) {
                return IOUtils.readFully(imageMask);
            }
            return null;
        }

        /**
         * Copies the bytes to a new temporary .png. An IOException happens before the assignment,
         * so the previous mask reference is kept.
         */
        public void setImageMask(byte[] imageMask) {
            try {
                this.imageMask = IOUtils.copyToTemp(imageMask, ".png");
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        public V8Stamp getStampData() {
            return stampData;
        }

        public File getStampImage() {
            return stampImage;
        }
    }

    /**
     * An immutable page and stamp-id pair; unlike the other request types, it has no byte form.
     */
    class V8StampRemove {
        private final int pageIndex;
        private final String stampId;

        public V8StampRemove(int pageIndex, String stampId) {
            this.pageIndex = pageIndex;
            this.stampId = stampId;
        }

        public int getPageIndex() {
            return pageIndex;
        }

        public String getStampId() {
            return stampId;
        }
    }
}
