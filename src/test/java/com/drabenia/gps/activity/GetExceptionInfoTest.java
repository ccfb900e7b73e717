/*
 * Opens a line's exception log from the waybill menu and checks the expandable list: one group per
 * exception, a child row with the offline and online details, and a toast for a line with none.
 * open() clicks the menu button even though the screen leaves it invisible, because performClick
 * runs the handler whatever the visibility.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import com.drabenia.gps.activity.shenxi.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetExceptionInfoTest extends WayBillTestBase {

	/** The menu's exception button is left invisible by the code; its click handler fetches and opens the log. */
	private GetExceptionInfo open(String lineNo) throws Exception {
		WayBillNewActivity menu = Robolectric.buildActivity(WayBillNewActivity.class,
				new Intent().putExtra("lineNo", lineNo)).setup().get();
		assertEquals(View.INVISIBLE, menu.findViewById(R.id.waybill_exception).getVisibility());
		menu.findViewById(R.id.waybill_exception).performClick();
		// The click fetches the log first and only then starts the log screen, so the test waits
		// for the started intent.
		waitFor(() -> shadowOf(menu).peekNextStartedActivity() != null);
		return follow(menu, GetExceptionInfo.class);
	}

	@Test
	public void logShowsEachExceptionOfTheLine() throws Exception {
		login("admin", "123456", true);
		GetExceptionInfo log = open("1");
		ExpandableListView list = (ExpandableListView) log.findViewById(R.id.wb_excview_listView);
		assertEquals(2, list.getExpandableListAdapter().getGroupCount());
		assertTrue(shown(log), shown(log).contains("|10101|1|2026-11-30 08:31:20|10103|1|2026-11-30 15:12:09|"));
		// The click expands group 1, whose first child then lists when, where and in which
		// direction the bus left and rejoined the route.
		list.performItemClick(null, 2, 1);
		assertTrue(list.isGroupExpanded(1));
		assertEquals("脱线时间|2026-11-30 14:58:33|脱线站点|二七广场|脱线方向|下行|"
				+ "上线时间|2026-11-30 15:10:02|上线站点|紫荆山|上线方向|上行|",
				shown(list.getExpandableListAdapter().getChildView(1, 0, true, null, list)));

		ShadowToast.reset();
		// Line K3 has no exceptions: the adapter has no groups, and a toast says so.
		GetExceptionInfo none = open("K3");
		assertEquals(0, ((ExpandableListView) none.findViewById(R.id.wb_excview_listView))
				.getExpandableListAdapter().getGroupCount());
		assertEquals("该线路没有异常信息", ShadowToast.getTextOfLatestToast());
	}
}
