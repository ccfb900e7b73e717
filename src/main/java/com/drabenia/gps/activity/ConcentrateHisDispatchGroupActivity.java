/*
 * Shows historical dispatch statistics per group for the branch and date passed in the launching
 * Intent. onCreate links the header and data scrollers, shows a progress dialog and sends fila_no
 * and date as query parameters. The callback closes the dialog and posts either the raw response
 * text as message 1 or message 0 to handler. Message 1 parses the "result" array into
 * HisGroupModel rows and gives the same list to lv_group for group names and listView for
 * statistics, so row n of both lists is one record. Every failure ends in a no-data toast, and
 * rows here have no click action.
 */
package com.drabenia.gps.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.HisGroupModel;
import com.drabenia.gps.offlinemap.ToastUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.view.MyTableTextView;
import com.drabenia.gps.view.NoscrollListView;
import com.drabenia.gps.view.SyncHorizontalScrollView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集中调度 -- 车队列表 
 *
 */
public class ConcentrateHisDispatchGroupActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_back;
    /** 列表展示视图 */
    private NoscrollListView listView;
    /** 车队列表展示视图 */
    private NoscrollListView lv_group;
    /**
     * Progress dialog created in onCreate before the request; both callbacks dismiss it only if it
     * is still showing.
     */
    private Dialog dialog;
    /**
     * Header cell whose height is copied from tv_line_name once the window gains focus.
     */
    private MyTableTextView tv_group_name;
    private MyTableTextView tv_line_name;
    /**
     * Header scroller, handed data_horizontal as its partner in initView.
     */
    private SyncHorizontalScrollView header_horizontal;
    private SyncHorizontalScrollView data_horizontal;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_concentrate_group_dispatch);
        initView();
        dialog = showProgressDialog("", "正在加载中...", null);
        // fila_no is the branch chosen on the branch screen; both extras are sent unchanged as
        // query parameters, and either is null if it was not set.
        String fila_no = getIntent().getStringExtra("fila_no");
        String date = getIntent().getStringExtra("date");
        initData(fila_no, date);
        initListener();
    }

    private void initView() {
        header_horizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
        data_horizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
        // The two scrollers are registered with each other in both directions, so each holds a
        // reference to the other.
        header_horizontal.setScrollView(data_horizontal);
        data_horizontal.setScrollView(header_horizontal);
        btn_back = (Button) findViewById(R.id.btn_back);
        listView = (NoscrollListView) findViewById(R.id.listView);
        lv_group = (NoscrollListView) findViewById(R.id.lv_group);
        tv_group_name = (MyTableTextView) findViewById(R.id.tv_group_name);
        tv_line_name = (MyTableTextView) findViewById(R.id.tv_line_name);
    }

    private void initData(String fila_no, String date) {
        getHisGroupRequest(fila_no, date);
    }

    private void initListener() {
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_back:// 返回
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs after layout has given the views real heights, and again on every later focus
        // change.
        tv_group_name.setHeight(tv_line_name.getHeight());
    }

    /**
     * Queries get_his_group_url with fila_no and date through the shared HttpUtil instance;
     * results reach the lists only through messages posted to handler.
     */
    private void getHisGroupRequest(String fila_no, String date) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("fila_no", fila_no);
        params.addQueryStringParameter("date", date);
        HttpUtil.getSington(context).get(ServerUrl.get_his_group_url, params, false, new HttpUtil.ResultCallBack() {

            @Override
            public void onSuccess(Object t) {
                // The dialog is closed before the response is checked, so it closes on success as
                // well as on failure.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.e("TAG", "集中调度（历史车队）数据:" + t.toString());
                // The response text goes to handler as message 1 in obj; the else branch posts
                // message 0 instead.
                if (t.toString() != "" && t.toString() != null) {
                    Message msg = new Message();
                    msg.obj = t.toString();
                    msg.what = 1;
                    handler.sendMessage(msg);
                } else {
                    handler.sendEmptyMessage(0);
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed request is shown the same way as no data: message 0.
                handler.sendEmptyMessage(0);
            }
        });

    }

    /**
     * Message 0 shows the no-data toast; message 1 parses the response and sets both adapters, and
     * errors inside it post message 0 back to this handler.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 0:

                ToastUtil.showShort(context, "暂时没有数据");

                break;

            case 1:
                String json = (String) msg.obj;
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // A body without result, for example {}, counts as no data.
                    if (!jsonObject.has("result")) {
                        handler.sendEmptyMessage(0);
                        return;
                    }
                    Gson gson = new Gson();
                    // Gson reads the result array into HisGroupModel objects; a result value that
                    // is not an array makes getJSONArray throw JSONException, which is caught
                    // below.
                    List<HisGroupModel> hisGroupList = gson.fromJson(jsonObject.getJSONArray("result").toString(),
                            new TypeToken<List<HisGroupModel>>() {
                            }.getType());
                    if (hisGroupList != null) {
                        if (hisGroupList.size() > 0) {
                            // One shared list feeds both adapters, which keeps each group name
                            // level with its statistics row.
                            listView.setAdapter(new MyAdapter(hisGroupList));
                            lv_group.setAdapter(new MyGroupAdapter(hisGroupList));
                        } else {
                            // An empty array, for example {"result":[]}, leaves both lists empty
                            // and shows the toast.
                            handler.sendEmptyMessage(0);
                        }
                    } else {
                        handler.sendEmptyMessage(0);
                    }

                } catch (JSONException e) {
                    // Malformed JSON also ends in message 0.
                    e.printStackTrace();
                    handler.sendEmptyMessage(0);
                }

                break;
            default:
                break;
            }

        };
    };

    /**
     * Adapter for the statistics columns; each row shows eight values of one HisGroupModel, with
     * GROUP_NAME left to lv_group.
     */
    private class MyAdapter extends BaseAdapter {
        /** 车队列表 */
        private List<HisGroupModel> hisGroupList;

        public MyAdapter(List<HisGroupModel> mList) {
            hisGroupList = mList;
        }

        @Override
        public int getCount() {
            return hisGroupList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return hisGroupList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyHolder holder;
            // A new row is inflated only when there is no view to recycle, and its cells are
            // cached in a MyHolder kept as the view tag.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_his_group_item, null);
                holder = new MyHolder();
                holder.ttv_line_no = (MyTableTextView) convertView.findViewById(R.id.ttv_line_no);
                holder.ttv_bus_no = (MyTableTextView) convertView.findViewById(R.id.ttv_bus_no);
                holder.ttv_run_times = (MyTableTextView) convertView.findViewById(R.id.ttv_run_times);
                holder.ttv_distance1 = (MyTableTextView) convertView.findViewById(R.id.ttv_distance1);
                holder.ttv_distance2 = (MyTableTextView) convertView.findViewById(R.id.ttv_distance2);
                holder.ttv_lose_day = (MyTableTextView) convertView.findViewById(R.id.ttv_lose_day);
                holder.ttv_blank_dis_day = (MyTableTextView) convertView.findViewById(R.id.ttv_blank_dis_day);
                holder.ttv_on_time_lv = (MyTableTextView) convertView.findViewById(R.id.ttv_on_time_lv);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }
            // Every cell is rewritten on each call, so recycled rows show only the current
            // position's values.
            HisGroupModel hisGroupModel = hisGroupList.get(position);
            holder.ttv_line_no.setText(hisGroupModel.getLINE_COUNTS());
            holder.ttv_bus_no.setText(hisGroupModel.getBUS_COUNTS());
            holder.ttv_run_times.setText(hisGroupModel.getTIMES());
            holder.ttv_distance1.setText(hisGroupModel.getDISTANCE1());
            holder.ttv_distance2.setText(hisGroupModel.getDISTANCE2());
            holder.ttv_lose_day.setText(hisGroupModel.getLOSE_DAY());
            holder.ttv_blank_dis_day.setText(hisGroupModel.getBLANK_DIS_DAY());
            holder.ttv_on_time_lv.setText(hisGroupModel.getON_TIME_LV());
            return convertView;
        }

    }

    /**
     * Single-column adapter for lv_group that shows each record's GROUP_NAME from the list
     * MyAdapter also uses.
     */
    private class MyGroupAdapter extends BaseAdapter {
        /** 车队列表 */
        private List<HisGroupModel> hisGroupList;

        public MyGroupAdapter(List<HisGroupModel> mList) {
            hisGroupList = mList;
        }

        @Override
        public int getCount() {
            return hisGroupList.size();
        }

        @Override
        public Object getItem(int position) {
            return hisGroupList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MyGroupHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_group_item, null);
                holder = new MyGroupHolder();
                holder.ttv_group_name = (MyTableTextView) convertView.findViewById(R.id.ttv_group_name);
                convertView.setTag(holder);
            } else {
                holder = (MyGroupHolder) convertView.getTag();
            }
            HisGroupModel hisGroupModel = hisGroupList.get(position);
            holder.ttv_group_name.setText(hisGroupModel.getGROUP_NAME());
            return convertView;
        }

    }

    /**
     * 列表子项布局控件
     * 
     */
    private class MyHolder {
        MyTableTextView ttv_line_no;
        MyTableTextView ttv_bus_no;
        MyTableTextView ttv_run_times;
        MyTableTextView ttv_distance1;
        MyTableTextView ttv_distance2;
        MyTableTextView ttv_lose_day;
        MyTableTextView ttv_blank_dis_day;
        MyTableTextView ttv_on_time_lv;
    }

    /**
     * 车队列表子项布局控件
     * 
     */
    private class MyGroupHolder {
        MyTableTextView ttv_group_name;
    }
}
