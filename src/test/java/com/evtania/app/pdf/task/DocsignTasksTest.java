/*
 * Runs the SDK's PDF writer tasks on one-page A4 PDFs made with PDFBox. Each task reports through
 * a callback that adds an Object[] to results, and await takes it while idling the main looper.
 * The stamp test chains create, retrieve, update and delete, then deletes again, with each step
 * working on the file the previous step returned. The signing tests use a PKCS#12 store generated
 * per test with a self-signed RSA certificate, then read the signed file back with PDFBox and with
 * RhPdfDigitalLoadTask. A trust-certificate check on merged settings and a highlight annotation
 * complete the set.
 */
package com.evtania.app.pdf.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;

import com.evtania.app.docsign.params.KeyStoreType;
import com.evtania.app.docsign.params.NativeLoadStampResult;
import com.evtania.app.docsign.params.NativeSignatureEntry;
import com.evtania.app.docsign.params.NativeSignatureRetrieveResult;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.PDFDigitalSignatureAppearance;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.PDFStampData;
import com.evtania.app.pdf.params.TrustCertificateEntry;
import com.evtania.app.pdf.params.UserKeyStore;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.task.signature.RhPdfDigitalLoadTask;
import com.evtania.app.pdf.task.signature.RhPdfDigitalSignTask;
import com.evtania.app.pdf.task.stamp.RhPdfCreateStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfDeleteStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfRetrieveStampTask;
import com.evtania.app.pdf.task.stamp.RhPdfUpdateStampTask;
import com.evtania.app.pdf.viewer.page.text.PdfInlineText;
import com.evtania.app.pdf.viewer.page.text.TextMarkupData;
import com.evtania.app.pdf.viewer.page.text.TextMarkupType;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotationTextMarkup;
import com.tom_roush.pdfbox.pdmodel.interactive.form.PDSignatureField;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * The document SDK's PDF writer tasks on a small PDF made here: stamps (add, list, change,
 * delete), a digital signature with a key store (signed, checked, listed) and a text highlight.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocsignTasksTest {

	/**
	 * Callbacks add one array per report, and the tests read them in order. The queue belongs to
	 * the test instance, so reports do not carry over between tests.
	 */
	private final BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();

	private Object[] await() throws Exception {
		Object[] result = null;
		// Up to 200 rounds of idling the main looper and polling for 50 ms, about 10 s in all,
		// before the assertion fails. Idling lets callbacks posted to the main thread run.
		for (int i = 0; i < 200 && result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			result = results.poll(50, TimeUnit.MILLISECONDS);
		}
		assertNotNull("the task reports", result);
		return result;
	}

	private static File onePagePdf() throws Exception {
		File file = File.createTempFile("docsign", ".pdf");
		try (PDDocument doc = new PDDocument()) {
			// A single blank A4 page, saved to a temporary file that every task reads.
			doc.addPage(new PDPage(PDRectangle.A4));
			doc.save(file);
		}
		return file;
	}

	/** Writes a PKCS#12 key store (entry "signer", password "ks-pass") with a new RSA key and its self-signed certificate, which it gives back. */
	private static X509Certificate storeSigner(File keystoreFile) throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		// 2048-bit RSA key.
		generator.initialize(2048);
		KeyPair pair = generator.generateKeyPair();
		X500Name subject = new X500Name("CN=签章测试用户");
		// Issuer and subject are the same name, so the certificate is self-signed. It has serial 1
		// and is valid from one minute ago to one day ahead, so it is already valid when the
		// signing runs.
		X509Certificate certificate = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(subject,
				BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000L),
				subject, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
		KeyStore pkcs12 = KeyStore.getInstance("PKCS12");
		// load(null, null) creates the empty store that setKeyEntry needs.
		pkcs12.load(null, null);
		// The key entry and the store use the same password, which UserKeyStore is given later.
		pkcs12.setKeyEntry("signer", pair.getPrivate(), "ks-pass".toCharArray(), new Certificate[]{certificate});
		try (FileOutputStream out = new FileOutputStream(keystoreFile)) {
			pkcs12.store(out, "ks-pass".toCharArray());
		}
		return certificate;
	}

	private static byte[] redPng() {
		// A 40×20 red PNG, used as the image of both stamps and signatures.
		Bitmap bitmap = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	private NativeLoadStampResult stampsOf(DocsignAndroidApi api, String path) throws Exception {
		// The callback adds either the result or an int error code. The cast on return expects the
		// result and throws ClassCastException on a code.
		new RhPdfRetrieveStampTask(new RhPdfRetrieveStampTask.StampRetrieveCallback() {
			@Override
			public void onStampRetrieveResult(NativeLoadStampResult loadStampResult) {
				results.add(new Object[]{loadStampResult});
			}

			@Override
			public void onStampRetrieveFailed(int code) {
				results.add(new Object[]{code});
			}
		}).execute(RhPdfTaskParameters.Simple.of(api, path, null));
		return (NativeLoadStampResult) await()[0];
	}

	@Test
	public void stampIsListedChangedAndDeleted() throws Exception {
		final DocsignAndroidApi api = new DocsignAndroidApi();
		File image = File.createTempFile("stamp", ".png");
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(redPng());
		}
		// Stamp "stamp-1" on page 0 for user 审核员甲, with bounds Rect(100, 600, 180, 640), an 80×40
		// box that retrieval must return unchanged.
		V8Stamp stamp = new V8Stamp("stamp-1", new PDFStampData("审核员甲", 0, 100, 600, 1700000000000L), new Rect(100, 600, 180, 640));
		new RhPdfCreateStampTask(api, onePagePdf().getAbsolutePath(), null, new RhPdfCreateStampTask.Callback() {
			@Override
			public void onAddStampData(int stampErrCode, String fileId, File resultFile, File stampImage, V8Stamp stampData) {
			}

			@Override
			public void onAddStampComplete(int totalStamps, String filePath) {
				results.add(new Object[]{filePath});
			}
		}).execute(new RhPdfTaskParameters.V8StampAdd("doc-1", stamp, image));
		String stamped = (String) await()[0];

		List<V8Stamp> stamps = stampsOf(api, stamped).getStamps();
		assertEquals(1, stamps.size());
		assertEquals("stamp-1", stamps.get(0).getImageId());
		assertEquals(new Rect(100, 600, 180, 640), stamps.get(0).getBounds());
		assertEquals("审核员甲", stamps.get(0).getData().getUserName());

		// Changes the user name of stamp-1 on page 0. The callback gives the new file and an error
		// code, which must be 0.
		new RhPdfUpdateStampTask(api, stamped, null, new RhPdfUpdateStampTask.Callback() {
			@Override
			public void onStampDataModified(int page, String stampId, PDFStampData stamp, File resultFile, int errorCode) {
				results.add(new Object[]{resultFile, errorCode});
			}
		}).execute(new RhPdfTaskParameters.V8StampModification(new PDFStampData("审核员乙", 0, 100, 600, 1700000000000L), 0, "stamp-1"));
		Object[] updated = await();
		assertEquals(0, updated[1]);
		String changed = ((File) updated[0]).getAbsolutePath();
		// The stamp is read back from the updated file, not the one before the update.
		assertEquals("审核员乙", stampsOf(api, changed).getStamps().get(0).getData().getUserName());

		// The remove callback reports the output file and whether the stamp was found and removed.
		new RhPdfDeleteStampTask(api, changed, null, new RhPdfDeleteStampTask.Callback() {
			@Override
			public void onStampRemoved(File filePath, String stampId, boolean success) {
				results.add(new Object[]{filePath, success});
			}
		}).execute(new RhPdfTaskParameters.V8StampRemove(0, "stamp-1"));
		Object[] removed = await();
		assertTrue((Boolean) removed[1]);
		String without = ((File) removed[0]).getAbsolutePath();
		assertTrue(stampsOf(api, without).getStamps().isEmpty());
		try (PDDocument doc = PDDocument.load(new File(without))) {
			// Removing the stamp also removes its image from the page resources.
			assertTrue("the image is gone from the page", !doc.getPage(0).getResources().getXObjectNames().iterator().hasNext());
		}

		// Deleting stamp-1 again from the file that no longer has it must report false.
		new RhPdfDeleteStampTask(api, without, null, new RhPdfDeleteStampTask.Callback() {
			@Override
			public void onStampRemoved(File filePath, String stampId, boolean success) {
				results.add(new Object[]{filePath, success});
			}
		}).execute(new RhPdfTaskParameters.V8StampRemove(0, "stamp-1"));
		assertFalse("a stamp no longer there is not reported removed", (Boolean) await()[1]);
	}

	@Test
	public void documentIsSignedWithKeyStoreCheckedAndListed() throws Exception {
		File keystoreFile = File.createTempFile("signer", ".p12");
		X509Certificate certificate = storeSigner(keystoreFile);
		// Alias, file and password match what storeSigner wrote.
		UserKeyStore keyStore = new UserKeyStore("signer", keystoreFile, "ks-pass", KeyStoreType.PKCS12);
		PDFDigitalSignatureAppearance appearance = new PDFDigitalSignatureAppearance();
		appearance.setReason("同意");
		appearance.setLocation("北京");

		final DocsignAndroidApi api = new DocsignAndroidApi();
		new RhPdfDigitalSignTask(api, onePagePdf().getAbsolutePath(), null, new RhPdfDigitalSignTask.Callback() {
			@Override
			public void onValidateAfterDocumentSigned() {
			}

			@Override
			public void onValidateFailedAfterDocumentSigned(int retryCount) {
				// A retry report is added as a string. await would then return it, and the cast to
				// File below would fail.
				results.add(new Object[]{"retry " + retryCount});
			}

			@Override
			public void onDocumentSigned(File signedDocument, List<NativeSignatureEntry> signatureEntries) {
				results.add(new Object[]{signedDocument, signatureEntries});
			}
		}).execute(new RhPdfTaskParameters.SignDocument(null, "签章测试用户", null, redPng(), null, 80, 40, 0,
				new RectF(300, 100, 380, 140), keyStore, appearance, null, null, "HandSign"));
		Object[] signed = await();
		File signedFile = (File) signed[0];
		@SuppressWarnings("unchecked")
		List<NativeSignatureEntry> entries = (List<NativeSignatureEntry>) signed[1];
		// The callback lists only the new signature, certified with the generated certificate. Its
		// identifier is 手写签名 for a signature requested with type "HandSign".
		assertEquals("the new signature is checked", 1, entries.size());
		assertEquals("手写签名", entries.get(0).getIdentifier());
		assertTrue(entries.get(0).isCertificated());
		assertEquals(certificate, entries.get(0).getCertificate());
		try (PDDocument doc = PDDocument.load(signedFile)) {
			// For the RectF(300, 100, 380, 140) passed in, the widget has lower-left x 300 and
			// upper-right y 140.
			PDSignatureField field = doc.getSignatureFields().get(0);
			PDRectangle shown = field.getWidgets().get(0).getRectangle();
			assertEquals(300f, shown.getLowerLeftX(), 0.01f);
			assertEquals(140f, shown.getUpperRightY(), 0.01f);
			assertNotNull("the signature image is its appearance", field.getWidgets().get(0).getNormalAppearanceStream());
		}

		// Reads the signatures back from the signed file. Reason and location come from the
		// appearance set above, on page 0, with the detached PKCS#7 sub-filter.
		new RhPdfDigitalLoadTask(new RhPdfDigitalLoadTask.Callback() {
			@Override
			public void onDocumentSignaturesRetrieved(NativeSignatureRetrieveResult result) {
				results.add(new Object[]{result});
			}
		}).execute(RhPdfTaskParameters.Simple.of(api, signedFile.getAbsolutePath(), null));
		List<NativeSignatureEntry> listed = ((NativeSignatureRetrieveResult) await()[0]).getSignatures();
		assertEquals(1, listed.size());
		assertEquals("手写签名", listed.get(0).getIdentifier());
		assertEquals("同意", listed.get(0).getReason());
		assertEquals("北京", listed.get(0).getLocation());
		assertEquals(0, listed.get(0).getPageIndex());
		assertEquals("adbe.pkcs7.detached", listed.get(0).getSubFilter());
	}

	@Test
	public void aLaterDocumentThatFailsKeepsTheSignedFile() throws Exception {
		// The valid store is written here. missing.p12 is never created, so the second
		// SignDocument cannot load its key.
		File keystoreFile = File.createTempFile("signer", ".p12");
		storeSigner(keystoreFile);
		UserKeyStore valid = new UserKeyStore("signer", keystoreFile, "ks-pass", KeyStoreType.PKCS12);
		UserKeyStore missing = new UserKeyStore("signer", new File(keystoreFile.getParentFile(), "missing.p12"), "ks-pass", KeyStoreType.PKCS12);

		new RhPdfDigitalSignTask(new DocsignAndroidApi(), onePagePdf().getAbsolutePath(), null, new RhPdfDigitalSignTask.Callback() {
			@Override
			public void onValidateAfterDocumentSigned() {
			}

			@Override
			public void onValidateFailedAfterDocumentSigned(int retryCount) {
			}

			@Override
			public void onDocumentSigned(File signedDocument, List<NativeSignatureEntry> signatureEntries) {
				results.add(new Object[]{signedDocument});
			}
		}).execute(new RhPdfTaskParameters.SignDocument(null, "签章测试用户", null, redPng(), null, 80, 40, 0,
						new RectF(300, 100, 380, 140), valid, new PDFDigitalSignatureAppearance(), null, null, "HandSign"),
				new RhPdfTaskParameters.SignDocument(null, "签章测试用户", null, redPng(), null, 80, 40, 0,
						new RectF(300, 200, 380, 240), missing, new PDFDigitalSignatureAppearance(), null, null, "HandSign"));
		// Only the first document's result is awaited. The file must still exist and hold exactly
		// one signature dictionary.
		File signedFile = (File) await()[0];
		assertTrue("the signed file is kept", signedFile.isFile());
		try (PDDocument doc = PDDocument.load(signedFile)) {
			assertEquals(1, doc.getSignatureDictionaries().size());
		}
	}

	@Test
	public void aTrustedCertificateIsAddedToMergedSettings() throws Exception {
		File certificateFile = File.createTempFile("root", ".cer");
		try (FileOutputStream out = new FileOutputStream(certificateFile)) {
			// A DER-encoded certificate file made from the certificate of a newly generated store.
			out.write(storeSigner(File.createTempFile("signer", ".p12")).getEncoded());
		}
		PDFSettings settings = new PDFSettings();
		// Merging with empty settings comes first; adding a trust entry afterwards must still give
		// a list of one.
		settings.merge(new PDFSettings());
		settings.addTrustCertificate(new TrustCertificateEntry("根证书", certificateFile));
		assertEquals(1, settings.getTrustCertificateEntries().size());
	}

	@Test
	public void textLineIsHighlighted() throws Exception {
		DocsignAndroidApi api = new DocsignAndroidApi();
		// One line of text whose box runs from (72, 700) to (300, 714) on page 0.
		PdfInlineText line = new PdfInlineText("合同金额壹万元", new RectF(72, 700, 300, 714));
		new RhPdfTextMarkupTask(api, new RhPdfTextMarkupTask.Callback() {
			@Override
			public void onTextMarkupDone(File file) {
				results.add(new Object[]{file});
			}
		}).execute(RhPdfTaskParameters.TextMarkup.of(RhPdfTaskParameters.Simple.of(api, onePagePdf().getAbsolutePath(), null),
				new TextMarkupData(TextMarkupType.HIGHLIGHT, new PdfInlineText[]{line}), 0));
		File marked = (File) await()[0];
		assertNotNull(marked);
		try (PDDocument doc = PDDocument.load(marked)) {
			List<PDAnnotation> annotations = doc.getPage(0).getAnnotations();
			assertEquals(1, annotations.size());
			PDAnnotationTextMarkup markup = (PDAnnotationTextMarkup) annotations.get(0);
			assertEquals(PDAnnotationTextMarkup.SUB_TYPE_HIGHLIGHT, markup.getSubtype());
			assertEquals("合同金额壹万元", markup.getContents());
			// One quadrilateral is 4 points, or 8 numbers. Index 1 is the y of the first point,
			// which equals the box's top edge at 714.
			assertEquals(8, markup.getQuadPoints().length);
			assertEquals(714f, markup.getQuadPoints()[1], 0.01f);
			// The highlight gets an appearance stream along with its quad points.
			assertNotNull(markup.getNormalAppearanceStream());
		}
	}
}
