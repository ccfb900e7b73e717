/*
 * Presents a settings-style menu inside a support fragment and routes each tapped entry: most open
 * another activity, one shows a not-yet-available notice, one logs out, and one checks for an app
 * update. The update check opens a progress dialog in onClick and then calls updateApp, whose HTTP
 * callback stores the parsed result in info and posts a message to the handler. The handler
 * dismisses the progress dialog and then shows an error toast, an up-to-date notice or a download
 * prompt that starts UpdateService. The menu view is inflated and wired once in onCreate, and
 * onCreateView returns that same view.
 */
package com.drabenia.gps.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.drabenia.gps.AppContext;
import com.drabenia.gps.activity.ConcentrateCurrDispatchFilaActivity;
import com.drabenia.gps.activity.FormActivity;
import com.drabenia.gps.activity.LoginActivity;
import com.drabenia.gps.activity.SearchActivity1;
import com.drabenia.gps.activity.SearchActivity2;
import com.drabenia.gps.activity.UpdateService;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.ActivityStackControlUtil;
import com.drabenia.gps.entity.UpdateInfo;
import com.drabenia.gps.activity.OfflineMapDown;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.StringUtil;

public class MoreFragment extends Fragment implements OnClickListener {


    /**
     * Inflated once in onCreate, so the click listeners attached there stay on the view that
     * onCreateView later returns.
     */
    View frgView;
    Button setting_updata;
    /**
     * Progress dialog for the update check; it is assigned in onClick before updateApp runs, and
     * the handler dereferences it, so the handler is only reached safely through that path.
     */
    private ProgressDialog dialog;
    /**
     * Default shared preferences, read at logout for the is_memory flag and written to clear the
     * stored user_pwd.
     */
    private SharedPreferences sp;

    /**
     * Builds the fragment with the given string stored under key "l" in its arguments bundle.
     */
    public static MoreFragment newInstance(String s) {
        MoreFragment newFragment = new MoreFragment();
        Bundle bundle = new Bundle();
        bundle.putString("l", s);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with a null parent so that it can be attached later to whatever container
        // onCreateView receives.
        frgView = View.inflate(getActivity(), R.layout.more, null);
        sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        //地图
        frgView.findViewById(R.id.setting_amap).setOnClickListener(this);
        frgView.findViewById(R.id.setting_updata).setOnClickListener(this);

        //综调报表
        frgView.findViewById(R.id.setting_baobiao).setOnClickListener(this);
        frgView.findViewById(R.id.generalize_general_situation).setOnClickListener(this);
        //实时视频
        frgView.findViewById(R.id.setting_video).setOnClickListener(this);
        frgView.findViewById(R.id.setting_checi).setOnClickListener(this);
        frgView.findViewById(R.id.setting_bzdcheci).setOnClickListener(this);

        frgView.findViewById(R.id.setting_exit).setOnClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Falls back to inflating here if onCreate left the view unset; a view inflated here has
        // no click listeners attached.
        if (frgView == null) {
            frgView = View.inflate(getActivity(), R.layout.more, null);
        }
        // When the fragment's view is recreated, the retained view may still sit in its previous
        // container, and Android refuses to add a view that already has a parent, so it is
        // detached first.
        ViewGroup vg = (ViewGroup) frgView.getParent();
        if (vg != null)
            vg.removeView(frgView);
        return frgView;
    }

