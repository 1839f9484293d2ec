/*
 * Signs a PDF once per SignDocument parameter, each signature applied on top of the file the
 * previous one produced, then reloads and verifies each new signature. signWithArgument calls
 * signInternal, which opens the native writer on mFilePath and signs with either a keystore or a
 * certificate and private key pair. A successful result file becomes the new mFilePath, and its
 * signature is found by field name and checked through SignatureUtil and PdfPKCS7. A failed check
 * signs again, and one retry counter is shared by the whole task. onPostExecute hands the last
 * recorded file and the verified entries to the callback and deletes the other files.
 */
package com.evtania.app.pdf.task.signature;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.KeyStoreType;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureOpResult;
import com.evtania.app.docsign.params.NativeSignatureRetrieveFilter;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.toolbox.signatures.PdfPKCS7;
import com.evtania.app.pdf.toolbox.signatures.SignatureUtil;
import com.evtania.app.support.RhLogger;
import com.evtania.app.support.appcompat.SignServerRegisteredStamp;
import com.evtania.app.utils.IOUtils;
import com.evtania.app.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/*
 * 签章后重新加载并校验新签名，校验失败时重新签章，最多重试5次
 */
public class RhPdfDigitalSignTask extends AsyncTask<RhPdfTaskParameters.SignDocument, Void, Integer> {

    private final Callback mCallback;
    private final DocsignAndroidApi mNatives;
    private NativeSignatureOpResult mResult;
    /**
     * Path of the document the next signing starts from; each result file replaces it, so
     * signatures stack.
     */
    private String mFilePath;
    private String mFilePassword;
    /**
     * Only entries whose reload check passed are added, in signing order.
     */
    private List<NativeSignatureEntry> mSignatureEntries = new ArrayList<>();
    /**
     * Every result file recorded, including ones from attempts that failed their check; the last
     * is handed out and the others are deleted in onPostExecute.
     */
    private List<File> mCaches = new ArrayList<>();
    /**
     * Counts failed checks across all documents of this task and is never reset, so at most five
     * retries happen in total.
     */
    private int retryCount;
    /**
     * Every stamp used, kept so onPostExecute can recycle them after all signing is done.
     */
    private final List<V8Stamp> mStamps = new ArrayList<>();

    public RhPdfDigitalSignTask(DocsignAndroidApi nativeApi,
                                String filePath,
                                String filePassword,
                                Callback callback){
        this.mNatives = nativeApi;
        this.mFilePath = filePath;
        this.mFilePassword = filePassword;
        this.mCallback = callback;
    }

    @Override
    protected Integer doInBackground(RhPdfTaskParameters.SignDocument... documents) {
        // onPostExecute does not read the return value; results travel through mCaches and
        // mSignatureEntries.
        if (mCallback == null || documents == null || documents.length == 0){
            return -3;
        }

        for (RhPdfTaskParameters.SignDocument item: documents) {
            signWithArgument(item);
        }

        return 0;
    }

    private void signWithArgument(RhPdfTaskParameters.SignDocument document) {
        // Cleared first so that a signInternal that returns before signing does not leave the
        // previous attempt's file to be recorded again.
        mResult = null;
        int signStatus = signInternal(document);
        if (mResult != null){
            mCaches.add(mResult.getResultFile());
        }
        // Only code 1 from signInternal counts as a signing success worth verifying.
        if (signStatus == 1){
            if (mResult != null
                    && mResult.getResultFile() != null
                    && mResult.getResultFile().isFile()){


                mFilePath = mResult.getResultFile().getAbsolutePath();
                // Called on the worker thread, because this runs inside doInBackground.
                mCallback.onValidateAfterDocumentSigned();

                NativeSignatureRetrieveResult retrieveResult = mNatives.loadDigitalSignatures(
                        mResult.getResultFile(),
                        new NativeSignatureRetrieveFilter() {
                            @Override
                            public boolean accept(int embedIndex,
                                                  String signName,
                                                  String byteRange,
                                                  String signDate,
                                                  String reason,
                                                  String utcOffset,
                                                  double x,
                                                  double y,
                                                  double width,
                                                  double height,
                                                  double pageHeight,
                                                  double rotate) {
                                // Keeps only the signature whose name matches the field name the
                                // native signer reports, so the first returned entry is the new
                                // signature.
                                return StringUtils.equals(signName, mResult.getFieldName());
                            }
                        });

                List<NativeSignatureEntry> signatures = retrieveResult.getSignatures();
                if (signatures != null && !signatures.isEmpty()){
                    NativeSignatureEntry nativeSignatureEntry = signatures.get(0);
                    if (nativeSignatureEntry != null){
                        final long[] reloadByteRange = nativeSignatureEntry.getByteRangeAsLong();
                        final SignatureUtil signatureUtil = new SignatureUtil(mResult.getResultFile().getAbsolutePath());
                        try {
                            final PdfPKCS7 pdfPkcs7 = signatureUtil.readSignatureData(nativeSignatureEntry.getIdentifier(),
                                    null,
                                    nativeSignatureEntry.getSubFilter(),
                                    nativeSignatureEntry.getContentBytes(),
                                    reloadByteRange,
                                    nativeSignatureEntry.getSignDate(),
                                    nativeSignatureEntry.getReason(),
                                    nativeSignatureEntry.getLocation());

                            final boolean signatureIntegrityAndAuthenticity = pdfPkcs7.verifySignatureIntegrityAndAuthenticity();
                            // For example, the first failed check makes retryCount 1 and signs
                            // again. A sixth failure makes it 6, so no retry happens and no entry
                            // is added for that document.
                            if (!signatureIntegrityAndAuthenticity){
                                retryCount++;
                                if (retryCount <= 5 ) {
                                    RhLogger.w("最后一次签名文档时发生错误，正在重试(" + retryCount + ").");
                                    mCallback.onValidateFailedAfterDocumentSigned(retryCount);
                                    // The retry recurses through the same steps, recording another
                                    // result file and adding the entry if its check passes.
                                    signWithArgument(document);
                                }
                            } else {
                                nativeSignatureEntry.setSignaturePKCS7Result(pdfPkcs7, true);
                                mSignatureEntries.add(nativeSignatureEntry);
                            }
                        } catch (Throwable throwable) {
                            // A parse or verification error is only printed: no retry and no entry
                            // follow.
                            throwable.printStackTrace();
                        }

                    }
                }
            }
        }
    }

