/*
 * Shows a three-choice radio list for the sleep-mode cleaning setting, values 0, 1 and 2, in a
 * WebView built from the ChoseSelect.html template, with the stored SleepModeCleaningType value
 * pre-checked. onCreate reads that value from this serial number's preferences and builds the page
 * in createHtml on a worker thread. It then posts three tasks to the UI thread in order: load the
 * HTML, set the WebView as content, hide the navigation bar. Page JavaScript calls JSInterface,
 * where updClick sends the chosen value with the printer's IP address through ActivityCommon and
 * clickBack leaves the screen. onDestroy releases the WebView and clears the field that the queued
 * load and content tasks check.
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

// スリープ時クリーニング
public class SleepCleaningActivity extends FragmentActivity  {
    /**
     * Assigned in onCreate and cleared in onDestroy. The posted load and setContentView tasks
     * return early when it is null.
     */
    private WebView webView;
    private String serialNo = "";
    /**
     * Fetched during construction, before onCreate, and passed to ActivityCommon.setupInfo when
     * the page submits a value.
     */
    private FragmentManager fragmentMng = getSupportFragmentManager();
    private static final String TAG = "SleepCleaningActivity";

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
        // Exposes updClick and clickBack to the page under the name jsInterface. The interface is
        // registered before the page is loaded.
        webView.addJavascriptInterface(new SleepCleaningActivity.JSInterface(), "jsInterface");

        // 選択されたシリアル№を取得
        serialNo = ActivityCommon.getSerialNo(this);
        // 保存済みの設定値を取得
        final SharedPreferences sp = getApplicationContext().getSharedPreferences( serialNo + "_remote", Activity.MODE_PRIVATE); 
        // Preferences are kept per printer in a file named after the serial number plus "_remote".
        // If the key is absent, "" is returned and createHtml turns it into "1".
        final String selectCleanType = sp.getString("SleepModeCleaningType","" );

        // Bound to the main looper because it is created on the UI thread, so each post below runs
        // on the UI thread in posting order.
        final Handler handler = new Handler();
        // Template reading and string building happen here, off the UI thread. Only view
        // operations are posted back to the UI thread.
        Thread thread=new Thread(new Runnable(){
            public void run(){
                //HTMLを作成
                final String strHTML = createHtml(selectCleanType);

                //UTF-8の文字列に変換
                String str_utf8 = "";
                try {
                // Converts the string to UTF-8 bytes and back. If that throws, str_utf8 remains ""
                // and an empty page is loaded.
                str_utf8= new String(strHTML.getBytes("UTF-8"), "UTF-8");
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } 
                Log.d(TAG,"★★★★★★★" + str_utf8);
                final String  FinalStrUTF= str_utf8;
                // HTMLを読み込む
                handler.post(new Runnable(){
                    public void run(){
                        // webView may already be null if onDestroy ran before this task.
                        if (webView == null) return;
                        webView.post(new Runnable(){
                            public void run() {
                                if (webView == null) return;
                                // The assets/www base URL resolves relative scripts, styles and
                                // images in the template against the bundled assets.
                                webView.loadDataWithBaseURL("file:///android_asset/www/", FinalStrUTF, "text/html; charset=utf-8", "utf-8", null);
                        }});
                }});
                //HTMLをBODYに設定
                handler.post(new Runnable(){
                    public void run(){
                        if (webView == null) return;
                        // Queued after the load task, so the view is attached right after its load
                        // is scheduled. The check keeps a cleared view from being set after
                        // destruction.
                        setContentView(webView);
                }});
                // navigationbarを非表示で実行
                handler.post(new Runnable(){
                    public void run(){
                        // Runs last, after the content view is in place.
                        ActivityCommon.setNavigationbarHide(SleepCleaningActivity.this);    
                }});
             }
           });
           // The thread is started and onCreate returns; the page shows up once the posted tasks
           // execute.
           thread.start();

    }

    // =============================================================================
    // コンテンツ用ＨＴＭＬと共通ＨＴＭＬを結合して戻り値のＨＴＭＬを生成
    // =============================================================================
    private String createHtml(String selectCleanType) {
        // Runs on the worker thread. It fills ChoseSelect.html with the side menu, the header and
        // localized labels, then substitutes three type_select radio inputs for
        // @@@CONTENTSCHOOSE@@@.
        Log.d(TAG,"createHtml Start");

        // 選択された内容未設定の場合は内容に「1」を設定
        if(selectCleanType == null || "".equals(selectCleanType)) {
            // Only null and "" are defaulted, to "1". A stored "-" passes through unchanged,
            // matches none of the three tests below and leaves every option unchecked.
            selectCleanType = "1";
        }

        // テンプレートＨＴＭＬを読み込む
        String contentsHtml = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

        // サイドメニューのＨＴＭＬ作成
        String strRet = ActivityCommon.cleateSideMenu(this, getApplicationContext(), contentsHtml);
        // String.replace swaps every occurrence of each marker for its localized string.
        strRet = strRet.replace("@@@TITLE@@@", getString(R.string.SleepCleaning))
                  .replace("@@@CANCEL@@@", getString(R.string.Cancel))
                  .replace("@@@DECISION@@@", getString(R.string.Decision))
                  .replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
                  .replace("@@@YES@@@", getString(R.string.yes))
                  .replace("@@@NO@@@", getString(R.string.no));

        // ヘッダーのＨＴＭＬを作成
        strRet = ActivityCommon.getHeaderIcon(this,strRet,serialNo);
        
        // Exactly one input is checked when the value is "0", "1" or "2"; any other value leaves
        // none checked.
        StringBuffer strSbCho = new StringBuffer();
            strSbCho.append("        <div class=\"userDefinition_radio\">");
         // Trace for a stored "2": this test and the next fail, and only the StrongSelect input
         // with value 2 gets the checked attribute.
         if (selectCleanType.equals("0")) {  // 選択OFFONの選択状況判定
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"LittleSelect\" checked>");
         }
         else{
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"LittleSelect\">");
         }
            strSbCho.append("            <label for=\"LittleSelect\">");
            strSbCho.append(getString(R.string.SleepCleaning_Value0));
            strSbCho.append("            </label>");
            strSbCho.append("        </div>");
            strSbCho.append("        <div class=\"userDefinition_radio\">");
         // Without a stored value this option is the one checked, because the value was defaulted
         // to "1" above.
         if (selectCleanType.equals("1")) {  // 選択OFFONの選択状況判定
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"NormalSelect\" checked>");
         }
         else{
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"NormalSelect\">");
         }
            strSbCho.append("            <label for=\"NormalSelect\">");
            strSbCho.append(getString(R.string.SleepCleaning_Value1));
            strSbCho.append("            </label>");
            strSbCho.append("        </div>");
            strSbCho.append("        <div class=\"userDefinition_radio\">");
         // Each id matches its label's for attribute, so tapping the label text selects the radio
         // button.
         if (selectCleanType.equals("2")) {  // 選択OFFONの選択状況判定
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"StrongSelect\" checked>");
         }
         else{
            strSbCho.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"StrongSelect\">");
         }
            strSbCho.append("            <label for=\"StrongSelect\">");
            strSbCho.append(getString(R.string.SleepCleaning_Value2));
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
             // Hides the navigation bar again whenever the screen is resumed, including on returns
             // where onCreate does not run.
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
             
             // This is called from page JavaScript, not on the UI thread. printerInfo must contain
             // at least two comma-separated fields, the second being the IP address,
             // otherwise split(",")[1] throws.
             Log.d(TAG,"updClick Start");

             // 現在ユーザーが選択しているプリンター情報を取得
             String printerInfo = ActivityCommon.getThisPrinterInfo(SleepCleaningActivity.this);

             // データエリアに編集
             final String[] sendData = new String[1];
             // The page's selected value is forwarded unchanged as the sole element of the data
             // array. setupInfo also gets the serial number, the constant 0x08A9, the fragment
             // manager, this activity and its class.
             sendData[0] =strValue;

             // IPアドレスを取得
             String ipAddress = printerInfo.split(",")[1];

             // 更新処理を行う
             ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 0x08A9, ipAddress, "0000000000000000", sendData, SleepCleaningActivity.this, SleepCleaningActivity.class);
            
       }
         
      // =============================================================================    
            // 戻るクリック
      // =============================================================================
      @SuppressWarnings("unused")
      @JavascriptInterface
         public void clickBack( ){
        	 // Invoked by the page's back control; ActivityCommon.activityBack closes the screen.
        	 Log.d(TAG,"clickBack Start");
             // 現在の画面を閉じる
           ActivityCommon.activityBack(SleepCleaningActivity.this);
       }
  }


      // =============================================================================    
      /** 
    * ＢＡＣＫキー押下処理<br>
     */
    // =============================================================================
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
     // Only the back key is acted on: the result is RESULT_CANCELED with the launching intent,
     // followed by finish(). Every key, including back, returns false, so the event is reported as
     // not consumed.
     Log.d(TAG,"onKeyDown Start");

        // キーコードのログ出力
        Log.d(TAG,"KeyCode:"+ keyCode);
        // Activity終了（RESULT_CANCELED）、メニューに戻す
        if(keyCode == KeyEvent.KEYCODE_BACK ){
            setResult(RESULT_CANCELED, getIntent());
        
         try {
             // The finalize below only logs and calls super.finalize. Any Throwable it raises is
             // printed so finish() still runs.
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
         // Reached when onKeyDown calls it and possibly again at garbage collection, so this log
         // line can appear twice.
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
        // Once the field is null, any load or setContentView task still queued from onCreate
        // returns without using the released WebView.
        webView = null;
    }
}
