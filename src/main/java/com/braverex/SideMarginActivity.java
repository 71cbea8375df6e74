/*
 * Lets the user pick a side margin from 5 to 25 on a drum picker shown in a WebView, then passes
 * the choice to ActivityCommon for the selected printer. onCreate reads the stored SideMargin
 * value from that serial number's preferences and builds the page in createHtml on a worker
 * thread. It then posts three tasks to the UI thread in order: load the page, set the WebView as
 * content, hide the navigation bar. Page JavaScript calls JSInterface, where updClick forwards the
 * picked value with the printer's IP address and clickBack closes the screen. The webView field is
 * shared by the UI thread, the posted tasks and onDestroy, which sets it to null.
 */
package com.braverex;

import android.annotation.SuppressLint;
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

// サイドマージン値設定
public class SideMarginActivity extends FragmentActivity  {
    /**
     * Created in onCreate and set to null in onDestroy. The posted load and setContentView tasks
     * test it for null, so if they run after destruction they do nothing.
     */
    private WebView webView;
    private String serialNo = "";
    /**
     * Obtained when the instance is constructed, before onCreate runs, and later handed to
     * ActivityCommon.setupInfo from updClick.
     */
    private final FragmentManager fragmentMng = getSupportFragmentManager();

    private static final String TAG = "SideMarginActivity";
    
    // =============================================================================    
    // Activity 作成時の処理
    // =============================================================================
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
     @Override    
    public void onCreate(Bundle savedInstanceState) {
    	Log.d(TAG,"onCreate Start");
    	super.onCreate(savedInstanceState);
    	
    	
        // WEBVIEWを表示領域に設定しJavaScriptを許可
	    webView = new WebView(this);
	    webView.getSettings().setJavaScriptEnabled(true);
	    // Registered before any page is loaded so the page script can call updClick and clickBack
	    // through the name jsInterface. On API level 17 and later, only methods marked
	    // @JavascriptInterface are reachable from the page.
	    webView.addJavascriptInterface(new JSInterface(), "jsInterface");
	    // 選択されたシリアル№を取得
	    serialNo = ActivityCommon.getSerialNo(this);
	    // 保存済みの設定値を取得
        final SharedPreferences sp = getApplicationContext().getSharedPreferences( serialNo + "_remote", Activity.MODE_PRIVATE); 
        // The preferences file is named after the serial number plus "_remote", so each printer
        // keeps its own values. A missing key returns "", which createHtml treats as "5".
        final String selectSideMargin = sp.getString("SideMargin","" );
        
        // Constructed on the UI thread inside onCreate, so it is bound to the main looper.
        // Runnables posted to it from the worker thread run on the UI thread in the order they
        // were posted.
        final Handler handler =new Handler();
        // Reading the template and assembling the string happen off the UI thread. Only the view
        // calls are posted back, because views may be touched only on the UI thread.
        Thread thread=new Thread(new Runnable(){
          @Override
          public void run(){
              //HTMLを作成
              final String strHTML = createHtml(selectSideMargin);
      
             //UTF-8の文字列に変換
             String str_utf8 = "";
             try {
        	     // Encodes the string to UTF-8 bytes and decodes them again. If this throws,
        	     // str_utf8 stays "" and an empty page is loaded.
        	     str_utf8= new String(strHTML.getBytes("UTF-8"), "UTF-8");
             }catch (UnsupportedEncodingException e) {
    	            e.printStackTrace();
             } 
             Log.d(TAG,"★★★★★★★" + str_utf8);
             // Copied into a final local so the anonymous runnables below can capture it.
             final String  FinalStrUTF= str_utf8;
             handler.post(new Runnable(){
                
                //=============================================================================    
                //  HTMLを読み込む
                //=============================================================================              
                 public void run(){
            		  // onDestroy may have cleared webView before this task gets its turn.
            		  if (webView == null) return;
            		  // Posting again through the view defers the load to the view's own queue.
            		  // The check is repeated because the activity can be destroyed between the
            		  // two posts.
            		  webView.post(new Runnable(){
 			               	public void run() {
			   	        	    if (webView == null) return;
			   	        	    // The base URL points at assets/www, so relative script, style and
			   	        	    // image references in the template resolve to files bundled there.
			   	        	    webView.loadDataWithBaseURL("file:///android_asset/www/", FinalStrUTF, "text/html; charset=utf-8", "utf-8", null);
			   	      }});
                 }});
   
             // Queued after the load task, so the WebView is attached as the content view right
             // after the load is scheduled. The null check keeps a destroyed activity from
             // attaching a cleared view.
             handler.post(new Runnable(){
                 public void run(){
            		 if (webView == null) return;
                     //HTMLをBODYに設定
            		 setContentView(webView);
                  }});
           
            // navigationbarを非表示で実行
            handler.post(new Runnable(){
  	       		 // Posted last, so the navigation bar is hidden only once the content view exists.
  	       		 public void run(){
  	       			ActivityCommon.setNavigationbarHide(SideMarginActivity.this);    
  	       		}});
            
         }
       });
       // onCreate returns at once; the page appears only when the posted tasks run.
       thread.start();
    }
     
     
     // =============================================================================    
     // Activity 再表示時の処理
     // =============================================================================    
     @Override
     protected void onResume() {
      	// onCreate does not run when the user returns to this screen, so the navigation bar is
      	// hidden again here.
      	Log.d(TAG,"onResume Start");
     	super.onResume();
     	
     	// navigationbarを非表示で実行
     	ActivityCommon.setNavigationbarHide(this);
      }
  
