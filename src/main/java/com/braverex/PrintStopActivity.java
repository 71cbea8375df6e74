/*
 * Shows a two-choice screen in a WebView for the rolled-paper print stop setting and sends the
 * chosen value to the printer. onCreate reads the stored value from a SharedPreferences file named
 * after the serial number, builds the page on a worker thread through createHtml, and then posts
 * page loading, setContentView and navigation-bar hiding back to the main thread. The page's
 * JavaScript calls updClick with the selected radio value, or clickBack to leave. onDestroy
 * releases the WebView and nulls the field, and every posted task checks that field before using
 * it.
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

/**
 * 用紙停止ページ画面クラス.
 */
public class PrintStopActivity extends FragmentActivity {
	private static final String TAG = "PrintStopActivity";
	/**
	 * Set in onCreate before the worker thread starts. The same value names the preferences file,
	 * picks the header icon and is passed to setupInfo.
	 */
	private String serialNo = ""; // シリアルNoメンバ変数
	private FragmentManager fragmentMng = getSupportFragmentManager();
	private WebView webView;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");

		super.onCreate(savedInstanceState);

		webView = new WebView(this);

		// JavaScript実行の許可
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScriptとAndroidを接続する
		// JavaScriptからAndroidの処理を呼び出す為にJSInterfaceをjsInterfaceとして登録
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		// シリアルNoの取得
		this.serialNo = ActivityCommon.getSerialNo(PrintStopActivity.this);
		// SharedPreferencesの生成（「"シリアルNo" + _remote」）
		SharedPreferences prefs = getApplicationContext().getSharedPreferences(serialNo + "_remote", Context.MODE_PRIVATE);
		// 設定値を取得しselectPrintStop変数へセット
		final String selectPrintStop = prefs.getString("RolledPaperPrintStop", "");

