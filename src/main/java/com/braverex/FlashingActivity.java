/*
 * Shows the flashing setting as a three-choice radio page in a WebView and forwards the user's
 * choice. onCreate loads the stored Flashing value, builds the page on a worker thread through
 * createHtml, then posts the load, setContentView and navigation-bar hiding to the UI thread with
 * a Handler. Page script calls JSInterface: updClick sends the choice with the printer's IP
 * address through ActivityCommon.setupInfo, and clickBack returns through
 * ActivityCommon.activityBack. webView is set to null in onDestroy, and the load and
 * setContentView runnables return early when it is null.
 */
package com.braverex;

import android.app.Activity;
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

/**
 * フラッシング設定画面
 *
 */
public class FlashingActivity extends FragmentActivity {

	private final static String TAG = "FlashingActivity";

	private String serialNo = "";

	private WebView webView;

	/**
	 * Held from construction time and used only as an argument to ActivityCommon.setupInfo in
	 * updClick.
	 */
	private FragmentManager fragmentMng = this.getSupportFragmentManager();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before loadDataWithBaseURL runs, so script on the generated page can call
		// jsInterface.updClick and jsInterface.clickBack.
		webView.addJavascriptInterface(new JSInterface(),"jsInterface");

		serialNo = ActivityCommon.getSerialNo(this);

		// Settings are kept per printer in a preferences file named after the serial number plus
		// "_remote". selectFlashing holds the "Flashing" key, which reads as "" when missing.
		final SharedPreferences pref = getApplicationContext().getSharedPreferences(
				serialNo + "_remote", MODE_PRIVATE);

		// フラッシング設定を取得
		final String selectFlashing = pref.getString("Flashing", "");

		// Bound to the UI thread's looper because it is created inside onCreate; the worker thread
		// uses it to get back onto that thread.
		final Handler handler = new Handler();

		// Template reading and string assembly run here, away from the UI thread; views are
		// touched only from the posted runnables.
		new Thread(new Runnable() {
			@Override
			public void run() {

				String strUTF = createHtml(selectFlashing);

				String strUTF8 = "";

				try {
					strUTF8 = new String(strUTF.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "★★★★★★★" + strUTF8);
				final String finalStrUTF = strUTF8;
				// Posts run in order, yet the load is posted a second time onto the WebView's own
				// queue, so it may follow setContentView.
				handler.post((new Runnable() {
					@Override
					public void run() {
						// Skips the work if onDestroy already cleared webView while the page was
						// being built.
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
						// Attaches the WebView as the whole screen only after the page has been
						// built, so until then the activity shows no content view.
						setContentView(webView);
					}
				}));
				handler.post((new Runnable() {
					@Override
					public void run() {
						ActivityCommon.setNavigationbarHide(FlashingActivity.this);
					}
				}));
			}
		}).start();
	}

	/**
	 * Builds the page from ChoseSelect.html, filling title, button and confirm-dialog labels and
	 * the header icon, then inserts three type_select radios listed as 1, 2, 0. Null, "" or "-"
	 * becomes "1", so a screen with no stored value shows OnSelect checked; a stored "2" checks
	 * MediaSelect. Any other value checks nothing.
	 */
	private String createHtml(String value) {
		Log.d(TAG, "createHtml Start");
		if (value == null || "".equals(value) || "-".equals(value)) {
			value = "1";
		}

		// 選択肢読込
		String strHtml = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

		// Navi, BUTTONの作成
		strHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(),
				strHtml);

		// TITLE変更
		strHtml = strHtml.replace("@@@TITLE@@@", getString(R.string.Flashing));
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
		if (value.equals("1")) {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OnSelect\" checked>");
		} else {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OnSelect\">");
		}
		sbChoose.append("            <label for=\"OnSelect\">");
		sbChoose.append(getString(R.string.Flashing_Value1));
		sbChoose.append("            </label>");
		sbChoose.append("        </div>");
		sbChoose.append("        <div class=\"userDefinition_radio\">");
		if (value.equals("2")) {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"MediaSelect\" checked>");
		} else {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"MediaSelect\">");
		}
		sbChoose.append("            <label for=\"MediaSelect\">");
		sbChoose.append(getString(R.string.Flashing_Value2));
		sbChoose.append("            </label>");
		sbChoose.append("        </div>");
		sbChoose.append("        <div class=\"userDefinition_radio\">");
		if (value.equals("0")) {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OffSelect\" checked>");
		} else {
			sbChoose.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OffSelect\">");
		}
		sbChoose.append("            <label for=\"OffSelect\">");
		sbChoose.append(getString(R.string.Flashing_Value0));
		sbChoose.append("            </label>");
		sbChoose.append("        </div>");
		// Every occurrence of the marker is replaced, so the radio block appears wherever the
		// template places it.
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
		// Back sets RESULT_CANCELED with the original intent and finishes; the method returns
		// false for all keys, including back.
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
        // Nulling webView after cleanup makes any radio page still in flight from onCreate a
        // no-op.
        ActivityCommon.cleanupWebView(this, webView);
        webView = null;
    }

	/**
	 * Called from page script on a WebView thread, not the UI thread.
	 */
	public class JSInterface {
		/**
		 * 設定変更
		 */
		@JavascriptInterface
		public void updClick(String val2) {
			Log.d(TAG, "updClick Start");
			// Printer info is comma-separated and its second field is the IP address. A value
			// without a comma throws ArrayIndexOutOfBoundsException.
			String thisPrinterInfo = ActivityCommon
					.getThisPrinterInfo(FlashingActivity.this);
			// 設定項目作成
			String arrVal[] = { val2 };
			// IPアドレス
			String ipAddress = thisPrinterInfo.split(",")[1];
			// arrVal carries the chosen radio value as its single element; setupInfo receives it
			// with the serial number, the IP address and this activity and class.
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng,
					serialNo, 2321, ipAddress,
					"0000000000000000", arrVal, FlashingActivity.this,
					FlashingActivity.class);
		}

		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			ActivityCommon.activityBack(FlashingActivity.this);
		}
	}
}
