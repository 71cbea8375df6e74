/*
 * Shows a four-option test-print page in a WebView and turns the chosen option into an event
 * number passed to ActivityCommon.setupInfo. Unlike the setting screens, it reads no stored value:
 * onCreate only looks up the serial number and builds the page on a worker thread with createHtml.
 * A Handler on the main thread queues the page load, then sets the WebView as the content view,
 * then hides the navigation bar. JSInterface.updClick maps the values "0" to "3" to events 2001 to
 * 2004.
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

public class TestPrintActivity extends FragmentActivity {

	private final static String TAG = "TestPrintActivity";

	private WebView webView;
	private String serialNo = "";
	/**
	 * Taken once in the constructor and passed to setupInfo on each update.
	 */
	private FragmentManager fragmentMng;

	/**
	 * コンストラクタ
	 */
	public TestPrintActivity() {
		fragmentMng = getSupportFragmentManager();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);

        webView = new WebView(this);

		// JavascriptInterface生成
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches JSInterface under the name "jsInterface".
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		// serialNo is used later by createHtml for the header icons and by updClick for setupInfo.
		serialNo = ActivityCommon.getSerialNo(this);

		// Created on the main thread, so the runnables posted from the worker thread run on the UI
		// thread.
		final Handler handler =  new Handler();
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String strHTML = createHtml();

				// ＨＴＭＬ文字列をUTF-8で再生成
				String str = "";
				try {
					str = new String(strHTML.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "★★★★★★★" + str);
				final String finalStr = str;

		    	// The three posts run in queue order. Each checks webView for null because
		    	// onDestroy may already have cleared it.
		    	handler.post(new Runnable() {
		    		public void run() {
				        if (webView == null) return;
				        webView.post(new Runnable (){
				            public void run() {
				            	if (webView == null) return;
				            	// 設定に応じたＨＴＭＬ画面設定
				            	webView.loadDataWithBaseURL("file:///android_asset/www/", finalStr, "text/html; charset=utf-8", "utf-8", null);
				            }
				        });
		    		}
		    	});
		    	handler.post(new Runnable() {
		    		public void run() {

		    	        if (webView == null) return;
		    	        setContentView(webView);
		    		}
		    	});

		    	handler.post(new Runnable() {
		    		public void run() {
		    			// 共通部品.ナビゲーションバーを非表示にする
		    			ActivityCommon.setNavigationbarHide(TestPrintActivity.this);
		    		}
		    	});
		    }
		}).start();
	}

	/**
	 * Builds the page from ChoseSelect.html. The decision button uses the Execution string, and no
	 * radio button is pre-checked because there is no stored choice.
	 */
	private String createHtml(){
		Log.d(TAG, "createHtml Start");
		// ＨＴＭＬ編集領域（ここから）
		String register = "";

		String template = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

		//メニュー設定編集
		template = ActivityCommon.cleateSideMenu(this, getApplicationContext(), template);

		//テンプレート編集
		register = template.replace("@@@TITLE@@@", getString(R.string.TestPrint))
							.replace("@@@CANCEL@@@", getString(R.string.Cancel))
							.replace("@@@DECISION@@@", getString(R.string.Execution))
							.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
							.replace("@@@YES@@@", getString(R.string.yes))
							.replace("@@@NO@@@", getString(R.string.no));

		//ヘッダーボタンHTML編集
		register = ActivityCommon.getHeaderIcon(this, register, serialNo);

		//メインコンテンツ編集
		//選択肢内容編集
		StringBuffer strContentsChooseSB = new StringBuffer();
		// Each option's radio value is its index: 0 NozzleCheck, 1 ModePrint, 2 SetupList, 3
		// Palette. These are the strings updClick's switch tests.
		strContentsChooseSB.append("        <div class=\"userDefinition_radio\">");
        strContentsChooseSB.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"NozzleCheckSelect\">");
        strContentsChooseSB.append("            <label for=\"NozzleCheckSelect\">");
        strContentsChooseSB.append(getString(R.string.NozzleCheck));
        strContentsChooseSB.append("            </label>");
        strContentsChooseSB.append("        </div>");
        strContentsChooseSB.append("        <div class=\"userDefinition_radio\">");
        strContentsChooseSB.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"ModePrintSelect\">");
        strContentsChooseSB.append("            <label for=\"ModePrintSelect\">");
        strContentsChooseSB.append(getString(R.string.ModePrint));
        strContentsChooseSB.append("            </label>");
        strContentsChooseSB.append("        </div>");
        strContentsChooseSB.append("        <div class=\"userDefinition_radio\">");
        strContentsChooseSB.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"SetupListSelect\">");
		strContentsChooseSB.append("            <label for=\"SetupListSelect\">");
		strContentsChooseSB.append(getString(R.string.SetupList));
        strContentsChooseSB.append("            </label>");
        strContentsChooseSB.append("        </div>");
        strContentsChooseSB.append("        <div class=\"userDefinition_radio\">");
        strContentsChooseSB.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"PaletteSelect\">");
        strContentsChooseSB.append("            <label for=\"PaletteSelect\">");
        strContentsChooseSB.append(getString(R.string.Palette));
        strContentsChooseSB.append("            </label>");
        strContentsChooseSB.append("        </div>");
		register = register.replace("@@@CONTENTSCHOOSE@@@", strContentsChooseSB.toString());
		// ＨＴＭＬ編集領域（ここまで）
		return register;
	}

	@Override
	protected void onResume(){
		Log.d(TAG, "onResume Start");
		super.onResume();

		// 共通部品.ナビゲーションバーを非表示にする
		ActivityCommon.setNavigationbarHide(TestPrintActivity.this);
	}

	/**
     * 戻るキー押下時処理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.d(TAG,"onKeyDown Start");
    	Log.d(TAG,"KeyCode:" + keyCode);
    	// Back sets RESULT_CANCELED with the launching intent and finishes the activity; false is
    	// returned for every key code.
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
    protected void finalize() throws Throwable{
		Log.d(TAG,"finalize Start");
    	super.finalize();
    }

    @Override
    protected void onDestroy(){
    	Log.d(TAG,"onDestroy Start");
        super.onDestroy();
        // Nulling webView after cleanup makes any runnables still queued from onCreate return
        // early.
        ActivityCommon.cleanupWebView(this, webView);
        webView = null;
    }

    public class JSInterface {
    	// 設定ボタン押下処理
    	@JavascriptInterface
        public void updClick(String culc) {
    		Log.d(TAG,"updClick Start");

    		int eventNo = 0;
    		String printerInfo[] = {"", ""};
    		String printerInfoStr = ActivityCommon.getThisPrinterInfo(TestPrintActivity.this);
    		printerInfo = printerInfoStr.split(",");

    		// Needs at least two comma-separated fields in printerInfoStr, because the second is
    		// the IP address.
    		String ipAddress = printerInfo[1];

    		/*NozzleCheck 0:ノズルチェック
    		 * ModePrint 1:モードプリント
    		 * SetupList 2:セットアップリスト
    		 * Palette 3:パレット
    		 */
    		switch (culc) {
    		// Each radio value maps to one event number, for example "1" gives 2002. Any other
    		// string leaves eventNo at 0, and that 0 is still passed to setupInfo.
    		case "0":
    			eventNo = 2001;
    			break;
    		case "1":
    			eventNo = 2002;
    			break;
    		case "2":
    			eventNo = 2003;
    			break;
    		case "3":
    			eventNo = 2004;
    			break;
    		default:
    			//何もなし
    			break;
    		}

    		// No setting values go with a test print, so setInfo is null; the activation code of
    		// sixteen zeros is fixed.
    		ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, eventNo, ipAddress, "0000000000000000", null, TestPrintActivity.this, TestPrintActivity.class);
        }

    	// 戻るボタン押下処理
        @JavascriptInterface
        public void clickBack() {
	        // Cancel from the page is handed to ActivityCommon.activityBack.
	        Log.d(TAG,"clickBack Start");

	        // キャンセル時の処理
	        ActivityCommon.activityBack(TestPrintActivity.this);
        }
    }
}
