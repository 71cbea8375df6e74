/*
 * Shows a two-option radio choice for one printer setting in a WebView, pre-checking the value
 * stored under "ObliqueCheck" in the device's "<serial>_remote" preferences. The preference is
 * read on the main thread, createHtml runs on a worker thread, and the page load, setContentView
 * and navigation-bar hiding are posted back to the main thread through a Handler. The page's
 * confirm button sends the chosen value with setting number 2209 through ActivityCommon.setupInfo,
 * and its back button calls ActivityCommon.activityBack, both via the JSInterface bridge.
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
 * 斜行チェック設定画面
 *
 */
public class ObliqueCheckActivity extends FragmentActivity{
	/** LOGCAT用TAG */
	private static final String TAG = "ObliqueCheckActivity";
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
		
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before loading so the generated page's script can use "jsInterface"
		// immediately.
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		serialNo = ActivityCommon.getSerialNo(this);
		// Preferenceから現在の設定値を取得
		String selectObliqueCheck = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE).getString("ObliqueCheck", "");
		
	    // Runnables posted here run on the main thread in posting order, after the worker has
	    // finished the HTML string.
	    Handler handler = new Handler();
	    new Thread(new Runnable() {
	      public void run() {
	    	//表示するHTMLを生成
	    	final String finalStr = createHtml(selectObliqueCheck);
	    	String strUTF = "";
	    	try {
				// The encode-and-decode round trip leaves the text unchanged; if the exception
				// ever occurred, an empty page would be loaded.
				strUTF = new String(finalStr.getBytes("UTF-8"), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.d(TAG, "★★★★★★★"+strUTF);
			final String finalStrUTF = strUTF;
	        handler.post(new Runnable() {
	          public void run() {
	        		if (webView == null) return;
	        		webView.post(new Runnable(){  
	        			public void run() {
	        				if (webView == null) return;
	        				webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8","utf-8",null);
	        			}
	    	    });
	          }
	        });	    	
		    //ダイアログからメインに処理を戻す
		    handler.post(new Runnable() {
		      public void run() {
		    	if (webView == null) return;
		    	// Content view is set only when the WebView has not already been released by
		    	// onDestroy.
		    	setContentView(webView);
		      }
		    });
		    
		    handler.post(new Runnable() {
			      public void run() {
			    	ActivityCommon.setNavigationbarHide(ObliqueCheckActivity.this);
			      }
			    });
	        }
	    }
	  ).start();
	}
	
	/** コールバックメソッド(Activity再開直後) */
	@Override
	  protected void onResume() {
		Log.d(TAG, "onResume Start");
	    super.onResume();
		ActivityCommon.setNavigationbarHide(this);
	  }
	
	/**
	 * HTMLテンプレートから描画文字列に変換
	 * @return HTMLタグ文字列
	 */
	private String createHtml(String selectObliqueCheck){
		Log.d(TAG, "createHtml Start");

		// Null, empty or "-" falls back to "1", so the second radio (select2) is checked.
		if(selectObliqueCheck==null ||"".equals(selectObliqueCheck) || "-".equals(selectObliqueCheck)){
			selectObliqueCheck = "1";
		}
		
		// Filled through @@@NAME@@@ placeholders; markers absent from the template are left
		// unchanged.
		String tmplete = ActivityCommon.readHTMLTemplate(this, "EitherSelect.html");
		
		String resultStr = ActivityCommon.cleateSideMenu(ObliqueCheckActivity.this, getApplicationContext(), tmplete);
		
		resultStr = resultStr.replace("@@@TITLE@@@", getString(R.string.ObliqueCheck));
		// キャンセルボタン
		resultStr = resultStr.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		// 決定ボタン
		resultStr = resultStr.replace("@@@DECISION@@@", getString(R.string.Decision));
		// 確認メッセージ
		resultStr = resultStr.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		resultStr = resultStr.replace("@@@YES@@@", getString(R.string.yes));
		resultStr = resultStr.replace("@@@NO@@@", getString(R.string.no));

		resultStr = ActivityCommon.getHeaderIcon(ObliqueCheckActivity.this, resultStr, serialNo);
		
		StringBuffer selectRadio = new StringBuffer();
		// After the defaulting above the value can no longer be null, so both radios are always
		// appended.
		if(selectObliqueCheck != null){
			
			//選択ラジオ(値0)
			selectRadio.append( "            <div class=\"secEither\">");
			if(selectObliqueCheck.equals("0")){
				selectRadio.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\" checked>");
			}else{
				selectRadio.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\">");
			}
			selectRadio.append("            <label for=\"select1\" class=\"sec1\">");
			selectRadio.append(getString(R.string.ObliqueCheck_Value0));
			selectRadio.append("            </label>");
			selectRadio.append("            </div>");
	
			//選択ラジオ(値1)
			selectRadio.append( "            <div class=\"secEither\">");
			if(selectObliqueCheck.equals("1")){
				selectRadio.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\" checked>");
			}else{
				selectRadio.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\">");
			}
			selectRadio.append("            <label for=\"select2\" class=\"sec2\">");
			selectRadio.append(getString(R.string.ObliqueCheck_Value1));
			selectRadio.append("            </label>");
			selectRadio.append("            </div>");
		}

		resultStr = resultStr.replace("@@@SELECTRADIO@@@", selectRadio.toString());

		return resultStr;
	}
	
	
	
	/**
	 * 戻るボタン押下
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);
		
		// Back sets RESULT_CANCELED with the launching intent and finishes; false is returned for
		// every key.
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
		// Nulling after cleanup makes any still-queued runnable from onCreate return early.
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}

	/**
	 * Invoked by the page script on the WebView's background thread.
	 */
	private class JSInterface{
		
		/**
		 * OKクリックイベント
		 */
		@JavascriptInterface
		public void updClick(String obliqueCheckWrite) {
			Log.d(TAG, "updClick Start");
		
			// 対象プリンタ情報を取得
			String info = ActivityCommon.getThisPrinterInfo(ObliqueCheckActivity.this);
			// 書き込む内容
			String[] obliqueCheckInfo = new String[1];
			obliqueCheckInfo[0] = obliqueCheckWrite;
		
			// The IP address is the second field of the comma-separated printer record.
			String[] infoData = info.split(",");
			String ipAddress = infoData[1];
		
			String activationCode = "0000000000000000";
			
			// The selected radio value is written as the single array element under setting number
			// 2209, with this activity and its class passed along.
			ActivityCommon.setupInfo(
					getApplicationContext(),
					fragmentMng, 
					serialNo, 
					2209, 
					ipAddress, 
					activationCode, 
					obliqueCheckInfo, 
					ObliqueCheckActivity.this,
					ObliqueCheckActivity.class);
		}
		
		/**
		 * 戻るクリック。画面戻す
		 */
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			// Delegates to the shared back handling rather than the cancel-and-finish path in
			// onKeyDown.
			ActivityCommon.activityBack(ObliqueCheckActivity.this);
		}
		
	}
}
