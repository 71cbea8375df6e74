/*
 * Shows a four-option cut-type picker in a WebView and submits the choice through
 * ActivityCommon.setupInfo. onCreate reads the stored CutType from the per-serial "_remote"
 * preferences and builds the page on a worker thread with createHtml. The UI-thread handler then
 * loads the page, sets the WebView as content and hides the navigation bar, in that order.
 * JSInterface lets page script submit the choice with updClick or go back with clickBack. The back
 * key finishes with RESULT_CANCELED, and onDestroy frees the WebView and nulls the field the
 * posted tasks check.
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

/**
 * <p>裁断機種設定画面用のActivityクラス</p>
 */
public class CutTypeActivity extends FragmentActivity {

	private static final String TAG = "CutTypeActivity";
	
	/**
	 * Filled in onCreate before the worker starts; createHtml uses it for the header, and updClick
	 * passes it to setupInfo.
	 */
	private String serialNo = "";  //自機のシリアル番号

	/**
	 * Handed to setupInfo when the user submits a choice.
	 */
	private FragmentManager fragmentMng = getSupportFragmentManager();
		
	/**
	 * Nulled in onDestroy; the posted tasks test it so that none of them touches a released view.
	 */
	private WebView webView;      //画面表示用
    	
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate Start" );
    	super.onCreate(savedInstanceState);

		//WebViewの作成
    	webView = new WebView(this);
    	webView.getSettings().setJavaScriptEnabled(true);
    	// Registered before any page is loaded, so the script can call jsInterface.updClick and
    	// jsInterface.clickBack.
    	webView.addJavascriptInterface(new JSInterface(), "jsInterface");	//JavaScript側とJava側を連携させるクラスの作成
    	
    	//シリアル番号を取得
    	serialNo = ActivityCommon.getSerialNo(this);

    	//未同期情報からcutTypeを取得する
    	SharedPreferences remoteInfo = getApplicationContext().getSharedPreferences(serialNo + "_remote", Activity.MODE_PRIVATE);
	    // An absent key yields "", which createHtml turns into "1".
	    final String selectCutType = remoteInfo.getString("CutType", "");
    	
