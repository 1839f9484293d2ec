package com.company.trueControlBase.port;

import static com.ixnenor.truecontrol.StandIn.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.company.trueControlBase.activity.MainActivity;
import com.company.trueControlBase.activity.MainActivityTest;
import com.company.trueControlBase.activity.SignActivity;
import com.company.trueControlBase.util.UserInfoSp;
import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.activity.AppLoadingActivity;
import com.ixnenor.truecontrol.activity.ShenpiTabActivity;
import com.ixnenor.truecontrol.activity.portrait.ApplyFirstDetailPortActivity;
import com.ixnenor.truecontrol.StandIn;
import com.ixnenor.truecontrol.util.EntitySp;
import com.ixnenor.truecontrol.util.NetworkService;
import com.ixnenor.truecontrol.util.Utils;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.Collections;

/**
 * Each sign type of SYS.SIGNATURE.TYPE: qianming8 approves its own pending 基础版申请单 with it, and a maker signs a
 * submit; the stand-in keeps the signature in the document's flow path.
 */
@RunWith(RobolectricTestRunner.class)
public class SignTest {

	@Before
	public void freshData() throws Exception {
		StandIn.fresh();
	}

	private static String post(String json) {
		return NetworkService.getPostParamResult(EntitySp.POSTPATH, UserInfoSp.getOpenId(),
				Collections.singletonList(new BasicNameValuePair("json", json)));
	}

	/** Sets ORG1's SYS.SIGNATURE.TYPE, then logs in again (the login reads SAP.Param) and starts the home screen. */
	private static Activity start(String account, String password, String signType) throws Exception {
		StandIn.login(account, password, MainActivity.class);
		post("{\"文档\":{\"版本\":\"1.0\",\"保存\":{\"SAP.Param\":[{\"主键\":\"SP1\",\"参数值\":\"" + signType + "\"}]}}}");
		// the start (with storage allowed) fetches the user, the sign type and the signature image
		return MainActivityTest.startMain(StandIn.login(account, password, MainActivity.class));
	}

	/** Opens the document from qianming8's pending list as the list screens do, with all 审批要素 ticked. */
	private static Activity open(String signType, String number) throws Exception {
		return open(start("qianming8", "qm123456", signType), number);
	}

	private static Activity open(Activity main, String number) throws Exception {
		JSONArray rows = new JSONObject(NetworkService.getPostResult(EntitySp.LISTPATH + "page=1&rows=50&sid=1&dto=SAP.R0", UserInfoSp.getOpenId()))
				.getJSONArray("rows");
		JSONObject row = null;
		for (int i = 0; i < rows.length(); i++) {
			if (number.equals(rows.getJSONObject(i).optString("编码"))) {
				row = rows.getJSONObject(i);
			}
		}
		assertNotNull(number + " pending", row);
		StandIn.openPending(main, row);
		Intent detail = StandIn.waitForStart(main, ApplyFirstDetailPortActivity.class, 2000);
		final Activity screen = Robolectric.buildActivity(ApplyFirstDetailPortActivity.class, detail).setup().visible().get();
		assertTrue(StandIn.waitFor(() -> ((ListView) screen.findViewById(R.id.listview)).getCount() > 0, 10000));
		tap(screen, R.id.checkAll);
		return screen;
	}

	/** The entry of the document's flow path at the stand-in with this state. */
	private static JSONObject step(String id, String form, String state) throws Exception {
		JSONArray path = new JSONObject(post("{\"文档\":{\"版本\":\"1.0\",\"工作流\":{\"数据主键\":\"" + id + "\",\"表单编码\":\"" + form
				+ "\",\"流转路径\":\"\"}}}")).getJSONObject("文档").getJSONObject("工作流").getJSONArray("流转路径");
		for (int i = 0; i < path.length(); i++) {
			if (state.equals(path.getJSONObject(i).optString("状态"))) {
				return path.getJSONObject(i);
			}
		}
		throw new AssertionError("no " + state + " in " + path);
	}

	/** Waits for "审批成功"; returns qianming8's approval in the document's flow path. */
	private static JSONObject approved(Activity screen, String number) throws Exception {
		assertTrue(StandIn.lastToast(), StandIn.waitFor(screen::isFinishing, 20000));
		assertEquals("审批成功", StandIn.lastToast());
		return step("H8" + "0".repeat(29) + number.charAt(number.length() - 1), "BASE_REQUEST_FORM", "通过");
	}

	private static void assertPng(String base64) {
		byte[] png = Base64.decode(base64, Base64.DEFAULT);
		assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
	}

	/** 系统图片 from the approver home (a sign-on from an outside app): the image ca.ashx?idca=&iduser= served at its start goes with the approval. */
	@Test
	public void storedImage() throws Exception {
		StandIn.login("qianming8", "qm123456", MainActivity.class);
		post("{\"文档\":{\"版本\":\"1.0\",\"保存\":{\"SAP.Param\":[{\"主键\":\"SP1\",\"参数值\":\"系统图片\"}]}}}");
		SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
		Intent sso = new Intent(RuntimeEnvironment.getApplication(), AppLoadingActivity.class).putExtra("usercode", "qianming8");
		Activity from = Robolectric.buildActivity(AppLoadingActivity.class, sso).setup().get();
		Activity home = Robolectric.buildActivity(ShenpiTabActivity.class, StandIn.waitForStart(from, ShenpiTabActivity.class, 10000)).setup().get();
		Activity screen = open(home, "SQ-2026-0801");
		assertTrue(StandIn.waitFor(() -> !UserInfoSp.getQianImage().isEmpty(), 10000));
		tap(screen, R.id.submit);
		JSONObject step = approved(screen, "SQ-2026-0801");
		assertEquals(UserInfoSp.getQianImage(), step.getString("签名图片"));
		assertPng(step.getString("签名图片"));
	}

