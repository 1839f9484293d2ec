/*
 * Tests of label printing on a paired Bluetooth printer, where MainActivity handles the print
 * request through GpPrintService. Before each test, BLUETOOTH_CONNECT is granted, storage is
 * mounted, the adapter is enabled and binds to GpPrintService get a real service binder.
 * pairedPrinter makes the adapter report one bonded device whose socket writes into a pipe. read
 * decodes what that pipe holds as GB2312, and occurrences counts label fields in it. The cases
 * cover one label per attachment, a main thread that stays responsive while four labels print, and
 * the pairing message shown when no printer is bonded.
 */
package com.company.trueControlBase.activity;

import static com.company.trueControlBase.activity.BaseBaoxiaoActivityTest.openFromGrid;
import static com.ixnenor.truecontrol.StandIn.tap;
import static com.company.trueControlBase.activity.BaseBaoxiaoActivityTest.toast;
import static com.company.trueControlBase.activity.BaseBaoxiaoActivityTest.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.company.trueControlBase.event.PrintCodeEvent;
import com.company.trueControlBase.util.BusProvider;
import com.gprinter.service.GpPrintService;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** 打印 on a saved reimbursement: one CODE128 label per attachment on the paired Bluetooth label printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintLabelTest {

	/**
	 * The application is shared by the setup, the file writes and the helpers.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void printerService() {
		// The permission is granted up front, so Bluetooth calls that check it see a grant.
		shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		// the system binds MainActivity to the printer service
		GpPrintService service = Robolectric.setupService(GpPrintService.class);
		// Any bindService for a GpPrintService intent receives the binder of this service, which
		// setupService took through its creation.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, GpPrintService.class),
				new ComponentName(app, GpPrintService.class), service.onBind(null));
	}

	/**
	 * A new 日常费用报销, saved, with two files then added under its first attachment category (not uploaded: the
	 * upload's query carries the category name unencoded, which Android's HTTP client encodes and the JVM's does not).
	 */
	private BaseBaoxiaoActivity savedWithTwoAttachments() throws Exception {
		// The cell is opened through the 制单 grid with the helper from BaseBaoxiaoActivityTest, as
		// a user would open it.
		final BaseBaoxiaoActivity fee = (BaseBaoxiaoActivity) openFromGrid("日常费用报销", FeeBaoxiaoAddActivity.class);
		// The attachment categories load asynchronously and the upload dialog files under the
		// first one, so bill must be filled before going on.
		waitUntil("attachment categories", () -> fee.bill != null && !fee.bill.isEmpty());
		// zanTv saves the draft; printing applies to a saved reimbursement, so the 保存成功 toast is
		// awaited.
		tap(fee.findViewById(R.id.zanTv));
		waitUntil("draft saved", toast("保存成功"));
		// uploadTv opens a dialog, and its fileTv starts FileSelectorActivity.
		tap(fee.findViewById(R.id.uploadTv));
		tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.fileTv));
		Intent picker = StandIn.waitForStart(fee, FileSelectorActivity.class, 2000);
		assertNotNull(picker);
		ArrayList<String> files = new ArrayList<>();
		// Two small files with a PDF header are written to the cache directory to stand as picked
		// attachments.
		for (String name : new String[]{"invoice1.pdf", "invoice2.pdf"}) {
			File f = new File(app.getCacheDir(), name);
			try (FileOutputStream out = new FileOutputStream(f)) {
				out.write("%PDF-1.4\n".getBytes("UTF-8"));
			}
			files.add(f.getAbsolutePath());
		}
		// The selector's result is delivered under "file_path_list", and the count check confirms
		// that both files were added.
		shadowOf(fee).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra("file_path_list", files));
		assertEquals(2, fee.getFujianCount());
		return fee;
	}

	@Test
	public void theAttachmentsOfASavedReimbursementPrintOneLabelEach() throws Exception {
		// The printer is paired before 打印 is tapped, so a bonded device exists when the print is
		// handled; compare the last test, which pairs none.
		PipedInputStream received = pairedPrinter();
		BaseBaoxiaoActivity fee = savedWithTwoAttachments();
		// Department and payee are read from the form, so the expectations match whatever the form
		// filled in.
		String dept = fee.deptTv.getText().toString();
		String payee = fee.bxpersonTv.getText().toString();
		tap(fee.findViewById(R.id.dayinTv));
		// the printer was not connected: MainActivity connects it and asks again 5 s later
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

		// read takes only the bytes already in the pipe, so it runs after the looper has been
		// idled long enough for the retry and the writes.
		String labels = read(received);
		// Each BARCODE command's content is captured, and every one must equal the document's
		// code.
		Matcher barcode = Pattern.compile("BARCODE 30,20,\"128\",55,1,0,2,2,\"([^\"]*)\"").matcher(labels);
		int count = 0;
		while (barcode.find()) {
			assertEquals(fee.code, barcode.group(1));
			count++;
		}
		// On failure the message is the whole label text, which makes a wrong count easy to
		// inspect.
		assertEquals(labels, 2, count);
		// The closing quote ends each value, so "附件总数：2\"" cannot match a longer value such as
		// 附件总数：20.
		assertEquals(2, occurrences(labels, "部门：" + dept + "\""));
		assertEquals(2, occurrences(labels, "报销人：" + payee + "\""));
		assertEquals(2, occurrences(labels, "附件总数：2\""));
		assertEquals(1, occurrences(labels, "附件序号：1\""));
		assertEquals(1, occurrences(labels, "附件序号：2\""));
	}

	@Test
	public void printingTheLabelsDoesNotHoldTheMainThread() throws Exception {
		PipedInputStream received = pairedPrinter();
		// The activity is built without startMain, so the looper is not drained and the clock
		// stays at the start of the print; the controller is kept so it can be destroyed.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class,
				StandIn.login("zhidan", "zd123456", MainActivity.class)).setup();
		try {
			// 打印 on a document with 4 attachments
			PrintCodeEvent event = new PrintCodeEvent();
			// The event is posted on the bus as 打印 would post it; num 4 asks for four labels.
			event.code = "BX-2026-0001";
			event.bxPerson = "张制单";
			event.deptName = "办公室";
			event.num = 4;
			BusProvider.printCodeEvent(event);
			// the printer is connected, asked again at 5 s and answers ready
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
			long start = System.nanoTime();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			// Real elapsed time, not looper time: nanoseconds divided by 1,000,000, so 350,000,000
			// ns reads as 350 ms, and it must stay under 1000 ms.
			long held = (System.nanoTime() - start) / 1000000;
			assertTrue("the main thread was held " + held + " ms", held < 1000);
			// Two more seconds let the printing finish, and then four labels are expected.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			assertEquals(4, occurrences(read(received), "附件总数：4\""));
		} finally {
			// The activity is destroyed even when an assertion fails.
			main.destroy();
		}
	}

	@Test
	public void withNoPairedPrinterThePrinterScreenTellsToPairOne() throws Exception {
		// No printer is paired here, so the adapter reports no bonded devices.
		BaseBaoxiaoActivity fee = savedWithTwoAttachments();
		tap(fee.findViewById(R.id.dayinTv));
		// MainActivity, which listens for the print, finds no paired printer and opens the printer screen
		Intent open = StandIn.waitForStart(fee, BluetoothActivity.class, 3000);
		assertNotNull(open);
		// The started screen is built from the captured intent so its state text can be read.
		Activity screen = Robolectric.buildActivity(BluetoothActivity.class, open).setup().get();
		assertEquals("没有已配对的蓝牙设备，请先在蓝牙设置中配对打印机",
				((TextView) screen.findViewById(R.id.scr_bt_state)).getText().toString());
	}

	/** A paired label printer; the stream gives what it receives over its serial connection. */
	private static PipedInputStream pairedPrinter() throws Exception {
		BluetoothDevice printer = ShadowBluetoothDevice.newInstance("00:11:22:AA:BB:CC");
		shadowOf(printer).setName("Feasycom Printer");
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(new HashSet<>(Collections.singletonList(printer)));
		// The pipe holds 1 << 16 = 65536 bytes, and a writer blocks once that much is unread.
		PipedInputStream received = new PipedInputStream(1 << 16);
		// The socket's output is joined to the pipe, so the bytes the app sends to the printer can
		// be read from the returned stream.
		shadowOf(printer.createRfcommSocketToServiceRecord(UUID.randomUUID())).setOutputStream(new PipedOutputStream(received));
		return received;
	}

	private static String read(InputStream in) throws Exception {
		// Sizing the buffer with available() keeps read from blocking; Math.max turns a -1
		// end-of-stream result into an empty string.
		byte[] bytes = new byte[in.available()];
		int n = in.read(bytes);
		return new String(bytes, 0, Math.max(n, 0), "GB2312");
	}

	private static int occurrences(String text, String part) {
		int count = 0;
		// Each search restarts one character past the last hit, so overlapping hits count: "aa"
		// occurs twice in "aaa".
		for (int i = text.indexOf(part); i >= 0; i = text.indexOf(part, i + 1)) {
			count++;
		}
		return count;
	}
}
