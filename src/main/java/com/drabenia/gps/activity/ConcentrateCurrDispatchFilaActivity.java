/*
 * Shows the centralized scheduling summary, one row per fleet record. On create it shows a
 * progress dialog and issues a single GET to the scheduling-and-waybill URL. The HTTP callbacks
 * dismiss the dialog and post to the main-thread Handler: message 1 carries the raw response text,
 * and message 0 means there is nothing to show. For message 1 the handler parses the JSON and
 * binds the "scheduling" list to two ListViews, a fleet-name column and a wide data table, so row
 * i of each shows the same record. Tapping a data row that has a fila_no opens
 * ConcentrateCurrDispatchGroupActivity for that fleet.
 */
package com.drabenia.gps.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.SchedulingAndWayBilInfol;
import com.drabenia.gps.offlinemap.ToastUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.view.MyTableTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The layout is a frozen first column (lv_company, headed by tv_company) beside a wide table
 * (listView, headed by tv_group), and both lists are fed from one response.
 */
public class ConcentrateCurrDispatchFilaActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_back; //返回
    private ListView listView; //调度数据
    private ListView lv_company; //车队
    private MyTableTextView tv_company; //车队
    private MyTableTextView tv_group; //分组

    /**
     * Created in onCreate before the request starts, and dismissed by whichever HTTP callback runs
     * first, but only if it is still showing.
     */
    private Dialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_concentrate_dispatch);
        initView();
        // The dialog is assigned before initData starts the request, so the callbacks can find it
        // to dismiss. initView has already run, so the list views the handler binds exist by the
        // time a response arrives.
        dialog = showProgressDialog("", "正在加载中...", null);
        initData();
        initListener();
    }

    private void initView() {
        tv_company = (MyTableTextView) findViewById(R.id.tv_company);
        tv_group = (MyTableTextView) findViewById(R.id.tv_group);
        btn_back = (Button) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.listView);
        lv_company = (ListView) findViewById(R.id.lv_company);
        // Only the data table reacts to taps; the fleet-name column has no click listener.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItemAtPosition returns MyAdapter.getItem, which is the SchedulingBean at that
                // position, so the cast matches the adapter set in the handler.
                SchedulingAndWayBilInfol.SchedulingBean model = (SchedulingAndWayBilInfol.SchedulingBean) parent.getItemAtPosition(position);
                // Rows whose fila_no is null or empty do nothing on tap.
                if (!TextUtils.isEmpty(model.getFila_no())){
                    Intent intent = new Intent();
                    // The key "fila_no" must match the one ConcentrateCurrDispatchGroupActivity
                    // reads in its onCreate, or that screen will receive null.
                    intent.putExtra("fila_no", model.getFila_no());
                    intent.setClass(ConcentrateCurrDispatchFilaActivity.this, ConcentrateCurrDispatchGroupActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void initData() {
        //及路由值数据
        getSchedulingRequest();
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
        // This runs on focus changes, after the views have been laid out. At that point the fleet
        // column's header is given the measured height of the group header beside it, so the two
        // header cells line up.
        tv_company.setHeight(tv_group.getHeight());
    }

    /**
     * 集中调度
     * 车队
     */
    private class MyCompanyAdapter extends BaseAdapter {
        /**
         * This is the list from the parsed response, held as given. The handler builds this
         * adapter only when the list is non-null and non-empty.
         */
        private List<SchedulingAndWayBilInfol.SchedulingBean> scheduling;

        public MyCompanyAdapter(SchedulingAndWayBilInfol info) {
            this.scheduling = info.getScheduling();
        }

        @Override
        public int getCount() {
            return scheduling.size();
        }

        @Override
        public Object getItem(int position) {
            return scheduling.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0. The row-click code works by position, so nothing here
            // depends on ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyCompanyHolder companyHolder;
            // A new row view and holder are created only when no recycled view is offered; a
            // recycled row reuses the holder stored in its tag, which skips the findViewById
            // lookups.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_company_item, null);
                companyHolder = new MyCompanyHolder();
                companyHolder.ttv_fila_name = (MyTableTextView) convertView.findViewById(R.id.ttv_fila_name);
                convertView.setTag(companyHolder);
            } else {
                companyHolder = (MyCompanyHolder) convertView.getTag();
            }

            // The only column in this list is the fleet name, taken from the same record as row i
            // of the data table.
            companyHolder.ttv_fila_name.setText(scheduling.get(position).getFila_name());
            return convertView;
        }
    }

    private class MyCompanyHolder {
        MyTableTextView ttv_fila_name;
    }

    /**
     * 集中调度
     * 分组
     */
    private class MyAdapter extends BaseAdapter {
        /**
         * This is the same list instance that MyCompanyAdapter receives, so positions in both
         * lists refer to the same record.
         */
        private List<SchedulingAndWayBilInfol.SchedulingBean> scheduling;

        public MyAdapter(SchedulingAndWayBilInfol info) {
            this.scheduling = info.getScheduling();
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
                convertView = View.inflate(context, R.layout.listview_form_item, null);
                holder = new MyHolder();
                holder.ttv_group_no = (MyTableTextView) convertView.findViewById(R.id.ttv_group_no);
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

            // Each of the fifteen holder views is set on every bind, so a recycled row never keeps
            // text from its previous record.
            SchedulingAndWayBilInfol.SchedulingBean schedulingBean = scheduling.get(position);
            holder.ttv_group_no.setText(schedulingBean.getGroup_no());
            holder.ttv_line_no.setText(schedulingBean.getLine_no());
            holder.ttv_bus_no.setText(schedulingBean.getBus_no());
            holder.ttv_plan_times.setText(schedulingBean.getPlan_times());
            holder.ttv_run_times.setText(schedulingBean.getRun_times());
            holder.ttv_lv.setText(schedulingBean.getLv());
            holder.ttv_times.setText(schedulingBean.getTimes());
            holder.ttv_distance1.setText(schedulingBean.getDistance1());
            holder.ttv_dis1_mon.setText(schedulingBean.getDis1_mon());
            holder.ttv_distance2.setText(schedulingBean.getDistance2());
            holder.ttv_dis2_mon.setText(schedulingBean.getDis2_mon());
            holder.ttv_blank_dis_day.setText(schedulingBean.getBlank_dis_day());
            holder.ttv_blank_dis_mon.setText(schedulingBean.getBlank_dis_mon());
            holder.ttv_on_time_lv.setText(schedulingBean.getOn_time_lv());
            holder.ttv_lose_day.setText(schedulingBean.getLose_day());
            return convertView;
        }
    }

    /**
     * The fields are cached views for one row of listview_form_item, filled once when the row is
     * inflated.
     */
    private class MyHolder {
        MyTableTextView ttv_group_no;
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
     * The Handler is created while the activity is being constructed on the main thread, so
     * handleMessage runs there and can touch views whatever thread the HTTP callback used.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Every failure path posts what 0: HTTP failure, an empty response, a missing key,
                // a null or empty list, and a JSONException.
                case 0:
                    ToastUtil.showShort(context, "暂时没有数据");
                    break;
                case 1:
                    String t = (String) msg.obj;
                    try {
                        // org.json is used only to test for the key; the full text is parsed a
                        // second time by Gson into SchedulingAndWayBilInfol.
                        JSONObject jsonObject = new JSONObject(t);
                        boolean result = jsonObject.has("scheduling");
                        if (result) {
                            Gson gson = new Gson();
                            SchedulingAndWayBilInfol info = gson.fromJson(t, SchedulingAndWayBilInfol.class);
                            if (info.getScheduling() != null) {
                                if (info.getScheduling().size() > 0) {
                                    // Both adapters are built from the same info, so the scrolling
                                    // data table and the fleet column stay row-aligned.
                                    listView.setAdapter(new MyAdapter(info));
                                    lv_company.setAdapter(new MyCompanyAdapter(info));
                                }else handler.sendEmptyMessage(0);
                            }else handler.sendEmptyMessage(0);
                        }else handler.sendEmptyMessage(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // If the text is not valid JSON, the user sees the same "no data" toast as
                        // for an empty result.
                        handler.sendEmptyMessage(0);
                    }

                    break;

            }
        }
    };

    /**
     * 集中调度 及路由值调度
     */
    private void getSchedulingRequest() {
        // The request carries no parameters; the whole summary comes from this one URL.
        HttpUtil.getSington(context).get(ServerUrl.get_scheduling_and_wayBill_url, new HttpUtil.ResultCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(Object t) {
                // The dialog is dismissed before the body is inspected, so it closes even when the
                // result turns out to be empty.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.e("TAG", "集中调度数据:" + t.toString());
                if (t.toString() != "" && t.toString() != null) {

                    // The response is converted to a String here, because case 1 casts msg.obj to
                    // String.
                    Message message = new Message();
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
                // On failure the user gets only the generic "no data" toast.
                handler.sendEmptyMessage(0);
            }
        });
    }
}
