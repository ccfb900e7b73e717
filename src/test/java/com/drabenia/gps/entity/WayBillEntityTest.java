/*
 * Checks WayBillEntity.parse, which turns one JSON row of numbered fields into up and down trip
 * columns. Odd trip numbers fill the up lists and even ones the down lists, 17 rows each. Full
 * date-times are cut to HH:mm, missing fields become empty strings, and metre distances are shown
 * as kilometres.
 */
package com.drabenia.gps.entity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class WayBillEntityTest {

	@Test
	public void oddTripsGoUpEvenTripsDownSeventeenRowsEach() {
		WayBillEntity w = WayBillEntity.parse("[{\"startTime1\":\"2026-12-01 06:01:00\",\"startTime2\":\"07:03\","
				+ "\"startTime33\":\"2026-12-01 22:10:00\",\"endTime34\":\"2026-12-01 23:40:00\","
				+ "\"driverName1\":\"张建国\",\"driverName34\":\"李卫东\",\"planTime17\":\"14:00\",\"planTime19\":\"15:00\","
				+ "\"planTime16\":\"13:30\",\"planTime18\":\"14:30\",\"runDistance1\":\"15230\",\"runDistance2\":\"500\"}]").get(0);
		List<String> upStart = w.getUpStartTiems();
		assertEquals(17, upStart.size());
		assertEquals("06:01", upStart.get(0));
		// Trip 33 is up row (33-1)/2 = 16, the last of the 17 rows.
		assertEquals("22:10", upStart.get(16));
		assertEquals("07:03", w.getDownStartTiems().get(0));
		// Trip 34 is down row 34/2-1 = 16, and its end time is cut to HH:mm.
		assertEquals("23:40", w.getDownEndTimes().get(16));
		assertEquals("张建国", w.getUpDriverNames().get(0));
		assertEquals("李卫东", w.getDownDriverNames().get(16));
		assertEquals("", w.getDownDriverNames().get(0));
		// plan times: only trips 1-17 up and 2-16 down are read, the rest of the 17 rows stay empty
		assertEquals("14:00", w.getUpPlanTimes().get(8));
		assertEquals("", w.getUpPlanTimes().get(9));
		// Down row 7 is trip 16; planTime18 would be row 8 and is likewise ignored.
		assertEquals("13:30", w.getDownPlanTimes().get(7));
		assertEquals("", w.getDownPlanTimes().get(8));
		assertEquals(17, w.getDownPlanTimes().size());
		// metres shown as km with two decimals
		assertEquals("15.23", w.getUpRunDistances().get(0));
		// 500 metres become 0.50 km, written without the leading zero.
		assertEquals(".50", w.getDownRunDistances().get(0));
		// runDistance3 is absent, so up row 1 is empty rather than zero.
		assertEquals("", w.getUpRunDistances().get(1));
	}
}
