/*
 * Covers the approval list reached from the waybill menu: the rows of added trips with their
 * review and approval state, and the message panel shown for a failed or empty reply. Row checks
 * compare the pipe-joined texts that shown() returns for a row view.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.drabenia.gps.activity.shenxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class GetApprovalInfoActivityTest extends WayBillTestBase {

	@Test
	public void addedTripsShowTheirReviewAndApprovalState() throws Exception {
		login("admin", "123456", true);
		WayBillNewActivity menu = Robolectric.buildActivity(WayBillNewActivity.class,
				new Intent().putExtra("lineNo", "1")).setup().get();
		menu.findViewById(R.id.waybill_ApprovalInfo).performClick();
		GetApprovalInfoActivity approvals = follow(menu, GetApprovalInfoActivity.class);
		ListView rows = (ListView) approvals.findViewById(R.id.wb_approvalinfo_list);
		// The list is filled only after an asynchronous request, so the adapter is null until
		// then.
		waitFor(() -> rows.getAdapter() != null);
		assertEquals(3, rows.getAdapter().getCount());
		// Row 0 is trip number 3, still pending at both stages; rows 1 and 2 carry the other
		// decision combinations.
		String newest = shown(row(rows, 0));
		assertTrue(newest, newest.startsWith("单号|3|单据号||线路|1|车牌|陕A·10103|司机工号|1002|追加趟次|1.0|"
				+ "开始|2026-11-30 15:20:00|结束|2026-11-30 16:12:00|操作员|系统管理员|"));
		assertTrue(newest.endsWith("|审核|审核中|审批|审批中|"));
		assertTrue(shown(row(rows, 1)).endsWith("|审核|同意|审批|不同意|"));
		assertTrue(shown(row(rows, 2)).endsWith("|审核|同意|审批|同意|"));
		// When rows arrive, the message panel ll_getinfo stays hidden.
		assertEquals(View.GONE, approvals.findViewById(R.id.ll_getinfo).getVisibility());
	}

	@Test
	public void aFailedRequestShowsItsMessage() throws Exception {
		login("admin", "123456", true);
		// With the server stopped, the panel shows the server-access failure text and the list is
		// hidden.
		server.stop();
		GetApprovalInfoActivity approvals = Robolectric.setupActivity(GetApprovalInfoActivity.class);
		waitFor(() -> approvals.findViewById(R.id.ll_getinfo).getVisibility() == View.VISIBLE);
		assertEquals("访问服务器失败:", text(approvals, R.id.txt_msg));
		assertEquals(View.GONE, approvals.findViewById(R.id.wb_approvalinfo_list).getVisibility());
	}

	@Test
	public void aReplyWithoutAListShowsTheNoDataMessage() throws Exception {
		login("admin", "123456", true);
		// An HTML error body and a JSON object whose approvelist is null both end in the same
		// no-data message.
		server.answer("/getApprovalInfo", "<html><body>500 Internal Server Error</body></html>");
		GetApprovalInfoActivity approvals = Robolectric.setupActivity(GetApprovalInfoActivity.class);
		waitFor(() -> approvals.findViewById(R.id.ll_getinfo).getVisibility() == View.VISIBLE);
		assertEquals("服务器未返回数据", text(approvals, R.id.txt_msg));
		server.answer("/getApprovalInfo", "{\"approvelist\":null}");
		GetApprovalInfoActivity none = Robolectric.setupActivity(GetApprovalInfoActivity.class);
		waitFor(() -> none.findViewById(R.id.ll_getinfo).getVisibility() == View.VISIBLE);
		assertEquals("服务器未返回数据", text(none, R.id.txt_msg));
	}
}
