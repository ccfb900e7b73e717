/*
 * Shows historical dispatch statistics per branch for the date passed in the launching Intent, and
 * lets the user drill down into one branch. onCreate shows a progress dialog and sends a GET
 * request with that date. The callback closes the dialog and hands the outcome to handler: message
 * 1 carries the raw response text, and message 0 means no data. Message 1 parses the "result"
 * array into HisFilaModel rows. It gives the same list to two adapters, lv_company for the FILA_NO
 * column and listView for the statistics columns, so row n of both lists is one record. Tapping a
 * statistics row opens ConcentrateHisDispatchGroupActivity with that row's FILA_NO and the same
 * date.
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
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.http.RequestParams;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.HisFilaModel;
import com.drabenia.gps.offlinemap.ToastUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.view.MyTableTextView;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集中调度 -- 公司列表 
 *
 */
public class ConcentrateHisDispatchFilaActivity extends BaseActivity implements View.OnClickListener{

    private Button btn_back;
    /**列表展示视图*/
    private ListView listView;
    /**
     * Left column of FILA_NO values; it is filled from the same list as listView so its rows line
     * up with the statistics rows.
     */
    private ListView lv_company;
    /**
     * Progress dialog created in onCreate before the request; both callback paths dismiss it only
     * if it is still showing.
     */
    private Dialog dialog;
    /**
     * Header cell whose height is copied from tv_group_name in onWindowFocusChanged, once real
     * heights are known.
     */
    MyTableTextView tv_company;
    MyTableTextView tv_group_name;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_his_concentrate_dispatch);
        initView();
        // The dialog is created before initData sends the request, so the callbacks find a
        // non-null dialog to close.
        dialog = showProgressDialog("", "正在加载中...", null);
        // The date extra is sent as the query parameter and is later forwarded to the group
        // screen; it is null if the launcher did not set it.
        String date = getIntent().getStringExtra("date");
        initData(date);
        initListener();
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        listView = (ListView) findViewById(R.id.listView);
        lv_company = (ListView) findViewById(R.id.lv_company);
        tv_company = (MyTableTextView) findViewById(R.id.tv_company);
        tv_group_name = (MyTableTextView) findViewById(R.id.tv_group_name);
        // Clicks come from the statistics list; getItemAtPosition goes through MyAdapter.getItem,
        // which returns the HisFilaModel at that position, so the cast holds.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                HisFilaModel hisFilaModel = (HisFilaModel) parent.getItemAtPosition(position);
                Log.i("MSG", "---" + hisFilaModel.getFILA_NO());
                // Rows with an empty FILA_NO or with the label 总计 (total) open nothing; for
                // example, a summary row whose FILA_NO is "总计" is ignored.
                if (TextUtils.isEmpty(hisFilaModel.getFILA_NO()) || "总计".equals(hisFilaModel.getFILA_NO())) {
                    return ;
                }
                Intent intent = new Intent();
                intent.putExtra("fila_no", hisFilaModel.getFILA_NO());
                // The date is read again from this screen's Intent rather than from a field, so
                // the group screen queries the same day as this one.
                intent.putExtra("date", getIntent().getStringExtra("date"));
                intent.setClass(ConcentrateHisDispatchFilaActivity.this, ConcentrateHisDispatchGroupActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initData(String date) {
        getHisFilaRequest(date);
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
        // Layout is finished by the time the window gains focus, so heights are real here. This
        // runs on every focus change, whether focus is gained or lost, and each time it copies the
        // current height again.
        tv_company.setHeight(tv_group_name.getHeight());
    }

    /**
     * Sends date as a query string parameter to get_his_fila_url through the shared HttpUtil
     * instance. The callbacks never touch the lists; they only post messages to handler, which
     * fills the lists.
     */
    private void getHisFilaRequest(String date) {
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("date", date);
        HttpUtil.getSington(context).get(ServerUrl.get_his_fila_url, params, false, new HttpUtil.ResultCallBack() {
            
            @Override
            public void onSuccess(Object t) {
                // The dialog is closed first on success as on failure, so it goes away whatever
                // the outcome.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                Log.e("TAG", "集中调度（历史分公司）数据:" + t.toString());
                // The response text goes to handler as message 1 with the string in obj; the else
                // branch posts message 0 instead.
                if (t.toString() != "" && t.toString() != null) {
                    Message msg = new Message();
                    msg.obj = t.toString();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }else{
                    handler.sendEmptyMessage(0);
                }
            }
            
            // Nothing happens at start because the dialog is already showing from onCreate.
            @Override
            public void onStart() {
                
            }
            
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A failed request is reported the same way as an empty result: message 0, which
                // shows the no-data toast.
                handler.sendEmptyMessage(0);
            }
        });
        
    }
    
    /**
     * Message 0 shows the no-data toast; message 1 parses the response and sets both adapters.
     * Each error inside case 1 posts message 0 back to this same handler rather than showing the
     * toast itself.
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
                    // A body without a result key, for example {}, counts as no data and stops
                    // here without parsing.
                    if (!jsonObject.has("result")) {
                        handler.sendEmptyMessage(0);
                        return ;
                    }
                    Gson gson = new Gson();
                     // The result array is turned back into text and read by Gson as HisFilaModel
                     // objects; if result is not an array, getJSONArray throws JSONException,
                     // which ends in the catch below.
                     List<HisFilaModel> hisFilaList = gson.fromJson(jsonObject.getJSONArray("result").toString(),
                              new TypeToken<List<HisFilaModel>>() {}.getType());
                     if (hisFilaList != null) {
                         if (hisFilaList.size() > 0) {
                             // Both adapters get the same list instance, so each position in
                             // listView and lv_company refers to one record.
                             listView.setAdapter(new MyAdapter(hisFilaList));
                             lv_company.setAdapter(new MyCompanyAdapter(hisFilaList));
                         }else{
                             // An empty array, for example {"result":[]}, leaves both lists
                             // without adapters and shows the no-data toast.
                             handler.sendEmptyMessage(0);
                         }
                     }else{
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
     * Adapter for the statistics columns; each row shows nine values of one HisFilaModel and omits
     * FILA_NO, which lv_company shows.
     */
    private class MyAdapter extends BaseAdapter {
        /**分公司列表 */
        private List<HisFilaModel> hisFilaList;

        public MyAdapter(List<HisFilaModel> mList) {
            hisFilaList = mList;
        }

        @Override
        public int getCount() {
            return hisFilaList.size();
        }

        @Override
        public Object getItem(int arg0) {
            return hisFilaList.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            MyHolder holder;
            // A row is inflated only when there is no view to recycle; its cells are looked up
            // once and cached in a MyHolder stored as the view tag, and recycled views reuse that
            // holder.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.listview_his_fila_item, null);
                holder = new MyHolder();
                holder.ttv_group_no = (MyTableTextView) convertView.findViewById(R.id.ttv_group_no);
                holder.ttv_line_no = (MyTableTextView) convertView.findViewById(R.id.ttv_line_no);
                holder.ttv_bus_no = (MyTableTextView) convertView.findViewById(R.id.ttv_bus_no);
                holder.ttv_run_times = (MyTableTextView) convertView.findViewById(R.id.ttv_run_times);
                holder.ttv_distance1 = (MyTableTextView) convertView.findViewById(R.id.ttv_distance1);
                holder.ttv_distance2 = (MyTableTextView) convertView.findViewById(R.id.ttv_distance2);
                holder.ttv_lose_day = (MyTableTextView) convertView.findViewById(R.id.ttv_lose_day);
                holder.ttv_blank_dis_day = (MyTableTextView) convertView.findViewById(R.id.ttv_blank_dis_day);
                holder.ttv_on_time_lv = (MyTableTextView) convertView.findViewById(R.id.ttv_on_time_lv);
                convertView.setTag(holder);
            }else{
                holder = (MyHolder) convertView.getTag();
            }
            // All nine cells are set on every call, so a recycled row never keeps values from its
            // earlier position.
            HisFilaModel hisFilaModel = hisFilaList.get(position);
            holder.ttv_group_no.setText(hisFilaModel.getGROUP_COUNTS());
            holder.ttv_line_no.setText(hisFilaModel.getLINE_COUNTS());
            holder.ttv_bus_no.setText(hisFilaModel.getBUS_COUNTS());
            holder.ttv_run_times.setText(hisFilaModel.getTIMES());
            holder.ttv_distance1.setText(hisFilaModel.getDISTANCE1());
            holder.ttv_distance2.setText(hisFilaModel.getDISTANCE2());
            holder.ttv_lose_day.setText(hisFilaModel.getLOSE_DAY());
            holder.ttv_blank_dis_day.setText(hisFilaModel.getBLANK_DIS_DAY());
            holder.ttv_on_time_lv.setText(hisFilaModel.getON_TIME_LV());
            return convertView;
        }

    }
    
    /**
     * Single-column adapter for lv_company that shows only the FILA_NO of each record, using the
     * list MyAdapter also uses.
     */
    private class MyCompanyAdapter extends BaseAdapter {
        /**分公司列表 */
        private List<HisFilaModel> hisFilaList;

        public MyCompanyAdapter(List<HisFilaModel> mList) {
            hisFilaList = mList;
        }

        @Override
        public int getCount() {
            return hisFilaList.size();
        }

        @Override
        public Object getItem(int position) {
            return hisFilaList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            MyCompanyHolder holder;
            // Uses the same tag-held holder reuse as MyAdapter, with a single cell.
            if(convertView == null){
                convertView = View.inflate(context, R.layout.listview_company_item, null);
                holder = new MyCompanyHolder();
                holder.ttv_fila_name = (MyTableTextView) convertView.findViewById(R.id.ttv_fila_name);
                convertView.setTag(holder);
            }else{
                holder = (MyCompanyHolder) convertView.getTag();
            }
            HisFilaModel hisFilaModel = hisFilaList.get(position);
            holder.ttv_fila_name.setText(hisFilaModel.getFILA_NO());
            return convertView;
        }

    }
    
    /**
     * 列表子项布局控件
     *
     */
    private class MyHolder {
        MyTableTextView ttv_group_no;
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
     * 分公司列表子项布局控件
     *
     */
    private class MyCompanyHolder {
        MyTableTextView ttv_fila_name;
    }
}
