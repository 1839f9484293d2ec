/*
 * Creates a one-page PDF, names a sign server at StandIn.address() with a user name and no
 * password, and opens it in the SDK's reader. The test then clicks the stamp button and works
 * through the login and stamp-list dialogs, each found as the latest dialog that contains a given
 * view id. It checks the status bar's texts, checks that a page tap saves one stamp into the file
 * (read back with DocsignAndroidApi), and checks that a tap on that stamp after a second pick
 * reaches the stamp listener. The helpers follow one pattern: click, wait for the dialog, press
 * its positive button, then idle the main looper so the posted work runs.
 */
package com.evtania.app.pdf.viewer.component.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evtania.app.R;
import com.evtania.app.jni.DocsignAndroidApi;
import com.evtania.app.pdf.params.PDFSettings;
import com.evtania.app.pdf.params.V8Stamp;
import com.evtania.app.pdf.viewer.RhPDFReader;
import com.evtania.app.pdf.viewer.RhPDFViewerActivity;
import com.evtania.app.support.Params;
import com.evtania.app.support.SignServer;
import com.evtania.app.support.appcompat.Credentials;
import com.ixnenor.truecontrol.StandIn;
import com.tom_roush.pdfbox.android.PDFBoxResourceLoader;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Stamping with the sign server the settings name (the SDK's reader): the stamp button asks the
 * server whether the default user is logged in; it is not, so the login dialog opens. A wrong
 * password ends at the server's refusal; the right one logs in and lists the user's stamps. The
 * stamp picked is placed where the page is tapped and saved in the file; picked again, a tap on
 * the placed stamp goes to the reader's stamp listener instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DigitalSignDialogViewTest {

	/**
	 * The second login dialog has to differ from the first, which may still be reported as the
	 * latest. Passing the earlier one as before makes the wait skip it, and null accepts any
	 * dialog with a password field.
	 */
	private static Dialog loginDialog(Dialog before) throws Exception {
		StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.mosdk_password_text) != null, 10000);
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Idling the main looper runs the work the positive button posts before the caller checks the
	 * outcome.
	 */
	private static void logIn(Dialog dialog, String password) {
		((EditText) dialog.findViewById(R.id.mosdk_password_text)).setText(password);
		((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * The user is already logged in here, so the stamp button goes straight to the stamp list, and
	 * the positive button confirms the pick.
	 */
	private static void pick(RhPDFViewerActivity viewer) throws Exception {
		viewer.findViewById(R.id.mosdk_stamp_action_view).performClick();
		assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.user_stamp_list) != null, 10000));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void stampButtonLogsInListsTheUsersStampsAndThePickedOneIsPlacedByATap() throws Exception {
		File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "盖章文件.pdf");
		PDFBoxResourceLoader.init(RuntimeEnvironment.getApplication());
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(pdf);
		}
		Params params = new Params();
		params.setDocumentLocalAddress(pdf.getAbsolutePath());
		PDFSettings settings = new PDFSettings();
		// The credentials carry no password, so the server check fails and the login dialog opens
		// with only the user name filled in.
		settings.setSignServer(new SignServer(StandIn.address() + "/ntkosign", new Credentials("gaizhang9", null)));
		// the user has granted the reader's permissions
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_WIFI_STATE,
				Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), RhPDFViewerActivity.class)
				.putExtra("DocumentParams", params).putExtra("DocumentSettings", settings);
		RhPDFViewerActivity viewer = Robolectric.buildActivity(RhPDFViewerActivity.class, open).setup().visible().get();
		RhPDFReader reader = (RhPDFReader) ((FrameLayout) viewer.findViewById(R.id.mosdk_doc_view)).getChildAt(0);
		// Stamping needs a loaded document, so the test waits until the reader counts at least one
		// page.
		assertTrue(StandIn.waitFor(() -> reader.getReaderView().getPageCount() > 0, 15000));

		viewer.findViewById(R.id.mosdk_stamp_action_view).performClick();
		Dialog login = loginDialog(null);
		assertEquals("gaizhang9", ((EditText) login.findViewById(R.id.mosdk_login_text)).getText().toString());
		// The wrong password should end at the server's refusal, which the reader shows as text in
		// its status bar.
		logIn(login, "wrong-password");
		TextView status = (TextView) reader.findViewById(R.id.mosdk_pdf_status_bar);
		assertTrue(StandIn.waitFor(() -> "登录到印章服务器失败".contentEquals(status.getText()), 10000));

		viewer.findViewById(R.id.mosdk_stamp_action_view).performClick();
		// The first login dialog is passed so the wait finds the new dialog opened by the second
		// click.
		logIn(loginDialog(login), "gz123456");
		assertTrue(StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.user_stamp_list) != null, 10000));
		RecyclerView stamps = (RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.user_stamp_list);
		// A dialog view in a test is not laid out on its own. measure with unspecified sizes, then
		// layout at 800 x 1200, makes the RecyclerView bind its rows so getChildAt returns them.
		stamps.measure(0, 0);
		stamps.layout(0, 0, 800, 1200);
		// The server returns two stamps for this user, and their names show in list order.
		assertEquals(2, stamps.getAdapter().getItemCount());
		assertEquals("九号审核章", ((TextView) stamps.getChildAt(0).findViewById(R.id.sign_name)).getText().toString());
		assertEquals("九号签收章", ((TextView) stamps.getChildAt(1).findViewById(R.id.sign_name)).getText().toString());

		// 确定 takes the first stamp: a tap on the page places it there, saved in the file
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// After the pick, the status bar asks for a tap on the page, which shows the reader is
		// waiting to place the stamp.
		assertEquals("点击页面添加", status.getText().toString());
		View page = reader.getReaderView();
		// A change in the file's length shows that the placed stamp has been saved.
		long before = pdf.length();
		StandIn.tapAt(page, page.getWidth() / 2f, page.getHeight() / 3f);
		// The test also waits for the page count, because the reader reloads the saved document.
		assertTrue(StandIn.waitFor(() -> pdf.length() != before && reader.getReaderView().getPageCount() > 0, 15000));
		// The stamps are read back from the saved file, not from the reader's view.
		List<V8Stamp> placed = new DocsignAndroidApi().loadStamps(pdf).getStamps();
		assertEquals(1, placed.size());
		assertEquals("盖章员九号", placed.get(0).getData().getUserName());
		// the first drawing asks for the page's rendering, the second shows it
		StandIn.screenshot(viewer, "sdk-pdf-stamped");
		// A condition that is never true makes waitFor simply use up its 1500 ms, so the page can
		// render before the second screenshot.
		StandIn.waitFor(() -> false, 1500);
		StandIn.screenshot(viewer, "sdk-pdf-stamped");

		AtomicReference<V8Stamp> tapped = new AtomicReference<>();
		// The listener is set before the second pick, so a tap on the placed stamp can be
		// captured.
		reader.setOnPDFV8StampTappedListener((e, stamp) -> tapped.set(stamp));
		pick(viewer);
		StandIn.waitFor(() -> false, 1000);
		// The tap lands on the same point as the first one, which is on the placed stamp.
		StandIn.tapAt(page, page.getWidth() / 2f, page.getHeight() / 3f);
		// The image ids match, so the listener received the stamp saved in the file.
		assertEquals(placed.get(0).getImageId(), tapped.get().getImageId());
		StandIn.waitFor(() -> false, 1000);
		// The file still holds exactly one stamp, so the tap on a placed stamp added nothing.
		assertEquals("no second stamp on the first", 1, new DocsignAndroidApi().loadStamps(pdf).getStamps().size());
	}
}
