/*
 * Robolectric tests of two helpers: DateUtils.compareDate, which parses both strings with the
 * given pattern and answers 1, -1 or 0, and Util.getBus, which sorts buses onto the stations of a
 * line.
 */
package com.drabenia.gps.util;

import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.entity.StationInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class UtilRulesTest {

	@Test
	public void compareDateOrdersDatesInTheGivenFormat() {
		// The later date first gives 1, the earlier first gives -1 and equal dates give 0; the
		// second case differs only in the hour, so the time part of the pattern counts.
		assertEquals(1, DateUtils.compareDate("2026-12-02", "2026-11-30", "yyyy-MM-dd"));
		assertEquals(-1, DateUtils.compareDate("2026-12-01 08:00:00", "2026-12-01 09:00:00", "yyyy-MM-dd HH:mm:ss"));
		assertEquals(0, DateUtils.compareDate("2026-12-01", "2026-12-01", "yyyy-MM-dd"));
	}

	private static StationInfo station(int upDown, int labelNo) {
		StationInfo s = new StationInfo();
		s.setIsUpDown(upDown);
		s.setLabelNo(labelNo);
		return s;
	}

	private static BusStateEntity bus(String no, int upDown, int labelNo, int runState) {
		BusStateEntity b = new BusStateEntity();
		b.setBusNo(no);
		b.setIsUpDown(upDown);
		b.setLabelNo(labelNo);
		b.setRunState(runState);
		return b;
	}

	@Test
	public void getBusPutsRunningBusesAtTheirStationOfTheirDirection() {
		ArrayList<StationInfo> up = new ArrayList<StationInfo>();
		up.add(station(0, 1));
		up.add(station(0, 2));
		ArrayList<BusStateEntity> buses = new ArrayList<BusStateEntity>();
		buses.add(bus("A", 0, 2, 1));
		buses.add(bus("B", 1, 2, 1)); // other direction
		buses.add(bus("C", 0, 1, 2)); // offline
		buses.add(bus("D", 0, 1, 1));
		// One list per station, in station order: D at label 1 lands in list 0 and A at label 2 in
		// list 1; B runs the other direction and C has run state 2, so neither appears.
		ArrayList<ArrayList<BusStateEntity>> result = Util.getBus(up, buses);
		assertEquals(2, result.size());
		assertEquals(1, result.get(0).size());
		assertEquals("D", result.get(0).get(0).getBusNo());
		assertEquals(1, result.get(1).size());
		assertEquals("A", result.get(1).get(0).getBusNo());
	}
}
