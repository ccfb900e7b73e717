/*
 * Runs the device list and playback screens against a local video server started for each test,
 * with Client pointed at its loopback port. openList waits until the server has delivered line
 * groups; pick expands a group, taps one of its devices and returns the intent for the playback
 * screen. The tests check grouping and the one-open-group behaviour; that four camera views decode
 * pictures and that leaving stops decoder threads, sessions and timers; and that a refused device
 * shows an error every time. The after hook destroys the list screen, so every test must open it.
 */
package com.drabenia.client.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drabenia.client.client.Client;
import com.drabenia.client.info.PackageDataInfo;
import com.drabenia.client.receive.ReceiveMessage;
import com.drabenia.client.view.Vview;
import com.drabenia.gps.AppTest;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.stub.video.VideoServer;

import org.apache.mina.core.session.IoSession;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VideoClientTest extends AppTest {
	private VideoServer video;
	private ActivityController<GetListDeviceActivity> list;

	@Before
	public void startVideoServer() {
		// The video server serves the parent test's server data; port 0 takes a free port.
		video = VideoServer.start(server.getData(), 0);
		Client.ip = InetAddress.getLoopbackAddress().getHostAddress();
		Client.port = video.getPort();
	}

	@After
	public void stopVideoServer() {
		// The list screen is torn down before the video server stops.
		list.pause().stop().destroy();
		video.stop();
	}

	private ExpandableListView openList() throws Exception {
		list = Robolectric.buildActivity(GetListDeviceActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), GetListDeviceActivity.class)).setup();
		ExpandableListView lv = (ExpandableListView) list.get().findViewById(R.id.listview);
		// Groups arrive from the server asynchronously, so the adapter is polled until it has at
		// least one.
		waitFor(() -> lv.getExpandableListAdapter().getGroupCount() > 0);
		return lv;
	}

	private static void click(ExpandableListView lv, long packed) {
		// Packed group or child positions become flat row indexes for performItemClick; idling the
		// looper lets the expand, collapse or activity start take effect.
		int pos = lv.getFlatListPosition(packed);
		lv.performItemClick(null, pos, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<String> rows(ExpandableListView lv) {
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < lv.getChildCount(); i++) {
			// Each visible row is read as a TextView holding a line or device name.
			rows.add(((TextView) lv.getChildAt(i)).getText().toString());
		}
		return rows;
	}

	/** Opens the list and taps the child of a line; returns the intent the list starts. */
	private Intent pick(int group, int child) throws Exception {
		ExpandableListView lv = openList();
		click(lv, ExpandableListView.getPackedPositionForGroup(group));
		click(lv, ExpandableListView.getPackedPositionForChild(group, child));
		return shadowOf(list.get()).getNextStartedActivity();
	}

	@Test
	public void deviceListShowsLinesWithTheirDevicesOneOpenAtATime() throws Exception {
		ExpandableListView lv = openList();
		// The latest dialog is already closed once the groups have arrived.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(Arrays.asList("1路", "2路", "K3路快线"), rows(lv));
		click(lv, ExpandableListView.getPackedPositionForGroup(0));
		assertEquals(Arrays.asList("1路", "粤B10001", "粤B10002", "2路", "K3路快线"), rows(lv));
		// Opening group 1 collapses group 0, so only one line's devices show at a time.
		click(lv, ExpandableListView.getPackedPositionForGroup(1));
		assertEquals(Arrays.asList("1路", "2路", "粤B20001", "K3路快线"), rows(lv));
		// A second tap on an open group collapses it.
		click(lv, ExpandableListView.getPackedPositionForGroup(1));
		assertEquals(Arrays.asList("1路", "2路", "K3路快线"), rows(lv));
		click(lv, ExpandableListView.getPackedPositionForGroup(1));
		click(lv, ExpandableListView.getPackedPositionForChild(1, 0));
		Intent next = shadowOf(list.get()).getNextStartedActivity();
		assertEquals(DisplayMediaActivity.class.getName(), next.getComponent().getClassName());
		// The device id arrives padded, hence the trim.
		assertEquals("粤B20001", next.getStringExtra("device_id_16").trim());
	}

	@Test
	public void playingADeviceDrawsItsFourCamerasAndBackClosesTheLinks() throws Exception {
		Intent intent = pick(0, 0);
		// Threads alive before playback, so that timer threads started by the screen can be told
		// apart later.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<DisplayMediaActivity> play = Robolectric.buildActivity(DisplayMediaActivity.class, intent).setup();
		Dialog wait = ShadowDialog.getLatestDialog();
		int[] ids = {R.id.h264view, R.id.h264view1, R.id.h264view2, R.id.h264view3};
		List<Thread> decoders = new ArrayList<>();
		for (int id : ids) {
			Vview v = (Vview) play.get().findViewById(id);
			// A view counts as drawn once its pixel buffer holds more than 100 distinct colours;
			// its decoding thread is kept so the test can check later that it stopped.
			waitFor(() -> colours((byte[]) ReflectionHelpers.getField(v, "mPixel")) > 100);
			decoders.add(ReflectionHelpers.getField(v, "thread"));
		}
		assertFalse(wait.isShowing());
		// Back alone must finish the screen and stop every decoder thread, before the lifecycle
		// teardown runs.
		play.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(play.get().isFinishing());
		for (Thread t : decoders) {
			assertFalse("decoding goes on after the decoder is released", t.isAlive());
		}
		play.pause().stop().destroy();
		// All four media sessions must disconnect after the screen is destroyed.
		for (IoSession s : new IoSession[] {Client.sessionFlowing, Client.sessionFlowing1, Client.sessionFlowing2, Client.sessionFlowing3}) {
			waitFor(() -> !s.isConnected());
		}
		// the screen's timers end with it
		waitFor(() -> Thread.getAllStackTraces().keySet().stream()
				.noneMatch(t -> t.getName().startsWith("Timer-") && !before.contains(t)));
		// a media reply that comes after the screen closed (here a refusal) no longer reaches it
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		// A refusal of type 10000010 with data 01 is fed straight into the receiver; no new alert
		// dialog may appear.
		PackageDataInfo refusal = new PackageDataInfo();
		refusal.setType("10000010");
		refusal.setData("01");
		ReceiveMessage.getInstence().judgeMessage(Client.session, refusal);
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(shown, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void refusedDeviceCannotBePlayedEachTimeItIsTapped() throws Exception {
		// The second device of the first line is one the server refuses.
		Intent intent = pick(0, 1);
		// Opened twice, to show the refusal appears again on a second tap and not only the first.
		for (int i = 0; i < 2; i++) {
			DisplayMediaActivity play = Robolectric.buildActivity(DisplayMediaActivity.class, intent).setup().get();
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog().isShowing()
					&& "此视频无法播放".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
			// The neutral button closes the alert and finishes the screen.
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			assertTrue(play.isFinishing());
		}
	}

	/** Distinct RGB565 values in a picture: a decoded test pattern has many, an empty buffer one. */
	private static int colours(byte[] pixels) {
		Set<Integer> seen = new HashSet<>();
		// Byte pairs are read as little-endian 16-bit values, e.g. 0x1F, 0xF8 gives 0xF81F; a
		// trailing odd byte is ignored.
		for (int i = 0; i + 1 < pixels.length; i += 2) {
			seen.add((pixels[i] & 0xff) | (pixels[i + 1] & 0xff) << 8);
		}
		return seen.size();
	}
}
