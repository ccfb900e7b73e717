/*
 * Shows the bus lines from LineTableDao in a two-level expandable list, with one group per leading
 * character and the line names as children, and opens LineQureyActivity for the line the user
 * picks. onCreate inflates the layout, loads and groups the names, then wires the views, so
 * everything exists before onCreateView hands the view out. groupTitles and lineGroups are filled
 * once in init and read by index from the anonymous adapter and the child-click listener. Tapping
 * a child writes its name plus "路" into the search box, and the search button strips that suffix
 * again before starting the query screen.
 */
package com.drabenia.gps.fragment;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.drabenia.gps.activity.LineQureyActivity;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.db.LineTableDao;
import com.drabenia.gps.util.ShowDialogOrToastUtil;

import java.util.ArrayList;

public class LineQuerySelectFragment extends Fragment implements View.OnClickListener {

    View frgView;
    private EditText etLineNo;
    private ExpandableListView exView;

    /**
     * Names in the order queryLine returns them; groupByFirstChar reads this field directly, so it
     * must be set first.
     */
    private ArrayList<String> lineList;
    /**
     * One child list per group, in the same order as groupTitles.
     */
    private ArrayList<ArrayList<String>> lineGroups;
    private ArrayList<String> groupTitles;
    private String lineNo;
    private LineTableDao lineTable;

    /**
     * Packs the given line into the arguments under key "l"; no code in this class reads that key.
     */
    public static LineQuerySelectFragment newInstance(String line) {
        LineQuerySelectFragment newFragment = new LineQuerySelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("l", line);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * The view is inflated here, not in onCreateView, because setupView must find the widgets and
     * build the adapter during creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frgView = View.inflate(getActivity(), R.layout.line_query_select, null);
        init();
        setupView();
    }

