/*
 * Interprets decoded packets by type code, keeps the counts and the last node name that later
 * packets rely on, and reports through two listeners. For 10000002, a leading 00 result stores the
 * user id, starts the heartbeat and writes a request ending in the group id; any other result
 * writes a fixed hex message. 10000004 announces the node and camera counts, then 10000005 and
 * 10000006 each deliver one node or camera into DeviceDataInfo, and the last camera triggers
 * putCamer and OnStateListener flag 2. 10000010 carries a media server address, port and flow id
 * for MediaState.
 */
package com.drabenia.client.receive;

import android.annotation.SuppressLint;
import android.util.Log;

import com.drabenia.client.info.BaseInfo;
import com.drabenia.client.info.CameraInfo;
import com.drabenia.client.info.DeviceDataInfo;
import com.drabenia.client.info.PackageDataInfo;
import com.drabenia.client.state.SocketState;
import com.drabenia.client.timer.SendHeartTimer;
import com.drabenia.client.tools.Tools;
import com.drabenia.client.util.CRC16Util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.mina.core.session.IoSession;

/**
 * 对接收到的器件状况消息、设备消息、硬终端交互指令进行处理
 */

public class ReceiveMessage {

	private OnStateListener onStateListener;

	/**
	 * Set by the first refusal a listener receives; later refusals stay silent.
	 */
	private static boolean refusalReported = false;

	private static ReceiveMessage receiveMessage;

	public static final ReceiveMessage getInstence() {
		if (receiveMessage == null) {
			receiveMessage = new ReceiveMessage();
		}
		return receiveMessage;
	}

	/**
	 * Each 10000006 camera is tagged with the name from the latest 10000005 packet.
	 */
	private String line = "";
	/**
	 * Set by 10000004; the completion checks use ==, so packets past a count trigger nothing.
	 */
	private int cameraNum = 0, baseInfoNum = 0;

	private List<BaseInfo> baseInfoList = new ArrayList<BaseInfo>();

	

