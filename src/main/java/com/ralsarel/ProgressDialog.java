package com.ralsarel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;

/**
 * Connecting dialog shown while a call to the printer or the server runs.
 */
public class ProgressDialog extends DialogFragment {

	private static final String TAG = "ProgressDialog";

	private static final String KEY_MESSAGE = "message";

	/**
	 * ダイアログ生成
	 * @param message ： 表示するメッセージ
	 * @return ProgressDialog ： 閉じられない状態のダイアログ
	 */
	public static ProgressDialog newInstance(String message) {
		Log.d(TAG, "newInstance Start");
		ProgressDialog progressDialog = new ProgressDialog();
		Bundle args = new Bundle();
		args.putString(KEY_MESSAGE, message);
		progressDialog.setArguments(args);
		progressDialog.setCancelable(false);
		return progressDialog;
	}

	/**
	 * キャンセル可否設定
	 * @param flag ： trueならユーザーが閉じられる
	 */
	public void setCancelableFlag(boolean flag) {
		Log.d(TAG, "setCancelableFlag Start");
		setCancelable(flag);
	}

	/**
	 * ダイアログ表示。PrinterListActivity.onRestartのようにonStart前（Fragmentの状態保存後）に
	 * 呼ばれても表示できるよう、状態の消失を許可してコミットする
	 * @param manager ： FragmentManager
	 * @param tag ： タグ
	 */
	@Override
	public void show(FragmentManager manager, String tag) {
		Log.d(TAG, "show Start");
		manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
	}

	/**
	 * ダイアログ作成
	 * @param savedInstanceState ： Bundle
	 * @return Dialog ： メッセージを表示するダイアログ
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Log.d(TAG, "onCreateDialog Start");
		return new AlertDialog.Builder(getActivity())
				.setMessage(getArguments().getString(KEY_MESSAGE))
				.create();
	}
}
