/*
 * Checks the main tabbed screen: radio-button tabs mapped to ViewPager pages, a three-page layout
 * when LoginActivity.isShowMap is 1, and the double back press that exits. isShowMap is a static
 * shared by every test, so the test resets it to 0 in finally.
 */
package com.drabenia.gps.activity;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.fragment.MoreFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

public class HomeFragmentActivityTest extends AppTest {

	@Test
	public void fiveTabsSwitchPagesAndThreeWithoutMap() throws Exception {
		HomeFragmentActivity home = openHome("admin", "123456", false);
		assertEquals("公交GPS监控调度", text(home, R.id.title_bar_name));
		// With the map shown, the pager has five pages, and every fragment has created its view,
		// so none is left unbuilt.
		assertEquals(5, home.mPager.getAdapter().getCount());
		List<Fragment> pages = home.getSupportFragmentManager().getFragments();
		assertEquals(5, pages.size());
		for (Fragment page : pages) {
			assertNotNull(page.getClass().getSimpleName(), page.getView());
		}
		int[] tabs = {R.id.main_gather, R.id.main_monitoring, R.id.main_track, R.id.main_lines, R.id.main_setting};
		// Tabs are clicked from last to first, so each click changes the page; clicking tab 0
		// first would match the start page and prove nothing.
		for (int i = tabs.length - 1; i >= 0; i--) {
			home.findViewById(tabs[i]).performClick();
			assertEquals(i, home.mPager.getCurrentItem());
			for (int j = 0; j < tabs.length; j++) {
				assertEquals(i == j, ((RadioButton) home.findViewById(tabs[j])).isChecked());
			}
		}

		// The new screen reads the static flag when it is created, so the flag is set before
		// setupActivity.
		LoginActivity.isShowMap = 1;
		try {
			HomeFragmentActivity noMap = Robolectric.setupActivity(HomeFragmentActivity.class);
			assertEquals(3, noMap.mPager.getAdapter().getCount());
			assertEquals(View.GONE, noMap.findViewById(R.id.main_track).getVisibility());
			assertEquals(View.GONE, noMap.findViewById(R.id.main_lines).getVisibility());
			// With track and lines hidden, the settings tab maps to page 2, the MoreFragment.
			noMap.findViewById(R.id.main_setting).performClick();
			assertEquals(2, noMap.mPager.getCurrentItem());
			assertTrue(noMap.getSupportFragmentManager().getFragments().get(2) instanceof MoreFragment);
		} finally {
			LoginActivity.isShowMap = 0;
		}
	}

	@Test
	public void backTwiceExits() throws Exception {
		HomeFragmentActivity home = openHome("admin", "123456", false);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only shows the custom toast, read through its toast_text view, and
		// leaves the activity open.
		home.dispatchKeyEvent(back);
		TextView toast = (TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text);
		assertEquals("再按一次退出程序", toast.getText().toString());
		assertFalse(home.isFinishing());
		// The second press ends the app; assertExits runs it and checks for that exit, and
		// afterwards the activity is finishing.
		assertExits(() -> home.dispatchKeyEvent(back));
		assertTrue(home.isFinishing());
	}
}
