/*
 * Builds an HTML drum picker for a whole number from 10 to 60, shows it in a WebView and sends the
 * picked value on through ActivityCommon. onCreate reads the stored value from a preferences file
 * named after the serial number. It then builds the page on a worker thread with createHtml and
 * posts the loading, setContentView and navigation-bar hiding back to the main thread. The page
 * calls back through JSInterface to submit a value or go back. onDestroy clears the WebView field,
 * and the posted tasks check that field first so they do nothing after teardown.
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

public class WaitHeatActivity extends FragmentActivity {

    private static final String TAG = "WaitHeatActivity";

    // Page
    private WebView    webView;

    /**
     * Filled in onCreate before the worker thread starts. It names the preferences file and is
     * passed to getHeaderIcon and setupInfo, so it stays empty only until onCreate runs.
     */
    private String serialNo="";

    /**
     * Resolved once when the activity object is built and handed later to setupInfo from updClick.
     */
    private final FragmentManager fragmentMng = getSupportFragmentManager();

    @Override
    public void onCreate(Bundle saveInstanceState) {
        Log.d(TAG, "onCreate Start");
        super.onCreate(saveInstanceState);

        // Page setting
        webView = new WebView(this);
        // JavaScript must be on for the page to reach the jsInterface object registered on the
        // next line, which exposes updClick and clickBack.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        // シリアル番号の取得
        serialNo = ActivityCommon.getSerialNo(this);

        // SharePreferenceから値取得
        final SharedPreferences pref = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE);
        // An empty default stands for "never stored"; createHtml maps it, like null or "-", to 60.
        final String selectWaitHeat = pref.getString("WaitHeat", "");

        // Html作成
        final Handler handler = new Handler();
        // Reading the template and building the string run off the main thread. The Handler was
        // created in onCreate, so every runnable it posts runs back on the main thread, where view
        // calls must happen.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String finalStrUTF = "";

                final String strReuslt = createHtml(selectWaitHeat);
                try {
                    // Encoding to UTF-8 and decoding again gives the same text. If the exception
                    // were thrown, finalStrUTF would stay empty and a blank page would be loaded.
                    finalStrUTF = new String(strReuslt.getBytes("UTF-8"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "★★★★★★★" + finalStrUTF);

                // Copied into a final local so the anonymous runnables below can capture it.
                final String finalStrUTF2 = finalStrUTF;
                handler.post(new Runnable() {
                    public void run() {
                        // The field is null once onDestroy has run, so a page that finishes
                        // building after teardown is never loaded.
                        if (webView == null) return;
                        webView.post(new Runnable() {
                            public void run() {

                                if (webView == null) return;
                                // The base URL points relative links in the template, such as
                                // scripts and styles, at the app's assets/www folder.
                                webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF2, "text/html; charset=utf-8", "utf-8",null);
                            }
                        });
                    }
                });
                handler.post(new Runnable() {
                    public void run() {
                        // Same teardown guard as above: a destroyed activity does not get a new
                        // content view.
                        if (webView == null) return;
                        // Content View
                        setContentView(webView);
                    }
                });

                handler.post(new Runnable() {
                    public void run() {
                        // ナビゲーションバー非表示
                        ActivityCommon.setNavigationbarHide(WaitHeatActivity.this);
                    }
                });
            }
        }).start();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume Start");
        super.onResume();

        // ナビゲーションバー非表示
        ActivityCommon.setNavigationbarHide(WaitHeatActivity.this);
    }

    /**************************************************************************************	 *
     * [概　要] JavaScript連携ドラムロール Class
     **************************************************************************************	 */
    private class JSInterface {
        // インターフェースの記述 (JavaScript連携処理用) スタート
        /**************************************************************************************	 *
         * [処理名] updClick
         * [概　要] 更新実行
         * [引　数] strDrum 選択値
         **************************************************************************************	 */
        @JavascriptInterface
        public void updClick(String strDrum) {
            // WebView calls JavascriptInterface methods on its own background thread, not on the
            // main thread.
            Log.d(TAG, "updClick Start");
            String thisPrinterInfo = ActivityCommon.getThisPrinterInfo(WaitHeatActivity.this);
            String strData[] = {strDrum};
            // The printer info is split on commas and only field index 1 is sent on. A string with
            // no comma throws ArrayIndexOutOfBoundsException here.
            String[] strArray = thisPrinterInfo.split(",");
            // The picked value is sent as a one-element array together with the fixed code 2205
            // and the activity's own class.
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2205, strArray[1], "0000000000000000", strData, WaitHeatActivity.this,  WaitHeatActivity.class);
        }

        /**************************************************************************************	 *
         * [処理名] clickBack
         * [概　要] 戻るボタン押下処理
         **************************************************************************************	 */
        @JavascriptInterface
        public void clickBack() {
            Log.d(TAG, "clickBack Start");

            // 領域呼び出し元へ戻る
            ActivityCommon.activityBack(WaitHeatActivity.this);
        }
        // インターフェースの記述 (JavaScript連携処理用) エンド
    }


    /**************************************************************************************	 *
     * [処理名] createHtml
     * [概　要] HTML文字列生成
     * [引　数] selectWaitHeat 選択値
     * [返い値] HTML文字列
     **************************************************************************************	 */
    private String createHtml(String selectWaitHeat) {
        Log.d(TAG, "createHtml Start");

        // Missing, empty or "-" values start the drum at 60, the last entry.
        if (selectWaitHeat == null || "".equals(selectWaitHeat) || "-".equals(selectWaitHeat)) {
            selectWaitHeat = "60";
        }

        // HTMLテンプレート読み込み
        final String CONTENTS_HEADER = ActivityCommon.readHTMLTemplate(this, "Drum.html");
        // サイドメニュー処理呼び出し
        final String CONTENTS_SIDE = ActivityCommon.cleateSideMenu(this, getApplicationContext(), CONTENTS_HEADER);


        // HTML生成
        String strHTML = ActivityCommon.getHeaderIcon(this, CONTENTS_SIDE.replace("@@@TITLE@@@", getString(R.string.WaitHeat))
                .replace("@@@RANGE@@@", "10-60[" + getString(R.string.RemoteUnit_5) + "]")
                .replace("@@@CANCEL@@@", getString(R.string.Cancel))
                .replace("@@@DECISION@@@", getString(R.string.Decision))
                .replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
                .replace("@@@YES@@@", getString(R.string.yes))
                .replace("@@@NO@@@", getString(R.string.no))
                .replace("@@@UPPER@@@", "10")
                .replace("@@@LOWER@@@", "60")
                , serialNo);

        // ドラム編集処理
        StringBuffer sbContentsDrum = new StringBuffer();
        // Adds 51 items in ascending order, 10 to 60, so item k (counting from 1) shows 9 + k. The
        // switch below relies on this order.
        for ( int i=10; i <= 60; i++ ) {
            sbContentsDrum.append("          <li><div class=\"Drum\">" + i + "</div></li>");
        }
        // ドラム位置
        String strDrumPos;
        int nDrumPos;
        // Maps the stored value to its 1-based place in the drum list built above: position =
        // value − 9, so "10" gives 1, "35" gives 26 and "60" gives 51. Any value outside "10" to
        // "60" falls to position 51, the value 60.
        switch (selectWaitHeat) {
            case "10":{
                nDrumPos = 1;
                break;
            }
            case "11":{
                nDrumPos = 2;
                break;
            }
            case "12":{
                nDrumPos = 3;
                break;
            }
            case "13":{
                nDrumPos = 4;
                break;
            }
            case "14":{
                nDrumPos = 5;
                break;
            }
            case "15":{
                nDrumPos= 6;
                break;
            }
            case "16":{
                nDrumPos = 7;
                break;
            }
            case "17":{
                nDrumPos = 8;
                break;
            }
            case "18":{
                nDrumPos = 9;
                break;
            }
            case "19":{
                nDrumPos = 10;
                break;
            }
            case "20":{
                nDrumPos = 11;
                break;
            }
            case "21":{
                nDrumPos = 12;
                break;
            }
            case "22":{
                nDrumPos = 13;
                break;
            }
            case "23":{
                nDrumPos = 14;
                break;
            }
            case "24":{
                nDrumPos = 15;
                break;
            }
            case "25":{
                nDrumPos = 16;
                break;
            }
            case "26":{
                nDrumPos = 17;
                break;
            }
            case "27":{
                nDrumPos = 18;
                break;
            }
            case "28":{
                nDrumPos = 19;
                break;
            }
            case "29":{
                nDrumPos = 20;
                break;
            }
            case "30":{
                nDrumPos = 21;
                break;
            }
            case "31":{
                nDrumPos = 22;
                break;
            }
            case "32":{
                nDrumPos = 23;
                break;
            }
            case "33":{
                nDrumPos = 24;
                break;
            }
            case "34":{
                nDrumPos = 25;
                break;
            }
            case "35":{
                nDrumPos = 26;
                break;
            }
            case "36":{
                nDrumPos = 27;
                break;
            }
            case "37":{
                nDrumPos = 28;
                break;
            }
            case "38":{
                nDrumPos = 29;
                break;
            }
            case "39":{
                nDrumPos = 30;
                break;
            }
            case "40":{
                nDrumPos = 31;
                break;
            }
            case "41":{
                nDrumPos = 32;
                break;
            }
            case "42":{
                nDrumPos = 33;
                break;
            }
            case "43":{
                nDrumPos = 34;
                break;
            }
            case "44":{
                nDrumPos = 35;
                break;
            }
            case "45":{
                nDrumPos = 36;
                break;
            }
            case "46":{
                nDrumPos = 37;
                break;
            }
            case "47":{
                nDrumPos = 38;
                break;
            }
            case "48":{
                nDrumPos = 39;
                break;
            }
            case "49":{
                nDrumPos = 40;
                break;
            }
            case "50":{
                nDrumPos = 41;
                break;
            }
            case "51":{
                nDrumPos = 42;
                break;
            }
            case "52":{
                nDrumPos = 43;
                break;
            }
            case "53":{
                nDrumPos = 44;
                break;
            }
            case "54":{
                nDrumPos = 45;
                break;
            }
            case "55":{
                nDrumPos = 46;
                break;
            }
            case "56":{
                nDrumPos = 47;
                break;
            }
            case "57":{
                nDrumPos = 48;
                break;
            }
            case "58":{
                nDrumPos = 49;
                break;
            }
            case "59":{
                nDrumPos = 50;
                break;
            }
            case "60":{
                nDrumPos = 51;
                break;
            }
            default:{
                nDrumPos = 51;
                break;
            }
        }
        // For example, a stored "35" becomes position 26, passed on as the string "26".
        strDrumPos = String.valueOf(nDrumPos);


        // Inserted after getHeaderIcon, so the drum items and start position go into the final
        // page text.
        strHTML = strHTML.replace("@@@CONTENTSDRUM@@@", sbContentsDrum.toString());
        // The page script reads this 1-based position to choose the starting drum item.
        strHTML = strHTML.replace("@@@DATAPAGE@@@", strDrumPos);

        return strHTML;
    }

    /**************************************************************************************	 *
     * [処理名] onKeyDown
     * [概　要] キー押下処理
     **************************************************************************************	 */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown Start");

        Log.d(TAG, "KeyCode:" + keyCode);
        // Only the back key is handled; every key, back included, ends in a return of false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Hands the launching Intent back with RESULT_CANCELED, so the caller sees a
                // cancel and not an update.
                setResult(RESULT_CANCELED, getIntent());

                try {
                    // Called directly, this runs the override below, which only logs and calls
                    // Object.finalize; any Throwable is printed and finish still runs.
                    finalize();
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                finish();
              break;
            }
        }
        return false;
    }

    /**************************************************************************************	 *
     * [処理名] finalize
     * [概　要] ファイナライズ処理
     **************************************************************************************	 */
    @Override
    protected void finalize() throws Throwable {
        // Logs, then defers to Object.finalize; it holds no resources of its own.
        Log.d(TAG, "finalize Start");

        super.finalize();
    }

    /**************************************************************************************	 *
     * [処理名] onDestroy
     * [概　要] Destroy時処理
     **************************************************************************************	 */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy Start");
        super.onDestroy();
        // The WebView is handed to ActivityCommon for cleanup before the field is cleared.
        ActivityCommon.cleanupWebView(this, webView);
        // Clearing the field makes any runnable still queued from onCreate return early instead of
        // touching a torn-down view.
        webView = null;
    }
}
