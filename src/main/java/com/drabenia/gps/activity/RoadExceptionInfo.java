/*
 * Lets a user report why a bus trip on a line did not run: it reads the line, bus and driver from
 * the launching intent, fetches that line's drivers from the server, and sends the chosen reason,
 * trip count and driver as a RoadExceEntity. onCreate must run initView, initData and initEvent in
 * that order before the driver request, because the request reads the line label that initData
 * fills and attaches the watchers that initEvent builds. The name and work-number fields share the
 * names and worknos arrays by index, and two TextWatchers keep them in step.
 */
package com.drabenia.gps.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.entity.LineDriver;
import com.drabenia.gps.entity.RoadExceEntity;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 异常信息
 * 
 */
public class RoadExceptionInfo extends BaseActivity implements View.OnClickListener{
	/**
	 * Index of the driver preselected once the list loads. It stays 0 when no returned name equals
	 * dirverName, and if several names match, the last one wins.
	 */
	int firstIndex =0;
	private TextView txt_lineno,txt_busno;
	private EditText et_reason, et_tangci, et_name, et_workno;//异常的基本信息
    private Button btn_roadexce_back,btn_reason, btn_tangci, btn_name, btn_workno, btn_ok;
    /**
     * These are parallel pick lists: names[i] and worknos[i] describe the same driver. Both stay
     * null until the driver request succeeds and are reset to null if parsing fails.
     */
    private String[] roadExptions, roadTangcis, names, worknos;
    String busNo,opNo,dirverName;
    /**
     * Trip counts offered for selection, split on commas in initData, so the default trip is the
     * first entry.
     */
    private String roadTangci = "0.5,1,1.5,2,2.5,3,3.5,4,4.5,5,5.5,6,6.5,7,7.5,8";
    private String name = "张三,李四";
    private String workno = "003,004";
    BusStateEntity info;
    /**
     * Progress dialog of the submit request; the driver-request callbacks also dismiss it if it is
     * still showing.
     */
    private Dialog dialog;
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_road);
		initView();
		initData();
		initEvent();
		loadLineDriverInfo(txt_lineno.getText().toString());
	}
	private void initData() {
		Intent it = getIntent();
		info = (BusStateEntity)it.getSerializableExtra("info");
		txt_lineno.setText(it.getStringExtra("lineNo"));
		txt_busno.setText(it.getStringExtra("busNoChar"));
		dirverName = it.getStringExtra("dirverName");
		busNo = it.getStringExtra("busNo");
		roadExptions = getResources().getStringArray(R.array.road_excptions);
		roadTangcis = roadTangci.split(",");
		// Both pickers start at their first entry, with tag 0 recording that index.
		et_reason.setText(roadExptions[0]);
		et_tangci.setText(roadTangcis[0]);
		et_reason.setTag(0);
		et_tangci.setTag(0);
		// The operator number sent with the report is the login name stored in default
		// preferences, or empty if none was saved.
		opNo = PreferenceManager.getDefaultSharedPreferences(this).getString("user_name", "");
	}
	/**
	 * 初始化控件
	 */
	private void initView() {
		txt_lineno = (TextView) findViewById(R.id.txt_lineno);/**线路名称*/
		txt_busno = (TextView)findViewById(R.id.txt_busno);///车辆编号
		et_reason = (EditText) findViewById(R.id.et_reason);
		et_tangci = (EditText) findViewById(R.id.et_tangci);
		et_name = (EditText) findViewById(R.id.et_name);
		et_workno = (EditText) findViewById(R.id.et_workno);
		btn_roadexce_back = (Button) findViewById(R.id.roadexce_back);
		btn_reason = (Button) findViewById(R.id.btn_reason);
		btn_tangci = (Button) findViewById(R.id.btn_tangci);
		btn_name = (Button) findViewById(R.id.btn_name);
		btn_workno = (Button) findViewById(R.id.btn_workno);
		btn_ok = (Button) findViewById(R.id.btn_ok);
	}
	private void initEvent() {
		btn_roadexce_back.setOnClickListener(this);
		btn_reason.setOnClickListener(this);
		btn_tangci.setOnClickListener(this);
		btn_workno.setOnClickListener(this);
		btn_name.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		// Choosing a work number fills in the matching name. While the text changes, tw_name is
		// detached so that setting et_name does not fire it and write back into et_workno, which
		// would loop. It is reattached after the name is set. For example, tag 1 puts names[1]
		// into et_name.
		tw_workno = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				et_name.removeTextChangedListener(tw_name);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int index = (Integer)et_workno.getTag();
				et_name.setText(names[index]);
				et_name.addTextChangedListener(tw_name);
			}
		};
		// Mirrors tw_workno: a name change writes worknos at the name's tagged index into
		// et_workno, with tw_workno detached meanwhile.
		tw_name = new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				et_workno.removeTextChangedListener(tw_workno);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				int index = (Integer)et_name.getTag();
				et_workno.setText(worknos[index]);
				et_workno.addTextChangedListener(tw_workno);
			}
		};
	}
	@Override
	public void onClick(View v) {
		//关闭软键盘
    	InputMethodManager mInputMethodManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    	mInputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
    	switch (v.getId()) {
		case R.id.roadexce_back:
			finish();
			break;
		case R.id.btn_name:
			// The driver pickers stay unavailable until the driver request fills the arrays, and
			// again after a parse failure clears them.
			if(names == null || names.length==0){
				ShowDialogOrToastUtil.showShortToast(this, "没有姓名可选");
				return;
			}
			showListDialog(et_name, names);
			break;
		case R.id.btn_workno:
			if(worknos == null || worknos.length ==0){
				ShowDialogOrToastUtil.showShortToast(this, "没有司机工号可选");
				return ;
			}
			showListDialog(et_workno, worknos);
			break;
		case R.id.btn_tangci:
			showListDialog(et_tangci, roadTangcis);
			break;
		case R.id.btn_reason:
			showListDialog(et_reason, roadExptions);
			break;
		case R.id.btn_ok:
			submitPlanwaybillerrinfo();
			break;
		default:
			break;
		}
	}
	
	/**
	 * 查询线路司机信息
	 * @param lineNo
	 */
	private void loadLineDriverInfo(String lineNo) {
		// Posts the line number and turns the JSON array reply into the parallel name and
		// work-number arrays, preselecting the intent's driver. Empty, "[]" or "{}" replies show
		// the no-driver toast instead.
		HttpUtil.getSington(this).post(ServerUrl.getLineDriver,
				ServerParamsUtil.getlineDriver(lineNo),new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							String result = responseInfo.result;
							if (!TextUtils.isEmpty(result)&& !"[]".equals(result) && !"{}".equals(result)) {
								Type listType = new TypeToken<ArrayList<LineDriver>>() {
								}.getType();
								Gson gson = new Gson();
								ArrayList<LineDriver> datalist = gson.fromJson(result,listType);
								int size = datalist.size();
								names = new String[size];
								worknos = new String[size];
								String spName;
								String spNo;
								for (int i = 0; i < size; i++) {
									// Values are trimmed, so dirverName must equal the trimmed
									// name exactly to be preselected.
									spName = datalist.get(i).getOpName().trim();
									spNo = datalist.get(i).getOpNo().trim();
									names[i]=spName;
									worknos[i]=spNo;
									if (names[i].equals(dirverName)) {
										firstIndex = i;
									}
								}
								// Covers a reply that parses to an empty list without being
								// literally "[]"; without this check, names[firstIndex] below
								// would index an empty array.
								if (names.length == 0) {
									if (dialog != null && dialog.isShowing()) {
										dialog.dismiss();
									}
									ShowDialogOrToastUtil.showShortToast(RoadExceptionInfo.this, "该线路没有司机信息");
									return;
								}
								//设置默认显示的司机 
								et_name.setText(names[firstIndex]);
								et_workno.setText(worknos[firstIndex]);
								// The tags record the shared index that the watchers read. The
								// watchers are attached only after the defaults are set, so these
								// setText calls do not trigger them.
								et_name.setTag(firstIndex);
								et_workno.setTag(firstIndex);
								et_workno.addTextChangedListener(tw_workno);
								et_name.addTextChangedListener(tw_name);
							} else {
								if (dialog != null && dialog.isShowing()) {
									dialog.dismiss();
								}
								ShowDialogOrToastUtil.showShortToast(RoadExceptionInfo.this, "该线路没有司机信息");
							}
						} catch (Exception e) {
							e.printStackTrace();
							// 司机列表无法解析或司机缺姓名/工号：不留半填的选项，提示没有司机信息
							names = null;
							worknos = null;
							ShowDialogOrToastUtil.showShortToast(RoadExceptionInfo.this, "该线路没有司机信息");
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ShowDialogOrToastUtil.showShortToast(context, "获取司机信息与服务器通讯失败	");
					}
				});
	}
	/**
	 * 提交异常
	 */
	private void submitPlanwaybillerrinfo() {
		// Fills the record from screen and intent values and stops with a toast at the first empty
		// field, checked in the order reason, trip, name, work number. Only then does it show the
		// progress dialog and send a GET.
		RoadExceEntity ree = new  RoadExceEntity();
		ree.setLineNo(txt_lineno.getText().toString());
		ree.setBusNo(busNo);
		ree.setOpNo(opNo);
		ree.setOpName("");
		ree.setNoteDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		String reason = et_reason.getText().toString();//原因
		if(TextUtils.isEmpty(reason)){
			ShowDialogOrToastUtil.showShortToast(context, "请选择未发原因.");
			return;
		}
		String tangci = et_tangci.getText().toString();//趟次
		if(TextUtils.isEmpty(tangci)){
			ShowDialogOrToastUtil.showShortToast(context, "请选择未发趟次.");
			return;
		}
		String na = et_name.getText().toString();//姓名
		if(TextUtils.isEmpty(na)){
			ShowDialogOrToastUtil.showShortToast(context, "请选择姓名.");
			return;
		}
		String work = et_workno.getText().toString();//司机工号
		if(TextUtils.isEmpty(work)){
			ShowDialogOrToastUtil.showShortToast(context, "请选择司机工号.");
			return;
		}
		ree.setNote(reason);
		ree.setNoteTime(tangci);
		ree.setDriverName(na);
		ree.setDriverNo(work);
		ree.toString();
		
		dialog = ShowDialogOrToastUtil.showProgressDialog(context, "",
				"正在提交数据...", true);
		HttpUtil.getSington(this).get(ServerUrl.planwaybillerrinfo,
				ServerParamsUtil.getPlanwaybillerrinfo(ree),new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						String result = null;
						try {
							String resultStr = responseInfo.result;
							if (!TextUtils.isEmpty(resultStr)&& !"[]".equals(resultStr) && !"{}".equals(resultStr)) {
								// Reads the string field "result"; if it is missing or the body is
								// not JSON, the exception is logged and result stays null.
								JSONObject jb = new JSONObject(resultStr);
								result = jb.getString("result");
							} else {
								ShowDialogOrToastUtil.showShortToast(context, "服务器数据错误");
								return;
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// Only "9000" closes the screen, and "9001" shows a failure toast. Any
						// other value, including null, leaves the form open with no message.
						if ("9000".equals(result)) {
							ShowDialogOrToastUtil.showShortToast(context, "添加成功");
							finish();
						} else if ("9001".equals(result)) {
							ShowDialogOrToastUtil.showShortToast(context, "操作失败");
						}
					}
					@Override
					public void onFailure(HttpException error, String msg) {
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
						}
						ShowDialogOrToastUtil.showShortToast(context, "与服务器通信失败");
					}
        });
	}
	/**
	 * Created in initEvent and attached in the driver callback; each one detaches the other while
	 * it updates the opposite field.
	 */
	TextWatcher tw_workno ,tw_name;
}
