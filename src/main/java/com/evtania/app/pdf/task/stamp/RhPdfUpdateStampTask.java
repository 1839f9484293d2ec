/*
 * Replaces the content of one existing stamp, identified by id and page, on a worker thread. The
 * new stamp data is serialized, the native writer is opened on mFilePath, and updateStampContent
 * writes the bytes. onPostExecute reports the page, id, data, result file and code.
 */
package com.evtania.app.pdf.task.stamp;

import android.os.AsyncTask;

import com.evtania.app.docsign.params.NativeStampOpResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.task.RhPdfTaskParameters;

import java.io.File;
import java.io.IOException;

public class RhPdfUpdateStampTask extends AsyncTask<RhPdfTaskParameters.V8StampModification, Void, Integer> {

	private final DocsignAndroidApi mNatives;
	private final Callback mCallback;

	private String mFilePath;
	private String mFilePassword;

	private PDFStampData stampDataModified;
	private NativeStampOpResult mResult;

	private int mPage;
	private String mStampId;


	public RhPdfUpdateStampTask(DocsignAndroidApi natives, String filePath, String password, Callback callback){
		this.mNatives = natives;
		this.mFilePath = filePath;
		this.mFilePassword = password;
		this.mCallback = callback;
	}

	@Override
	protected Integer doInBackground(RhPdfTaskParameters.V8StampModification... modifications) {

		// Code -2 covers rejected input, missing natives or empty serialized data, -1 means the
		// writer did not open, and any other value is the native code.
		if (mCallback == null || modifications == null || modifications.length <= 0){
			return -2;
		}

		// Only the first modification is applied.
		final RhPdfTaskParameters.V8StampModification modification = modifications[0];
		if (mNatives == null){
			return -2;
		}

		stampDataModified = modification.getStamp();
		final byte[] stampBytes = safeGetStampBytes(modification.getStamp());

		if (stampBytes.length == 0){
			return -2;
		}

		final boolean writerOpened = mNatives.openPDFDocumentWriter(mFilePath, mFilePassword);
		if (writerOpened){

			// Page and id are stored only once the writer opens, so after -1 or -2 the callback
			// gets page 0 and a null id.
			mPage = modification.getPageIndex();
			mStampId = modification.getStampId();

			mResult = mNatives.updateStampContent(
					new File(mFilePath),
					mStampId,
					stampBytes,
					mPage);

			return mResult.getCode();
		}

		return -1;
	}

	@Override
	protected void onPostExecute(Integer code) {
		if (mCallback != null) {
			// A null mResult means no update ran, so the data and file are passed as null along
			// with the error code.
			if (mResult != null){
				mCallback.onStampDataModified(
						mPage,
						mStampId,
						stampDataModified,
						mResult.getFilePath(),
						code);
			} else {
				mCallback.onStampDataModified(
						mPage,
						mStampId,
						null,
						null,
						code);
			}
		}
	}

	/**
	 * A serialization failure yields an empty array, which doInBackground rejects with -2.
	 */
	private byte[] safeGetStampBytes(PDFStampData stampData) {
		try {
			return stampData.toByteArray();
		} catch (IOException ignored) {
		}
		return new byte[0];
	}


	public interface Callback {
		void onStampDataModified(int page, String stampId, PDFStampData stamp, File resultFile, int errorCode);
	}
}
