/*
 * Shows a WebView screen where the user picks one of eight cut-type and pressure pairs and sends
 * the choice to the printer. onCreate reads the saved CutType and CutPress for this serial number
 * from shared preferences. It builds the page with createHtml on a worker thread, then posts three
 * tasks to the main thread in order: load the page, set the WebView as content, and hide the
 * navigation bar. The page calls JSInterface under the name jsInterface. updClick splits the
 * chosen "type,pressure" pair and passes it to ActivityCommon.setupInfo, and clickBack leaves the
 * screen. onDestroy releases the WebView and nulls the field, and the posted tasks check that
 * field before touching the view.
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

public class SheetCutActivity extends FragmentActivity {
	
	/**
	 * Created in onCreate and set to null in onDestroy, so any task still queued from onCreate
	 * checks it before use.
	 */
	private WebView webView;													// WebView
	private String serialNo = "";												// シリアル番号
	/**
	 * Taken when the activity object is constructed and handed to ActivityCommon.setupInfo on each
	 * update.
	 */
	private FragmentManager fragmentMng = getSupportFragmentManager();			// ダイアログ用
	private final static String TAG = "SheetCutActivity";	//ログ用
	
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
		// The page's buttons reach Java only through script, so JavaScript must be on before the
		// page loads.
		webView.getSettings().setJavaScriptEnabled(true);
		// Registered before any page is loaded, so the script of the first page already sees
		// jsInterface.
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");
		
		//シリアル番号取得
		serialNo = ActivityCommon.getSerialNo(this);
		
		//共有領域に退避した情報を取得
		SharedPreferences shareInfo = getApplicationContext().getSharedPreferences(serialNo + "_remote", Context.MODE_PRIVATE);
		// The preference file name is the serial number plus "_remote". A missing key gives an
		// empty string, not null, so createHtml's null defaults do not apply and no radio button
		// is checked.
		final String selectCutType = shareInfo.getString("CutType", "");
		final String selectCutPress = shareInfo.getString("CutPress", "");
		
		// Created on the main thread, so everything posted to it runs there while the worker
		// thread below only builds the string.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
	        public void run() {
	        	
	        	// The template is read and filled here, off the main thread.
	        	String strUTF = createHtml(selectCutType,selectCutPress);
				String strUTF8 = "";
				
				try {
					// If the encoding throws, strUTF8 stays empty and an empty page is loaded.
					strUTF8 = new String(strUTF.getBytes("UTF-8"),"UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				
				Log.d(TAG, "★★★★★★★" + strUTF8);
				
				// Copied into a final local so the anonymous Runnables below can capture it.
				final String finalStrUTF = strUTF8;
				
				//webViewにhtmlデータを読ませる
				handler.post(new Runnable() {
			        public void run() {
			        	if (webView == null) return;
			        	// Posted a second time through the view's own queue, so the view may be
			        	// destroyed between the two posts; the inner null check covers that gap.
			        	webView.post(new Runnable()
			        	{
			        		public void run() {
								if (webView == null) return;
								// The base URL is the www asset folder, so relative links in the
								// template resolve against the bundled assets.
								webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
			        		}
			        	});
			        }
			    });
				//WebViewをセット
				handler.post(new Runnable() {
			        // Runs after the load task on the same queue, but the load itself was
			        // re-posted to the view and may still be pending here.
			        public void run() {
			        	if (webView == null) return;
			        	setContentView(webView);
			        }
			    });
				//ページ表示後にさらにナビゲーションバーを消す
				handler.post(new Runnable() {
		            public void run() {
		            	// Last of the three posts, so it runs after setContentView has been
		            	// called.
		            	ActivityCommon.setNavigationbarHide(SheetCutActivity.this);
		            }
		        });
			}
		}).start();
	}
	
	/**
	 * <<JS処理定義クラス>><br>
	 */
	public class JSInterface{
		/**
		 * 更新ボタン押下
		 * @param cutOrPress 切断,加圧
		 */
		@JavascriptInterface
		public void updClick(String cutOrPress) {
			Log.d(TAG, "updClick Start");
			
			// The page sends the value of the checked radio button. For example, "1,0" gives
			// cutType "1" and cutPress "0".
			String cutType = cutOrPress.split(",")[0];
			String cutPress = cutOrPress.split(",")[1];
			
			//プリンタ情報を取得
			String printerInfo = ActivityCommon.getThisPrinterInfo(SheetCutActivity.this);
			
			//パラメータ退避
			String[] paramList = new String[2];
			// Type goes first and pressure second. setupInfo receives them with command code 2007
			// and the second comma field of the printer info as the IP address, so that info
			// must hold at least two fields.
			paramList[0] = cutType;
			paramList[1] = cutPress;
			
			//IPアドレスを取得
			String ipAddress = printerInfo.split(",")[1];
			//共通処理呼び出し
			ActivityCommon.setupInfo(
					getApplicationContext(), fragmentMng, serialNo, 2007, ipAddress, "0000000000000000", paramList,
					SheetCutActivity.this, SheetCutActivity.class);
		}
		/**
		 * 戻る
		 */
		@JavascriptInterface
		public void clickBack(){
			Log.d(TAG, "clickBack Start");
			
			// Both the back button on the page and the hardware back key leave this screen, but
			// only onKeyDown sets RESULT_CANCELED.
			ActivityCommon.activityBack(SheetCutActivity.this);
		}
		
	}

	/**
	 * <<オーバーライド>> onResume<br>
	 * <br>
	 * 処理概要：ナビゲーションバーを消す
	 */
	@Override
	protected void onResume() {
		
		Log.d(TAG, "onResume Start");
		
		// Hides the bar on every resume, including a return from another screen, not only on first
		// start.
		super.onResume();

		//ナビゲーションバーを消す
		ActivityCommon.setNavigationbarHide(this);
	}
	
	/**
	 * htmlデータの作成
	 * @return htmlデータ
	 */
	private String createHtml(String cutType,String cutPress) {
		// Fills the SheetCut.html template. It adds the side menu, text placeholders and header
		// icons, then replaces @@@CONTENTSCHOOSE@@@ with eight radio buttons whose values run 0,0
		// 0,1 1,0 1,1 2,0 2,1 3,0 3,1. The one equal to cutType and cutPress is checked; for
		// example, "2" and "1" check 21Select. Values matching none, such as empty strings, leave
		// all buttons unchecked.
		Log.d(TAG, "createHtml Start");
		
		//選択済みラジオボタンの初期設定
		if(cutType == null) {
			// Only null falls back to "0", so a null pair checks the 0,0 button.
			cutType = "0";
		}
		if(cutPress == null) {
			cutPress = "0";
		}
		//レイアウト読み込み
		String buf = ActivityCommon.readHTMLTemplate(this, "SheetCut.html");
		//サイドメニューの作成
		buf = ActivityCommon.cleateSideMenu(this, getApplicationContext(), buf);
		//画面の文言を設定
		buf = buf.replace("@@@TITLE@@@", getString(R.string.CutType))
				 .replace("@@@CANCEL@@@", getString(R.string.Cancel))
				 .replace("@@@DECISION@@@", getString(R.string.Decision))
				 .replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
				 .replace("@@@YES@@@", getString(R.string.yes))
				 .replace("@@@NO@@@", getString(R.string.no));
		//ヘッダー部アイコン生成
		buf = ActivityCommon.getHeaderIcon(this, buf, serialNo);
		
		// Each block pairs an input id with a label whose for attribute uses the same id, so
		// tapping the label selects that button.
		StringBuffer radioButtonAll = new StringBuffer();
		radioButtonAll.append("        <div class=\"userDefinition_radio\">");
		
		// All eight inputs share the name type_select, so the page holds at most one selection,
		// and its value is what updClick receives.
		if(cutType.equals("0") && cutPress.equals("0")) {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"0,0\" id=\"00Select\" checked>");
		} else {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"0,0\" id=\"00Select\">");
		}
		
		radioButtonAll.append("            <label for=\"00Select\">");
		radioButtonAll.append(getString(R.string.SheetCut_Value0));
		radioButtonAll.append("            </label>");
		radioButtonAll.append("        </div>");
		
		radioButtonAll.append("        <div class=\"userDefinition_radio\">");
		
		if(cutType.equals("0") && cutPress.equals("1")) {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"0,1\" id=\"01Select\" checked>");
		}else {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"0,1\" id=\"01Select\">");
		}
		
		radioButtonAll.append("            <label for=\"01Select\">");
		radioButtonAll.append(getString(R.string.SheetCut_Value1));
		radioButtonAll.append("            </label>");
		radioButtonAll.append("        </div>");
		
		radioButtonAll.append("        <div class=\"userDefinition_radio\">");
		
		if(cutType.equals("1") && cutPress.equals("0")) {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"1,0\" id=\"10Select\" checked>");
		} else {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"1,0\" id=\"10Select\">");
		}
		
		radioButtonAll.append("            <label for=\"10Select\">");
		radioButtonAll.append(getString(R.string.SheetCut_Value2));
		radioButtonAll.append("            </label>");
		radioButtonAll.append("        </div>");
		
		radioButtonAll.append("        <div class=\"userDefinition_radio\">");
		
		if(cutType.equals("1") && cutPress.equals("1")) {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"1,1\" id=\"11Select\" checked>");
		} else {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"1,1\" id=\"11Select\">");
		}
		
		radioButtonAll.append("            <label for=\"11Select\">");
		radioButtonAll.append(getString(R.string.SheetCut_Value3));
		radioButtonAll.append("            </label>");
		radioButtonAll.append("        </div>");
		
		radioButtonAll.append("        <div class=\"userDefinition_radio\">");
		
		if(cutType.equals("2") && cutPress.equals("0")) {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"2,0\" id=\"20Select\" checked>");
		} else {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"2,0\" id=\"20Select\">");
		}
		
		radioButtonAll.append("            <label for=\"20Select\">");
		radioButtonAll.append(getString(R.string.SheetCut_Value4));
		radioButtonAll.append("            </label>");
		radioButtonAll.append("        </div>");
		
		radioButtonAll.append("        <div class=\"userDefinition_radio\">");
		
		if(cutType.equals("2") && cutPress.equals("1")) {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"2,1\" id=\"21Select\" checked>");
		} else {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"2,1\" id=\"21Select\">");
		}
		
		radioButtonAll.append("            <label for=\"21Select\">");
		radioButtonAll.append(getString(R.string.SheetCut_Value5));
		radioButtonAll.append("            </label>");
		radioButtonAll.append("        </div>");
		
		radioButtonAll.append("        <div class=\"userDefinition_radio\">");
		
		if(cutType.equals("3") && cutPress.equals("0")) {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"3,0\" id=\"30Select\" checked>");
		} else {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"3,0\" id=\"30Select\">");
		}
		
		radioButtonAll.append("            <label for=\"30Select\">");
		radioButtonAll.append(getString(R.string.SheetCut_Value6));
		radioButtonAll.append("            </label>");
		radioButtonAll.append("        </div>");
		
		radioButtonAll.append("        <div class=\"userDefinition_radio\">");
		
		if(cutType.equals("3") && cutPress.equals("1")) {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"3,1\" id=\"31Select\" checked>");
		} else {
			radioButtonAll.append("            <input type=\"radio\" name=\"type_select\" value=\"3,1\" id=\"31Select\">");
		}
		
		radioButtonAll.append("            <label for=\"31Select\">");
		radioButtonAll.append(getString(R.string.SheetCut_Value7));
		radioButtonAll.append("            </label>");
		radioButtonAll.append("        </div>");
		
		// String.replace substitutes every occurrence of the placeholder in the template.
		buf = buf.replace("@@@CONTENTSCHOOSE@@@", radioButtonAll.toString());
		
		return buf;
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
		// Nulled after cleanup so any task still queued from onCreate returns early.
		webView = null;
	}
}
