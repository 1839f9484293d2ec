/*
 * Drives the DocumentsLibrary singleton through three paths: init reports a licence refusal to a
 * registered initialisation callback, destroy tells registered destroy callbacks, and offline
 * provision makes retrieveLicense answer that the licence is not valid. Every test uses the same
 * object from getInstance(), so the offline test turns provision off again in a finally block.
 */
package com.evtania.app.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evtania.app.exceptions.LicenseNotFoundException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The document SDK's entry: init asks the licence bootstrap, which refuses; the result code is the one the SDK maps. */
@RunWith(RobolectricTestRunner.class)
public class DocumentsLibraryTest {

	@Test
	public void initAnswersLicenceNotFound() throws Exception {
		// A blocking queue takes the result from whatever thread the callback runs on, and poll
		// with a timeout lets the test wait for it.
		BlockingQueue<Object[]> results = new LinkedBlockingQueue<>();
		DocumentsLibrary library = DocumentsLibrary.getInstance();
		library.addLibraryInitializationCallback(new DocumentsLibrary.LibraryInitializationCallback() {
			@Override
			public void onLibraryInitialized(int resultCode, Throwable throwable) {
				results.add(new Object[]{resultCode, throwable});
			}
		});

		library.init(RuntimeEnvironment.getApplication(), "truecontrol-app-key", "wps-serial");
		Object[] result = null;
		// Up to 100 rounds of idling the main looper, then polling for 100 ms, about 10 s in all.
		// Idling runs any callback posted to the main thread.
		for (int i = 0; i < 100 && result == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			result = results.poll(100, TimeUnit.MILLISECONDS);
		}

		// Result code 6 comes with a LicenseNotFoundException, and the library still reports
		// itself as initialised.
		assertEquals(6, result[0]);
		assertTrue(result[1] instanceof LicenseNotFoundException);
		assertTrue(library.isInitialized());
	}

	@Test
	public void destroyTellsTheRegisteredDestroyCallbacks() {
		final Context context = RuntimeEnvironment.getApplication();
		final List<DocumentsLibrary.ContextReference> told = new ArrayList<>();
		DocumentsLibrary.getInstance().addSDKDestroyCallback(new DocumentsLibrary.DestroyCallback() {
			@Override
			public Context getSDKContext() {
				return context;
			}

			@Override
			public void onSDKDestroy(DocumentsLibrary.ContextReference reference) {
				told.add(reference);
			}
		});

		// destroy() can throw UnsatisfiedLinkError when the native library is not loaded. Catching
		// it lets the callback assertions run, since the callbacks are told first.
		try {
			DocumentsLibrary.getInstance().destroy();
		} catch (UnsatisfiedLinkError nativeContext) {
			// the native context it releases last is not here
		}

		// Exactly one callback is told, and its reference returns the same context that
		// getSDKContext supplied.
		assertEquals(1, told.size());
		assertSame(context, told.get(0).getDestroyed());
	}

	@Test
	public void offlineLicenceDataThatCannotBeVerifiedIsNotValid() {
		// A one-element array lets the anonymous callback store its answer. The answer is read
		// right after retrieveLicense returns, so the call must answer before it returns.
		final String[] answer = new String[1];
		try {
			DocumentsLibrary.getInstance().enableOfflineProvision("licence-data-of-another-vendor")
					.retrieveLicense(RuntimeEnvironment.getApplication(), "truecontrol-app-key", new DocumentsLibrary.LicenseCallback() {
						@Override
						public void onLicenseRetrieved(String corporation, String product, int floatingValue, int fixedValue, Date invalidDateTime) {
							answer[0] = "retrieved";
						}

						@Override
						public void onLicenseNotFound() {
							answer[0] = "not found";
						}

						@Override
						public void onLicenseNotValid(String message) {
							answer[0] = message;
						}
					});
		} finally {
			// Turning provision off in finally keeps the shared singleton from staying in offline
			// mode for later tests, even if retrieveLicense throws.
			DocumentsLibrary.getInstance().disableOfflineProvision();
		}

		// The refusal comes back as a message through onLicenseNotValid, not as onLicenseNotFound.
		assertEquals("InvalidLicenseException: licence invalid", answer[0]);
	}
}
