/*
 * These helpers answer connectivity questions for a Context by asking the system
 * ConnectivityManager for the active network, or for the network of one transport type. A check
 * reports true only when that info exists and says it is connected. Every public check returns
 * false for a null context or for missing info. isMobile4g also requires the mobile subtype to be
 * LTE.
 */
package com.dornevan.cctv.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkUtil {
	
	private NetworkUtil() {
	}
	
	/**
	 * This is the network the system currently routes through. It is null when no network is
	 * active, which the callers treat as not connected.
	 */
	private static NetworkInfo getNetworkInfo(Context context) {
		
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		
		return connectivityManager.getActiveNetworkInfo();
	}
	
	/**
	 * This is the network of one transport type, such as TYPE_WIFI or TYPE_MOBILE, whether or not
	 * it is the active one. It can be null on a device without that type.
	 */
	private static NetworkInfo getNetworkInfo(Context context, int type) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return connectivityManager.getNetworkInfo(type);
	}
	
	/** 当前是否有网络连接 */
	public static Boolean isNetworkConnected(Context context) {
		// The return type is a boxed Boolean, yet every path returns a definite true or false,
		// never null.
		Boolean isNetworkConnected = false;
		if (context == null) {
			return false;
		} else {
			NetworkInfo networkInfo = getNetworkInfo(context);
			if (networkInfo != null && networkInfo.isConnected()) {
				isNetworkConnected = true;
			}
			return isNetworkConnected;
		}
	}
	
	/** 当前使用Wifi网络 */
	public static Boolean isWifiConnected(Context context) {
		Boolean isWifiConnected = false;
		if (context == null) {
			return false;
		} else {
			NetworkInfo networkInfo = getNetworkInfo(context, ConnectivityManager.TYPE_WIFI);
			if (networkInfo != null && networkInfo.isConnected()) {
				isWifiConnected = true;
			}
			return isWifiConnected;
		}
	}
	
	/** 当前是否有移动网络连接 */
	public static Boolean isMobileConnected(Context context) {
		Boolean isMobileConnected = false;
		if (context == null) {
			return false;
		} else {
			NetworkInfo networkInfo = getNetworkInfo(context, ConnectivityManager.TYPE_MOBILE);
			if (networkInfo != null && networkInfo.isConnected()) {
				isMobileConnected = true;
			}
			return isMobileConnected;
		}
	}
	
	/**
	 * 当为4G网络时,返回true,否则返回false
	 */
	@SuppressLint({ "NewApi", "InlinedApi" })
	public static boolean isMobile4g(Context context){
		boolean is4gMobile = false;
		if (context != null) {
				NetworkInfo networkInfo = getNetworkInfo(context, ConnectivityManager.TYPE_MOBILE);
				// Only LTE counts: a connected mobile network of any other subtype, e.g. a 3G one,
				// leaves the result false.
				if (null != networkInfo && networkInfo.isConnected() && networkInfo.getSubtype() == TelephonyManager.NETWORK_TYPE_LTE) {
					is4gMobile = true;
				}
		}
		return is4gMobile;
		
	}
	
	
	
}
