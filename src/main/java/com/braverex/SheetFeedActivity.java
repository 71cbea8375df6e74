/*
 * Shows a WebView screen for moving the sheet by an amount set on digit drums, with backward,
 * forward and stop buttons. onCreate builds the page from SheetFeed.html on a worker thread. It
 * then posts three tasks to the main thread: load the page, set the WebView as content, and hide
 * the navigation bar. When the page calls jsInterface.updClick, the drum value is multiplied by
 * ten and getCmdCode maps the pressed button to a command code. Both go to
 * ActivityCommon.setupInfo with the printer's IP address. onDestroy releases the WebView and nulls
 * the field, which the posted tasks check first.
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

public class SheetFeedActivity extends FragmentActivity {
	
	/**
	 * Set to null in onDestroy; each task posted from onCreate checks it before touching the view.
	 */
	private WebView webView;													// WebView
	private String serialNo = "";												// シリアル番号
	private final FragmentManager fragmentMng = getSupportFragmentManager();	// ダイアログ用
	private final static String TAG = "SheetFeedActivity";	//ログ用
	
	/**
	 * <<オーバーライド>> onCreate<br>
	 * <br>
	 * 処理概要：リモコン用画面を初期化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);
		
		//WebView初期化
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before loading, so the page's script can call updClick and clickBack from the
		// start.
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");
		
		//シリアル番号取得
		serialNo = ActivityCommon.getSerialNo(this);
		
		//共有領域に退避した情報を取得
		SharedPreferences shareInfo = getApplicationContext().getSharedPreferences(serialNo + "_remote", Context.MODE_PRIVATE);
		// The preference file name is the serial number plus "_remote", and a missing key gives an
		// empty string.
		final String selectSheetFeed = shareInfo.getString("SheetFeed", "");
		
		// Created on the main thread, so the posted tasks run there while the worker thread only
		// builds the HTML.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
	        public void run() {
	        	
	        	String strUTF = createHtml(selectSheetFeed);
				String strUTF8 = "";
				
				try {
					// If the encoding throws, strUTF8 stays empty and an empty page is loaded.
					strUTF8 = new String(strUTF.getBytes("UTF-8"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				Log.d(TAG, "★★★★★★★" + strUTF8);
				
				final String finalStrUTF = strUTF8;
				
				//webViewにhtmlデータを読ませる
				handler.post(new Runnable() {
			        public void run() {
			        	if (webView == null) return;
			        	// Re-posted through the view, so the view can be destroyed between the two
			        	// posts; the inner null check covers that.
			        	webView.post(new Runnable()
			        	{
			        		public void run() {
								if (webView == null) return;
								// Relative links in the template resolve against the www asset
								// folder.
								webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
			        		}
			        	});
			        }
			    });
				//WebViewをセット
				handler.post(new Runnable() {
			        public void run() {
			        	if (webView == null) return;
			        	setContentView(webView);
			        }
			    });
				//ページ表示後にさらにナビゲーションバーを消す
				handler.post(new Runnable() {
		            public void run() {
		            	ActivityCommon.setNavigationbarHide(SheetFeedActivity.this);
		            }
		        });
			}
		}).start();
	}

	/**
	 * <<オーバーライド>> onResume<br>
	 * <br>
	 * 処理概要：ナビゲーションバーを消す
	 */
	@Override
	protected void onResume() {
		
		Log.d(TAG, "onResume Start");
		
		super.onResume();

		//ナビゲーションバーを消す
		ActivityCommon.setNavigationbarHide(this);
	}
	
	/**
	 * htmlデータの作成
	 * @return htmlデータ
	 */
	private String createHtml(String sheetFeed) {
		// Fills SheetFeed.html with text, a fixed range of 1 to 1000, and four drums. The first
		// drum holds 0 and 1, and each of the other three holds 0 through 9; each drum gets a
		// data-page value of 2 or 1.
		Log.d(TAG, "createHtml Start");
		
		
		//レイアウト読み込み
		String buf = ActivityCommon.readHTMLTemplate(this, "SheetFeed.html");
		//サイドメニューの作成
		buf = ActivityCommon.cleateSideMenu(this, getApplicationContext(), buf);
		//画面の文言と範囲を設定
		buf = buf.replace("@@@TITLE@@@", getString(R.string.SheetFeed))
				 .replace("@@@RANGE@@@", getString(R.string.SheetfRange) + "[" + getString(R.string.RemoteUnit_3) + "]")
				 .replace("@@@RECESSION@@@", getString(R.string.Recession))
				 .replace("@@@ADVANCE@@@", getString(R.string.Advance))
				 .replace("@@@STOP@@@", getString(R.string.Stop))
				 .replace("@@@CANCEL@@@", getString(R.string.Cancel))
				 //上限は1000に固定
				 .replace("@@@LOWER@@@", "1")
				 .replace("@@@UPPER@@@", "1000");
		//ヘッダー部アイコン生成
		buf = ActivityCommon.getHeaderIcon(this, buf, serialNo);
		
	
		//ドラム作成
		StringBuffer buf2 = new StringBuffer();
		
		// The first drum lists only the digits 0 and 1.
		buf2.append("          <li><div class=\"Drum\">0</div></li>");
		buf2.append("          <li><div class=\"Drum\">1</div></li>");
		
		buf = buf.replace("@@@CONTENTSDRUM1@@@", buf2.toString());
		buf = buf.replace("@@@DATAPAGE1@@@", "2");
		
		buf2 = new StringBuffer();
		// This ten-item list is built once and reused for drums 2, 3 and 4.
		for(int i=0;i<=9;i++) {
			buf2.append("          <li><div class=\"Drum\">" + String.valueOf(i) + "</div></li>");
		}
		
		buf = buf.replace("@@@CONTENTSDRUM2@@@", buf2.toString());
		buf = buf.replace("@@@DATAPAGE2@@@", "1");
		buf = buf.replace("@@@CONTENTSDRUM3@@@", buf2.toString());
		buf = buf.replace("@@@DATAPAGE3@@@", "1");
		buf = buf.replace("@@@CONTENTSDRUM4@@@", buf2.toString());
		buf = buf.replace("@@@DATAPAGE4@@@", "1");
		
		return buf;
	}
	
	/**
	 * <<JS処理定義クラス>><br>
	 */
	private class JSInterface{
		/**
		 * 更新ボタン押下
		 * @param rotateValue ドラム値
		 * @param btnFlag 押下ボタン(0：後退 1：前進 2：中止)
		 */
		@JavascriptInterface
		public void updClick(String rotateValue, String btnFlag) {
			Log.d(TAG, "updClick Start");
			// For example, "35" becomes "350". A value that is not a whole number throws
			// NumberFormatException before anything is sent.
			String sheetFeed = String.valueOf(Integer.parseInt(rotateValue) * 10);	//回転数=値 * 10
			
			//プリンタ情報を取得
			String printerInfo = ActivityCommon.getThisPrinterInfo(SheetFeedActivity.this);
			
			//コマンド得る
			int cmdCode = getCmdCode(btnFlag);
			
			//パラメータ退避
			String[] paramList = new String[1];
			// Every button sends this one scaled amount, stop included.
			paramList[0] = sheetFeed;
			
			//IPアドレスを取得
			String ipAddress = printerInfo.split(",")[1];
			//共通処理呼び出し
			ActivityCommon.setupInfo(
					getApplicationContext(), fragmentMng, serialNo, cmdCode, ipAddress, "0000000000000000", paramList,
					SheetFeedActivity.this, SheetFeedActivity.class);
		}
		/**
		 * 戻る
		 */
		@JavascriptInterface
		public void clickBack(){
			Log.d(TAG, "clickBack Start");
			
			// This exit does not set RESULT_CANCELED; only the hardware back key in onKeyDown
			// does.
			ActivityCommon.activityBack(SheetFeedActivity.this);
		}
		
	}
	
	/**
	 * Maps the button flag to a command code: "0" (backward) gives 2008, "1" (forward) gives 2010,
	 * and "2" (stop) gives 2009. Any other flag leaves 0, which updClick still sends. A null flag
	 * throws NullPointerException in the switch.
	 */
	private int  getCmdCode(String btnFlg) {
		Log.d(TAG, "getCmdCode Start");
		Log.d(TAG, "btnFlg:" + btnFlg);
		
		int cmdCode = 0;
		//ボタンに対応したコマンドコードの設定
		switch(btnFlg) {
		//0：後退
		case "0":
			cmdCode = 2008;
			break;
		//1：前進
		case "1":
			cmdCode = 2010;
			break;
		//2：中止
		case "2":
			cmdCode = 2009;
			break;
		}
		
		return cmdCode;
	}
	
	/**
	 * <<オーバーライド>> onKeyDown<br>
	 * <br>
	 * 処理概要：押下キーチェック<br>
	 * 　　　　　戻るボタンが押された場合　→　activityを終了し、前の画面に戻る
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "KeyCode:" + String.valueOf(keyCode));
		
		// Other keys fall through and also return false.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			//戻るボタンが押された場合
			
			//キャンセル結果を設定
			setResult(RESULT_CANCELED, getIntent());
			
			//終了処理を呼び出す
			try {
				// Calls the override below directly; it only logs and runs the superclass method.
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			
			//アクティビティを終了する
	        finish();
		}
		
		//現行処理維持
		return false;
	}
	
	/**
	 * 終了処理<br>
	 * <br>
	 * 処理概要：ログ出力後、親クラスの終了処理を呼び出す
	 */
	@Override  
	protected void finalize() throws Throwable {  
		Log.d(TAG, "finalize Start");	//ログ
		super.finalize();
	}
	
	/**
	 * 終了処理<br>
	 * メモリ解放
	 */
	@Override
	protected void onDestroy() {
		
		Log.d(TAG, "onDestroy Start");	//ログ
		super.onDestroy();
		
		//WebView内のすべてのビューの解放
		ActivityCommon.cleanupWebView(this, webView);
		// Nulled after cleanup so tasks still queued from onCreate return early.
		webView = null;
	}
}
