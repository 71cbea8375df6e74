/*
 * Shows a four-option cleaning-type picker in a WebView and stores the user's choice in the
 * per-serial "_remote" preferences. onCreate reads the stored CleaningType and builds the page on
 * a worker thread with createHtml. It then posts three tasks to the UI thread, in this order: load
 * the page, set the WebView as content, and hide the navigation bar. The page calls back through
 * JSInterface: updClick saves the choice and finishes with RESULT_OK, while clickBack hands going
 * back to ActivityCommon. The back key finishes with RESULT_CANCELED, and onDestroy releases the
 * WebView and nulls the field that the posted tasks check.
 */
package com.braverex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralsarel.ActivityCommon;

import java.io.UnsupportedEncodingException;

/**
 * <p>掃除機種設定画面用のActivityクラス</p>
 */
public class CleaningTypeActivity extends FragmentActivity {

	private static final String TAG = "CleaningTypeActivity";
	
	/**
	 * Set in onCreate before the worker thread starts; createHtml passes it to the header builder
	 * and updClick uses it to open the "<serial>_remote" preferences file.
	 */
	private String serialNo = "";  //自機のシリアル番号

	private FragmentManager fragmentMng = getSupportFragmentManager();
		
	/**
	 * Created in onCreate and set to null in onDestroy; every posted UI task that touches it
	 * returns early when it is null, so tasks that run after teardown do nothing.
	 */
	private WebView webView;      //画面表示用
    
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG, "onCreate Start" );
    	super.onCreate(savedInstanceState);

		//WebViewの作成
    	webView = new WebView(this);
    	webView.getSettings().setJavaScriptEnabled(true);
    	// Exposes JSInterface to page script under the name jsInterface; it is registered before
    	// any page is loaded so the script can call it.
    	webView.addJavascriptInterface(new JSInterface(), "jsInterface");	//JavaScript側とJava側を連携させるクラスの作成
    	
    	//シリアル番号を取得
    	serialNo = ActivityCommon.getSerialNo(this);

    	//未同期情報から掃除機種を取得する
    	SharedPreferences remoteInfo = getApplicationContext().getSharedPreferences(serialNo + "_remote", Activity.MODE_PRIVATE);
	    // Yields the empty string when nothing is stored; createHtml treats that like null or "-"
	    // and falls back to "1".
	    final String selectCleaningType = remoteInfo.getString("CleaningType", "");
    	
    	//UI用スレッドの作成
    	final Handler handler = new Handler();
    	//HTML作成用のスレッドを実行
    	new Thread(new Runnable(){
    		public void run(){
    			String strUTF = createHtml(selectCleaningType);
    			String finalStrUTF = "";
    			
    			try {
    				// Encodes to UTF-8 and decodes back, giving a string with the same characters;
    				// the empty fallback would be loaded only if UTF-8 were unsupported.
    				finalStrUTF = new String(strUTF.getBytes("UTF-8"), "UTF-8");
    			} catch (UnsupportedEncodingException e1) {
    				e1.printStackTrace();
    			}
    			Log.d(TAG, "★★★★★★★" + finalStrUTF);
    			final String loadHtml = finalStrUTF;
    			// This first post does not load directly but queues the load through webView.post;
    			// the next two posts attach the WebView as content and hide the navigation bar.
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
    					CleaningTypeActivity.this.setContentView(webView);
    				}
    			});
    			handler.post(new Runnable() {
    				public void run() {
    					ActivityCommon.setNavigationbarHide(CleaningTypeActivity.this);
    				}
    			});
    		}
    	}).start();
    }
    

    /**
     * Hides the navigation bar each time the activity comes back to the foreground, since the hide
     * posted from onCreate runs only once.
     */
    protected void onResume(){
    	Log.d(TAG, "onResume Start" );
    	super.onResume();
   		ActivityCommon.setNavigationbarHide(this);
    }

    private String createHtml(String cleaningTypeArg)
    {
    	Log.d(TAG, "createHtml Start" );
    	String contentHtmlStr;
    	
    	String cleaningType = cleaningTypeArg;
    	
    	//設定されていない場合のみデフォルト値を設定
		if(cleaningType == null || "".equals(cleaningType) || "-".equals(cleaningType)){
			// Example: nothing stored gives "", so cleaningType becomes "1" and LittleSelect is
			// the checked radio.
			cleaningType = "1";
		}
		
		//テンプレートを読み込む
		contentHtmlStr = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");
    	
		//サイドメニューを追加
		contentHtmlStr = ActivityCommon.cleateSideMenu(this, getApplicationContext(), contentHtmlStr);
		//置換
		contentHtmlStr = contentHtmlStr.replace("@@@TITLE@@@", getString(R.string.CleaningType));
		contentHtmlStr = contentHtmlStr.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		contentHtmlStr = contentHtmlStr.replace("@@@DECISION@@@", getString(R.string.Decision));
		contentHtmlStr = contentHtmlStr.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
    	contentHtmlStr = contentHtmlStr.replace("@@@YES@@@", getString(R.string.yes));
    	contentHtmlStr = contentHtmlStr.replace("@@@NO@@@", getString(R.string.no));
		
    	//ヘッダーなどをHTMLに取り込ませる
    	contentHtmlStr = ActivityCommon.getHeaderIcon(this, contentHtmlStr, serialNo);
    	
		//選択肢を作成
		StringBuffer buffer = new StringBuffer();
		
		// The option markup is inserted only after the earlier replacements, so any @@@ text
		// inside the label strings is left untouched.
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(cleaningType.equals("1")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"LittleSelect\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"LittleSelect\">");
		}
		buffer.append("            <label for=\"LittleSelect\">");
		buffer.append(getString(R.string.CleaningType_Value0));
		buffer.append("            </label>");
		buffer.append("        </div>");
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(cleaningType.equals("2")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"NormalSelect\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"NormalSelect\">");
		}
		buffer.append("            <label for=\"NormalSelect\">");
		buffer.append(getString(R.string.CleaningType_Value1));
		buffer.append("            </label>");
		buffer.append("        </div>");
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(cleaningType.equals("3")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"StrongSelect\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"StrongSelect\">");
		}
		buffer.append("            <label for=\"StrongSelect\">");
		buffer.append(getString(R.string.CleaningType_Value2));
		buffer.append("            </label>");
		buffer.append("        </div>");
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(cleaningType.equals("4")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"FillSelect\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"FillSelect\">");
		}
		buffer.append("            <label for=\"FillSelect\">");
		buffer.append(getString(R.string.CleaningType_Value3));
		buffer.append("            </label>");
		buffer.append("        </div>");
		
		contentHtmlStr = contentHtmlStr.replace("@@@CONTENTSCHOOSE@@@", buffer.toString());
				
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
    	// Only the back key is acted on; every key still returns false, so the event is reported
    	// as not handled.
    	if (keyCode == KeyEvent.KEYCODE_BACK) {
    		//戻る場合キャンセル
    		this.setResult(RESULT_CANCELED, getIntent());
	        try {
				// Calls the overriding finalize below, which only logs and delegates; any
				// Throwable is printed and finish still runs.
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
    
    public class JSInterface {
        /**
         * Receives the chosen value from the page. When DemoFlg is "0" (also the default when the
         * flag is absent), the value is stored as-is. When it is "1", "1" is stored instead. Any
         * other flag puts nothing, so commit leaves CleaningType unchanged. The toast and
         * RESULT_OK finish happen in every case.
         */
        @JavascriptInterface
        public void updClick(String data){
        	Log.d(TAG, "updClick Start" );

        	String [] cleaningTypeArg = {data};
        	
    		//SharedPreferencesにデータを保持(未同期情報)
    		SharedPreferences remoteInfo = getApplicationContext().getSharedPreferences(serialNo + "_remote", Activity.MODE_PRIVATE);
    		SharedPreferences.Editor editor = remoteInfo.edit();
    		
    		SharedPreferences modeInfo = getSharedPreferences("Demo", Activity.MODE_PRIVATE);
    	    String demoFlg = modeInfo.getString("DemoFlg", "0");
    	    if(demoFlg.equals("0")){
    	    	//通常モード時は選択値を保存
    			editor.putString("CleaningType", cleaningTypeArg[0]);
        	}else if(demoFlg.equals("1")){
    	    	//デモモード時は1
    			editor.putString("CleaningType", "1");
    	    }
    		
    		// commit writes synchronously, so the value is persisted before the activity finishes.
    		editor.commit();

    		//変更のメッセージを表示
    		Toast toast = Toast.makeText(getApplicationContext(), getString(R.string.msg_7), Toast.LENGTH_SHORT);
    		toast.show();
    		
    		Intent intent = new Intent();
			//正常な場合結果を返す
	        setResult(RESULT_OK, intent);
	        finish();
        }
        
        /**
         * Going back from the page is delegated to ActivityCommon; no result is set here.
         */
        @JavascriptInterface
        public void clickBack(){
        	Log.d(TAG, "clickBack Start" );
			//共通の前の画面に戻る
    		ActivityCommon.activityBack(CleaningTypeActivity.this);
        }
    }
    
}
