/*
 * Adapts a list of WayBillNewEntity records for an ExpandableListView. Each record becomes one
 * group row, showing motorcade number, car number, ring count and an appended flag. Each group has
 * exactly one child: a wide, horizontally scrollable panel with per-slot times, driver names,
 * point times and distances, plus three total rows. Both view methods use holder objects stored in
 * the view tag, so findViewById runs only when a row is first inflated. The child view passes
 * times through getTimehhmm and per-slot distances through getDoubleby2Point, and reuses the run1
 * field as scratch text while it fills the distance cells.
 */
package com.drabenia.gps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.WayBillNewEntity;
import com.drabenia.gps.util.ObjectUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Data is looked up by position straight from wayBillist in every view method, because getGroup
 * and getChild return null. Any caller that relies on those getters gets nothing back.
 */
public class WayBillNewAdapter extends BaseExpandableListAdapter {
	/**
	 * Created once from the constructor's Context and reused for every group and child inflation.
	 */
	private LayoutInflater mInflater;
	/**
	 * Never null after construction, because the constructor substitutes an empty list. Row count
	 * and all cell values are read from this list by groupPosition.
	 */
	private List<WayBillNewEntity> wayBillist;
	/**
	 * Scratch text reused inside getChildView: each distance step overwrites it before reading it.
	 * Its value only means something within a single call, so no other method should read it.
	 */
	private String run1;
	/**
	 * The list is stored as passed and not copied. Later changes the caller makes to it show up
	 * the next time rows are built.
	 */
	public WayBillNewAdapter(Context mContext, List<WayBillNewEntity> wayBillist) {
		this.mInflater = LayoutInflater.from(mContext);
		// When ObjectUtil.isNull reports the list as null, an empty ArrayList is used instead.
		// getGroupCount then returns 0 rather than failing on size().
		if (!ObjectUtil.isNull(wayBillist)) {
			this.wayBillist = wayBillist;
		} else {
			this.wayBillist = new ArrayList<WayBillNewEntity>();
		}
	}

