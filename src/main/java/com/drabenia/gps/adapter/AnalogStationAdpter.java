/*
 * Fills a two-group expandable list for one bus line, where group 0 is labelled up and group 1
 * down, and each child is a station of that direction drawn with its buses. Row 0 of each group is
 * a depot area. It sorts the shared busStateList by planned time and turns buses into views in the
 * bus_site, bus_exit and hand_layout panels, or, when linePopedom is "1", into a DragGridView.
 * Dragging in that grid sends a queue move through HttpUtil and refreshes AnalogViewActivity on
 * code 9000. Other rows show the count of buses in busList for that station, which opens
 * BusActivity, and the offline buses as icons. The fields isUpDown, serialNo and dragDownPostion
 * are shared by every row and listener, so they hold whatever the latest click or drag wrote.
 */
package com.drabenia.gps.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.AppContext;
import com.drabenia.gps.activity.AnalogViewActivity;
import com.drabenia.gps.activity.BusActivity;
import com.drabenia.gps.activity.BusDalogActivity;
import com.drabenia.gps.activity.LoginActivity;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.entity.StationInfo;
import com.drabenia.gps.util.GlobalUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.SharedPreferencesUtils;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.view.DragGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 该类用来填充模拟车辆视图的站点信息
 */
public class AnalogStationAdpter extends BaseExpandableListAdapter {
    /**
     * The what code of the Message that carries a drag result code to handler; the handler ignores
     * messages with any other what.
     */
    private static final int MSG_SERIAL = 100;
    private LayoutInflater mInflater;
    private Activity context;
    /**
     * The outer index is the direction group (0 up, 1 down, as getGroupView labels them) and the
     * inner index is the station row; setList never leaves this null.
     */
    private ArrayList<ArrayList<StationInfo>> stationList;
    /**
     * Per group, one bus list for each station bucket. getChildView reads bucket childPosition - 1
     * for row childPosition, so row 1 shows bucket 0 and row 0 reads none.
     */
    private ArrayList<ArrayList<ArrayList<BusStateEntity>>> busList;
    private String linePopedom;
    private AnalogGridAdapter mGridAdapter;
    /**
     * Depot buses gathered for the grid while a row 0 binds. Each row 0 bind replaces it with a
     * new list, so it holds the buses of the row 0 bound last, which is what
     * doubleClickGoModifyTime indexes.
     */
    private ArrayList<BusStateEntity> busStateEntityList;
    private Dialog dialog;
    private String result;
    private ArrayList<Integer> mGridIconList;
    /**
     * All bus states of the line, kept by reference. Row 0 binds sort it in place by planTime, and
     * the add methods receive indexes into it.
     */
    private ArrayList<BusStateEntity> busStateList;
    private int width;
    /**
     * Column count of the grid. It is also the item count above which setGridViewViewHeight is
     * given this value instead of the item count.
     */
    private int count = 5;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Written by the grid click, the bus view clicks and the drag submit; it holds "0" or "1"
     * after a click and "3" or "4" after a drag, and each writer sets it before use.
     */
    private String isUpDown;
    /**
     * Grid index where the latest long press picked a bus up; onDragDone subtracts it from the
     * drop index and reads the bus number at it.
     */
    private int dragDownPostion;
    private int dragDonePostion;
    private String moveStep;
    private String moveType;
    /**
     * Only grid clicks and doubleClickGoModifyTime write this; the bus view clicks in
     * addFieldAreaView send its current value, which is null until one of those has run.
     */
    private String serialNo;
    private boolean isDrag = false;
    /**
     * Set by a first tap in doubleClickGoModifyTime and cleared by a Timer 3000 ms later; a tap
     * while it is true opens the editor.
     */
    boolean isWaitingSecondClick;
    public static int flag = 0;
    /**
     * Created with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds the adapter, and messages are handled there. msg.obj must be a String result code.
     */
    public Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case MSG_SERIAL:
                    String resultCode = (String) msg.obj;
                    // Any code other than "9000" or "9001" falls through with no toast.
                    if ("9000".equals(resultCode)) {
                        ShowDialogOrToastUtil.showShortToast(context, "修改成功");
                        if (context instanceof AnalogViewActivity)
                            ((AnalogViewActivity) context).refreshView();
                    } else if ("9001".equals(resultCode))
                        ShowDialogOrToastUtil.showShortToast(context, "修改失败");
                    break;

