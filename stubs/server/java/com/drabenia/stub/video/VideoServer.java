// Stand-in for the video platform's device server (the real one can't be had): speaks the video client's wire protocol
// on this machine, the control link on a port of its own and the media links on 8821 (the client's fixed number),
// answering from the data's "video" section and "lines", and streaming the H.264 sample named there to every camera.
package com.drabenia.stub.video;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import com.drabenia.stub.StubServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Frames: u32 length (whole frame) | u32 type | u32 sequence | payload, little-endian; strings GBK, NUL-padded.
 * The tree: the names in video.tree (root first), then one node per line of "lines", then four cameras per bus of
 * video.buses, the first named by the bus number. A bus that is not online is refused its media. The sample
 * (camera.h264) was made once with: ffmpeg -f lavfi -i testsrc=size=352x288:rate=10 -t 2 -c:v libx264
 * -profile:v baseline -preset veryslow -crf 32 -g 10 -bf 0 -pix_fmt yuv420p -f h264 camera.h264
 */
public class VideoServer {
	public static final int MEDIA_PORT = 8821;
	private static final Charset GBK = Charset.forName("GBK");
	private static final String[] CAMERAS = {"", "-2", "-3", "-4"};

	private final JsonObject data;
	private final List<byte[]> nals = new ArrayList<>();
	private final ServerSocket control;
	private final ServerSocket media;
	private final List<Socket> links = new CopyOnWriteArrayList<>();
	/** flow id → the bus whose camera it streams */
	private final Map<Integer, JsonObject> flows = new ConcurrentHashMap<>();
	private final AtomicInteger nextFlow = new AtomicInteger(1);

	private VideoServer(JsonObject data, int port) throws IOException {
		this.data = data;
		File dir = new File(StubServer.DATA).getAbsoluteFile().getParentFile();
		byte[] h264 = Files.readAllBytes(new File(dir, video().get("sample").getAsString()).toPath());
		// split on the start codes; each unit goes out with a 4-byte start code
		int start = -1;
		for (int i = 0; i + 2 < h264.length; i++) {
			if (h264[i] == 0 && h264[i + 1] == 0 && h264[i + 2] == 1) {
				addNal(h264, start, i);
				start = i + 3;
			}
		}
		addNal(h264, start, h264.length);
		control = new ServerSocket(port);
		media = new ServerSocket(MEDIA_PORT);
		accept(control, true);
		accept(media, false);
	}

	/** Starts on port (0 = any free port) for the control link, answering from data (data.json as StubServer holds it). */
	public static VideoServer start(JsonObject data, int port) {
		try {
			return new VideoServer(data, port);
		} catch (IOException e) {
			throw new IllegalStateException("video stub failed to start on " + port + " and " + MEDIA_PORT, e);
		}
	}

	public int getPort() {
		return control.getLocalPort();
	}

