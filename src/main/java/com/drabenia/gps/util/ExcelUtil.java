/*
 * Writes waybill data into .xls files on external storage, as HTML tables encoded in GBK. There
 * are three exports: one file per vehicle in a new timestamped folder for the line, a file for a
 * single vehicle, or one combined file. Each vehicle block has three header rows (vehicle info,
 * the two direction labels, ten column labels) and then one ten-cell row for each index of
 * upPlanTimes. Each such row pairs the up and down entries at that index. Every list must hold at
 * least that many entries. Otherwise get(i) throws IndexOutOfBoundsException outside the try
 * blocks, and it reaches the caller.
 */
package com.drabenia.gps.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.drabenia.gps.entity.WayBillEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 字符串写入Excel文件的工具类
 */
public class ExcelUtil {
	/**
	 * Only string2exclsBig uses this opening markup; the other two exports build the same prefix
	 * inline. The charset it declares matches the GBK bytes written later, since GBK extends
	 * GB2312.
	 */
	private static final String tableHeader = "<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=gb2312' /><meta http-equiv='Content-Language' content='gb2312' /></head><body><table border='1' align ='center'> ";
	private static final String tableFooter = "</table></body></html>";
	//分别导出excle
	public static void string2excls(Context context,String linNo,
			List<WayBillEntity> list) {
		// A null or empty list returns before any folder is created, so neither files nor a toast
		// are produced.
		if(list==null||list.size()==0)
			return;
		//文件的存放位置
		String path = Environment.getExternalStorageDirectory()
				+ "/GPS路单列表/线路" + linNo + "路"+DateUtil.getDateYYYYMMDDHHMMSS();
		// The boolean from mkdirs is not checked. If the folder cannot be made, the
		// FileOutputStream below throws and the catch handles it.
		if (!new File(path).exists()) {
			new File(path).mkdirs();
		}
		// Each vehicle's file is named only by its car number. If two waybills share a car number,
		// the later one overwrites the earlier file in the same folder.
		for(WayBillEntity waybill:list){
			//excel的文件名
			String filename = "路单列表_"+waybill.getCarNum()+ ".xls";
			// The file body is an HTML table, named .xls, which spreadsheet programs open as a
			// table (an .xlsx must be a zipped workbook, so they reject one). The header colspans
			// add up to ten (3+4+3 and 5+5), matching the ten cells in each data row.
			String htmlstr = "<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=gb2312' /><meta http-equiv='Content-Language' content='gb2312' /></head><body><table border='1' align ='center'> "
					+ "<tr><th colspan='3'>部位号:"
					+ waybill.getMotorcadeNo()
					+ "</th><th colspan='4'>车牌号:"
					+ waybill.getCarNum()
					+ "</th><th colspan='3'>趟次:"
					+ waybill.getRingCount()
					+ "</th></tr>"
					+ "<tr><th colspan='5'>"
					+ "上行"
					+ "</th><th colspan='5'>"
					+ "下行"
					+ "</th></tr>"
					+ "<tr><th>"
					+ "司机"
					+ "</th>"
					+ "<th>"
					+ "计划时间"
					+ "</th>"
					+ "<th>"
					+ "开始时间"
					+ "</th>"
					+ "<th>"
					+ "结束时间"
					+ "</th>"
					+ "<th>"
					+ "行驶公里"
					+ "</th>"
					+ "<th>"
					+ "司机"
					+ "</th>"
					+ "<th>"
					+ "计划时间"
					+ "</th>"
					+ "<th>"
					+ "开始时间"
					+ "</th>"
					+ "<th>"
					+ "结束时间"
					+ "</th>"
					+ "<th>"
					+ "行驶公里"
					+ "</th>"
					+ "</tr>";
			// A fresh buffer is made for each vehicle, so each file holds only its own header and
			// rows.
			StringBuffer sb = new StringBuffer();
			sb.append(htmlstr);
			List<String> upDriverNames = waybill.getUpDriverNames();
			List<String> upPlanTimes = waybill.getUpPlanTimes();
			List<String> upRunDistances = waybill.getUpRunDistances();
			List<String> upStartTiems = waybill.getUpStartTiems();
			List<String> upEndTimes = waybill.getUpEndTimes();
			
			List<String> downDriverNames = waybill.getDownDriverNames();
			List<String> downPlanTimes = waybill.getDownPlanTimes();
			List<String> downRunDistances = waybill.getDownRunDistances();
			List<String> downStartTiems = waybill.getDownStartTiems();
			List<String> downEndTimes = waybill.getDownEndTimes();
			// The row count comes from upPlanTimes alone. For example, 3 up plan times give rows i
			// = 0, 1, 2, each reading index i from all ten lists. A count of 0 writes only the
			// three header rows.
			int upCount = upPlanTimes.size();
			for(int i=0;i<upCount;i++){
				String upDriverName = upDriverNames.get(i);
				String upPlanTime	 = upPlanTimes.get(i);
				String upRunDistance = upRunDistances.get(i);
				String upStartTime	 = upStartTiems.get(i);
				String upEndTime	= upEndTimes.get(i);
				
				String downDriverName = downDriverNames.get(i);
				String downPlanTime	 = downPlanTimes.get(i);
				String downRunDistance = downRunDistances.get(i);
				String downStartTime	 = downStartTiems.get(i);
				String downEndTime	= downEndTimes.get(i);
				// Cell order follows the header labels: driver, plan, start, end, distance, first
				// for up and then for down. Distance is read before start and end above, but here
				// it is placed last. Data cells also use th tags.
				String rows = "<tr><th>" + upDriverName
						+ "</th>" +"<th>" +upPlanTime+ "</th>"
						+"<th>" + upStartTime + "</th>"
						+"<th>" + upEndTime + "</th>"
						+"<th>" + upRunDistance + "</th>"
						+"<th>" + downDriverName+ "</th>"
						+"<th>" + downPlanTime+ "</th>"
						+"<th>" + downStartTime+ "</th>"
						+"<th>" + downEndTime+ "</th>"
						+"<th>" + downRunDistance+ "</th></tr>";
				sb.append(rows);
			}
			try {
				sb.append(tableFooter);
				// 将html的字符串写到excel文件中去
				String data = sb.toString();
				// 创建excel文件
				File file = new File(path, filename);
				// The constructor creates the file, or truncates an existing one with the same
				// name.
				OutputStream out = new FileOutputStream(file);
				// Encoding as GBK keeps the Chinese text readable under the declared gb2312
				// charset. An unsupported charset name would throw into the catch below.
				out.write(data.getBytes("gbk"));
				// 关闭文件流
				out.close();

			} catch (Exception e) {
				// A write error is printed and ends the export, so no success toast is shown.
				e.printStackTrace();
				return;
			}
		}
		// The toast appears once, after every file is written. Toast.makeText needs a thread with
		// a Looper, so this method must run on such a thread, usually the UI thread.
		Toast.makeText(context, "一键导出成功！请到SD卡中查看", Toast.LENGTH_SHORT).show();

	}
	
