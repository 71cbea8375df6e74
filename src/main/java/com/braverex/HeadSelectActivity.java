/*
 * Shows the head-select setting as a three-choice radio page in a WebView and saves the choice
 * locally. onCreate reads the stored HeadSelect value, builds the page on a worker thread with
 * createHtml, and posts the load, setContentView and navigation-bar hiding to the UI thread
 * through a Handler. Unlike setupInfo-based screens, updClick writes the value straight into the
 * printer's "_remote" preference file, using the "Demo" preference's DemoFlg to pick what to
 * store. It then shows a toast and finishes with RESULT_OK; clickBack leaves through
 * ActivityCommon.activityBack.
 */
package com.braverex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralsarel.ActivityCommon;

import java.io.UnsupportedEncodingException;

/**
 * ヘッドセレクト設定画面
 *
 */
public class HeadSelectActivity extends FragmentActivity {

	private final static String TAG = "HeadSelectActivity";

	private String serialNo = "";

	private WebView webView;

	private FragmentManager fragmentMng = this.getSupportFragmentManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// The bridge is added before any page loads, so script on the generated page can call
		// updClick and clickBack.
		webView.addJavascriptInterface(new JSInterface(),"jsInterface");

		serialNo = ActivityCommon.getSerialNo(this);

		// Same per-printer file, serial number plus "_remote", that updClick later writes
		// HeadSelect into; a missing key reads as "".
		final SharedPreferences pref = getApplicationContext().getSharedPreferences(
				serialNo + "_remote", MODE_PRIVATE);

		// ヘッドセレクト設定を取得
		final String selectHeadSelect = pref.getString("HeadSelect", "");

		// Created on the UI thread in onCreate, so runnables posted from the worker thread execute
		// on the main looper.
		final Handler handler = new Handler();

		// Page assembly happens on this worker thread; only the posted runnables touch the WebView
		// or the content view.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String strUTF = createHtml(selectHeadSelect);

				String strUTF8 = "";

