/*
 * Shows a WebView picker for the overwrite wait time, a drum from 0.0 to 5.0 in steps of 0.1. The
 * saved value is read from the preferences file named after the printer serial number. It is
 * turned into a drum position while the page is built from Drum.html on a worker thread, and the
 * UI thread loads and shows the result. When the user confirms, JSInterface.updClick turns the
 * chosen decimal into a whole number of tenths and sends it to the printer through
 * ActivityCommon.setupInfo.
 */
package com.braverex;

import android.app.Activity;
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

public class OverWriteWaitActivity extends FragmentActivity {

	/**
	 * Created in onCreate and set to null in onDestroy; each posted task tests it so that work
	 * arriving after destroy is skipped.
	 */
	private WebView webView;
	private String serialNo = "";
	/**
	 * Fetched once when the activity is constructed; it is only used by updClick when calling
	 * setupInfo.
	 */
	private final FragmentManager fragmentMng = getSupportFragmentManager();

	// ファイル名の定義
	private static final String TAG = "OverWriteWaitActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");

		super.onCreate(savedInstanceState);

		//WebViewのインスタンス生成
		this.webView = new WebView(this);

		// JavaSciriptイネーブルの指定
		this.webView.getSettings().setJavaScriptEnabled(true);
		//JavaScriptインターフェースを追加
		this.webView.addJavascriptInterface(new JSInterface(), "jsInterface");
		// Needed before the preferences lookup and the thread start, since the preference file
		// name, the header icons and updClick all depend on it.
		this.serialNo = ActivityCommon.getSerialNo(this);

		// Taken on the UI thread and captured as final for the worker; a missing key yields "",
		// which createHtml replaces with "0".
		final String selectOverWriteWait = getApplicationContext().getSharedPreferences(
				this.serialNo + "_remote", Activity.MODE_PRIVATE).getString("OverWriteWait", "");


		//================================================================
		//ドラム生成処理
		//================================================================
		final Handler handler = new Handler(); // UI Threadへのpost用ハンドラ

		// The worker only builds the page; the three Handler posts then run in order on the UI
		// thread: load, show, then hide the system bars.
		new Thread(new Runnable() {

			// UI 変更以外の処理
			public void run() {

				String strHtml = createHtml(selectOverWriteWait); //ＨＴＭＬ作成

				String strUTF = "";
				try {
					// The UTF-8 round trip returns the same text; should the exception occur,
					// strUTF stays "" and a blank page is loaded.
					strUTF = new String(strHtml.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				Log.d(TAG, "★★★★★★★" + strUTF);
				final String finalStrUTF = strUTF;

				handler.post(new Runnable() {
					@Override
					// UIスレッドでWebViewにHTMLを読み込ませる
					public void run() {
						if (OverWriteWaitActivity.this.webView == null) return;
						// View.post holds this task until the WebView is attached, so the load
						// takes place after the next post has set it as the content view.
						OverWriteWaitActivity.this.webView.post(new Runnable() {
							@Override
							public void run() {
								if (OverWriteWaitActivity.this.webView == null) return;
								OverWriteWaitActivity.this.webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
							}
						});
					}
				});

				handler.post(new Runnable() {
					@Override
					// UIスレッドでWebViewを表示
					public void run() {
						if (OverWriteWaitActivity.this.webView == null) return;
						setContentView(OverWriteWaitActivity.this.webView);
					}
				});

				handler.post(new Runnable() {
					@Override
					// Method for hiding of NavigationBar,StatusBar
					public void run() {
						ActivityCommon.setNavigationbarHide(OverWriteWaitActivity.this);
					}
				});

			};
		}).start();

	}

	/**
	 * Hides the navigation bar again each time the activity comes back to the foreground.
	 */
	protected void onResume() {
		Log.d(TAG, "onResume Start");

		super.onResume();
		// ナビゲーションバーを非表示
		ActivityCommon.setNavigationbarHide(this);

	}

	/**
	 * HTML作成
	 *
	 * @param selectValue 上書き待ち
	 * @return String ＨＴＭＬ
	 */
	private final String createHtml(String selectValue) {
		Log.d(TAG, "createHtml Start");

		StringBuffer contentsDrum = new StringBuffer(); //ドラムの中身

		// 上書き待ちが空文字またはハイフンの場合、0を設定
		if (selectValue == null || "".equals(selectValue) || "-".equals(selectValue)) {
			selectValue = "0";
		}

		// HTMLの読み込み
		String readHtml = ActivityCommon.readHTMLTemplate(this, "Drum.html");
		// HTMLの加工
		readHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(), readHtml);
		readHtml = readHtml.replace("@@@TITLE@@@", getString(R.string.OverWriteWait));
		// The range label and the LOWER and UPPER placeholders all use 0.0 to 5.0, the same span
		// the drum loop below generates.
		readHtml = readHtml.replace("@@@RANGE@@@", "0.0-5.0[" + getString(R.string.RemoteUnit_2) + "]");
		readHtml = readHtml.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		readHtml = readHtml.replace("@@@DECISION@@@", getString(R.string.Decision));
		readHtml = readHtml.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		readHtml = readHtml.replace("@@@YES@@@", getString(R.string.yes));
		readHtml = readHtml.replace("@@@NO@@@", getString(R.string.no));
		// 下限値を設定
		readHtml = readHtml.replace("@@@LOWER@@@", "0.0");
		// 上限値を設定
		readHtml = readHtml.replace("@@@UPPER@@@", "5.0");

		// ヘッダーアイコンAreaの作成
		String strHtml = ActivityCommon.getHeaderIcon(this, readHtml, this.serialNo);

		// ドラムの作成
		for (int i=0; i<=50; i++) {
			// 51 entries from i = 0 to 50; i/10.0 prints as a one-decimal double, for example i =
			// 25 gives "2.5" and i = 50 gives "5.0".
			contentsDrum.append("          <li><div class=\"Drum\">" + i/10.0 + "</div></li>");
		}
		strHtml = strHtml.replace("@@@CONTENTSDRUM@@@", contentsDrum.toString());


		//プリンターの上書き待ち項目内容を表示
		int chgPosition = Integer.parseInt(selectValue)+1;
		strHtml = strHtml.replace("@@@DATAPAGE@@@", String.valueOf(chgPosition));

		return strHtml;
	}

	/***
	 * Back key down
	 *  Back Key押下時の制御
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG,"KeyCode:" + keyCode);

		// Back押下
		if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
			// Sets RESULT_CANCELED with the starting intent before finishing, so the caller sees a
			// cancel.
			setResult(RESULT_CANCELED, getIntent());
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			finish();
	    }

		// False is returned for all keys, including back, so the key event is never marked as
		// consumed.
		return false;
	}

	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize Start");
		super.finalize();
	}

	protected void onDestroy() {
		Log.d(TAG, "onDestroy Start");

		super.onDestroy();
		// The WebView is cleaned up and the field cleared; tasks still queued then see null and
		// return.
		ActivityCommon.cleanupWebView(this, this.webView);
		this.webView = null;
	}
	/**
	 * JavaScript用インターフェースのクラス
	 */
	private class JSInterface {

		/**
		 * updClickメソッド
		 * JSから設定値を呼び出す
		 */
		@JavascriptInterface
		public void updClick(String strValue) {
			Log.d(TAG, "updClick Start");

			//プリンターへの送信データの作成
			String strTmpValue = strValue.replace("0.", "").replace(".", "");

			// The second comma-separated field of the printer info is used, so that string needs
			// at least two fields.
			String[] strLastPrinter = ActivityCommon.getThisPrinterInfo(OverWriteWaitActivity.this).split(",");

			String[] strParam = { strTmpValue };
			// Sends the converted tenths value as the only parameter under code 2208, the same
			// unit that createHtml reads back from preferences.
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2208,
					strLastPrinter[1], "0000000000000000", strParam, OverWriteWaitActivity.this, OverWriteWaitActivity.class);
		}

		/**
		 * 戻るボタンクリック時の処理
		 */
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			ActivityCommon.activityBack(OverWriteWaitActivity.this);
		}
	}
}
