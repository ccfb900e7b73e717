/*
 * Provides preference keys and push constants, a synchronous HTTP GET that returns the body text,
 * map-marker bitmaps and an XML reader for update info. For a marker, getBitmap calls getView,
 * which inflates the marker layout, rotates the icon by heading and shows the label only at zoom
 * 14 or more. getBitmap then measures, lays out and captures the view. readXML reads its stream
 * from openInputStream and fills an UpdateInfo from the version, content and url tags. getJson
 * takes its timeouts from ConstantUtil.
 */
package com.drabenia.gps.util;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.UpdateInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 公共的字符串跟常量配置或者方法的配置
 */
public class GlobalUtil {
	
	public static final float		ZOOMLEVEL			= 18;
	/**
	 * 15000 ms, that is, fifteen seconds.
	 */
	public static final long		REFRESH_TIME		= 15000;
	public static final String		KEY_IP_URI			= "ip_uri";
	public static final String		KEY_RING_URI	    = "ring_uri";
	public static final String		USER_NAME		   = "user_name";
	public static final String		USER_PWD		   = "user_pwd";
	public static final String		IS_FIRST_LOGIN		  = "is_first_login";
	public static final String		SharedPreferencesName= "tianmaigps";
	public static final String		FALSE= "false";
	public static final String		TRUE= "true";
	public static final String		IS_MEMORY= "is_memory";
	public static final String		INITIAL= "initial";
	//推送相关
	public static final String		KEY_VIBRATE= "key_vibrate";
	public static final String		KEY_VOICE= "key_ring";
	public static final String		KEY_PUSH= "key_push";
	public static final String ACTION="xiaoxi";
	public static final String ALIAS="zzgjgps";
	/**
	 * An intent matches a filter only if all of its categories are in the filter. The one category
	 * here therefore admits intents that carry it or carry none.
	 */
	public static IntentFilter getIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("cn.jpush.android.intent.REGISTRATION");
		intentFilter.addAction("cn.jpush.android.intent.MESSAGE_RECEIVED");
		intentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_RECEIVED");
		intentFilter.addAction("cn.jpush.android.intent.NOTIFICATION_OPENED");
		intentFilter.addAction("cn.jpush.android.intent.UNREGISTRATION");
		intentFilter.addAction("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK");
		intentFilter.addCategory("com.drabenia.gps.activity");
		return intentFilter;
	}
	
	/**
	 * 获得json串
	 * 
	 * @param url
	 * @param params
	 * @return
	 */
	public static String getJson(String url, Map<String, String> params) {
		try {
			String result = "";
			StringBuilder sb = new StringBuilder();
			// Entries with null values are skipped, and values are URL-encoded as UTF-8. For
			// example, {a: "x y"} gives "a=x+y&", and the trailing '&' is then removed.
			if (params != null && !params.isEmpty()) {
				for (Map.Entry<String, String> entry : params.entrySet()) {
					if (entry.getValue() != null) {
						sb.append(entry.getKey()).append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8")).append('&');
					}
				}
				// If every value is null, sb is empty and deleteCharAt(-1) throws. The catch turns
				// that into a null result.
				sb.deleteCharAt(sb.length() - 1);
			}
			HttpUtils httpUtils = new HttpUtils();
			httpUtils.configResponseTextCharset("UTF-8");
			httpUtils.configTimeout(ConstantUtil.CONNECTION_TIMEOUT);
			// Both the connect and socket timeouts use CONNECTION_TIMEOUT, 5000 ms.
			httpUtils.configSoTimeout(ConstantUtil.CONNECTION_TIMEOUT);
			httpUtils.configCurrentHttpCacheExpiry(1000 * 10);
			// A '?' is always appended, even when there are no parameters.
			ResponseStream responseStream = httpUtils.sendSync(HttpRequest.HttpMethod.GET, url + "?" + sb.toString(), null);
			int stateCode = responseStream.getStatusCode();
			LogUtils.v(responseStream.readString() + "=======");
			// Callers can see three outcomes: the body for status 200, an empty string for any
			// other status, and null after an exception.
			if (stateCode == 200) {
				result = responseStream.readString();
			}
			return result;
		} catch (Exception e) {
			LogUtils.e(e.getMessage(), e);
		}
		return null;
	}
	public static Bitmap getBitmap(String title,Context context, double car_head,int id, double zoom) {
		View marker = getView(title, context, car_head,id, zoom);
		// UNSPECIFIED specs let the view take its content size. Layout must run before the drawing
		// cache can be built.
		marker.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		marker.layout(0, 0, marker.getMeasuredWidth(),
				marker.getMeasuredHeight());
		marker.buildDrawingCache();
		Bitmap bitmap = marker.getDrawingCache();
		return bitmap;
	}
	public static View getView(String title,Context context, double car_head, int id, double zoom) {
		View marker = LayoutInflater.from(context).inflate(R.layout.marker, null);
		TextView text = (TextView)marker.findViewById(R.id.text);
		// At zoom 14 or above, the label is shown at alpha 150 of 255. Below 14, GONE removes it
		// so it takes no layout space.
		if(zoom>=14){
			text.getBackground().setAlpha(150);// 0~255透明度值
			text.setText(title);
		}else {
			text.setVisibility(View.GONE);
		}
		ImageView bus_img = (ImageView) marker.findViewById(R.id.icon);
		// The drawable id must refer to a bitmap resource, or the cast to BitmapDrawable throws
		// ClassCastException.
		bus_img.setImageBitmap(rotateBitmap(
				((BitmapDrawable) context.getResources().getDrawable(id)).getBitmap(),
				car_head));
		return marker;
	}
	public static Bitmap rotateBitmap(Bitmap bitmap, double head) {
		Matrix matrix = new Matrix();
		// The angle is in degrees. createBitmap sizes the result to the rotated bounds, so a
		// 90-degree turn of a 40x20 icon gives 20x40. Passing true smooths the pixels.
		matrix.setRotate((float) head);
		Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0,
				bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		return newBitmap;
	}
	// 得到字符串
	public static String getString(String value) {
		return value == null ? "" : value;
	}
	
	// 打开连接，返回输入流
		public static InputStream openInputStream(String path) throws Exception {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setDoInput(true);
			// Only a 6000 ms connect timeout is set here; no read timeout is set.
			conn.setConnectTimeout(6000);
			conn.connect();
			// This prints the result of getJson, which is a second, separate GET to the same path.
			System.out.println(GlobalUtil.getJson(path, null));
			return conn.getInputStream();

		}
		
		public static UpdateInfo readXML(String path) throws Exception {
			XmlPullParser parser = XmlPullParserFactory.newInstance()
					.newPullParser();
			parser.setInput(openInputStream(path), "UTF-8");
			int type = parser.getEventType();
			UpdateInfo info = null;
			while (type != XmlPullParser.END_DOCUMENT) {
				switch (type) {
				case XmlPullParser.START_DOCUMENT:
					// START_DOCUMENT is the first event, so info exists before any START_TAG
					// setter runs.
					info = new UpdateInfo();
					break;
				case XmlPullParser.START_TAG:
					// nextText reads the element's text and moves the parser to its end tag.
					if (parser.getName().equals("version")) {
						String version = parser.nextText();
						info.setVersion(version);
					}
					if (parser.getName().equals("content")) {
						String content = parser.nextText();
						info.setContent(content);
					}
					if (parser.getName().equals("url")) {
						String url = parser.nextText();
						info.setUrl(url);
					}
					
					break;
				}
				type = parser.next();
			}
			// When a tag repeats, the last value wins. A missing tag leaves that field as
			// UpdateInfo sets it by default.
			return info;
		}
}
