/*
 * Shows a three-option radio screen in a WebView for one printer setting, pre-checking the value
 * stored under "MediaDetect" in the device's "<serial>_remote" preferences. onCreate reads that
 * value on the main thread, builds the page with createHtml on a worker thread, then posts three
 * steps back to the main thread through a Handler: the page load, setContentView and hiding the
 * navigation bar. The page script reaches the JSInterface bridge under the name "jsInterface" for
 * its confirm and back actions. onDestroy cleans up the WebView and nulls the field, which every
 * posted step checks before using it.
 */
package com.braverex;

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
 * 用紙種類判別設定画面
 *
 */
public class MediaDetectActivity extends FragmentActivity{
	/** LOGCAT用TAG */
	private static final String TAG = "MediaDetectActivity";
	/** 設定対象機器シリアルNo */
	private String serialNo = "";
	/** WebView */
	private WebView webView;
	/** フラグメント管理 */
	private FragmentManager fragmentMng = getSupportFragmentManager();
	
	/** コールバックメソッド(Activity生成直後) */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);
		
		// The bridge is added before any HTML is loaded, so the generated page can call
		// jsInterface as soon as its script runs.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		serialNo = ActivityCommon.getSerialNo(this);
		// Preferenceから現在の設定値を取得
		String selectMediaDetect = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE).getString("MediaDetect", "");
		
	    // Created on the main thread, so every runnable posted to this Handler runs there, while
	    // the worker thread only builds the string.
	    Handler handler = new Handler();
	    new Thread(new Runnable() {
	      public void run() {
	    	//表示するHTMLを生成
	    	final String finalStr = createHtml(selectMediaDetect);
	    	String strUTF = "";
	    	try {
				// UTF-8 support is required on every Java platform, so the catch is not expected
				// to run; if it did, strUTF would stay empty and a blank page would load.
				strUTF = new String(finalStr.getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "★★★★★★★"+strUTF);
			final String finalStrUTF = strUTF;
	        handler.post(new Runnable() {
	          public void run() {
	        		// Both null checks matter because onDestroy sets webView to null, so a
	        		// runnable still queued after destruction returns without touching the
	        		// WebView.
	        		if (webView == null) return;
	        		webView.post(new Runnable(){  
	        			public void run() {
	        				if (webView == null) return;
	        				// The asset base URL makes any relative paths in the template resolve
	        				// against the app's bundled www folder.
	        				webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8","utf-8",null);
	        			}
	    	    });
	          }
	        });	    	
		    //ダイアログからメインに処理を戻す
		    handler.post(new Runnable() {
		      public void run() {
		    	if (webView == null) return;
		    	setContentView(webView);
		      }
		    });
		    
		    handler.post(new Runnable() {
			      public void run() {
			    	ActivityCommon.setNavigationbarHide(MediaDetectActivity.this);
			      }
			    });
	        }
	    }
	  ).start();
	}
	
	/**
	 * HTMLテンプレートから描画文字列に変換
	 * @return HTMLタグ文字列
	 */
	private String createHtml(String selectMediaDetect){
		Log.d(TAG, "createHtml Start");
		
		// Null, empty or "-" falls back to "2", so for a stored "-" the third radio (MediaSelect)
		// is rendered checked.
		if(selectMediaDetect==null ||"".equals(selectMediaDetect) || "-".equals(selectMediaDetect)){
			selectMediaDetect = "2";
		}

		String tmplete = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");
		
		// Placeholders of the form @@@NAME@@@ are replaced one at a time; String.replace leaves
		// the text unchanged when a marker is absent from the template.
		String resultStr = ActivityCommon.cleateSideMenu(MediaDetectActivity.this, getApplicationContext(), tmplete);
		
		resultStr = resultStr.replace("@@@TITLE@@@", getString(R.string.MediaDetect));
		// キャンセルボタン
		resultStr = resultStr.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		// 決定ボタン
		resultStr = resultStr.replace("@@@DECISION@@@", getString(R.string.Decision));
		// 確認メッセージ
		resultStr = resultStr.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		resultStr = resultStr.replace("@@@YES@@@", getString(R.string.yes));
		resultStr = resultStr.replace("@@@NO@@@", getString(R.string.no));

		resultStr = ActivityCommon.getHeaderIcon(MediaDetectActivity.this, resultStr, serialNo);
		
		// The three options share the radio group "type_select" with values 0, 1 and 2; only the
		// one equal to the stored value gets "checked", so a stored value such as "5" leaves none
		// checked.
		StringBuffer select = new StringBuffer();
		//OFF、ON
		select.append( "        <div class=\"userDefinition_radio\">");
		if(selectMediaDetect.equals("0")){			
			select.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OffSelect\" checked>");
		}else{
			select.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OffSelect\">");
		}
		select.append("            <label for=\"OffSelect\">");
		select.append(getString(R.string.MediaDetect_Value0));
		select.append("            </label>");
		select.append("        </div>");
		select.append( "        <div class=\"userDefinition_radio\">");
		if(selectMediaDetect.equals("1")){			
			select.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OnSelect\" checked>");
		}else{
			select.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OnSelect\">");
		}		
		select.append("            <label for=\"OnSelect\">");
		select.append(getString(R.string.MediaDetect_Value1));
		select.append("            </label>");
		select.append("        </div>");

		select.append( "        <div class=\"userDefinition_radio\">");
		if(selectMediaDetect.equals("2")){			
			select.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"MediaSelect\" checked>");
		}else{
			select.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"MediaSelect\">");
		}
		select.append("            <label for=\"MediaSelect\">");
		select.append(getString(R.string.MediaDetect_Value2));
		select.append("            </label>");
		select.append("        </div>");
		resultStr = resultStr.replace("@@@CONTENTSCHOOSE@@@", select.toString());

		return resultStr;
	}
	
	/** コールバックメソッド(Activity再開直後) */
	@Override
	  protected void onResume() {
		Log.d(TAG, "onResume Start");
	    super.onResume();
		ActivityCommon.setNavigationbarHide(this);
	  }
	
	/**
	 * 戻るボタン押下
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);
		
		// Only the back key is handled: it returns RESULT_CANCELED with the launching intent and
		// finishes; false is returned for every key, including back.
		switch(keyCode){
			case KeyEvent.KEYCODE_BACK:
				setResult(RESULT_CANCELED, getIntent());
				try {
					finalize();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				finish();
				break;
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
		// Cleanup runs after super.onDestroy, and nulling the field afterwards makes still-queued
		// runnables from onCreate skip their work.
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}
	public class JSInterface{
		
		/**
		 * OKクリックイベント
		 */
		@JavascriptInterface
		public void updClick(String mediaDetectWrite) {
			Log.d(TAG, "updClick Start");
			
			// 対象プリンタ情報を取得
			String info = ActivityCommon.getThisPrinterInfo(MediaDetectActivity.this);
			// 書き込む内容
			String[] mediaDetectInfo = new String[1];
			mediaDetectInfo[0] = mediaDetectWrite;
			// getThisPrinterInfo returns a comma-separated record; the second field (index 1) is
			// taken as the printer's IP address.
			String[] infoData = info.split(",");
			String ipAddress = infoData[1];

			String activationCode = "0000000000000000";
			// The chosen radio value travels as the only element of the write array, together with
			// the serial number, IP and the fixed setting number 2202, plus this activity and its
			// class.
			ActivityCommon.setupInfo(
					getApplicationContext(),
					fragmentMng,
					serialNo, 
					2202, 
				    ipAddress, 
					activationCode, 
					mediaDetectInfo, 
					MediaDetectActivity.this,
					MediaDetectActivity.class);
		}
		
		/**
		 * 戻るクリック。画面戻す
		 */
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			// The page's back button goes through ActivityCommon.activityBack, whereas the
			// hardware back key is handled in onKeyDown.
			ActivityCommon.activityBack(MediaDetectActivity.this);
		}
		
	}
}
