/*
 * Shows a three-choice radio list for the SingleHead setting, values 0, 1 and 2, in a WebView
 * built from the ChoseSelect.html template, with the stored value pre-checked. onCreate reads the
 * stored value from this serial number's preferences and calls createHtml on a worker thread. It
 * then posts three tasks to the UI thread through a main-looper Handler: load the page, set the
 * WebView as content, hide the navigation bar. Page JavaScript calls JSInterface, where updClick
 * sends the chosen value to the selected printer's IP address via ActivityCommon and clickBack
 * leaves the screen. onDestroy releases the WebView and sets the shared field to null, which the
 * posted load and content tasks check.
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

// シングルヘッド設定
public class SingleHeadActivity extends FragmentActivity  {
    /**
     * Written on the UI thread in onCreate and onDestroy. It is read by the posted tasks, which
     * skip their work once it is null.
     */
    private WebView webView;
    private String serialNo = "";
    /**
     * Initialised at construction, before onCreate, and used only when updClick calls setupInfo.
     */
    private FragmentManager fragmentMng = getSupportFragmentManager();
    private static final String TAG = "SingleHeadActivity";

    // =============================================================================    
    // Activity 作成時の処理
    // =============================================================================
    @SuppressWarnings("deprecation")
    @SuppressLint({"SetJavaScriptEnabled", "ResourceAsColor"})
    @Override    
    public void onCreate(Bundle savedInstanceState) {
     Log.d(TAG,"onCreate Start");
     super.onCreate(savedInstanceState);

        // WEBVIEWを表示領域に設定し、JavaScriptを許可する
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // The page reaches updClick and clickBack as jsInterface.updClick and
        // jsInterface.clickBack. The interface is registered before any HTML is loaded into the
        // view.
        webView.addJavascriptInterface(new SingleHeadActivity.JSInterface(), "jsInterface");

        // 選択されたシリアル№を取得
        serialNo = ActivityCommon.getSerialNo(this);
        // 保存済みの設定値を取得
        final SharedPreferences sp = getApplicationContext().getSharedPreferences( serialNo + "_remote", Activity.MODE_PRIVATE); 
        // The preferences file name combines the serial number with "_remote", so values are kept
        // per printer. A missing key yields "", which createHtml replaces with "0".
        final String selectSingleHead = sp.getString("SingleHead","" );

        // Created on the UI thread, so the runnables the worker thread posts to it execute on the
        // UI thread one after another, in posting order.
        final Handler handler = new Handler();
        // createHtml runs here, off the UI thread. Only WebView and content-view calls are posted
        // back, since views must be touched on the UI thread.
        Thread thread=new Thread(new Runnable(){
            public void run(){
            //HTMLを作成
            final String strHTML = createHtml(selectSingleHead);

            //UTF-8の文字列に変換
            String str_utf8 = "";
            try {
                // Round-trips the string through UTF-8 bytes. If an exception is thrown, str_utf8
                // keeps its initial "" and an empty document is loaded.
                str_utf8= new String(strHTML.getBytes("UTF-8"), "UTF-8");
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } 
            Log.d(TAG,"★★★★★★★" + str_utf8);
            final String  FinalStrUTF= str_utf8;
            // HTMLを読み込む
            handler.post(new Runnable(){
                public void run(){
                    // The activity may already be destroyed, with webView cleared by onDestroy,
                    // when this task runs.
                    if (webView == null) return;
                    webView.post(new Runnable(){
                        public void run() {
                            // Checked again because onDestroy can run between this inner post and
                            // the outer one.
                            if (webView == null) return;
                            // With the assets/www base URL, relative references inside the
                            // generated page resolve to bundled asset files.
                            webView.loadDataWithBaseURL("file:///android_asset/www/", FinalStrUTF, "text/html; charset=utf-8", "utf-8", null);
                    }});
            }});
            //HTMLをBODYに設定
            handler.post(new Runnable(){
                public void run(){
                    if (webView == null) return;
                    // Runs after the load task has been scheduled, because the Handler executes
                    // posts in order.
                    setContentView(webView);
            }});
            // navigationbarを非表示で実行
            handler.post(new Runnable(){
                public void run(){
                    // Last in the queue, so the navigation bar is hidden only after the content
                    // view has been set.
                    ActivityCommon.setNavigationbarHide(SingleHeadActivity.this);    
            }});
         }
       });
       // onCreate does not wait for the thread; the screen stays empty until the posted tasks run.
       thread.start();

    }
    
    // =============================================================================
    // コンテンツ用ＨＴＭＬと共通ＨＴＭＬを結合して戻り値のＨＴＭＬを生成
    // =============================================================================
    private String createHtml(String selectSingleHead) {
        // Called from the worker thread. It fills the ChoseSelect.html template with the side
        // menu, the header and localized strings, then swaps in three radio inputs that share the
        // name type_select.
        Log.d(TAG,"createHtml Start");

        // 選択された内容未設定の場合は内容に「0」を設定
        if(selectSingleHead == null || "".equals(selectSingleHead) || "-".equals(selectSingleHead)) {
            // null, empty and "-" all count as unset, and "0" becomes the default. This also makes
            // the equals calls below safe from null.
            selectSingleHead = "0";
        }

        // テンプレートＨＴＭＬを読み込む
        String contentsHtml = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

        // サイドメニューのＨＴＭＬ作成
        String strRet = ActivityCommon.cleateSideMenu(this, getApplicationContext(), contentsHtml);
        // String.replace replaces every occurrence of each marker. This screen has no @@@RANGE@@@
        // line, unlike the drum screens.
        strRet = strRet.replace("@@@TITLE@@@", getString(R.string.SingleHead))
                  .replace("@@@CANCEL@@@", getString(R.string.Cancel))
                  .replace("@@@DECISION@@@", getString(R.string.Decision))
                  .replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
                  .replace("@@@YES@@@", getString(R.string.yes))
                  .replace("@@@NO@@@", getString(R.string.no));

        // ヘッダーのＨＴＭＬを作成
        strRet = ActivityCommon.getHeaderIcon(this,strRet,serialNo);
        
        // Exactly one input gets the checked attribute when the value is "0", "1" or "2". Any
        // other stored value, such as "3", leaves all three unchecked.
        StringBuffer strSbCho = new StringBuffer();
        strSbCho.append("        <div class=\"userDefinition_radio\">");
        // Trace for a stored "1": this test fails, the next one matches, so only the input with
        // value 1 and id OneSelect is checked.
        if (selectSingleHead.equals("0")) {  // 選択OFFONの選択状況判定
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OFFSelect\" checked>");
        }
        else{
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OFFSelect\">");
        }
            strSbCho.append("            <label for=\"OFFSelect\">");
            strSbCho.append(getString(R.string.SingleHead_Value0));
            strSbCho.append("            </label>");
            strSbCho.append("        </div>");
            strSbCho.append("        <div class=\"userDefinition_radio\">");
        // The value attribute is what the page script reads as the selection; each id pairs with
        // its label through the label's for attribute.
        if (selectSingleHead.equals("1")) {  // 選択OFFONの選択状況判定
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OneSelect\" checked>");
        }
        else{
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OneSelect\">");
        }
            strSbCho.append("            <label for=\"OneSelect\">");
            strSbCho.append(getString(R.string.SingleHead_Value1));
            strSbCho.append("            </label>");
            strSbCho.append("        </div>");
            strSbCho.append("        <div class=\"userDefinition_radio\">");
        // The third option, value 2, uses the same markup pattern as the first two.
        if (selectSingleHead.equals("2")) {  // 選択OFFONの選択状況判定
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"TwoSelect\" checked>");
        }
        else{
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"TwoSelect\">");
        }
            strSbCho.append("            <label for=\"TwoSelect\">");
            strSbCho.append(getString(R.string.SingleHead_Value2));
            strSbCho.append("            </label>");
            strSbCho.append("        </div>");

        // コンテンツを選択項目を作成したものと入替
        strRet = strRet.replace("@@@CONTENTSCHOOSE@@@", strSbCho.toString());
        
         
        return strRet;
    }
    
    // =============================================================================    
      // Activity 再表示時の処理
      // =============================================================================    
      @Override
      protected void onResume() {
           // Re-hides the navigation bar each time the screen returns to the foreground, which
           // onCreate alone would not cover.
           Log.d(TAG,"onResume Start");
           super.onResume();

        // navigationbarを非表示で実行
        ActivityCommon.setNavigationbarHide(this);
       }
       


    // =============================================================================    
    /** 
     * Javascriptインタフェースクラス
     */
    // =============================================================================
      public class JSInterface {

      // =============================================================================    
         // 更新クリック
      // =============================================================================
      @SuppressWarnings("unused")
         @JavascriptInterface
         public void updClick(String strValue){
             
             // This is called from page JavaScript, not on the UI thread. printerInfo needs at
             // least two comma-separated fields, the second being the IP address, or
             // split(",")[1] throws.
             Log.d(TAG,"updClick Start");

             // 現在ユーザーが選択しているプリンター情報を取得
             String printerInfo = ActivityCommon.getThisPrinterInfo(SingleHeadActivity.this);

             // データエリアに編集
             final String[] sendData = new String[1];
             // The selected string is passed through unchanged as the only element of the data
             // array. setupInfo also receives the serial number, the constant 0x08A4, the fragment
             // manager, this activity and its class.
             sendData[0] =strValue;

             // IPアドレスを取得
             String ipAddress = printerInfo.split(",")[1];

             // 更新処理を行う
             ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 0x08A4, ipAddress, "0000000000000000", sendData, SingleHeadActivity.this, SingleHeadActivity.class);
            
       }
         
      // =============================================================================    
            // 戻るクリック
      // =============================================================================
      @SuppressWarnings("unused")
      @JavascriptInterface
         public void clickBack( ){
        	 // Triggered by the page's back control; leaving the screen is delegated to
        	 // ActivityCommon.activityBack.
        	 Log.d(TAG,"clickBack Start");
             // 現在の画面を閉じる
           ActivityCommon.activityBack(SingleHeadActivity.this);
       }
  }


      // =============================================================================    
      /** 
    * ＢＡＣＫキー押下処理<br>
     */
    // =============================================================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
     // Acts only on KEYCODE_BACK: it sets RESULT_CANCELED with the launching intent and finishes.
     // It returns false for every key, including back, so the event is reported as not consumed.
     Log.d(TAG,"onKeyDown Start");

        // キーコードのログ出力
        Log.d(TAG,"KeyCode:"+ keyCode);
        // Activity終了（RESULT_CANCELED）、メニューに戻す
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            setResult(RESULT_CANCELED, getIntent());
        
         try {
             // The finalize defined below only logs and calls super.finalize. Any Throwable is
             // printed so that finish() is still reached.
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
         // Runs when onKeyDown calls it, and may also run when the object is garbage-collected, so
         // this log line can appear more than once.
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
        // Nulling the field after ActivityCommon has released the view makes any pending load or
        // setContentView task from onCreate return without touching it.
        webView = null;

    }
}