	//导出单车的路单
	public static void string2excl(Context context,String	 linNo,WayBillEntity waybill) {
		// The file name joins the line number, the timestamp and the car number. All
		// single-vehicle exports share one folder and are told apart by this name.
		String filename = linNo+"路"+DateUtil.getDateYYYYMMDDHHMMSS()+"_"+waybill.getCarNum() + ".xls";
		String path = Environment.getExternalStorageDirectory()
				+ "/GPS路单列表";
		if (!new File(path).exists()) {
			new File(path).mkdirs();
		}
		String htmlstr = "<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=gb2312' /><meta http-equiv='Content-Language' content='gb2312' /></head><body><table border='1' align ='center'> "
				+ "<tr><th colspan='3'>部位号:"
				+ waybill.getMotorcadeNo()
				+ "</th><th colspan='4'>车牌号:"
				+ waybill.getCarNum()
				+ "</th><th colspan='3'>趟次:"
				+ waybill.getRingCount()
				+ "</th></tr>"
				+ "<tr><th colspan='5'>"
				+ "上行"
				+ "</th><th colspan='5'>"
				+ "下行"
				+ "</th></tr>"
				+ "<tr><th>"
				+ "司机"
				+ "</th>"
				+ "<th>"
				+ "计划时间"
				+ "</th>"
				+ "<th>"
				+ "开始时间"
				+ "</th>"
				+ "<th>"
				+ "结束时间"
				+ "</th>"
				+ "<th>"
				+ "行驶公里"
				+ "</th>"
				+ "<th>"
				+ "司机"
				+ "</th>"
				+ "<th>"
				+ "计划时间"
				+ "</th>"
				+ "<th>"
				+ "开始时间"
				+ "</th>"
				+ "<th>"
				+ "结束时间"
				+ "</th>"
				+ "<th>"
				+ "行驶公里"
				+ "</th>"
				+ "</tr>";
		StringBuffer sb = new StringBuffer();
		sb.append(htmlstr);
		// The lists are read directly as fields instead of through getters. The row count again
		// comes from upPlanTimes, with the same length rule for the other nine lists.
		int count = waybill.upPlanTimes.size();
		for(int i=0;i<count;i++){
			String rows = "<tr><th>" + waybill.upDriverNames.get(i)
					+ "</th>" +"<th>" +waybill.upPlanTimes.get(i)+ "</th>"
					+"<th>" + waybill.upStartTiems.get(i) + "</th>"
					+"<th>" + waybill.upEndTimes.get(i) + "</th>"
					+"<th>" + waybill.upRunDistances.get(i) + "</th>"
					+"<th>" + waybill.downDriverNames.get(i) + "</th>"
					+"<th>" + waybill.downPlanTimes.get(i) + "</th>"
					+"<th>" + waybill.downStartTiems.get(i) + "</th>"
					+"<th>" + waybill.downEndTimes.get(i) + "</th>"
					+"<th>" + waybill.downRunDistances.get(i) + "</th></tr>";
			sb.append(rows);
		}
		try {
			sb.append(tableFooter);
			// 将html的字符串写到excel文件中去
			String data = sb.toString();
			// 创建excel文件
			File file = new File(path, filename);
			OutputStream out = new FileOutputStream(file);
			out.write(data.getBytes("gbk"));
			// 关闭文件流
			out.close();
			// The toast sits inside the try after close, so it is shown only when the write
			// succeeds.
			Toast.makeText(context, "文件导出成功！请到SD卡中查看", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//导出成一个excel表
	public static void string2exclsBig(Context context,String linNo,
			List<WayBillEntity> list) {
		// An empty or null list returns at once, with no folder, file or toast.
		if(list==null||list.size()==0)
			return;
		String path = Environment.getExternalStorageDirectory()
				+ "/GPS路单列表/总表";
		if (!new File(path).exists()) {
			new File(path).mkdirs();
		}
		// One file per line and timestamp holds every vehicle, stored in the fixed summary folder.
		String filename = linNo +"路"+DateUtil.getDateYYYYMMDDHHMMSS()+ ".xls";
		StringBuffer sb = new StringBuffer();
		// The table opens only once. Each vehicle then appends its own three header rows into that
		// same table, so the vehicle blocks stack vertically and share the ten columns.
		sb.append(tableHeader);
		for(WayBillEntity waybill:list){
			String htmlstr = "<tr><th colspan='3'>部位号:"
					+ waybill.getMotorcadeNo()
					+ "</th><th colspan='4'>车牌号:"
					+ waybill.getCarNum()
					+ "</th><th colspan='3'>趟次:"
					+ waybill.getRingCount()
					+ "</th></tr>"
					+ "<tr><th colspan='5'>"
					+ "上行"
					+ "</th><th colspan='5'>"
					+ "下行"
					+ "</th></tr>"
					+ "<tr><th>"
					+ "司机"
					+ "</th>"
					+ "<th>"
					+ "计划时间"
					+ "</th>"
					+ "<th>"
					+ "开始时间"
					+ "</th>"
					+ "<th>"
					+ "结束时间"
					+ "</th>"
					+ "<th>"
					+ "行驶公里"
					+ "</th>"
					+ "<th>"
					+ "司机"
					+ "</th>"
					+ "<th>"
					+ "计划时间"
					+ "</th>"
					+ "<th>"
					+ "开始时间"
					+ "</th>"
					+ "<th>"
					+ "结束时间"
					+ "</th>"
					+ "<th>"
					+ "行驶公里"
					+ "</th>"
					+ "</tr>";
			sb.append(htmlstr);
			List<String> upDriverNames = waybill.getUpDriverNames();
			List<String> upPlanTimes = waybill.getUpPlanTimes();
			List<String> upRunDistances = waybill.getUpRunDistances();
			List<String> upStartTiems = waybill.getUpStartTiems();
			List<String> upEndTimes = waybill.getUpEndTimes();
			
			List<String> downDriverNames = waybill.getDownDriverNames();
			List<String> downPlanTimes = waybill.getDownPlanTimes();
			List<String> downRunDistances = waybill.getDownRunDistances();
			List<String> downStartTiems = waybill.getDownStartTiems();
			List<String> downEndTimes = waybill.getDownEndTimes();
			// Row pairing follows the same rule as the per-vehicle export: index i must exist in
			// all ten lists.
			int upCount = upPlanTimes.size();
			for(int i=0;i<upCount;i++){
				String upDriverName = upDriverNames.get(i);
				String upPlanTime	 = upPlanTimes.get(i);
				String upRunDistance = upRunDistances.get(i);
				String upStartTime	 = upStartTiems.get(i);
				String upEndTime	= upEndTimes.get(i);
				
				String downDriverName = downDriverNames.get(i);
				String downPlanTime	 = downPlanTimes.get(i);
				String downRunDistance = downRunDistances.get(i);
				String downStartTime	 = downStartTiems.get(i);
				String downEndTime	= downEndTimes.get(i);
				String rows = "<tr><th>" + upDriverName
						+ "</th>" +"<th>" +upPlanTime+ "</th>"
						+"<th>" + upStartTime + "</th>"
						+"<th>" + upEndTime + "</th>"
						+"<th>" + upRunDistance + "</th>"
						+"<th>" + downDriverName+ "</th>"
						+"<th>" + downPlanTime+ "</th>"
						+"<th>" + downStartTime+ "</th>"
						+"<th>" + downEndTime+ "</th>"
						+"<th>" + downRunDistance+ "</th></tr>";
				sb.append(rows);
			}
		}
		// The whole document is written once, after the loop. A failure here leaves no file
		// contents and shows no toast.
		try {
			sb.append(tableFooter);
			// 将html的字符串写到excel文件中去
			String data = sb.toString();
			// 创建excel文件
			File file = new File(path, filename);
			OutputStream out = new FileOutputStream(file);
			out.write(data.getBytes("gbk"));
			// 关闭文件流
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			return;
		}
		Toast.makeText(context, "导出总表成功！请到SD卡中查看", Toast.LENGTH_SHORT).show();

	}
	
	
}