                default:
                    break;
            }
        }
    };


    /**
     * Keeps the given lists by reference. Null station or bus lists become empty ones through
     * setList and setBusList, but busStateList is stored as passed and is read in getChildView
     * without a null check.
     */
    public AnalogStationAdpter(Activity context,
                               ArrayList<ArrayList<StationInfo>> stationList,
                               ArrayList<ArrayList<ArrayList<BusStateEntity>>> busList,
                               ArrayList<BusStateEntity> busStateList,
                               String linePopedom) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.busStateList = busStateList;
        this.linePopedom = linePopedom;
        System.out.println("linePopedom---" + linePopedom);
        mGridIconList = new ArrayList<Integer>();
        busStateEntityList = new ArrayList<BusStateEntity>();
        setList(stationList);
        setBusList(busList);

    }

    /**
     * Only swaps the reference and does not call notifyDataSetChanged, so the caller must do that
     * for the list to redraw.
     */
    public void setList(ArrayList<ArrayList<StationInfo>> stationList) {
        if (stationList != null) {
            this.stationList = stationList;
        } else {
            this.stationList = new ArrayList<ArrayList<StationInfo>>();
        }

    }

    /**
     * Same as setList for the bus buckets: null becomes an empty list, and no redraw is triggered.
     */
    public void setBusList(
            ArrayList<ArrayList<ArrayList<BusStateEntity>>> busList) {
        if (busList != null) {
            this.busList = busList;
        } else {
            this.busList = new ArrayList<ArrayList<ArrayList<BusStateEntity>>>();
        }
    }

    public int getGroupCount() {
        return stationList.size();
    }

    /**
     * A null group counts as having no stations, while getGroupCount still counts it, so a null
     * entry gives an empty group.
     */
    public int getChildrenCount(int groupPosition) {
        return stationList.get(groupPosition) == null ? 0
                : stationList.get(groupPosition).size();
    }

    /**
     * Returns null for every group; getGroupView reads stationList directly instead.
     */
    public Object getGroup(int groupPosition) {
        return null;
    }

    /**
     * A null group yields a placeholder Object instead of throwing.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return stationList.get(groupPosition) == null ? new Object()
                : stationList.get(groupPosition).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * Child ids restart at 0 in each group, so the same id appears in both directions.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        Parent parentView;
        if (convertView == null) {
            parentView = new Parent();
            convertView = mInflater.inflate(R.layout.analog_parent_view, null);
            parentView.txt_station = (TextView) convertView
                    .findViewById(R.id.txt_station);
            convertView.setTag(parentView);
        } else {
            parentView = (Parent) convertView.getTag();
        }

        // Group 0 reads stationList.get(0). With stations A to F it shows "上行: A→F\t(全程6站)". The
        // bare label set first stays when that list is empty.
        if (groupPosition == 0) {
            parentView.txt_station.setText("上行: ");
            if (stationList != null && stationList.size() > 0
                    && stationList.get(0) != null
                    && stationList.get(0).size() > 0) {
                parentView.txt_station.setText("上行: "
                        + GlobalUtil.getString(stationList.get(0).get(0)
                        .getStationName().trim())
                        + "→"
                        + GlobalUtil.getString(stationList
                        .get(0)
                        .get(stationList.get(0).size() - 1)
                        .getStationName().trim())
                        + "\t"
                        + "(全程" + stationList.get(0).size() + "站)");
            }
        } else if (1 == groupPosition) {
            parentView.txt_station.setText("下行: ");
            // The down header uses list 1 when there are exactly two lists and list 0 otherwise.
            // For example, with three lists it repeats the ends of list 0.
            int index = 0;
            if (stationList != null && stationList.size() > 0) {
                if (stationList.size() - 1 == 1) {
                    index = 1;
                } else {
                    index = 0;
                }
            }
            if (stationList != null && stationList.size() > 0
                    && stationList.get(index) != null
                    && stationList.get(index).size() > 0) {
                parentView.txt_station.setText("下行: "
                        + GlobalUtil.getString(stationList.get(index).get(0)
                        .getStationName().trim())
                        + "→"
                        + GlobalUtil.getString(stationList
                        .get(index)
                        .get(stationList.get(index).size() - 1)
                        .getStationName().trim())
                        + "\t"
                        + "(全程" + stationList.get(index).size() + "站)");
            }
        }
        return convertView;
    }

    /**
     * Row 0 of a group becomes the depot panel and every other row a station row. The steps after
     * that branch (name colour, station number, grid or scrolling area) apply to every row.
     */
    public View getChildView(final int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        final Child childView;
        if (convertView == null) {
            childView = new Child();
            // Inflated without a parent, so the layout_ attributes on the XML root are not applied
            // and the list gives the row its own layout params.
            convertView = mInflater.inflate(R.layout.analog_child_view, null);

            childView.relativelayout = (RelativeLayout) convertView
                    .findViewById(R.id.analog_relativelayout);
            childView.stationName = (TextView) convertView
                    .findViewById(R.id.station_name);
            childView.stationNo = (TextView) convertView
                    .findViewById(R.id.station_no);
            childView.busIcon = (TextView) convertView
                    .findViewById(R.id.bus_icon);
            childView.busCount = (TextView) convertView.findViewById(R.id.bus_count);
            childView.offline = (LinearLayout) convertView
                    .findViewById(R.id.offline);
            childView.bus_grid_site = (DragGridView) convertView.findViewById(R.id.bus_grid_site);
            childView.bus_site_hor = (HorizontalScrollView) convertView.findViewById(R.id.bus_site_hor);
            childView.bus_site = (LinearLayout) convertView
                    .findViewById(R.id.bus_site);
            childView.hand_layout = (LinearLayout) convertView
                    .findViewById(R.id.hand_layout);
            childView.bus_site_panel = (LinearLayout) convertView
                    .findViewById(R.id.bus_site_panel);
            childView.bus_exit = (LinearLayout) convertView
                    .findViewById(R.id.bus_exit);
            childView.bus_exit_panel = (LinearLayout) convertView
                    .findViewById(R.id.bus_exit_panel);


            convertView.setTag(childView);


        } else {

            childView = (Child) convertView.getTag();
        }

        // Convert views are recycled, so every branch resets the visibility of each panel it does
        // not use, and removes the views it added earlier, before adding new ones. The bus list
        // click of an earlier station is dropped too; a station with buses sets its own below.
        ((View) childView.busIcon.getParent()).setOnClickListener(null);
        // Station rows hide the three depot panels that a recycled row 0 view may have shown.
        if (childPosition != 0) {
            childView.bus_site_panel.setVisibility(View.GONE);
            childView.bus_exit_panel.setVisibility(View.GONE);
            childView.hand_layout.setVisibility(View.GONE);
            // busList.get(groupPosition) must exist. When that list is not empty, it must also
            // hold an entry at childPosition - 1, or get throws. A group whose bus list is empty
            // shows no count on any row.
            if ((busList.get(groupPosition).size() > 0)
                    && (busList.get(groupPosition).get(childPosition - 1).size() > 0)) {
                childView.busIcon.setVisibility(View.VISIBLE);
                childView.busCount.setVisibility(View.VISIBLE);
                // With three buses in bucket childPosition - 1 the count reads "3辆".
                childView.busCount.setText(busList.get(groupPosition)
                        .get(childPosition - 1).size() + "辆");
                LinearLayout llayout = (LinearLayout) childView.busIcon.getParent();
                llayout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Re-reads the bucket at click time, so it uses whatever busList holds
                        // then, and opens BusActivity only if that bucket is still non-empty.
                        ArrayList<BusStateEntity> list = busList.get(
                                groupPosition).get(childPosition - 1);
                        if (list != null && list.size() > 0) {
                            // BusActivity gets the buses through the AppContext singleton rather
                            // than the Intent; only lineNo travels as an extra.
                            AppContext.getApp().setBusList(
                                    busList.get(groupPosition).get(
                                            childPosition - 1));
                            Intent intent = new Intent(context, BusActivity.class);
                            intent.putExtra("lineNo", SharedPreferencesUtils
                                    .getStringValue("lineNo"));
                            context.startActivity(intent);
                        }


                    }

                });
            } else {
                childView.busIcon.setVisibility(View.GONE);
                childView.busCount.setVisibility(View.GONE);
            }
            // Offline buses are those with isUpDown 2. isOffUpDown 4 puts one in the down group
            // and any other value in the up group, the same split that row 0 uses.
            if (groupPosition == 0) {
                //线路上行情况，显示掉线车辆
                childView.offline.removeAllViews();
                childView.offline.setVisibility(View.VISIBLE);

                for (int i = 0; i < busStateList.size(); i++) {

                    if (busStateList.get(i).getIsUpDown() == 2 && busStateList.get(i).getIsOffUpDown() != 4) {
                        // A bus shows at the row whose childPosition equals its labelNo. labelNo 0
                        // cannot match here because this branch excludes row 0, so the second test
                        // moves those buses to row 1. The two tests need different labelNo values,
                        // so one bus is never added twice to a row.
                        if (busStateList.get(i).getLabelNo() == childPosition) {
                            addCustemView(childView, i);
                        }
                        if (busStateList.get(i).getIsUpDown() == 2 &&
                                busStateList.get(i).getIsOffUpDown() != 4 &&
                                busStateList.get(i).getLabelNo() == 0 && childPosition == 1) {
                            addCustemView(childView, i);
                        }

                    }
                }
            } else if (groupPosition == 1) {
				//线路下行情况，显示掉线车辆
                childView.offline.removeAllViews();
                childView.offline.setVisibility(View.VISIBLE);

                for (int i = 0; i < busStateList.size(); i++) {
                    // Same placement as the up group, taking only the offline buses marked
                    // isOffUpDown 4.
                    if (busStateList.get(i).getIsUpDown() == 2 && busStateList.get(i).getIsOffUpDown() == 4) {
                        if (busStateList.get(i).getLabelNo() == childPosition) {
                            addCustemView(childView, i);
                        }
                        if (busStateList.get(i).getIsUpDown() == 2 &&
                                busStateList.get(i).getIsOffUpDown() == 4 &&
                                busStateList.get(i).getLabelNo() == 0 && childPosition == 1) {
                            addCustemView(childView, i);
                        }
                    }

                }
            }
        } else {

            childView.bus_site_panel.setVisibility(View.VISIBLE);//发车区域的view
            childView.bus_exit_panel.setVisibility(View.VISIBLE);//出站区域的view
            childView.hand_layout.setVisibility(View.VISIBLE);//招手停区域的view

            childView.bus_site.removeAllViews();

            childView.offline.setVisibility(View.GONE);//掉线区域的view


            childView.bus_site.removeAllViews();//移除发车区域的view的所有view
            childView.bus_exit.removeAllViews();//移除出站区域的view的所有view
            childView.hand_layout.removeAllViews();//移除招手停区域的view的所有view

            // Each bind of row 0 collects into a new list, which its grid and the grid's listeners
            // keep, so the up and down grids never share one. Other rows hide the grid.
            busStateEntityList = new ArrayList<BusStateEntity>();//存放本方向运营模拟车辆的集合
            mGridIconList.clear();
            // Only row 0 of groups 0 and 1 fills the panels; row 0 of any other group is left with
            // emptied panels.
            if (groupPosition == 0 && childPosition == 0) {
                //上行里程碑
                if (busStateList.size() > 1) {
                    //如果有车辆信息，按发车时间升序排序
                    Collections.sort(busStateList, new Comparator<BusStateEntity>() {


                        @Override
                        public int compare(BusStateEntity bs1, BusStateEntity bs2) {

                            // planTime is compared as a string. Entries without a time go last,
                            // as in the server's depot queue that the drag positions refer to.
                            if ((bs1.getPlanTime() != null) && (bs2.getPlanTime() != null)) {
                                return bs1.getPlanTime().compareTo(bs2.getPlanTime());
                            } else {
                                // If only bs1 lacks a time this gives 1 - 0 = 1, which puts bs1
                                // after bs2; if both lack one it gives 0 and keeps their order.
                                return (bs1.getPlanTime() == null ? 1 : 0) - (bs2.getPlanTime() == null ? 1 : 0);
                            }
                        }
                    });
                }
                // isUpDown 3 marks a depot bus of this group. With linePopedom "0" it becomes a
                // view in bus_site; otherwise it only joins busStateEntityList for the grid.
                // isUpDown 0, or an offline bus not marked isOffUpDown 4, goes to addFieldAreaView
                // with flag false, which places it by runState and labelNo.
                for (int i = 0; i < busStateList.size(); i++) {
                    if (busStateList.get(i).getIsUpDown() == 3) {
                        if ("0".equals(linePopedom)) {
                            addFieldAreaView(childView, i, true, groupPosition);
                        } else {
                            addFieldAreaGridView(i);
                        }
                    } else if (busStateList.get(i).getIsUpDown() == 0
                            || (busStateList.get(i).getIsUpDown() == 2 && busStateList
                            .get(i).getIsOffUpDown() != 4)) {
                        addFieldAreaView(childView, i, false, groupPosition);
                    }
                }
            } else if (groupPosition == 1 && childPosition == 0) {
                //下行里程碑
                if (busStateList.size() > 1) {
                    //如果有车辆信息，按发车时间升序排序
                    Collections.sort(busStateList, new Comparator<BusStateEntity>() {

                        @Override
                        public int compare(BusStateEntity bs1, BusStateEntity bs2) {
                            if ((bs1.getPlanTime() != null) && (bs2.getPlanTime() != null)) {
                                return bs1.getPlanTime().compareTo(bs2.getPlanTime());
                            } else {
                                return (bs1.getPlanTime() == null ? 1 : 0) - (bs2.getPlanTime() == null ? 1 : 0);
                            }
                        }
                    });
                }


                // Mirrors the up loop with the down codes: 4 for depot buses, 1 for running ones,
                // and offline buses marked isOffUpDown 4.
                for (int i = 0; i < busStateList.size(); i++) {
                    if (busStateList.get(i).getIsUpDown() == 4) {
                        if ("0".equals(linePopedom)) {
                            addFieldAreaView(childView, i, true, groupPosition);

                        } else {
                            addFieldAreaGridView(i);
                        }

                    } else if (busStateList.get(i).getIsUpDown() == 1
                            || (busStateList.get(i).getIsUpDown() == 2 && busStateList
                            .get(i).getIsOffUpDown() == 4)) {
                        addFieldAreaView(childView, i, false, groupPosition);

                    }
                }

            }

            // Row 0 never shows the per-station bus count, even when its recycled view showed one.
            childView.busIcon.setVisibility(View.GONE);
            childView.busCount.setVisibility(View.GONE);
        }

        // offMark 1 marks a station on a detour. The name turns gray, and a tap shows the detour
        // span from offSatrtLabelName to offEndLabelName.
        if (stationList.get(groupPosition).get(childPosition).getOffMark() == 1) {
            childView.stationName.setTextColor(Color.GRAY);
            childView.stationName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    Toast.makeText(context, "从\""
                                    + stationList.get(groupPosition).get(childPosition).getOffSatrtLabelName()
                                    + "\"到\"" + stationList.get(groupPosition).get(childPosition).getOffEndLabelName() + "\"出现绕行，敬请谅解",
                            Toast.LENGTH_SHORT).show();
                }
            });

            childView.stationName.setClickable(true);
            childView.stationName.setEnabled(true);

        } else {
            // Disabled and not clickable, so a tap does not fire the listener that a recycled view
            // may still carry from a detour station.
            childView.stationName.setClickable(false);
            childView.stationName.setEnabled(false);
            childView.stationName.setTextColor(Color.BLACK);

        }
        childView.stationName.setText(stationList.get(groupPosition)
                .get(childPosition).getStationName());

        // The integer addition runs before the string concatenation, so row 0 shows "1".
        childView.stationNo.setText(childPosition + 1 + "");
        // Only linePopedom "1" swaps the scrolling bus_site row for the drag grid; any other value
        // shows the scrolling row and hides the grid.
        if ("1".equals(linePopedom)) {
            childView.bus_site_hor.setVisibility(View.GONE);
            childView.bus_site.setVisibility(View.GONE);

            //使用宫格view
            childView.bus_grid_site.setVisibility(View.VISIBLE);
            // A new adapter is built on every bind, over the list this row collected.
            final ArrayList<BusStateEntity> gridList = busStateEntityList;
            mGridAdapter = new AnalogGridAdapter(context, gridList);
            childView.bus_grid_site.setAdapter(mGridAdapter);
            // For example, 12 buses exceed 5, so setGridViewViewHeight gets 5 and sizes for 12 / 5
            // + 1 = 3 rows. 4 buses pass 4 and give one row. 0 buses pass 0, which returns before
            // the height is touched.
            childView.bus_grid_site.setNumColumns(count);
            int size = mGridAdapter.getCount();
            if (size > count) {
                setGridViewViewHeight(childView.bus_grid_site, count);

            } else {
                setGridViewViewHeight(childView.bus_grid_site, size);
            }
            childView.bus_grid_site
                    .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                                int position, long arg3) {
                            // Opens the bus editor for a result with request code 1001. It sends
                            // the 1-based position as serialNo (position 2 sends "3") and the
                            // group as isUpDown, "0" for up and "1" for down.
                            Intent intent = new Intent(context, BusDalogActivity.class);
                            BusStateEntity bs = gridList.get(position);
                            serialNo = position + 1 + "";
                            isUpDown = groupPosition + "";
                            intent.putExtra("linePopedom", linePopedom);
                            intent.putExtra("serialNo", serialNo);
                            intent.putExtra("isUpDown", isUpDown);
                            intent.putExtra("busState", bs);
                            context.startActivityForResult(intent, 1001);
                        }

                    });
            /**
             * Gridview长按监听事件，获取被抓起的item的位置
             */
            childView.bus_grid_site
                    .setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                        public boolean onItemLongClick(AdapterView<?> parent,
                                                       View view, int position, long id) {
                            // Returning false leaves the long press unconsumed, so the grid's own
                            // handling of it still runs.
                            dragDownPostion = position;
                            return false;
                        }
                    });
            childView.bus_grid_site
                    .setOnDragListener(new DragGridView.onDragListener() {

                        // Passes the drag state on to the listener set with
                        // setOnAnalogDragListener, if there is one.
                        public void onDrag(boolean flag) {
                            isDrag = flag;
                            if (onAnalogDragListener != null) {
                                onAnalogDragListener.onDrag(isDrag);
                            }
                        }
                    });
            childView.bus_grid_site
                    .setOnDownListener(new DragGridView.onDownListener() {

                        public void onDown(int downPostion) {

                        }
                    });
            /**
             * Gridview拖拽松开手后的监听事件，获取抬起位置，并做相关处理
             */
            childView.bus_grid_site
                    .setOnDragDoneListener(new DragGridView.onDragDoneListener() {
                        public void onDragDone(int donePostion) {
                            // A drag only submits when LoginActivity.isShowBuWei is not 1. The
                            // progress dialog is shown only once donePostion and the move
                            // distance are checked and a request is sent.
                            if (LoginActivity.isShowBuWei != 1) {
                                if (donePostion >= 0) {
                                    // Example: a bus picked up at 4 and dropped at 1 gives res -3,
                                    // so moveType is "0", moveStep "3" and busSite "5". Dropping
                                    // it where it was picked up gives 0 and sends nothing.
                                    int res = donePostion - dragDownPostion;
                                    if (res != 0) {
                                        // The dialog field is replaced on each submit, and both
                                        // callbacks dismiss whichever dialog the field holds when
                                        // they run.
                                        dialog = ShowDialogOrToastUtil.showProgressDialog(
                                                context, "", "正在提交数据,请稍候...", true);
                                        if (res < 0) {
                                            // 上移
                                            moveType = "0";
                                        } else {
                                            // 下移
                                            moveType = "1";
                                        }
                                        moveStep = String.valueOf(Math.abs(res));
                                        String busNo = gridList.get(
                                                dragDownPostion).getBusNo();
                                        isUpDown = groupPosition + "";
                                        String lineNo = SharedPreferencesUtils
                                                .getStringValue("lineNo");
                                        // busSite is the 1-based slot the bus was picked up from,
                                        // so pick-up position 4 is sent as "5". busNo is read from
                                        // this grid's list at the pick-up index, so that list
                                        // must still hold the order the grid was drawn with.
                                        String busSite = String
                                                .valueOf(dragDownPostion + 1);

                                        // isUpDown是方法外的全局变量，用于标识点击的上下行
                                        if ("0".equals(isUpDown)) {
                                            // 3 and 4 are the isUpDown values that the row 0 loops
                                            // use to put depot buses into the up and down grids.
                                            isUpDown = "3";
                                        } else {
                                            isUpDown = "4";
                                        }
                                        Log.i("msg", "--按下位置&流水号:"
                                                + (dragDownPostion + 1) + "--抬起位置:"
                                                + donePostion + "--移动步数:" + moveStep
                                                + "--车工号:" + busNo + "--线路号:"
                                                + lineNo + "--上下行:" + isUpDown);

                                        HttpUtil httpUtil = HttpUtil
                                                .getSington(context);
                                        // The request is sent asynchronously. The callbacks close
                                        // the progress dialog first, on success and on failure
                                        // alike.
                                        httpUtil.get(
                                                ServerUrl.getDragBusSerialNo,
                                                ServerParamsUtil
                                                        .getDragBusSerialNo(
                                                                lineNo, busNo,
                                                                busSite, moveStep,
                                                                moveType,
                                                                isUpDown),
                                                new RequestCallBack<String>() {

                                                    @Override
                                                    public void onSuccess(
                                                            ResponseInfo<String> responseInfo) {
                                                        if (dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                        String resultStr = responseInfo.result;
                                                        System.out
                                                                .println("resultStr="
                                                                        + resultStr);

                                                        // Empty text, "[]" and "{}" all count as no data;
                                                        // they show the no-data toast and are not parsed.
                                                        if (!TextUtils
                                                                .isEmpty(resultStr)
                                                                && !"[]"
                                                                .equals(resultStr)
                                                                && !"{}"
                                                                .equals(resultStr)) {
                                                            try {
                                                                JSONObject jsonObject = new JSONObject(
                                                                        resultStr);
                                                                // getString throws JSONException when the key
                                                                // "result" is missing, which lands in the catch and
                                                                // shows the failure toast.
                                                                result = jsonObject
                                                                        .getString("result");

                                                                if ("9000"
                                                                        .equals(result)) {
                                                                    ShowDialogOrToastUtil
                                                                            .showShortToast(
                                                                                    context,
                                                                                    "修改成功");
                                                                    // refreshView runs only when the adapter's activity
                                                                    // is an AnalogViewActivity.
                                                                    if (context instanceof AnalogViewActivity)
                                                                        ((AnalogViewActivity) context)
                                                                                .refreshView();
                                                                    return;
                                                                } else if ("9001"
                                                                        .equals(result)) {
                                                                    ShowDialogOrToastUtil
                                                                            .showShortToast(
                                                                                    context,
                                                                                    "修改失败");
                                                                    return;
                                                                }
                                                            } catch (JSONException e) {
                                                                e.printStackTrace();
                                                                ShowDialogOrToastUtil
                                                                        .showShortToast(
                                                                                context,
                                                                                "修改失败");
                                                                return;
                                                            }
                                                            // Reached when "result" is neither "9000" nor "9001".
                                                            // The handler acts only on those same two codes, so
                                                            // any other value shows no toast.
                                                            Message msg = new Message();
                                                            msg.what = MSG_SERIAL;
                                                            msg.obj = result;
                                                            handler.sendMessage(msg);
                                                        } else {
                                                            ShowDialogOrToastUtil
                                                                    .showShortToast(
                                                                            context,
                                                                            "服务器未返回数据");
                                                        }
                                                    }

                                                    @Override
                                                    public void onFailure(
                                                            HttpException arg0,
                                                            String arg1) {
                                                        // A network failure also closes the dialog before
                                                        // its toast, and nothing is refreshed.
                                                        if (dialog.isShowing()) {
                                                            dialog.dismiss();
                                                        }
                                                        ShowDialogOrToastUtil
                                                                .showShortToast(context,
                                                                        "与服务器通信失败");
                                                    }
                                                });
                                    }
                                }
                            }
                        }
                    });
            /**
             * draggedthumb位置改变时
             */
            childView.bus_grid_site
                    .setOnChangeListener(new DragGridView.OnChanageListener() {
                        public void onChange(int from, int to) {
                            // Stores the from index; onDragDone takes the drop position from its
                            // own argument instead.
                            dragDonePostion = from;
                        }
                    });
        } else {
            // Without the grid, depot buses appear as views in bus_site, which row 0 filled
            // through addFieldAreaView.
            childView.bus_site_hor.setVisibility(View.VISIBLE);
            childView.bus_site.setVisibility(View.VISIBLE);
            childView.bus_grid_site.setVisibility(View.GONE);

        }


        return convertView;
    }

    /**
     * 将运营模拟车辆，添加到Grid第一个适配器的集合中
     *
     * @param i
     */
    private void addFieldAreaGridView(int i) {
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        try {
            BusStateEntity bse = busStateList.get(i);
            if (!TextUtils.isEmpty(bse.getPlanTime())) {
                // Parsing and then formatting rewrites planTime as HH:mm in the shared entity.
                // DateFormat.parse stops at the first text it cannot use, so "08:05:30" becomes
                // "08:05". A null or empty time is kept as is.
                String strTime = format.format(format.parse(bse
                        .getPlanTime()));
                bse.setPlanTime(strTime);

            }
            // The add comes after the parse inside the try, so a bus whose time fails to parse is
            // left out of the grid list.
            busStateEntityList.add(bse);
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * 在掉线下边添加自定义的view
     *
     * @param childView 子view引用
     * @param i         实体数据集合中的脚标
     */
    private void addCustemView(Child childView, int i) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Converts 10 dp to pixels and rounds: a density of 1.5 gives 15.5, which truncates to 15.
        int dp10 = (int) (10 * scale + 0.5f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        TextView tv1 = new TextView(context);
        lp.setMargins(0, 0, dp10, 0);
        tv1.setLayoutParams(lp);
        tv1.setGravity(Gravity.CENTER_HORIZONTAL);
        tv1.setPadding(0, 0, dp10, 0);

        tv1.setClickable(true);
        // The entity rides on the view's tag, so the click listener reads the bus from the tapped
        // view.
        tv1.setTag(busStateList.get(i));
        tv1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BusDalogActivity.class);
                BusStateEntity bs = (BusStateEntity) view.getTag();
                intent.putExtra("linePopedom", linePopedom);
                intent.putExtra("busState", bs);
                context.startActivity(intent);
                System.out.println("busstate.getRunState()="
                        + bs.getRunState());
            }
        });
        // The TextView is added to offline only for a runState other than 0; for runState 0 a
        // background is set on a view that is never attached.
        if (busStateList.get(i).getRunState() == 0) {
            tv1.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.car_click_background1));
        } else {
            tv1.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.car_click_background2));
            childView.offline.addView(tv1);
        }
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        return true;
    }

    /**
     * 双击进入修改发车时间的方法
     *
     * @param groupPosition 组布局的位置
     * @param position      子布局的位置
     */
    private void doubleClickGoModifyTime(int groupPosition, int position) {
        // Two taps within 3000 ms open the editor. The first sets the flag and schedules a Timer
        // to clear it; the second, while the flag is still set, opens BusDalogActivity. position
        // indexes busStateEntityList, the list of the row 0 bound last.
        if (isWaitingSecondClick) {
            Intent intent = new Intent(context, BusDalogActivity.class);
            BusStateEntity bs = busStateEntityList
                    .get(position);
            // serialNo is position + 1, so position 0 sends "1".
            serialNo = position + 1 + "";
            isUpDown = groupPosition + "";
            intent.putExtra("linePopedom", linePopedom);
            intent.putExtra("serialNo", serialNo);
            intent.putExtra("isUpDown", isUpDown);
            intent.putExtra("busState", bs);
            context.startActivity(intent);
        } else {
            ShowDialogOrToastUtil.showShortToast(context, "再点一下进入修改发车时间");
            isWaitingSecondClick = true;
            // Each first tap creates a new Timer with its own background thread, and the clearing
            // task runs on that thread.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isWaitingSecondClick = false;
                }
            }, 3000);
        }
    }

    /**
     * 添加车辆view的方法
     *
     * @param childView     子view引用
     * @param i             实体数据集合中的脚标
     * @param flag          是否添加到发车区域
     * @param groupPosition 组布局的位置
     */
    @SuppressWarnings("deprecation")
    private void addFieldAreaView(final Child childView, final int i,
                                  boolean flag, final int groupPosition) {
        // Same 10 dp right padding as the offline icons, keeping the bus views apart in their row.
        final float scale = context.getResources().getDisplayMetrics().density;
        int dp10 = (int) (10 * scale + 0.5f);

        // Each bus becomes a vertical pair, with the planned time (tv2) above the icon (tv1), both
        // using the WRAP_CONTENT params lp.
        LinearLayout ll = new LinearLayout(context);
        android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        ll.setOrientation(LinearLayout.VERTICAL);
        ll.setGravity(Gravity.CENTER_HORIZONTAL);

        ll.setLayoutParams(lp);
        ll.setPadding(0, 0, dp10, 0);
        TextView tv1 = new TextView(context);
        tv1.setLayoutParams(lp);

        ll.setClickable(true);
        ll.setTag(busStateList.get(i));
        // Sends the group, "0" or "1", as isUpDown, and the serialNo field as it was last set,
        // which may be null.
        ll.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, BusDalogActivity.class);
                BusStateEntity bs = (BusStateEntity) view.getTag();
                intent.putExtra("linePopedom", linePopedom);
                isUpDown = groupPosition + "";
                intent.putExtra("serialNo", serialNo);
                intent.putExtra("isUpDown", isUpDown);
                intent.putExtra("busState", bs);
                context.startActivity(intent);
            }
        });
        TextView tv2 = new TextView(context);
        tv2.setLayoutParams(lp);
        tv2.setTextSize(14);
        tv2.setGravity(Gravity.CENTER);

        SimpleDateFormat format = new SimpleDateFormat("HH:mm");
        try {
            // A null planTime shows empty text; any other value is shown as HH:mm. A
            // ParseException leaves tv2 without text, but tv2 is still added below.
            String strTime = busStateList.get(i).getPlanTime() == null ? ""
                    : busStateList.get(i).getPlanTime();
            if (strTime.equals("")) {
                strTime = "";
            } else {
                strTime = format.format(format.parse(strTime));
            }
            tv2.setText(strTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        ll.addView(tv2);
        ll.addView(tv1);

        // runState 0 puts the bus in bus_exit with the time hidden (child 0 is tv2). Otherwise,
        // flag true puts it in bus_site with the time shown.
        if (busStateList.get(i).getRunState() == 0) {
            tv1.setBackgroundDrawable(context.getResources().getDrawable(
                    R.drawable.car_click_background1));
            ll.getChildAt(0).setVisibility(View.GONE);
            childView.bus_exit.addView(ll);
        } else {
            if (flag) {
                tv1.setBackgroundDrawable(context.getResources().getDrawable(
                        R.drawable.car_click_background));
                ll.getChildAt(0).setVisibility(View.VISIBLE);
                childView.bus_site.addView(ll);
            } else {
                // With flag false, only a bus running in this group's direction (isUpDown 0 in
                // group 0, 1 in group 1) at labelNo 0 is drawn, as tv3 in hand_layout. ll is not
                // attached here, so offline buses and running buses at other labels add nothing.
                boolean inThisDirection = (busStateList.get(i).getIsUpDown() == 0 && groupPosition == 0)
                        || (busStateList.get(i).getIsUpDown() == 1 && groupPosition == 1);
                TextView tv3 = null;
                if (inThisDirection) {
                    if (busStateList.get(i).getLabelNo() == 0) {
                        tv3 = new TextView(context);
                        tv3.setLayoutParams(lp);
                        tv3.setTag(busStateList.get(i));
                        tv3.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context,
                                        BusDalogActivity.class);
                                BusStateEntity bs = (BusStateEntity) view
                                        .getTag();
                                intent.putExtra("linePopedom", linePopedom);
                                isUpDown = groupPosition + "";
                                intent.putExtra("serialNo", serialNo);
                                intent.putExtra("isUpDown", isUpDown);
                                intent.putExtra("busState", bs);
                                context.startActivity(intent);
                            }
                        });
                        tv3.setPadding(5, 0, 5, 0);
                        Drawable imgbg = context.getResources().getDrawable(
                                R.drawable.analog_view_bus_pressed);
                        // setCompoundDrawables draws with the bounds already set on the drawable,
                        // so the intrinsic size is set first; without it the icon would have zero
                        // size.
                        imgbg.setBounds(0, 0, imgbg.getIntrinsicWidth(),
                                imgbg.getIntrinsicHeight());
                        tv3.setCompoundDrawables(null, null, null, imgbg);
                        childView.hand_layout.addView(tv3);
                    }


                }
            }
        }


    }

    /**
     * View holder for group rows, kept as the convert view's tag.
     */
    private class Parent {
        TextView txt_station;
    }

    /**
     * View holder for station rows. getChildView fills it once for each inflated view and reuses
     * it through the tag.
     */
    private class Child {
        RelativeLayout relativelayout;
        TextView stationName;
        TextView stationNo;
        TextView busIcon;
        TextView busCount;
        LinearLayout offline;

        DragGridView bus_grid_site;//gridview作为的变量
        HorizontalScrollView bus_site_hor;
        LinearLayout bus_site;
        LinearLayout bus_site_panel;
        LinearLayout bus_exit_panel;
        LinearLayout hand_layout;
        LinearLayout bus_exit;
    }

    /**
     * Optional; while it is null, drag state changes are not passed on.
     */
    private onAnalogDragListener onAnalogDragListener;

    public void setOnAnalogDragListener(onAnalogDragListener onAnalogDragListener) {
        this.onAnalogDragListener = onAnalogDragListener;
    }

    /**
     * Receives the flag that DragGridView passes to its onDragListener, from the grid of any
     * station row.
     */
    public interface onAnalogDragListener {
        public void onDrag(boolean isDrag);
    }

    /**
     * Sets the layout height that shows every row of the grid and returns it. The row count is the
     * item count divided by numColum, rounded up; each row is measured from one adapter view, and
     * the vertical spacing between rows is added.
     */
    public int setGridViewViewHeight(GridView listView, int numColum) {
        // A column count of zero or less returns 80 and leaves the layout params as they were.
        if (numColum <= 0) {
            return 80;
        }
        //获取listview对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter it returns 0, also leaving the height alone.
        if (listAdapter == null) {
            return 0;
        }

        int totalHeight = 0;
        //listAdapter.getCount()返回数据项的数目，据此计算行数
        int size = listAdapter.getCount() % numColum == 0 ? 0 : 1;
        size = listAdapter.getCount() / numColum + size;
        for (int i = 0; i < size; i++) {
            //计算子项View 的宽高

            View listItem = listAdapter.getView(i, null, listView);

            // measure(0, 0) passes MeasureSpec UNSPECIFIED for both sides, so each item takes its
            // natural size.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();

        //listView.getVerticalSpacing()获取行间距
        //params.height最后得到整个GridView完整显示需要的高度
        params.height = totalHeight + (listView.getVerticalSpacing() * (size - 1));
        // A total under 100 px is raised to 160, so a single short row still gets a fixed minimum
        // height.
        if (params.height < 100) {
            params.height = 160;
        }
        listView.setLayoutParams(params);
        return params.height;
    }

}