    /**
     * Normally returns the view built in onCreate; inflating here only covers the case where it is
     * still null.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (frgView == null) {
            frgView = View.inflate(getActivity(), R.layout.line_query_select, null);
        }

        // A view that is still attached to an earlier container cannot be added to a new one, so
        // it is detached first and the same instance is reused.
        ViewGroup vg = (ViewGroup) frgView.getParent();
        if (vg != null) {
            vg.removeView(frgView);
        }
        return frgView;
    }


    private void init() {
        // 查询线路并按首字符分组
        lineTable = new LineTableDao(getActivity());
        // groupByFirstChar compares only neighbouring entries, so lines sharing a first character
        // must be adjacent in this list. Each name must be non-empty, because charAt(0) is read.
        lineList = (ArrayList<String>) lineTable.queryLine();
        groupTitles = new ArrayList<>();
        // groupByFirstChar fills groupTitles and returns the child lists. The indexes stay
        // aligned: groupTitles.get(g) is the title of lineGroups.get(g).
        lineGroups = groupByFirstChar(groupTitles);
    }

    /**
     * Must run after init, since the adapter and click listener index groupTitles and lineGroups,
     * which init fills.
     */
    private void setupView() {
        etLineNo = (EditText) frgView.findViewById(R.id.line_search_lineNo);
        exView = (ExpandableListView) frgView.findViewById(R.id.line_search_exList);

        frgView.findViewById(R.id.line_search).setOnClickListener(this);

        // The adapter reads groupTitles and lineGroups directly and ignores observers, so it shows
        // the lists as they were at setup.
        final ExpandableListAdapter adapter = new ExpandableListAdapter() {
            class groupView {
                private TextView tvGroup;
            }

            class childView {
                private TextView tvChild;
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public void onGroupExpanded(int groupPosition) {

            }

            @Override
            public void onGroupCollapsed(int groupPosition) {

            }

            @Override
            public boolean isEmpty() {
                return false;
            }

            @Override
            public boolean isChildSelectable(int groupPosition, int childPosition) {
                return true;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            // Builds a holder only for fresh rows and stores it as the view's tag, so recycled
            // rows reuse it; the title text is read from groupTitles at the same index.
            @Override
            public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
                groupView view;
                if (null == convertView) {
                    view = new groupView();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.line_query_ep_item_group, null);
                    convertView.setTag(view);
                } else {
                    view = (groupView) convertView.getTag();
                }
                view.tvGroup = (TextView) convertView.findViewById(R.id.line_expandadper_text);
                view.tvGroup.setText(groupTitles.get(groupPosition));
                return convertView;
            }

            @Override
            public long getGroupId(int groupPosition) {
                return groupPosition;
            }

            @Override
            public int getGroupCount() {
                return groupTitles.size();
            }

            @Override
            public String getGroup(int groupPosition) {
                return groupTitles.get(groupPosition);
            }

            @Override
            public long getCombinedGroupId(long groupId) {
                return 0;
            }

            @Override
            public long getCombinedChildId(long groupId, long childId) {
                return 0;
            }

            // Throws if groupPosition is outside lineGroups, so the group count and child lists
            // must stay the same length.
            @Override
            public int getChildrenCount(int groupPosition) {
                return lineGroups.get(groupPosition).size();
            }

            @Override
            public View getChildView(final int groupPosition, final int childPosition,
                                     boolean isLastChild, View convertView, ViewGroup parent) {
                childView view;
                if (null == convertView) {
                    view = new childView();
                    convertView = LayoutInflater.from(getActivity()).inflate(R.layout.line_query_ep_item_child, null);
                    convertView.setTag(view);
                } else {
                    view = (childView) convertView.getTag();
                }
                view.tvChild = (TextView) convertView.findViewById(R.id.line_expandadper_text);
                // The row shows the name with the "路" suffix, while getChild returns the bare
                // name. setPadding takes pixels, so the indent is 40 px on every screen density;
                // setTextSize(float) is in scaled pixels.
                view.tvChild.setText(lineGroups.get(groupPosition).get(childPosition) + "路");
                view.tvChild.setPadding(40, 0, 0, 0);
                view.tvChild.setTextSize(14f);

                return convertView;
            }

            @Override
            public long getChildId(int groupPosition, int childPosition) {
                return childPosition;
            }

            @Override
            public String getChild(int groupPosition, int childPosition) {
                return lineGroups.get(groupPosition).get(childPosition);
            }

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }
        };
        exView.setAdapter(adapter);
        // Passing null removes the default expand/collapse arrow from each group row.
        exView.setGroupIndicator(null);
        // 设置子线路单击事件
        exView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // Only fills the search box and does not start the query. Returning true marks the
                // click as handled.
                etLineNo.setText(lineGroups.get(groupPosition).get(childPosition) + "路");
                return true;
            }
        });
    }

    /**
     * Walks lineList once and closes a group whenever the next name begins with a different
     * character; titles are appended to the passed list in step with the returned child lists.
     * Example: ["1","12","2","20","3"] gives titles "1","2","3" with children [1,12],[2,20],[3].
     * An empty lineList gives no groups.
     */
    private ArrayList<ArrayList<String>> groupByFirstChar(ArrayList<String> groupTitles) {
        ArrayList<ArrayList<String>> newList = new ArrayList<>();
        ArrayList<String> mylist = new ArrayList<>();

        String group;
        // A single name is handled apart because both the loop and the tail below need at least
        // two entries (t >= 1).
        if (lineList.size() == 1) {
            group = lineList.get(0).charAt(0) + "";
            mylist.add(lineList.get(0));
            newList.add(mylist);
            groupTitles.add(group);
        }

        // t is the index of the last name. The loop compares each entry only with its successor,
        // so the last name is never added here.
        int t = lineList.size() - 1;
        for (int i = 0; i < t; i++) {
            if (lineList.get(i).charAt(0) == lineList.get(i + 1).charAt(0)) {
                group = lineList.get(i).charAt(0) + "";
                mylist.add(lineList.get(i));
            } else {
                group = lineList.get(i).charAt(0) + "";
                mylist.add(lineList.get(i));
                newList.add(mylist);
                groupTitles.add(group);
                mylist = new ArrayList<>();
            }
        }

        // Adds the last name: it joins the open group when it shares the previous first character,
        // and otherwise forms a group of its own.
        if (t >= 1) {
            if (lineList.get(t).charAt(0) == lineList.get(t - 1).charAt(0)) {
                group = lineList.get(t).charAt(0) + "";
                groupTitles.add(group);
                mylist.add(lineList.get(t));
                newList.add(mylist);
            } else {
                group = lineList.get(t).charAt(0) + "";
                groupTitles.add(group);
                mylist.clear();
                mylist.add(lineList.get(t));
                newList.add(mylist);
            }
        }

        return newList;
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener.
        switch (v.getId()) {
            case R.id.line_search:
                lineNo = etLineNo.getText().toString().trim();
                // Removes the suffix added by a child click. replaceAll drops every "路" in the
                // text, not only the last one; for example "k1路" becomes "k1" and is sent as "K1".
                if (lineNo.endsWith("路")) {
                    lineNo = lineNo.replaceAll("路", "");
                }
                // Empty input after trimming and stripping shows a toast and starts nothing.
                if (lineNo == null || "".equals(lineNo)) {
                    ShowDialogOrToastUtil.showShortToast(getActivity(), "请选择线路");
                    return;
                }
                Intent intent = new Intent(getActivity(), LineQureyActivity.class);
                intent.putExtra("LineNo", lineNo.toUpperCase());
                getActivity().startActivity(intent);
                break;
        }
    }
}
