/*
 * Shows the stations of one route group in a RecyclerView; groupPosition picks the group in both
 * stationList and busList. busList is read in parallel as group, then station index minus one,
 * then the buses reported there, and each station after the first shows a bus count when that
 * inner list is non-empty. Tapping a station's bus area hands its bus list to AppContext and
 * starts BusActivity, while stations with offMark 1 are greyed and show a detour toast when
 * tapped. A null station or bus list passed in is replaced by an empty list.
 */
package com.drabenia.gps.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.gps.AppContext;
import com.drabenia.gps.activity.BusActivity;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.entity.StationInfo;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    /**
     * Fixed at construction; it is the only group index used for both stationList and busList.
     */
    private int groupPosition;
    private Context context;
    private ArrayList<ArrayList<StationInfo>> stationList;
    private ArrayList<ArrayList<ArrayList<BusStateEntity>>> busList;
    private ArrayList<BusStateEntity> busStateList;

    public GalleryAdapter(Context context, ArrayList<ArrayList<StationInfo>> stationList, ArrayList<ArrayList<ArrayList<BusStateEntity>>> busList, ArrayList<BusStateEntity> busStateList, int groupPosition) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.busStateList = busStateList;
        this.groupPosition = groupPosition;
        setList(stationList);
        setBusList(busList);
    }

    /**
     * A null argument becomes an empty list, so later size() calls work; the adapter is not
     * notified of the new data here.
     */
    public void setList(
            ArrayList<ArrayList<StationInfo>> stationList) {
        if (stationList != null) {
            this.stationList = stationList;
        } else {
            this.stationList = new ArrayList<ArrayList<StationInfo>>();
        }
    }

    public void setBusList(
            ArrayList<ArrayList<ArrayList<BusStateEntity>>> busList) {
        if (busList != null) {
            this.busList = busList;
        } else {
            this.busList = new ArrayList<ArrayList<ArrayList<BusStateEntity>>>();
        }
    }

    @Override
    public int getItemCount() {
        // groupPosition must index an existing group of stationList; with the empty list
        // substituted for null, this get throws IndexOutOfBoundsException.
        return stationList.get(groupPosition).size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Inflating with the parent but attachToRoot false gives the item RecyclerView layout
        // params without adding it to the parent, which RecyclerView does itself.
        View convertView = mInflater.inflate(R.layout.item_recycler, viewGroup, false);
        ViewHolder childView = new ViewHolder(convertView);
        childView.stationName = (TextView) convertView.findViewById(R.id.station_name);
        childView.stationNo = (TextView) convertView.findViewById(R.id.station_no);
        childView.busIcon = (TextView) convertView.findViewById(R.id.bus_icon);
        childView.busCount = (TextView) convertView.findViewById(R.id.bus_count);
        childView.offline = (LinearLayout) convertView.findViewById(R.id.offline);
        return childView;
    }

    @Override
    public void onBindViewHolder(ViewHolder childView, final int childPosition) {
        // The first station never shows a bus icon, a count or the offline view. Station 3, for
        // example, reads bus entry 2. A reused holder drops the bus list click of its earlier
        // station; a station with buses sets its own below.
        ((View) childView.busIcon.getParent()).setOnClickListener(null);
        if (childPosition != 0) {
            // An empty or missing bus group hides the icons for every station.
            if (busList.size() > groupPosition && busList.get(groupPosition).size() > 0
                    && busList.get(groupPosition).get(childPosition - 1).size() > 0) {
                // For example, three buses in the list give the count text "3辆".
                childView.busIcon.setVisibility(View.VISIBLE);
                childView.busCount.setVisibility(View.VISIBLE);
                childView.busCount.setText(busList.get(groupPosition)
                        .get(childPosition - 1).size() + "辆");

                // The listener goes on the icon's parent, the same layout whose listener was
                // cleared at the top of this method.
                LinearLayout llayout = (LinearLayout) childView.busIcon.getParent();
                llayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The list is read again at click time with the captured position, so the
                        // click uses busList's contents as they are then, not as they were when
                        // bound.
                        ArrayList<BusStateEntity> list = busList.get(groupPosition)
                                .get(childPosition - 1);
                        if (list != null && list.size() > 0) {
                            // The selected bus list is placed in the application-wide AppContext
                            // before BusActivity is started.
                            AppContext.getApp().setBusList(
                                    busList.get(groupPosition)
                                            .get(childPosition - 1));
                            Intent intent = new Intent(context, BusActivity.class);
                            context.startActivity(intent);
                        }

                    }
                });
            } else {
                childView.busIcon.setVisibility(View.GONE);
                childView.busCount.setVisibility(View.GONE);
            }
        } else {
            // Only the first station hides the offline layout; other positions leave its
            // visibility as it was, including on a recycled holder.
            childView.offline.setVisibility(View.GONE);
            childView.busIcon.setVisibility(View.GONE);
            childView.busCount.setVisibility(View.GONE);
        }

        // offMark 1 greys the name and makes it clickable, showing a toast that names the detour's
        // start and end labels; any other value makes it black and disabled.
        if (stationList.get(groupPosition).get(childPosition).getOffMark() == 1) {
            childView.stationName.setTextColor(Color.GRAY);
            childView.stationName.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Toast.makeText(
                            context,
                            "从\""
                                    + stationList.get(groupPosition).get(childPosition)
                                    .getOffSatrtLabelName()
                                    + "\"到"
                                    + "\""
                                    + stationList.get(groupPosition).get(childPosition)
                                    .getOffEndLabelName()
                                    + "\"出现绕行，敬请谅解", Toast.LENGTH_SHORT)
                            .show();
                }
            });
            childView.stationName.setClickable(true);
            childView.stationName.setEnabled(true);
        } else {
            childView.stationName.setClickable(false);
            childView.stationName.setEnabled(false);
            childView.stationName.setTextColor(Color.BLACK);
        }
        childView.stationName.setText(stationList.get(groupPosition).get(childPosition)
                .getStationName());
        // Station numbers are 1-based: position 0 shows "1" and position 4 shows "5".
        childView.stationNo.setText((childPosition + 1) + "");

    }

    /**
     * Its fields are filled by onCreateViewHolder, not by this constructor.
     */
    public static class ViewHolder extends
            RecyclerView.ViewHolder {
        TextView stationNo;
        TextView stationName;
        TextView busCount;
        TextView busIcon;
        LinearLayout offline;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }


}
