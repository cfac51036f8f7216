/*
 * Static state shared across the app: the JSON keys used to read the app list, the fetched list
 * itself, and three strings for the current Datta entry. It also provides a connectivity check.
 */
package com.lorlavik.dattabavaniaudio.module;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONArray;

public class AppUtils {
	
	public static final String TAG_SUCCESS = "success";
	public static final String TAG_ALL = "app_list";
	public static JSONArray apps;
	public static String Datta_Name = "";
	public static String Datta_Mp3 = "";
	public static String Datta_Containt = "";

	public static final String MORE_APPS = "https://play.google.com/store/apps/developer?id=Sample+Studio";

	/**
	 * Returns true only when an active network exists and reports itself connected, and false when
	 * there is no active network.
	 */
	public static boolean isNetworkAvailable(Activity context) {

		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

}
