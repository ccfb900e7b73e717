/*
 * Shows the per-group scheduling table for the one fleet whose number arrives in the "fila_no"
 * intent extra. On create it shows a progress dialog and sends a GET to the current-group URL with
 * fila_no as a query parameter. The HTTP callbacks dismiss the dialog and post to the main-thread
 * Handler, which reads the "result" JSON array into a List of CurrGroupModel. That list is bound
 * to a group-name column and a wide data table whose header and body sit in two linked
 * SyncHorizontalScrollViews. Any empty, missing or unparsable result ends in a "no data" toast.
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
import com.drabenia.gps.entity.CurrGroupModel;
import com.drabenia.gps.offlinemap.ToastUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.view.MyTableTextView;
import com.drabenia.gps.view.NoscrollListView;
import com.drabenia.gps.view.SyncHorizontalScrollView;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ConcentrateCurrDispatchGroupActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_back; //返回
    private NoscrollListView listView; //调度数据
    private NoscrollListView lv_group; //分组
    private SyncHorizontalScrollView header_horizontal; //头部横向滑动
    private SyncHorizontalScrollView data_horizontal; //数据横向滑动
    private MyTableTextView tv_group_name; //车队名称
    private MyTableTextView tv_line_name; //线路名称
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concentrate_group_dispatch);
        initView();
        dialog = showProgressDialog("", "正在加载中...", null);
        // getStringExtra returns null when the activity is started without the extra; the value is
        // passed on to the request as is.
        initData(getIntent().getStringExtra("fila_no"));
        initListener();
    }

    private void initView() {
        header_horizontal = (SyncHorizontalScrollView) findViewById(R.id.header_horizontal);
        data_horizontal = (SyncHorizontalScrollView) findViewById(R.id.data_horizontal);
        // Each scroll view is handed the other, in both directions, so the header row and the data
        // rows are paired with each other.
        header_horizontal.setScrollView(data_horizontal);
        data_horizontal.setScrollView(header_horizontal);
        btn_back = (Button) findViewById(R.id.btn_back);
        listView = (NoscrollListView) findViewById(R.id.listView);
        lv_group = (NoscrollListView) findViewById(R.id.lv_group);
        tv_group_name = (MyTableTextView) findViewById(R.id.tv_group_name);
        tv_line_name = (MyTableTextView) findViewById(R.id.tv_line_name);
    }

    private void initData(String fila_no) {
        getSchedulingRequest(fila_no);
    }

    private void initListener() {
        btn_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on focus changes after layout. It copies the line-name header's measured height
        // onto the group-name header so the two header cells line up.
        tv_group_name.setHeight(tv_line_name.getHeight());
    }

    /**
     * 集中调度
     * 车队
     */
    private class MyGroupAdapter extends BaseAdapter {
        /**
         * This is the list deserialized from "result", held without copying. MAdapter receives the
         * same instance.
         */
        private List<CurrGroupModel> scheduling;

        public MyGroupAdapter(List<CurrGroupModel> scheduling) {
            this.scheduling = scheduling;
        }

        @Override
        public int getCount() {
            // The handler builds this adapter only after checking that the list is non-null and
            // non-empty.
            return scheduling.size();
        }

        @Override
        public Object getItem(int arg0) {
            return scheduling.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing in this activity reads item ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyGroupHolder groupHolder;
            // A new row and holder are inflated only when no recycled view is offered; otherwise
            // the holder stored in the tag is reused.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_group_item, null);
                groupHolder = new MyGroupHolder();
                groupHolder.ttv_group_name = (MyTableTextView) convertView.findViewById(R.id.ttv_group_name);
                convertView.setTag(groupHolder);
            } else {
                groupHolder = (MyGroupHolder) convertView.getTag();
            }
            CurrGroupModel schedulingBean = scheduling.get(position);
            // Row i of this column names the group for record i in the data table, because both
            // adapters index the same list.
            groupHolder.ttv_group_name.setText(schedulingBean.getGROUP_NAME());
            return convertView;
        }
    }

    private class MyGroupHolder {
        MyTableTextView ttv_group_name;
    }

    /**
     * 集中调度
     * 分组
     */
    private class MAdapter extends BaseAdapter {
        /**
         * This is the same list as MyGroupAdapter's, so positions match across the two lists.
         */
        private List<CurrGroupModel> scheduling;

        public MAdapter(List<CurrGroupModel> scheduling) {
            this.scheduling = scheduling;
        }

        @Override
        public int getCount() {
            return scheduling.size();
        }

        @Override
        public Object getItem(int arg0) {
            return scheduling.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            if (convertView == null) {
                // Unlike the summary screen, this row layout has no group-number cell, because the
                // group name is shown in the separate column.
                convertView = View.inflate(context, R.layout.listview_curr_group_item, null);
                holder = new MyHolder();
                holder.ttv_line_no = (MyTableTextView) convertView.findViewById(R.id.ttv_line_no);
                holder.ttv_bus_no = (MyTableTextView) convertView.findViewById(R.id.ttv_bus_no);
                holder.ttv_plan_times = (MyTableTextView) convertView.findViewById(R.id.ttv_plan_times);
                holder.ttv_run_times = (MyTableTextView) convertView.findViewById(R.id.ttv_run_times);
                holder.ttv_lv = (MyTableTextView) convertView.findViewById(R.id.ttv_lv);
                holder.ttv_times = (MyTableTextView) convertView.findViewById(R.id.ttv_times);
                holder.ttv_distance1 = (MyTableTextView) convertView.findViewById(R.id.ttv_distance1);
                holder.ttv_dis1_mon = (MyTableTextView) convertView.findViewById(R.id.ttv_dis1_mon);
                holder.ttv_distance2 = (MyTableTextView) convertView.findViewById(R.id.ttv_distance2);
                holder.ttv_dis2_mon = (MyTableTextView) convertView.findViewById(R.id.ttv_dis2_mon);
                holder.ttv_blank_dis_day = (MyTableTextView) convertView.findViewById(R.id.ttv_blank_dis_day);
                holder.ttv_blank_dis_mon = (MyTableTextView) convertView.findViewById(R.id.ttv_blank_dis_mon);
                holder.ttv_on_time_lv = (MyTableTextView) convertView.findViewById(R.id.ttv_on_time_lv);
                holder.ttv_lose_day = (MyTableTextView) convertView.findViewById(R.id.ttv_lose_day);
                convertView.setTag(holder);
            } else {
                holder = (MyHolder) convertView.getTag();
            }

            // All fourteen cells are rewritten on every bind, so recycled rows never show stale
            // values.
            CurrGroupModel schedulingBean = scheduling.get(position);
            holder.ttv_line_no.setText(schedulingBean.getLINE_NO());
            holder.ttv_bus_no.setText(schedulingBean.getBUS_NO());
            holder.ttv_plan_times.setText(schedulingBean.getPLAN_TIMES());
            holder.ttv_run_times.setText(schedulingBean.getRUN_TIMES());
            holder.ttv_lv.setText(schedulingBean.getLV());
            holder.ttv_times.setText(schedulingBean.getTIMES());
            holder.ttv_distance1.setText(schedulingBean.getDISTANCE1());
            holder.ttv_dis1_mon.setText(schedulingBean.getDIS1_MON());
            holder.ttv_distance2.setText(schedulingBean.getDISTANCE2());
            holder.ttv_dis2_mon.setText(schedulingBean.getDIS2_MON());
            holder.ttv_blank_dis_day.setText(schedulingBean.getBLANK_DIS_DAY());
            holder.ttv_blank_dis_mon.setText(schedulingBean.getBLANK_DIS_MON());
            holder.ttv_on_time_lv.setText(schedulingBean.getON_TIME_LV());
            holder.ttv_lose_day.setText(schedulingBean.getLOSE_DAY());
            return convertView;
        }
    }

    private class MyHolder {
        MyTableTextView ttv_line_no;
        MyTableTextView ttv_bus_no;
        MyTableTextView ttv_plan_times;
        MyTableTextView ttv_run_times;
        MyTableTextView ttv_lv;
        MyTableTextView ttv_times;
        MyTableTextView ttv_distance1;
        MyTableTextView ttv_dis1_mon;
        MyTableTextView ttv_distance2;
        MyTableTextView ttv_dis2_mon;
        MyTableTextView ttv_blank_dis_day;
        MyTableTextView ttv_blank_dis_mon;
        MyTableTextView ttv_on_time_lv;
        MyTableTextView ttv_lose_day;
    }

    /**
     * The Handler is constructed during activity construction on the main thread, so adapter
     * changes made here happen on the UI thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Every failure path posts what 0: HTTP failure, an empty body, no "result"
                    // key, a null or empty list, and a JSONException.
                    ToastUtil.showShort(context, "暂时没有数据");
                    break;
                case 1:
                    String t = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(t);

                        // The response is expected to be an object whose "result" member holds the
                        // rows. A body without that key goes straight to the toast.
                        boolean result = jsonObject.has("result");
                        if (result) {
                            Gson gson = new Gson();
                            // The anonymous TypeToken subclass keeps the generic element type, so
                            // Gson builds CurrGroupModel instances instead of untyped maps.
                            Type listType = new TypeToken<List<CurrGroupModel>>() {}.getType();
                            // getJSONArray throws JSONException when "result" is not an array; the
                            // catch below turns that into the "no data" toast.
                            List<CurrGroupModel> mList = gson.fromJson(jsonObject.getJSONArray("result").toString(), listType);

                            if (mList != null) {
                                if (mList.size() > 0) {
                                    // Both lists are given the same mList, so the group column and
                                    // the data table show the same record at each position.
                                    listView.setAdapter(new MAdapter(mList));
                                    lv_group.setAdapter(new MyGroupAdapter(mList));
                                } else
                                    handler.sendEmptyMessage(0);
                            } else
                                handler.sendEmptyMessage(0);
                        } else handler.sendEmptyMessage(0);

                    } catch (JSONException e) {
                        handler.sendEmptyMessage(0);
                        e.printStackTrace();
                    }
            }
        }
    };


    /**
     * 集中调度 及路由值调度
     */
    private void getSchedulingRequest(String fila_no) {
        RequestParams params = new RequestParams();
        // The fleet number from the previous screen is sent as the fila_no query-string parameter.
        params.addQueryStringParameter("fila_no", fila_no);
        HttpUtil.getSington(context).get(ServerUrl.get_curr_group_url, params, false, new HttpUtil.ResultCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object t) {
                // The dialog closes on success before the body is checked, so it does not stay up
                // when the result is empty.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.e("TAG", "集中调度数据 车队:" + t.toString());
                if (t.toString() != "" && t.toString() != null) {

                    Message message = new Message();
                    // The response is sent as a String, because case 1 casts msg.obj back to
                    // String.
                    message.obj = t.toString();
                    message.what = 1;
                    handler.sendMessage(message);
                } else handler.sendEmptyMessage(0);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // On failure only the generic toast is shown.
                handler.sendEmptyMessage(0);
            }
        });
    }
}
