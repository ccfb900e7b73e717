/*
 * Lets the user tick several bus lines from a list loaded off the main thread, then either opens
 * LineListActivity for them or downloads and stores their waybill data for offline use. Two
 * parallel structures track the selection: checkTag holds one flag per list position for the
 * adapter, and selectLine holds the chosen names in the order they were picked. Row taps, refresh
 * and select-all all update both and pass the flags to the adapter through notifyTag. initView
 * also adds a floating letter view to the window for the SideBar, and onDestroy removes it again.
 */
package com.drabenia.gps.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.LineListActivity;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.LineSelectAdapter;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.db.LineTableDao;
import com.drabenia.gps.entity.WayBillJsonStrEntity;
import com.drabenia.gps.util.DateUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.view.SideBar;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MonitorLineSelectFragment extends Fragment implements View.OnClickListener {

    private ListView lineListView;
    /**
     * Changed only in place with clear and addAll, so the list object handed to the adapter in
     * initView is the one that receives new lines.
     */
    private List<String> lineList = new ArrayList<String>();
    private LineSelectAdapter adapter;
    private CheckBox btnSelect;
    private Button btnSearch, btnFrush, btn_ludan;
    private String username;
    /**
     * The no-argument Handler is bound to the Looper of the thread that builds the fragment, so
     * the query result from loadLineData's worker thread is applied on that thread. It is also the
     * handler that runs the offline download task.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // msg.obj holds the List returned by queryLine; a null result leaves the current list
            // and flags unchanged.
            List<String> list = (List<String>) msg.obj;
            if (list != null) {
                lineList.clear();
                lineList.addAll(list);
                // checkTag is sized to the result, also when a tap before it arrived (refresh,
                // clearing select-all) left an array of another size.
                if (checkTag == null || checkTag.length != list.size()) {
                    checkTag = new boolean[list.size()];
                }
                adapter.notifyDataSetChanged();
            }
        }
    };
    /**
     * One selected flag per lineList position; it stays null until the first query result arrives,
     * and the list click code assumes it matches lineList in length.
     */
    private boolean checkTag[];
    View frgView;
    private WindowManager windowManager;
    private SideBar sideBar;
    private TextView mDialogText;

    /**
     * Packs the given line into the arguments under key "l"; no code in this class reads that key.
     */
    public static MonitorLineSelectFragment newInstance(String line) {
        MonitorLineSelectFragment newFragment = new MonitorLineSelectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("l", line);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    /**
     * The user name is read before the views are built and is later saved with each downloaded
     * waybill. The view is built before loading because the handler calls into the adapter.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        username = PreferenceManager.getDefaultSharedPreferences(getActivity()).getString("user_name", "");
        initView();
        loadLineData();
    }

    /**
     * frgView is already set by initView during onCreate, so inflating here only covers the case
     * where it is still null; the view is detached from any earlier parent so the same instance
     * can be returned again.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (frgView == null) {
            frgView = inflater.inflate(R.layout.monitor_line_select,null);
        }

        ViewGroup vg = (ViewGroup) frgView.getParent();
        if (vg != null) {
            vg.removeView(frgView);
        }
        return frgView;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // initView在onCreate中加入窗口的浮动字母，随碎片一起移除
        windowManager.removeView(mDialogText);
    }

    /**
     * Each time the fragment is shown again, the adapter gets the current flag array, because
     * checkTag may have been replaced since the adapter last received it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (adapter != null && checkTag != null) {
            adapter.notifyTag(checkTag);
        }
    }

    /**
     * Builds all widgets and listeners from a freshly inflated layout and adds mDialogText to the
     * window, which onDestroy later removes.
     */
    private void initView() {
        frgView = View.inflate(getActivity(), R.layout.monitor_line_select, null);
        btn_ludan = (Button) frgView.findViewById(R.id.btn_ludan);
        btnSearch = (Button) frgView.findViewById(R.id.line_search);
        btnFrush = (Button) frgView.findViewById(R.id.line_frush);
        btnSelect = (CheckBox) frgView.findViewById(R.id.monitor_line_select_all);
        windowManager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        lineListView = (ListView) frgView.findViewById(R.id.line_no_listView);
        // checkTag is still null here, since loadLineData runs after initView, so flags reach the
        // adapter only through later notifyTag calls.
        adapter = new LineSelectAdapter(getActivity(), lineList, checkTag);
        lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Toggles the tapped row in both checkTag and selectLine, so a name is added on
                // select and removed on deselect.
                if (checkTag[position]) {
                    checkTag[position] = false;
                    selectLine.remove(lineList.get(position));
                } else {
                    checkTag[position] = true;
                    selectLine.add(lineList.get(position));
                }
                adapter.notifyTag(checkTag);
                //选择路线与全选框联动
                boolean btnSelectChecked = true;
                // The select-all box is checked only when every flag is true, so deselecting any
                // single row unchecks it.
                for (int i = 0; i < checkTag.length; i++) {
                    if (!checkTag[i]) {
                        btnSelectChecked = false;
                        break;
                    }
                }
                btnSelect.setChecked(btnSelectChecked);
            }

        });

        //离线数据获取
        btn_ludan.setOnClickListener(this);
        //复选框点击监听器
        btnSelect.setOnClickListener(this);
        //搜索按钮
        btnSearch.setOnClickListener(this);
        //刷新按钮
        btnFrush.setOnClickListener(this);
        sideBar = (SideBar) frgView.findViewById(R.id.contact_sideBar);
        /**
         * 当前显示位置
         */
        mDialogText = (TextView) LayoutInflater.from(getActivity()).inflate(
                R.layout.list_position, null);
        mDialogText.setVisibility(View.INVISIBLE);
        // A wrap-content overlay that is neither touchable nor focusable, so touches pass through
        // it to the list underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        windowManager.addView(mDialogText, lp);
        sideBar.setTextView(mDialogText);

        lineListView.setAdapter(adapter);
        sideBar.setListView(lineListView);
    }

    /**
     * The chosen line names in the order they were picked; makeParam joins them and the offline
     * download loops over them.
     */
    private List<String> selectLine = new ArrayList<String>();

    //获取离线的缓存路单数据
    private void getLudaninfo() {

        // With nothing selected, only a toast is shown and no task is posted.
        if (selectLine.size() == 0) {
            ShowDialogOrToastUtil.showShortToast(getActivity(), "请选择线路");
            return;
        } else {
            ShowDialogOrToastUtil.showShortToast(getActivity(), "开始离线.保持网络畅通");
            // 离开界面后getActivity()为null，回调中用开始时的Activity
            final BaseActivity activity = (BaseActivity) getActivity();
            // 各线路都与开始前记录的月份比较，第一条线路更新日期后其余线路也要重新离线
            final String lastDate = PreferenceManager.getDefaultSharedPreferences(activity).getString("date", "");
            // Runs on the handler's thread and only issues the requests; each line's result
            // arrives later in its own callback, in no fixed order.
            Runnable ludanRun = new Runnable() {

                @Override
                public void run() {
                    for (String lineNo : selectLine) {
                        queryLudan(lineNo);

                    }
                }

                // Skips a line whose cached waybill exists and whose month matches lastDate;
                // otherwise it requests the waybill again and stores it.
                public void queryLudan(final String lineNo) {
                    //如果离线数据存在则不再次离线
                    try {
                        WayBillJsonStrEntity wbe = activity.db.findById(WayBillJsonStrEntity.class, lineNo);
                        if (wbe != null) {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                            String date = DateUtil.getDateYM();
                            //判断是否为当月数据,如果不是则更新日期并重新离线
                            if (date.equals(lastDate)) {
                                ShowDialogOrToastUtil.showShortToast(activity, lineNo + "路已经离线,无需再次离线");
                                return;
                            } else {
                                // A cached line from another month stores the current month and
                                // then falls through to the download below.
                                SharedPreferences.Editor e = sp.edit();
                                e.putString("date", date);
                                e.commit();
                            }
                        }
                    } catch (DbException e) {
                        // A failed cache lookup is only logged, and the line is downloaded as if
                        // nothing were cached.
                        e.printStackTrace();
                    }

                    //请求路单数据并保存到本地
                    HttpUtil.getSington(activity).get(ServerUrl.wayBillInfo_url, ServerParamsUtil.getwayBillInfoParams(lineNo, "t", null),
                            new RequestCallBack<String>() {
                                // Runs once the request for this lineNo completes, and saves the
                                // waybill under lineNo.
                                @Override
                                public void onSuccess(ResponseInfo<String> arg0) {
                                    try {
                                        // An empty body or the literal "[]" counts as a failure
                                        // and nothing is saved.
                                        if (!TextUtils.isEmpty(arg0.result) && !"[]".equals(arg0.result)) {
                                            try {
                                                // Only the "rows" array of the response object is
                                                // kept, stored as a JSON string keyed by line number
                                                // together with the user name.
                                                JSONArray j = new JSONObject(arg0.result).getJSONArray("rows");
                                                activity.db.save(new WayBillJsonStrEntity(lineNo, j.toString(), username));
                                                ShowDialogOrToastUtil.showShortToast(activity, lineNo + "路离线成功!");
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                ShowDialogOrToastUtil.showShortToast(activity, lineNo + "路离线失败!");
                                            }
                                        } else {
                                            ShowDialogOrToastUtil.showShortToast(activity, lineNo + "路离线失败!");
                                        }
                                    } catch (DbException e) {
                                        e.printStackTrace();
                                        ShowDialogOrToastUtil.showShortToast(activity, lineNo + "路离线失败!");
                                    } finally {
                                        //未记录日期时保存本月日期
                                        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(activity);
                                        // Being in finally, this runs after every success
                                        // callback, whether the save worked or not, but never
                                        // after onFailure. It writes the month only when no date
                                        // has been stored yet.
                                        String spDate = sp.getString("date", "");
                                        if (TextUtils.isEmpty(spDate)) {
                                            String date = DateUtil.getDateYM();
                                            SharedPreferences.Editor e = sp.edit();
                                            e.putString("date", date);
                                            e.commit();
                                        }

                                    }
                                }

                                @Override
                                public void onFailure(HttpException arg0, String arg1) {
                                    // A network failure only logs and shows a toast; the stored
                                    // date and the cache are left unchanged.
                                    arg0.printStackTrace();
                                    ShowDialogOrToastUtil.showShortToast(activity, lineNo + "路离线失败!");
                                }
                            });
                }
            };
            // post queues the task instead of running it inline, so the click handler returns
            // first.
            handler.post(ludanRun);
        }
    }

    /**
     * 加载线路
     */
    private void loadLineData() {
        // Loads only when no flags exist yet, so a fragment that already has a result does not
        // query again.
        if (checkTag == null) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Message msg = new android.os.Message();
                    LineTableDao lineTable = new LineTableDao(getActivity());
                    // queryLine runs on the worker thread and its result is passed to the handler
                    // in msg.obj.
                    msg.obj = lineTable.queryLine();
                    handler.sendMessage(msg);
                }
            }).start();
        }
    }

    /**
     * 跳转查询
     */
    private void redirectTo() {
        // Opens the list screen with every selected line in one comma-separated extra; with no
        // selection it shows a toast instead.
        if (selectLine.size() > 0) {
            Intent intent = new Intent(getActivity(), LineListActivity.class);
            intent.putExtra("lineParam", makeParam());
            startActivity(intent);
        } else {
            ShowDialogOrToastUtil.showShortToast(getActivity(), "请选择线路");
        }
    }

    /**
     * 配置参数
     */
    private String makeParam() {
        // Appends a comma after each name and then drops the last character; for example
        // ["5","12"] builds "5,12," and returns "5,12". It needs at least one name, which
        // redirectTo checks before calling.
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < selectLine.size(); i++) {
            buffer.append(selectLine.get(i));
            buffer.append(",");
        }

        String param = buffer.toString();
        return param.substring(0, param.length() - 1);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.line_search:
                redirectTo();
                break;
            case R.id.line_frush:
                // Clears every selection and replaces the flags with an all-false array sized to
                // the current list.
                selectLine.clear();
                btnSelect.setChecked(false);
                checkTag = new boolean[lineList.size()];
                adapter.notifyTag(checkTag);
                break;
            case R.id.monitor_line_select_all:
                // The box's state has already flipped when the click arrives, so checked means
                // select all and unchecked means clear all.
                if (btnSelect.isChecked()) {
                    selectLine.clear();
                    // selectLine takes every line in list order, replacing any earlier picking
                    // order.
                    selectLine.addAll(lineList);
                    // 线路未加载完时checkTag为null，加载后再按结果建立
                    for (int i = 0; checkTag != null && i < checkTag.length; i++) {
                        checkTag[i] = true;
                    }
                } else {
                    selectLine.clear();
                    checkTag = new boolean[lineList.size()];
                }

                adapter.notifyTag(checkTag);
                break;
            case R.id.btn_ludan:
                // Starts the offline download for the current selection.
                getLudaninfo();
                break;
        }
    }
}
