/*
 * Shows a three-choice radio-button settings screen in a WebView and passes the user's choice on.
 * onCreate reads the saved "HeadTravel" value from the preferences file named by the serial number
 * plus "_remote". It builds the page on a worker thread with createHtml, then posts three tasks
 * back to the main thread: load the page, set the WebView as content, and hide the navigation bar.
 * Page script calls JSInterface: updClick sends the chosen value with the printer's IP address to
 * ActivityCommon.setupInfo, and clickBack leaves the screen. onDestroy nulls webView, and the
 * first two posted tasks check for that.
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

public class HeadTravelActivity extends FragmentActivity {

	private static final String TAG = "HeadTravelActivity";
	/**
	 * Set once in onCreate. It names the preferences file and is later read by createHtml for
	 * getHeaderIcon and by updClick for setupInfo.
	 */
	private String serialNo = "";

	// fragment
	private FragmentManager fragmentMng = getSupportFragmentManager();

	/**
	 * Cleared in onDestroy. Tasks posted from onCreate test it for null so they do nothing once
	 * the activity is gone.
	 */
	private WebView webView; // web view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");

		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script reaches the annotated methods of this object under the name "jsInterface";
		// that needs JavaScript enabled as on the line above.
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		// シリアル番号の取得
		serialNo = ActivityCommon.getSerialNo(this);

		// シリアルナンバーからデータ取得
		SharedPreferences spf = getApplicationContext().getSharedPreferences(
				serialNo + "_remote", Context.MODE_PRIVATE);
		// A missing key yields "", which createHtml turns into its default of "2".
		final String selectHeadTravel = spf.getString("HeadTravel", "");
		
		// Created on the main thread inside onCreate, so the three tasks posted below run there in
		// posting order.
		final Handler handler = new Handler();
		Thread th = new Thread(new Runnable() {
			public void run() {
				String finalStrUTF = "";

				// The HTML is built on this worker thread; only the finished string reaches the
				// main thread, through the final copy below.
				String str = createHtml(selectHeadTravel);
				try {
					finalStrUTF = new String(str.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG,"★★★★★★★"+finalStrUTF);
				final String finalStrUTF2 = finalStrUTF;

				handler.post(new Runnable() {
					public void run() {
						// onDestroy may have run before this task does, leaving the field null.
						if (webView == null) return;
						// The load is queued once more through the view itself, so the field is
						// checked again when that inner task runs.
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
						// The WebView becomes the screen's content only here, after the page has
						// been built.
						setContentView(webView);
					}
				});

				handler.post(new Runnable() {
					public void run() {
						ActivityCommon.setNavigationbarHide(HeadTravelActivity.this);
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
		// Null, "" or "-" become "2", so the third option is checked. Any other value outside "0"
		// to "2", such as "7", leaves all three unchecked.
		if (chkVal == null || "".equals(chkVal) || "-".equals(chkVal)) {
			chkVal = "2";
		}

		String baseHtml = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");
		
		// The side menu is applied to the raw template first; the placeholder replacements below
		// work on its result.
		String changedHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(), baseHtml);
		// String.replace swaps every occurrence, and a placeholder absent from the template is
		// just skipped without error.
		changedHtml = changedHtml.replace("@@@TITLE@@@", getString(R.string.HeadTravel));
		changedHtml = changedHtml.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		changedHtml = changedHtml.replace("@@@DECISION@@@", getString(R.string.Decision));
		changedHtml = changedHtml.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		changedHtml = changedHtml.replace("@@@YES@@@", getString(R.string.yes));
		changedHtml = changedHtml.replace("@@@NO@@@", getString(R.string.no));
		// Receives the already-filled page plus serialNo, and its return value replaces the page.
		changedHtml = ActivityCommon.getHeaderIcon(this, changedHtml, serialNo);

		// HTMLテンプレートにバインド
		StringBuffer sbHtml = new StringBuffer();

		// Each option is a div holding a radio input and a label bound to it by id. All inputs
		// share the name type_select, so at most one is checked.
		sbHtml.append("        <div class=\"userDefinition_radio\">");
		if (chkVal.equals("0")) {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"DataSelect\" checked>");
		} else {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"DataSelect\">");
		}
		sbHtml.append("            <label for=\"DataSelect\">");
		sbHtml.append(getString(R.string.HeadTravel_Value0));
		sbHtml.append("            </label>");
		sbHtml.append("        </div>");
		
		sbHtml.append("        <div class=\"userDefinition_radio\">");
		if (chkVal.equals("1")) {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"MachineSelect\" checked>");
		} else {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"MachineSelect\">");
		}
		sbHtml.append("            <label for=\"MachineSelect\">");
		sbHtml.append(getString(R.string.HeadTravel_Value1));
		sbHtml.append("            </label>");
		sbHtml.append("        </div>");

		sbHtml.append("        <div class=\"userDefinition_radio\">");
		if (chkVal.equals("2")) {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"MediaSelect\" checked>");
		} else {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"MediaSelect\">");
		}
		sbHtml.append("            <label for=\"MediaSelect\">");
		sbHtml.append(getString(R.string.HeadTravel_Value2));
		sbHtml.append("            </label>");
		sbHtml.append("        </div>");

		// The option markup goes in last, so it is not run through the earlier replacements.
		changedHtml = changedHtml.replace("@@@CONTENTSCHOOSE@@@", sbHtml.toString());

		return changedHtml;
	}

	@Override
	protected void onResume() {

		Log.d(TAG, "onResume Start");

		super.onResume();
		// Hides the bar on every resume, not only through the one-time task posted from onCreate.
		ActivityCommon.setNavigationbarHide(HeadTravelActivity.this);
	}

	// KEYDOWN
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);

		// Only the back key is handled: it sets RESULT_CANCELED with the launching intent and
		// finishes. Other keys do nothing here.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			setResult(RESULT_CANCELED, getIntent());

			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			finish();
		}

		// Returns false for every key, back included, so the event is reported as not consumed.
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

		// Cleanup runs after super.onDestroy. Clearing the field afterwards makes any
		// still-pending posted task return early.
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}

	// JSインタフェースクラス定義
	public class JSInterface {

		/**
		 * Page script calls this on a WebView background thread, not on the main thread.
		 */
		@JavascriptInterface
		public void updClick(String selectedValue) {
			Log.d(TAG, "updClick Start");
			// リモコン情報をアップデートする。
			String thisPrinterInfo = ActivityCommon.getThisPrinterInfo(HeadTravelActivity.this);

			// The single selected value is wrapped in a one-element array.
			String[] MenuSetData = { selectedValue };
			// Takes the second comma-separated field of the printer info; for example, "a,b,c"
			// gives "b". Fewer than two fields throws ArrayIndexOutOfBoundsException.
			String ipAddress = thisPrinterInfo.split(",")[1];
			// 2206 is the number this screen passes; the other two screens pass 2211 and 2213 in
			// the same position.
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2206, ipAddress, "0000000000000000", MenuSetData, HeadTravelActivity.this, HeadTravelActivity.class);
		}

		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			// Leaving is handed to activityBack, whereas the hardware back key sets
			// RESULT_CANCELED and calls finish directly.
			ActivityCommon.activityBack(HeadTravelActivity.this);
		}

	}
}
