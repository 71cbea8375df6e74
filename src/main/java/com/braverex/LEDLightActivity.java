/*
 * Shows the LED light setting as three radio choices in a WebView, with the stored choice
 * pre-checked, and sends the user's pick to ActivityCommon.setupInfo. onCreate reads the stored
 * value from SharedPreferences, then a worker thread builds the page with createHtml and posts
 * three main-thread tasks in order: load the HTML, set the WebView as content, and hide the
 * navigation bar. Page script calls updClick or clickBack through the "jsInterface" object.
 * onDestroy cleans up and nulls webView, which every posted task checks first.
 */
package com.braverex;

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

/**********************************************************************************************************************
 * 【機能概要】LEDライト設定画面
 *
 *********************************************************************************************************************/
public class  LEDLightActivity extends FragmentActivity {
    private final static String TAG = "LEDLightActivity";

    /**
     * Shared between the posted tasks and onDestroy; a null value makes a late task return without
     * touching the view.
     */
    private WebView webView;
    private String serialNo = "";
    /**
     * Initialised at construction; only updClick uses it.
     */
    private FragmentManager fragmentMng = this.getSupportFragmentManager();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        android.util.Log.d(TAG, "onCreate Start");
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Only methods marked @JavascriptInterface on JSInterface are visible to the page under
        // "jsInterface".
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        serialNo = ActivityCommon.getSerialNo(LEDLightActivity.this);

