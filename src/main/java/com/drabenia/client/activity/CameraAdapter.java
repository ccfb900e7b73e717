/*
 * Expandable list adapter that shows one group row per line entry (a BaseInfo) and that group's
 * strings as child rows. The constructor stores only the child lists, so getGroupCount reports
 * zero until noty supplies both lists and triggers a redraw. Group g reads lineList.get(g) for its
 * header and list.get(g) for its children, so the two lists must stay aligned and list must hold
 * at least as many entries as lineList.
 */
package com.drabenia.client.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.drabenia.client.info.BaseInfo;
import com.drabenia.gps.activity.shenxi.R;

import java.util.List;

/**
 * The device list: one group per line, its devices as children (list.get(group)). Empty until
 * noty() hands over the data.
 */
public class CameraAdapter extends BaseExpandableListAdapter {
	private List<List<String>> list;
	private List<BaseInfo> lineList;
	private LayoutInflater inflater;

	public CameraAdapter(List<List<String>> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	public void noty(List<List<String>> list, List<BaseInfo> lineList) {
		this.list = list;
		this.lineList = lineList;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		// A null lineList means no data has arrived yet, so the widget asks for no groups,
		// children or views.
		return lineList == null ? 0 : lineList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// list must be non-null here; after noty it needs an entry for every group that lineList
		// reports.
		return list.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return lineList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups (every group's first child is 0); this works only because
		// hasStableIds returns false.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.camer_list_group, parent, false);
		}
		// names come padded with NULs to their fixed width; trim() drops them
		((TextView) convertView.findViewById(R.id.camer_line_no)).setText(lineList.get(groupPosition).getName().trim());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.camer_list_child, parent, false);
		}
		((TextView) convertView.findViewById(R.id.camera_list_item_text)).setText(list.get(groupPosition).get(childPosition).trim());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
