/*
 * Shows a two-choice radio page in a WebView for the StickCheck setting and hands the selection to
 * ActivityCommon.setupInfo. onCreate reads the stored choice from a preferences file kept per
 * serial number and builds the page on a worker thread with createHtml, which marks the matching
 * radio button as checked. A Handler on the main thread queues the page load, then sets the
 * WebView as the content view, then hides the navigation bar. JSInterface.updClick sends the
 * received value unchanged with event number 2204.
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

public class StickCheckActivity extends FragmentActivity {

	private final static String TAG = "StickCheckActivity";

	private WebView webView;
	private String serialNo = "";
	/**
	 * Taken once in the constructor and passed to setupInfo on each update.
	 */
	private FragmentManager fragmentMng;

	/**
	 * コンストラクタ
	 */
	public StickCheckActivity() {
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

		serialNo = ActivityCommon.getSerialNo(this);
		SharedPreferences pref = getApplicationContext().getSharedPreferences(serialNo + "_remote",Context.MODE_PRIVATE);

		String setInfo[] = {""};
		// The stored string is used as it is, with no parsing or scaling; a missing entry gives an
		// empty string.
		setInfo[0] = pref.getString("StickCheck", "");

		// 取得した設定値をselectStickCheckに設定
		final String selectStickCheck = setInfo[0];

		// Created on the main thread, so the runnables posted from the worker thread run on the UI
		// thread.
		final Handler handler =  new Handler();

		new Thread(new Runnable() {

			@Override
			public void run() {
				final String strHTML = createHtml(selectStickCheck);
				// ＨＴＭＬ文字列をUTF-8で再生成
				String str = "";
				try {
					str = new String(strHTML.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "★★★★★★★" + str);
				final String finalStr = str;

		    	// The three posts run in queue order. The null checks cover an onDestroy that
		    	// cleared webView before they ran.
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
		    			ActivityCommon.setNavigationbarHide(StickCheckActivity.this);
		    		}
		    	});

		    }
		}).start();
	}

	@Override
	protected void onResume(){
		Log.d(TAG, "onResume Start");
		super.onResume();

    	// ナビゲーションバーを非表示にする
    	ActivityCommon.setNavigationbarHide(StickCheckActivity.this);
	}

	private String createHtml(String actValue){
		Log.d(TAG, "createHtml Start");
		// ＨＴＭＬ編集領域（ここから）
		String register = "";

        // Null, empty and "-" all fall back to "0", so the first option is checked by default.
        if (null == actValue || "".equals(actValue) || "-".equals(actValue)) {
        	actValue = "0";
        }

		// 選択中のラジオボタンに付ける属性
		String select1value = "";
		String select2value = "";

		// Only "0" and "1" check a button; any other stored value renders both buttons unchecked.
		if (actValue.equals("0")) {
			select1value = " checked";
		} else if (actValue.equals("1")) {
			select2value = " checked";
		}

		String template = ActivityCommon.readHTMLTemplate(this, "EitherSelect.html");

		//メニュー設定編集
		template = ActivityCommon.cleateSideMenu(this, getApplicationContext(), template);

		//テンプレート編集
		register = template.replace("@@@TITLE@@@", getString(R.string.StickCheck))
							.replace("@@@CANCEL@@@", getString(R.string.Cancel))
							.replace("@@@DECISION@@@", getString(R.string.Decision))
							.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
							.replace("@@@YES@@@", getString(R.string.yes))
							.replace("@@@NO@@@", getString(R.string.no));

		//ヘッダーボタンHTML編集
		register = ActivityCommon.getHeaderIcon(this, register, serialNo);

		//メインコンテンツ編集
		StringBuffer strContentSelectRadioSB = new StringBuffer();

		strContentSelectRadioSB.append("            <div class=\"secEither\">");
		// The radio values 0 and 1 are the same strings tested above.
		strContentSelectRadioSB.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\"" + select1value +">");
		strContentSelectRadioSB.append("            <label for=\"select1\" class=\"sec1\">");
		strContentSelectRadioSB.append(getString(R.string.StickCheck_Value0));
		strContentSelectRadioSB.append("            </label>");
		strContentSelectRadioSB.append("            </div>");
		strContentSelectRadioSB.append("            <div class=\"secEither\">");
		strContentSelectRadioSB.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\"" + select2value +">");
		strContentSelectRadioSB.append("            <label for=\"select2\" class=\"sec2\">");
		strContentSelectRadioSB.append(getString(R.string.StickCheck_Value1));
		strContentSelectRadioSB.append("            </label>");
		strContentSelectRadioSB.append("            </div>");
		register = register.replace("@@@SELECTRADIO@@@", strContentSelectRadioSB.toString());
		// ＨＴＭＬ編集領域（ここまで）
		return register;
	}

	/*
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

    private class JSInterface {
    	// 設定ボタン押下処理
    	@JavascriptInterface
        public void updClick(String culc) {
    		Log.d(TAG,"updClick Start");
    		int eventNo = 0; //イベントNo.取得
    		String printerInfo[] = {"", ""};
    		String printerInfoStr = ActivityCommon.getThisPrinterInfo(StickCheckActivity.this);
    		String setInfo[] = {""};
    		// The string is split on commas, and its second field is used as the IP address.
    		printerInfo = printerInfoStr.split(",");

    		// The received value is forwarded as the only element of setInfo.
    		setInfo[0] = culc;
    		String activationCode = "0000000000000000";

    		// スティックチェック設定イベント
    		eventNo = 2204;

    		// Needs at least two comma-separated fields, because the second is the IP address.
    		String ipAddress = printerInfo[1];

    		// 共通部品.setupInfo設定イベント
    		ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, eventNo, ipAddress, activationCode, setInfo, StickCheckActivity.this, StickCheckActivity.class);
        }

    	// 戻るボタン押下処理
        @JavascriptInterface
        public void clickBack() {
	        // Cancel from the page is handed to ActivityCommon.activityBack.
	        Log.d(TAG,"clickBack Start");

	        // キャンセル時の処理
	        ActivityCommon.activityBack(StickCheckActivity.this);
        }
    }
}
