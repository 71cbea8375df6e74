/*
 * Builds a screen with three radio choices from an HTML template, shows it in a WebView, and
 * passes the user's pick to ActivityCommon.setupInfo. onCreate creates the WebView and registers
 * JSInterface under the name "jsInterface". It then starts a worker thread that fills the template
 * through createHtml and posts three main-thread tasks in order: load the HTML, set the WebView as
 * content, and hide the navigation bar. Script in the page calls updClick or clickBack. onDestroy
 * sets webView to null, and every posted task checks that field before touching the view.
 */
package com.braverex;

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
 * 【機能概要】初期化画面
 *
 *********************************************************************************************************************/
public class InitializeActivity extends FragmentActivity {
    private final static String TAG = "InitializeActivity";

    /**
     * Created in onCreate and set to null in onDestroy after cleanup; the tasks posted by the
     * worker thread test it, so a task that runs after destruction does nothing.
     */
    private WebView webView;
    /**
     * Set once in onCreate before the worker starts; createHtml uses it for the header and
     * updClick passes it to setupInfo.
     */
    private String serialNo = "";
    /**
     * Initialised when the activity object is constructed; only updClick reads it.
     */
    private FragmentManager fragmentMng = this.getSupportFragmentManager();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        android.util.Log.d(TAG, "onCreate Start");
        super.onCreate(savedInstanceState);

        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Page script can call only the methods of JSInterface that carry @JavascriptInterface,
        // under the global name "jsInterface".
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        // Assigned before thread.start, so the worker thread and the later callbacks see this
        // value.
        serialNo = ActivityCommon.getSerialNo(InitializeActivity.this);

        final Handler handler = new Handler();

        // Building the HTML runs off the main thread; every view operation is handed back through
        // handler, which was created on the main thread in onCreate.
        Thread thread = new Thread(new Runnable() {
            // Stays "" if the encoding step throws, and an empty page is then loaded.
            String strUTF ="";

            @Override
            public void run() {
                String str = createHtml();

                try {
                    // Encodes and then decodes with the same charset, so strUTF holds the same
                    // text as str; the catch exists only because getBytes(String) declares a
                    // checked exception.
                    strUTF = new String(str.getBytes("UTF-8"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "★★★★★★★"+strUTF);
                final String finalStrUTF = strUTF;
                // The handler runs these three posts in the order they are queued; the load
                // request is queued a second time through webView.post, so it runs on the view's
                // own queue.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // onDestroy may run between posting and running, so both this runnable and
                        // the inner one re-check the field.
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
                        // Until this task runs, the activity has no content view.
                        setContentView(webView);
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Hides the navigation bar once the content is set; onResume hides it
                        // again on every resume.
                        ActivityCommon.setNavigationbarHide(InitializeActivity.this);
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
    * @return
    *
    ********************************************************************************************************************/
   private String createHtml() {

       // Reads ChoseSelect.html, inserts the side menu, then swaps each @@@…@@@ placeholder for a
       // localized string and applies the header colours and icon for serialNo. It then builds
       // three radio inputs and puts them in place of @@@CONTENTSCHOOSE@@@. String.replace changes
       // every occurrence of a placeholder; a placeholder missing from the template is left
       // unchanged without error.
       android.util.Log.d(TAG, "createHtml Start");
       StringBuffer buffer = new StringBuffer();

       String htmlData = ActivityCommon.readHTMLTemplate(InitializeActivity.this, "ChoseSelect.html");
       // サイドメニューは別メソッドで設定する
       htmlData = ActivityCommon.cleateSideMenu(InitializeActivity.this, getApplicationContext(), htmlData);
       htmlData = htmlData.replace("@@@TITLE@@@", getString(R.string.Initialize));
       htmlData = htmlData.replace("@@@CANCEL@@@", getString(R.string.Cancel));
       htmlData = htmlData.replace("@@@DECISION@@@", getString(R.string.Decision));
       htmlData = htmlData.replace("@@@CFMMSG@@@",  getString(R.string.dialogUpdateConfirm));
       htmlData = htmlData.replace("@@@YES@@@",  getString(R.string.yes));
       htmlData = htmlData.replace("@@@NO@@@",  getString(R.string.no));
       // ヘッダーの文字色、背景色、アイコンをHTMLに設定する
       htmlData = ActivityCommon.getHeaderIcon(InitializeActivity.this, htmlData, serialNo);

       // The three inputs share the name type_select, so only one can be chosen; their values are
       // "0", "1" and "2", and none carries checked, so the page opens with nothing selected.
       buffer.append("        <div class=\"userDefinition_radio\">");
       buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"ALLSelect\">");
       buffer.append("            <label for=\"ALLSelect\">");
       buffer.append(getString(R.string.Initialize_All));
       buffer.append("            </label>");
       buffer.append("        </div>");

       buffer.append("        <div class=\"userDefinition_radio\">");
       buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"UserSelect\">");
       buffer.append("            <label for=\"UserSelect\">");
       buffer.append(getString(R.string.Initialize_User));
       buffer.append("            </label>");
       buffer.append("        </div>");

       buffer.append("        <div class=\"userDefinition_radio\">");
       buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"UserExceptSelect\">");
       buffer.append("            <label for=\"UserExceptSelect\">");
       buffer.append(getString(R.string.Initialize_UserExcept));
       buffer.append("            </label>");
       buffer.append("        </div>");

       htmlData = htmlData.replace("@@@CONTENTSCHOOSE@@@", buffer.toString());

       return htmlData;
   }


    @Override
    protected void onResume() {
        android.util.Log.d(TAG, "onResume Start");
        super.onResume();

        ActivityCommon.setNavigationbarHide(InitializeActivity.this);
    }


    @Override
    public boolean onKeyDown(int KeyCode,KeyEvent event){

        android.util.Log.d(TAG, "onKeyDown Start");
        Log.d(TAG, "KeyCode:" + Integer.toString(KeyCode));

        // Only the back key is handled: the result is set to RESULT_CANCELED with the launching
        // intent, then the activity finishes. The method returns false for every key.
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
        ActivityCommon.cleanupWebView(InitializeActivity.this, webView);
        this.webView = null;
    }



    /**
    *
    * JavascriptInterface
    *
    */
    public class JSInterface {

        /**
         * Page script calls this on the WebView's bridge thread, not the main thread. updClick
         * takes the second comma-separated field of the printer info as the IP address, so "A,B,C"
         * gives "B"; a string without a comma throws ArrayIndexOutOfBoundsException. selectedItem
         * is passed unchanged as the only element of sSetInfo.
         */
        @JavascriptInterface
        public void updClick(String selectedItem){

            android.util.Log.d(TAG, "updClick Start");

            String printerInfo;
            // Parsed with Integer.parseInt when passed to setupInfo.
            String sRemoteFlg = "2336";
            String ipAddress;	// IPアドレス
            String[] sSetInfo = new String[1];
            String sDummyData = "0000000000000000";

            // 値取得
            printerInfo = ActivityCommon.getThisPrinterInfo(InitializeActivity.this);

            sSetInfo[0] = selectedItem;

            ipAddress = printerInfo.split(",")[1];

            // Gets this activity and its class along with the fragment manager.
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo ,Integer.parseInt(sRemoteFlg), ipAddress, sDummyData, sSetInfo, InitializeActivity.this, InitializeActivity.class);
        }

        /**
         * Delegates closing the screen to ActivityCommon.activityBack.
         */
        @JavascriptInterface
        public void clickBack(){

            android.util.Log.d(TAG, "clickBack Start");
            // Activity終了
            ActivityCommon.activityBack(InitializeActivity.this);
        }
    }

}
