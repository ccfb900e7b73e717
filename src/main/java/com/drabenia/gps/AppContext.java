/*
 * Application subclass that, at process start, stores itself in a static field, installs the crash
 * handler, records the app's version name and initialises the map SDK. Static accessors then give
 * the rest of the app that instance, a shared bus list, a server address string, a title and an
 * upgrade flag.
 */
package com.drabenia.gps;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.text.TextUtils;

import com.amap.api.maps.MapsInitializer;
import com.drabenia.gps.activity.shenxi.R;
import com.drabenia.gps.entity.BusStateEntity;
import com.drabenia.gps.util.CrashHandler;

import java.util.ArrayList;

/**
 * 
 * @类描述：全局Application
 */
public class AppContext extends Application {

	private ArrayList<BusStateEntity> busList=null;
	private static AppContext appContext;
	public static boolean isUpVersion;
	private static String titleName = null;
	public static String Ip_Port = "";
	
	public void onCreate() {
		super.onCreate();
		// This is set first, so getApp, getAppContext and getTitleName return this instance from
		// here on; before onCreate they see null.
		appContext = this;
		CrashHandler crashHandler = CrashHandler.getInstance();  
		crashHandler.init(getApplicationContext()); 
		try {
			// getAppVersionName declares no checked exception, so the catch is for
			// MapsInitializer.initialize; if that throws, version has already been set.
			version = getAppVersionName(this);
			MapsInitializer.initialize(this);
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
	
	public static String version = "";
	
	/**
	 * Returns "" when the package lookup throws, or when the version name is null or empty; any
	 * exception is swallowed.
	 */
	public static String getAppVersionName(Context context) {   
        String versionName = "";   
        try {   
            // ---get the package info---   
            PackageManager pm = context.getPackageManager();   
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);   
            versionName = pi.versionName;   
            if (versionName == null || versionName.length() <= 0) {   
                return "";   
            }   
        } catch (Exception e) {   
        }   
        return versionName;   
    }  
	
	/**
	 * Returns the same instance as getAppContext.
	 */
	public static AppContext getApp(){
		return appContext;
	}
	public ArrayList<BusStateEntity> getBusList() {
		return busList;
	}
	public void setBusList(ArrayList<BusStateEntity> busList) {
		this.busList = null;
		this.busList = busList;
	}
	public static String getIp_Port() {
		return Ip_Port;
	}
	public static void setIp_Port(String ip_Port) {
		Ip_Port = ip_Port;
	}
	public static AppContext getAppContext() {
		return appContext;
	}
	public static void setAppContext(AppContext appContext) {
		AppContext.appContext = appContext;
	}
	@SuppressWarnings("deprecation")
	public static String getTitleName(){
		// The app name is loaded lazily whenever the title is null or empty, so setTitleName("")
		// falls back to it on the next call. This needs onCreate to have run, because it goes
		// through getAppContext.
		if(TextUtils.isEmpty(titleName)){
			titleName = getAppContext().getResources().getString(R.string.app_name);
		}
		return titleName;
	}
	public static void setTitleName(String name){
		titleName = name;
	}
	
	public static boolean isUpVersion() {
		return isUpVersion;
	}
	public static void setUpVersion(boolean isUpVersion) {
		AppContext.isUpVersion = isUpVersion;
	}
}