    /**
     * Returns -3 for a missing or invalid keystore, -4 when no cache directory is available, -1
     * when the writer does not open, and the native result code otherwise.
     */
    private int signInternal(RhPdfTaskParameters.SignDocument document) {

        final UserKeyStore keyStore = document.getKeyStore();
        if (keyStore != null && keyStore.isValid()) {

            final String userName = keyStore.getCommonName();
            final String keystoreFile = keyStore.getKeystoreFilePath();
            final KeyStoreType keystoreType = keyStore.getKeyStoreType();
            final String keyPassword = keyStore.getPassword();

            File attachmentDir = null;
            final String action = document.getAction();

            final V8Stamp stampData = document.getStampData();
            // contains uses equals, so a stamp shared by several documents is recorded once and
            // recycled once.
            if (stampData != null && !mStamps.contains(stampData)){
                mStamps.add(stampData);
            }
            String fieldName;

            SignServerRegisteredStamp stamp = document.getStamp();
            // A registered stamp's own sign name wins; otherwise the action picks one of three
            // fixed labels. The reload filter later matches the new signature by this name.
            if (stamp != null){
                fieldName = stamp.getSignName();
            }else if ("NoteSign".equals(action)){
                fieldName = "键盘批注";
            } else if ("HandSign".equals(action)){
                fieldName = "手写签名";
            } else {
                fieldName = "电子印章";
            }

            try {
                attachmentDir = IOUtils.getCacheDirectory();
            } catch (IOException ignored) {
                return -4;
            }

            final boolean writerOpened = mNatives.openPDFDocumentWriter(mFilePath, mFilePassword);
            if (writerOpened) {

                // Keystore signing passes the keystore path, type, common name and password.
                // Otherwise separate certificate and private key file paths are passed with the
                // same password.
                if (keyStore.isUsingKeystore()){
                    mResult = mNatives.signPDFDocument(
                            new File(mFilePath),
                            attachmentDir,
                            document.getSignServerLogin(),
                            document.getUser(),
                            document.safeGetSignaturePassword(),
                            document.getSignatureImage(),
                            document.getImageMask(),
                            document.getWidth(),
                            document.getHeight(),
                            document.getPageIndex(),
                            document.getBound(),
                            keystoreFile,
                            keystoreType,
                            userName,
                            keyPassword,
                            document.getAppearance(),
                            stampData,
                            action,
                            fieldName);
                } else {
                    mResult = mNatives.signPDFDocument(
                            new File(mFilePath),
                            attachmentDir,
                            document.getSignServerLogin(),
                            document.getUser(),
                            document.safeGetSignaturePassword(),
                            document.getSignatureImage(),
                            document.getImageMask(),
                            document.getWidth(),
                            document.getHeight(),
                            document.getPageIndex(),
                            document.getBound(),
                            keyStore.getCertificateFile().getAbsolutePath(),
                            keyStore.getPrivateKeyFile().getAbsolutePath(),
                            keyStore.getPassword(),
                            document.getAppearance(),
                            stampData,
                            action,
                            fieldName);
                }

                return mResult.getCode();
            }

            return -1;
        } else {
            return -3;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // Stamps are recycled even when the callback is absent or nothing was produced.
        for (V8Stamp stamp : mStamps){
            stamp.recycle();
        }
        if (mCallback == null || mCaches.isEmpty()){
            return;
        }
        // The most recently recorded file is taken as the output, since each signing builds on the
        // previous result.
        final File targetFile = mCaches.remove(mCaches.size() - 1);
        mCallback.onDocumentSigned(targetFile, mSignatureEntries);

        Iterator<File> iterator = mCaches.iterator();
        while (iterator.hasNext()){
            // Earlier intermediate files are deleted only after the callback has received the
            // final one.
            IOUtils.delete(iterator.next());
        }
    }

    /**
     * 签章任务回调接口
     */
    public interface Callback {

        /**
         * Called on the worker thread before the new signature is reloaded.
         */
        void onValidateAfterDocumentSigned();

        /**
         * Receives the running retry count, which goes from 1 to 5.
         */
        void onValidateFailedAfterDocumentSigned(int retryCount);

        void onDocumentSigned(File signedDocument, List<NativeSignatureEntry> signatureEntries);
    }
}
