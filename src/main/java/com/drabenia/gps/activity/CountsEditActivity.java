/*
 * Lets the user edit a count in a centred window and returns the new value to the activity that
 * started it. The field starts with the "p" extra, and confirming accepts only text that
 * StringUtil.isCounts passes and that is not smaller than p; the value is then returned under
 * "counts" with result code 2.
 */
package com.drabenia.gps.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.offlinemap.ToastUtil;
import com.drabenia.gps.util.StringUtil;

/**
 * 车次修改Activity
 * 
 */

public class CountsEditActivity extends BaseActivity implements View.OnClickListener {

    private Button btnBack;
    /** 确定按钮 */
    private TextView btn_sure;
    private TextView counts_view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android throws if a window feature is
        // requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.counts_edit_dialog);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // For example, a 1080×1920 display gives a window 972 wide and 960 high; the int cast
        // drops any fraction.
        p.width = (int) (d.getWidth() * 0.9); // 宽度为屏幕的0.9
        p.height = (int) (d.getHeight() * 0.5); // 高度为屏幕的0.5
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);
        initView();
    }

    private void initView() {
        btnBack = (Button) findViewById(R.id.bus_new_choose_back);
        btnBack.setOnClickListener(this);
        counts_view = (TextView) findViewById(R.id.counts_view);
        // The field is prefilled with the starting count p, which also becomes the lower limit
        // checked on confirm.
        counts_view.setText(getIntent().getStringExtra("p"));
        btn_sure = (TextView) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.bus_new_choose_back:
            finish();
            break;
        case R.id.btn_sure:
            String count = counts_view.getText().toString().trim();
            if (!StringUtil.isCounts(count)) {
                ToastUtil.show(this, "请输入正确的数值", Toast.LENGTH_SHORT);
                return;
            }
            // p is a lower bound: with p = 5, entering 4 is rejected, while 5 or more is accepted
            // because the check is strictly greater than.
            if (Integer.parseInt(getIntent().getStringExtra("p")) > Integer.parseInt(counts_view.getText().toString()
                    .trim())) {
                ToastUtil.show(this, "输入的数值太小", Toast.LENGTH_SHORT);
                return;
            }
            Intent intent = new Intent();
            intent.putExtra("counts", counts_view.getText().toString().trim());
            // Result code 2 carries the trimmed text under counts to the activity that started
            // this one, and finish then closes the window.
            setResult(2, intent);
            finish();
            break;
        default:
            break;
        }
    }

}
