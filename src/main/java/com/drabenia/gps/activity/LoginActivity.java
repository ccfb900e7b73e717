/*
 * Runs the login screen: it loads feature flags and the server address, checks for a newer app
 * version, and signs the user in either online or from a locally stored account. Online login runs
 * on a worker thread, posts the credentials and sorts the text reply. On success it replaces the
 * stored line table and opens the home screen. Online results and update checks reach the UI
 * through the shared handler, which shows a toast or an update dialog and then dismisses the
 * progress dialog held in the dialog field. Preferences keep the remembered name, password, server
 * address and derived initials between runs.
 */
package com.drabenia.gps.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.drabenia.gps.AppContext;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.db.LineTableDao;
import com.drabenia.gps.entity.LineNo;
import com.drabenia.gps.entity.LoginInfo;
import com.drabenia.gps.entity.UpdateInfo;
import com.drabenia.gps.util.GlobalUtil;
import com.drabenia.gps.util.HttpUtil;
import com.drabenia.gps.util.ServerParamsUtil;
import com.drabenia.gps.util.ServerUrl;
import com.drabenia.gps.util.ShowDialogOrToastUtil;
import com.drabenia.gps.util.StringUtil;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.ByteArrayBuffer;
import org.apache.http.util.EncodingUtils;

public class LoginActivity extends BaseActivity {
	private EditText loginName;
	private EditText loginPsw;
	private CheckBox box;
	private String name;
	private String psw;
	private Button loginBtn;
	/**
	 * Values for Message.what. LOGIN_FAIL messages carry a reason code in arg1: 0 unknown user, 1
	 * wrong password, 3 wrong name or password, 4 switch network, and any other value a network
	 * failure.
	 */
	private static final int LOGIN_SUCCEED = 1;
	private static final int LOGIN_FAIL = 0;
	/**
	 * Feature switches filled by initint from string resources; they are public static so other
	 * classes can read them without an instance. isShowLudan set to 1 also turns off offline
	 * login.
	 */
	public static int isShowLudan = 0;
	public static int isShowMap = 0;
	public static int isShowBuWei = 0;
	public static int isShowModifyTime = 0;
	public static int isDialPhone = 0;
	public static int isHandChuchang = 0;
	private SharedPreferences sp;
	/**
	 * Started on a new thread by login; it only issues the request, and the request callback
	 * handles the rest.
	 */
	private Runnable loginRun;
	/**
	 * Progress dialog shown while logging in; the handler and onDestroy dismiss it.
	 */
	private Dialog dialog;
	/**
	 * Time of the last back press that showed the exit hint; it stays 0 until the first press.
	 */
	private long mExitTime;
	/**
	 * Last parsed update reply from checkForUpdate, read by handler message 3; it stays null if no
	 * reply ever parsed.
	 */
	private UpdateInfo info;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		// sp must exist before initIpProt and initView, because both read preferences.
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		initint();
		// The server address is set here, before initDate issues the update request.
		initIpProt(getResources().getString(R.string.Ip_shenzhen_xi));
		AppContext.setTitleName(getResources().getString(R.string.app_name));
		initView();
		initDate();
		loginRun = new Runnable() {

			@Override
			public void run() {
				requestLogin();
			}
		};

	}
	
	private void initDate() {
		checkForUpdate();
	}
	
	private void checkForUpdate() {
		HttpUtil.getSington(context).get(ServerUrl.UPDATE, new HttpUtil.ResultCallBack() {
			
			@Override
			public void onSuccess(Object t) {
				Log.e("MSG", "更新" + t.toString());
				Gson gson = new Gson();
				try {
					info = gson.fromJson(t.toString(), UpdateInfo.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();// 不是版本信息（如错误页），按网络异常提示
				}
				// Sent even when parsing failed, so message 3 finds info unchanged and, if it is
				// still null, shows the network error toast.
				handler.sendEmptyMessage(3);
			}
			
			@Override
			public void onStart() {
				
			}
			
			// No message is sent, so a failed update request shows nothing to the user.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				
			}
		});
	}
	
	protected void onRestart() {
		// Refills the password from user_pwd on returning to this screen. login clears that key
		// when remember is unchecked, but a successful online login writes it again.
		loginPsw.setText(sp.getString("user_pwd", ""));
		super.onRestart();
	}

	private void initint() {
		isShowLudan = getIntbyId(R.string.isShowLudan);
		isShowMap = getIntbyId(R.string.isShowMap);
		isShowBuWei = getIntbyId(R.string.isShowBuWei);
		isShowModifyTime = getIntbyId(R.string.isShowModifyTime);
		isDialPhone = getIntbyId(R.string.isDialPhone);
		isHandChuchang = getIntbyId(R.string.isHandChuchang);
	}

	/**
	 * Throws NumberFormatException during onCreate if the resource text is not a plain integer.
	 */
	private int getIntbyId(int res) {
		return Integer.parseInt(getResources().getString(res));
	}

	private void checkUpdate() {
		new Thread() {
			public void run() {
				try {
					UpdateInfo info = GlobalUtil.readXML(ServerUrl.UPDATE);
					if (info != null && info.getUrl() != null
							&& StringUtil.compareVersion(AppContext.version, info.getVersion()) < 0) {
						Message msg = new Message();
						msg.what = 2;
						msg.obj = info;
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Created on the main thread while the activity is constructed, so messages sent from the
	 * login and callback threads are handled on the UI thread.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			if (LOGIN_SUCCEED == msg.what) {

				Intent intent = new Intent(LoginActivity.this,
						HomeFragmentActivity.class);

				startActivity(intent);

				finish();

			} else if (msg.what == LOGIN_FAIL) {
				if (msg.arg1 == 0) {
					ShowDialogOrToastUtil.showShortToast(LoginActivity.this,
							"您输入的用户名不存在！");

				} else if (msg.arg1 == 1) {
					ShowDialogOrToastUtil.showShortToast(LoginActivity.this,
							"您输入的密码错误！");

				} else if (msg.arg1 == 3) {
					ShowDialogOrToastUtil.showShortToast(LoginActivity.this,
							"您输入的账号或密码错误！");

				}else if (msg.arg1 == 4) {
					ShowDialogOrToastUtil.showShortToast(LoginActivity.this,
							"请切换网络！");

				} else {
					ShowDialogOrToastUtil.showShortToast(LoginActivity.this,
							"网络连接失败，请查看您的网络连接，如果网络连通还出现多次错误，请联系管理员！");
					
				}
			} else if (2 == msg.what) {
				// Message 2 carries its UpdateInfo in obj and downloads from that object's full
				// url.
				final UpdateInfo info = (UpdateInfo) msg.obj;
				AlertDialog dialog = new AlertDialog.Builder(LoginActivity.this)
						.setTitle("")
						.setMessage(
								"发现新版本V" + info.getVersion() + "\n" + info.getContent()
										+ "\n" + "是否更新")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										String url = info.getUrl();
										Intent intent = new Intent(
												LoginActivity.this,
												UpdateService.class);
										intent.putExtra("Key_App_Name",
												"GPSVehide");
										intent.putExtra("Key_Down_Url", url);
										// UpdateService receives the app name and the download url
										// as extras.
										startService(intent);
									}
								}).create();
				dialog.show();
			}else if (3 == msg.what) {
				Log.e("MSG", "更新：" + AppContext.version);
				// A missing reply or a reply without a link is shown as a network problem. No
				// dialog appears unless compareVersion returns a negative value for the installed
				// version against the offered one.
				if(info != null && info.getLink() != null){
					if (StringUtil.compareVersion(AppContext.version, info.getVersion()) < 0) {
						AlertDialog dialog = new AlertDialog.Builder(LoginActivity.context)
								.setTitle("")
								.setMessage(
										"发现新版本V" + info.getVersion() + "\n" + info.getContent()
										+ "\n" + "是否更新")
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
											}
										})
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// The link from the reply is appended to the
												// configured server address to form the download
												// url.
												String url = AppContext.getIp_Port() + info.getLink();
												Intent intent = new Intent(
														LoginActivity.context,
														UpdateService.class);
												intent.putExtra("Key_App_Name",
														"GPSVehide");
												intent.putExtra("Key_Down_Url", url);
												context.startService(intent);
											}
										}).create();
						dialog.show();
					}
				}else{
					Toast.makeText(context, "网络连接异常，请稍后再试..", Toast.LENGTH_SHORT).show();
				}
				
			}
			// Refers to the progress dialog field, not to the local alert dialogs. It is dismissed
			// after every message, including update messages that arrive while no login is
			// running.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}

		};
	};

	public void initIpProt(String ip_port) {
		// A server address saved under ipport takes precedence over the default passed in. setUrls
		// is called only after the address is set.
		AppContext.setIp_Port(sp.getString("ipport", ip_port));
		ServerUrl.setUrls();
	}

	private void initView() {
		loginName = (EditText) findViewById(R.id.user_name);
		loginName.setText(sp.getString("user_name", ""));
		loginPsw = (EditText) findViewById(R.id.user_psw);
		loginBtn = (Button) findViewById(R.id.login_btn);
		box = (CheckBox) findViewById(R.id.login_remember_pass);
		findViewById(R.id.btn_setip).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(LoginActivity.this,
								SettingIpActivity.class);
						startActivity(intent);
					}
				});
		// A long press on the logo shows or hides the server settings button; returning false
		// leaves the event unconsumed.
		findViewById(R.id.txt_logo).setOnLongClickListener(
				new View.OnLongClickListener() {

					public boolean onLongClick(View v) {
						if (findViewById(R.id.btn_setip).isShown()) {
							findViewById(R.id.btn_setip).setVisibility(View.GONE);
						} else {
							findViewById(R.id.btn_setip)
									.setVisibility(View.VISIBLE);
						}

						return false;
					}
				});
		// is_memory defaults to true, so on first run the box is checked and the saved password,
		// if any, is filled in.
		if (sp.getBoolean("is_memory", true)) {
			box.setChecked(true);
			loginPsw.setText(sp.getString("user_pwd", ""));
		} else {
			box.setChecked(false);
		}
		loginBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				login();
			}
		});

	}

	private void login() {
		name = loginName.getText().toString().trim();
		psw = loginPsw.getText().toString().trim();
		// Preferences are written before validation, so even a rejected blank entry changes them.
		// Unchecking the box clears the password but keeps the stored name.
		if (box.isChecked()) {
			sp.edit().putBoolean("is_memory", true).commit();
			sp.edit().putString("user_pwd", psw).commit();
			sp.edit().putString("user_name", name).commit();
		} else {
			sp.edit().putString("user_pwd", "").commit();// 清空密码
			sp.edit().putBoolean("is_memory", false).commit();
		}
		if (name == null || "".equals(name)) {
			ShowDialogOrToastUtil.showShortToast(this, "用户名不能为空!");
			return;
		}
		if (psw == null || "".equals(psw)) {
			ShowDialogOrToastUtil.showShortToast(this, "密码不能为空");
			return;
		}

		// With a network, the request runs on a background thread and the handler later closes the
		// dialog.
		if (HttpUtil.isNetworkConnected(this)) {
			dialog = showProgressDialog("", "正在登陆...", null);
			new Thread(loginRun).start();
		} else {
			// Offline login is refused when isShowLudan is 1.
			if (isShowLudan == 1) {
				ShowDialogOrToastUtil.showShortToast(this, "网络不可用！");
			} else {
				try {
					dialog = showProgressDialog("", "正在离线登陆...", null);
					// Offline login checks against LoginInfo rows saved by earlier online logins
					// in requestLogin.
					List<LoginInfo> infos = db.findAll(LoginInfo.class);
					LoginInfo info = null;
					if (infos == null) {
						ShowDialogOrToastUtil.showShortToast(this,
								"首次不能离线登录!");
						return;
					} else {
						// Stops at the first record with this name. If no record matches, info is
						// left at the last record and the name check below rejects it; an empty
						// list leaves info null.
						for (int i = 0, size = infos.size(); i < size; i++) {
							info = infos.get(i);
							if (name.equals(info.getUsername())) {
								break;
							}
						}
					}
					if (info == null) {
						ShowDialogOrToastUtil.showShortToast(this,
								"您输入的用户名不存在！");
						return;
					}
					if (!name.equals(info.getUsername())) {
						ShowDialogOrToastUtil.showShortToast(this, "用户名输入错误");
						return;
					}
					if (!psw.equals(info.getPassword())) {
						ShowDialogOrToastUtil.showShortToast(this, "密码错误!");
						return;
					}
					ShowDialogOrToastUtil.showShortToast(this, "离线登录成功!");
					Intent intent = new Intent(this,
							WayBillLineListActivity.class);
					// Offline success opens the waybill line list and leaves this activity
					// running, unlike online success, which finishes it.
					startActivity(intent);
				} catch (DbException e) {
					e.printStackTrace();
				} finally {
					// Runs on every path, including the early returns, so the progress dialog is
					// always closed.
					dialog.dismiss();
				}
			}
		}
	}

	private void requestLogin() {
		// Runs on the loginRun thread and posts the name and password captured by login.
		HttpUtil.getSington(this).post(ServerUrl.login_url,
				ServerParamsUtil.getLogin(name, psw),
				new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> response) {
						try {
							final Message msg = handler.obtainMessage();
							final String result = response.result;
							System.out.println(result);
							if (TextUtils.isEmpty(result)
									|| result.startsWith("http://")
									|| "[]".equals(result)
									|| "[0]".equals(result)
									|| "[1]".equals(result)
									|| result.contains("forbidden")) {
								if (result != null && "[0]".equals(result)) {
									msg.what = LoginActivity.LOGIN_FAIL;
									msg.arg1 = 0;
									handler.sendMessage(msg);
								} else if (result != null && "[1]".equals(result)) {
									msg.what = LoginActivity.LOGIN_FAIL;
									msg.arg1 = 1;
									handler.sendMessage(msg);
								}else if (result != null && "[]".equals(result)) {
									msg.what = LoginActivity.LOGIN_FAIL;
									msg.arg1 = 3;
									handler.sendMessage(msg);
								} else {
									msg.what = LoginActivity.LOGIN_FAIL;
									msg.arg1 = 2;
									handler.sendMessage(msg);
								}								
							} else if (result.contains("free.wifi") || result.contains("freewifi")){
								msg.what = LoginActivity.LOGIN_FAIL;
								msg.arg1 = 4;
								handler.sendMessage(msg);
							}else {

								// Any other reply is parsed as a list of LineNo on a separate
								// thread, which also writes the table and commits the preferences.
								new Thread(new Runnable() {
									@Override
									public void run() {
										Gson gson = new Gson();
										Type typeList = new TypeToken<ArrayList<LineNo>>() {
										}.getType();
										ArrayList<LineNo> loginResult;
										try {
											loginResult = gson.fromJson(result, typeList);
										} catch (JsonSyntaxException e) {
											// 不是线路列表（如服务器错误页），按网络失败提示
											msg.what = LoginActivity.LOGIN_FAIL;
											// A reply that is not a line list is reported as a
											// network failure, and no data is stored.
											msg.arg1 = 2;
											handler.sendMessage(msg);
											return;
										}
										LineTableDao lineTable = new LineTableDao(
												LoginActivity.this);

										// The old rows are deleted before the new ones are added,
										// so the table holds only the lines from the latest login.
										lineTable.delLine();

										lineTable.addLine(loginResult);
										String initial = getInitial(loginResult);
										SharedPreferences.Editor editor = sp
												.edit();
										// Name and password are saved here whether or not remember
										// is checked; is_first_login is committed by the final
										// commit.
										editor.putString("user_name", name)
												.commit();
										editor.putString("initial", initial)
												.commit();
										editor.putString("user_pwd", psw)
												.commit();
										editor.putBoolean("is_first_login",
												false);
										editor.commit();
										// Fills and sends the Message obtained on the callback
										// thread; each path sends it only once.
										msg.what = LoginActivity.LOGIN_SUCCEED;
										handler.sendMessage(msg);

									}
								}).start();

								// 已有的记录也要更新，离线登录才认新密码
								db.saveOrUpdate(new LoginInfo(name, psw));
							}
						} catch (JsonSyntaxException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(HttpException error, String message) {
						// Transport failures use arg1 2, the general network message.
						final Message msg = handler.obtainMessage();
						msg.what = LoginActivity.LOGIN_FAIL;
						msg.arg1 = 2;
						handler.sendMessage(msg);
					}
				});
	}

	// Builds "!," + distinct first characters of consecutive line numbers + "#"
	private String getInitial(ArrayList<LineNo> list) {
		StringBuilder sb = new StringBuilder("!,");
		String s = "";
		for (LineNo lineNo : list) {
			String str = lineNo.getLineNo().substring(0, 1);
			if (!s.equals(str)) {
				s = str;
				sb.append(s).append(",");
			}
		}
		sb.append("#");
		return sb.toString();
	}

	/**
	 * Reads the whole response body with a 5000 ms connect timeout, decodes it as UTF-8 and
	 * returns true only if it contains the text version. Any exception, such as a malformed URL or
	 * a failed connection, returns false.
	 */
	public static boolean openUrl(String urlstr) {
		boolean found = false;
		try {
			URL url = new URL(urlstr);
			URLConnection urlcon = url.openConnection();
			urlcon.setConnectTimeout(5000);
			InputStream is = urlcon.getInputStream();
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;
			// Reads one byte at a time into a buffer that starts at 50 bytes and grows as needed.
			while ((current = bis.read()) != -1) {
				baf.append((byte) current);
			}
			String myString = EncodingUtils.getString(baf.toByteArray(),
					"UTF-8");
			bis.close();
			is.close();
			if (myString.indexOf("version") > -1)
				found = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return found;

	}

	protected void onDestroy() {
		// Closes a login dialog that is still showing so it is not left attached to a destroyed
		// activity.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		super.onDestroy();
	};

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a back press is taken; repeat events while the key is held go to
		// super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			exit();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	public void exit() {
		// Since mExitTime starts at 0, the first press always shows the hint. A second press
		// within 2000 ms finishes the activity and ends the process with System.exit, and any
		// later press shows the hint again and resets the time.
		if ((System.currentTimeMillis() - mExitTime) > 2000) {
			Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
			mExitTime = System.currentTimeMillis();

		} else {
			finish();
			System.exit(0);
		}
	}
}
