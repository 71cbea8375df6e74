/*
 * Offers three choices in a WebView radio list, with the stored "HeaderDump" value preselected,
 * and passes a confirmed choice on. onCreate creates the WebView and reads the value from the
 * serial-number-keyed preferences, then starts a worker thread to build the page. The finished
 * HTML returns to the main thread through a Handler, which loads it, installs the view and hides
 * the navigation bar, in that order. The page calls back through JSInterface. onDestroy cleans up
 * and nulls webView, which the pending load and content tasks test before acting.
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

public class HeaderDumpActivity extends FragmentActivity {

	private static final String TAG = "HeaderDumpActivity";
	/**
	 * Filled in onCreate from ActivityCommon.getSerialNo. It is reused for the preferences name,
	 * the header icon and the setupInfo call.
	 */
	private String serialNo = "";

	// fragment
	private FragmentManager fragmentMng = getSupportFragmentManager();

	/**
	 * Set in onCreate and nulled in onDestroy. Every posted task except the navigation bar one
	 * returns early once it is null.
	 */
	private WebView webView; // web view;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");

		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Page script uses this object under the name "jsInterface"; only its @JavascriptInterface
		// methods are reachable from the page.
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		// シリアル番号の取得
		serialNo = ActivityCommon.getSerialNo(this);

		// シリアルナンバーからデータ取得
		SharedPreferences spf = getApplicationContext().getSharedPreferences(
				serialNo + "_remote", Context.MODE_PRIVATE);
		// When the key has never been stored this is "", and createHtml maps it to "0".
		final String selectHeaderDump = spf.getString("HeaderDump", "");
		
		// The Handler belongs to the main thread that runs onCreate, so the posts below execute on
		// that thread in order.
		final Handler handler = new Handler();
		Thread th = new Thread(new Runnable() {
			public void run() {
				String finalStrUTF = "";

				// createHtml runs off the main thread here. The result is copied into a final
				// local so the posted tasks can use it.
				String str = createHtml(selectHeaderDump);
				try {
					finalStrUTF = new String(str.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG,"★★★★★★★" + finalStrUTF);
				final String finalStrUTF2 = finalStrUTF;

				handler.post(new Runnable() {
					public void run() {
						// Skips the load if onDestroy already cleared the field.
						if (webView == null) return;
						// The view's own queue delays the load again, which is why the null test
						// repeats inside.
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
						// Until this runs, the activity shows no content view from this class.
						setContentView(webView);
					}
				});

				handler.post(new Runnable() {
					public void run() {
						ActivityCommon.setNavigationbarHide(HeaderDumpActivity.this);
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

		// Null, "" and "-" all fall back to "0", which checks the first option (OffSelect). A
		// stored "2" checks DumpSelect. A value such as "3" checks none of them.
		if (chkVal == null || "".equals(chkVal) || "-".equals(chkVal)) {
			chkVal = "0";
		}

		String baseHtml = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");
		
		// The side menu is built into the raw template before any placeholder is filled.
		String changedHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(), baseHtml);
		// Each replace swaps every occurrence of its placeholder with a localized string; a
		// placeholder that is absent causes no error.
		changedHtml = changedHtml.replace("@@@TITLE@@@", getString(R.string.HeaderDump));
		changedHtml = changedHtml.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		changedHtml = changedHtml.replace("@@@DECISION@@@", getString(R.string.Decision));
		changedHtml = changedHtml.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		changedHtml = changedHtml.replace("@@@YES@@@", getString(R.string.yes));
		changedHtml = changedHtml.replace("@@@NO@@@", getString(R.string.no));
		// Called after the text placeholders, with serialNo; its result becomes the page.
		changedHtml = ActivityCommon.getHeaderIcon(this, changedHtml, serialNo);

		// HTMLテンプレートにバインド
		StringBuffer sbHtml = new StringBuffer();

		// Three blocks follow, with values "0", "1" and "2". They share the name type_select, so
		// the browser keeps only one selected, and each label targets its input by id.
		sbHtml.append("        <div class=\"userDefinition_radio\">");
		if (chkVal.equals("0")) {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OffSelect\" checked>");
		} else {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OffSelect\">");
		}
		sbHtml.append("            <label for=\"OffSelect\">");
		sbHtml.append(getString(R.string.HeaderDump_Value0));
		sbHtml.append("            </label>");
		sbHtml.append("        </div>");
		
		sbHtml.append("        <div class=\"userDefinition_radio\">");
		if (chkVal.equals("1")) {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OnSelect\" checked>");
		} else {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OnSelect\">");
		}
		sbHtml.append("            <label for=\"OnSelect\">");
		sbHtml.append(getString(R.string.HeaderDump_Value1));
		sbHtml.append("            </label>");
		sbHtml.append("        </div>");

		sbHtml.append("        <div class=\"userDefinition_radio\">");
		if (chkVal.equals("2")) {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"DumpSelect\" checked>");
		} else {
			sbHtml.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"DumpSelect\">");
		}
		sbHtml.append("            <label for=\"DumpSelect\">");
		sbHtml.append(getString(R.string.HeaderDump_Value2));
		sbHtml.append("            </label>");
		sbHtml.append("        </div>");

		// The generated radio markup replaces @@@CONTENTSCHOOSE@@@ after all other substitutions.
		changedHtml = changedHtml.replace("@@@CONTENTSCHOOSE@@@", sbHtml.toString());

		return changedHtml;
	}

	@Override
	protected void onResume() {

		Log.d(TAG, "onResume Start");

		super.onResume();
		// Runs on each resume, so the bar is hidden again after returning to this screen.
		ActivityCommon.setNavigationbarHide(HeaderDumpActivity.this);
	}

	// KEYDOWN
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent msg) {
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);

		// Back sets RESULT_CANCELED with the original intent before finishing. Every other key
		// falls through.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			setResult(RESULT_CANCELED, getIntent());

			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			finish();
		}

		// Always false, so the key event is never marked as consumed by this method.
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

		// Cleanup happens after super.onDestroy, then the field is nulled so late posted tasks
		// stop.
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}

	// JSインタフェースクラス定義
	public class JSInterface {

		/**
		 * Invoked by page script on a WebView background thread.
		 */
		@JavascriptInterface
		public void updClick(String selectedValue) {
			Log.d(TAG, "updClick Start");
			// リモコン情報をアップデートする。
			String thisPrinterInfo = ActivityCommon.getThisPrinterInfo(HeaderDumpActivity.this);

			// setupInfo receives the selection as a one-element array.
			String[] MenuSetData = { selectedValue };
			// The IP address is the second comma-separated field. Fewer than two fields throws
			// ArrayIndexOutOfBoundsException.
			String ipAddress = thisPrinterInfo.split(",")[1];
			// Passes 2211 together with serialNo, the IP address, the fixed string and this
			// activity's class.
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2211, ipAddress, "0000000000000000", MenuSetData, HeaderDumpActivity.this, HeaderDumpActivity.class);
		}

		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");

			// アクティビティの終了
			ActivityCommon.activityBack(HeaderDumpActivity.this);
		}

	}
}
