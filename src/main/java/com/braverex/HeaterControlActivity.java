/*
 * Builds a three-option radio page for the stored "HeaterCtr" value and lets the user confirm a
 * new one. onCreate loads the value from preferences named by the serial number plus "_remote",
 * builds the HTML with createHtml on a separate thread, and then queues three main-thread tasks on
 * a Handler: load into the WebView, setContentView, and hide the navigation bar. JSInterface
 * receives the page's decision or back request. Because onDestroy clears webView, the queued load
 * and content tasks check it first.
 */
package com.braverex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralsarel.ActivityCommon;

import java.io.UnsupportedEncodingException;

public class HeaterControlActivity extends FragmentActivity {

	private static final String TAG = "HeaterControlActivity";
	/**
	 * Assigned in onCreate. It is later used by createHtml and updClick, so both depend on
	 * onCreate having run.
	 */
	private String serialNo = "";

	// fragment
	private FragmentManager fragmentMng = getSupportFragmentManager();

	/**
	 * Nulled in onDestroy; the queued tasks compare it with null to avoid touching a destroyed
	 * view.
	 */
	private WebView webView; // web view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");

		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page JavaScript calls into this object as "jsInterface"; that works only because
		// JavaScript is enabled on the line above.
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		// シリアル番号の取得
		serialNo = ActivityCommon.getSerialNo(this);

		// シリアルナンバーからデータ取得
		SharedPreferences spf = getApplicationContext().getSharedPreferences(
				serialNo + "_remote", Context.MODE_PRIVATE);
		// An absent key gives "", which createHtml treats like null or "-".
		final String selectHeaterCtr = spf.getString("HeaterCtr", "");
		
		// Bound to the main thread's looper because onCreate runs there, so the posts below run on
		// the main thread in order.
		final Handler handler = new Handler();
		Thread th = new Thread(new Runnable() {
			public void run() {
				String finalStrUTF = "";

				// HTML assembly happens on this background thread; the final local below carries
				// the result to the posted tasks.
				String str = createHtml(selectHeaterCtr);
				try {
					finalStrUTF = new String(str.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG,"★★★★★★★"+finalStrUTF);
				final String finalStrUTF2 = finalStrUTF;

				handler.post(new Runnable() {
					public void run() {
						// onDestroy may already have nulled the field.
						if (webView == null) return;
						// Queued again on the view, so the null check is repeated when that inner
						// task runs.
						webView.post(new Runnable() {
							public void run() {
								if (webView == null) return;
								webView.loadDataWithBaseURL(
										"file:///android_asset/www/",
										finalStrUTF2, "text/html; charset=utf-8",
										"utf-8", null);
							}
						});
					}
				});

				handler.post(new Runnable() {
					public void run() {
						if (webView == null) return;
						// Shows the WebView only after the HTML has been produced.
						setContentView(webView);
					}
				});

				handler.post(new Runnable() {
					public void run() {
						ActivityCommon
						.setNavigationbarHide(HeaterControlActivity.this);
					}
				});
			}
		});
		th.start();

	}

	// html作成
	private String createHtml(String selectedVal) {
		Log.d(TAG, "createHtml Start");
		String chkVal = selectedVal;
		// Null, "" or "-" default to "0". The options appear in the order "0", "5", "1", so a
		// stored "5" checks the second option; a value such as "2" checks none.
		if (chkVal == null || "".equals(chkVal) || "-".equals(chkVal)) {
			chkVal = "0";
		}

		String baseHtml = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");
		
		// The side menu is added to the raw template before the placeholders are filled.
		String changedHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(), baseHtml);
		// Every occurrence of each placeholder is replaced; missing ones are simply skipped.
		changedHtml = changedHtml.replace("@@@TITLE@@@", getString(R.string.HeaterCtr));
		changedHtml = changedHtml.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		changedHtml = changedHtml.replace("@@@DECISION@@@", getString(R.string.Decision));
		changedHtml = changedHtml.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		changedHtml = changedHtml.replace("@@@YES@@@", getString(R.string.yes));
		changedHtml = changedHtml.replace("@@@NO@@@", getString(R.string.no));
		// Takes the filled page and serialNo, and its return value replaces the page.
		changedHtml = ActivityCommon.getHeaderIcon(this, changedHtml, serialNo);

