/*
 * Shows four live H.264 channel views for one device and drives the media requests around them.
 * onCreate reads the device id from the intent, starts channels 0 to 3, registers listeners on the
 * shared receive singletons and then starts the media-IP timer. A connection result of 0 moves on
 * to the media timer, while 1 stops playback and offers only an exit. Listener callbacks become
 * what codes on the handler built in handleTask. Leaving by back key, close reply or the failure
 * dialog stops the views and timers before finishing, and onDestroy closes the four streaming
 * sessions.
 */
package com.drabenia.client.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.drabenia.client.client.Client;
import com.drabenia.client.receive.ReceiveFlowingMessage;
import com.drabenia.client.receive.ReceiveMessage;
import com.drabenia.client.timer.CloseMediaTimer;
import com.drabenia.client.timer.GetMediaIPTimer;
import com.drabenia.client.timer.GetMediaTimer;
import com.drabenia.client.timer.SendHeartTimerMedia;
import com.drabenia.client.view.Vview;
import com.drabenia.gps.activity.shenxi.R;

public class DisplayMediaActivity extends Activity{
	
	Vview h264view;
	Vview h264view1;
	Vview h264view2;
	Vview h264view3;
	ProgressDialog progressDialogPlayVideo;
	ProgressDialog progressDialogClose;
	int chnNum;   // 通道数
	/**
	 * Replaced by the subclass built in handleTask; listeners read this field when they fire, so
	 * they post to whichever handler is current then, and this plain instance has no handling code
	 * for any message.
	 */
	Handler handler=new Handler();
	GetMediaTimer getMediaTimer;
	CloseMediaTimer closeMediaTimer;
	GetMediaIPTimer getMediaIpTimer;
	
	/**
	 * Message codes the listener callbacks post and handleMessage switches on.
	 */
	private final int START_GET_IP=0;
	private final int CANNOT_PLAY=1;
    private final int CLOSE=2;
    private final int REFRUSH=3;
    String device_id;
    
