/*
 * Shows a two-choice cut-press setting in a WebView and submits the choice through
 * ActivityCommon.setupInfo. onCreate reads the stored CutPress value from the per-serial "_remote"
 * preferences and builds the page on a worker thread with createHtml. It then posts to the UI
 * thread the page load, setContentView and navigation-bar hiding, in that order. Page script
 * reaches Java through JSInterface: updClick forwards the choice with the printer's address, and
 * clickBack delegates going back. The back key finishes with RESULT_CANCELED, and onDestroy
 * releases the WebView and nulls the field the posted tasks check.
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
 * <p>裁断プレス設定画面用のActivityクラス</p>
 */
public class CutPressActivity extends FragmentActivity {

	private static final String TAG = "CutPressActivity";
	
	private String serialNo = "";  //自機のシリアル番号

	/**
	 * Passed to ActivityCommon.setupInfo when a choice is submitted.
	 */
	private FragmentManager fragmentMng = getSupportFragmentManager();
		
	/**
	 * Set to null in onDestroy; each posted UI task checks it first, so work queued after teardown
	 * is skipped.
	 */
	private WebView webView;      //画面表示用
    
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate Start" );
    	super.onCreate(savedInstanceState);

		//WebViewの作成
    	webView = new WebView(this);
    	webView.getSettings().setJavaScriptEnabled(true);
    	webView.addJavascriptInterface(new JSInterface(), "jsInterface");	//JavaScript側とJava側を連携させるクラスの作成
    	
    	//シリアル番号を取得
    	serialNo = ActivityCommon.getSerialNo(this);

    	//未同期情報からcutpressを取得する
    	SharedPreferences remoteInfo = getApplicationContext().getSharedPreferences(serialNo + "_remote", Activity.MODE_PRIVATE);
	    // Empty when nothing is stored; createHtml then defaults it to "1", which is the second
	    // radio.
	    final String selectCutPress = remoteInfo.getString("CutPress", "");
    	