	@Override
	public int getGroupCount() {
		// One group per entity. An empty or replaced-null list gives an empty list view.
		return wayBillist.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Every group, whatever its position, has exactly one child: the detail panel built by
		// getChildView. So childPosition passed to the other methods is always 0.
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns null for every position; the view methods index wayBillist directly instead.
		return null;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The position doubles as the id. This only holds while the list order is unchanged, which
		// is why hasStableIds reports false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// False because the ids are bare positions. The list view therefore cannot keep ids
		// matched to records when the data changes.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentView pv;
		// A null convertView means no recycled row is available. The layout is inflated and its
		// views are looked up once, then cached in a ParentView stored as the tag.
		if (convertView == null) {
			pv = new ParentView();
			convertView = mInflater.inflate(R.layout.waybill_query_layout_group, null);
			pv.llQuery = (LinearLayout) convertView.findViewById(R.id.ll_quary);
			pv.motorcadeNo = (TextView) convertView.findViewById(R.id.wb_q_motorcaseNo1);
			pv.busNo = (TextView) convertView.findViewById(R.id.wb_q_busNo1);
			pv.ringCount = (TextView) convertView.findViewById(R.id.wb_q_ringCount1);
			pv.mark = (TextView) convertView.findViewById(R.id.wb_q_mark1);
			convertView.setTag(pv);
		} else {
			// A recycled group row always carries the ParentView set when it was inflated, so the
			// cast holds. Child rows are recycled through getChildView separately and never reach
			// this branch.
			pv = (ParentView) convertView.getTag();
		}
		// Unlike the next two fields, this value is not checked for the text "null". A null
		// motorcade number is displayed as the literal word null.
		pv.motorcadeNo.setText(String.valueOf(wayBillist.get(groupPosition).getMotorcadeNo()));
		// String.valueOf turns a null car number into the text "null", which is then shown as an
		// empty cell. Any other value is shown as its string form.
		pv.busNo.setText("null".equals(String.valueOf(wayBillist.get(groupPosition).getCarNum())) ? "" : String.valueOf(wayBillist.get(groupPosition).getCarNum()));
		pv.ringCount.setText("null".equals(String.valueOf(wayBillist.get(groupPosition).getRingCount())) ? "" : String.valueOf(wayBillist.get(groupPosition).getRingCount()));
		// Only the exact string "0" shows 没有追加 ("not appended"). Any other value, including null,
		// shows 已追加 ("appended").
		pv.mark.setText(("0".equals(wayBillist.get(groupPosition).getMark())) ? "没有追加" : "已追加");
		// The color is set on every call, in each branch. A recycled row would otherwise keep the
		// color from its previous position or expansion state.
		if (isExpanded) {
			pv.llQuery.setBackgroundColor(Color.parseColor("#44fffe")); 
		}else{
			// Collapsed rows alternate by parity: positions 0, 2, 4 take the first color and 1, 3,
			// 5 the second. An expanded row uses the highlight color regardless of position.
			if (groupPosition%2 == 0) {
				pv.llQuery.setBackgroundColor(Color.parseColor("#EEE9E9")); 
			}else{
				pv.llQuery.setBackgroundColor(Color.parseColor("#F0F8FF"));
			}
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildView cv;
		// First use of this child view: every cell is looked up once here. Later calls with a
		// recycled view skip straight to filling values.
		if (convertView == null) {
			cv = new ChildView();
			convertView = mInflater.inflate(R.layout.waybill_query_listview_item, null);
			cv.wb_hscrollview=(HorizontalScrollView) convertView.findViewById(R.id.wb_hscrollview);
			cv.countDriverName1 = (TextView) convertView.findViewById(R.id.wb_q_countDriverName1_1);
			cv.countTimes1 = (TextView) convertView.findViewById(R.id.wb_q_countTimes1_1);
			cv.countRunDistance1 = (TextView) convertView.findViewById(R.id.wb_q_countRunDistance1_1);
			cv.countopno1 = (TextView) convertView.findViewById(R.id.wb_q_countopno1_1);
			cv.countDriverName2 = (TextView) convertView.findViewById(R.id.wb_q_countDriverName2_1);
			cv.countTimes2 = (TextView) convertView.findViewById(R.id.wb_q_countTimes2_1);
			cv.countRunDistance2 = (TextView) convertView.findViewById(R.id.wb_q_countRunDistance2_1);
			cv.countopno2 = (TextView) convertView.findViewById(R.id.wb_q_countopno2_1);
			cv.countDriverName3 = (TextView) convertView.findViewById(R.id.wb_q_countDriverName3_1);
			cv.countTimes3 = (TextView) convertView.findViewById(R.id.wb_q_countTimes3_1);
			cv.countRunDistance3 = (TextView) convertView.findViewById(R.id.wb_q_countRunDistance3_1);
			cv.countopno3 = (TextView) convertView.findViewById(R.id.wb_q_countopno3_1);
			cv.driverNo0 = (TextView) convertView.findViewById(R.id.wb_q_driverNo0_1);
			cv.AstartTime0 = (TextView) convertView.findViewById(R.id.wb_q_AstartTime0_1);
			cv.BstartTime0 = (TextView) convertView.findViewById(R.id.wb_q_BstartTime0_1);
			cv.endTime0 = (TextView) convertView.findViewById(R.id.wb_q_endTime0_1);
			cv.startTime1 = (TextView) convertView.findViewById(R.id.wb_q_startTime1_1);
			cv.endTime1 = (TextView) convertView.findViewById(R.id.wb_q_endTime1_1);
			cv.startTime2 = (TextView) convertView.findViewById(R.id.wb_q_startTime2_1);
			cv.endTime2 = (TextView) convertView.findViewById(R.id.wb_q_endTime2_1);
			cv.startTime3 = (TextView) convertView.findViewById(R.id.wb_q_startTime3_1);
			cv.endTime3 = (TextView) convertView.findViewById(R.id.wb_q_endTime3_1);
			cv.startTime4 = (TextView) convertView.findViewById(R.id.wb_q_startTime4_1);
			cv.endTime4 = (TextView) convertView.findViewById(R.id.wb_q_endTime4_1);
			cv.startTime5 = (TextView) convertView.findViewById(R.id.wb_q_startTime5_1);
			cv.endTime5 = (TextView) convertView.findViewById(R.id.wb_q_endTime5_1);
			cv.startTime6 = (TextView) convertView.findViewById(R.id.wb_q_startTime6_1);
			cv.endTime6 = (TextView) convertView.findViewById(R.id.wb_q_endTime6_1);
			cv.startTime7 = (TextView) convertView.findViewById(R.id.wb_q_startTime7_1);
			cv.endTime7 = (TextView) convertView.findViewById(R.id.wb_q_endTime7_1);
			cv.startTime8 = (TextView) convertView.findViewById(R.id.wb_q_startTime8_1);
			cv.endTime8 = (TextView) convertView.findViewById(R.id.wb_q_endTime8_1);
			cv.startTime9 = (TextView) convertView.findViewById(R.id.wb_q_startTime9_1);
			cv.endTime9 = (TextView) convertView.findViewById(R.id.wb_q_endTime9_1);
			cv.startTime10 = (TextView) convertView.findViewById(R.id.wb_q_startTime10_1);
			cv.endTime10 = (TextView) convertView.findViewById(R.id.wb_q_endTime10_1);
			cv.startTime11 = (TextView) convertView.findViewById(R.id.wb_q_startTime11_1);
			cv.endTime11 = (TextView) convertView.findViewById(R.id.wb_q_endTime11_1);
			cv.startTime12 = (TextView) convertView.findViewById(R.id.wb_q_startTime12_1);
			cv.endTime12 = (TextView) convertView.findViewById(R.id.wb_q_endTime12_1);
			cv.startTime13 = (TextView) convertView.findViewById(R.id.wb_q_startTime13_1);
			cv.endTime13 = (TextView) convertView.findViewById(R.id.wb_q_endTime13_1);
			cv.startTime14 = (TextView) convertView.findViewById(R.id.wb_q_startTime14_1);
			cv.endTime14 = (TextView) convertView.findViewById(R.id.wb_q_endTime14_1);
			cv.startTime15 = (TextView) convertView.findViewById(R.id.wb_q_startTime15_1);
			cv.endTime15 = (TextView) convertView.findViewById(R.id.wb_q_endTime15_1);
			cv.startTime16 = (TextView) convertView.findViewById(R.id.wb_q_startTime16_1);
			cv.endTime16 = (TextView) convertView.findViewById(R.id.wb_q_endTime16_1);
			cv.driverName1 = (TextView) convertView.findViewById(R.id.wb_q_driverName1_1);
			cv.driverName2 = (TextView) convertView.findViewById(R.id.wb_q_driverName2_1);
			cv.driverName3 = (TextView) convertView.findViewById(R.id.wb_q_driverName3_1);
			cv.driverName4 = (TextView) convertView.findViewById(R.id.wb_q_driverName4_1);
			cv.driverName5 = (TextView) convertView.findViewById(R.id.wb_q_driverName5_1);
			cv.driverName6 = (TextView) convertView.findViewById(R.id.wb_q_driverName6_1);
			cv.driverName7 = (TextView) convertView.findViewById(R.id.wb_q_driverName7_1);
			cv.driverName8 = (TextView) convertView.findViewById(R.id.wb_q_driverName8_1);
			cv.driverName9 = (TextView) convertView.findViewById(R.id.wb_q_driverName9_1);
			cv.driverName10 = (TextView) convertView.findViewById(R.id.wb_q_driverName10_1);
			cv.driverName11 = (TextView) convertView.findViewById(R.id.wb_q_driverName11_1);
			cv.driverName12 = (TextView) convertView.findViewById(R.id.wb_q_driverName12_1);
			cv.driverName13 = (TextView) convertView.findViewById(R.id.wb_q_driverName13_1);
			cv.driverName14 = (TextView) convertView.findViewById(R.id.wb_q_driverName14_1);
			cv.driverName15 = (TextView) convertView.findViewById(R.id.wb_q_driverName15_1);
			cv.driverName16 = (TextView) convertView.findViewById(R.id.wb_q_driverName16_1);
			cv.driverName16 = (TextView) convertView.findViewById(R.id.wb_q_driverName16_1);
			cv.pointTime1 = (TextView) convertView.findViewById(R.id.wb_q_pointTime1_1);
			cv.pointTime2 = (TextView) convertView.findViewById(R.id.wb_q_pointTime2_1);
			cv.pointTime3 = (TextView) convertView.findViewById(R.id.wb_q_pointTime3_1);
			cv.pointTime4 = (TextView) convertView.findViewById(R.id.wb_q_pointTime4_1);
			cv.pointTime5 = (TextView) convertView.findViewById(R.id.wb_q_pointTime5_1);
			cv.pointTime6 = (TextView) convertView.findViewById(R.id.wb_q_pointTime6_1);
			cv.pointTime7 = (TextView) convertView.findViewById(R.id.wb_q_pointTime7_1);
			cv.pointTime8 = (TextView) convertView.findViewById(R.id.wb_q_pointTime8_1);
			cv.pointTime9 = (TextView) convertView.findViewById(R.id.wb_q_pointTime9_1);
			cv.pointTime10 = (TextView) convertView.findViewById(R.id.wb_q_pointTime10_1);
			cv.pointTime11 = (TextView) convertView.findViewById(R.id.wb_q_pointTime11_1);
			cv.pointTime12 = (TextView) convertView.findViewById(R.id.wb_q_pointTime12_1);
			cv.pointTime13 = (TextView) convertView.findViewById(R.id.wb_q_pointTime13_1);
			cv.pointTime14 = (TextView) convertView.findViewById(R.id.wb_q_pointTime14_1);
			cv.pointTime15 = (TextView) convertView.findViewById(R.id.wb_q_pointTime15_1);
			cv.pointTime16 = (TextView) convertView.findViewById(R.id.wb_q_pointTime16_1);
			cv.runDistance1 = (TextView) convertView.findViewById(R.id.wb_q_runDistance1_1);
			cv.runDistance2 = (TextView) convertView.findViewById(R.id.wb_q_runDistance2_1);
			cv.runDistance3 = (TextView) convertView.findViewById(R.id.wb_q_runDistance3_1);
			cv.runDistance4 = (TextView) convertView.findViewById(R.id.wb_q_runDistance4_1);
			cv.runDistance5 = (TextView) convertView.findViewById(R.id.wb_q_runDistance5_1);
			cv.runDistance6 = (TextView) convertView.findViewById(R.id.wb_q_runDistance6_1);
			cv.runDistance7 = (TextView) convertView.findViewById(R.id.wb_q_runDistance7_1);
			cv.runDistance8 = (TextView) convertView.findViewById(R.id.wb_q_runDistance8_1);
			cv.runDistance9 = (TextView) convertView.findViewById(R.id.wb_q_runDistance9_1);
			cv.runDistance10 = (TextView) convertView.findViewById(R.id.wb_q_runDistance10_1);
			cv.runDistance11 = (TextView) convertView.findViewById(R.id.wb_q_runDistance11_1);
			cv.runDistance12 = (TextView) convertView.findViewById(R.id.wb_q_runDistance12_1);
			cv.runDistance13 = (TextView) convertView.findViewById(R.id.wb_q_runDistance13_1);
			cv.runDistance14 = (TextView) convertView.findViewById(R.id.wb_q_runDistance14_1);
			cv.runDistance15 = (TextView) convertView.findViewById(R.id.wb_q_runDistance15_1);
			cv.runDistance16 = (TextView) convertView.findViewById(R.id.wb_q_runDistance16_1);
			// The holder must be set as the tag before returning. The else branch below relies on
			// getTag returning a ChildView.
			convertView.setTag(cv);
		} else {
			// Recycled child rows come only from earlier calls of this method, so the tag is
			// always a ChildView.
			cv = (ChildView) convertView.getTag();
		}

		cv.wb_hscrollview.scrollTo(0, 0);//每次显示重置暑条位置
		
		// The name is compared to "null" directly, without String.valueOf. An actual null value
		// reaches setText, and TextView shows null as empty text, so both cases end up blank.
		cv.countDriverName1.setText("null".equals(wayBillist.get(groupPosition).getCountDriverName1()) ? "" : wayBillist.get(groupPosition).getCountDriverName1());
		// Count and operator fields go through String.valueOf first. This way a null value becomes
		// the text "null" and is blanked by the same check.
		cv.countTimes1.setText("null".equals(String.valueOf(wayBillist.get(groupPosition).getCountTimes1())) ? "" : String.valueOf(wayBillist.get(groupPosition).getCountTimes1()));
		cv.countopno1.setText("null".equals(String.valueOf(wayBillist.get(groupPosition).getCountopno1())) ? "" : String.valueOf(wayBillist.get(groupPosition).getCountopno1()));
		cv.countDriverName2.setText("null".equals(wayBillist.get(groupPosition).getCountDriverName2()) ? "" : wayBillist.get(groupPosition).getCountDriverName2());
		cv.countTimes2.setText("null".equals(String.valueOf(wayBillist.get(groupPosition).getCountTimes2())) ? "" : String.valueOf(wayBillist.get(groupPosition).getCountTimes2()));
		cv.countopno2.setText("null".equals(String.valueOf(wayBillist.get(groupPosition).getCountopno2())) ? "" : String.valueOf(wayBillist.get(groupPosition).getCountopno2()));
		cv.countDriverName3.setText("null".equals(wayBillist.get(groupPosition).getCountDriverName3()) ? "" : wayBillist.get(groupPosition).getCountDriverName3());
		cv.countTimes3.setText("null".equals(String.valueOf(wayBillist.get(groupPosition).getCountTimes3())) ? "" : String.valueOf(wayBillist.get(groupPosition).getCountTimes3()));
		cv.countopno3.setText("null".equals(String.valueOf(wayBillist.get(groupPosition).getCountopno3())) ? "" : String.valueOf(wayBillist.get(groupPosition).getCountopno3()));
		// The driver number and both slot-0 start times are shown as stored, without getTimehhmm
		// trimming. endTime0 on the next lines is trimmed.
		cv.driverNo0.setText(wayBillist.get(groupPosition).getDriverNo0());
		cv.AstartTime0.setText(wayBillist.get(groupPosition).getAstartTime0());
		cv.BstartTime0.setText(wayBillist.get(groupPosition).getBstartTime0());
		// Each start and end time from slot 0 to slot 16 is shortened by getTimehhmm. For example,
		// "T08:30:15" becomes "08:30", and empty or null becomes "".
		cv.endTime0.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime0()));
		cv.startTime1.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime1()));
		cv.endTime1.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime1()));
		cv.startTime2.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime2()));
		cv.endTime2.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime2()));
		cv.startTime3.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime3()));
		cv.endTime3.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime3()));
		cv.startTime4.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime4()));
		cv.endTime4.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime4()));
		cv.startTime5.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime5()));
		cv.endTime5.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime5()));
		
		cv.startTime6.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime6()));
		cv.endTime6.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime6()));
		cv.startTime7.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime7()));
		cv.endTime7.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime7()));
		cv.startTime8.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime8()));
		cv.endTime8.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime8()));
		cv.startTime9.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime9()));
		cv.endTime9.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime9()));
		cv.startTime10.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime10()));
		cv.endTime10.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime10()));
		cv.startTime11.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime11()));
		cv.endTime11.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime11()));
		cv.startTime12.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime12()));
		cv.endTime12.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime12()));
		cv.startTime13.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime13()));
		cv.endTime13.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime13()));
		
		cv.startTime14.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime14()));
		cv.endTime14.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime14()));
		cv.startTime15.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime15()));
		cv.endTime15.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime15()));
		cv.startTime16.setText(getTimehhmm(wayBillist.get(groupPosition).getStartTime16()));
		cv.endTime16.setText(getTimehhmm(wayBillist.get(groupPosition).getEndTime16()));
		
		// Driver names for slots 1 to 16 are shown as stored; a null value gives an empty cell
		// through TextView's null handling.
		cv.driverName1.setText(wayBillist.get(groupPosition).getDriverName1());
		cv.driverName2.setText(wayBillist.get(groupPosition).getDriverName2());
		cv.driverName3.setText(wayBillist.get(groupPosition).getDriverName3());
		cv.driverName4.setText(wayBillist.get(groupPosition).getDriverName4());
		cv.driverName5.setText(wayBillist.get(groupPosition).getDriverName5());
		cv.driverName6.setText(wayBillist.get(groupPosition).getDriverName6());
		cv.driverName7.setText(wayBillist.get(groupPosition).getDriverName7());
		cv.driverName8.setText(wayBillist.get(groupPosition).getDriverName8());
		cv.driverName9.setText(wayBillist.get(groupPosition).getDriverName9());
		cv.driverName10.setText(wayBillist.get(groupPosition).getDriverName10());
		cv.driverName11.setText(wayBillist.get(groupPosition).getDriverName11());
		cv.driverName12.setText(wayBillist.get(groupPosition).getDriverName12());
		cv.driverName13.setText(wayBillist.get(groupPosition).getDriverName13());
		cv.driverName14.setText(wayBillist.get(groupPosition).getDriverName14());
		cv.driverName15.setText(wayBillist.get(groupPosition).getDriverName15());
		cv.driverName16.setText(wayBillist.get(groupPosition).getDriverName16());
		// Point times are shown raw, without getTimehhmm, so their full stored text appears.
		cv.pointTime1.setText(wayBillist.get(groupPosition).getPointTime1());
		cv.pointTime2.setText(wayBillist.get(groupPosition).getPointTime2());
		cv.pointTime3.setText(wayBillist.get(groupPosition).getPointTime3());
		cv.pointTime4.setText(wayBillist.get(groupPosition).getPointTime4());
		cv.pointTime5.setText(wayBillist.get(groupPosition).getPointTime5());
		cv.pointTime6.setText(wayBillist.get(groupPosition).getPointTime6());
		cv.pointTime7.setText(wayBillist.get(groupPosition).getPointTime7());
		cv.pointTime8.setText(wayBillist.get(groupPosition).getPointTime8());
		cv.pointTime9.setText(wayBillist.get(groupPosition).getPointTime9());
		cv.pointTime10.setText(wayBillist.get(groupPosition).getPointTime10());
		cv.pointTime11.setText(wayBillist.get(groupPosition).getPointTime11());
		cv.pointTime12.setText(wayBillist.get(groupPosition).getPointTime12());
		cv.pointTime13.setText(wayBillist.get(groupPosition).getPointTime13());
		cv.pointTime14.setText(wayBillist.get(groupPosition).getPointTime14());
		cv.pointTime15.setText(wayBillist.get(groupPosition).getPointTime15());
		cv.pointTime16.setText(wayBillist.get(groupPosition).getPointTime16());
		// String.valueOf makes a null distance the text "null", which is blanked. Any other text
		// goes to parseDouble, then is scaled and given the 公里 (kilometres) suffix by
		// getDoubleby2Point.
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance1());
		// Example: a stored 12340 becomes 12.34 after the 0.001 scaling, and is shown as
		// "12.34公里". A stored 500 becomes ".50公里", because the "#.00" pattern drops the leading
		// zero.
		cv.runDistance1.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance2());
		cv.runDistance2.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance3());
		cv.runDistance3.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance4());
		cv.runDistance4.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance5());
		cv.runDistance5.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance6());
		cv.runDistance6.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance7());
		cv.runDistance7.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance8());
		cv.runDistance8.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance9());
		cv.runDistance9.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance10());
		cv.runDistance10.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance11());
		cv.runDistance11.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance12());
		cv.runDistance12.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance13());
		cv.runDistance13.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance14());
		cv.runDistance14.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance15());
		cv.runDistance15.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		run1=String.valueOf(wayBillist.get(groupPosition).getRunDistance16());
		cv.runDistance16.setText("null".equals(run1) ? ""
				: getDoubleby2Point(Double.parseDouble(run1)) + "公里");
		
		
		 //设置横向数据总计
		run1=wayBillist.get(groupPosition).getCountRunDistance1();
		// Totals skip the 0.001 scaling used for the numbered distances above and go through
		// Double.toString, so "12" shows as "12.0公里". Null, empty or "null" text is blanked here,
		// and everything else is handed to parseDouble.
		cv.countRunDistance1.setText(TextUtils.isEmpty(run1) || "null".equals(run1) ? ""
				: Double.parseDouble(run1) + "公里");
		// Same handling as the first total: the value is not scaled, and it is blanked when null,
		// empty or "null".
		run1=wayBillist.get(groupPosition).getCountRunDistance2();
		cv.countRunDistance2.setText(TextUtils.isEmpty(run1) || "null".equals(run1) ? ""
				: Double.parseDouble(run1) + "公里");
		run1=wayBillist.get(groupPosition).getCountRunDistance3();
		cv.countRunDistance3.setText(TextUtils.isEmpty(run1) || "null".equals(run1) ? ""
				: Double.parseDouble(run1) + "公里");
		
		// Every cell has been rewritten for this group. A recycled panel therefore shows no values
		// left over from another group.
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// The detail panel cannot be selected as a child, so taps on it raise no child-click
		// selection.
		return false;
	}

	/**
	 * Holder for one group row, filled once at inflation and reused through the view tag. llQuery
	 * is the view whose background is recolored.
	 */
	private class ParentView {
		TextView motorcadeNo;
		LinearLayout tvDetail;
		TextView busNo;
		TextView ringCount;
		TextView mark;
		LinearLayout llQuery;
	}

	/**
	 * Holder for one detail panel, filled once at inflation. Cells are grouped as three totals,
	 * slot-0 fields, and sixteen numbered slots for times, driver names, point times and
	 * distances.
	 */
	private class ChildView {
		/**
		 * Reset to the left edge at the start of each getChildView call, so a recycled panel does
		 * not open scrolled sideways.
		 */
		HorizontalScrollView wb_hscrollview;//横向滚动
		
		TextView countDriverName1;
		TextView countTimes1;
		TextView countRunDistance1;
		TextView countopno1;
		TextView countDriverName2;
		TextView countTimes2;
		TextView countRunDistance2;
		TextView countopno2;
		TextView countDriverName3;
		TextView countTimes3;
		TextView countRunDistance3;
		TextView countopno3;

		/**
		 * Slot-0 cells: a driver number, two start times and an end time. Only the end time is
		 * passed through getTimehhmm.
		 */
		TextView driverNo0;
		TextView AstartTime0;
		TextView BstartTime0;
		TextView endTime0;
		TextView startTime1;
		TextView endTime1;
		TextView startTime2;
		TextView endTime2;
		TextView startTime3;
		TextView endTime3;
		TextView startTime4;
		TextView endTime4;
		TextView startTime5;
		TextView endTime5;
		TextView startTime6;
		TextView endTime6;
		TextView startTime7;
		TextView endTime7;
		TextView startTime8;
		TextView endTime8;
		TextView startTime9;
		TextView endTime9;
		TextView startTime10;
		TextView endTime10;
		TextView startTime11;
		TextView endTime11;
		TextView startTime12;
		TextView endTime12;
		TextView startTime13;
		TextView endTime13;
		TextView startTime14;
		TextView endTime14;
		TextView startTime15;
		TextView endTime15;
		TextView startTime16;
		TextView endTime16;

		/**
		 * The index suffixes 1 to 16 match the getter suffixes on WayBillNewEntity that
		 * getChildView reads for each cell.
		 */
		TextView driverName1;
		TextView driverName2;
		TextView driverName3;
		TextView driverName4;
		TextView driverName5;
		TextView driverName6;
		TextView driverName7;
		TextView driverName8;
		TextView driverName9;
		TextView driverName10;
		TextView driverName11;
		TextView driverName12;
		TextView driverName13;
		TextView driverName14;
		TextView driverName15;
		TextView driverName16;
		TextView pointTime1;
		TextView pointTime2;
		TextView pointTime3;
		TextView pointTime4;
		TextView pointTime5;
		TextView pointTime6;
		TextView pointTime7;
		TextView pointTime8;
		TextView pointTime9;
		TextView pointTime10;
		TextView pointTime11;
		TextView pointTime12;
		TextView pointTime13;
		TextView pointTime14;
		TextView pointTime15;
		TextView pointTime16;
		TextView runDistance1;
		TextView runDistance2;
		TextView runDistance3;
		TextView runDistance4;
		TextView runDistance5;
		TextView runDistance6;
		TextView runDistance7;
		TextView runDistance8;
		TextView runDistance9;
		TextView runDistance10;
		TextView runDistance11;
		TextView runDistance12;
		TextView runDistance13;
		TextView runDistance14;
		TextView runDistance15;
		TextView runDistance16;
	}
	
	
	/**
	 * Scales the raw distance by 1/1000 and formats it with exactly two decimals. getChildView
	 * then appends the 公里 unit.
	 */
	public String getDoubleby2Point(double number) {
		// In "#.00" the integer part is optional and the fraction always has two digits. So 1.5
		// prints as "1.50" and 0.25 as ".25".
		DecimalFormat df = new DecimalFormat("#.00");
		// The multiplication happens here, so callers pass the unscaled stored value. For example,
		// 2500 gives 2.5 and is printed as "2.50".
		return df.format(number*0.001);
	}
	/**
	 * Reduces a time string to hours and minutes by position alone, with no parsing. A null or
	 * empty input returns "".
	 */
	public String getTimehhmm(String time) {
		if (TextUtils.isEmpty(time)) {
			time = "";
		} else {
			// Strings of 8 characters or fewer are returned unchanged. For example, "08:30:15"
			// comes back in full and "08:30" stays as is.
			if (time.length() > 8) {
				// Drops the last three characters (":ss") and keeps the five before them. For
				// "T08:30:15", length 9, this is substring(1, 6) = "08:30". Any longer text ending
				// in HH:mm:ss yields HH:mm the same way.
				time = time.substring(time.length() - 8, time.length() - 3);
			}
		}
		return time;
	}
}
