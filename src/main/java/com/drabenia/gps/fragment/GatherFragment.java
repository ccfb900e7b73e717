/*
 * Shows a daily operations summary for a selected date: vehicle counts as a pie chart, three
 * mileage figures as a bar chart, and text for online rate, registered vehicles, trips, passenger
 * volume, punctuality and total mileage. The layout is inflated once in onCreate and reused by
 * onCreateView. loadData and getOnline each post to the server from a new thread, and their
 * callbacks send a Message to a shared Handler. The Handler parses the JSON and updates the views
 * and the allZxLvInfos list that the rate popup reads. The fields chuche_sum, weizaixian_sum and
 * zaice_car_num are set while parsing the summary and are later used by the car-count click and
 * onFragmentResult.
 */
package com.drabenia.gps.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.LargeValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.CountsEditActivity;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.LvPopAdapter;
import com.drabenia.gps.entity.GatherInfo;
import com.drabenia.gps.entity.OnlineInfo;
import com.drabenia.gps.offlinemap.ToastUtil;
import com.drabenia.gps.util.DateUtil;
import com.drabenia.gps.util.DateUtils;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.StringUtil;
import com.drabenia.gps.view.MarqueeTextView;
import com.drabenia.gps.widget.SelectDateWidget;
import com.drabenia.gps.widget.SelectTimeWidget;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import tv_sxl_view.AllZxLvInfo;

/**
 * @功能描述 查看汇总信息
 */

public class GatherFragment extends Fragment implements View.OnClickListener {

    /**
     * Tags summary responses posted by loadData on success; the handler's SUCCESS case parses them.
     */
    private final int SUCCESS = 0;
    /**
     * FAIL holds 1, the same what value that getOnline's success callback uses, so the handler's
     * case 1 receives both kinds of message.
     */
    private int FAIL = 1;
    private int FIRST = 100;

    /**
     * Shows online versus not-online vehicle counts. It is redrawn from the summary response and
     * again from onFragmentResult when the registered count is edited.
     */
    private PieChart chart_pie_chuche;
    private BarChart chart_bar_licheng;

    /**
     * Online vehicle count from listBus[0].onlinenum. It is kept so onFragmentResult can redraw
     * the pie against an edited total without a new request.
     */
    private float chuche_sum = 0;
    private TextView select_date_btn;
    private TextView search_btn;
    private TextView tv_car_total_view;
    private TextView tv_zdl_lv_view;
    private TextView tv_mileage;
    private TextView tv_banci_sum_view;
    private TextView tv_passenger_volume;
    private MarqueeTextView mtv_zaixianlv;
    private MarqueeTextView mtv_keyunliang;
    private MarqueeTextView mtv_shijibanci;

    private Typeface tf;
    private ProgressDialog dialog;
    /**
     * Registered vehicle count as text from listBus[0].allnum. It stays null until a summary
     * response has been parsed, and it is passed to CountsEditActivity under the extra key "p".
     */
    private String zaice_car_num;
    View frgView;
    private TextView tv_sxl_view;
    /**
     * Per-entry rows for the rate popup. Both handler cases may replace this reference with the
     * list from the parsed response, so other code must re-read the field rather than keep the old
     * list.
     */
    private List<AllZxLvInfo> allZxLvInfos = new ArrayList<AllZxLvInfo>();
    /**
     * Replaced by each call to setpopuWindow, so it always refers to the popup most recently
     * built.
     */
    private PopupWindow pp = null;
    /**
     * Date last accepted by getOnline. Case 1 of the handler reads it to label the titles, so it
     * must be set before the request starts.
     */
    private String selectDate;
    private SelectTimeWidget birth;