    /**
     * Shows a plain message with a single OK button that only dismisses; used for the
     * unavailable-feature notice and for the already-latest-version notice.
     */
    private void showDialog(String message) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.setting_amap:
                startActivity(new Intent(getActivity(), OfflineMapDown.class));
                break;
            case R.id.setting_baobiao:
                //综调报表
                intent = new Intent(getActivity(), FormActivity.class);
                startActivity(intent);
                break;
            case R.id.generalize_general_situation:
                intent = new Intent(getActivity(), ConcentrateCurrDispatchFilaActivity.class);
                startActivity(intent);
                break;
            case R.id.setting_video:
                //实时视频
                showDialog("该功能暂未开放，如有需要请联系示例集团");
                break;
            case R.id.setting_checi:
                intent = new Intent(getActivity(), SearchActivity1.class);
                startActivity(intent);
                break;
            case R.id.setting_bzdcheci:
                intent = new Intent(getActivity(), SearchActivity2.class);
                startActivity(intent);
                break;
            case R.id.setting_updata:
                // Created before updateApp so that the handler, which dismisses it, finds it set;
                // the back key can cancel it but a touch outside cannot.
                dialog = ProgressDialog.show(getActivity(), "",
                        "正在检查更新...");
                dialog.setCancelable(true);
                dialog.setCanceledOnTouchOutside(false);
                updateApp();
                break;
            case R.id.setting_exit:
                new AlertDialog.Builder(getActivity()).setTitle("退出当前登录")
                        .setMessage("确定要退出当前登录？")
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // The saved password is cleared unless the user chose to be
                                // remembered; commit writes synchronously, so the value is gone
                                // before the login activity is launched.
                                if (!sp.getBoolean("is_memory", false)) {
                                    sp.edit().putString("user_pwd", "").commit();
                                }
                                // The login activity is launched while this fragment's activity is
                                // still alive, and only afterwards are all activities tracked by
                                // ActivityStackControlUtil finished.
                                Intent intent = new Intent(getActivity(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                getActivity().startActivity(intent);
                                ActivityStackControlUtil.getActivityStackControlUtil().finishAllActivity();
                            }
                        }).show();
                break;
            default:
                break;
        }
    }

    /**
     * Result of the latest update check, written by the HTTP callback and read by the handler;
     * null means the request failed or the body was not valid JSON.
     */
    private UpdateInfo info;

    public static final int NotificationButton=2;

    /**
     * Issues a GET to ServerUrl.UPDATE; both the success and the failure callback end by sending
     * message 0, so the handler always gets a chance to close the progress dialog.
     */
    private void updateApp() {
        HttpUtil.getSington(getActivity()).get(ServerUrl.UPDATE, new HttpUtil.ResultCallBack() {
            @Override
            public void onSuccess(Object t) {
                Log.e("MSG", "更新" + t.toString());
                Gson gson = new Gson();
                try {
                    // A JSON syntax error is caught and handled like a network failure by leaving
                    // info null.
                    info = gson.fromJson(t.toString(), UpdateInfo.class);
                } catch (JsonSyntaxException e) {
                    info = null;
                }
                handler.sendEmptyMessage(0);
            }
            @Override
            public void onStart() {

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                info = null;
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Created together with the fragment, so messages run on the looper of the constructing
     * thread; the HTTP callback posts here instead of touching dialogs directly.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            try {

                // Blocks the handler's thread for one second before anything is shown, so the
                // progress dialog stays visible at least that long after the response arrives.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (dialog.isShowing())
                dialog.dismiss();
            // The progress dialog is dismissed first; if the fragment is no longer attached,
            // nothing else is shown, because every remaining step needs getActivity.
            if (getActivity() == null)
                return;
            Log.e("MSG", "更新：" + AppContext.version);
            // A result that has no download link is treated the same as no result at all.
            if (info == null || info.getLink() == null) {
                Toast.makeText(getActivity(), "网络连接异常，请稍后再试..",
                        Toast.LENGTH_SHORT).show();
            } else {
                // A non-negative compareVersion of the installed version against the server
                // version counts as up to date; a negative result leads to the update prompt.
                if (StringUtil.compareVersion(AppContext.version, info.getVersion()) >= 0) {
                    showDialog("当前版本V" + AppContext.version + "为最新版本");
                } else {
                    // This local dialog shadows the progress-dialog field within this branch.
                    AlertDialog dialog = new AlertDialog.Builder(getActivity())
                            .setTitle("")
                            .setMessage(
                                    "发现新版本V" + info.getVersion() + "\n"
                                            + info.getContent() + "\n" + "是否更新")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();

                                            // The download URL is the server's link appended to
                                            // the value of AppContext.getIp_Port().
                                            String url = AppContext.getIp_Port()
                                                    + info.getLink();
                                            Intent intent = new Intent(
                                                    getActivity(),
                                                    UpdateService.class);
                                            // UpdateService receives the app name and the download
                                            // URL as extras under these two keys.
                                            intent.putExtra("Key_App_Name",
                                                    "GPSVehide");
                                            intent.putExtra("Key_Down_Url", url);
                                            getActivity().startService(intent);

                                        }
                                    }).create();
                    dialog.show();
                }
            }

        };
    };

}