    	//UI用スレッドの作成
    	final Handler handler = new Handler();
    	//HTML作成用のスレッドを実行
    	new Thread(new Runnable(){
    		public void run(){
    			String strUTF = createHtml(selectCutType);
    			String finalStrUTF = "";
    			
    			try {
    				// Encodes to UTF-8 and decodes back to the same characters; the empty fallback
    				// would be loaded only if UTF-8 were unsupported.
    				finalStrUTF = new String(strUTF.getBytes("UTF-8"), "UTF-8");
    			} catch (UnsupportedEncodingException e1) {
    				e1.printStackTrace();
    			}
    			Log.d(TAG, "★★★★★★★" + finalStrUTF);
    			final String loadHtml = finalStrUTF;
    			// The load is queued one level deeper through webView.post; the following posts
    			// attach the view and hide the navigation bar.
    			handler.post(new Runnable() {
    				public void run() {
    					if (webView == null) return;
    					//ビューのセット(マルチスレッドで更新)
    					webView.post(new Runnable() {
    						public void run() {
    							if (webView == null) return;
    							// The base URL lets relative references in the template load from
    							// assets/www; no history URL is given.
    							webView.loadDataWithBaseURL("file:///android_asset/www/", loadHtml, "text/html; charset=utf-8", "utf-8", null);
    						}
    					});
    				}
    			});
    			handler.post(new Runnable() {
    				public void run() {
    					if (webView == null) return;
    					//ビューのセット(マルチスレッドで更新)
    					CutTypeActivity.this.setContentView(webView);
    				}
    			});
    			handler.post(new Runnable() {
    				public void run() {
    					ActivityCommon.setNavigationbarHide(CutTypeActivity.this);
    				}
    			});
    		}
    	}).start();

    }
        
    private String createHtml(String cutTypeArg)
    {
    	Log.d(TAG, "createHtml Start" );
    	String contentHtmlStr;
    	
    	String cutType = cutTypeArg;
    	
    	//設定されていない場合のみデフォルト値を設定
		if(cutType == null || "".equals(cutType) || "-".equals(cutType)){
			// Example: null, "" and "-" all become "1"; a stored "4" is kept as-is and leaves
			// every radio unchecked.
			cutType = "1";
		}
		
		//テンプレートを読み込む
		contentHtmlStr = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");
    	
		//サイドメニューを追加
		contentHtmlStr = ActivityCommon.cleateSideMenu(this, getApplicationContext(), contentHtmlStr);
		//置換
		contentHtmlStr = contentHtmlStr.replace("@@@TITLE@@@", getString(R.string.CutType));
		contentHtmlStr = contentHtmlStr.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		contentHtmlStr = contentHtmlStr.replace("@@@DECISION@@@", getString(R.string.Decision));
		contentHtmlStr = contentHtmlStr.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
    	contentHtmlStr = contentHtmlStr.replace("@@@YES@@@", getString(R.string.yes));
    	contentHtmlStr = contentHtmlStr.replace("@@@NO@@@", getString(R.string.no));
		
    	//ヘッダーなどをHTMLに取り込ませる
    	contentHtmlStr = ActivityCommon.getHeaderIcon(this, contentHtmlStr, serialNo);
    	
		//選択肢を作成
		StringBuffer buffer = new StringBuffer();
		
		// Each block compares the setting with one literal, so at most one radio is checked; the
		// labels come from the string resources CutType_0 to CutType_3.
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(cutType.equals("0")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"Type0Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"Type0Select\">");
		}
		buffer.append("            <label for=\"Type0Select\">");
		buffer.append(getString(R.string.CutType_0));
		buffer.append("            </label>");
		buffer.append("        </div>");
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(cutType.equals("1")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"Type1Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"Type1Select\">");
		}
		buffer.append("            <label for=\"Type1Select\">");
		buffer.append(getString(R.string.CutType_1));
		buffer.append("            </label>");
		buffer.append("        </div>");
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(cutType.equals("2")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"Type2Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"Type2Select\">");
		}
		buffer.append("            <label for=\"Type2Select\">");
		buffer.append(getString(R.string.CutType_2));
		buffer.append("            </label>");
		buffer.append("        </div>");
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(cutType.equals("3")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"Type3Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"Type3Select\">");
		}
		buffer.append("            <label for=\"Type3Select\">");
		buffer.append(getString(R.string.CutType_3));
		buffer.append("            </label>");
		buffer.append("        </div>");
		
		contentHtmlStr = contentHtmlStr.replace("@@@CONTENTSCHOOSE@@@", buffer.toString());
				
    	return contentHtmlStr;
    }
    
    /**
     * Re-hides the navigation bar each time the activity resumes, since the hide posted from
     * onCreate runs only once.
     */
    protected void onResume(){
    	Log.d(TAG, "onResume Start" );
    	super.onResume();
   		ActivityCommon.setNavigationbarHide(this);
    }

    
	/**
     * ハードウェアキーが押されたときに実行されるメソッド.
     * @param keyCode 押されたハードキーのキーコード
     * @param event キーイベントオブジェクト
     * @return true:このイベントを処理した場合,false : このイベントを処理していない場合
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	Log.d(TAG, "onKeyDown Start" );
    	Log.d(TAG, "KeyCode:" + keyCode );
    	// Only the back key sets RESULT_CANCELED and finishes; every key still returns false, so
    	// the event counts as not handled.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		//戻る場合キャンセル
    		this.setResult(RESULT_CANCELED, getIntent());
	        try {
				// Calls the overriding finalize, which logs and delegates; a thrown Throwable is
				// printed and finish still runs.
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
	        finish();
    	}
        
        return false;
    }
    
    /**
     * Logs and delegates to Object.finalize; onKeyDown also calls it directly.
     */
    protected void finalize() throws Throwable {
    	Log.d(TAG, "finalize Start" );
        super.finalize();
    }

    /**
     * Activity終了時にWebViewを解放する.
     */
    protected void onDestroy() {
    	Log.d(TAG, "onDestroy Start" );
    	super.onDestroy();
    	//WebViewのリソースを解放
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}
    
    /**
     * Bridge registered as jsInterface in onCreate; its methods use the enclosing activity's
     * serialNo and fragmentMng.
     */
    public class JSInterface {
        /**
         * Sends the choice, wrapped in a one-element array, to setupInfo with serialNo, the fixed
         * number 2326, the printer's address, a fixed 16-character string, this activity and its
         * class. It neither stores preferences nor finishes by itself.
         */
        @JavascriptInterface
        public void updClick(String data){
        	Log.d(TAG, "updClick Start" );
        	
    		//プリンタ機器情報を取得
    		String printerInfo = ActivityCommon.getThisPrinterInfo(CutTypeActivity.this);
        	
        	final String[] cutTypeArg = {data};
        	
    		// printerInfo must hold at least two comma-separated fields. The second one is passed
    		// as the IP address.
    		String[] words = printerInfo.split(",");
    		String ipAddress = words[1];
    		
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2326, ipAddress, "0000000000000000", cutTypeArg, CutTypeActivity.this, CutTypeActivity.class);
        }
        
        /**
         * Going back from the page is delegated to ActivityCommon.activityBack, with no result set
         * here.
         */
        @JavascriptInterface
        public void clickBack(){
        	Log.d(TAG, "clickBack Start" );
			//共通の前の画面に戻る
    		ActivityCommon.activityBack(CutTypeActivity.this);
        }
        
    }

}