    /**
     * Builds the view tree here rather than in onCreateView, so initView and addListener can bind
     * views and the first request can start before the fragment is attached to a container.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frgView = View.inflate(getActivity(), R.layout.gather_layout, null);
        initView();
        addListener();
        // The progress dialog is shown only when a request will actually be sent. The handler
        // dismisses it on any message it receives.
        if (HttpUtil.isNetworkConnected(getActivity())) {
            dialog = ProgressDialog.show(getActivity(), "", "正在加载中...");
            dialog.setCanceledOnTouchOutside(false);
            // Requests the summary for the same date string that initView writes into the date
            // button, so the labels the handler derives from the button text match the request.
            loadData(DateUtil.getDateEN(1));
        }
    }


    /**
     * Returns the view built in onCreate. It is inflated again only if that view is null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (frgView == null) {
            frgView = View.inflate(getActivity(), R.layout.gather_layout, null);
        }
        // A View can have only one parent, and returning a view that is still attached would make
        // the framework throw when it adds it. The view is therefore detached from the previous
        // container before it is reused.
        ViewGroup vg = (ViewGroup) frgView.getParent();
        if (vg != null) {
            vg.removeView(frgView);
        }

        return frgView;
    }

    /**
     * The label is stored under the argument key "l"; none of the shown code reads it back.
     */
    public static GatherFragment newInstance(String label) {
        GatherFragment gatherFragment = new GatherFragment();
        Bundle bundle = new Bundle();
        bundle.putString("l", label);
        gatherFragment.setArguments(bundle);
        return gatherFragment;
    }

    private void addListener() {
        mtv_zaixianlv.setOnClickListener(this);
        tv_sxl_view.setOnClickListener(this);
    }

    /**
     * Must run after frgView is inflated and before any data arrives, because every handler branch
     * writes to the views bound here. The car-total, passenger-volume, date and search views get
     * their click listeners here, and the rest get them in addListener.
     */
    private void initView() {
        mtv_zaixianlv = (MarqueeTextView) frgView.findViewById(R.id.mtv_zaixianlv);
        mtv_keyunliang = (MarqueeTextView) frgView.findViewById(R.id.mtv_keyunliang);
        mtv_shijibanci = (MarqueeTextView) frgView.findViewById(R.id.mtv_shijibanci);
        tv_sxl_view = (TextView) frgView.findViewById(R.id.tv_sxl_view);
        tv_car_total_view = (TextView) frgView.findViewById(R.id.tv_car_total_view);
        tv_car_total_view.setOnClickListener(this);
        tv_banci_sum_view = (TextView) frgView.findViewById(R.id.tv_banci_sum_view);
        tv_passenger_volume = (TextView) frgView.findViewById(R.id.tv_passenger_volume);
        tv_passenger_volume.setOnClickListener(this);

        tv_zdl_lv_view = (TextView) frgView.findViewById(R.id.tv_zdl_lv_view);
        tv_mileage = (TextView) frgView.findViewById(R.id.tv_mileage);

        select_date_btn = (TextView) frgView.findViewById(R.id.select_date_btn);
        select_date_btn.setOnClickListener(this);
        // Puts the initial date into the button text. That text is the source for the search date,
        // for the title labels, and for the today-only check on the car total.
        select_date_btn.setText(DateUtil.getDateEN(1));
        search_btn = (TextView) frgView.findViewById(R.id.search_btn);
        search_btn.setOnClickListener(this);

        chart_pie_chuche = (PieChart) frgView.findViewById(R.id.chart_pie_chuche);
        chart_bar_licheng = (BarChart) frgView.findViewById(R.id.chart_bar_licheng);
    }

    /**
     * Rebuilt after each parsed response, and again on each tap of the rate, so the popup lists
     * the current allZxLvInfos even when a response failed partway. The adapter is attached only
     * when the list has entries.
     */
    private void setpopuWindow() {
        View view =
                LayoutInflater.from(getActivity()).inflate(R.layout.view_popwindow, null);
        ListView lvPop = (ListView) view.findViewById(R.id.lv_pop);
        if (!allZxLvInfos.isEmpty()) {
            lvPop.setAdapter(new LvPopAdapter(getActivity(), allZxLvInfos));
        }
        pp = new PopupWindow(getActivity());
        pp.setContentView(view);
        pp.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        pp.setOutsideTouchable(true);
    }