				try {
					strUTF8 = new String(strUTF.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "★★★★★★★" + strUTF8);
				final String finalStrUTF = strUTF8;
				// Runs in order with the next two posts, though the load is deferred once more
				// through webView.post and may land after setContentView.
				handler.post((new Runnable() {
					@Override
					public void run() {
						// onDestroy sets webView to null; this check stops a page built afterwards
						// from being loaded.
						if (webView == null) return;
						webView.post(new Runnable() {
							@Override
							public void run() {
								if (webView == null) return;
								webView.loadDataWithBaseURL(
										"file:///android_asset/www/",
										finalStrUTF, "text/html; charset=utf-8",
										"utf-8", null);
							}
						});
					}
				}));

				handler.post((new Runnable() {
					@Override
					public void run() {
						if (webView == null) return;
						setContentView(webView);
					}
				}));
				handler.post((new Runnable() {
					@Override
					public void run() {
						ActivityCommon.setNavigationbarHide(HeadSelectActivity.this);
					}
				}));
			}
		}).start();
	}

	/**
	 * Builds the page from ChoseSelect.html with localized labels, header icon and three
	 * type_select radios valued 0, 1 and 2. Here a null, "" or "-" value becomes "0" rather than
	 * "1", so an unset head selection shows ALLSelect checked. A stored "2" checks TwoSelect; any
	 * value outside 0 to 2 checks none.
	 */
	private String createHtml(String value) {
		Log.d(TAG, "createHtml Start");
		if (value == null || "".equals(value) || "-".equals(value)) {
			value = "0";
		}

		// 選択肢読込
		String strHtml = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

		// Navi, BUTTONの作成
		strHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(),
				strHtml);

		// TITLE変更
		strHtml = strHtml.replace("@@@TITLE@@@", getString(R.string.HeadSelect));
		// ボタンのラベル変更
		strHtml = strHtml.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		strHtml = strHtml.replace("@@@DECISION@@@", getString(R.string.Decision));
		strHtml = strHtml
				.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		strHtml = strHtml.replace("@@@YES@@@", getString(R.string.yes));
		strHtml = strHtml.replace("@@@NO@@@", getString(R.string.no));

		strHtml = ActivityCommon.getHeaderIcon(this, strHtml, serialNo);
		// 内容
		StringBuffer sbChoose = new StringBuffer();
		sbChoose.append("        <div class=\"userDefinition_radio\">");
		if (value.equals("0")) {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"ALLSelect\" checked>");
		} else {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"ALLSelect\">");
		}
		sbChoose.append("            <label for=\"ALLSelect\">");
		sbChoose.append(getString(R.string.HeadSelect_Value0));
		sbChoose.append("            </label>");
		sbChoose.append("        </div>");
		sbChoose.append("        <div class=\"userDefinition_radio\">");
		if (value.equals("1")) {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OneSelect\" checked>");
		} else {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OneSelect\">");
		}
		sbChoose.append("            <label for=\"OneSelect\">");
		sbChoose.append(getString(R.string.HeadSelect_Value1));
		sbChoose.append("            </label>");
		sbChoose.append("        </div>");
		sbChoose.append("        <div class=\"userDefinition_radio\">");
		if (value.equals("2")) {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"TwoSelect\" checked>");
		} else {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"TwoSelect\">");
		}
		sbChoose.append("            <label for=\"TwoSelect\">");
		sbChoose.append(getString(R.string.HeadSelect_Value2));
		sbChoose.append("            </label>");
		sbChoose.append("        </div>");
		// String.replace swaps every occurrence of the marker, not only the first.
		strHtml = strHtml.replace("@@@CONTENTSCHOOSE@@@", sbChoose.toString());
		return strHtml;
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "onResume Start");
		super.onResume();
		//NavigationBarを非表示にする
        ActivityCommon.setNavigationbarHide(this);
	}

	// ----------------------------------------------------
	//
	// デフォルトイベント
	//
	// ----------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);
		// Back finishes with RESULT_CANCELED and the starting intent; false is returned for every
		// key, so the event is not marked handled.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(Activity.RESULT_CANCELED, getIntent());
			try {
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			finish();
		}
		return false;
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize Start");
		super.finalize();
	}

    @Override
    protected void onDestroy() {
		Log.d(TAG, "onDestroy Start");
        super.onDestroy();
        // After cleanup the field is nulled so pending runnables from onCreate return without
        // touching a released view.
        ActivityCommon.cleanupWebView(this, webView);
        webView = null;
    }

	/**
	 * Invoked from page script on a WebView thread rather than the UI thread.
	 */
	public class JSInterface {
		/**
		 * 設定変更
		 */
		@JavascriptInterface
		public void updClick(String val2) {
			Log.d(TAG, "updClick Start");

			String arrVal[] = { val2 };

			// SharedPreferencesに書き込み
			SharedPreferences pref = getApplicationContext().getSharedPreferences(
					serialNo + "_remote", MODE_PRIVATE);
			// Edits collect here and are written only by commit below.
			SharedPreferences.Editor editor = pref.edit();

			// デモ設定かリモート設定か判断
			SharedPreferences demoPref = getSharedPreferences("Demo", MODE_PRIVATE);
			// DemoFlg defaults to "0" when the Demo file has no such key, which selects the branch
			// that stores the user's choice.
			String demoFlg = demoPref.getString("DemoFlg", "0");

			// With DemoFlg "0" the chosen value is stored; with "1" HeadSelect is forced to "0".
			// For any other flag nothing is put, yet the commit, toast and RESULT_OK below still
			// happen.
			if (demoFlg.equals("0")) {
				editor.putString("HeadSelect", arrVal[0]);
			}
			else if (demoFlg.equals("1")) {
				editor.putString("HeadSelect", "0");
			}

			// commit writes synchronously, so the new value is on disk before the screen finishes
			// and the caller reads it.
			editor.commit();
			Toast.makeText(getApplicationContext(), getString(R.string.msg_7), Toast.LENGTH_SHORT).show();

			// 画面の終了
			Intent intent = new Intent();
			// RESULT_OK tells the caller a value was saved, in contrast to the RESULT_CANCELED set
			// by the back key.
			setResult(Activity.RESULT_OK, intent);
			finish();
		}

		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			ActivityCommon.activityBack(HeadSelectActivity.this);
		}
	}
}
