/*
 * Lets the user set a width between 210 and 1625 using four scrolling digit drums in a WebView,
 * starting from the stored "MediaWidth" preference. createHtml splits the stored number into
 * right-aligned digits and turns each digit into the starting page of its drum, while the template
 * receives the allowed range both as display text and as lower and upper bounds. As on the sibling
 * setting screens, the HTML is built on a worker thread, and the load, setContentView and
 * navigation-bar hiding are posted back to the main thread. The page's confirm and back buttons
 * call the JSInterface bridge.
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
 * 用紙幅設定画面
 *
 */
public class MediaWidthActivity extends FragmentActivity{
	/** LOGCAT用TAG */
	private static final String TAG = "MediaWidthActivity";
	/** 設定対象機器シリアルNo */
	private String serialNo = "";
	/** WebView */
	private WebView webView;
	/** フラグメント管理 */
	private final FragmentManager fragmentMng = getSupportFragmentManager();
	
	/** コールバックメソッド(Activity生成直後) */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);
		
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		// Only the text before the first comma of MediaWidth is used, so "1000,x" yields "1000"; a
		// missing key yields "" because splitting an empty string returns one empty element.
		serialNo = ActivityCommon.getSerialNo(this);
		// Preferenceから現在の設定値を取得し、先頭の値のみ使用する
		String selectMediaWidth = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE).getString("MediaWidth", "").split(",")[0];
		
	    // The Handler binds to the main thread here; the worker only builds HTML, and all view
	    // work is posted back through it.
	    Handler handler = new Handler();
	    new Thread(new Runnable() {
	      public void run() {
	    	//表示するHTMLを生成
	    	final String finalStr = createHtml(selectMediaWidth);
	    	String strUTF = "";
	    	try {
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
	        				// Rechecked because onDestroy may null the field between the two
	        				// posts.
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
		    	setContentView(webView);
		      }
		    });
		    handler.post(new Runnable() {
			      public void run() {
			    	ActivityCommon.setNavigationbarHide(MediaWidthActivity.this);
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
	private String createHtml(String selectMediaWidth){
		Log.d(TAG, "createHtml Start");
		// Null, empty or "-" falls back to "1000", which fills all four drums.
		if(selectMediaWidth==null ||"".equals(selectMediaWidth) || "-".equals(selectMediaWidth)){
			selectMediaWidth = "1000";
		}
		String tmplete = ActivityCommon.readHTMLTemplate(this, "DrumFour.html");
		
		// Here the title is replaced before cleateSideMenu runs, the reverse of the order used on
		// the sibling screens.
		String resultStr = tmplete.replace("@@@TITLE@@@", getString(R.string.MediaWidth));
		resultStr = ActivityCommon.cleateSideMenu(MediaWidthActivity.this, getApplicationContext(), resultStr);
		
		//ルールテキスト
		resultStr = resultStr.replace("@@@RANGE@@@", "210-1625["+getString(R.string.RemoteUnit_3)+"]");
		// キャンセルボタン
		resultStr = resultStr.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		// 決定ボタン
		resultStr = resultStr.replace("@@@DECISION@@@", getString(R.string.Decision));
		// 確認メッセージ
		resultStr = resultStr.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		resultStr = resultStr.replace("@@@YES@@@", getString(R.string.yes));
		resultStr = resultStr.replace("@@@NO@@@", getString(R.string.no));
		//入力範囲
		resultStr = resultStr.replace("@@@LOWER@@@", "210");
		// These bounds are plain text for the page; updClick passes the submitted string through
		// unchanged, so any range check lives in the page script.
		resultStr = resultStr.replace("@@@UPPER@@@", "1625");
		
		resultStr = ActivityCommon.getHeaderIcon(MediaWidthActivity.this, resultStr, serialNo);
		
		//値を1桁ごとに分ける
		String maximumWidthDate1 = "";
		// Each holds one digit or stays empty when the stored number has fewer digits.
		String maximumWidthDate2 = "";
		String maximumWidthDate3 = "";
		String maximumWidthDate4 = "";
	
		// 各ドラムの初期表示位置
		String page1 = "";
		String page2 = "";
		String page3 = "";
		String page4 = "";
		// 渡された値を4分割する
		
		if(selectMediaWidth.length() == 1){
			// Digits are right-aligned so drum 4 always gets the ones digit: "850" puts 8, 5 and 0
			// in drums 2, 3 and 4 and leaves drum 1 empty, while a value longer than four
			// characters leaves all four empty.
			maximumWidthDate4 = selectMediaWidth.substring(0, 1);
		}else if(selectMediaWidth.length() == 2){
			maximumWidthDate3 = selectMediaWidth.substring(0, 1);
			maximumWidthDate4 = selectMediaWidth.substring(1, 2);
			
		}else if(selectMediaWidth.length() == 3){
			maximumWidthDate2 = selectMediaWidth.substring(0, 1);
			maximumWidthDate3 = selectMediaWidth.substring(1, 2);
			maximumWidthDate4 = selectMediaWidth.substring(2, 3);
			
		}else if(selectMediaWidth.length() == 4){
			maximumWidthDate1 = selectMediaWidth.substring(0, 1);
			maximumWidthDate2 = selectMediaWidth.substring(1, 2);
			maximumWidthDate3 = selectMediaWidth.substring(2, 3);
			maximumWidthDate4 = selectMediaWidth.substring(3, 4);
		}
		
		//1桁目（0、1の2桁）
		StringBuffer tag = new StringBuffer();
		// The first drum lists only 0 and 1, matching the upper bound 1625 whose thousands digit
		// is 1.
		tag.append("          <li><div class=\"Drum\">0</div></li>");
		tag.append("          <li><div class=\"Drum\">1</div></li>");
		resultStr = resultStr.replace("@@@CONTENTSDRUM1@@@", tag.toString());
		// Pages are 1-based list positions: empty or "0" gives page 1 and "1" gives page 2; "2"
		// gives "0", and any other character leaves page1 empty.
		if(maximumWidthDate1.equals("")){
			page1 = "1";
		}
		if(!maximumWidthDate1.equals("")){
			switch(maximumWidthDate1){
				case "0":
					page1 = "1";
					break;
				case "1":
					page1 = "2";
					break;
				case "2":
					page1 = "0";	
					break;
			}
		}
		resultStr = resultStr.replace("@@@DATAPAGE1@@@", page1);		
		
		//2桁目(0~9の10桁)
		tag = new StringBuffer();
		// The remaining drums list the ten digits 0 to 9 in order.
		for(int i=0;i<=9;i++){
			tag.append("          <li><div class=\"Drum\">"+i+"</div></li>");
		}
		resultStr = resultStr.replace("@@@CONTENTSDRUM2@@@", tag.toString());		
		// Digit d maps to page d+1, so "0" gives page 1 and "9" gives page 10; an empty digit also
		// starts at page 1, and a non-digit character leaves the page empty.
		if(maximumWidthDate2.equals("")){
			page2 = "1";
		}
		if(!maximumWidthDate2.equals("")){
			switch(maximumWidthDate2){
				case "0":
					page2 = "1";
					break;
				case "1":
					page2 = "2";	
					break;
				case "2":
					page2 = "3";	
					break;
				case "3":
					page2 = "4";	
					break;
				case "4":
					page2 = "5";	
					break;
				case "5":
					page2 = "6";	
					break;
				case "6":
					page2 = "7";	
					break;
				case "7":
					page2 = "8";	
					break;
				case "8":
					page2 = "9";	
					break;
				case "9":
					page2 = "10";	
					break;
			}
		}
		resultStr = resultStr.replace("@@@DATAPAGE2@@@", page2);		
		
		//3桁目(0~9の10桁)
		tag = new StringBuffer();
		for(int i=0;i<=9;i++){
			tag.append("          <li><div class=\"Drum\">"+i+"</div></li>");
		}
		resultStr = resultStr.replace("@@@CONTENTSDRUM3@@@", tag.toString());		
		// The same rule applies to the tens digit; for "1625" that digit is "2", giving page 3.
		if(maximumWidthDate3.equals("")){
			page3 = "1";
		}
		if(!maximumWidthDate3.equals("")){
			switch(maximumWidthDate3){
				case "0":
					page3 = "1";	
					break;
				case "1":
					page3 = "2";	
					break;
				case "2":
					page3 = "3";	
					break;
				case "3":
					page3 = "4";	
					break;
				case "4":
					page3 = "5";	
					break;
				case "5":
					page3 = "6";	
					break;
				case "6":
					page3 = "7";	
					break;
				case "7":
					page3 = "8";	
					break;
				case "8":
					page3 = "9";	
					break;
				case "9":
					page3 = "10";	
					break;
			}
		}
		resultStr = resultStr.replace("@@@DATAPAGE3@@@", page3);		
		
		//4桁目(0~9の10桁)
		tag = new StringBuffer();
		for(int i=0;i<=9;i++){
			tag.append("          <li><div class=\"Drum\">"+i+"</div></li>");
		}
		resultStr = resultStr.replace("@@@CONTENTSDRUM4@@@", tag.toString());		
		// For the ones digit of "1625", "5" gives page 6.
		if(maximumWidthDate4.equals("")){
			page4 = "1";
		}
		if(!maximumWidthDate4.equals("")){
			switch(maximumWidthDate4){
				case "0":
					page4 = "1";	
					break;
				case "1":
					page4 = "2";	
					break;
				case "2":
					page4 = "3";	
					break;
				case "3":
					page4 = "4";	
					break;
				case "4":
					page4 = "5";	
					break;
				case "5":
					page4 = "6";	
					break;
				case "6":
					page4 = "7";	
					break;
				case "7":
					page4 = "8";	
					break;
				case "8":
					page4 = "9";	
					break;
				case "9":
					page4 = "10";	
					break;
			}
		}
		// For the default "1000" the four drums start at pages 2, 1, 1 and 1.
		resultStr = resultStr.replace("@@@DATAPAGE4@@@", page4);		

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
		
		// The back key returns RESULT_CANCELED with the launching intent and finishes; every key,
		// back included, is reported as not consumed.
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
		// After cleanup the field is nulled, which the queued runnables from onCreate test before
		// using the WebView.
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}

	/**
	 * Called from the page script on the WebView's background thread, not the main thread.
	 */
	private class JSInterface{
		
		/**
		 * OKクリックイベント
		 */
		@JavascriptInterface
		public void updClick(String mediaWidthWrite) {
			Log.d(TAG, "updClick Start");

			// 対象プリンタ情報を取得
			String info = ActivityCommon.getThisPrinterInfo(MediaWidthActivity.this);
			// 書き込む内容
			String[] mediaWidthInfo = new String[1];
			mediaWidthInfo[0] = mediaWidthWrite;

			// Index 1 of the comma-separated printer record is used as the IP address.
			String[] infoData = info.split(",");
			String ipAddress = infoData[1];

			String activationCode = "0000000000000000";

			// The drum value from the page is written as the only array element under the fixed
			// setting number 2203.
			ActivityCommon.setupInfo(
					getApplicationContext(),
					fragmentMng, 
					serialNo, 
					2203, 
					ipAddress, 
					activationCode, 
					mediaWidthInfo, 
					MediaWidthActivity.this,
					MediaWidthActivity.class);				
		}
		
		/**
		 * 戻るクリック。画面戻す
		 */
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			// The page's back button delegates to ActivityCommon.activityBack instead of the
			// cancel-and-finish path used for the hardware back key.
			ActivityCommon.activityBack(MediaWidthActivity.this);
		}
		
	}
}
