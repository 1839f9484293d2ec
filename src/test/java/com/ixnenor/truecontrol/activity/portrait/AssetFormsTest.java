/*
 * Runs seven asset, consumable and base-edition approval screens through one loop. Each row gives
 * a login, password, document number, screen class, two texts the business layout must show, and
 * the step the document should reach. The loop opens the screen with ApproveReturnTest.open and
 * checks both texts in yewuLayout. It then ticks checkAll, submits, and waits for the screen to
 * finish. Last, it expects the 审批成功 toast and reads the document's 步骤名称 from the SAP.R1 listing.
 */
package com.ixnenor.truecontrol.activity.portrait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ixnenor.truecontrol.R;
import com.ixnenor.truecontrol.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The asset and consumable forms and the base edition's screens open by their form codes with their fields and detail lines, and approving moves them on. */
@RunWith(RobolectricTestRunner.class)
public class AssetFormsTest {

	@Before
	public void freshData() throws Exception {
		// Approving changes stored steps, so StandIn.fresh() runs before each test and no test
		// starts from another's approvals.
		StandIn.fresh();
	}

	@Test
	public void eachFormOpensWithItsDetailLinesAndApprovingMovesItOn() throws Exception {
		// Columns: login, password, number, screen, two expected texts, expected next step. The JK
		// row signs in as shenpi instead of zichan12. The BG row expects 完成 where every other row
		// expects 财务审核.
		Object[][] forms = {
				{"zichan12", "zc123456", "HG-2026-1201", HaocaiGouPortActivity.class, "化学实验室试剂申购", "五水硫酸铜", "财务审核"},
				{"zichan12", "zc123456", "HJ-2026-1201", HaocaiMoreGouPortActivity.class, "下学期美术课耗材购置计划", "素描纸", "财务审核"},
				{"zichan12", "zc123456", "DB-2026-1201", MoveUsePortActivity.class, "音乐教室钢琴调拨", "ZC-2019-0008", "财务审核"},
				{"zichan12", "zc123456", "DJ-2026-1201", NotGouSuppliesPortActivity.class, "校友捐赠图书入库登记", "中国通史", "财务审核"},
				{"zichan12", "zc123456", "BX-2026-1201", BaoxiaoDetailPortActivity.class, "校园绿化养护费报销", "960.00", "财务审核"},
				{"shenpi", "sp123456", "JK-2026-0010", JichuLoanPortActivity.class, "外出调研差旅借款", "3000.00", "财务审核"},
				{"zichan12", "zc123456", "BG-2026-1201", JichuApplyChangePortActivity.class, "办公室", "5000.00", "完成"}};
		for (Object[] f : forms) {
			// The array holds Object, so column 3 needs an unchecked cast to a screen class.
			@SuppressWarnings("unchecked")
			final Activity screen = ApproveReturnTest.open((String) f[0], (String) f[1], (String) f[2], (Class<? extends Activity>) f[3]);
			assertTrue((String) f[4], ApproveReturnTest.shows(screen.findViewById(R.id.yewuLayout), (String) f[4]));
			assertTrue((String) f[5], ApproveReturnTest.shows(screen.findViewById(R.id.yewuLayout), (String) f[5]));
			StandIn.tap(screen, R.id.checkAll);
			StandIn.tap(screen, R.id.submit);
			// Submitting answers asynchronously, so the loop polls up to 10000 ms. The message is
			// the document number, so a failure names the row that stalled.
			assertTrue((String) f[2], StandIn.waitFor(screen::isFinishing, 10000));
			assertEquals("审批成功", StandIn.lastToast());
			assertEquals((String) f[6], ApproveReturnTest.listed("SAP.R1", (String) f[2]).getString("步骤名称"));
		}
	}
}
