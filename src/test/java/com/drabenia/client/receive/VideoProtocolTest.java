/*
 * Feeds hand-built frames through the control and media decoders, and messages through
 * ReceiveMessage, and checks what comes out. frame lays out the 12-byte little-endian header the
 * decoders read, and session builds a codec session on a stream-type transport. The tree test
 * sends counts, four nodes and eight cameras, then checks the lines, device names and camera
 * grouping in DeviceDataInfo; the logout test checks the listener report. ReceiveMessage and
 * DeviceDataInfo are shared instances, so the tree test first clears the lists it checks.
 */
package com.drabenia.client.receive;

import com.drabenia.client.factory.TiamaesMessageCodecFactory;
import com.drabenia.client.factory.flowing.TiamaesMessageCodecFlowingFactory;
import com.drabenia.client.info.CameraInfo;
import com.drabenia.client.info.DeviceDataInfo;
import com.drabenia.client.info.PackageDataInfo;
import com.drabenia.client.info.PackageDataInfoMedia;
import com.drabenia.client.util.CRC16Util;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.SocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Queue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class VideoProtocolTest {

	/** A frame as the server sends it: length, type, sequence (little-endian), payload. */
	private static byte[] frame(int type, byte[] payload) {
		// The length includes the 12-byte header: an empty payload gives 12, a 3-byte payload 15.
		return ByteBuffer.allocate(12 + payload.length).order(ByteOrder.LITTLE_ENDIAN)
				.putInt(12 + payload.length).putInt(type).putInt(0).put(payload).array();
	}

	private static ProtocolCodecSession session() {
		ProtocolCodecSession s = new ProtocolCodecSession();
		// a stream transport, where frames arrive split and joined
		s.setTransportMetadata(new DefaultTransportMetadata("mina", "test", false, true, SocketAddress.class,
				IoSessionConfig.class, Object.class));
		return s;
	}

	@Test
	public void framesAreCutFromTheStreamHoweverTheyArrive() throws Exception {
		ProtocolCodecSession s = session();
		ProtocolDecoder control = new TiamaesMessageCodecFactory().getDecoder(s);
		byte[] a = frame(0x10000002, new byte[] {0, 0, (byte) 0xAB});
		byte[] b = frame(0x00000001, new byte[0]);
		byte[] c = frame(0x10000004, new byte[] {0, 5, 0, 0, 0});
		byte[] all = ByteBuffer.allocate(a.length + b.length + c.length).put(a).put(b).put(c).array();
		// The first call gets a, b and only 4 bytes of c: the two complete frames come out, and
		// the partial one is held for the rest.
		control.decode(s, IoBuffer.wrap(Arrays.copyOf(all, a.length + b.length + 4)), s.getDecoderOutput());
		Queue<Object> out = s.getDecoderOutputQueue();
		assertEquals(2, out.size());
		PackageDataInfo first = (PackageDataInfo) out.poll();
		assertEquals("10000002", first.getType());
		// Payloads come out as lowercase hex; an empty payload gives null data rather than an
		// empty string.
		assertEquals("0000ab", first.getData());
		assertNull(((PackageDataInfo) out.poll()).getData());
		// The remaining bytes of c complete the held frame.
		control.decode(s, IoBuffer.wrap(Arrays.copyOfRange(all, a.length + b.length + 4, all.length)), s.getDecoderOutput());
		assertEquals("0005000000", ((PackageDataInfo) out.poll()).getData());

		ProtocolDecoder media = new TiamaesMessageCodecFlowingFactory().getDecoder(s);
		// 23 payload bytes plus the 12-byte frame header make the 35-byte media header; the
		// decoder returns only what follows, here five bytes starting 0x65.
		byte[] payload = new byte[23 + 5];
		payload[23] = 0x65;
		media.decode(s, IoBuffer.wrap(frame(0x30000006, payload)), s.getDecoderOutput());
		PackageDataInfoMedia nal = (PackageDataInfoMedia) out.poll();
		assertEquals("30000006", nal.getType());
		assertArrayEquals(new byte[] {0x65, 0, 0, 0, 0}, nal.getData());
		try {
			// A 22-byte payload makes 34 bytes, one short of 35, which the decoder rejects with
			// IllegalStateException.
			media.decode(s, IoBuffer.wrap(frame(0x30000006, new byte[22])), s.getDecoderOutput());
			fail("a media frame shorter than its 35-byte header is refused");
		} catch (IllegalStateException expected) {
		}
	}

	private static String gbk(String s) {
		// Text fields are GBK bytes padded or cut to 32, written as hex, the fixed width the
		// messages carry.
		return CRC16Util.bytes2Hex(Arrays.copyOf(s.getBytes(Charset.forName("GBK")), 32));
	}

	private static String le(int v) {
		// Integers go into the messages as four little-endian bytes, e.g. 4 becomes 04000000.
		return CRC16Util.bytes2Hex(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(v).array());
	}

	private static PackageDataInfo message(String type, String data) {
		PackageDataInfo m = new PackageDataInfo();
		m.setType(type);
		m.setData(data);
		return m;
	}

	@Test
	public void treeKeepsTheLinesAndMakesADeviceOfEveryFourCameras() {
		ReceiveMessage r = ReceiveMessage.getInstence();
		List<String> states = new ArrayList<>();
		// Each report is recorded as the flag followed by the state.
		r.setOnStateListener((flag, state) -> states.add(flag + state));
		DeviceDataInfo d = DeviceDataInfo.getInstence();
		// Lists left over from other tests would change the counts checked below.
		d.cameraInfos.clear();
		d.lineNoList.clear();
		// Message 10000004 with the values 4 and 8 comes first, matching the four nodes and eight
		// cameras sent after it.
		r.judgeMessage(null, message("10000004", "00" + le(4) + le(8)));
		// root 1, company 2 under it, lines 3 and 4 under the company
		r.judgeMessage(null, message("10000005", gbk("集团") + le(1) + le(0)));
		r.judgeMessage(null, message("10000005", gbk("分公司") + le(2) + le(1)));
		r.judgeMessage(null, message("10000005", gbk("1路") + le(3) + le(2)));
		r.judgeMessage(null, message("10000005", gbk("2路") + le(4) + le(2)));
		// cameras 0-3 on line 4, 4-7 on line 3; only the first of each four decides the line
		int[] fids = {4, 4, 4, 4, 3, 4, 3, 3};
		for (int i = 0; i < 8; i++) {
			// Each camera message holds a blank 32-byte field, the camera id, 0, the line from
			// fids, and a bus name.
			r.judgeMessage(null, message("10000006", gbk("") + gbk("cam" + i) + le(0) + le(fids[i]) + gbk("bus" + i)));
		}
		// Exactly one report, "2devicesucess", comes from the whole sequence.
		assertEquals(Arrays.asList("2devicesucess"), states);
		// Only nodes 3 and 4, the ones with no children, become lines: 1路 then 2路.
		assertEquals(2, d.lineList.size());
		assertEquals("1路", d.lineList.get(0).getName().trim());
		assertEquals("2路", d.lineList.get(1).getName().trim());
		assertEquals(1, d.lineNoList.get(0).size());
		assertEquals("bus4", d.lineNoList.get(0).get(0).trim());
		assertEquals("bus0", d.lineNoList.get(1).get(0).trim());
		List<CameraInfo> cams = d.map.get(d.lineNoList.get(0).get(0));
		assertEquals(4, cams.size());
		// The device holds cameras 4 to 7 in order, with the id field kept exactly as sent.
		assertEquals(gbk("cam7"), cams.get(3).getId());
		assertTrue(d.map.containsKey(d.lineNoList.get(1).get(0)));
	}

	@Test
	public void logoutReplyIsPassedOn() {
		List<String> states = new ArrayList<>();
		ReceiveMessage.getInstence().setOnStateListener((flag, state) -> states.add(flag + state));
		// A logout reply with value 1 is reported as flag 0 and state "exit".
		ReceiveMessage.getInstence().judgeMessage(null, message("10000016", le(1)));
		assertEquals(Arrays.asList("0exit"), states);
	}
}