    	//UI用スレッドの作成
    	final Handler handler = new Handler();
    	//HTML作成用のスレッドを実行
    	new Thread(new Runnable(){
    		public void run(){
    			String strUTF = createHtml(selectCutPress);
    			String finalStrUTF = "";
    			
    			try {
    				// Round-trips through UTF-8 and keeps the same characters; the empty fallback
    				// would be loaded only if UTF-8 were unsupported.
    				finalStrUTF = new String(strUTF.getBytes("UTF-8"), "UTF-8");
    			} catch (UnsupportedEncodingException e1) {
    				e1.printStackTrace();
    			}
    			Log.d(TAG, "★★★★★★★" + finalStrUTF);
    			final String loadHtml = finalStrUTF;
    			// The load itself goes through a second post on webView; setContentView and
    			// navigation-bar hiding follow from the next two posts.
    			handler.post(new Runnable() {
    				public void run() {
    					if (webView == null) return;
    					//ビューのセット(マルチスレッドで更新)
    					webView.post(new Runnable() {
    						public void run() {
    							if (webView == null) return;
    							webView.loadDataWithBaseURL("file:///android_asset/www/", loadHtml, "text/html; charset=utf-8", "utf-8", null);
    						}
    					});
    				}
    			});
    			handler.post(new Runnable() {
    				public void run() {
    					if (webView == null) return;
    					//ビューのセット(マルチスレッドで更新)
    					CutPressActivity.this.setContentView(webView);
    				}
    			});
    			handler.post(new Runnable() {
    				public void run() {
    					ActivityCommon.setNavigationbarHide(CutPressActivity.this);
    				}
    			});
    		}
    	}).start();
    	
    }
    

    protected void onResume(){
    	Log.d(TAG, "onResume Start" );
    	super.onResume();
   		// Hides the navigation bar again whenever the screen returns to the foreground.
   		ActivityCommon.setNavigationbarHide(this);
    }

    private String createHtml(String cutPressArg)
    {
    	Log.d(TAG, "createHtml Start" );
    	String contentHtmlStr;
    	
    	String cutPress = cutPressArg;
    	
    	//設定されていない場合のみデフォルト値を設定
		if(cutPress == null || "".equals(cutPress) || "-".equals(cutPress)){
			// Example: a stored "-" becomes "1", so select2 is checked and select1 is not.
			cutPress = "1";
		}
		
		//テンプレートを読み込む
		contentHtmlStr = ActivityCommon.readHTMLTemplate(this, "EitherSelect.html");
    	
		//サイドメニューを追加
		contentHtmlStr = ActivityCommon.cleateSideMenu(this, getApplicationContext(), contentHtmlStr);
		//置換
		contentHtmlStr = contentHtmlStr.replace("@@@TITLE@@@", getString(R.string.CutPress));
		contentHtmlStr = contentHtmlStr.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		contentHtmlStr = contentHtmlStr.replace("@@@DECISION@@@", getString(R.string.Decision));
		contentHtmlStr = contentHtmlStr.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
    	contentHtmlStr = contentHtmlStr.replace("@@@YES@@@", getString(R.string.yes));
    	contentHtmlStr = contentHtmlStr.replace("@@@NO@@@", getString(R.string.no));
		
    	//ヘッダーなどをHTMLに取り込ませる
    	contentHtmlStr = ActivityCommon.getHeaderIcon(this, contentHtmlStr, serialNo);
    	
		//選択肢を作成
		StringBuffer buffer = new StringBuffer();
		
			buffer.append("            <div class=\"secEither\">");
			if(cutPress.equals("0")){
				buffer.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\" checked>");
			}else{
				buffer.append("            <input type=\"radio\" name=\"either\" value=\"0\" id=\"select1\">");
			}
			buffer.append("            <label for=\"select1\" class=\"sec1\">");
			buffer.append(getString(R.string.CutPress_Value0));
			buffer.append("            </label>");
			buffer.append("            </div>");
			buffer.append("            <div class=\"secEither\">");
			if(cutPress.equals("1")){
				buffer.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\" checked>");
			}else{
				buffer.append("            <input type=\"radio\" name=\"either\" value=\"1\" id=\"select2\">");
			}
			buffer.append("            <label for=\"select2\" class=\"sec2\">");
			buffer.append(getString(R.string.CutPress_Value1));
			buffer.append("            </label>");
			buffer.append("            </div>");
		
		contentHtmlStr = contentHtmlStr.replace("@@@SELECTRADIO@@@", buffer.toString());
		
    	return contentHtmlStr;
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
    	
    	// Any key returns false; only the back key sets RESULT_CANCELED and finishes, after
    	// calling finalize, whose Throwable is printed and ignored.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		//戻る場合キャンセル
    		this.setResult(RESULT_CANCELED, getIntent());
	        try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
	        finish();
    	}
        
        return false;
    }
    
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
     * Bridge registered as jsInterface in onCreate; its methods read serialNo and fragmentMng from
     * the enclosing activity.
     */
    private class JSInterface {
        /**
         * Neither writes preferences nor finishes by itself. It hands the chosen value, wrapped in
         * a one-element array, to setupInfo along with serialNo, the fixed number 2327, the
         * printer's address, a fixed 16-character string, this activity and its class.
         */
        @JavascriptInterface
        public void updClick(String data){
        	Log.d(TAG, "updClick Start" );
        	
    		//プリンタ機器情報を取得
    		String printerInfo = ActivityCommon.getThisPrinterInfo(CutPressActivity.this);
        	
        	final String[] cutPressArg = {data};
        	
    		// printerInfo must hold at least two comma-separated fields. The second one is passed
    		// on as the IP address.
    		String[] words = printerInfo.split(",");
    		String ipAddress = words[1];
    		
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2327, ipAddress, "0000000000000000", cutPressArg, CutPressActivity.this, CutPressActivity.class);
        }
        
        /**
         * Going back from the page goes through ActivityCommon.activityBack, with no result set
         * here.
         */
        @JavascriptInterface
        public void clickBack(){
        	Log.d(TAG, "clickBack Start" );
			//共通の前の画面に戻る
    		ActivityCommon.activityBack(CutPressActivity.this);
        }
        
    }
    
}
