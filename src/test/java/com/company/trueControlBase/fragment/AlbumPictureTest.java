/*
 * Tests the path of an album picture requested by an app web page, through round cropping, to its
 * upload, plus one drawing check of CropView. Gallery is a content provider registered under
 * MediaStore's authority that answers every query with one row whose DATA column is the static
 * picture path. The main test writes a 300x200 JPEG, logs in with a menu holding a web tab, calls
 * the page's chooseFileFromApp, returns a picked content URI and runs CropCirclePictureActivity.
 * It feeds the crop result back, then checks the stored attachment row and bytes through
 * NetworkService. Native graphics mode gives bitmaps real pixels.
 */
package com.company.trueControlBase.fragment;

import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import com.company.trueControlBase.activity.CropCirclePictureActivity;
import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.activity.MainActivityTest;
import com.company.trueControlBase.util.UserInfoSp;
import com.company.trueControlBase.view.CropView;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.WebPage;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.tencent.smtt.sdk.WebView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A picture from the album (files): a web page of the app asks for a file for a document, the user picks a
 * picture in the album, crops it round (CropCirclePictureActivity), and the cropped picture is uploaded to the
 * document.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlbumPictureTest {

	/** The phone's gallery: the picked picture's file under the media column the app reads. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so the test can set it before Robolectric creates the provider; it is read on
		 * each query.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Uri, projection, selection and order are all ignored: each query gives the same
			// single-column, single-row cursor.
			MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
			c.addRow(new Object[]{picture});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// Every uri reports a JPEG type.
			return "image/jpeg";
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Writes are not supported: insert returns null, and delete and update report 0 rows.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void aWebPageGetsAnAlbumPictureCroppedRoundAndUploaded() throws Exception {
		// Starts from StandIn.fresh() data so the upload record found later belongs to this run.
		StandIn.fresh();
		// Marking storage as mounted lets the album file be written under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File album = new File(Environment.getExternalStorageDirectory(), "album.jpg");
		// A solid-colour 300x200 bitmap saved as a JPEG at quality 90 gives the crop screen a real
		// picture to load.
		Bitmap picture = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		picture.eraseColor(Color.rgb(200, 80, 40));
		try (FileOutputStream out = new FileOutputStream(album)) {
			picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		Gallery.picture = album.getPath();
		Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);
		Intent next = StandIn.login("fujian13", "fj123456", MainActivity.class);
		// The menu is saved after login and before the start, so 附件 becomes a WebFragment for
		// /mobile/fujian.html.
		UserInfoSp.saveAppMenuData("{\"rows\":[{\"名称\":\"首页\",\"地址\":\"FirstPage\"},{\"名称\":\"附件\",\"地址\":\"/mobile/fujian.html\"}]}");
		MainActivity main = MainActivityTest.startMain(next);
		WebFragment tab = (WebFragment) MainActivityTest.showTab(main, "附件");
		WebView view = (WebView) tab.getView().findViewById(R.id.webview);

		// the page asks for a file for the loan draft's 报价单; the user picks a picture in the album
		WebPage.call(view, "chooseFileFromApp", "FJ-2026-1301", "报价单", "H13B1");
		// chooseTv in the dialog is the album choice; it starts an ACTION_PICK intent.
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.chooseTv));
		Intent pick = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked URI is item 1 under EXTERNAL_CONTENT_URI; Gallery resolves it to the album
		// file's path.
		shadowOf(main).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")));
		shadowOf(Looper.getMainLooper()).idle();

		// cropped round
		Intent crop = StandIn.waitForStart(main, CropCirclePictureActivity.class, 1000);
		// The crop screen receives the resolved file path, which shows that the URI was read
		// through Gallery.
		assertEquals(album.getPath(), crop.getStringExtra(CropCirclePictureActivity.PATH));
		CropCirclePictureActivity circle = Robolectric.buildActivity(CropCirclePictureActivity.class, crop).setup().visible().get();
		// tv_selected confirms the crop; the screen finishes with a result carrying the cropped
		// file's path under PORTRAIT_PATH.
		tap(circle.findViewById(R.id.tv_selected));
		assertTrue(circle.isFinishing());
		String cropped = shadowOf(circle).getResultIntent().getStringExtra(CropCirclePictureActivity.PORTRAIT_PATH);
		// The crop result is handed to MainActivity as the system would deliver it.
		shadowOf(main).receiveResult(crop, shadowOf(circle).getResultCode(), shadowOf(circle).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();

		// the cropped picture is uploaded to the draft under 报价单, and the page is told its key
		assertTrue(StandIn.waitFor(() -> WebPage.url(view).startsWith("javascript:uploadFileComplete"), 10000));
		Matcher key = Pattern.compile("\"attid\":\"([^\"]+)\"").matcher(WebPage.url(view));
		assertTrue(WebPage.url(view), key.find());
		// The query goes out with the session stored under EntitySp.CHAT and filters 附件.列表 by 主键
		// equal to that key.
		String chat = RuntimeEnvironment.getApplication().getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE)
				.getString(EntitySp.CHAT, "");
		JSONObject row = new JSONObject(NetworkService.getPostResult(EntitySp.POSTPATH + "?sid=1&json=" + URLEncoder.encode(
				"{\"文档\":{\"列表\":{\"附件.列表\":{\"过滤字符串\":\"[主键]='" + key.group(1) + "'\"}}}}", "UTF-8"), chat))
				.getJSONObject("文档").getJSONObject("列表").getJSONObject("附件.列表").getJSONArray("数据").getJSONObject(0);
		assertEquals("H13B1", row.getString("单据主键"));
		assertEquals("报价单", row.getString("标签"));
		// The stored name is the cropped file's name, and the downloaded bytes must equal the
		// cropped file byte for byte.
		assertEquals(new File(cropped).getName(), row.getString("名称"));
		try (InputStream in = new URL(EntitySp.PATHFILE + "/attachment.ashx?id=" + key.group(1)).openStream()) {
			assertArrayEquals(Files.readAllBytes(new File(cropped).toPath()), in.readAllBytes());
		}
	}

	@Test
	public void aSquareFramesSideMarginsAreDimmedAsTheCutLeavesThemOut() {
		// A square frame with band height 200 and distance 40 on a 400x600 view: pixel (20, 300)
		// lies within 40 of the left edge and is expected dimmed, while the centre (200, 300) is
		// expected fully transparent.
		CropView frame = new CropView(RuntimeEnvironment.getApplication());
		frame.setCropType(CropView.TYPE_SQUARE);
		frame.setSquareHeight(200);
		frame.setSquareDistance(40);
		frame.layout(0, 0, 400, 600);
		Bitmap drawn = Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888);
		frame.draw(new Canvas(drawn));
		assertTrue("the margin beside the band is dimmed", Color.alpha(drawn.getPixel(20, 300)) > 0);
		assertEquals("the band is clear", 0, Color.alpha(drawn.getPixel(200, 300)));
	}
}