    @Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.displaymediaactivity);
		h264view=(Vview) findViewById(R.id.h264view);
		h264view1=(Vview) findViewById(R.id.h264view1);
		h264view2=(Vview) findViewById(R.id.h264view2);
		h264view3=(Vview) findViewById(R.id.h264view3);
		
		
		if(progressDialogPlayVideo==null)
		{
			progressDialogPlayVideo=new ProgressDialog(DisplayMediaActivity.this);
			progressDialogPlayVideo.setMessage("正在获取媒体数据，请稍后...");
			progressDialogPlayVideo.setCanceledOnTouchOutside(false);
			// Stays up until the first data count or a cannot-play result dismisses it; touches
			// outside do not close it.
			progressDialogPlayVideo.show();
		}
		
		if (progressDialogClose==null) 
		{
			progressDialogClose=new ProgressDialog(DisplayMediaActivity.this);
			progressDialogClose.setMessage("正在关闭，请稍后...");
		}
		
		// Key written by GetListDeviceActivity's child click; both timers created next are bound
		// to this id.
		device_id = getIntent().getStringExtra("device_id_16");
		closeMediaTimer=new CloseMediaTimer(device_id);
		getMediaIpTimer=new GetMediaIPTimer(device_id);
		// Each view plays the channel index it is given, one view per channel from 0 to 3.
		h264view.PlayVideo(0);
		h264view1.PlayVideo(1);
		h264view2.PlayVideo(2);
		h264view3.PlayVideo(3);
		
		ReceiveMessage.getInstence().addMediaStateListener(new ReceiveMessage.MediaState() {
			
			@Override
			public void mediaConnectionResult(int result) {
				// Result 0 moves on to fetching media and 1 leads to the cannot-play dialog; other
				// values are ignored.
				switch (result)
				{
				case 0:
					handler.sendEmptyMessage(START_GET_IP);
					break;
				case 1:
					handler.sendEmptyMessage(CANNOT_PLAY);
					break;

				default:
					break;
				}
			}
		});
		
		ReceiveFlowingMessage.getInstence().addFlowingStateListener(new ReceiveFlowingMessage.FlowingState() {
			
			@Override
			public void mediaSessionclose() 
			{
				if (h264view.isPlaying) 
				{
				}
			}
			
			@Override
			public void mediaControlDataCount() 
			{
				// Arriving data ends the wait, so the loading dialog is dismissed here directly;
				// the showing check keeps later counts from dismissing it again.
				if(progressDialogPlayVideo.isShowing())
				{
					progressDialogPlayVideo.dismiss();
				}
                handler.sendEmptyMessage(REFRUSH);
			}
		});
		
		ReceiveMessage.getInstence().setOnStateListener(new ReceiveMessage.OnStateListener() {
			
			@Override
			public void setOnStateListener(int number,String device_id_back) {
                switch (number)
                {
				case 0:
					// Code 0 closes the screen only when a device id comes back with it.
					if(device_id_back!=null)
					{
						handler.sendEmptyMessage(CLOSE);
					}
					break;
                default:
                	;
            	}
			}
		});
		
		// The listeners above post to the handler built here, so the requests go out only after it.
		handleTask();
		getMediaIpTimer.start();
	}
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
    	boolean flag;
		if(keyCode==KeyEvent.KEYCODE_BACK)
		{
			// Sends the close request for the device, then stops all four views and the media
			// timer before leaving; returning true consumes the key so the default back action
			// does not also run.
			progressDialogClose.show();
			closeMediaTimer.start();
			h264view.StopVideo();
			h264view1.StopVideo();
			h264view2.StopVideo();
			h264view3.StopVideo();
			if(getMediaTimer!=null)
			{
				getMediaTimer.stop();
			}
			if(progressDialogClose.isShowing())
			{
				progressDialogClose.dismiss();
				DisplayMediaActivity.this.finish();
			}
			flag=true;
		}
		else 
		{
			flag=super.onKeyDown(keyCode, event);
		}
    	return flag;
    }
    
    public void onDestroy() 
	{
		super.onDestroy();
		// Each of the four streaming sessions is closed only if it exists and is still connected.
		if(Client.sessionFlowing!=null&&Client.sessionFlowing.isConnected())
		{
			Client.sessionFlowing.close(true);
		}
		if(Client.sessionFlowing1!=null&&Client.sessionFlowing1.isConnected())
		{
			Client.sessionFlowing1.close(true);
		}
		if(Client.sessionFlowing2!=null&&Client.sessionFlowing2.isConnected())
		{
			Client.sessionFlowing2.close(true);
		}
		if(Client.sessionFlowing3!=null&&Client.sessionFlowing3.isConnected())
		{
			Client.sessionFlowing3.close(true);
		}
		SendHeartTimerMedia.getInstence().stop();
		// the one-shot timers' threads end with the screen
		getMediaIpTimer.stop();
		closeMediaTimer.stop();
		// replies that come after the screen is gone no longer reach it
		ReceiveMessage.getInstence().addMediaStateListener(null);
		ReceiveMessage.getInstence().setOnStateListener(null);
		ReceiveFlowingMessage.getInstence().addFlowingStateListener(null);
		// Drops any what codes still queued so handleMessage does not run on a finished screen.
		handler.removeCallbacksAndMessages(null);
	}
    
    private void handleTask() 
    {
    	
		handler = new Handler() 
		{
			public void handleMessage(Message msg) 
			{
				super.handleMessage(msg);
				switch (msg.what)
				{
				case START_GET_IP:
					// A fresh media timer is built for each start result, and the IP timer is
					// stopped once the media timer takes over.
					getMediaTimer=new GetMediaTimer(DisplayMediaActivity.this);
					getMediaTimer.start();
					getMediaIpTimer.stop();
					break;
				case CLOSE:
					// A close reply runs the same teardown as the back key, but stops the close
					// timer instead of starting it.
					progressDialogClose.dismiss();
					h264view.StopVideo();
					h264view1.StopVideo();
					h264view2.StopVideo();
					h264view3.StopVideo();
					if(getMediaTimer!=null)
					{
						getMediaTimer.stop();
					}
					closeMediaTimer.stop();
					DisplayMediaActivity.this.finish();
					break;
				case CANNOT_PLAY:
					// The dialog may already be gone if data arrived first, hence the null and
					// showing check.
					if (progressDialogPlayVideo!=null&&progressDialogPlayVideo.isShowing()) 
					{
						progressDialogPlayVideo.dismiss();
					}
					h264view.StopVideo();
					h264view1.StopVideo();
					h264view2.StopVideo();
					h264view3.StopVideo();
					new AlertDialog.Builder(DisplayMediaActivity.this)
					.setTitle("提示")
					.setMessage("此视频无法播放")
					.setNeutralButton("我知道了", new DialogInterface.OnClickListener(){

						@Override
						public void onClick(DialogInterface dialog,
								int which)
						{
							// Timers are stopped and the close request sent only when the user
							// taps the button, so the screen stays until then.
							if(getMediaTimer!=null)
							{
								getMediaTimer.stop();
							}
							if(getMediaIpTimer!=null)
							{
								getMediaIpTimer.stop();
							}
							if(closeMediaTimer!=null)
					        {
					        	closeMediaTimer.start();
					        }
							DisplayMediaActivity.this.finish();
						}
						
					})
					.show();
					break;
				default:
					break;
				}
			}
		};
	}
}
