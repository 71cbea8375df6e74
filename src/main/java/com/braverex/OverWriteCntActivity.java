/*
 * Shows a WebView picker for the overwrite count, a drum that lists 1 to 9. onCreate reads the
 * saved value from the preferences file named after the printer serial number. It then builds the
 * page from the Drum.html template on a worker thread and hands the result to the UI thread to
 * load and display. The page calls back through JSInterface: updClick sends the chosen value to
 * the printer through ActivityCommon.setupInfo, and clickBack leaves the screen.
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

public class OverWriteCntActivity extends FragmentActivity {

	/**
	 * Set in onCreate and set to null in onDestroy; every task posted from the worker thread
	 * checks for null first, so a task that runs after destroy does nothing.
	 */
	private WebView webView;
	private String serialNo = "";
	/**
	 * Obtained once when the activity is constructed and handed to setupInfo by
	 * JSInterface.updClick.
	 */
	private final FragmentManager fragmentMng = getSupportFragmentManager();

	// ファイル名の定義
	private static final String TAG = "OverWriteCntActivity";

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
		// Must be read before the preferences lookup and the worker thread, because the preference
		// file name, the header icons and updClick all use it.
		this.serialNo = ActivityCommon.getSerialNo(this);

		// Read on the UI thread before the worker starts, so the thread only sees this final copy;
		// a missing key gives "", which createHtml treats as 0.
		final String selectCnt = getApplicationContext().getSharedPreferences(
				this.serialNo + "_remote", Activity.MODE_PRIVATE).getString("OverWriteCnt", "");


		//================================================================
		//ドラム生成処理
		//================================================================
		final Handler handler = new Handler(); // UI Threadへのpost用ハンドラ

		// Only the HTML is built off the UI thread; every WebView and window change is posted back
		// through the Handler, which runs the three posts in the order they are queued.
		new Thread(new Runnable() {

			// UI 変更以外の処理
			public void run() {

				String strHtml = createHtml(selectCnt); //ＨＴＭＬ作成

				String strUTF = "";
				try {
					// Encoding to UTF-8 and decoding again gives the same text; if the exception
					// were thrown, strUTF would stay "" and an empty page would load.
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
						if (OverWriteCntActivity.this.webView == null) return;
						// View.post keeps the task until the view is attached, so the HTML load
						// runs after the setContentView post below has added the WebView to the
						// window.
						OverWriteCntActivity.this.webView.post(new Runnable() {
							@Override
							public void run() {
								if (OverWriteCntActivity.this.webView == null) return;
								// The asset base URL lets relative links in the template resolve
								// against the app's www folder.
								OverWriteCntActivity.this.webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
							}
						});
					}
				});

				handler.post(new Runnable() {
					@Override
					// UIスレッドでWebViewを表示
					public void run() {
						if (OverWriteCntActivity.this.webView == null) return;
						setContentView(OverWriteCntActivity.this.webView);
					}
				});

				handler.post(new Runnable() {
					@Override
					// Method for hiding of NavigationBar,StatusBar
					public void run() {
						ActivityCommon.setNavigationbarHide(OverWriteCntActivity.this);
					}
				});

			};
		}).start();

	}

	/**
	 * Runs on every return to the foreground, so the bars are hidden again after the activity is
	 * resumed.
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
	 * @param selectValue 上書き枚数
	 * @return String ＨＴＭＬ
	 */
	private final String createHtml(String selectValue) {
		Log.d(TAG, "createHtml Start");

		StringBuffer contentsDrum = new StringBuffer(); //ドラムの中身

		// 上書き枚数が空文字またはハイフンの場合、0を設定
		if (selectValue == null || "".equals(selectValue) || "-".equals(selectValue)) {
			selectValue = "0";
		}

		// HTMLの読み込み
		String readHtml = ActivityCommon.readHTMLTemplate(this, "Drum.html");
		// HTMLの加工
		readHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(), readHtml);
		// The placeholders are replaced before getHeaderIcon, so the header step works on text
		// that already has the title and button labels filled in.
		readHtml = readHtml.replace("@@@TITLE@@@", getString(R.string.OverWriteCnt));
		readHtml = readHtml.replace("@@@RANGE@@@", "1-9[" + getString(R.string.RemoteUnit_6) + "]");
		readHtml = readHtml.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		readHtml = readHtml.replace("@@@DECISION@@@", getString(R.string.Decision));
		readHtml = readHtml.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		readHtml = readHtml.replace("@@@YES@@@", getString(R.string.yes));
		readHtml = readHtml.replace("@@@NO@@@", getString(R.string.no));

		// ヘッダーアイコンAreaの作成
		String strHtml = ActivityCommon.getHeaderIcon(this, readHtml, this.serialNo);

		// ドラムの作成
		for (int i=1; i<=9; i++) {
			// Value i goes in as the i-th list entry, so a value and its drum position are the
			// same number.
			contentsDrum.append("          <li><div class=\"Drum\">" + i + "</div></li>");
		}
		strHtml = strHtml.replace("@@@CONTENTSDRUM@@@", contentsDrum.toString());

		String dataPage = "";
		// Only "1" to "9" match; for example "4" gives DATAPAGE "4", while the default "0" or any
		// other text leaves DATAPAGE empty.
		for (int i = 1; i <= 9; i++) {
			String value = String.valueOf(i);
			if (value.equals(selectValue)) {
				dataPage = value;
				break;
			}
		}

		//プリンターの上書き枚数項目内容を表示
		strHtml = strHtml.replace("@@@DATAPAGE@@@", dataPage);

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
			// The result is set before finish so the calling activity receives RESULT_CANCELED
			// together with the intent that started this one.
			setResult(RESULT_CANCELED, getIntent());
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			finish();
	    }

		// Returns false for every key, the back key included, so the event is never reported as
		// handled.
		return false;
	}

	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize Start");
		super.finalize();
	}

	protected void onDestroy() {
		Log.d(TAG, "onDestroy Start");

		super.onDestroy();
		// The WebView is cleaned up and then the field is set to null, which makes any posted task
		// that is still queued return early.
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

			// Index 1 of the comma-separated printer info is passed on, so that string needs at
			// least two fields.
			String[] strLastPrinter = ActivityCommon.getThisPrinterInfo(OverWriteCntActivity.this).split(",");

			String[] strParam = { strValue };
			// Passes the picked drum text unchanged as the only parameter, under code 2207, with
			// this activity and its class.
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2207,
					strLastPrinter[1], "0000000000000000", strParam, OverWriteCntActivity.this, OverWriteCntActivity.class);
		}

		/**
		 * 戻るボタンクリック時の処理
		 */
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			ActivityCommon.activityBack(OverWriteCntActivity.this);
		}
	}
}
