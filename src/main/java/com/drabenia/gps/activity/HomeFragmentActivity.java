/*
 * Hosts the app's main screen as a swipeable pager of fragments under a row of radio-button tabs
 * that are kept in step with it. onCreate first builds the fragment list and its adapter in
 * initTab, then initViews wires the tabs and the pager to that adapter. The static
 * LoginActivity.isShowMap flag sets the layout: when it is 0 there are five pages (gather,
 * monitoring, track, lines, more), otherwise track and lines are left out and three remain.
 * onClick, onPageSelected and onActivityResult all branch on that same flag. Back presses go
 * through a two-press exit that closes every registered activity.
 */
package com.drabenia.gps.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.drabenia.gps.AppContext;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.adapter.FragmentViewPagerAdapter;
import com.drabenia.gps.base.ActivityStackControlUtil;
import com.drabenia.gps.base.BaseActivity;
import com.drabenia.gps.entity.UpdateInfo;
import com.drabenia.gps.fragment.GatherFragment;
import com.drabenia.gps.fragment.LineQuerySelectFragment;
import com.drabenia.gps.fragment.MonitorLineSelectFragment;
import com.drabenia.gps.fragment.MoreFragment;
import com.drabenia.gps.fragment.TrackReplayFragment;
import com.drabenia.gps.util.ShowDialogOrToastUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the click listener for all five tab buttons; page changes made by swiping come back
 * through MyOnPageChangeListener instead.
 */
public class HomeFragmentActivity extends BaseActivity implements View.OnClickListener{
	
	private RadioButton main_gather;
	private RadioButton mainMonitoring;
	private RadioButton mainTrack;
	private RadioButton mainLines;
	private RadioButton mainSetting;
	
	private String updateURL = "";
	
	public ViewPager mPager;
	/**
	 * The track and lines fragments stay null when isShowMap is not 0, since initTab creates them
	 * only in the five-page layout.
	 */
	Fragment gatherFragment;// 碎片
	Fragment mlsFragment;// 碎片
	Fragment trFragment;
	Fragment lqsFragment;
	Fragment moreFragment;
	private UpdateInfo info;
	private FragmentViewPagerAdapter adapter;
	private List<Fragment> fragmentsList = new ArrayList<Fragment>();
	
	@Override
	public void onCreate(Bundle saveInstanceState) {
		super.onCreate(saveInstanceState);
		// ADJUST_PAN makes the window pan to keep a focused input visible instead of resizing the
		// layout.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		// 去掉标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The requestWindowFeature call above must come before setContentView, because window
		// features can no longer be requested once content is set.
		setContentView(R.layout.home_frgact);
		
		((TextView)findViewById(R.id.title_bar_name)).setText(AppContext.getTitleName());
		
		// initTab creates the adapter that initViews hands to the pager, so swapping these two
		// calls would give the pager a null adapter.
		initTab();
		initViews();
		
		// 添加到list中
				ActivityStackControlUtil.getActivityStackControlUtil()
						.addActivity(this);
	}
	@Override
	protected void onDestroy(){
		// 从list中删除
		ActivityStackControlUtil.getActivityStackControlUtil()
				.finishActivity(this);
		super.onDestroy();	
	}
	private void initViews() {
		main_gather=(RadioButton) findViewById(R.id.main_gather);
		mainMonitoring=(RadioButton) findViewById(R.id.main_monitoring);
		mainTrack=(RadioButton) findViewById(R.id.main_track);
		mainLines=(RadioButton) findViewById(R.id.main_lines);
		mainSetting=(RadioButton) findViewById(R.id.main_setting);
		
		mPager = (ViewPager) findViewById(R.id.vPager);

		// A limit of 5 exceeds the greatest distance between pages in either layout (4 or 2), so
		// the pager keeps every fragment alive instead of destroying pages that fall out of range.
		mPager.setOffscreenPageLimit(5);
		// Hides the track and lines tabs in the three-page layout so the visible tabs match the
		// pages the adapter holds.
		if(LoginActivity.isShowMap==0){
			mainTrack.setVisibility(android.view.View.VISIBLE);
			mainLines.setVisibility(android.view.View.VISIBLE);
		}else{
			mainTrack.setVisibility(android.view.View.GONE);
			mainLines.setVisibility(android.view.View.GONE);
		}
		main_gather.setOnClickListener(this);
		mainMonitoring.setOnClickListener(this);
		mainTrack.setOnClickListener(this);
		mainLines.setOnClickListener(this);
		mainSetting.setOnClickListener(this);
		mPager.setAdapter(adapter);
		mPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK is forwarded to the track fragment, and only in the five-page layout where
		// that fragment exists; a result code of 2 goes to the gather fragment; any other code is
		// dropped.
		if(resultCode==Activity.RESULT_OK) {//轨迹设置回调成功
			if(LoginActivity.isShowMap==0)
			((TrackReplayFragment)trFragment).onFragmentResult(requestCode, resultCode,data);
		}else if(resultCode==2) {
			((GatherFragment)gatherFragment).onFragmentResult(requestCode, resultCode,data);
		}
		
	}
	
