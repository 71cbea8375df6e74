/*
 * Shows a two-choice radio screen for the page gap setting, built from the EitherSelect.html
 * template. onCreate reads the saved choice from the preferences file named after the printer
 * serial number. The page is assembled on a worker thread with the matching button pre-checked,
 * then handed to the UI thread to load and display. JSInterface receives the confirmed choice and
 * sends it to the printer through ActivityCommon.setupInfo, or leaves the screen when back is
 * pressed in the page.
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

public class PageGapActivity extends FragmentActivity {

	/**
	 * Created in onCreate and cleared in onDestroy; each task posted from the worker thread checks
	 * it first, so late tasks do nothing.
	 */
	private WebView webView;
	private String serialNo = "";
	/**
	 * Obtained once at construction and passed to setupInfo when the page confirms a choice.
	 */
	private FragmentManager fragmentMng = getSupportFragmentManager();

	// ファイル名の定義
	private static final String TAG = "PageGapActivity";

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
		// Must come first: the preference file name, getHeaderIcon in createHtml and updClick all
		// use the serial number.
		this.serialNo = ActivityCommon.getSerialNo(this);

		// Read on the UI thread and captured for the worker; a missing key gives "", which
		// createHtml maps to "0".
		final String selectGap = getApplicationContext().getSharedPreferences(
				this.serialNo + "_remote", Activity.MODE_PRIVATE).getString("PageGap", "");

		//================================================================
		//ラジオボタン生成処理
		//================================================================
		final Handler handler = new Handler(); // UI Threadへのpost用ハンドラ

		// Only createHtml runs here; the load, the content view and the bar hiding are each posted
		// back to the UI thread, where they run in that order.
		new Thread(new Runnable() {

			// UI 変更以外の処理
			public void run() {

				String strHtml = createHtml(selectGap); //ＨＴＭＬ作成

				String strUTF = "";
				try {
					// Decoding the UTF-8 bytes yields the same string; if the exception fired,
					// strUTF would stay "" and an empty page would be loaded.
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

						if (PageGapActivity.this.webView == null) return;
						// View.post defers this until the WebView is attached, which the following
						// setContentView post does, so loading happens after the view is in the
						// window.
						PageGapActivity.this.webView.post(new Runnable() {
						    @Override
						    public void run() {
								if (PageGapActivity.this.webView == null) return;
								PageGapActivity.this.webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
						    }
						});

					}
				});

				handler.post(new Runnable() {
					@Override
					// UIスレッドでWebViewを表示
					public void run() {
						// A WebView already cleared by onDestroy is not set as content, so a task
						// that runs late does nothing.
						if (PageGapActivity.this.webView == null) return;
						setContentView(PageGapActivity.this.webView);
					}
				});

				handler.post(new Runnable() {
					@Override
					// Method for hiding of NavigationBar,StatusBar
					public void run() {
						ActivityCommon.setNavigationbarHide(PageGapActivity.this);
					}
				});

			};
		}).start();

	}

	/**
	 * Called each time the activity returns to the foreground, so the navigation bar is hidden
	 * again.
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
	 * @param selectValue 外形段差
	 * @return String ＨＴＭＬ
	 */
	private final String createHtml(String selectValue) {
		Log.d(TAG, "createHtml Start");

		StringBuffer contentsSelect = new StringBuffer(); //ラジオボタンの中身

		// 外形段差が空文字またはハイフンの場合、0を設定
		if (selectValue == null || "".equals(selectValue) || "-".equals(selectValue)) {
			// With null, "" and "-" all mapped to "0", the first radio button ends up checked when
			// no value was saved.
			selectValue = "0";
		}

		// HTMLの読み込み
		String readHtml = ActivityCommon.readHTMLTemplate(this, "EitherSelect.html");
		// HTMLの加工
		readHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(), readHtml);
		readHtml = readHtml.replace("@@@TITLE@@@", getString(R.string.PageGap));
		readHtml = readHtml.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		readHtml = readHtml.replace("@@@DECISION@@@", getString(R.string.Decision));
		readHtml = readHtml.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		readHtml = readHtml.replace("@@@YES@@@", getString(R.string.yes));
		readHtml = readHtml.replace("@@@NO@@@", getString(R.string.no));

		// ヘッダーアイコンAreaの作成
		String strHtml = ActivityCommon.getHeaderIcon(this, readHtml, this.serialNo);

		contentsSelect.append("            <div class=\"secEither\">");

		// Only an exact "0" checks this button; any text other than "0" or "1", for example "2",
		// leaves both buttons unchecked.
		if(selectValue.equals("0")) {
			contentsSelect.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\" checked>");
		}else {
			contentsSelect.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\">");
		}

		// The label's for attribute matches the input's id, so tapping the text selects the
		// button.
		contentsSelect.append("            <label for=\"select1\" class=\"sec1\">");
		contentsSelect.append(getString(R.string.PageGap_Value0));
		contentsSelect.append("            </label>");
		contentsSelect.append("            </div>");

		contentsSelect.append("            <div class=\"secEither\">");

		// Only an exact "1" checks this button; together with the block above, at most one of the
		// two is pre-checked.
		if(selectValue.equals("1")) {
			contentsSelect.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\" checked>");
		}else {
			contentsSelect.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\">");
		}

		contentsSelect.append("            <label for=\"select2\" class=\"sec2\">");
		contentsSelect.append(getString(R.string.PageGap_Value1));
		contentsSelect.append("            </label>");
		contentsSelect.append("            </div>");

		// Both radio blocks replace the single SELECTRADIO placeholder, in order value 0 then
		// value 1.
		strHtml = strHtml.replace("@@@SELECTRADIO@@@", contentsSelect.toString());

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
			// The cancel result and the starting intent are set before finish so the caller
			// receives them.
			setResult(RESULT_CANCELED, getIntent());
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			finish();
	    }

		// False is returned for every key, back included, so the key event is never reported as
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
		// The WebView is cleaned up and the field nulled, so queued tasks that check it return
		// early.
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

			// The second comma-separated field of the printer info is passed on, so that string
			// needs at least two fields.
			String[] strLastPrinter = ActivityCommon.getThisPrinterInfo(PageGapActivity.this).split(",");

			String[] strParam = { strValue };
			// The radio value from the page ("0" or "1") is sent unchanged as the only parameter
			// under code 2324.
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2324,
					strLastPrinter[1], "0000000000000000", strParam, PageGapActivity.this, PageGapActivity.class);

		}

		/**
		 * 戻るボタンクリック時の処理
		 */
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			// Unlike the hardware back key in onKeyDown, this in-page back button goes through
			// ActivityCommon.activityBack and sets no result here.
			ActivityCommon.activityBack(PageGapActivity.this);
		}
	}

}
