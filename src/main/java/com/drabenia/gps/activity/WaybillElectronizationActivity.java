/*
 * Fetches the scheduling and waybill data from the server once, when the screen opens, and shows
 * each waybill record as a sixteen-column table row. The request callback never touches views
 * itself. It posts a message to the handler, which parses the reply and then either installs a
 * MyAdapter over the parsed list or falls back to the "no data" toast. Message code 0 means there
 * is nothing to show: an empty reply, a network failure, a missing or empty "wayBill" list, or
 * unparsable JSON. Code 1 carries the raw response string.
 */
package com.drabenia.gps.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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
 * 电子化操作单界面
 */
public class WaybillElectronizationActivity extends BaseActivity implements View.OnClickListener {
    private Button btn_back;
    private ListView listView;
    /**
     * Created as a field while the activity is constructed, so it is bound to that thread's looper
     * and handleMessage runs there, where it may set the list adapter; code 1 expects msg.obj to
     * be the response text as a String.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showShort(context, "暂时没有数据");
                    break;
                case 1:
                    String obj = (String) msg.obj;
                    try {
                        // Checking for the "wayBill" key first sends replies without it, such as a
                        // bare error object, straight to message 0; text that is not a JSON object
                        // throws JSONException and is handled below.
                        boolean has = new JSONObject(obj).has("wayBill");
                        if(has){
                            Gson gson = new Gson();
                            SchedulingAndWayBilInfol info = gson.fromJson(obj, SchedulingAndWayBilInfol.class);
                            // A null list and an empty list both end in message 0; only a list
                            // with at least one entry replaces the adapter.
                            if(info.getWayBill()!=null){
                                if (info.getWayBill().size() > 0) {
                                    listView.setAdapter(new MyAdapter(info));
                                } else {
                                    // Re-posting code 0 instead of toasting here keeps all "no
                                    // data" feedback in the one branch above.
                                    handler.sendEmptyMessage(0);
                                }
                            }else{
                                handler.sendEmptyMessage(0);
                            }
                        }else{
                            handler.sendEmptyMessage(0);
                        }
                    } catch (JSONException e) {
                        // Malformed JSON is printed and also reported as no data, so the user
                        // still sees feedback.
                        e.printStackTrace();
                        handler.sendEmptyMessage(0);
                    }
                    break;
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_waybill_electronization);
        // initView runs first because the handler's code 1 path and initListener both use the
        // views it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.listView);
    }

    private void initData() {
        getWaybillRequest();
    }


    private void initListener() {
        btn_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and pressing it closes the
        // screen.
        switch (v.getId()) {
            case R.id.btn_back:
                this.finish();
                break;
        }
    }

    private void getWaybillRequest() {
        // The URL carries no parameters; onStart does nothing, a reply is routed by onSuccess, and
        // onFailure is reported as no data.
        HttpUtil.getSington(context).get(ServerUrl.get_scheduling_and_wayBill_url, new HttpUtil.ResultCallBack() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(Object t) {
                // Works on t.toString(), so whatever object the callback delivers is handled as
                // text; the check below picks between code 0 and a code 1 message carrying that
                // text.
                Log.e("TAG","电子化数据:"+t.toString());
                if (t.toString() == "" || t.toString() == null) {
                    handler.sendEmptyMessage(0);
                } else {
                    Message message = new Message();
                    message.obj = t.toString();
                    message.what = 1;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Reads rows straight from the list held by the parsed info object; getCount is its size and
     * getView indexes into it by position.
     */
    private class MyAdapter extends BaseAdapter {
        private List<SchedulingAndWayBilInfol.WayBillBean> wayBill;

        public MyAdapter(SchedulingAndWayBilInfol info) {
            this.wayBill = info.getWayBill();
        }

        @Override
        public int getCount() {
            return wayBill.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MyHolder holder;
            // A row view is inflated only when the ListView has none to recycle; its sixteen cells
            // are looked up once and cached in a MyHolder set as the view's tag, which recycled
            // views reuse.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.listview_form_item, null);
                holder = new MyHolder();
                holder.ttv_fila_name = (MyTableTextView) convertView.findViewById(R.id.ttv_fila_name);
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
            // Every cell is rewritten for each position, so a recycled row never keeps text from
            // the record it showed before.
            SchedulingAndWayBilInfol.WayBillBean wayBillBean = wayBill.get(position);
            holder.ttv_fila_name.setText(wayBillBean.getFila_name());
            holder.ttv_group_no.setText(wayBillBean.getGroup_no());
            holder.ttv_line_no.setText(wayBillBean.getLine_no());
            holder.ttv_bus_no.setText(wayBillBean.getBus_no());
            holder.ttv_plan_times.setText(wayBillBean.getPlan_times());
            holder.ttv_run_times.setText(wayBillBean.getRun_times());
            holder.ttv_lv.setText(wayBillBean.getLv());
            holder.ttv_times.setText(wayBillBean.getTimes());
            holder.ttv_distance1.setText(wayBillBean.getDistance1());
            holder.ttv_dis1_mon.setText(wayBillBean.getDis1_mon());
            holder.ttv_distance2.setText(wayBillBean.getDistance2());
            holder.ttv_dis2_mon.setText(wayBillBean.getDis2_mon());
            holder.ttv_blank_dis_day.setText(wayBillBean.getBlank_dis_day());
            holder.ttv_blank_dis_mon.setText(wayBillBean.getBlank_dis_mon());
            holder.ttv_on_time_lv.setText(wayBillBean.getOn_time_lv());
            holder.ttv_lose_day.setText(wayBillBean.getLose_day());
            return convertView;
        }
    }

    /**
     * Caches the sixteen table cells of one row so getView skips the findViewById lookups on
     * recycled views.
     */
    private class MyHolder {
        MyTableTextView ttv_fila_name,
                ttv_group_no,//班组
                ttv_line_no,//线路号
                ttv_bus_no,//车号
                ttv_plan_times,//计划班次
                ttv_run_times,//运营班次
                ttv_lv,//完成率
                ttv_times,//脱班数
                ttv_distance1,//计划公里
                ttv_dis1_mon,//计划公里（上月）
                ttv_distance2,//实际公里
                ttv_dis2_mon,//实际公里（上月）
                ttv_blank_dis_day,//空驶公里数(日)
                ttv_blank_dis_mon,//空驶公里数(月)
                ttv_on_time_lv,//正点率
                ttv_lose_day//连续脱班最大天数
                ;
    }
}
