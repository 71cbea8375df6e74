/*
 * Shows a login form in a WebView, pre-filled from the first entry of the saved account list, and
 * saves a new account when page script calls AccountAdd. onCreate loads the list, then a worker
 * thread splits the first entry into id and password, builds the page with createHtml, and posts
 * three main-thread tasks in order: load the HTML, set the WebView as content, and hide the
 * navigation bar. The webView field is shared with onDestroy, which nulls it, so each posted task
 * checks it first.
 */
package com.braverex;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralsarel.ActivityCommon;
import com.ralsarel.SharedPreferencesCommon;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**********************************************************************************************************************
 * 【機能概要】ログイン画面
 *
 *********************************************************************************************************************/
public class LoginActivity extends FragmentActivity {
    private final static String TAG = "LoginActivity";
    private WebView webView;
    public FragmentManager fragmentMng = this.getSupportFragmentManager();
    /**
     * Filled in onCreate before the worker starts; each entry is text of the form "id,password".
     */
    private ArrayList<String> arrAccountList = new ArrayList<String>();

    @Override
    public void onCreate(Bundle savedInstanceState){

        android.util.Log.d(TAG, "onCreate Start");
        super.onCreate(savedInstanceState);

        webView = new WebView(LoginActivity.this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        // Loaded on the main thread, so the worker reads a list that is already filled.
        arrAccountList = SharedPreferencesCommon.loadArrayList(getApplicationContext(), "AccountList", "AccountList");

        final Handler handler = new Handler();


        Thread thread = new Thread(new Runnable() {
            String strUTF ="";

            @Override
            public void run() {
                String loginId = "";
                String loginPass = "";

                // With an empty list, both fields stay "" and the form opens blank.
                if(arrAccountList.size() > 0){
                    // 最新のログイン情報を変数に格納
                    loginId = arrAccountList.get(0).split(",")[0];
                    loginPass = arrAccountList.get(0).split(",")[1];
                }
                String str = createHtml(loginId, loginPass);


                try {
                    // Same charset in both directions, so the text is unchanged; if the call
                    // throws, strUTF stays "" and an empty page loads.
                    strUTF = new String(str.getBytes("UTF-8"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // HTMLにはパスワードが含まれるためログには出力しない
                Log.d(TAG, "★★★★★★★");
                final String finalStrUTF = strUTF;
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        // onDestroy may have run since the post; this check and the inner one skip
                        // the load in that case.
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
                        // The form becomes visible only when this task runs, after the load
                        // request was queued.
                        setContentView(webView);
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ActivityCommon.setNavigationbarHide(LoginActivity.this);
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
    * @param loginId
    * @param Password
    * @return
    *
    ********************************************************************************************************************/
   private String createHtml(String loginId, String Password) {

       android.util.Log.d(TAG, "createHtml Start");

       // Reads AccountLogin.html, inserts the side menu, then fills the labels, messages and
       // dialog texts before the input values.
       String htmlData = ActivityCommon.readHTMLTemplate(LoginActivity.this, "AccountLogin.html");
       // サイドメニューは別メソッドで設定する
       htmlData = ActivityCommon.cleateSideMenu(LoginActivity.this, getApplicationContext(), htmlData);
       htmlData = htmlData.replace("@@@ACCOUNT@@@", getString(R.string.Account));
       htmlData = htmlData.replace("@@@LOGINMSG@@@", getString(R.string.sMsg_1));
       htmlData = htmlData.replace("@@@PASSWORD@@@", getString(R.string.Password));
       htmlData = htmlData.replace("@@@PASSMSG@@@", getString(R.string.sMsg_2));
       htmlData = htmlData.replace("@@@CLEAR@@@",  getString(R.string.Clear));
       htmlData = htmlData.replace("@@@CFMMSG@@@",  getString(R.string.loginConfirm));
       htmlData = htmlData.replace("@@@YES@@@",  getString(R.string.yes));
       htmlData = htmlData.replace("@@@NO@@@",  getString(R.string.no));

       // TextUtils.htmlEncode escapes characters such as <, > and quotes, so the id is inserted as
       // text and does not change the markup; null or "" replaces the placeholder with "".
       if(loginId != null && !"".equals(loginId)){
           htmlData = htmlData.replace("@@@INPUTACCOUNT@@@",  TextUtils.htmlEncode(loginId));
       }else{
           htmlData = htmlData.replace("@@@INPUTACCOUNT@@@",  "");
       }

       // The password is escaped the same way; a null or empty password leaves the field blank.
       if(Password != null && !"".equals(Password)){
           htmlData = htmlData.replace("@@@INPUTPASSWORD@@@",  TextUtils.htmlEncode(Password));
       }else{
           htmlData = htmlData.replace("@@@INPUTPASSWORD@@@",  "");
       }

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
        ActivityCommon.cleanupWebView(LoginActivity.this, webView);
        this.webView = null;
    }



    /**
     *
     * JavascriptInterface
     *
     */
    private class JSInterface{

        /**
         * Called from page script on the WebView's bridge thread. The id and password are joined
         * with a comma, so a comma inside the id moves text into the password when the entry is
         * split again at the next load.
         */
        @JavascriptInterface
        public void AccountAdd(String newLoginId, String newPassword){

            android.util.Log.d(TAG, "AccountAdd Start");

            // The login is entry 0 of AccountList ("id,password"), which the login form, the side
            // menu and the upload read, and which the splash keeps.
            final ArrayList<String> accountList = new ArrayList<String>();
            // The list passed to saveArrayList holds only this one entry.
            accountList.add(newLoginId + "," + newPassword);

            // Saving runs on a new thread, and finish is called from that thread only after the
            // save returns.
            Thread thread = new Thread(new Runnable() {

                @Override
                public void run() {

                    // アカウント情報を格納
                    SharedPreferencesCommon.saveArrayList(getApplicationContext(), "AccountList", "AccountList", accountList);
                    finish();
                }
            });

            thread.start();
        }

        /**
         * Delegates closing the screen to ActivityCommon.activityBack, without saving anything.
         */
        @JavascriptInterface
        public void clickBack(){

            android.util.Log.d(TAG, "clickBack Start");
            // Activity終了
            ActivityCommon.activityBack(LoginActivity.this);
        }
    }


}