        SharedPreferences printerMultiInfo;
        // Uses a preferences file per printer serial, named serialNo + "_remote".
        printerMultiInfo = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE );
        // A missing key gives "", which createHtml treats as "0".
        final String selectLEDLight = printerMultiInfo.getString("LEDLight", "");

        final Handler handler = new Handler();

        // The HTML is built off the main thread; the three follow-up steps are posted to handler
        // and run on the main thread in order.
        Thread thread = new Thread(new Runnable() {
            String strUTF ="";

            @Override
            public void run() {
                String str = createHtml(selectLEDLight);

                try {
                    // Same charset in both directions, so the text is unchanged; if the call
                    // throws, strUTF stays "" and an empty page loads.
                    strUTF = new String(str.getBytes("UTF-8"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "★★★★★★★"+strUTF);
                final String finalStrUTF = strUTF;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Both this check and the inner one guard against onDestroy having run
                        // after the post.
                        if (webView == null) return;
                        webView.post(new Runnable() {

                            public void run() {
                                if (webView == null) return;
                                webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
                            }
                        });
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) return;
                        // The content view is set only in this task, after the load request was
                        // queued.
                        setContentView(webView);
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the navigation bar once content is shown; onResume repeats this on
                        // each resume.
                        ActivityCommon.setNavigationbarHide(LEDLightActivity.this);
                    }
                });
            }
        });

        thread.start();


    }


    /**********************************************************************************************************************
    *
    * <pre>
    * 【機能概要】 html編集
    * </pre>
    * @param selectValue
    * @return
    *
    ********************************************************************************************************************/
   private String createHtml(String selectValue) {

       android.util.Log.d(TAG, "createHtml Start");
       StringBuffer buffer = new StringBuffer();

       // 選択値未設定の場合、初期値設定
       String selectValueLEDLight = selectValue;
       // null, "" and "-" become "0", so the first option is checked by default. Any value other
       // than "0", "1" or "2" leaves all three unchecked.
       if(selectValueLEDLight == null || selectValueLEDLight.equals("") || selectValueLEDLight.equals("-")) {
           selectValueLEDLight = "0";
       }

       // Uses the same ChoseSelect.html template and the same placeholders as the other radio
       // screens, with the LED light title.
       String htmlData = ActivityCommon.readHTMLTemplate(LEDLightActivity.this, "ChoseSelect.html");
       // サイドメニューは別メソッドで設定する
       htmlData = ActivityCommon.cleateSideMenu(LEDLightActivity.this, getApplicationContext(), htmlData);
       htmlData = htmlData.replace("@@@TITLE@@@", getString(R.string.LEDLight));
       htmlData = htmlData.replace("@@@CANCEL@@@", getString(R.string.Cancel));
       htmlData = htmlData.replace("@@@DECISION@@@", getString(R.string.Decision));
       htmlData = htmlData.replace("@@@CFMMSG@@@",  getString(R.string.dialogUpdateConfirm));
       htmlData = htmlData.replace("@@@YES@@@",  getString(R.string.yes));
       htmlData = htmlData.replace("@@@NO@@@", getString(R.string.no));

       // ヘッダーの文字色、背景色、アイコンをHTMLに設定する
       htmlData = ActivityCommon.getHeaderIcon(LEDLightActivity.this, htmlData, serialNo);

       // Each block writes the input with checked only when the stored value equals that input's
       // value; exactly one of the three can match.
       buffer.append("        <div class=\"userDefinition_radio\">");
       if(selectValueLEDLight.equals("0")){
           buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"AutoSelect\" checked>");
       }else{
           buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"AutoSelect\">");
       }
       buffer.append("            <label for=\"AutoSelect\">");
       buffer.append(getString(R.string.LEDLight_Value0));
       buffer.append("            </label>");
       buffer.append("        </div>");

       buffer.append("        <div class=\"userDefinition_radio\">");
       // Value "1" is the second option; the label text comes from LEDLight_Value1.
       if(selectValueLEDLight.equals("1")){
           buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OnSelect\" checked>");
       }else{
           buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OnSelect\">");
       }
       buffer.append("            <label for=\"OnSelect\">");
       buffer.append(getString(R.string.LEDLight_Value1));
       buffer.append("            </label>");
       buffer.append("        </div>");

       buffer.append("        <div class=\"userDefinition_radio\">");
       // Value "2" is the third option; the label text comes from LEDLight_Value2.
       if(selectValueLEDLight.equals("2")){
           buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"OFFSelect\" checked>");
       }else{
           buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"OFFSelect\">");
       }
       buffer.append("            <label for=\"OFFSelect\">");
       buffer.append(getString(R.string.LEDLight_Value2));
       buffer.append("            </label>");
       buffer.append("        </div>");

       // All three radio blocks replace @@@CONTENTSCHOOSE@@@ in a single call.
       htmlData = htmlData.replace("@@@CONTENTSCHOOSE@@@", buffer.toString());

       return htmlData;
   }


    @Override
    protected void onResume() {
        android.util.Log.d(TAG, "onResume Start");
        super.onResume();

        ActivityCommon.setNavigationbarHide(LEDLightActivity.this);
    }


    @Override
    public boolean onKeyDown(int KeyCode,KeyEvent event){

        android.util.Log.d(TAG, "onKeyDown Start");
        Log.d(TAG, "KeyCode:" + Integer.toString(KeyCode));

        // Only the back key is handled: the result is set to RESULT_CANCELED with the launching
        // intent and the activity finishes. The method returns false for every key.
        if(KeyCode == KeyEvent.KEYCODE_BACK){

            setResult(RESULT_CANCELED, getIntent());

            try {
                this.finalize();
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
            finish();
        }
        return false;
    }


    @Override
    protected void finalize() throws Throwable {
    android.util.Log.d(TAG, "finalize Start");
    super.finalize();
    }


    @Override
    protected void onDestroy() {

        android.util.Log.d(TAG, "onDestroy Start");
        super.onDestroy();
        // WebViewの後始末
        ActivityCommon.cleanupWebView(LEDLightActivity.this, webView);
        this.webView = null;
    }



    /**
    *
    * JavascriptInterface
    *
    */
    public class JSInterface {

        /**
         * Page script calls this on the WebView's bridge thread. selectedItem is passed unchanged
         * as the only element of sSetInfo, and the code string is parsed to an int at the call.
         */
        @JavascriptInterface
        public void updClick(String selectedItem){

            android.util.Log.d(TAG, "updClick Start");

            String printerInfo;
            String sRemoteFlg = "2220";
            String ipAddress;	// IPアドレス
            String[] sSetInfo = new String[1];
            String sDummyData = "0000000000000000";

            // 値取得
            printerInfo = ActivityCommon.getThisPrinterInfo(LEDLightActivity.this);

            sSetInfo[0] = selectedItem;

            // Takes the second comma-separated field of the printer info as the IP address, so
            // "A,B,C" gives "B"; a string without a comma throws ArrayIndexOutOfBoundsException.
            ipAddress = printerInfo.split(",")[1];

            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo ,Integer.parseInt(sRemoteFlg), ipAddress, sDummyData, sSetInfo, LEDLightActivity.this, LEDLightActivity.class);
        }

        /**
         * Delegates closing the screen to ActivityCommon.activityBack.
         */
        @JavascriptInterface
        public void clickBack(){

            android.util.Log.d(TAG, "clickBack Start");
            // Activity終了
            ActivityCommon.activityBack(LEDLightActivity.this);
        }
    }

}
