/*
 * Shows a four-choice mode setting screen in a WebView and sends the chosen value to the printer.
 * onCreate reads BeforeType for the current serial number from its _remote preference file and
 * builds the page on a worker thread with createHtml. It then queues the page load, the content
 * swap and navigation-bar hiding on the main thread through a Handler. Page scripts reach
 * JSInterface as jsInterface to submit or go back. onDestroy nulls webView, and the load and swap
 * steps check for that before using it.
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

public class BeforePrintActivity extends FragmentActivity{

	private static final String TAG = "BeforePrintActivity";
	private WebView webView;
	private String serialNo = "";
	/**
	 * Taken during construction and passed to ActivityCommon.setupInfo when the user submits.
	 */
	private FragmentManager fragmentMng = getSupportFragmentManager(); 

	@Override
	public void onCreate(Bundle savedInstanceState){
		Log.d(TAG,"onCreate Start");
		super.onCreate(savedInstanceState);
		webView = new WebView(this);

		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before loading, so the generated page can call updClick and clickBack through
		// jsInterface.
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		//シリアルNo取得
		serialNo = ActivityCommon.getSerialNo(this);
		// A serial of X reads the file X_remote, where BeforeType is empty if it was never saved;
		// createHtml turns that into its default.
		SharedPreferences prefRemote = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE);
		final String selectBeforeType = prefRemote.getString( "BeforeType", "" );
	
		// Bound to the main thread because it is created in onCreate; the worker posts all view
		// work through it.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable(){
			@Override
			public void run() {
				final String strUTF;
								
				// Building the page off the main thread keeps template reading and string
				// replacement from blocking the UI.
				String strhtml = createHtml(selectBeforeType);
				String  str = "";
				try {
					str = new String(strhtml.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e1) {
				
					e1.printStackTrace();
				}				
				Log.d(TAG, "★★★★★★★"+str);
				strUTF = str;
				// The posts run in order on the main thread, and the load is queued again via
				// webView.post, so it runs after this runnable finishes.
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Guards against onDestroy having nulled webView before this queued step
						// runs.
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
				handler.post(new Runnable(){
					@Override
					public void run() {
						if (webView == null) return;
						setContentView(webView);
					}
				});
				// ナビゲーションバーを非表示に
				handler.post(new Runnable(){
					@Override
					public void run() {
						ActivityCommon.setNavigationbarHide(BeforePrintActivity.this);
					}
				});
			}
		});
		thread.start();
	}
	/** HTML作成
	*/
	private String createHtml(String type) {

		// Null, empty or "-" default to "1", so a setting that was never saved checks
		// NormalSelect, the second of four; a value outside "0" to "3" leaves all four unchecked.
		Log.d(TAG,"createHtml Start");
		// 調理の前
		if(type == null || type.equals("") || type.equals("-")) {
			type = "1";
		}

		// Localized title, button and dialog texts plus the header icon fill the ChoseSelect.html
		// placeholders before the radio group is built.
		String strHtml = ActivityCommon.readHTMLTemplate(this,"ChoseSelect.html");
		strHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(), strHtml);
		strHtml = strHtml.replace("@@@TITLE@@@", getString(R.string.BeforePrint));			// 画面タイトル
		strHtml = strHtml.replace("@@@CANCEL@@@", getString(R.string.Cancel));				// もどるボタン
		strHtml = strHtml.replace("@@@DECISION@@@", getString(R.string.Decision));			// 決定ボタン
		strHtml = strHtml.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));	// 更新ダイアログメッセージ
		strHtml = strHtml.replace("@@@YES@@@", getString(R.string.yes));					// 更新ダイアログ[はい]
		strHtml = strHtml.replace("@@@NO@@@", getString(R.string.no));						// 更新ダイアログ[いいえ]

		strHtml = ActivityCommon.getHeaderIcon(this,strHtml,serialNo);

		StringBuffer strbuff = new StringBuffer();
		// Options are emitted in the order 3, 0, 1, 2, so value "3" is listed first. All four
		// inputs share the name type_select, which makes them one radio group with a single
		// selection.
		strbuff.append("        <div class=\"userDefinition_radio\">");
		// 停止時
		if(type.equals("3")) {
			strbuff.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"OffSelect\" checked>");
		} else {
			strbuff.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"OffSelect\">");
		}
		strbuff.append("            <label for=\"OffSelect\">");
		strbuff.append(getString(R.string.RemoteUnit_0));
		strbuff.append("            </label>");
		strbuff.append("        </div>");

		strbuff.append("        <div class=\"userDefinition_radio\">");
		// 弱
		if(type.equals("0")) {
			strbuff.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"LittleSelect\" checked>");
		} else {
			strbuff.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"LittleSelect\">");
		}
		strbuff.append("            <label for=\"LittleSelect\">");
		strbuff.append(getString(R.string.CleaningMode_Value0));
		strbuff.append("            </label>");
		strbuff.append("        </div>");

		strbuff.append("        <div class=\"userDefinition_radio\">");
		// 中
		if(type.equals("1")) {
			strbuff.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"NormalSelect\" checked>");
		} else {
			strbuff.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"NormalSelect\">");
		}
		strbuff.append("            <label for=\"NormalSelect\">");
		strbuff.append(getString(R.string.CleaningMode_Value1));
		strbuff.append("            </label>");
		strbuff.append("        </div>");

		strbuff.append("        <div class=\"userDefinition_radio\">");
		// 強
		if(type.equals("2")) {
			strbuff.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"StrongSelect\" checked>");
		} else {
			strbuff.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"StrongSelect\">");
		}
		strbuff.append("            <label for=\"StrongSelect\">");
		strbuff.append(getString(R.string.CleaningMode_Value2));
		strbuff.append("            </label>");
		strbuff.append("        </div>");
		// The finished radio markup replaces @@@CONTENTSCHOOSE@@@; a template without that marker
		// comes back unchanged.
		return strHtml.replace("@@@CONTENTSCHOOSE@@@",strbuff.toString());
	}
	@Override
	protected void onResume() {
		Log.d(TAG,"onResume Start");
		super.onResume();
		ActivityCommon.setNavigationbarHide(this);
	}
	/**
	 * The back key sets RESULT_CANCELED with the launching intent and finishes; false is returned
	 * for every key, so none is reported as consumed.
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

	/** onDestroy
	*/
	@Override
	protected void onDestroy() {
		Log.d(TAG,"onDestroy Start");
		super.onDestroy();
		// Nulling after cleanup lets the runnables queued in onCreate detect destruction and skip
		// their work.
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}

	/** JS側から呼び出されるJavascriptと対応しているメソッド
	*/
	public class JSInterface{
		/**
		 * Called from page script on the WebView's bridge thread; strSelect is forwarded as the
		 * single value without checking it against the radio values.
		 */
		@JavascriptInterface
		public void updClick(String strSelect) {
			Log.d(TAG,"updClick Start");		
			String selectValue = strSelect;						// 選択値
			String printerInfo = ActivityCommon.getThisPrinterInfo(BeforePrintActivity.this); 
			String[] valAry = new String[1];
			valAry[0] = selectValue;
			// The second comma-separated field of printerInfo is used as the IP; info with no
			// comma makes index 1 throw ArrayIndexOutOfBoundsException.
			String ip = printerInfo.split(",")[1];				// IPアドレス
			String activationCode = "0000000000000000";

			// Sends the value with code 2332 to ActivityCommon.setupInfo, along with the fragment
			// manager, the serial number and this activity and its class.
			ActivityCommon.setupInfo	(	getApplicationContext()
					, 					fragmentMng
					, 					serialNo
					, 					2332				// BWS　クリーニングモード設定(調理前)変更
					, 					ip
					, 					activationCode
					, 					valAry
					, 					BeforePrintActivity.this
					, 					BeforePrintActivity.class);

		}
		/**
		 * Delegates leaving the screen to ActivityCommon.activityBack; no result is set on this
		 * path, unlike the back key.
		 */
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG,"clickBack Start");		
			// 画面遷移実行＆ログ出力		
			ActivityCommon.activityBack(BeforePrintActivity.this);

		}
	}
}
