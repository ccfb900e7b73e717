/*
 * Shows the line names from the local database as a multi-select list in a window sized to 90% of
 * the display, and returns the chosen names to the caller. onCreate builds the list while it is
 * still empty. loadLineData then queries LineTableDao on a background thread and posts the result
 * to handler, which fills lineList, sizes checkTag and rebuilds the list view. lineList, checkTag
 * and selectLine are kept in step by row taps, the reset button and select-all, and the adapter
 * receives checkTag through notifyTag after each change. Confirming with at least one line sets
 * RESULT_OK with a comma-joined "lineParam" extra.
 */
package com.drabenia.gps.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.LineSelectAdapter;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.db.LineTableDao;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.view.SideBar;

import java.util.ArrayList;
import java.util.List;

public class FormSelectActivity extends BaseActivity implements View.OnClickListener {
    private Button btnBack;
    private Button btnSearch;
    private Button btnFrush;
    private CheckBox selectAll;
    private ListView lineListView;
    /**
     * Manager that adds and removes the floating letter overlay; initView sets it before any
     * removal happens.
     */
    private WindowManager windowManager;
    /**
     * Floating letter view; when it is non-null it is currently attached to the window, which is
     * why both initView and onDestroy remove it.
     */
    private TextView mDialogText;
    /**
     * 右侧ab列表
     **/
    private SideBar sideBar;
    /**
     * 显示线路名称列表
     **/
    private List<String> lineList = new ArrayList<String>();
    private LineSelectAdapter lineAdapter;
    /**
     * 线路选中标识
     **/
    private boolean[] checkTag = new boolean[0];
    /**
     * 选择线路名称列表
     **/
    private List<String> selectLine = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.form_select);
        WindowManager m = getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = getWindow().getAttributes();
        // For example, a display 1080 pixels wide gives a window width of (int)(1080 * 0.9) = 972.
        p.width = (int) (d.getWidth() * 0.9);
        p.height = (int) (d.getHeight() * 0.9);
        getWindow().setAttributes(p);
        getWindow().setGravity(Gravity.CENTER);

        // initView runs first with an empty list and an empty checkTag. The handler runs it again
        // after loading, so the adapter gets the filled list and a sized checkTag.
        initView();
        initTitle();
        loadLineData();
    }

    /**
     * titlebar初始化
     */
    private void initTitle() {
        btnSearch = (Button) findViewById(R.id.form_select_sure);
        btnFrush = (Button) findViewById(R.id.form_select_frush);
        btnBack = (Button) findViewById(R.id.form_select_btn_back);
        selectAll = (CheckBox) findViewById(R.id.form_select_all);
        selectAll.setOnClickListener(this);
        btnSearch.setOnClickListener(this);
        btnFrush.setOnClickListener(this);
        btnBack.setOnClickListener(this);
    }

    /**
     * 初始化listView（含右侧ab list）
     */
    private void initView() {
        try {
            //获取windowManager
            windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            lineListView = (ListView) findViewById(R.id.form_select_listView);
            // Each run creates a new adapter around the current lineList and checkTag.
            lineAdapter = new LineSelectAdapter(this, lineList, checkTag);
            lineListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View view,
                                        int position, long arg3) {
                    // A tap flips the flag and adds or removes the matching name; if a name
                    // appears twice in lineList, remove drops the first equal entry from
                    // selectLine.
                    if (checkTag[position]) {
                        checkTag[position] = false;
                        selectLine.remove(lineList.get(position));
                    } else {
                        checkTag[position] = true;
                        selectLine.add(lineList.get(position));
                    }
                    lineAdapter.notifyTag(checkTag);
                }
            });

            //右侧对应字母
            sideBar = (SideBar) findViewById(R.id.contact_sideBar);
            /**含有字母的多时，显示在屏幕中间的字母**/
            // initView runs again after loading: the overlay of the first run is taken down first.
            if (mDialogText != null) {
                windowManager.removeView(mDialogText);
            }
            mDialogText = (TextView) LayoutInflater.from(this).inflate(R.layout.list_position, null);
            mDialogText.setVisibility(View.INVISIBLE);
            // The overlay is neither touchable nor focusable, so taps pass through to the list
            // beneath it; TRANSLUCENT allows see-through pixels.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT);

            windowManager.addView(mDialogText, lp);
            sideBar.setTextView(mDialogText);
            lineListView.setAdapter(lineAdapter);
            sideBar.setListView(lineListView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        // 移除字母浮层，否则窗口随界面泄漏
        if (mDialogText != null) {
            windowManager.removeView(mDialogText);
        }
        super.onDestroy();
    }

    /**
     * 开启线程读取本地数据库数据
     */
    private void loadLineData() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // msg.obj carries the List<String> from queryLine, or null; handler casts it back.
                Message msg = new Message();
                LineTableDao lineTable = new LineTableDao(FormSelectActivity.this);
                msg.obj = lineTable.queryLine();
                // The handler is created when the activity is constructed on the main thread, so
                // handleMessage runs there and can touch the views.
                handler.sendMessage(msg);
            }
        }).start();
    }

    /**
     * 消息处理，参数更新
     */
    private Handler handler = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            List<String> temp = (List<String>) msg.obj;
            // A null result leaves the empty list in place; otherwise the names are appended and
            // checkTag is given a fresh all-false array of matching length.
            if (temp != null) {
                lineList.addAll(temp);
                checkTag = new boolean[temp.size()];
                initView();
            }
        }
    };

    /**
     * 跳转查询页面
     */
    private void redirectTo() {
        // Requires a non-empty selection, which also keeps makeParam from calling substring(0, -1)
        // on an empty string.
        if (selectLine.size() > 0) {
            Intent intent = new Intent();
            intent.putExtra("lineParam", makeParam());
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ShowDialogOrToastUtil.showShortToast(this, "请选择线路");
        }
    }

    private String makeParam() {
        StringBuffer buffer = new StringBuffer();
        for (int i = 0; i < selectLine.size(); i++) {
            buffer.append(selectLine.get(i));
            buffer.append(",");
        }
        String param = buffer.toString();
        // Cuts off the trailing comma: with ["A","B"] the buffer holds "A,B," and the result is
        // "A,B".
        return param.substring(0, param.length() - 1);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.form_select_btn_back:
                finish();
                break;
            case R.id.form_select_sure:
                redirectTo();
                break;
            case R.id.form_select_frush:
                // Reset clears the selection, swaps in an all-false array sized to the list and
                // unchecks select-all.
                selectLine.clear();
                checkTag = new boolean[lineList.size()];
                selectAll.setChecked(false);
                lineAdapter.notifyTag(checkTag);
                break;
            case R.id.form_select_all:
                // The CheckBox has already toggled when onClick runs, so isChecked gives its new
                // state: checked selects every line in list order, unchecked clears them all.
                if (selectAll.isChecked()) {
                    selectLine.clear();
                    selectLine.addAll(lineList);
                    for (int i = 0; i < checkTag.length; i++) {
                        checkTag[i] = true;
                    }
                } else {
                    selectLine.clear();
                    checkTag = new boolean[lineList.size()];
                }
                lineAdapter.notifyTag(checkTag);
                break;
        }
    }

}