	@SuppressLint("NewApi")
	public void judgeMessage(IoSession session, PackageDataInfo message) {

		String type = message.getType();
		
		
		
		if (type.equals("10000002")) {
			// Offsets index hex characters, two per byte: 0-2 is the result, 4-12 the group id,
			// and 12-76 a 32-byte user id.
			String login = message.getData().substring(0, 2);
			System.out.println(message.getData());
			if ("00".endsWith(login)) {
				SocketState.login_user_id = message.getData().substring(12, 76);
				System.out.println(SocketState.login_user_id + "-----------ddddddd");
				String groupId = message.getData().substring(4, 12);
				SendHeartTimer.getInstence().start();
				session.write("300000000300001002000000BCE0BFD8D6D5B6CBD3C3BBA73100000000000000000000000000000000000000" + groupId);

			} else {
				session.write("6D0000000100001001000000313030313031303030303530303030310000000000000000000000000000000031000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000FF");
			}

		} else if (type.equals("10000004")) {// 设备树
			String data = message.getData();
			// Skips the first byte; each 4-byte count goes through Tools.highToLow and is then
			// parsed as base 16.
			baseInfoNum = Integer.parseInt(Tools.highToLow(data.substring(2, 10)), 16);
			cameraNum = Integer.parseInt(Tools.highToLow(data.substring(10, 18)), 16);
			Log.v("TAG", "基础结构信息数量：" + baseInfoNum + "摄像机数量：" + cameraNum);
			baseInfoList.clear();
			DeviceDataInfo.getInstence().lineList.clear();
		} else if (type.equals("10000005")) {
			String data = message.getData();
			Log.v("TAG", "设备源包：" + data);
			// The first 32 bytes are the GBK node name; the id and parent id follow at characters
			// 64-80.
			byte[] b = CRC16Util.HexString2Bytes(data.substring(0, 64).trim());
			String lineNo = new String(b,Charset.forName("gbk"));
			line = lineNo;
			int id = Integer.parseInt(Tools.highToLow(data.substring(64, 72)), 16);
			int fid = Integer.parseInt(Tools.highToLow(data.substring(72, 80)), 16);
			BaseInfo binfo = new BaseInfo();
			binfo.setName(lineNo);
			binfo.setId(id);
			binfo.setFid(fid);
			baseInfoList.add(binfo);
			Log.v("TAG", "线路----" + line + "线路父ID--" + fid);

			if (baseInfoList.size() == baseInfoNum) {
				List<BaseInfo> baseInfoList1=new ArrayList<BaseInfo>();
				baseInfoList1.addAll(baseInfoList);
				// 去掉根节点，再去掉根节点的直接子节点
				List<Integer> temp_fid = new ArrayList<Integer>();
				Iterator<BaseInfo> it = baseInfoList1.iterator();
				while (it.hasNext()) {
					BaseInfo baseInfo = it.next();
					// A parent id of 0 marks a root. Example: with root 1, node 2 under 1 and node
					// 3 under 2, only node 3 is left in lineList.
					if (baseInfo.getFid() == 0) {
						temp_fid.add(baseInfo.getId());
						it.remove();
					}
				}
				Iterator<BaseInfo> itt = baseInfoList1.iterator();
				while (itt.hasNext()) {
					BaseInfo child = itt.next();
					for(int j=0;j<temp_fid.size();j++){
						if(child.getFid()==temp_fid.get(j)){
							itt.remove();
							break;
						}
					}
				}
				DeviceDataInfo.getInstence().lineList.addAll(baseInfoList1);
			}

		} else if (type.equals("10000006")) {
			String data = message.getData();
			CameraInfo info = new CameraInfo();
			info.setLine(line);
			// The id is the hex field at 64-128, the parent id is at 136-144, and the GBK name is
			// at 144-208.
			String id = data.substring(64, 128).trim();
			byte[] b1 = CRC16Util.HexString2Bytes(data.substring(144, 208).trim());
			String name = new String(b1,Charset.forName("gbk"));
			int fid = Integer.parseInt(Tools.highToLow(data.substring(136, 144)), 16);
			info.setFid(fid);
			info.setId(id);
			info.setName(name);
			DeviceDataInfo.getInstence().cameraInfos.add(info);

			if (DeviceDataInfo.getInstence().cameraInfos.size() == cameraNum) {
				putCamer();
				onStateListener.setOnStateListener(2, "devicesucess");
			}
		} else if (type.equals("10000010")) {
			String data = message.getData().trim();
			// Flag 0 carries the server details; any other value is reported as result 1.
			int flag = Integer.parseInt(data.substring(0, 2), 16);
			if (flag == 0) {
				SocketState.name_ip = data.substring(2, 130);
				byte[] b = CRC16Util.HexString2Bytes(data.substring(2, 130));
				String tcpIp = new String(b);
				SocketState.tcp_ip = tcpIp.trim();
				// The port is the 4-byte field at 130-138, reordered by CRC16Util.placeChange; the
				// flow id at 138-146 is appended to SocketState's flow id list.
				String port = CRC16Util.placeChange(data.substring(130, 138));
				int iPort = Integer.parseInt(port, 16);
				SocketState.port = iPort;
				Log.v("TAG", "媒体流Ip：" + tcpIp + "----媒体流端口" + iPort);
				SocketState.getInstence().media_session_flow_id.add(data.substring(138, 146));
				System.out.println("SocketState.name_ip:"+SocketState.name_ip+"----SocketState.tcp_ip:"+SocketState.tcp_ip+"-----SocketState.port:"+SocketState.port+"-----SocketState.media_session_flow_id:");
				// Fires only on the add that makes exactly four flow ids, and only if a listener
				// is set at that moment.
				if(SocketState.getInstence().media_session_flow_id.size()==4&&mediaState!=null){
					mediaState.mediaConnectionResult(0);
				}
			} else {
				if(!refusalReported&&mediaState!=null){
					refusalReported=true;
					mediaState.mediaConnectionResult(1);
				}
				
			}
		} else if (type.equals("10000016")) {// 退出登录指令回复
			String reply = message.getData().trim().substring(0, 8);
			if (!"00000000".equals(reply)&&onStateListener!=null) {
				onStateListener.setOnStateListener(0, "exit");
			}
		}
	}

	/**
	 * Example: 1A2B becomes 2B1A; any characters past the fourth are dropped.
	 */
	public static String swapHexBytes(String s) {
		String first = s.substring(0, 2);
		String second = s.substring(2, 4);
		return second + first;
	}


	public void putCamer() {
		int count = DeviceDataInfo.getInstence().cameraInfos.size();
		for (int k = 0; k < DeviceDataInfo.getInstence().lineList.size(); k++) {
			List<String> strList = new ArrayList<String>();
			for (int i = 0; i < count; i += 4) {
				String name = DeviceDataInfo.getInstence().cameraInfos.get(i).getName();
				int fid = DeviceDataInfo.getInstence().cameraInfos.get(i).getFid();
				if (DeviceDataInfo.getInstence().lineList.get(k).getId() == fid) {
					strList.add(name);
					List<CameraInfo> list = new ArrayList<CameraInfo>();
					for (int j = 0; j < 4; j++) {
						list.add(DeviceDataInfo.getInstence().cameraInfos.get(i + j));
					}
					DeviceDataInfo.getInstence().map.put(name, list);
				}
			}
			DeviceDataInfo.getInstence().lineNoList.add(strList);
		}
	}

	public void closeSessionControl() {
		
	}

	MediaState mediaState;

	public void addMediaStateListener(MediaState mediaState) {
		this.mediaState = mediaState;
		// a refusal is reported once to each new listener
		refusalReported = false;

	}

	public interface MediaState {
		public void mediaConnectionResult(int result);

	}

	public void setOnStateListener(OnStateListener onStateListener) {
		this.onStateListener = onStateListener;
	};

	public interface OnStateListener {
		public void setOnStateListener(int flag, String state);
	}

}
