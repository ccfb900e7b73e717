/*
 * Holds the device tree in one lazily created shared instance: the parsed lines, the cameras, the
 * per-line lists of camera group names, and the camera groups keyed by the name of their first
 * camera.
 */
package com.drabenia.client.info;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DeviceDataInfo {
	private static DeviceDataInfo instence;
	public static DeviceDataInfo getInstence(){
		if(instence==null){
			instence=new DeviceDataInfo();
		}
		return instence;
	}
	public List<BaseInfo> lineList=new ArrayList<BaseInfo>();
	public List<CameraInfo> cameraInfos=new ArrayList<CameraInfo>();
	public List<List<String>> lineNoList=new ArrayList<List<String>>();
	public Map<String, List<CameraInfo>> map=new HashMap<String, List<CameraInfo>>();
	

}
