/*
 * Fetches approval records from the server and shows them as a list, or shows a message panel when
 * there is nothing to show. onCreate opens a cancellable loading dialog, sets up the views, then
 * starts the request. The request callbacks turn each handled result into a Message for handler,
 * which runs on the main thread. On the list path, handler stores the parsed records in infoList
 * and attaches a fresh MyAdapter. On the no-data path, it fills msgText and hides the list.
 */
package com.drabenia.gps.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.WayBillGetApprovalInfo;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GetApprovalInfoActivity extends BaseActivity {

	private TextView msgText;
	private LinearLayout llInfo;
	private ListView lv_approvalinfo;
	private Button btn_back;
	private ProgressDialog dialog;
	/**
	 * Message codes used by handler: TYPE_VIEW carries the parsed record list in msg.obj, and
	 * MSG_NO_DATA carries the text to put in msgText.
	 */
	private final int TYPE_VIEW = 100;
	private final int MSG_NO_DATA = 101;
	/**
	 * Set only in the TYPE_VIEW branch of handler. MyAdapter reads it for every count and row, so
	 * the adapter is created only after this field is filled.
	 */
	private List<WayBillGetApprovalInfo> infoList;

	private MyAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waybill_approvalinfo_layout);
		// The dialog stays up until handler gets its first message. Cancelling it, for example
		// with the back key, finishes the activity instead of leaving an empty screen.
		dialog = ShowDialogOrToastUtil.showProgressDialog(context, "", "正在加载...", true);
		dialog.setCancelable(true);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				GetApprovalInfoActivity.this.finish();
			}
		});
		// initView runs before initData so every view that handler touches exists before any
		// result can arrive.
		initView();
		initData();
	}

	// 请求审批信息，结果交由handler显示
	private void initData() {
		// The request is started from a worker thread. The failure path and each success branch
		// below post exactly one message, which is what dismisses the loading dialog.
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, ServerUrl.getApprovalInfo_url,
						new RequestCallBack<String>() {
							@Override
							public void onFailure(HttpException exception, String errorMsg) {
								Log.i("msg", errorMsg);
								Message msg = Message.obtain();
								msg.what = MSG_NO_DATA;
								msg.obj = "访问服务器失败:";
								handler.sendMessage(msg);
							}

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result;
								System.out.println("result:" + result);
								// A blank body, an empty JSON array or an empty JSON object all
								// count as no data. For example, a body of "[]" sends MSG_NO_DATA
								// with the no-data text.
								if (TextUtils.isEmpty(result) || "[]".equals(result) || "{}".equals(result)) {
									Message msg = Message.obtain();
									msg.what = MSG_NO_DATA;
									msg.obj = "服务器未返回数据";
									handler.sendMessage(msg);
								} else {
									try {
										JSONObject jsonContent = new JSONObject(result);
										// getString throws JSONException when the key is missing
										// or the body is not a JSON object, and that exception
										// goes to the catch below.
										String approveListJson = jsonContent.getString("approvelist");
										Message msg = Message.obtain();
										msg.what = TYPE_VIEW;
										// An "approvelist" of "[]" parses to an empty list, not
										// null. It therefore takes the TYPE_VIEW path and shows an
										// empty list view rather than the message panel.
										msg.obj = parseJson(approveListJson);
										if (msg.obj == null) {
											// "approvelist":null：与没有数据一样提示
											msg.what = MSG_NO_DATA;
											msg.obj = "服务器未返回数据";
										}
										handler.sendMessage(msg);
									} catch (JSONException e) {
										e.printStackTrace();
										// 不是JSON或没有approvelist：与没有数据一样提示
										Message msg = Message.obtain();
										msg.what = MSG_NO_DATA;
										msg.obj = "服务器未返回数据";
										handler.sendMessage(msg);
									}
								}

							}
						});
			}
		}).start();
	}

	/**
	 * The anonymous TypeToken subclass keeps the generic element type, so Gson builds
	 * WayBillGetApprovalInfo objects for each array element instead of generic maps.
	 */
	private ArrayList<WayBillGetApprovalInfo> parseJson(String json) {
		Type listType = new TypeToken<ArrayList<WayBillGetApprovalInfo>>() {
		}.getType();
		Gson gson = new Gson();
		ArrayList<WayBillGetApprovalInfo> approvalList = gson.fromJson(json, listType);
		return approvalList;
	}

	private void initView() {
		llInfo = (LinearLayout) findViewById(R.id.ll_getinfo);
		llInfo.setVisibility(View.GONE);
		msgText = (TextView) findViewById(R.id.txt_msg);
		lv_approvalinfo = (ListView) findViewById(R.id.wb_approvalinfo_list);
		btn_back = (Button) findViewById(R.id.getInfo_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GetApprovalInfoActivity.this.finish();
			}
		});
	}

	private void initEvent() {
		mAdapter = new MyAdapter();
		lv_approvalinfo.setAdapter(mAdapter);
	}

	/**
	 * Created without a Looper argument during field initialisation, so the Handler is bound to
	 * the main thread's looper, and the view changes in handleMessage run on the UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Dismissed for any message code, so the loading state ends whichever result arrives.
			if (dialog != null && dialog.isShowing())
				dialog.dismiss();
			switch (msg.what) {
			case TYPE_VIEW:
				llInfo.setVisibility(View.GONE);
				infoList = (List<WayBillGetApprovalInfo>) msg.obj;
				// Each TYPE_VIEW message builds and attaches a new adapter over the just-stored
				// infoList.
				initEvent();
				break;

			case MSG_NO_DATA:
				// On network failure the fixed prefix text is shown as is; the library's errorMsg
				// is only logged.
				msgText.setText(msg.obj.toString());
				llInfo.setVisibility(View.VISIBLE);
				lv_approvalinfo.setVisibility(View.GONE);
				break;
			default:
				break;
			}

		}

	};

	/**
	 * Serves rows straight from infoList by position. getItemId returns 0 for every row.
	 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return infoList.size();
		}

		@Override
		public Object getItem(int position) {
			return infoList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Rows are inflated and their views looked up only when no recycled row is passed in.
			// The ViewHolder stored with setTag lets reused rows skip findViewById.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = View.inflate(context, R.layout.waybill_approvalinfo_item, null);
				vh.recNo = (TextView) convertView.findViewById(R.id.wb_q_recNo);
				vh.llAppInfo = (LinearLayout) convertView.findViewById(R.id.ll_getApprovalinfo);
				vh.filaNo = (TextView) convertView.findViewById(R.id.wb_q_filaNo);
				vh.opNo = (TextView) convertView.findViewById(R.id.wb_q_opNo);
				vh.lineNo = (TextView) convertView.findViewById(R.id.wb_q_lineNo);
				vh.busNo = (TextView) convertView.findViewById(R.id.wb_q_busNo);
				vh.operatorName = (TextView) convertView.findViewById(R.id.wb_q_operatorName);
				vh.operatorNo = (TextView) convertView.findViewById(R.id.wb_q_operatorNo);
				vh.operatorDate = (TextView) convertView.findViewById(R.id.wb_q_operatorDate);
				vh.addTimes = (TextView) convertView.findViewById(R.id.wb_q_addTimes);
				vh.beginTime = (TextView) convertView.findViewById(R.id.wb_q_beginTime);
				vh.endTime = (TextView) convertView.findViewById(R.id.wb_q_endTime);
				vh.addReson = (TextView) convertView.findViewById(R.id.wb_q_addReson);
				vh.isApprove = (TextView) convertView.findViewById(R.id.wb_q_isApprove);
				vh.isAuditor = (TextView) convertView.findViewById(R.id.wb_q_isAuditor);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			vh.recNo.setText(infoList.get(position).getRecNo());
			vh.filaNo.setText(infoList.get(position).getFilaNo());
			vh.opNo.setText(infoList.get(position).getOpNo());
			vh.lineNo.setText(infoList.get(position).getLineNo());
			vh.busNo.setText(infoList.get(position).getBusNoChar());
			vh.operatorName.setText(infoList.get(position).getOperatorName());
			vh.operatorNo.setText(infoList.get(position).getOperatorNo());
			vh.operatorDate.setText(infoList.get(position).getOperatorDate());
			vh.addTimes.setText(infoList.get(position).getAddTimes());
			vh.beginTime.setText(infoList.get(position).getBeginTime());
			vh.endTime.setText(infoList.get(position).getEndTime());
			vh.addReson.setText(infoList.get(position).getAddReson());
			String IsApprove = infoList.get(position).getIsApprove();
			String IsAuditor = infoList.get(position).getIsAuditor();
			// 是否批复 -1不同意 0为审核中 1同意
			if ("0".equals(IsApprove)) {
				vh.isApprove.setText("审核中");
			} else if ("1".equals(IsApprove)) {
				vh.isApprove.setText("同意");
			} else {
				vh.isApprove.setText("不同意");
			}
			// 是否审批 -1不同意 0为审核中 1同意
			if ("0".equals(IsAuditor)) {
				vh.isAuditor.setText("审批中");
			} else if ("1".equals(IsAuditor)) {
				vh.isAuditor.setText("同意");
			} else {
				vh.isAuditor.setText("不同意");
			}
			// 隔行换色
			if (position % 2 == 0) {
				vh.llAppInfo.setBackgroundColor(Color.parseColor("#EEE9E9"));
			} else {
				vh.llAppInfo.setBackgroundColor(Color.parseColor("#EEE9BF"));
			}
			return convertView;
		}
	}

	/**
	 * Caches one row's views so that getView only sets text on reused rows.
	 */
	public class ViewHolder {
		private TextView recNo, addReson, isApprove, isAuditor, filaNo, opNo, lineNo, busNo, operatorName, operatorNo,
				operatorDate, addTimes, beginTime, endTime;
		private LinearLayout llAppInfo;
	}
}