		// Created on the main thread, so its posts from the worker thread run back on the UI
		// thread in the order they were posted.
		final Handler handler = new Handler();
		Thread thread = new Thread(
			new Runnable() {
				@Override
				public void run() {
					// Runs off the main thread. createHtml only reads the template and resource
					// strings and touches no views.
					String htmlStr = createHtml(selectPrintStop);

					String strUTF = "";
					try {
						// The UTF-8 round trip gives back an equal string. If it threw, strUTF
						// would stay empty and a blank page would load.
						strUTF = new String(htmlStr.getBytes("UTF-8"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					Log.d(TAG, "★★★★★★★" + strUTF);

					final String finalStrUTF = strUTF;
					handler.post(new Runnable() {
						@Override
						public void run() {
							// onDestroy sets webView to null, so tasks still queued after the
							// activity is gone do nothing. The check repeats inside because
							// webView.post queues the load a second time.
							if (webView == null) return;
							webView.post(new Runnable() {
								@Override
								public void run() {
									if (webView == null) return;
									webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);

								}
							});
						}
					});

					// Posted after the load task, so the view is attached once its content has
					// been queued.
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (webView == null) return;
							setContentView(webView);
						}
					});

					handler.post(new Runnable() {
						@Override
						public void run() {
							ActivityCommon.setNavigationbarHide(PrintStopActivity.this);
						}
					});
				}
			}
		);
		thread.start();
	}

	/** {@inheritDoc} */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume Start");
		super.onResume();

		// onCreate hides the bar only once, and returning to this screen can show it again.
		ActivityCommon.setNavigationbarHide(PrintStopActivity.this);
	}

	/**
	 * EitherSelect.htmlの整形.
	 *
	 * @return HTML
	 */
	private String createHtml(String selectPrintStop) {
		Log.d(TAG, "createHtml Start");

		String setPrintStop = selectPrintStop;
		// A missing or placeholder value falls back to "0". For example, no stored setting gives
		// "" and then "0", so select1 is checked.
		if(null == setPrintStop || "".equals(setPrintStop) || "-".equals(setPrintStop)) {
			setPrintStop = "0";
		}

		String htmlBase = "";
		StringBuffer createHtml = new StringBuffer();

		// 「EitherSelect.html」の取得
		htmlBase = ActivityCommon.readHTMLTemplate(PrintStopActivity.this, "EitherSelect.html");

		// サイドメニュー部
		htmlBase = ActivityCommon.cleateSideMenu(PrintStopActivity.this, this.getApplicationContext(), htmlBase);

		// ヘッダー部分の整形
		htmlBase = htmlBase.replace("@@@TITLE@@@", getString(R.string.PrintStop));
		htmlBase = htmlBase.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		htmlBase = htmlBase.replace("@@@DECISION@@@", getString(R.string.Decision));
		htmlBase = htmlBase.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		htmlBase = htmlBase.replace("@@@YES@@@", getString(R.string.yes));
		htmlBase = htmlBase.replace("@@@NO@@@", getString(R.string.no));

		htmlBase = ActivityCommon.getHeaderIcon(PrintStopActivity.this, htmlBase, this.serialNo);

		createHtml.append("            <div class=\"secEither\">");
		// Only "0" or "1" check a radio button. Any other stored value, such as "2", leaves both
		// unchecked.
		if(setPrintStop.equals("0")) {
			createHtml.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\" checked>");
		} else {
			createHtml.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\">");
		}
		createHtml.append("            <label for=\"select1\" class=\"sec1\">");
		createHtml.append(getString(R.string.PrintStop_Value0));
		createHtml.append("            </label>");
		createHtml.append("            </div>");

		createHtml.append("            <div class=\"secEither\">");
		if(setPrintStop.equals("1")) {
			createHtml.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\" checked>");
		} else {
			createHtml.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\">");
		}
		createHtml.append("            <label for=\"select2\" class=\"sec2\">");
		createHtml.append(getString(R.string.PrintStop_Value1));
		createHtml.append("            </label>");
		createHtml.append("            </div>");

		// The two radio blocks fill the single @@@SELECTRADIO@@@ slot in the template.
		htmlBase = htmlBase.replace("@@@SELECTRADIO@@@", createHtml.toString());

		return htmlBase;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);

		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The caller receives RESULT_CANCELED together with the intent this screen was started
			// with.
			setResult(RESULT_CANCELED, getIntent());

			try{
				// The direct call runs the override below, which only logs and delegates to
				// Object.finalize.
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// アクティヒティを破棄して元の画面に遷移する
			finish();
			break;

		default:
			break;
		}
		// Returns false for every key, including Back after finish has been requested.
		return false;
	}

	/** {@inheritDoc} */
    @Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize Start");
		super.finalize();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy Start");

		super.onDestroy();

		// 参照先のActivityでwebViewを初期化する.
		ActivityCommon.cleanupWebView(PrintStopActivity.this, webView);
		// Nulling the field lets any queued tasks from onCreate see that the view is gone.
		webView = null;
	}

	/*******************************************************************
	**		画面のボタン処理
	*******************************************************************/
	/**
	 * JavaScriptとAndroidを接続する.
	 * JavaScriptからAndroidの処理を呼び出す為のJavaScriptインターフェイス.
	 */
	private class JSInterface {
		/**
		 * ＯＫボタン押下処理.
		 *
		 * @param selectBtn 各ボタン共通(押下したボタン)
		 **/
		@JavascriptInterface
		public void updClick(String selectBtn) {
			Log.d(TAG, "updClick Start");
			String thisPrinterInfo = ActivityCommon.getThisPrinterInfo(PrintStopActivity.this);
			String[] arrThisprinterInfo = thisPrinterInfo.split(",");
			// The IP is the second comma-separated field. A value without a comma throws
			// ArrayIndexOutOfBoundsException.
			String thisPrinterIp = arrThisprinterInfo[1];
			String activationCode = "0000000000000000";
			String[] eventList = {selectBtn};

			// The selected radio value is the only event entry, and it is sent with the printer IP
			// and this activity's class.
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2335, thisPrinterIp, activationCode, eventList, PrintStopActivity.this, PrintStopActivity.class);
		}

		/**
		 * 戻るボタン押下処理.
		 */
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			// Called from the page's JavaScript, and the navigation is left to
			// ActivityCommon.activityBack.
			ActivityCommon.activityBack(PrintStopActivity.this);
		}
	}
}
