/*
 * Collects a start and end date from two text fields and opens report pages in WebActivity. The
 * date fields are filled through a SelectDateWidget popup shown at the bottom of the screen. The
 * company button builds its report URL at once. The line button first starts FormSelectActivity
 * and builds its URL in onActivityResult from the returned "lineParam". Both query paths read the
 * fields again at query time and reject an end date later than today or a start later than the
 * end, but only when both fields are filled.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.offlinemap.ToastUtil;
import com.drabenia.gps.util.DateUtils;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.widget.SelectDateWidget;

public class FormActivity extends BaseActivity implements View.OnClickListener {

    private Button btnCompany;
    private Button btnBack;
    private Button btnLine;
    private Button his_fila_btn;

    private TextView startT;
    private TextView endT;
    public final static int SUCCESED = 100;
    public final static int FAILD = 200;
    public final static int TYPE_START = 1;
    public final static int TYPE_END = 2;
    public final static int START_YEAR = 1900;
    public final static int END_YEAR = 2100;
    private SelectDateWidget birth;
    /**
     * Dates last read from the two fields. Each query overwrites both before building its URL, so
     * an empty field ends up in the URL as an empty parameter.
     */
    private String sTime = "";
    private String eTime = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.km_form);
        btnCompany = (Button) findViewById(R.id.km_form_company);
        btnLine = (Button) findViewById(R.id.km_form_line);
        btnBack = (Button) findViewById(R.id.km_form_btn_back);
        endT = (TextView) findViewById(R.id.km_form_end_time);
        startT = (TextView) findViewById(R.id.km_form_start_time);

        btnCompany.setOnClickListener(this);
        btnLine.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        endT.setOnClickListener(this);
        startT.setOnClickListener(this);

        his_fila_btn = (Button) findViewById(R.id.his_fila_btn);
        his_fila_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.km_form_btn_back:
                finish();
                break;
            case R.id.km_form_start_time:
                // 启动时间选择器
                birth = new SelectDateWidget(this, startT, TYPE_START);
                birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.km_form_end_time:
                // 启动时间选择器
                birth = new SelectDateWidget(this, endT, 0);
                birth.showAtLocation(findViewById(R.id.root), Gravity.BOTTOM, 0, 0);
                break;
            case R.id.km_form_company:
                // 公司查询
                sTime = startT.getText().toString().trim();
                eTime = endT.getText().toString().trim();
                // The date checks only run when both fields hold text; with either one empty the
                // request is still sent, carrying empty values.
                if (!TextUtils.isEmpty(sTime) && !TextUtils.isEmpty(eTime)) {
                    String currDate = DateUtils.getCurrentDate("yyyy-MM-dd");
                    // A result of 1 is read as the first date being later than the second, so an
                    // end date equal to today passes this check.
                    int compareEndAndCurr = DateUtils
                            .compareDate(eTime, currDate, "yyyy-MM-dd");

                    // 结束时间晚于当前时间
                    if (compareEndAndCurr == 1) {
                        ShowDialogOrToastUtil.showLongToast(context, "您选择的结束时间超过当前时间");
                        return;
                    }

                    int compare = DateUtils.compareDate(sTime, eTime,
                            "yyyy-MM-dd");

                    if (compare == 1) {
                        ShowDialogOrToastUtil.showLongToast(context, "选择的起始时间大于结束时间");
                        return;
                    }
                }

                // The URL is the fila base address, a fixed filaNo list, then startTime and
                // endTime, with the field texts appended as they are.
                Bundle bundle = new Bundle();
                bundle.putString("url", ServerUrl.getFilaDistanceInfo
                        + "?filaNo=1,2,3,4,5,6,7,8,9,10" + "&startTime=" + sTime
                        + "&endTime=" + eTime);
                bundle.putString("title", "报表查询");
                openActivity(WebActivity.class, bundle);
                break;
            case R.id.km_form_line:
                intent = new Intent(this, FormSelectActivity.class);
                // Request code 0; the chosen lines come back through onActivityResult.
                startActivityForResult(intent, 0);
                break;
            // 历史集中调度报表
            case R.id.his_fila_btn:
                // Only the start field is required here, and its text is passed on as the "date"
                // extra; the end field is ignored.
                if (TextUtils.isEmpty(startT.getText().toString().trim())) {
                    ToastUtil.showShort(this, "请选择月份");
                    return;
                }
                Intent intent_his = new Intent(this, ConcentrateHisDispatchFilaActivity.class);
                intent_his.putExtra("date", startT.getText().toString().trim());
                startActivityForResult(intent_his, 0);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Bundle bundle;

        // Only resultCode is checked, not requestCode, and both startActivityForResult calls in
        // this class use 0. A cancelled selection does nothing.
        if (resultCode == RESULT_OK) {
            // 线路查询
            sTime = startT.getText().toString().trim();
            eTime = endT.getText().toString().trim();
            if (!TextUtils.isEmpty(sTime) && !TextUtils.isEmpty(eTime)) {
                String currDate = DateUtils.getCurrentDate("yyyy-MM-dd");
                int compareEndAndCurr = DateUtils
                        .compareDate(eTime, currDate, "yyyy-MM-dd");

                // 结束时间晚于当前时间
                if (compareEndAndCurr == 1) {
                    ShowDialogOrToastUtil.showLongToast(context, "您选择的结束时间超过当前时间");
                    // Returning here drops the lines just chosen in FormSelectActivity, so the
                    // user must pick them again after correcting the dates.
                    return;
                }

                int compare = DateUtils
                        .compareDate(sTime, eTime, "yyyy-MM-dd");

                if (compare == 1) {
                    ShowDialogOrToastUtil.showLongToast(context, "选择的起始时间大于结束时间");
                    return;
                }
            }

            // lineParam is the comma-joined list built by FormSelectActivity.makeParam, such as
            // "A,B" for two chosen lines.
            String lines = data.getExtras().getString("lineParam");
            bundle = new Bundle();
            bundle.putString("url", ServerUrl.getLineDistanceInfo
                    + "?lineNo=" + lines + "&startTime=" + sTime + "&endTime=" + eTime);
            bundle.putString("title", "报表查询");
            openActivity(WebActivity.class, bundle);
        }
    }

}
