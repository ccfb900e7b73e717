/*
 * Shows live H.264 video. PlayVideo creates a native decoder and starts a thread that takes NAL
 * buffers from the queue singleton picked by the channel number. The decoder writes RGB 565 pixels
 * into mPixel, and the thread posts a redraw whenever a call returns a positive value. On the UI
 * thread, onDraw reads the decoder's current size, copies mPixel into a bitmap and scales it to
 * fill the view, optionally turned 90 degrees. The decoder handle, the pixel array and flag are
 * shared by the two threads; StopVideo joins the thread, frees the decoder and clears every queue
 * that holds data.
 */
package com.drabenia.client.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.drabenia.client.info.MediaDataInfo;
import com.drabenia.client.info.MediaDataInfo1;
import com.drabenia.client.info.MediaDataInfo2;
import com.drabenia.client.info.MediaDataInfo3;

import java.nio.ByteBuffer;

public class Vview extends View implements Runnable {
	
		private interface OnStateListener{
			public void setOnStateListener(int state);
		}
		
		OnStateListener onStateListener;
		public boolean isPlaying = false;
	byte[] mPixel;
	ByteBuffer buffer;
	int mH264Width;
	int mH264Height;
	private long decoder;
	private Thread thread;
	public Vview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// 1024 * 198 = 202,752 bytes, exactly 352 * 288 * 2, which is one RGB 565 frame at the
		// default bitmap size.
		mPixel = new byte[1024 * 198];
		for (int i = 0; i < mPixel.length; i++) {
			mPixel[i] = 0;
		}
		// The buffer shares mPixel's storage, so whatever the decoder writes into the array is
		// what copyPixelsFromBuffer later reads.
		buffer = ByteBuffer.wrap(mPixel);
	}

	public Vview(Context context, AttributeSet attrs) {
		super(context, attrs);

		mPixel = new byte[1024 * 198];
		for (int i = 0; i < mPixel.length; i++) {
			mPixel[i] = 0;
		}
		buffer = ByteBuffer.wrap(mPixel);
	}

	public Vview(Context context) {
		super(context);

		mPixel = new byte[1024 * 198];
		for (int i = 0; i < mPixel.length; i++) {
			mPixel[i] = 0;
		}
		buffer = ByteBuffer.wrap(mPixel);
	}

	int mTrans = 0x0f0f0f0f;
	/**
	 * The starting size matches mPixel; onDraw replaces this bitmap as soon as the decoder reports
	 * a different size.
	 */
	Bitmap VideoBit = Bitmap.createBitmap(352, 288, Bitmap.Config.RGB_565);
	float mRotate = 0;

	/**
	 * Toggles between 0 and 90 degrees; the new angle is used by the next onDraw.
	 */
	public void SetRotate() {
		if (mRotate == 0)
			mRotate = 90;
		else {
			mRotate = 0;
		}
	}

	// read by the decode thread, which StopVideo() waits for
	volatile boolean flag = false;
	/**
	 * Only starts when no thread is held; channel picks the queue, and only 0 to 3 ever read one.
	 * The decoder is created before start so run sees a valid handle.
	 */
	public void PlayVideo(int channel) {
		if(thread == null){
			this.channel = channel;
			flag = true;
			thread = new Thread(this);
			decoder = this.InitDecoder();
			thread.start();
			isPlaying = true;
		}
	}

	private int channel;
	public void StopVideo() {
		if(thread != null){
			flag = false;
			// the decoder is released below only once the decode loop has ended
			try {
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			thread = null;
			isPlaying = false;
		}
		// This is checked apart from the thread, so a handle is freed even when no thread is held.
		// Zeroing it makes onDraw skip drawing and makes a repeated call do nothing here.
		if(decoder != 0){
			this.UninitDecoder(decoder);
			decoder = 0;
		}
		
		
		// Emptying the queues means a later PlayVideo starts on new data rather than frames left
		// over from this session.
		if(MediaDataInfo.getInstence().mediaInfos.size() != 0){
			MediaDataInfo.getInstence().clear();
		}
		if(MediaDataInfo1.getInstence().mediaInfos.size() != 0){
			MediaDataInfo1.getInstence().clear();
		}
		if(MediaDataInfo2.getInstence().mediaInfos.size() != 0){
			MediaDataInfo2.getInstence().clear();
		}
		if(MediaDataInfo3.getInstence().mediaInfos.size() != 0){
			MediaDataInfo3.getInstence().clear();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Nothing is drawn beyond the default background before PlayVideo or after StopVideo,
		// because the handle is 0 then.
		if (decoder > 0) {
			// When the decoder reports new dimensions, the old bitmap is recycled and replaced.
			// copyPixelsFromBuffer needs width * height * 2 bytes in mPixel, so a larger picture
			// gets a larger mPixel, which the decode thread hands to the decoder from then on.
			if (mH264Width != GetH264Width(decoder)
					|| mH264Height != GetH264Height(decoder)) {
				mH264Width = GetH264Width(decoder);
				mH264Height = GetH264Height(decoder);
				if (mPixel.length < mH264Width * mH264Height * 2) {
					mPixel = new byte[mH264Width * mH264Height * 2];
					buffer = ByteBuffer.wrap(mPixel);
				}
				if (VideoBit != null && VideoBit.isRecycled() == false) {
					VideoBit.recycle();
				}
				VideoBit = Bitmap.createBitmap(mH264Width, mH264Height,
						Bitmap.Config.RGB_565);
			}
			// copyPixelsFromBuffer advances the buffer's position, so without a rewind the next
			// frame would find too few bytes remaining.
			buffer.rewind();
			VideoBit.copyPixelsFromBuffer(buffer);
			Rect rect = new Rect();
			Rect rect1 = new Rect();

			rect.set(0, 0, mH264Width, mH264Height);
			rect1.set(0, 0, getWidth(), getHeight());
			
			Matrix m = new Matrix();
			
			// Example: a 352 x 288 frame in a 704 x 576 view is scaled by 2 on each axis.
			if (mRotate == 0) {
				m.postScale((getWidth() * 1.0f / mH264Width),
						(getHeight() * 1.0f / mH264Height));
				} else {
					// Width is scaled by the view height and height by the view width. Turning
					// about the origin moves the image into negative x, and the shift right by the
					// view width brings it back: in a 576 x 704 view, a 352 x 288 frame is scaled
					// by 2 and 2 and ends up covering 0 to 576 across and 0 to 704 down.
					m.postScale((getHeight() * 1.0f / mH264Width), (getWidth() * 1.0f / mH264Height));
					m.postRotate(90, 0,0);
					m.postTranslate(getWidth(), 0);
				}

			canvas.drawBitmap(VideoBit,  m, null);

		}
	}

	/**
	 * The returned handle is passed to every other native call; onDraw treats only values above 0
	 * as a live decoder.
	 */
	public native long InitDecoder();

	public native int UninitDecoder(long decoder);

	/**
	 * The run loop passes each buffer's length minus 4 as insize and mPixel as out; a positive
	 * return triggers postInvalidate.
	 */
	public native int DecoderNal(long decoder, byte[] in, int insize,
			byte[] out);

	public native int GetH264Width(long decoder);

	public native int GetH264Height(long decoder);

	public void setOnStateListener(OnStateListener onStateListener) {
		this.onStateListener = onStateListener;
	}
	
	@Override
	public void run() {
		// The interrupt flag and flag are checked once on entry; after that only flag ends the
		// loop.
		if (!Thread.currentThread().isInterrupted()) {
			if (flag) {
				byte[] NalBuf;
				int nalLen;
				// the channel is read again on every pass of the decode loop, until StopVideo()
				while (flag) {
					if (0 == channel) {
						// The queue's lock is held while the head is removed and decoded, and also
						// during the 10 ms sleep on an empty queue.
						synchronized (MediaDataInfo.getInstence().lock) {
							if (MediaDataInfo.getInstence().mediaInfos == null) {
								continue;
							} else {
								if (MediaDataInfo.getInstence().mediaInfos.size() == 0) {
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									NalBuf = MediaDataInfo.getInstence().mediaInfos
											.remove(0).getMediaData();
									nalLen = NalBuf.length;
									// For example, a 1000-byte buffer is passed with insize 996.
									int ret = DecoderNal(decoder, NalBuf,
											nalLen - 4, mPixel);
									if (ret > 0) {
										this.postInvalidate();
									}
								}
							}
						}
					} else if (1 == channel) {
						synchronized (MediaDataInfo1.getInstence().lock) {
							if (MediaDataInfo1.getInstence().mediaInfos == null) {
								continue;
							} else {
								if (MediaDataInfo1.getInstence().mediaInfos.size() == 0) {
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									NalBuf = MediaDataInfo1.getInstence().mediaInfos
											.remove(0).getMediaData();
									nalLen = NalBuf.length;
									int ret = DecoderNal(decoder, NalBuf,
											nalLen - 4, mPixel);
									if (ret > 0) {
										this.postInvalidate();
									}
								}
							}
						}
					} else if (2 == channel) {
						synchronized (MediaDataInfo2.getInstence().lock) {
							if (MediaDataInfo2.getInstence().mediaInfos == null) {
								continue;
							} else {
								if (MediaDataInfo2.getInstence().mediaInfos.size() == 0) {
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									NalBuf = MediaDataInfo2.getInstence().mediaInfos
											.remove(0).getMediaData();
									nalLen = NalBuf.length;
									int ret = DecoderNal(decoder, NalBuf,
											nalLen - 4, mPixel);
									if (ret > 0) {
										this.postInvalidate();
									}
								}
							}
						}
					} else if (3 == channel) {
						synchronized (MediaDataInfo3.getInstence().lock) {
							if (MediaDataInfo3.getInstence().mediaInfos == null) {
								continue;
							} else {
								if (MediaDataInfo3.getInstence().mediaInfos.size() == 0) {
									try {
										Thread.sleep(10);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {
									NalBuf = MediaDataInfo3.getInstence().mediaInfos
											.remove(0).getMediaData();
									nalLen = NalBuf.length;
									int ret = DecoderNal(decoder, NalBuf,
											nalLen - 4, mPixel);
									if (ret > 0) {
										this.postInvalidate();
									}
								}
							}
						}
					}
				}
			}
		}
	}

	static {
		// Runs once, when the class is first initialised, so the native methods are bound before
		// any instance can call them.
		System.loadLibrary("H264Android");
	}
}