	/**
	 * 初始化头标
	 */
	public void initTab() {
		mlsFragment = MonitorLineSelectFragment.newInstance("s");
		if(LoginActivity.isShowMap==0){
			trFragment = TrackReplayFragment.newInstance("s");
			lqsFragment = LineQuerySelectFragment.newInstance("s");
		}
		
		gatherFragment = GatherFragment.newInstance("s");
		moreFragment = MoreFragment.newInstance("s");
		// The order of these adds fixes each page's index, so a new page needs matching cases in
		// both onClick and onPageSelected.
		fragmentsList.add(gatherFragment);
		fragmentsList.add(mlsFragment);
		if(LoginActivity.isShowMap==0){
			fragmentsList.add(trFragment);
			fragmentsList.add(lqsFragment);
		}
		fragmentsList.add(moreFragment);
		
		// The adapter receives this same list object, which onPageSelected later passes back to it
		// through setPagerItems.
		adapter = new FragmentViewPagerAdapter(
				getSupportFragmentManager(),fragmentsList);
	}

	
	@Override
	public void onClick(View v) {
		// In the three-page layout the settings tab maps to index 2 because track and lines are
		// absent, and the ids of the hidden tabs fall through to default.
		if(LoginActivity.isShowMap==0){
			switch (v.getId()) {
			case R.id.main_gather:
				mPager.setCurrentItem(0);
				break;
				
			case R.id.main_monitoring:
				mPager.setCurrentItem(1);
				break;
			case R.id.main_track:
				mPager.setCurrentItem(2);
				break;
			case R.id.main_lines:
				mPager.setCurrentItem(3);
				break;
			case R.id.main_setting:
				mPager.setCurrentItem(4);
				break;
			default:
				break;
			}
		}else{
			switch (v.getId()) {
			case R.id.main_gather:
				mPager.setCurrentItem(0);
				break;
				
			case R.id.main_monitoring:
				mPager.setCurrentItem(1);
				break;
			case R.id.main_setting:
				mPager.setCurrentItem(2);
				break;
			default:
				break;
			}
		}
		
	}
	
	/**
	 * Keeps the radio tabs in step whether the page changed by swiping or by setCurrentItem from
	 * onClick; the two scroll callbacks are left empty.
	 */
	class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
			
		}
		
		@Override
		public void onPageSelected(int position) {
			int currentItem = mPager.getCurrentItem();
			View currentView = mPager.getChildAt(currentItem);
			if(currentView==null||currentView.getVisibility()!=View.VISIBLE) {//如果前页面activity被destroy 则加载子视图
				adapter.setPagerItems(fragmentsList);//重新加载Fragment集合
			}
			// Each case checks exactly one tab and clears the others; a position not listed
			// changes nothing.
			if(LoginActivity.isShowMap==0){
				switch (position) {
				case 0:
					main_gather.setChecked(true);
					mainMonitoring.setChecked(false);
					mainTrack.setChecked(false);
					mainLines.setChecked(false);
					mainSetting.setChecked(false);
					break;
					
				case 1:
					main_gather.setChecked(false);
					mainMonitoring.setChecked(true);
					mainTrack.setChecked(false);
					mainLines.setChecked(false);
					mainSetting.setChecked(false);
					break;
				case 2:
					main_gather.setChecked(false);
					mainMonitoring.setChecked(false);
					mainTrack.setChecked(true);
					mainLines.setChecked(false);
					mainSetting.setChecked(false);
					break;
				case 3:
					main_gather.setChecked(false);
					mainMonitoring.setChecked(false);
					mainTrack.setChecked(false);
					mainLines.setChecked(true);
					mainSetting.setChecked(false);
					break;
				case 4:
					main_gather.setChecked(false);
					mainMonitoring.setChecked(false);
					mainTrack.setChecked(false);
					mainLines.setChecked(false);
					mainSetting.setChecked(true);
					break;
				}
			}else{
				// In the three-page layout position 2 is the more page, so the settings tab is
				// checked; track and lines are still cleared even though they are hidden.
				switch (position) {
				case 0:
					mainMonitoring.setChecked(false);
					mainTrack.setChecked(false);
					mainLines.setChecked(false);
					main_gather.setChecked(true);
					mainSetting.setChecked(false);
					break;
					
				case 1:
					main_gather.setChecked(false);
					mainSetting.setChecked(false);
					mainLines.setChecked(false);
					mainTrack.setChecked(false);
					mainMonitoring.setChecked(true);
					break;
				
				case 2:
					mainSetting.setChecked(true);
					mainLines.setChecked(false);
					main_gather.setChecked(false);
					mainTrack.setChecked(false);
					mainMonitoring.setChecked(false);
					break;
				} 
			}
		}

	}
	
	
	
	private void exitApp(){
		
		// A second Back press within the 3-second window finishes every activity registered with
		// ActivityStackControlUtil, then ends the process with System.exit(0).
		if(isWaitingExit){
			isWaitingExit = false;
			
			// 关闭所有Activity，退出程序
			ActivityStackControlUtil.getActivityStackControlUtil()
					.finishAllActivity();
			System.exit(0);
		}else{
			// The first press only arms the flag and the Timer disarms it after 3000 ms, so two
			// presses made 3 s or more apart each just show the hint again.
			ShowDialogOrToastUtil.showLongToastUser(this, "再按一次退出程序");
			isWaitingExit = true;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {			
				@Override
				public void run() {// 如果3秒钟之内，用户没有再次按下退出键，则重置isWaitingExit为false
					isWaitingExit = false;
					timer.cancel();// 结束计时线程
				}
			}, 3000);
		}
	}
	
	
	
	/**
	 * Set by the first Back press and cleared either by the second press or by the Timer thread in
	 * exitApp.
	 */
	boolean isWaitingExit;
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only the first key-down of Back counts, so repeats from a held key do not act as extra
		// presses; this key-down is not passed on to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getRepeatCount() == 0) {
			exitApp();
			
			return false;
		}
		return super.dispatchKeyEvent(event);
		
	}
	
	
}