		// HTMLテンプレートにバインド
		StringBuffer sbHtml = new StringBuffer();

		// All three inputs share the name type_select, so only one stays selected, and each label
		// targets its input by id.
		sbHtml.append("        <div class=\"userDefinition_radio\">");
		if (chkVal.equals("0")) {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"NormalSelect\" checked>");
		} else {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"NormalSelect\">");
		}
		sbHtml.append("            <label for=\"NormalSelect\">");
		sbHtml.append(getString(R.string.HeaterCtr_1641_Value0));
		sbHtml.append("            </label>");
		sbHtml.append("        </div>");
		
		sbHtml.append("        <div class=\"userDefinition_radio\">");
		// The second option's value is "5", not "2", so the page offers "0", "5" and "1".
		if (chkVal.equals("5")) {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"FastSelect\" checked>");
		} else {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"FastSelect\">");
		}
		sbHtml.append("            <label for=\"FastSelect\">");
		sbHtml.append(getString(R.string.HeaterCtr_1641_Value1));
		sbHtml.append("            </label>");
		sbHtml.append("        </div>");
		
		sbHtml.append("        <div class=\"userDefinition_radio\">");
		if (chkVal.equals("1")) {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"WaveSelect\" checked>");
		} else {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"WaveSelect\">");
		}
		sbHtml.append("            <label for=\"WaveSelect\">");
		sbHtml.append(getString(R.string.HeaterCtr_1641_Value2));
		sbHtml.append("            </label>");
		sbHtml.append("        </div>");

		// Inserted last, after all other substitutions.
		changedHtml = changedHtml.replace("@@@CONTENTSCHOOSE@@@", sbHtml.toString());

		return changedHtml;
	}

	@Override
	protected void onResume() {

		Log.d(TAG, "onResume Start");

		super.onResume();
		// Hides the navigation bar again on every resume.
		ActivityCommon.setNavigationbarHide(HeaterControlActivity.this);
	}

	// KEYDOWN
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);

		// Back sets RESULT_CANCELED with the starting intent and finishes the activity. Other keys
		// are ignored here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			setResult(RESULT_CANCELED, getIntent());

			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			finish();
		}

		// Returns false for every key, so none is reported as consumed.
		return false;
	}

	// ActivityエンドAPI
	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize Start");
		super.finalize();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy Start");
		super.onDestroy();

		// Cleanup runs after super.onDestroy, and nulling the field makes late queued tasks return
		// early.
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}

	// JSインタフェースクラス定義
	public class JSInterface {

		/**
		 * Runs on a WebView background thread when page script calls it.
		 */
		@JavascriptInterface
		public void updClick(String selectedValue) {
			Log.d(TAG, "updClick Start");
			// リモコン情報をアップデートする。
			String thisPrinterInfo = ActivityCommon.getThisPrinterInfo(HeaterControlActivity.this);

			String[] MenuSetData = { selectedValue };
			// The IP is the second comma-separated field; for example, "a,b,c" yields "b". With
			// fewer than two fields, this throws ArrayIndexOutOfBoundsException.
			String ipAddress = thisPrinterInfo.split(",")[1];
			// Sends 2213 with the selection array, serialNo and this activity's class to
			// setupInfo.
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2213, ipAddress, "0000000000000000", MenuSetData, HeaterControlActivity.this, HeaterControlActivity.class);

		}

		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			// Leaving goes through activityBack, unlike the hardware back key, which sets
			// RESULT_CANCELED and finishes directly.
			ActivityCommon.activityBack(HeaterControlActivity.this);

		}

	}
}
