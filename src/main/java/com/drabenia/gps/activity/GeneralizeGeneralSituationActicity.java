/*
 * Menu screen with three buttons: back closes it, and the other two open
 * ConcentrateCurrDispatchFilaActivity and WaybillElectronizationActivity. onCreate looks up the
 * buttons, then attaches this activity as their click listener.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;

public class GeneralizeGeneralSituationActicity extends BaseActivity implements
        View.OnClickListener {

    private Button btn_back;
    private Button btn_concentrate_dispatch;
    private Button btn_waybill_electronization;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generalize_general_situation);
        // initView must run before initListener, because the listeners are attached to the buttons
        // it looks up.
        initView();
        initData();
        initListener();
    }

    private void initView() {
        btn_back = (Button) findViewById(R.id.btn_back);
        btn_concentrate_dispatch = (Button) findViewById(R.id.btn_concentrate_dispatch);
        btn_waybill_electronization = (Button) findViewById(R.id.btn_waybill_electronization);
    }

    private void initData() {
    }

    private void initListener() {
        btn_back.setOnClickListener(this);
        btn_concentrate_dispatch.setOnClickListener(this);
        btn_waybill_electronization.setOnClickListener(this);
    }

    @Override
    public void onClick(View arg0) {
        switch (arg0.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.btn_concentrate_dispatch:
                goActivity(ConcentrateCurrDispatchFilaActivity.class);
                break;
            case R.id.btn_waybill_electronization:
                goActivity(WaybillElectronizationActivity.class);
                break;
        }
    }

    /**
     * Starts the target with a plain Intent that has no extras and expects no result.
     */
    private void goActivity(Class clasz) {
        Intent intent = new Intent(this, clasz);
        startActivity(intent);
    }

}
