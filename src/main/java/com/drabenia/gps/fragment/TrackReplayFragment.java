/*
 * Collects a vehicle and a start and end time for track replay, validates them, and launches
 * ReplayingActivity with all three values as string extras. The time fields are filled through a
 * SelectTimeWidget popup shown at the bottom of the screen. The vehicle field is filled after
 * BusChooseActivity returns its result to the host activity, which is expected to pass it back
 * through onFragmentResult. The view is inflated and wired in onCreate and reused by onCreateView,
 * and the reset button clears all three fields.
 */
package com.drabenia.gps.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.drabenia.gps.activity.BusChooseActivity;
import com.drabenia.gps.activity.ReplayingActivity;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusState;
import com.drabenia.gps.util.DateUtils;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.widget.SelectTimeWidget;

import java.util.Calendar;
import java.util.Date;

/**
 * 轨迹回放页面
 */
public class TrackReplayFragment extends Fragment implements OnClickListener {
    View frgView;

    private TextView startTime;
    private TextView endTime;

    private Button busChoose;
    private EditText busName;

    private Button search;
    private Button frush;

    private SelectTimeWidget birth;

    public static final int TYPE_START = 1;
    public static final int TYPE_END = 2;

    public static final int START_YEAR = 1900;
    public static final int END_YEAR = 2100;
    /**
     * Snapshots of the time texts, taken on each search tap; the texts must follow the pattern
     * yyyy-MM-dd HH:mm:ss that the search uses to compare and parse them.
     */
    private String sTime, eTime;
    private String busNo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and listeners are set up here once per fragment instance, so the view that
        // onCreateView reuses keeps them.
        frgView = View.inflate(getActivity(), R.layout.track_replay, null);
        initView();
        addListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (frgView == null) {
            frgView = View.inflate(getActivity(), R.layout.track_replay, null);
        }
        // A retained view may still have its old parent, and Android will not add a view that
        // already has one, so it is detached before being returned.
        ViewGroup vg = (ViewGroup) frgView.getParent();
        if (vg != null)
            vg.removeView(frgView);
        return frgView;
    }

    public static TrackReplayFragment newInstance(String s) {
        TrackReplayFragment newFragment = new TrackReplayFragment();
        Bundle bundle = new Bundle();
        bundle.putString("l", s);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    private void addListener() {
        startTime.setOnClickListener(this);
        endTime.setOnClickListener(this);
        busChoose.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(),
                        BusChooseActivity.class);
                // Started on the activity rather than the fragment, so the result reaches the
                // activity's onActivityResult and not this fragment.
                getActivity().startActivityForResult(intent, 0);
            }
        });

        search.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                sTime = startTime.getText().toString().trim();
                eTime = endTime.getText().toString().trim();

                busNo = busName.getText().toString().trim();
                // After trim, busNo is never null, and "".endsWith(busNo) is true only when busNo
                // is empty, so this branch catches a missing vehicle.
                if (busNo == null || "".endsWith(busNo)) {
                    ShowDialogOrToastUtil.showShortToast(getActivity(), "请选择车辆");
                } else if (TextUtils.isEmpty(sTime)) {
                    ShowDialogOrToastUtil.showShortToast(getActivity(), "请选择开始时间");
                } else if (TextUtils.isEmpty(eTime)) {
                    ShowDialogOrToastUtil.showShortToast(getActivity(), "请选择结束时间");
                } else {
                    // Checks run in this order: vehicle, start time, end time, end not later than
                    // now, start earlier than end, then the day gap; the first check that fails
                    // shows its toast and stops the search.
                    int endVsNow = DateUtils.compareDate(eTime, DateUtils
                            .getCurrentDate("yyyy-MM-dd HH:mm:ss"),
                            "yyyy-MM-dd HH:mm:ss");
                    if (endVsNow == 1) {
                        ShowDialogOrToastUtil.showLongToast(getActivity(), "您选择的结束时间超过当前时间");
                    } else if (DateUtils.compareDate(sTime, eTime,
                            "yyyy-MM-dd HH:mm:ss") != -1) {
                        ShowDialogOrToastUtil.showLongToast(getActivity(), "选择的起始时间应小于结束时间");
                    } else {

                        int gapDays = getGapCount(DateUtils
                                .StringToDate(sTime, "yyyy-MM-dd HH:mm:ss"),
                                DateUtils.StringToDate(eTime,
                                        "yyyy-MM-dd HH:mm:ss"));
                        // The gap counts calendar days: a start at 23:00 and an end at 01:00 the
                        // next day give 1 and pass, while an end two calendar days after the start
                        // gives 2 and is rejected.
                        if (gapDays > 1) {
                            ShowDialogOrToastUtil.showLongToast(getActivity(), "您选择的时间间隔大于一天");
                        } else {
                            Intent intent = new Intent(getActivity(), ReplayingActivity.class);
                            intent.putExtra("startTime", sTime);
                            intent.putExtra("endTime", eTime);
                            intent.putExtra("busNo", busNo);
                            getActivity().startActivity(intent);
                        }
                    }
                }

            }

        });

        frush.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                busName.setText("");
                startTime.setText("");
                endTime.setText("");
                // busNo is not reset here; it is read again from the field on the next search.
                sTime = null;
                eTime = null;
            }
        });

    }

    /**
     * Expects data carrying a Serializable BusState under "info"; if data is null or the extra is
     * missing, this throws.
     */
    public void onFragmentResult(int requestCode, int resultCode, Intent data) {
        BusState bs= (BusState) data.getExtras().getSerializable("info");
        busName.setText(bs.getBusNoChar());
    }

    /**
     * 获取两个日期之间的间隔天数
     */
    public static int getGapCount(Date startDate, Date endDate) {
        // Both dates are truncated to local midnight, then their millisecond difference is divided
        // by 86,400,000 and truncated to int, so 08:00 and 20:00 on the same day give 0.
        Calendar fromCalendar = Calendar.getInstance();
        fromCalendar.setTime(startDate);
        fromCalendar.set(Calendar.HOUR_OF_DAY, 0);
        fromCalendar.set(Calendar.MINUTE, 0);
        fromCalendar.set(Calendar.SECOND, 0);
        fromCalendar.set(Calendar.MILLISECOND, 0);

        Calendar toCalendar = Calendar.getInstance();
        toCalendar.setTime(endDate);
        toCalendar.set(Calendar.HOUR_OF_DAY, 0);
        toCalendar.set(Calendar.MINUTE, 0);
        toCalendar.set(Calendar.SECOND, 0);
        toCalendar.set(Calendar.MILLISECOND, 0);

        return (int) ((toCalendar.getTime().getTime() - fromCalendar.getTime()
                .getTime()) / (1000 * 60 * 60 * 24));
    }

    private void initView() {
        startTime = (TextView) frgView.findViewById(R.id.path_replay_start_time);
        endTime = (TextView) frgView.findViewById(R.id.path_replay_end_time);
        search = (Button) frgView.findViewById(R.id.path_replay_btn_search);
        frush = (Button) frgView.findViewById(R.id.path_replay_btn_frush);
        busChoose = (Button) frgView.findViewById(R.id.path_replay_bus_choose);
        busName = (EditText) frgView.findViewById(R.id.path_replay_bus_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 选择时间
            case R.id.path_replay_start_time:
                // A new widget is built on each tap and bound to the tapped TextView; it is shown
                // at the bottom of the host activity's R.id.root view, which the host layout must
                // contain.
                birth = new SelectTimeWidget(getActivity(), startTime);
                birth.showAtLocation(getActivity().findViewById(R.id.root),
                        Gravity.BOTTOM, 0, 0);
                break;
            case R.id.path_replay_end_time:
                birth = new SelectTimeWidget(getActivity(), endTime);
                birth.showAtLocation(getActivity().findViewById(R.id.root),
                        Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }
}