     // =============================================================================    
     /** 
     * コンテンツ用ＨＴＭＬと共通ＨＴＭＬを結合して戻り値のＨＴＭＬを生成します<br>
     * @param selectDrum 選択されたDrumの文字列<br>
     * @return String 出力HTML<br>
      */
     // =============================================================================
     private String createHtml(String selectDrum) {
      	  // Runs on the worker thread. ActivityCommon wraps Drum.html with the side menu and then
      	  // the header. The drum list, 21 items for 5 through 25, replaces @@@CONTENTSDRUM@@@, and
      	  // @@@DATAPAGE@@@ receives the 1-based position of the current value.
      	  Log.d(TAG,"createHtml Start");
      	  
      	  // 選択された内容未設定の場合は内容に「5」を設定
          if(selectDrum == null || "".equals(selectDrum) || "-".equals(selectDrum)) {
        	  // null, empty and "-" all count as unset. Defaulting here also keeps the switch
        	  // below from receiving null, which would throw a NullPointerException.
        	  selectDrum = "5";
          }
      	 
      	  // テンプレートＨＴＭＬを読み込む
    	  String contentsHtml = ActivityCommon.readHTMLTemplate(this, "Drum.html");

	      // サイドメニューのＨＴＭＬ作成
	      String strRet = ActivityCommon.cleateSideMenu(this, getApplicationContext(), contentsHtml);
	      // String.replace substitutes every occurrence of each marker. @@@RANGE@@@ becomes "5-25"
	      // followed by the unit string in square brackets.
	      strRet = strRet.replace("@@@TITLE@@@", getString(R.string.SideMargin))
		          .replace("@@@RANGE@@@", "5-25["+ getString(R.string.RemoteUnit_3) +"]")
		          .replace("@@@CANCEL@@@", getString(R.string.Cancel))
		          .replace("@@@DECISION@@@", getString(R.string.Decision))
		          .replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
		          .replace("@@@YES@@@", getString(R.string.yes))
		          .replace("@@@NO@@@", getString(R.string.no));
	        
	      // ヘッダーのＨＴＭＬを作成
		  strRet = ActivityCommon.getHeaderIcon(this,strRet,serialNo);
	      
	        // 動的に作成する選択項目のためのＨＴＭＬを生成
	      StringBuffer strSb = new StringBuffer();
	      // Appends one list item per value in ascending order, 21 in all, so the item at position
	      // n shows the value n + 4.
	      for(int i=5;i <= 25;i++) {
	    	  strSb.append("          <li><div class=\"Drum\">" + i +"</div></li>");
	      }

	      // コンテンツを選択項目を作成したものと入替
	      strRet = strRet.replace("@@@CONTENTSDRUM@@@", strSb.toString());

	      // 選択された値に対応するDrumの位置（1始まり）を求める
	      String number = "1";
	      // Maps value v to position v - 4, matching the list built above: "5" gives "1", "12"
	      // gives "8" and "25" gives "21". Anything else, such as "30" or "05", falls to default
	      // and selects the first item.
	      switch(selectDrum) {
	      case "5" :
	    	  number = "1";
	    	  break;
	      case "6" :
	    	  number = "2";
	    	  break;
	      case "7" :
	    	  number = "3";
	    	  break;
	      case "8" :
	    	  number = "4";
	    	  break;
	      case "9" :
	    	  number = "5";
	    	  break;
	      case "10" :
	    	  number = "6";
	    	  break;
	      case "11" :
	    	  number = "7";
	    	  break;
	      case "12" :
	    	  number = "8";
	    	  break;
	      case "13" :
	    	  number = "9";
	    	  break;
	      case "14" :
	    	  number = "10";
	    	  break;
	      case "15" :
	    	  number = "11";
	    	  break;
	      case "16" :
	    	  number = "12";
	    	  break;
	      case "17" :
	    	  number = "13";
	    	  break;
	      case "18" :
	    	  number = "14";
	    	  break;
	      case "19" :
	    	  number = "15";
	    	  break;
	      case "20" :
	    	  number = "16";
	    	  break;
	      case "21" :
	    	  number = "17";
	    	  break;
	      case "22" :
	    	  number = "18";
	    	  break;
	      case "23" :
	    	  number = "19";
	    	  break;
	      case "24" :
	    	  number = "20";
	    	  break;
	      case "25" :
	    	  number = "21";
	    	  break;
	      default:
	    	  number = "1";
	    	  break;
	      }
	      
	      
	      // 選択位置を設定
		  strRet = strRet.replace("@@@DATAPAGE@@@", number );

	      
	      return strRet;
     }

     
     // =============================================================================    
     /** 
     * ＢＡＣＫキー押下処理<br>
      */
     // =============================================================================
     @Override
     public boolean onKeyDown(int keyCode, KeyEvent event) {
     	// Only KEYCODE_BACK is acted on: it records RESULT_CANCELED with the starting intent, then
     	// finish() closes the screen. The method returns false for every key, so the event is
     	// reported as not consumed.
     	Log.d(TAG,"onKeyDown Start");

        // キーコードのログ出力
        Log.d(TAG,"KeyCode:"+ keyCode);
        // Activity終了（RESULT_CANCELED）、メニューに戻す
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            setResult(RESULT_CANCELED, getIntent());
        	
      		try {
  				// This finalize only logs and calls Object.finalize. Any Throwable is printed so
  				// that finish() still runs.
  				finalize();
  			} catch (Throwable e) {
  				e.printStackTrace();
  			}
            finish();
        }
      	return false;
     }
 
     // =============================================================================    
     /** 
     * ファイナライズ<br>
      */
     // =============================================================================
     @Override
 	protected void finalize() throws Throwable {
     	Log.d(TAG,"finalize Start");
 		super.finalize();
 	}
     
     // =============================================================================    
     /** 
     * 破棄時処理
      */
     // =============================================================================
     @Override
     protected void onDestroy() {
    	 Log.d(TAG,"onDestroy Start");
    	 super.onDestroy();
    	 
    	// WebViewの後始末
         ActivityCommon.cleanupWebView(this, webView);
         // Clearing the field after ActivityCommon has released the WebView makes any task still
         // queued from onCreate return early.
         webView = null;

     }
 
     // =============================================================================    
     /**  
     * Javascriptインタフェースクラス
      */
     // =============================================================================
     private class JSInterface {

    	 // =============================================================================    
         // 更新クリック
    	// =============================================================================
    	 @JavascriptInterface
         public void updClick(String strValue){
    		 // This is called from page JavaScript, not on the UI thread. printerInfo must hold at
    		 // least two comma-separated fields, the second being the IP address, or
    		 // split(",")[1] throws.
    		 Log.d(TAG,"updClick Start");

             // 現在ユーザーが選択しているプリンター情報を取得
             String printerInfo = ActivityCommon.getThisPrinterInfo(SideMarginActivity.this);
          	       
             // データエリアに編集
             final String[] sendData = new String[1];
             // The string from the page is sent unchanged as the single element of the data array.
             // setupInfo below also receives the shared fragment manager, the serial number, the
             // constant 0x0899, this activity and its class.
             sendData[0] =strValue;

             // IPアドレスを取得
             String ipAddress = printerInfo.split(",")[1];

             // 更新処理を行う
             ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 0x0899, ipAddress, "0000000000000000", sendData, SideMarginActivity.this, SideMarginActivity.class);
         }

    	 // =============================================================================    
         // 戻るクリック
    	// =============================================================================
    	 @JavascriptInterface
    	 public void clickBack( ){
    		 // The page's own back action comes here rather than through onKeyDown, and
    		 // ActivityCommon.activityBack closes the screen.
    		 Log.d(TAG,"clickBack Start");
             // 現在の画面を閉じる
             ActivityCommon.activityBack(SideMarginActivity.this);
        }
     }
}