	public void stop() {
		try {
			control.close();
			media.close();
			for (Socket s : links) {
				s.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	private JsonObject video() {
		return data.getAsJsonObject("video");
	}

	private void addNal(byte[] h264, int start, int end) {
		while (start >= 0 && end > start && h264[end - 1] == 0) {
			end--; // the leading zero of a 4-byte start code
		}
		if (start >= 0 && end > start) {
			nals.add(cat(new byte[] {0, 0, 0, 1}, Arrays.copyOfRange(h264, start, end)));
		}
	}

	private void accept(ServerSocket server, boolean isControl) {
		Thread t = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket s = server.accept();
					links.add(s);
					Thread link = new Thread(() -> serve(s, isControl));
					link.setDaemon(true);
					link.start();
				} catch (IOException e) {
					// closed by stop()
				}
			}
		});
		t.setDaemon(true);
		t.start();
	}

	private void serve(Socket s, boolean isControl) {
		try (Socket socket = s) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				ByteBuffer head = le(readFully(in, 12));
				int length = head.getInt();
				int type = head.getInt();
				ByteBuffer p = le(readFully(in, length - 12));
				if (isControl) {
					control(type, p, s);
				} else if (type == 0x30000001) {
					stream(p, out);
					return;
				}
			}
		} catch (IOException | InterruptedException e) {
			// the client closed the link
		} finally {
			links.remove(s);
		}
	}

	private void control(int type, ByteBuffer p, Socket s) throws IOException {
		JsonObject v = video();
		OutputStream out = s.getOutputStream();
		if (type == 0x10000001) { // login: user 32, password 64 → result, 0, group id, user id 32
			String user = text(p, 0, 32), password = text(p, 32, 64);
			boolean ok = user.equals(v.get("user").getAsString()) && password.equals(v.get("password").getAsString());
			send(out, 0x10000002, le(38).put((byte) (ok ? 0 : 1)).put((byte) 0).putInt(v.get("groupId").getAsInt())
					.put(Arrays.copyOfRange(p.array(), 0, 32)));
		} else if (type == 0x10000003) { // device tree: header, nodes, cameras
			List<String> tree = new ArrayList<>();
			for (JsonElement e : v.getAsJsonArray("tree")) {
				tree.add(e.getAsString());
			}
			List<String> lineNos = new ArrayList<>();
			for (JsonElement e : data.getAsJsonArray("lines")) {
				lineNos.add(e.getAsJsonObject().get("lineNo").getAsString());
				tree.add(e.getAsJsonObject().get("lineName").getAsString());
			}
			int lineFid = v.getAsJsonArray("tree").size(), buses = v.getAsJsonArray("buses").size();
			send(out, 0x10000004, le(9).put((byte) 0).putInt(tree.size()).putInt(buses * 4));
			for (int i = 0; i < tree.size(); i++) { // node ids count from 1; the tree's names are a chain
				send(out, 0x10000005, le(40).put(gbk(tree.get(i))).putInt(i + 1).putInt(Math.min(i, lineFid)));
			}
			for (JsonElement e : v.getAsJsonArray("buses")) {
				String busNo = e.getAsJsonObject().get("busNo").getAsString();
				int line = lineFid + 1 + lineNos.indexOf(e.getAsJsonObject().get("lineNo").getAsString());
				for (int k = 0; k < 4; k++) {
					send(out, 0x10000006, le(104).put(gbk(busNo)).put(gbk(busNo + "#" + k)).putInt(0).putInt(line)
							.put(gbk(busNo + CAMERAS[k])));
				}
			}
		} else if (type == 0x10000009) { // media request: camera id 32 → result, ip 64, port, flow id
			JsonObject bus = bus(text(p, 0, 32));
			ByteBuffer r = le(73);
			if (bus != null && bus.get("online").getAsBoolean()) {
				int flow = nextFlow.getAndIncrement();
				flows.put(flow, bus);
				r.put((byte) 0).put(Arrays.copyOf(s.getLocalAddress().getHostAddress().getBytes(GBK), 64))
						.putInt(MEDIA_PORT).putInt(flow);
			} else {
				r.put((byte) 1);
			}
			send(out, 0x10000010, r);
		} else if (type == 0x10000013) { // close media: camera id 32, flow id
			flows.remove(p.getInt(32));
		}
	}

	/** A media link: the open request names its flow id at [64..67]; answers, then streams the sample in a loop. */
	private void stream(ByteBuffer p, OutputStream out) throws IOException, InterruptedException {
		boolean ok = flows.containsKey(p.getInt(64));
		send(out, 0x30000002, le(27).put(new byte[23]).putInt(ok ? 0 : 1));
		while (ok) {
			for (byte[] nal : nals) {
				send(out, 0x30000006, le(23 + nal.length + 4).put(new byte[23]).put(nal).put(new byte[4]));
				int nalType = nal[4] & 0x1f;
				if (nalType == 1 || nalType == 5) {
					Thread.sleep(100); // 10 pictures a second
				}
			}
		}
	}

	private JsonObject bus(String cameraId) {
		for (JsonElement e : video().getAsJsonArray("buses")) {
			String busNo = e.getAsJsonObject().get("busNo").getAsString();
			if (cameraId.startsWith(busNo + "#")) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static void send(OutputStream out, int type, ByteBuffer payload) throws IOException {
		byte[] body = payload.array();
		out.write(le(12).putInt(12 + body.length).putInt(type).putInt(0).array());
		out.write(body);
		out.flush();
	}

	private static ByteBuffer le(int size) {
		return le(new byte[size]);
	}

	private static ByteBuffer le(byte[] b) {
		return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static byte[] readFully(DataInputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		in.readFully(b);
		return b;
	}

	private static byte[] gbk(String s) {
		return Arrays.copyOf(s.getBytes(GBK), 32);
	}

	private static String text(ByteBuffer p, int from, int size) {
		return new String(p.array(), from, size, GBK).replace("\0", "");
	}

	private static byte[] cat(byte[] a, byte[] b) {
		byte[] r = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, r, a.length, b.length);
		return r;
	}
}
