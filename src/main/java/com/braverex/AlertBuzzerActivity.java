/*
 * Shows a two-choice alert buzzer setting screen in a WebView and sends the user's pick to the
 * printer. onCreate reads the stored choice for the current serial number and builds the page on a
 * worker thread with createHtml. It then queues the page load, the content swap and navigation-bar
 * hiding on the main thread through a Handler. Page scripts reach JSInterface under the name
 * jsInterface to submit or go back. onDestroy nulls webView, so the load and swap steps check for
 * that before touching it.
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

public class AlertBuzzerActivity extends FragmentActivity{

	private static final String TAG = "AlertBuzzerActivity";

	private WebView webView;
	private String serialNo = "";
	/**
	 * Taken while the activity object is constructed and later handed to ActivityCommon.setupInfo
	 * when a value is submitted.
	 */
	private FragmentManager fragmentMng = getSupportFragmentManager(); 

	@Override
	public void onCreate(Bundle savedInstanceState){
		Log.d(TAG,"onCreate Start");
		super.onCreate(savedInstanceState);
		webView = new WebView(this);

		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before any page is loaded, so scripts in the generated page can call updClick
		// and clickBack through jsInterface.
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		//シリアルNo取得
		serialNo = ActivityCommon.getSerialNo(this);
		// One preference file per serial number: a serial of X reads X_remote, where AlertBuzzer
		// holds the current choice, or an empty string if it was never saved.
		SharedPreferences prefRemote = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE);
		final String selectAlertBuzzer = prefRemote.getString( "AlertBuzzer", "" ); 

		// Created on the main thread, so everything posted to it runs there; the worker thread
		// below never touches views directly.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable(){

			@Override
			public void run() {
				final String strUTF;

				// Template reading and placeholder replacement run on the worker thread, keeping
				// this work off the main thread.
				final String strhtml = createHtml(selectAlertBuzzer);
				String  str = "";
				try {
					str = new String(strhtml.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
				
					e1.printStackTrace();
				}				
				Log.d(TAG, "★★★★★★★"+str);
				strUTF = str;
					
				// The three posts run on the main thread in the order queued, but the page load is
				// queued again through webView.post, so it runs only after this runnable returns.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// onDestroy may already have nulled webView by the time this runs, so the
						// step returns instead of dereferencing null.
						if (webView == null) return;
						webView.post(new Runnable() {
							@Override
							public void run() {
								if (webView == null) return;
								webView.loadDataWithBaseURL("file:///android_asset/www/", strUTF, "text/html; charset=utf-8", "utf-8", null);
							}
						});
					}
				});

				// viewの切り替え
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (webView == null) return;
						setContentView(webView);
					}
				});
				handler.post(new Runnable(){
					@Override
					public void run() {
						ActivityCommon.setNavigationbarHide(AlertBuzzerActivity.this);
					}
				});
			}
		});
		thread.start();
	}
	@Override
	protected void onResume() {
		Log.d(TAG,"onResume Start");
		super.onResume();
		ActivityCommon.setNavigationbarHide(this);
	}
	/**
	 * Fills the EitherSelect.html placeholders with localized strings and the header icon, then
	 * injects two radio inputs with values 0 and 1 and marks the stored one checked. Null, empty
	 * or "-" become "0", so a setting that was never saved shows the first option checked; any
	 * value other than "0" or "1" leaves both unchecked.
	 */
	private String createHtml(String selectAlertBuzzer) {
		Log.d(TAG,"createHtml Start");		
		// AlertBuzzer	ブザー警報
		if(selectAlertBuzzer == null || selectAlertBuzzer.equals("") || "-".equals(selectAlertBuzzer)) {
			selectAlertBuzzer = "0";
		}

		String strHtml = ActivityCommon.readHTMLTemplate(this,"EitherSelect.html");
		strHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(), strHtml);
		strHtml = strHtml.replace("@@@TITLE@@@", getString(R.string.AlertBuzzer));			// 画面タイトル
		strHtml = strHtml.replace("@@@CANCEL@@@", getString(R.string.Cancel));				// もどるボタン
		strHtml = strHtml.replace("@@@DECISION@@@", getString(R.string.Decision));			// 決定ボタン
		strHtml = strHtml.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));	// 更新ダイアログメッセージ
		strHtml = strHtml.replace("@@@YES@@@", getString(R.string.yes));					// 更新ダイアログ[はい]
		strHtml = strHtml.replace("@@@NO@@@", getString(R.string.no));						// 更新ダイアログ[いいえ]

		strHtml = ActivityCommon.getHeaderIcon(this,strHtml,serialNo);

		StringBuffer strbuff = new StringBuffer();
		if(selectAlertBuzzer != null) {
			strbuff.append("            <div class=\"secEither\">");
			// ブザー警報
			if(selectAlertBuzzer.equals("0")) {
				strbuff.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\" checked>");
			} else {
				strbuff.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\">");
			}
			strbuff.append("            <label for=\"select1\" class=\"sec1\">");
			strbuff.append(getString(R.string.AlertBuzzer_Value0));
			strbuff.append("            </label>");
			strbuff.append("            </div>");
			strbuff.append("            <div class=\"secEither\">");
			// マニュアル
			if(selectAlertBuzzer.equals("1")) {
				strbuff.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\" checked>");
			} else {
				strbuff.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\">");
			}
			strbuff.append("            <label for=\"select2\" class=\"sec2\">");
			strbuff.append(getString(R.string.AlertBuzzer_Value1));
			strbuff.append("            </label>");
			strbuff.append("            </div>");
		}
		// If the template has no @@@SELECTRADIO@@@ marker, replace changes nothing and the radios
		// do not appear.
		return strHtml.replace("@@@SELECTRADIO@@@",strbuff.toString());
	}
	/**
	 * The back key sets RESULT_CANCELED with the launching intent and finishes. Every key, back
	 * included, returns false, so none is reported as consumed.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG,"onKeyDown Start");
		Log.d(TAG,"KeyCode:" + keyCode);
		if (keyCode == KeyEvent.KEYCODE_BACK ){
			// 返却値設定
			setResult(Activity.RESULT_CANCELED, getIntent());
			// ファイナライザ呼び出し
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			finish();
		}
		return false;
	}

	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG,"finalize Start");
		super.finalize();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG,"onDestroy Start");
		super.onDestroy();
		// The field is nulled after cleanup so that runnables still queued from onCreate see null
		// and skip.
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}

	/**
	 * Its methods are called from page script on the WebView's bridge thread, not on the main
	 * thread.
	 */
	private class JSInterface{
		@JavascriptInterface
		public void updClick(String strSelect) {
			Log.d(TAG,"updClick Start");		
			String selectValue = strSelect;						// 選択値
			String printerInfo = ActivityCommon.getThisPrinterInfo(AlertBuzzerActivity.this); 
			String[] valAry = new String[1];
			valAry[0] = selectValue;
			// printerInfo must contain at least two comma-separated fields, and the second is used
			// as the IP; with no comma, index 1 throws ArrayIndexOutOfBoundsException.
			String ip = printerInfo.split(",")[1];					// IPアドレス
			String activationCode = "0000000000000000";
	
			// Passes the single selected value with code 2215 to ActivityCommon.setupInfo,
			// together with the fragment manager, the serial number and this activity and its
			// class.
			ActivityCommon.setupInfo	(	getApplicationContext()
					, 					fragmentMng
					, 					serialNo
					, 					2215				// BZR　ブザーアラーム設定変更
					, 					ip
					, 					activationCode
					, 					valAry
					, 					AlertBuzzerActivity.this
					, 					AlertBuzzerActivity.class);

		}
		/**
		 * Leaving the screen is delegated to ActivityCommon.activityBack; unlike the back key,
		 * this path sets no result here.
		 */
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG,"clickBack Start");		
			// 画面遷移実行＆ログ出力		
			ActivityCommon.activityBack(AlertBuzzerActivity.this);

		}
	}
}
