package com.drabenia.gps.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusStateEntity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusDalogActivityTest extends BusScreenTest {

	/** Opened as the analog view's depot grid opens it (1-based slot, group 0 = up), or as its bus list does (slot and group null). */
	private BusDalogActivity open(BusStateEntity bus, String serialNo, String isUpDown) {
		// linePopedom is always "1" here, and serialNo or isUpDown may be null, which is how the
		// bus-list path opens the screen.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BusDalogActivity.class);
		intent.putExtra("linePopedom", "1");
		intent.putExtra("serialNo", serialNo);
		intent.putExtra("isUpDown", isUpDown);
		intent.putExtra("busState", bus);
		// setup() takes the activity through create, start and resume, so findViewById works on
		// the returned instance straight away.
		return Robolectric.buildActivity(BusDalogActivity.class, intent).setup().get();
	}

	@Test
	public void showsTheBusAsTheStandInReportsIt() throws Exception {
		// Opened without slot or group; this test only checks the display fields.
		BusDalogActivity a = open(bus("1", "10106"), null, null);
		assertEquals("车牌号:陕A·10106", text(a, R.id.dialog_busNo));
		assertEquals("运营", text(a, R.id.dialog_runState));
		assertEquals("07:50", text(a, R.id.dialog_depart_time));
		assertEquals("5km/h", text(a, R.id.dialog_velocity));
		assertEquals("运营", text(a, R.id.dialog_willRun));
		// The site time carries today's date as a prefix, so the expected value is built from the
		// current date rather than written out.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + " 08:17:30", text(a, R.id.dialog_siteTime));
		assertEquals("108.956", text(a, R.id.dialog_busLng));
		assertEquals("34.272", text(a, R.id.dialog_busLat));
		assertEquals("45.0", text(a, R.id.dialog_singA));
		assertEquals("陈永红", text(a, R.id.dialog_opName));
		// For this running bus the offline-reason panel is gone.
		assertEquals(View.GONE, a.findViewById(R.id.dialog_offlineR_panel).getVisibility());
	}

	@Test
	public void runStateRunKindDepartureAndOfflineReasonFollowTheBus() throws Exception {
		// Opened as from the depot grid (slot 1, up group), so the departure shown is the planned
		// 08:20.
		BusDalogActivity depot = open(bus("1", "10101"), "1", "0");
		assertEquals("08:20", text(depot, R.id.dialog_depart_time));
		// 10112 is offline, so the reason panel becomes visible and holds its reason text.
		BusDalogActivity offline = open(bus("1", "10112"), null, null);
		assertEquals(View.VISIBLE, offline.findViewById(R.id.dialog_offlineR_panel).getVisibility());
		assertEquals("GPS终端故障", text(offline, R.id.dialog_offlineR));
		// For 10113 both the run-kind field and the reason row come from the bus, not only from
		// whether it is offline.
		BusDalogActivity charter = open(bus("1", "10113"), null, null);
		assertEquals("专车", text(charter, R.id.dialog_willRun));
		assertEquals("单位包车", text(charter, R.id.dialog_offlineR));
		// 10114 has exited and is in maintenance, yet the reason panel stays hidden.
		BusDalogActivity exited = open(bus("1", "10114"), null, null);
		assertEquals("退出", text(exited, R.id.dialog_runState));
		assertEquals("保养", text(exited, R.id.dialog_willRun));
		assertEquals(View.GONE, exited.findViewById(R.id.dialog_offlineR_panel).getVisibility());
	}

	/** Opens the modify dialog and, unless hour is negative, picks hour:minute on the wheels. */
	private AlertDialog modify(BusDalogActivity a, int hour, int minute) {
		// The modify click shows an AlertDialog, and getLatestAlertDialog hands it back so the
		// test can reach its views and buttons.
		a.findViewById(R.id.dialog_btn_modify).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A negative hour leaves the time button unset, which the required-time test needs.
		if (hour >= 0) {
			pickTime(dialog.findViewById(R.id.dialog_modify_btn_time), hour, minute);
		}
		return dialog;
	}

	@Test
	public void modifyingTheDepartureTimeChangesThePlan() throws Exception {
		// 10102 sits in depot slot 2 of the up group.
		final BusDalogActivity a = open(bus("1", "10102"), "2", "0");
		AlertDialog dialog = modify(a, 9, 5);
		assertEquals("09:05", ((Button) dialog.findViewById(R.id.dialog_modify_btn_time)).getText().toString());
		((CheckBox) dialog.findViewById(R.id.dialog_modify_cb)).setChecked(true);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The activity finishes only after a successful save, so waiting for isFinishing puts the
		// toast and data checks after the reply.
		waitFor(() -> a.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("09:05", data("buses", "busNo", "10102").get("planTime").getAsString());
		assertEquals("09:15", data("buses", "busNo", "10103").get("planTime").getAsString());
		assertEquals("08:20", data("buses", "busNo", "10101").get("planTime").getAsString());
	}

	@Test
	public void aTimeIsRequiredAndAChangeWithoutSlotIsRefused() throws Exception {
		// Opened without slot and group, so the change has no position to refer to.
		final BusDalogActivity a = open(bus("1", "10104"), null, null);
		AlertDialog dialog = modify(a, -1, 0);
		// Confirming with no time picked shows the prompt toast, and the dialog stays open.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("请选择发车时间", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		// With a time picked, the server refuses the slotless change: the failure toast shows, the
		// activity stays open and 10104 keeps 08:25.
		modify(a, 8, 40).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> "修改失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals("08:25", data("buses", "busNo", "10104").get("planTime").getAsString());
	}

	@Test
	public void dialsTheDriversPhone() throws Exception {
		final BusDalogActivity a = open(bus("1", "10102"), "2", "0");
		// The phone number is fetched after the screen opens, so the test waits for phoneNum to be
		// filled before clicking.
		waitFor(() -> a.phoneNum != null);
		a.findViewById(R.id.dialog_btn_dialPhone).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		// The dial intent's data is a tel: URI built from the driver's number on file.
		assertEquals("tel:13891000137", call.getDataString());
	}

	@Test
	public void noPhoneOnFileDialsNothing() throws Exception {
		// With the driver's phone removed from the server record before opening, the lookup fails.
		// The failure toast shows once on load and, after the reset, again on the click, and no
		// activity is started.
		data("drivers", "opNo", "1002").remove("phone");
		final BusDalogActivity a = open(bus("1", "10102"), "2", "0");
		waitFor(() -> "获取手机号码失败".equals(ShadowToast.getTextOfLatestToast()));
		ShadowToast.reset();
		a.findViewById(R.id.dialog_btn_dialPhone).performClick();
		waitFor(() -> "获取手机号码失败".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void manualExitSendsTheBusOut() throws Exception {
		// Manual exit of 10101 from depot slot 1 of the up group.
		final BusDalogActivity a = open(bus("1", "10101"), "1", "0");
		a.findViewById(R.id.btn_chuchang).performClick();
		waitFor(() -> a.isFinishing());
		assertTrue(ShadowToast.getTextOfLatestToast().matches("车辆陕A·10101已于\\d\\d:\\d\\d出场"));
		// The success toast includes the exit time as HH:mm, and the server then stores isUpDown 0
		// for the bus.
		assertEquals(0, data("buses", "busNo", "10101").get("isUpDown").getAsInt());
	}

	@Test
	public void exitOfABusNotInThatDepotIsRefused() throws Exception {
		// Without slot and group the exit is refused: the activity stays open and isUpDown stays
		// 3.
		final BusDalogActivity a = open(bus("1", "10101"), null, null);
		a.findViewById(R.id.btn_chuchang).performClick();
		waitFor(() -> "出场失败,不满足手动出场条件".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(3, data("buses", "busNo", "10101").get("isUpDown").getAsInt());
	}

	@Test
	public void reportOpensTheExceptionFormForThisBus() throws Exception {
		// The report button starts RoadExceptionInfo with the line, bus number and driver name
		// extras; the name key is spelled dirverName, so any other spelling reads null.
		BusDalogActivity a = open(bus("1", "10107"), null, null);
		a.findViewById(R.id.btn_add_roadexce).performClick();
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(RoadExceptionInfo.class.getName(), intent.getComponent().getClassName());
		assertEquals("1", intent.getStringExtra("lineNo"));
		assertEquals("10107", intent.getStringExtra("busNo"));
		assertEquals("杨建平", intent.getStringExtra("dirverName"));
	}

	@Test
	public void aClosedDialogIsNotKeptInMemory() throws Exception {
		// This first screen gets an intent with only the busState extra.
		ActivityController<BusDalogActivity> first = Robolectric.buildActivity(BusDalogActivity.class,
				new Intent().putExtra("busState", bus("1", "10106"))).setup();
		// The weak reference lets the test see whether the closed activity can be collected.
		WeakReference<BusDalogActivity> closed = new WeakReference<>(first.get());
		first.get().findViewById(R.id.dialog_colse_btn).performClick();
		// The close button is pressed, then the lifecycle is run to destroy and the controller
		// reference dropped, so only the WeakReference points at the activity.
		first.pause().stop().destroy();
		first = null;
		// A second dialog is opened, and the first must still be collectable; gc is requested on
		// each poll until the weak reference clears.
		open(bus("1", "10101"), null, null);
		waitFor(() -> {
			System.gc();
			return closed.get() == null;
		});
	}
}
