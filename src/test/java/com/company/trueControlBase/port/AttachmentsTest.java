/*
 * Tests a loan draft's attachments for the account fujian13. openDraft waits for the home screen's
 * unfinished list to load, taps its first row, builds LoanTipAddPortActivity from the started
 * intent and waits for its single category 报价单. files and fileRow build the category's nested file
 * list through the adapters, so its rows are read without being laid out. addBy opens a way to add
 * a file, and answer returns a child screen's result to the form. The test adds a picked PDF and a
 * cropped photo and saves them. It then reopens the draft, downloads both into
 * EntitySp.CACHE_PATH, views the photo and deletes the PDF, reopening once more to check.
 */
package com.company.trueControlBase.port;

import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.company.trueControlBase.activity.CorpActivity;
import com.company.trueControlBase.activity.FileSelectorActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.activity.MainActivityTest;
import com.company.trueControlBase.activity.ShowBigImgActivity;
import com.company.trueControlBase.adapter.TipAdapter;
import com.company.trueControlBase.bean.FileBean;
import com.company.trueControlBase.fragment.FirstFragment1;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.activity.CommonPdfActivity;
import com.ixnenor.truecontrol.util.EntitySp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Attachments of a document (files): the maker of a loan draft adds a file from the file picker and a
 * cropped photo, saves, finds both listed when the draft opens again, downloads them back, sees the photo
 * full size, and deletes the file.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AttachmentsTest {
	/**
	 * The id the first row of the unfinished list must carry; openDraft asserts it on the started
	 * intent.
	 */
	private static final String DRAFT = "H13B1";

	/** The maker's draft opened from the home screen's 未完成 list, as a tap on it does. */
	private static LoanTipAddPortActivity openDraft(MainActivity main) throws Exception {
		// A one-element array lets the lambda store the fragment; waitFor's result is ignored, so
		// a timeout leaves it null and the next line fails.
		final FirstFragment1[] list = new FirstFragment1[1];
		StandIn.waitFor(() -> {
			// Any FirstFragment1 whose adapter list has arrived counts; if several do, the last
			// one found wins.
			for (Fragment f : StandIn.homePages(main)) {
				if (f instanceof FirstFragment1 && f.getView() != null
						&& ((TipAdapter) ((RecyclerView) f.getView().findViewById(R.id.recyclerView)).getAdapter()).list != null) {
					list[0] = (FirstFragment1) f;
				}
			}
			return list[0] != null;
		}, 10000);
		RecyclerView rv = (RecyclerView) list[0].getView().findViewById(R.id.recyclerView);
		// The list is measured and laid out at 480x2000 by hand so that position 0 has a view
		// holder to tap.
		rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
		rv.layout(0, 0, 480, 2000);
		tap(rv.findViewHolderForAdapterPosition(0).itemView);
		Intent open = StandIn.waitForStart(main, LoanTipAddPortActivity.class, 2000);
		assertNotNull(open);
		assertEquals(DRAFT, open.getStringExtra("id"));
		LoanTipAddPortActivity form = Robolectric.buildActivity(LoanTipAddPortActivity.class, open).setup().visible().get();
		// The category arrives after the form starts, so it waits up to 10 s for exactly one.
		assertTrue("attachment category of the draft", StandIn.waitFor(() -> form.bill != null && form.bill.size() == 1, 10000));
		assertEquals("报价单", form.bill.get(0).name);
		return form;
	}

	/** The rows of the category's file list (name, rename, delete), as the screen lays them out. */
	private static ListView files(LoanTipAddPortActivity form) {
		ListView categories = (ListView) form.findViewById(R.id.fujianListView);
		// Category row 0 is built afresh through the adapter with no recycled view, so its inner
		// fileListView reflects the current files on each call.
		return (ListView) categories.getAdapter().getView(0, null, categories).findViewById(R.id.fileListView);
	}

	private static View fileRow(LoanTipAddPortActivity form, String name) {
		ListView list = files(form);
		// Each row is built and matched on its nameTv text; null is returned when no file has that
		// name.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) row.findViewById(R.id.nameTv)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	private static List<String> names(List<FileBean> files) {
		List<String> out = new ArrayList<>();
		for (FileBean f : files) {
			out.add(f.name);
		}
		return out;
	}

	/** Taps 上传 of the category, then the way to add a file in the bottom dialog. */
	private static void addBy(LoanTipAddPortActivity form, int way) {
		// way is the id of a view in the bottom dialog: R.id.fileTv for the file picker,
		// R.id.takeTv for the camera.
		ListView categories = (ListView) form.findViewById(R.id.fujianListView);
		tap(categories.getAdapter().getView(0, null, categories).findViewById(R.id.uploadTv));
		tap(ShadowDialog.getLatestDialog().findViewById(way));
	}

	private static void answer(Activity from, Intent started, Activity screen) {
		// The child's result code and intent are delivered as the result of the started intent;
		// idling the main looper then lets the form's handling run before the next step.
		shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the file's name: asked whether to download it, the user agrees; waits for the message after the download. */
	private static File download(LoanTipAddPortActivity form, String name, String message) throws Exception {
		// The question's text is read from four views joined by spaces; after OK the toast differs
		// by file type, and the returned path is where the cached copy is expected.
		tap(fileRow(form, name).findViewById(R.id.nameTv));
		Dialog ask = ShadowDialog.getLatestDialog();
		StandIn.screenshot(ask, "attachment-download");
		assertEquals("温馨提示： 是否下载该附件？ 确定 取消", StandIn.words(ask, R.id.tishi, R.id.message, R.id.update, R.id.late));
		tap(ask.findViewById(R.id.ll_button_ok));
		assertTrue(message, StandIn.waitFor(() -> message.equals(StandIn.lastToast()), 10000));
		return new File(EntitySp.CACHE_PATH, name);
	}

	@Test
	public void twoFilesAreUploadedListedDownloadedAndOneDeleted() throws Exception {
		// External storage is marked mounted so the PDF can be written in the directory the picker
		// lists.
		StandIn.fresh();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File quote = new File(Environment.getExternalStorageDirectory(), "报价单.pdf");
		byte[] quoteBytes = "%PDF-1.4 报价单 2026".getBytes("UTF-8");
		Files.write(quote.toPath(), quoteBytes);
		MainActivity main = MainActivityTest.startMain(StandIn.login("fujian13", "fj123456", MainActivity.class));
		LoanTipAddPortActivity form = openDraft(main);

		// a file from the file picker
		addBy(form, R.id.fileTv);
		Intent started = StandIn.waitForStart(form, FileSelectorActivity.class, 1000);
		FileSelectorActivity picker = Robolectric.buildActivity(FileSelectorActivity.class, started).setup().get();
		ListView entries = (ListView) picker.findViewById(R.id.scr_file_list);
		// Only the entry equal to the PDF is clicked; the last button then confirms the choice.
		for (int i = 0; i < entries.getAdapter().getCount(); i++) {
			if (quote.equals(entries.getAdapter().getItem(i))) {
				entries.performItemClick(null, i, i);
			}
		}
		tap(picker.findViewById(R.id.last));
		answer(form, started, picker);

		// a photo from the camera, cropped
		addBy(form, R.id.takeTv);
		// No camera answers: the test writes a 160x120 JPEG at form.path, where the form expects
		// the capture, and returns RESULT_OK with no data.
		Intent camera = shadowOf(form).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(40, 120, 200));
		try (FileOutputStream out = new FileOutputStream(form.path)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
		// That result starts CorpActivity; its submit finishes it, and the finished screen's
		// result goes back to the form.
		Intent crop = StandIn.waitForStart(form, CorpActivity.class, 1000);
		CorpActivity corp = Robolectric.buildActivity(CorpActivity.class, crop).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		tap(corp.findViewById(R.id.submitTv));
		assertTrue(StandIn.waitFor(corp::isFinishing, 5000));
		answer(form, crop, corp);
		// Both files sit in the category, the picked one first; the photo's generated name and
		// bytes are kept to compare after the download.
		List<FileBean> added = form.bill.get(0).fujians;
		assertEquals(2, added.size());
		String photoName = added.get(1).name;
		byte[] photoBytes = Files.readAllBytes(new File(added.get(1).path).toPath());

		tap(form.findViewById(R.id.zanTv));
		// The last toast is the failure message, so a failed save shows its reason.
		assertTrue(StandIn.lastToast(), StandIn.waitFor(() -> "保存成功".equals(StandIn.lastToast()), 10000));

		// opened again, the draft lists both from the server
		form = openDraft(main);
		// Reopened, the list comes from the server in the same order: the PDF, then the photo.
		assertEquals("[报价单.pdf, " + photoName + "]", names(form.bill.get(0).fujians).toString());
		// asked whether to download it, 取消 only closes the question
		tap(fileRow(form, "报价单.pdf").findViewById(R.id.nameTv));
		// The cancelled question closes, no new dialog appears and nothing is written to the
		// cache.
		Dialog declined = ShadowDialog.getLatestDialog();
		tap(declined.findViewById(R.id.ll_button_cancel));
		assertFalse(declined.isShowing());
		assertTrue(declined == ShadowDialog.getLatestDialog());
		assertFalse(new File(EntitySp.CACHE_PATH, "报价单.pdf").exists());
		// The PDF comes back byte for byte and opens CommonPdfActivity.
		File back = download(form, "报价单.pdf", "下载成功");
		assertArrayEquals(quoteBytes, Files.readAllBytes(back.toPath()));
		assertNotNull("a PDF opens in the app's reader", StandIn.waitForStart(form, CommonPdfActivity.class, 1000));
		// other files go to an app by an intent: none here for a photo
		back = download(form, photoName, "没有可以打开该文件的应用");
		// The photo is still saved with its bytes, even though no app takes it.
		assertArrayEquals(photoBytes, Files.readAllBytes(back.toPath()));

		// the downloaded photo opens full size
		tap(fileRow(form, photoName).findViewById(R.id.nameTv));
		// With the photo now cached, the same tap starts ShowBigImgActivity with the cached path
		// under "url".
		Intent big = StandIn.waitForStart(form, ShowBigImgActivity.class, 1000);
		assertEquals(back.getPath(), big.getStringExtra("url"));
		ShowBigImgActivity shown = Robolectric.buildActivity(ShowBigImgActivity.class, big).setup().visible().get();
		ImageView image = (ImageView) shown.findViewById(R.id.scr_big_img);
		assertTrue(StandIn.waitFor(() -> image.getDrawable() instanceof BitmapDrawable, 5000));
		Bitmap full = ((BitmapDrawable) image.getDrawable()).getBitmap();
		BitmapFactory.Options size = new BitmapFactory.Options();
		// Decoding only the bounds gives the file's pixel size; the shown bitmap must match it, so
		// the image is not scaled.
		size.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(back.getPath(), size);
		assertEquals(size.outWidth + "x" + size.outHeight, full.getWidth() + "x" + full.getHeight());
		StandIn.screenshot(shown, "attachment-image");

		// deleting the file removes it from the document
		tap(fileRow(form, "报价单.pdf").findViewById(R.id.deleteTv));
		ViewGroup buttons = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.scr_alert_buttons);
		// The last child of scr_alert_buttons confirms the deletion, which ends with a 删除成功 toast.
		tap(buttons.getChildAt(buttons.getChildCount() - 1));
		assertTrue(StandIn.waitFor(() -> "删除成功".equals(StandIn.lastToast()), 10000));
		// Opening the draft again reads the list back, and only the photo remains.
		assertEquals("[" + photoName + "]", names(openDraft(main).bill.get(0).fujians).toString());
	}
}
