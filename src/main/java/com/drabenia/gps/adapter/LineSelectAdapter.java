/*
 * Shows line number strings as a checkable list with first-character group headers. The list is
 * sorted once in the constructor with LineComparator, and each row shows its number with "路"
 * appended and a checkbox image taken from checkTag at the same position. notifyTag swaps in a new
 * checkTag array and redraws the rows. getPositionForSection returns the first row whose
 * upper-cased first character equals the section value.
 */
package com.drabenia.gps.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.util.LineComparator;
import com.drabenia.gps.util.ObjectUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LineSelectAdapter extends BaseAdapter implements SectionIndexer {
	private LayoutInflater mInflater;
	private boolean[] checkTag;
	private List<String> lineNoList;
    
    @Override  
    public void notifyDataSetChanged() {  
        super.notifyDataSetChanged();  
    } 

	public LineSelectAdapter(Context context, List<String> lineNoList, boolean[] checkTag) {
		this.mInflater = LayoutInflater.from(context);
		if (!ObjectUtil.isNull(lineNoList)) {
			this.lineNoList = lineNoList;
		} else {
			this.lineNoList = new ArrayList<String>();
		}
		this.checkTag = checkTag;
		// Sorts the caller's own list in place, so checkTag entries are matched against positions
		// in the sorted order.
		Collections.sort(this.lineNoList,new LineComparator()); 
	}

	@Override
	public int getCount() {
		return lineNoList.size();
	}

	@Override
	public Object getItem(int position) {
		return lineNoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView,
            ViewGroup parent) {
		final Holder mHolder;
		
		if (convertView == null) {
			mHolder = new Holder();
			convertView = mInflater.inflate(R.layout.item_line_select, null);
			mHolder.groupLayout = (LinearLayout) convertView.findViewById(R.id.line_group);
			mHolder.groupName = (TextView) convertView.findViewById(R.id.line_group_name);
			mHolder.lineName = (TextView) convertView.findViewById(R.id.line_name);
			mHolder.lineSelect = (ImageView) convertView.findViewById(R.id.line_select);
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		mHolder.groupName.setTextColor(Color.BLACK);
		// substring(0, 1) needs a non-empty line number; an empty string throws
		// StringIndexOutOfBoundsException.
		String catalog = lineNoList.get(position).substring(0, 1);
		// show the group header only where the first character changes
		if (position == 0) {
			mHolder.groupLayout.setVisibility(View.VISIBLE);
			mHolder.groupName.setText(catalog);
		} else {
			String lastCatalog = lineNoList.get(position -1).substring(0, 1);
			// For example, rows "1", "15", "2" show a header "1" on the first row, none on "15",
			// and a header "2" on the third.
			if (catalog.equals(lastCatalog)) {
				mHolder.groupLayout.setVisibility(View.GONE);
			} else {
				mHolder.groupLayout.setVisibility(View.VISIBLE);
				mHolder.groupName.setText(catalog);
			}			
		}		
		mHolder.lineName.setText(lineNoList.get(position)+"路");
		// A null checkTag, or one shorter than the list, shows the unchecked image for the rows it
		// does not cover.
		if (checkTag != null && position < checkTag.length && checkTag[position]) {
			mHolder.lineSelect.setImageResource(R.drawable.checked_box_pressed);
		} else {
			mHolder.lineSelect.setImageResource(R.drawable.checked_box);
		}
		
		return convertView;
	}

	private final class Holder {
		LinearLayout groupLayout;
		TextView groupName;		
		TextView lineName;
		ImageView lineSelect;
	}
	
	public interface CallBack {
		void addOrDelLine(boolean isChecked, int position);
	}
	
	/**
	 * The new array replaces the old reference, and the redraw reads it at the same positions.
	 */
	public void notifyTag(boolean[] checkTag) {
		this.checkTag = checkTag;
		notifyDataSetChanged();
	}
	

	@Override
	public Object[] getSections() {
		// No section labels are provided; only getPositionForSection does any lookup.
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// The section value is compared as a char code, so section 'A' matches a line starting
		// with "a" after toUpperCase; no match gives -1.
		for (int i=0; i < lineNoList.size(); i++) {
			String l = lineNoList.get(i).substring(0, 1);
			char firstChar = l.toUpperCase().charAt(0);  
			if (firstChar == section) {
				return i;
			}
		}		
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Every position reports section 0.
		return 0;
	}
}