    /**
     * Dispatches on view id. Search and the online-rate title both refuse dates after today; the
     * other cases open pickers, popups or the count editor.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select_date_btn:
                // The date widget is handed the button itself, so a chosen date is seen here only
                // as that button's text.
                SelectDateWidget dateWidget = new SelectDateWidget(getActivity(), select_date_btn, 0);
                dateWidget.showAtLocation(getActivity().findViewById(R.id.root),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.search_btn:
                // A compareDate result of -1 is the case rejected with the toast saying the chosen
                // date cannot be later than today; any other result goes on to the request.
                if (DateUtils.compareDate(DateUtils.getCurrentDate("yyyy-MM-dd"), select_date_btn.getText().toString().trim(), "yyyy-MM-dd") == -1) {
                    ToastUtil.showShort(getActivity(), "选择的日期不能超过当前！");
                } else {
                    if (HttpUtil.isNetworkConnected(getActivity())) {
                        dialog = ProgressDialog.show(getActivity(), "", "正在加载中...");
                        dialog.setCanceledOnTouchOutside(false);
                        Log.i("MSG", "参数是：" + select_date_btn.getText().toString().trim());
                        loadData(select_date_btn.getText().toString().trim());
                    }
                }
                break;
            case R.id.mtv_zaixianlv:
                // This variant of the widget is given the fragment as well as the title view.
                SelectDateWidget widget = new SelectDateWidget(getActivity(), this, mtv_zaixianlv, "flag");
                widget.showAtLocation(getActivity().findViewById(R.id.root),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.tv_sxl_view:
                // Rebuilds the popup on each tap, so it always lists the current allZxLvInfos.
                // With an empty list, a toast is shown instead of an empty popup.
                if (!allZxLvInfos.isEmpty()) {
                    setpopuWindow();
                    pp.showAtLocation(tv_sxl_view, Gravity.CENTER, 0, 0);
                } else {
                    ToastUtil.showShort(getActivity(), "没有数据");
                }
                break;
            case R.id.tv_car_total_view:
                // The button text is parsed and reformatted as yyyy-MM-dd before it is compared
                // with today's date. Editing is therefore allowed only when the displayed date is
                // today.
                if (DateUtils.getDateToString(DateUtils.StringToDate(select_date_btn.getText().toString().trim(), "yyyy-MM-dd"), "yyyy-MM-dd").equals(DateUtils.getCurrentDate("yyyy-MM-dd"))) {
                    Intent intentC =
                            new Intent(getActivity(), CountsEditActivity.class);
                    intentC.putExtra("p", zaice_car_num);
                    // Started through the host activity with request code 2, so the result reaches
                    // the activity rather than this fragment. onFragmentResult accepts request
                    // code 2 together with result code 2.
                    getActivity().startActivityForResult(intentC, 2);
                } else {
                    ToastUtil.showShort(getActivity(), "只能修改当天的数据");
                }
                break;
            case R.id.tv_passenger_volume:
                // Each tap builds a new popup holding the numPassenger string on a white
                // background, centred on the passenger-volume title.
                TextView textView = new TextView(getActivity());
                textView.setText(R.string.numPassenger);
                textView.setBackgroundColor(getResources().getColor(R.color.white));
                PopupWindow pop=new PopupWindow(getActivity());
                pop.setContentView(textView);
                pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                pop.setOutsideTouchable(true);
                pop.showAtLocation(mtv_keyunliang,Gravity.CENTER,0,0);
                break;
            default:
                break;
        }
    }

    /**
     * Fetches only the online rate, its per-entry list and passenger volume for one date. It
     * rejects the same future dates as the search button. The success callback posts the raw
     * response with what 1; the failure callback only logs it.
     */
    public void getOnline(String date) {
        if (DateUtils.compareDate(DateUtils.getCurrentDate("yyyy-MM-dd"), date, "yyyy-MM-dd") == -1) {
            ToastUtil.showShort(getActivity(), "选择的日期不能超过当前！");
        } else {
            // Stored before the request starts, so the handler's case 1 labels the titles with
            // this date and not with the date button's text.
            selectDate = date;
            new Thread(new Runnable() {

                @Override
                public void run() {
                    // Uses the same parameter builder as loadData but posts to the online-rate
                    // URL.
                    HttpUtil.getSington(getActivity()).post(ServerUrl.zaixianlv_url, ServerParamsUtil.getHuiZongParams(date), new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {

                            String str = arg0.result;
                            Log.i("MSG", "成功 获取在线率：" + str);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = str;

                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Log.i("MSG", "失败  获取在线率：" + arg1);

                        }
                    });
                }
            }).start();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, and
     * handleMessage runs there. All view updates therefore happen in this one place.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismisses the dialog before branching, so it closes for every message, including the
            // failure message from loadData.
            if (dialog != null) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

            switch (msg.what) {
                case SUCCESS:
                    try {
                        Gson gson = new Gson();
                        GatherInfo gatherInfo =
                                gson.fromJson(msg.obj.toString(), GatherInfo.class);
                        if (!allZxLvInfos.isEmpty()) {
                            allZxLvInfos.clear();
                        }
                        // 没有allZx_lv时保留已清空的列表，避免置为null
                        if (gatherInfo.getAllZx_lv() != null) {
                            allZxLvInfos = gatherInfo.getAllZx_lv();
                        }

                        // Gson fills only the popup list. The remaining fields are read through
                        // org.json, where getString and getJSONArray throw on a missing key. The
                        // first missing key ends the update, and the views written before it keep
                        // their new values.
                        JSONObject jo = new JSONObject(msg.obj.toString());
                        JSONArray listBus = jo.getJSONArray("listBus");


                        // Only the first element of listBus is read; it supplies the online,
                        // not-online and registered counts.
                        chuche_sum = Float.parseFloat(listBus.getJSONObject(0).getString("onlinenum"));//在线车数量
                        // Also stores the not-online count in the weizaixian_sum field, which
                        // onFragmentResult later uses to recompute the rate.
                        float weichuche_sum = weizaixian_sum = Float.parseFloat(listBus.getJSONObject(0).getString("notonline"));//未在线车数量
                        float kslc_sum = Float.parseFloat(jo.getString("blank_distance"));//空驶里程
                        float yylc1 = Float.parseFloat(jo.getString("distanceOne"));//运营里程1
                        float yylc2 = Float.parseFloat(jo.getString("distanceTwo"));//运营里程2
                        // A missing or empty zx_lv shows the no-data text instead of a bare
                        // percent sign.
                        if (jo.has("zx_lv") && !TextUtils.isEmpty(jo.getString("zx_lv"))) {
                            String sxl = jo.getString("zx_lv") + "%";
                            tv_sxl_view.setText(sxl);
                        } else {
                            tv_sxl_view.setText("无数据");
                        }
                        zaice_car_num = listBus.getJSONObject(0).getString("allnum");//在册车数量
                        tv_car_total_view.setText(zaice_car_num + "台");
                        String banci_sum = jo.getString("secondary");//班次总数
                        tv_banci_sum_view.setText(banci_sum + "次");
                        String keyunliang = jo.getString("num_passenger");//客运量
                        Log.e("MSG", "客运量" + keyunliang);
                        // For a JSON null, org.json's getString returns the four-character text
                        // "null", so that value is shown as no data.
                        if ("null".equals(keyunliang)) {
                            tv_passenger_volume.setText("无数据");
                        } else {
                            tv_passenger_volume.setText(keyunliang);
                        }
                        //准点率
                        DecimalFormat format = new DecimalFormat("##0.00");
                        // Punctuality is parsed as a double and given two decimals, so 87.5 shows
                        // as "87.50%" and 0.123 as "0.12%". Text that is not a number throws and
                        // ends the update here.
                        String zdl_lv = format.format(Double.parseDouble(jo.getString("punctuality"))) + "%";
                        tv_zdl_lv_view.setText(zdl_lv);
                        String liCheng = jo.getString("operationSum");//运营里程总数
                        tv_mileage.setText(liCheng);

                        /* 设置圆饼图 */
                        PieData chuchePieData =
                                getChuChePieData(chuche_sum, weichuche_sum);
                        showChuChePieChart(chart_pie_chuche, chuchePieData);

                        /* 设置柱状图 */
                        showMileageBarChart(chart_bar_licheng, yylc1, yylc2, kslc_sum);

                        String date = select_date_btn.getText().toString().trim();
                        // Takes characters 5 to 9 of a yyyy-MM-dd string, which is the MM-dd part,
                        // and turns it into MM月dd日. A date string shorter than ten characters
                        // throws here.
                        String monthDay = date.substring(5, 10);
                        String month = monthDay.replace("-", "月") + "日";
                        mtv_zaixianlv.setText("在线率(" + month + ")");
                        mtv_keyunliang.setText("客运量(人次)(" + month + ")");
                        mtv_shijibanci.setText("实际班次(" + month + ")");
                        // Rebuilt only after every field above has parsed. When parsing fails
                        // earlier, the tap handler still rebuilds the popup from the list assigned
                        // at the start of this case.
                        setpopuWindow();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                // Handles online-rate responses from getOnline. The FAIL message from loadData
                // also lands here, carrying error text instead of JSON.
                case 1:
                    Gson gson = new Gson();
                    try {
                        OnlineInfo onlineInfo = gson.fromJson(msg.obj.toString(),OnlineInfo.class);
                        // The old list is replaced only when the new one has entries, so an empty
                        // list in the response keeps the previous rows. A null list throws inside
                        // the try and ends in the no-data toast.
                        if (onlineInfo.getAllZx_lv().size() > 0) {
                            if (!allZxLvInfos.isEmpty()) {
                                allZxLvInfos.clear();
                            }
                            allZxLvInfos = onlineInfo.getAllZx_lv();
                        }
                        // Unlike the summary case, passenger volume here is checked only for empty
                        // text, so whatever value OnlineInfo holds is shown as it is.
                        if (TextUtils.isEmpty(onlineInfo.getZx_lv())) {
                            tv_sxl_view.setText("无数据");
                        } else {
                            tv_sxl_view.setText(onlineInfo.getZx_lv() + "%");
                        }
                        if(!TextUtils.isEmpty(onlineInfo.getNum_passenger())){
                            tv_passenger_volume.setText(onlineInfo.getNum_passenger());
                        }else{
                            tv_passenger_volume.setText("无数据");
                        }
                        // Uses selectDate rather than the date button, because this response
                        // belongs to the date passed to getOnline. Only two titles are relabelled;
                        // the trips title keeps its earlier date.
                        String date = selectDate.substring(5, 10);
                        String month = date.replace("-", "月") + "日";
                        mtv_zaixianlv.setText("在线率(" + month + ")");
                        mtv_keyunliang.setText("客运量(人次)(" + month + ")");
                        setpopuWindow();
                    } catch (Exception e) {
                        // Any parse or view error here, including a failure message whose text is
                        // not valid JSON, shows the no-data toast.
                        ToastUtil.showShort(getActivity(), "暂无数据");
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Styles the pie and attaches the data. The legend draws circles below the centre, and
     * animateXY also triggers the redraw, so no invalidate call is needed.
     */
    private void showChuChePieChart(PieChart pieChart, PieData pieData) {
        pieChart.setHoleRadius(60f);
        pieChart.setTransparentCircleRadius(64f);
        pieChart.setDescription("");
        pieChart.setDrawCenterText(true);
        pieChart.setDrawHoleEnabled(true);

        // The start angle is fixed at 90 degrees and touch rotation is turned off, so the slices
        // keep the same position.
        pieChart.setRotationAngle(90);
        pieChart.setRotationEnabled(false);
        // Slice labels show the raw vehicle counts, not percentages.
        pieChart.setUsePercentValues(false);
        pieChart.setCenterText("运营信息");

        pieChart.setHoleColor(Color.WHITE);
        pieData.setValueTextSize(12f);
        pieChart.setData(pieData);

        Legend mLegend = pieChart.getLegend();
        mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
        mLegend.setForm(Legend.LegendForm.CIRCLE);
        mLegend.setXEntrySpace(24f);
        mLegend.setYEntrySpace(0f);
        mLegend.setTextSize(12f);
        pieChart.animateXY(1000, 1000);
    }


    /**
     * Builds a two-slice pie from a running and a not-running count, using the same colours and
     * flat slices as getChuChePieData.
     */
    private PieData getZhiXingPieData(float runningCount, float notRunningCount) {
        ArrayList<String> xValues = new ArrayList<String>();
        xValues.add("正在执行");
        xValues.add("未执行");

        ArrayList<Entry> yValues = new ArrayList<Entry>();
        yValues.add(new Entry(runningCount, 0));
        yValues.add(new Entry(notRunningCount, 1));

        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(50, 205, 50));
        colors.add(Color.rgb(100, 149, 237));
        pieDataSet.setColors(colors);

        pieDataSet.setSelectionShift(0f);

        PieData pieData = new PieData(xValues, pieDataSet);

        return pieData;
    }

    /**
     * Slice 0 is the operating count and slice 1 the idle count. onFragmentResult passes the
     * edited total minus chuche_sum as the idle count, so for an edited total of 50 with 30
     * online, the slices are 30 and 20.
     */
    private PieData getChuChePieData(float operatingCount, float idleCount) {
        ArrayList<String> xValues = new ArrayList<String>();
        xValues.add("运营车辆数");
        xValues.add("未运营车辆数");

        ArrayList<Entry> yValues = new ArrayList<Entry>();
        yValues.add(new Entry(operatingCount, 0));
        yValues.add(new Entry(idleCount, 1));

        PieDataSet pieDataSet = new PieDataSet(yValues, "");
        pieDataSet.setSliceSpace(0f);

        ArrayList<Integer> colors = new ArrayList<Integer>();
        colors.add(Color.rgb(50, 205, 50));
        colors.add(Color.rgb(100, 149, 237));


        pieDataSet.setColors(colors);

        pieDataSet.setSelectionShift(0f);

        PieData pieData = new PieData(xValues, pieDataSet);


        return pieData;
    }

    /**
     * Draws a single group of three bars: two operating mileages and the empty mileage, each in
     * its own dataset and colour. The left axis starts at 0 with 30 percent headroom and shortens
     * large numbers; the right axis is hidden.
     */
    private void showMileageBarChart(BarChart mChart, float mileage1, float mileage2, float emptyMileage) {
        mChart.setDescription("");

        mChart.setPinchZoom(true);
        mChart.setScaleEnabled(false);
        mChart.setDrawBarShadow(false);
        mChart.setDrawGridBackground(false);

        // Loads the font from the assets each time the chart is drawn and stores it in tf for the
        // axis labels and value text.
        tf = Typeface.createFromAsset(getActivity().getAssets(), "OpenSans-Regular.ttf");


        Legend legend = mChart.getLegend();
        legend.setPosition(Legend.LegendPosition.BELOW_CHART_LEFT);
        legend.setTextSize(12f);

        XAxis xAxis = mChart.getXAxis();
        xAxis.setTypeface(tf);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);

        YAxis leftAxis = mChart.getAxisLeft();
        leftAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        leftAxis.setTypeface(tf);
        leftAxis.setValueFormatter(new LargeValueFormatter());
        leftAxis.setDrawGridLines(false);
        leftAxis.setSpaceTop(30f);
        leftAxis.setAxisMinValue(0f);

        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);

        ArrayList<String> xVals = new ArrayList<String>();
        // One empty x label, with each dataset holding a single entry at index 0, makes all three
        // bars share one unlabelled group.
        for (int i = 0; i < 1; i++) {
            xVals.add("");
        }

        ArrayList<BarEntry> yVals1 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals2 = new ArrayList<BarEntry>();
        ArrayList<BarEntry> yVals3 = new ArrayList<BarEntry>();

        for (int i = 0; i < 1; i++) {
            yVals1.add(new BarEntry(mileage1, i));
        }
        for (int i = 0; i < 1; i++) {
            yVals2.add(new BarEntry(mileage2, i));
        }
        for (int i = 0; i < 1; i++) {
            yVals3.add(new BarEntry(emptyMileage, i));
        }

        BarDataSet set1 = new BarDataSet(yVals1, "运营里程1");
        set1.setColor(Color.rgb(50, 205, 50));
        set1.setValueTextSize(12f);

        BarDataSet set2 = new BarDataSet(yVals2, "运营里程2");
        set2.setColor(Color.rgb(255, 127, 0));
        set2.setValueTextSize(12f);

        BarDataSet set3 = new BarDataSet(yVals3, "空驶里程");
        set3.setColor(Color.rgb(100, 149, 237));
        set3.setValueTextSize(12f);

        ArrayList<IBarDataSet> dataSets = new ArrayList<IBarDataSet>();
        dataSets.add(set1);
        dataSets.add(set2);
        dataSets.add(set3);

        BarData data = new BarData(xVals, dataSets);
        // The group spacing is set to 80 and no x label is shown, so the bars are told apart only
        // by colour and the legend.
        data.setGroupSpace(80f);
        data.setValueTypeface(tf);

        mChart.setData(data);
        mChart.invalidate();
    }

    /**
     * 加载数据
     */
    private void loadData(final String date) {
        // The request is started from a new worker thread, and the results reach the views only
        // through the Handler. Success posts the raw JSON with what SUCCESS; failure posts the
        // error text with what FAIL.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The date string is passed as given to ServerParamsUtil.getHuiZongParams. Callers
                // supply the yyyy-MM-dd text that the handler's title code also expects.
                HttpUtil.getSington(getActivity()).post(ServerUrl.huizong_url, ServerParamsUtil.getHuiZongParams(date), new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> arg0) {
                        Message msg = new Message();
                        msg.what = SUCCESS;
                        String str = arg0.result;
                        Log.i("MSG", "成功 获取的运营信息汇总的数据：" + str);
                        msg.obj = str;

                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                        Log.i("MSG", "失败  获取的运营信息汇总的数据：" + arg1);
                        Message msg = new Message();
                        // FAIL has the value 1, so the handler treats this error text in its case
                        // 1 branch.
                        msg.what = FAIL;
                        msg.obj = arg1;
                        handler.sendMessage(msg);
                    }
                });
            }
        }).start();
    }

    /**
     * Applies a registered-vehicle count returned from CountsEditActivity without a new request.
     * It needs chuche_sum and weizaixian_sum from an earlier summary response, and it acts only
     * for request code 2 with result code 2.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            if (resultCode == 2) {
                tv_car_total_view.setText(data.getStringExtra("counts") + "台");
                PieData chuchePieData =
                        getChuChePieData(chuche_sum, StringUtil.string2Int(data.getStringExtra("counts")) - chuche_sum);
                showChuChePieChart(chart_pie_chuche, chuchePieData);
                // The float numerator makes this a float division. With 10 vehicles not online and
                // an edited total of 50, the result is 1 - 10/50 = 0.8, shown as "80.00%".
                float onlineRatio = 1 - weizaixian_sum / StringUtil.string2Int(data.getStringExtra("counts"));
                DecimalFormat format = new DecimalFormat("##0.00");
                tv_sxl_view.setText(format.format(100 * onlineRatio) + "%");
            }
        }
    }

    /**
     * Not-online vehicle count, set in the summary branch of the handler together with the local
     * weichuche_sum. It stays 0 until that branch runs.
     */
    float weizaixian_sum = 0;

}
