/*
 * Shows a four-drum numeric picker in a WebView for the StartFeed setting and hands the picked
 * value to ActivityCommon.setupInfo. onCreate reads the stored value from a preferences file kept
 * per serial number and divides nonzero values by ten. It then builds the page on a worker thread
 * with createHtml, which splits the digits across four drums and fills the template placeholders.
 * A Handler bound to the main thread first queues the page load, then sets the WebView as the
 * content view, then hides the navigation bar. JSInterface.updClick multiplies the incoming value
 * by ten and sends it with event number 2214.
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

public class StartFeedActivity extends FragmentActivity {

	private final static String TAG = "StartFeedActivity";

	private WebView webView;
	private String serialNo = "";
	/**
	 * Taken once when the activity is constructed and passed to setupInfo on every updClick call.
	 */
	private final FragmentManager fragmentMng;

    /**
     * コンストラクタ
     */
    public StartFeedActivity() {
        fragmentMng = getSupportFragmentManager();
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);

    	webView = new WebView(this);

		// JavascriptInterface生成
    	webView.getSettings().setJavaScriptEnabled(true);
    	// JavaScript is enabled before the bridge is added, and the page reaches JSInterface under
    	// the name "jsInterface".
    	webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		serialNo = ActivityCommon.getSerialNo(this);
		// The preferences file is named serialNo plus "_remote", so each device serial has its own
		// settings; a missing StartFeed entry reads as an empty string.
		SharedPreferences pref = getApplicationContext().getSharedPreferences(serialNo + "_remote",Context.MODE_PRIVATE);

		String setInfo[] = {""};
		setInfo[0] = pref.getString("StartFeed", "");

		// 取得した設定値をsetValueに設定
		int setValue = Integer.parseInt(setInfo[0]);

		// スタートフィード位置の取得（0以外は10で割る）
		final String selectStartFeed;
		// Stored values are ten times what the drums show, using integer division: a stored 125
		// becomes "12" here, and a stored 0 stays "0".
		if(setValue == 0){
			selectStartFeed = String.valueOf(setValue);
		} else {
			selectStartFeed = String.valueOf(setValue / 10);
		}

		// The Handler is created here on the main thread, so the runnables the worker thread posts
		// to it run on the UI thread.
		final Handler handler =  new Handler();
		// createHtml runs off the main thread; only the posted runnables touch the view.
		new Thread(new Runnable() {

			@Override
			public void run() {
				final String strHTML = createHtml(selectStartFeed);
				// ＨＴＭＬ文字列をUTF-8で再生成
				String str = "";
				try {
					str = new String(strHTML.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				Log.d(TAG, "★★★★★★★" + str);
				final String finalStr = str;

		    	// The three posts run in the order they are queued. Each one checks webView for
		    	// null because onDestroy clears it, and the activity can be destroyed before
		    	// queued work runs.
		    	handler.post(new Runnable() {
		    		public void run() {
				        if (webView == null) return;
				        // The load goes through the WebView's own queue; the base URL makes
				        // relative paths in the page resolve inside the app's www asset folder.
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
		    			ActivityCommon.setNavigationbarHide(StartFeedActivity.this);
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
    	ActivityCommon.setNavigationbarHide(StartFeedActivity.this);
	}

	/**
	 * actValue is a signed string of up to four digits, filled into the drums from the right, and
	 * null or empty is treated as "0000". Each drum gets a 1-based DATAPAGE index into its item
	 * list: for "12", drums one to four get pages 2, 1, 2 and 3, which show 0, 0, 1 and .2.
	 */
	private String createHtml(String actValue){
		Log.d(TAG, "createHtml Start");
		//※※ＨＴＭＬ編集領域（ここから）※※
		//メインコンテンツ編集
		String register = "";
		String stDatastring[] = {"","","",""};	// Top,Left,Right,Bottom
		String stFirst = "-10.0";
		String stEnd = "500.0";
		// The range label and the LOWER and UPPER bounds are fixed text, not derived from
		// actValue.
		String stRange = "-10.0-500.0[" + getString(R.string.RemoteUnit_3)+"]";

		if (null == actValue || "".equals(actValue)) {
			actValue = "0000";
		}
		String valueTop = "";  //実効値
		String valueLeft = "";
		String valueRight = "";
		String valueBottom = "";

		String acurate = "";
		// A minus sign puts "-" in the top slot and is stripped before the digits are counted, so
		// "-12" gives top "-", right "1" and bottom "2".
		if (actValue.contains("-")) {
			valueTop = "-";
		}
		acurate = actValue.replace("-", "");

		// The last digit always goes to bottom, the one before it to right, then left, then top. A
		// length of 0 or more than 4 leaves all the digit slots as they were.
		if (acurate.length() == 1) {
			valueBottom = acurate.substring(0, 1);
		} else if (acurate.length() == 2) {
			valueRight = acurate.substring(0, 1);
			valueBottom = acurate.substring(1, 2);
		} else if (acurate.length() == 3) {
			valueLeft = acurate.substring(0, 1);
			valueRight = acurate.substring(1, 2);
			valueBottom = acurate.substring(2, 3);
		}else if(acurate.length() == 4){
			valueTop = acurate.substring(0, 1);
			valueLeft = acurate.substring(1, 2);
			valueRight = acurate.substring(2, 3);
			valueBottom = acurate.substring(3, 4);
		}

		stDatastring[0] = valueTop;
		stDatastring[1] = valueLeft;
		stDatastring[2] = valueRight;
		stDatastring[3] = valueBottom;

		// The side menu is merged into the template before the placeholders are replaced, and the
		// header icons are merged after.
		String template = ActivityCommon.readHTMLTemplate(this, "DrumFour.html");

		//メニュー設定編集
		template = ActivityCommon.cleateSideMenu(this, getApplicationContext(), template);

		//テンプレート編集
		register = template.replace("@@@TITLE@@@", getString(R.string.StartFeed))
							.replace("@@@RANGE@@@", stRange)
							.replace("@@@CANCEL@@@", getString(R.string.Cancel))
							.replace("@@@DECISION@@@", getString(R.string.Decision))
							.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
							.replace("@@@YES@@@", getString(R.string.yes))
							.replace("@@@NO@@@", getString(R.string.no))
							.replace("@@@LOWER@@@", stFirst)
							.replace("@@@UPPER@@@", stEnd);

		//ヘッダーボタンHTML編集
		register = ActivityCommon.getHeaderIcon(this, register, serialNo);

		StringBuffer strCharDrum001 = new StringBuffer();
		StringBuffer strCharDrum002 = new StringBuffer();
		StringBuffer strCharDrum003 = new StringBuffer();

		// The first drum lists "-" and then 0 to 5, seven items, so its page runs from 1 for "-"
		// to 7 for "5".
		strCharDrum001.append("          <li><div class=\"Drum\">-</div></li>");
		strCharDrum001.append("          <li><div class=\"Drum\">0</div></li>");
		strCharDrum001.append("          <li><div class=\"Drum\">1</div></li>");
		strCharDrum001.append("          <li><div class=\"Drum\">2</div></li>");
		strCharDrum001.append("          <li><div class=\"Drum\">3</div></li>");
		strCharDrum001.append("          <li><div class=\"Drum\">4</div></li>");
		strCharDrum001.append("          <li><div class=\"Drum\">5</div></li>");
		register = register.replace("@@@CONTENTSDRUM1@@@", strCharDrum001.toString());

		String strDatapage1 = "";
		// An empty top slot selects page 2, the "0" item. A top digit from 6 to 9 matches no case
		// and leaves the page empty.
		if (stDatastring[0].equals("")) {
			strDatapage1 = "2";
		}
		switch (stDatastring[0]) {
			case "-":
				strDatapage1 = "1";
				break;
			case "0":
				strDatapage1 = "2";
				break;
			case "1":
				strDatapage1 = "3";
				break;
			case "2":
				strDatapage1 = "4";
				break;
			case "3":
				strDatapage1 = "5";
				break;
			case "4":
				strDatapage1 = "6";
				break;
			case "5":
				strDatapage1 = "7";
				break;

			default:
				break;
		}
		register = register.replace("@@@DATAPAGE1@@@", strDatapage1);

		// This ten-item list of 0 to 9 is used for both the second and the third drum; digit d
		// maps to page d+1.
		strCharDrum002.append("          <li><div class=\"Drum\">0</div></li>");
		strCharDrum002.append("          <li><div class=\"Drum\">1</div></li>");
		strCharDrum002.append("          <li><div class=\"Drum\">2</div></li>");
		strCharDrum002.append("          <li><div class=\"Drum\">3</div></li>");
		strCharDrum002.append("          <li><div class=\"Drum\">4</div></li>");
		strCharDrum002.append("          <li><div class=\"Drum\">5</div></li>");
		strCharDrum002.append("          <li><div class=\"Drum\">6</div></li>");
		strCharDrum002.append("          <li><div class=\"Drum\">7</div></li>");
		strCharDrum002.append("          <li><div class=\"Drum\">8</div></li>");
		strCharDrum002.append("          <li><div class=\"Drum\">9</div></li>");
		register = register.replace("@@@CONTENTSDRUM2@@@" , strCharDrum002.toString());

		String strDatapage2 = "";
		// An empty left slot selects page 1, the "0" item; for "12" the left slot is empty, so the
		// page is 1.
		if(stDatastring[1].equals("")){
			strDatapage2 = "1";
		}
		switch (stDatastring[1]) {
			case "0":
				strDatapage2 = "1";
				break;
			case "1":
				strDatapage2 = "2";
				break;
			case "2":
				strDatapage2 = "3";
				break;
			case "3":
				strDatapage2 = "4";
				break;
			case "4":
				strDatapage2 = "5";
				break;
			case "5":
				strDatapage2 = "6";
				break;
			case "6":
				strDatapage2 = "7";
				break;
			case "7":
				strDatapage2 = "8";
				break;
			case "8":
				strDatapage2 = "9";
				break;
			case "9":
				strDatapage2 = "10";
				break;
			default:
				break;
        	}
		register = register.replace("@@@DATAPAGE2@@@", strDatapage2);
		// The third drum reuses the same 0 to 9 list as the second.
		register = register.replace("@@@CONTENTSDRUM3@@@", strCharDrum002.toString());

		String strDatapage3 ="";
		if(stDatastring[2].equals("")){
			strDatapage3 = "1";
		}
		switch (stDatastring[2]) {
			case "0":
				strDatapage3 = "1";
				break;
			case "1":
				strDatapage3 = "2";
				break;
			case "2":
				strDatapage3 = "3";
				break;
			case "3":
				strDatapage3 = "4";
				break;
			case "4":
				strDatapage3 = "5";
				break;
			case "5":
				strDatapage3 = "6";
				break;
			case "6":
				strDatapage3 = "7";
				break;
			case "7":
				strDatapage3 = "8";
				break;
			case "8":
				strDatapage3 = "9";
				break;
			case "9":
				strDatapage3 = "10";
				break;
			default:
				break;
		}
		register = register.replace("@@@DATAPAGE3@@@", strDatapage3);


		// The fourth drum shows tenths, ".0" to ".9"; bottom digit d gives page d+1, so "12" lands
		// on ".2" at page 3.
		strCharDrum003.append("          <li><div class=\"Drum\">.0</div></li>");
		strCharDrum003.append("          <li><div class=\"Drum\">.1</div></li>");
		strCharDrum003.append("          <li><div class=\"Drum\">.2</div></li>");
		strCharDrum003.append("          <li><div class=\"Drum\">.3</div></li>");
		strCharDrum003.append("          <li><div class=\"Drum\">.4</div></li>");
		strCharDrum003.append("          <li><div class=\"Drum\">.5</div></li>");
		strCharDrum003.append("          <li><div class=\"Drum\">.6</div></li>");
		strCharDrum003.append("          <li><div class=\"Drum\">.7</div></li>");
		strCharDrum003.append("          <li><div class=\"Drum\">.8</div></li>");
		strCharDrum003.append("          <li><div class=\"Drum\">.9</div></li>");
		register = register.replace("@@@CONTENTSDRUM4@@@", strCharDrum003.toString());

		String strDatapage4 = "";
		if(stDatastring[3].equals("")){
			strDatapage4 = "1";
		}
		switch (stDatastring[3]) {
			case "0":
				strDatapage4 = "1";
				break;
			case "1":
				strDatapage4 = "2";
				break;
			case "2":
				strDatapage4 = "3";
				break;
			case "3":
				strDatapage4 = "4";
				break;
			case "4":
				strDatapage4 = "5";
				break;
			case "5":
				strDatapage4 = "6";
				break;
			case "6":
				strDatapage4 = "7";
				break;
			case "7":
				strDatapage4 = "8";
				break;
			case "8":
				strDatapage4 = "9";
				break;
			case "9":
				strDatapage4 = "10";
				break;
			default:
				break;
		}
		register = register.replace("@@@DATAPAGE4@@@", strDatapage4);

		//※※ＨＴＭＬ編集領域（ここまで）※※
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
    	// returned for every key code, Back included.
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
        ActivityCommon.cleanupWebView(this, webView);
        webView = null;
    }

    private class JSInterface {
    	// 設定ボタン押下処理
    	@JavascriptInterface
        public void updClick(String culc) {
    		Log.d(TAG,"updClick Start");
    		// setupInfoパラメータ取得処理
    		int eventNo = 0; //イベントNo.取得
    		String printerInfo[] = {"", ""};
    		String printerInfoStr = ActivityCommon.getThisPrinterInfo(StartFeedActivity.this);
    		String setInfo[] = {""};
    		// printerInfoStr must have at least two comma-separated fields, because the second one
    		// is read as the IP address.
    		printerInfo = printerInfoStr.split(",");

    		// culc must parse as a decimal integer. Nonzero values are scaled up by ten to match
    		// the stored form read in onCreate: "12" becomes "120", and "0" stays "0".
    		int setValue = Integer.parseInt(culc);

    		if(setValue != 0){
    			setInfo[0] = String.valueOf(setValue * 10);
    		} else {
    			setInfo[0] = String.valueOf(setValue);
    		}
    		// The activation code of sixteen zeros and event number 2214 go unchanged to
    		// setupInfo, together with the IP address and the scaled value.
    		String activationCode = "0000000000000000";

    		// スタートフィード設定イベント
    		eventNo = 2214;

    		String ipAddress = printerInfo[1];

    		// 共通部品.setupInfo設定イベント
    		ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, eventNo, ipAddress, activationCode, setInfo, StartFeedActivity.this, StartFeedActivity.class);
        }
    	// 戻るボタン押下処理
        @JavascriptInterface
        public void clickBack() {
	        // Cancel from the page is handed to ActivityCommon.activityBack.
	        Log.d(TAG,"clickBack Start");

	        // キャンセル時の処理
	        ActivityCommon.activityBack(StartFeedActivity.this);
        }
    }
}
