/*
 * Builds a table from the first four characters of a serial number to a model name; createKisyuMap
 * makes a new HashMap on each call, so one caller's changes never reach another's.
 */
package com.ralsarel;

import android.util.Log;

import java.util.HashMap;

/**
 * Constants shared by the screens.
 */
public class ConstData {

	private static final String TAG = "ConstData";

	/**
	 * 機種名マップ作成
	 * @return HashMap<String, String> ： シリアルNoの先頭4文字から機種名
	 */
	public static HashMap<String, String> createKisyuMap() {
		Log.d(TAG, "createKisyuMap Start");
		HashMap<String, String> kisyuMap = new HashMap<String, String>();
		kisyuMap.put("JE6U", "XPJ1682SR");
		kisyuMap.put("JF6U", "XPJ1641SR");
		kisyuMap.put("JN6U", "JN6");
		kisyuMap.put("JI3U", "JI3");
		kisyuMap.put("JM2U", "JM2");
		kisyuMap.put("HQ1U", "HQ1");
		return kisyuMap;
	}
}
