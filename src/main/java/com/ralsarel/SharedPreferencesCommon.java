package com.ralsarel;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.ArrayList;

/**
 * Keeps an ordered list of strings in a SharedPreferences file: the size under "<key>_size" and
 * each entry under "<key>_<index>".
 */
public class SharedPreferencesCommon {

	private static final String TAG = "SharedPreferencesCommon";

	/**
	 * リスト読込
	 * @param context ： context
	 * @param prefsName ： SharedPreferencesのファイル名
	 * @param key ： リストのキー
	 * @return ArrayList<String> ： 保存順のリスト（未保存なら空）
	 */
	public static ArrayList<String> loadArrayList(Context context, String prefsName, String key) {
		Log.d(TAG, "loadArrayList Start");
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		ArrayList<String> list = new ArrayList<String>();
		int size = prefs.getInt(key + "_size", 0);
		for (int i = 0; i < size; i++) {
			list.add(prefs.getString(key + "_" + i, ""));
		}
		return list;
	}

	/**
	 * リスト保存（前回のリストを置き換える）
	 * @param context ： context
	 * @param prefsName ： SharedPreferencesのファイル名
	 * @param key ： リストのキー
	 * @param list ： 保存するリスト
	 */
	public static void saveArrayList(Context context, String prefsName, String key, ArrayList<String> list) {
		Log.d(TAG, "saveArrayList Start");
		SharedPreferences prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		int oldSize = prefs.getInt(key + "_size", 0);
		for (int i = list.size(); i < oldSize; i++) {
			editor.remove(key + "_" + i);
		}
		for (int i = 0; i < list.size(); i++) {
			editor.putString(key + "_" + i, list.get(i));
		}
		editor.putInt(key + "_size", list.size());
		editor.commit();
	}
}
