/*
 * Shows a drum picker of whole minutes from 0 to 60 for the ink dry time. The current value is
 * read from SharedPreferences as seconds, and updClick converts the picked minutes back to seconds
 * before calling ActivityCommon.setupInfo. onCreate reads the stored value, then a worker thread
 * builds the page with createHtml and posts three main-thread tasks in order: load the HTML, set
 * the WebView as content, and hide the navigation bar. onDestroy sets webView to null, and each
 * posted task checks that field before using the view.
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
 * 【機能概要】インクドライタイマー画面
 *
 *********************************************************************************************************************/
public class InkDryTimerActivity extends FragmentActivity {
    private final static String TAG = "InkDryTimerActivity";

    /**
     * Set to null in onDestroy; the posted tasks test it so that a late task does nothing.
     */
    private WebView webView;
    private String serialNo = "";
    /**
     * Used only by updClick to pass to setupInfo.
     */
    private final FragmentManager fragmentMng = this.getSupportFragmentManager();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        android.util.Log.d(TAG, "onCreate Start");
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script reaches JSInterface through the global name "jsInterface".
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        serialNo = ActivityCommon.getSerialNo(InkDryTimerActivity.this);
        SharedPreferences printerMultiInfo;
        // Uses a preferences file per printer serial, named serialNo + "_remote".
        printerMultiInfo = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE );
        // Holds seconds as text; a missing key gives "", which createHtml turns into 0 minutes.
        final String selectInkDryTime = printerMultiInfo.getString("InkDryTime", "");

        final Handler handler = new Handler();

        // The template work runs off the main thread; all view calls are posted back through
        // handler, which was created on the main thread.
        Thread thread = new Thread(new Runnable() {
            String strUTF ="";

            @Override
            public void run() {
                String str = createHtml(selectInkDryTime);

                try {
                    // Encoding and decoding use the same charset, so the text does not change; if
                    // the call throws, strUTF stays "".
                    strUTF = new String(str.getBytes("UTF-8"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                Log.d(TAG, "★★★★★★★"+strUTF);
                final String finalStrUTF = strUTF;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // Re-checked here and in the inner runnable because onDestroy can run
                        // between these posts.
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
                        // The view becomes visible only after the load request has been queued.
                        setContentView(webView);
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onResume also hides the bar, so it stays hidden after returning to the
                        // screen.
                        ActivityCommon.setNavigationbarHide(InkDryTimerActivity.this);
                    }
                });
            }
        });

        thread.start();

    }

    @Override
    protected void onResume() {
        android.util.Log.d(TAG, "onResume Start");
        super.onResume();

        ActivityCommon.setNavigationbarHide(InkDryTimerActivity.this);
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

       // Drum.html receives the title, the range label "0-60[unit]", the button and dialog texts,
       // and later the drum items and the start page.
       String htmlData = ActivityCommon.readHTMLTemplate(InkDryTimerActivity.this, "Drum.html");
       // サイドメニューは別メソッドで設定する
       htmlData = ActivityCommon.cleateSideMenu(InkDryTimerActivity.this, getApplicationContext(), htmlData);
       htmlData = htmlData.replace("@@@TITLE@@@", getString(R.string.InkDryTimer));
       htmlData = htmlData.replace("@@@RANGE@@@", "0-60[" + getString(R.string.RemoteUnit_5) + "]");
       htmlData = htmlData.replace("@@@CANCEL@@@", getString(R.string.Cancel));
       htmlData = htmlData.replace("@@@DECISION@@@", getString(R.string.Decision));
       htmlData = htmlData.replace("@@@CFMMSG@@@",  getString(R.string.dialogUpdateConfirm));
       htmlData = htmlData.replace("@@@YES@@@",  getString(R.string.yes));
       htmlData = htmlData.replace("@@@NO@@@", getString(R.string.no));

       // 選択値未設定の場合、初期値設定（秒を分に変換）
       String driedValue = selectValue;
       // null, "", "-" and "0" all become minute 0. Any other value is read as seconds and divided
       // by 60 using integer division, so "150" gives "2" and "59" gives "0". A non-integer value
       // throws NumberFormatException on the worker thread, and then nothing is posted.
       if(driedValue == null || driedValue.equals("") || driedValue.equals("-") || driedValue.equals("0")) {
           driedValue = "0";
       } else {
           driedValue = String.valueOf(Integer.parseInt(driedValue) / 60);
       }

       // ヘッダーの文字色、背景色、アイコンをHTMLに設定する
       htmlData = ActivityCommon.getHeaderIcon(InkDryTimerActivity.this, htmlData, serialNo);

       // Appends 61 items, 0 through 60, so minute i sits at 1-based position i + 1.
       for (int i = 0; i <= 60; i++){
           buffer.append("          <li><div class=\"Drum\">" + String.valueOf(i));
           buffer.append("</div></li>");
       }

       htmlData = htmlData.replace("@@@CONTENTSDRUM@@@", buffer.toString());

       // 選択値にのDrumの位置を合わせる処理
       String scrollPage = "";

       if(driedValue == null || "".equals(driedValue) || "-".equals(driedValue)) {
           scrollPage = "1";
       }

       // Maps the minute value to its 1-based drum position, so 2 minutes gives page "3". A value
       // above 60, for example 3660 seconds read as 61, matches no item, and @@@DATAPAGE@@@
       // becomes "".
       if(driedValue != null && !"".equals(driedValue) && !"-".equals(driedValue)) {
           // 0～60まで繰り返す
           for(int selectInteger = 0; selectInteger <= 60; selectInteger++){
               if(Integer.parseInt(driedValue) == selectInteger ){
                   scrollPage = String.valueOf(selectInteger + 1);
                   break;
               }
           }
       }
       htmlData = htmlData.replace("@@@DATAPAGE@@@", scrollPage);

       return htmlData;
   }


    @Override
    public boolean onKeyDown(int KeyCode,KeyEvent event){

        android.util.Log.d(TAG, "onKeyDown Start");
        Log.d(TAG, "KeyCode:" + Integer.toString(KeyCode));

        // Only the back key is handled: the result is set to RESULT_CANCELED and the activity
        // finishes. The method returns false for every key.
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
        ActivityCommon.cleanupWebView(InkDryTimerActivity.this, webView);
        this.webView = null;
    }



    /**
     *
     * JavascriptInterface
     *
     */
    private class JSInterface{

        /**
         * Page script calls this on the WebView's bridge thread. The drum value is in minutes and
         * is multiplied by 60, so "5" is sent as "300". A non-integer value throws
         * NumberFormatException before anything is sent.
         */
        @JavascriptInterface
        public void updClick(String selectedValue){

            android.util.Log.d(TAG, "updClick Start");

            // 秒に変換（Drumの選択値は0分～60分）
            String setInfo = String.valueOf(Integer.parseInt(selectedValue) * 60);

            String printerInfo;
            String sRemoteFlg = "2325";
            String ipAddress;	// IPアドレス
            String[] sSetInfo = new String[1];
            String sDummyData = "0000000000000000";

            // 値取得
            printerInfo = ActivityCommon.getThisPrinterInfo(InkDryTimerActivity.this);

            sSetInfo[0] = setInfo;
            // Takes the second comma-separated field of the printer info, so "A,B,C" gives "B";
            // with no comma this throws ArrayIndexOutOfBoundsException.
            ipAddress = printerInfo.split(",")[1];

            // Passes the parsed code, the IP address, the fixed dummy data and the single seconds
            // value, together with this activity and its class.
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo ,Integer.parseInt(sRemoteFlg), ipAddress, sDummyData, sSetInfo, InkDryTimerActivity.this, InkDryTimerActivity.class);
        }

        /**
         * Delegates closing the screen to ActivityCommon.activityBack.
         */
        @JavascriptInterface
        public void clickBack(){

            android.util.Log.d(TAG, "clickBack Start");
            // Activity終了
            ActivityCommon.activityBack(InkDryTimerActivity.this);
        }
    }
}