	/** Draws a stroke on the pad SignActivity opened from the screen for result, saves it and hands the result back. */
	private static void signOnPad(Activity screen) throws Exception {
		ShadowActivity.IntentForResult pad = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(SignActivity.class.getName(), pad.intent.getComponent().getClassName());
		final Activity sign = Robolectric.buildActivity(SignActivity.class, pad.intent).setup().visible().get();
		tap(sign, R.id.last);
		assertEquals("请您先手写签名再保存", StandIn.lastToast());
		View padView = sign.findViewById(R.id.gsv_signature);
		long t = SystemClock.uptimeMillis();
		padView.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		padView.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 60, 40, 0));
		padView.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 30, 0));
		tap(sign, R.id.last);
		assertTrue(StandIn.waitFor(sign::isFinishing, 10000));
		shadowOf(screen).receiveResult(pad.intent, shadowOf(sign).getResultCode(), shadowOf(sign).getResultIntent());
	}

	/** 手写签名: an empty pad is refused; the drawn signature's PNG goes with the approval. */
	@Test
	public void handwriting() throws Exception {
		Activity screen = open("手写签名", "SQ-2026-0802");
		tap(screen, R.id.submit);
		signOnPad(screen);
		assertPng(approved(screen, "SQ-2026-0802").getString("签名"));
	}

	/** A CA certificate: the CA app's user is found back and saved (外部标识1), the task signed, and the seal and signature go with the approval. */
	@Test
	public void caCertificate() throws Exception {
		Activity screen = open("CA签章", "SQ-2026-0803");
		tap(screen, R.id.submit);
		JSONObject step = approved(screen, "SQ-2026-0803");
		String msspId = screen.getSharedPreferences(EntitySp.ENTITYNAME, Context.MODE_PRIVATE).getString("msspId", "");
		assertFalse(msspId.isEmpty());
		JSONObject ca = new JSONObject(NetworkService.getPostParamResult(EntitySp.PATHFILE + "/interface/ca.ashx", UserInfoSp.getOpenId(),
				Collections.singletonList(new BasicNameValuePair("sid", "1"))));
		assertEquals(msspId, ca.getJSONObject("message").getString("CA用户"));
		assertEquals(UserInfoSp.getQianImage(), step.getString("签名图片"));
		assertFalse(step.getString("签名").isEmpty());
	}

	/** 北京国土: the outside signing app; without it the app says so, with it its signature goes with the approval. */
	@Test
	public void externalApp() throws Exception {
		Activity screen = open("北京国土", "SQ-2026-0804");
		tap(screen, R.id.submit);
		assertEquals("未安装签章应用，无法签章", StandIn.lastToast());
		assertFalse(screen.isFinishing());

		ComponentName app = new ComponentName("cn.example.signapp", "cn.example.signapp.SignActivity");
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Utils.SIGN_APP_ACTION);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
		tap(screen, R.id.submit);
		ShadowActivity.IntentForResult call;
		do {
			call = shadowOf(screen).getNextStartedActivityForResult();
		} while (call != null && !Utils.SIGN_APP_ACTION.equals(call.intent.getAction()));
		assertNotNull(call);
		// the 基础版申请单 screen loads no NK.SignatureData: the app is handed "" to sign
		assertEquals("", call.intent.getStringExtra("data"));
		shadowOf(screen).receiveResult(call.intent, Activity.RESULT_OK, new Intent().putExtra("state", true).putExtra("signdata", "BJGT-SIGNED-0804"));
		assertEquals("BJGT-SIGNED-0804", approved(screen, "SQ-2026-0804").getString("签名"));
	}

	/** The maker's submit: with 手写签名 the loan request goes out with the drawn signature. */
	@Test
	public void makersSubmit() throws Exception {
		start("zhidan", "zd123456", "手写签名");
		assertTrue(StandIn.waitFor(() -> "手写签名".equals(UserInfoSp.getSignType()), 10000));
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Intent open = new Intent(RuntimeEnvironment.getApplication(), LoanTipAddPortActivity.class).putExtra("name", "借款申请单");
		LoanTipAddPortActivity form = Robolectric.buildActivity(LoanTipAddPortActivity.class, open).setup().visible().get();
		final View root = form.getWindow().getDecorView();
		assertTrue(PortForms.waitForValue(root, "借款部门", "办公室"));
		PortForms.value(root, "借款金额").setText("808");
		PortForms.value(root, "借款原因").setText("校史馆讲解员培训备用金");
		tap(form, R.id.yaosuCheckAllImg);
		tap(form, R.id.submitTv);
		signOnPad(form);
		assertTrue(PortForms.waitToast("提交成功"));
		assertPng(step(form.uuid, "BASE_PREPAIDRECEIPT_FORM", "提交").getString("签名"));
	}
}
