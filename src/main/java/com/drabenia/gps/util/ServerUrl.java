/*
 * Holds every server endpoint as a public static string made by appending a fixed path to
 * AppContext.getIp_Port(). The static initializer fills all of them when the class is first used,
 * and setUrls rebuilds all of them from the current base. Code that changes the server address has
 * to call setUrls afterwards, or every request keeps going to the old host. The fields are plain
 * mutable statics that any caller can overwrite.
 */
package com.drabenia.gps.util;

import com.drabenia.gps.AppContext;

/**
 * 服务器接口地址。都以 AppContext.getIp_Port()（形如 http://host:port，末尾无/）开头，
 * 修改服务器地址后调用 setUrls() 重新生成。
 */
public class ServerUrl {

	/** 版本更新信息 */
	public static String UPDATE;
	/** 登录 */
	public static String login_url;
	/** 线路运营状态 */
	public static String lineState_url;
	/** 线路站点及走向 */
	public static String lineStation_url;
	/** 场站(停车场)范围 */
	public static String parkInfo_url;
	/** 线路车辆状态 */
	public static String busInfo_url;
	/** 轨迹回放 */
	public static String pathBack_url;
	/** 路单信息 */
	public static String wayBillInfo_url;
	/** 路单追加 */
	public static String wayBillNewAddInfo_url;
	/** 线路司机 */
	public static String getLineDriver;
	/** 审批权限 */
	public static String getApproverRole;
	/** 审批信息列表 */
	public static String getApprovalInfo_url;
	/** 路单异常信息 */
	public static String getExcview;
	/** 车辆手机号 */
	public static String getPhoneNumByBusNo;
	/** 修改发车时间 */
	public static String getModifyPointTime;
	/** 手动出场 */
	public static String handChuchang_url;
	/** 拖动调整发车顺序 */
	public static String getDragBusSerialNo;
	/** 路况异常上报 */
	public static String planwaybillerrinfo;
	/** 运营汇总 */
	public static String huizong_url;
	/** 在线率 */
	public static String zaixianlv_url;
	/** 集中调度与电子路单 */
	public static String get_scheduling_and_wayBill_url;
	/** 当前调度(分组) */
	public static String get_curr_group_url;
	/** 历史调度(公司) */
	public static String get_his_fila_url;
	/** 历史调度(分组) */
	public static String get_his_group_url;
	/** 公司里程报表(网页) */
	public static String getFilaDistanceInfo;
	/** 线路里程报表(网页) */
	public static String getLineDistanceInfo;
	/** 正点车次(网页) */
	public static String getBusCountByBusNo;
	/** 不正点车次(网页) */
	public static String getBusBZDCountByPerson;

	static {
		// Runs when the class is first used, so AppContext.getIp_Port must already return the
		// intended base by then; otherwise every field starts from whatever it returns.
		setUrls();
	}

	/**
	 * 按当前的 Ip_Port 重新生成全部地址
	 */
	public static void setUrls() {
		String base = AppContext.getIp_Port();
		UPDATE = base + "/update";
		login_url = base + "/login";
		lineState_url = base + "/lineState";
		lineStation_url = base + "/lineStation";
		parkInfo_url = base + "/parkInfo";
		busInfo_url = base + "/busInfo";
		pathBack_url = base + "/pathBack";
		wayBillInfo_url = base + "/wayBillInfo";
		wayBillNewAddInfo_url = base + "/wayBillNewAddInfo";
		getLineDriver = base + "/getLineDriver";
		getApproverRole = base + "/getApproverRole";
		getApprovalInfo_url = base + "/getApprovalInfo";
		getExcview = base + "/getExcview";
		getPhoneNumByBusNo = base + "/getPhoneNumByBusNo";
		getModifyPointTime = base + "/getModifyPointTime";
		handChuchang_url = base + "/handChuchang";
		getDragBusSerialNo = base + "/getDragBusSerialNo";
		planwaybillerrinfo = base + "/planwaybillerrinfo";
		huizong_url = base + "/huizong";
		zaixianlv_url = base + "/zaixianlv";
		get_scheduling_and_wayBill_url = base + "/get_scheduling_and_wayBill";
		get_curr_group_url = base + "/get_curr_group";
		get_his_fila_url = base + "/get_his_fila";
		get_his_group_url = base + "/get_his_group";
		getFilaDistanceInfo = base + "/getFilaDistanceInfo";
		getLineDistanceInfo = base + "/getLineDistanceInfo";
		getBusCountByBusNo = base + "/getBusCountByBusNo";
		getBusBZDCountByPerson = base + "/getBusBZDCountByPerson";
	}
}
