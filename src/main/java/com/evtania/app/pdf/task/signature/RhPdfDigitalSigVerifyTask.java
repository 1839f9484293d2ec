/*
 * Checks one signature entry for integrity and authenticity off the main thread. The document, as
 * bytes or as an absolute path, feeds a SignatureUtil. That rebuilds a PdfPKCS7 from the entry's
 * field name, sub-filter, contents, byte range, date, reason and location. The verdict is stored
 * back on the entry, and the callback receives that same entry, or null if anything is thrown.
 */
package com.evtania.app.pdf.task.signature;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.pdf.task.RhPdfTaskParameters;
import com.evtania.app.pdf.toolbox.signatures.PdfPKCS7;
import com.evtania.app.pdf.toolbox.signatures.SignatureUtil;

import java.util.Calendar;

public class RhPdfDigitalSigVerifyTask extends AsyncTask<RhPdfTaskParameters.VerifyDocument, Void, NativeSignatureEntry> {

    private final Callback mCallback;

    public RhPdfDigitalSigVerifyTask(Callback mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    protected NativeSignatureEntry doInBackground(RhPdfTaskParameters.VerifyDocument... documents) {

        // Only the first parameter is used; any further ones are ignored.
        RhPdfTaskParameters.VerifyDocument document = documents[0];

        final SignatureUtil signatureUtil;
        if (document.isOffDiskWrite()) {
            final int length = document.getFileBytes().length;
            signatureUtil = new SignatureUtil(document.getFileBytes());
        } else {
            final long length = document.getFile().length();
            signatureUtil = new SignatureUtil(document.getFile().getAbsolutePath());
        }
        // The entry is changed in place, so the caller's object carries the verification result.
        NativeSignatureEntry signatureEntry = document.getSignatureEntry();

        final String fieldName = signatureEntry.getIdentifier();
        final String subFilter = signatureEntry.getSubFilter();
        final byte[] contents = signatureEntry.getContentBytes();
        final long[] byteRangeInFile = signatureEntry.getByteRangeAsLong();
        final Calendar signDate = signatureEntry.getSignDate();
        final String reason = signatureEntry.getReason();
        final String location = signatureEntry.getLocation();

        try {
            final PdfPKCS7 pdfpkcs7 = signatureUtil.readSignatureData(fieldName,
                    null,
                    subFilter,
                    contents,
                    byteRangeInFile,
                    signDate,
                    reason,
                    location);

            final boolean signatureIntegrityAndAuthenticity = pdfpkcs7.verifySignatureIntegrityAndAuthenticity();
            // A false verdict is still stored and returned; only a thrown failure yields null.
            signatureEntry.setSignaturePKCS7Result(pdfpkcs7, signatureIntegrityAndAuthenticity);
            return signatureEntry;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(NativeSignatureEntry nativeSignatureEntry) {
        if (mCallback != null){
            mCallback.onSignatureVerified(nativeSignatureEntry);
        }
    }

    public interface Callback {
        void onSignatureVerified(NativeSignatureEntry nativeSignatureEntry);
    }
}
