/*
 * Shows a three-drum number picker in a WebView for the repeat count stored under "ReturnCnt" in
 * the per-serial "_remote" preferences. It sends the chosen value to ActivityCommon.setupInfo with
 * setup code 2322. onCreate reads the stored value, builds the page with createHtml on a worker
 * thread, and posts the load, setContentView and navigation-bar hiding back to the main thread
 * through a Handler. Page script calls updClick or clickBack on the object registered as
 * "jsInterface". onDestroy cleans up the WebView and nulls the field, and two of the posted tasks
 * check it.
 */
package com.braverex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsarel.ActivityCommon;

import java.io.UnsupportedEncodingException;

public class ReturnCntActivity extends FragmentActivity {

    private static final String TAG = "ReturnCntActivity";

    /**
     * Set in onCreate from ActivityCommon.getSerialNo. It names the preferences file, goes into
     * the header icon and travels with each update from updClick.
     */
    private String serialNo = "";               // シリアルNo
    /**
     * Fetched when the activity object is constructed; it is read only in updClick as the fragment
     * manager for setupInfo.
     */
    private final FragmentManager fragmentMng = getSupportFragmentManager();
    /**
     * Created in onCreate and nulled in onDestroy. The posted load and setContentView tasks check
     * it so they skip work after destruction.
     */
    private WebView webView; // WebView

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate Start");
        super.onCreate(savedInstanceState);

        // init
        webView = new WebView(this);

        WebSettings webSettings = webView.getSettings();

        // JavaScriptの実行を許可する
        webSettings.setJavaScriptEnabled(true);

        // JavaScriptのインターフェースを追加する
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        // シリアルNo
        serialNo = ActivityCommon.getSerialNo(this);

        // プリファレンスの取得
        Context context = getApplicationContext();
        // A missing "ReturnCnt" key reads as an empty string, which createHtml turns into 000.
        SharedPreferences preferences = context.getSharedPreferences(serialNo + "_remote", Context.MODE_PRIVATE);
        final String selectReturn = preferences.getString("ReturnCnt", "");

        // Made on the main thread inside onCreate, so runnables the worker posts to it execute on
        // the UI thread.
        final Handler handler = new Handler();
        // createHtml and its template read run on this worker thread; only the result is passed
        // back through the handler.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 選択ページ作成
                final String strResult = createHtml(selectReturn);
                String strUTF = "";
                try {
                    // Encodes the page as UTF-8 and decodes it again. If the charset lookup
                    // throws, strUTF stays empty and an empty page is shown.
                    strUTF = new String(strResult.getBytes("UTF-8"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }               //コンソール出力コード
                Log.d(TAG, "★★★★★★★" + strUTF);

                final String finalStrUTF = strUTF;
                // The three posts run on the main thread in order. This one queues the load again
                // through webView.post; the second sets the content view; the third hides the
                // navigation bar.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) return;
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView == null) return;
                                // Relative links in the generated page resolve against the app's
                                // assets/www folder through this base URL.
                                webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
                            }
                        });
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) return;
                        setContentView(webView);
                    }
                });

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This task does not read webView, so it runs even if onDestroy has
                        // already nulled the field.
                        ActivityCommon.setNavigationbarHide(ReturnCntActivity.this);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * アクティビティ復帰時の処理
     */
    @Override
    protected  void onResume() {
        Log.d(TAG, "onResume Start");
        // Hiding happens on every resume, so the bar is hidden again after returning from another
        // screen.
        super.onResume();

        // ナビゲーションバーを非表示
        ActivityCommon.setNavigationbarHide(this);
    }

    /**
     * 画面作成
     * @param strReturn 繰り返し回数のデータ
     * @return HTML
     */
    private String createHtml(String strReturn) {
        // Runs on the worker thread from onCreate. Each replace swaps every occurrence of its @@@
        // marker in DrumThree.html.
        Log.d(TAG, "createHtml Start");

        // 選択した値を取得
        String selectNum;
        // Null, empty or the "-" marker falls back to 000, which leaves all three drums on page 1.
        if( strReturn != null && !"".equals(strReturn) && !"-".equals(strReturn)){
            selectNum = strReturn;
        }else{
            selectNum = "000";
        }

        // HTMLファイルの読み込み
        String strHTML = ActivityCommon.readHTMLTemplate(this, "DrumThree.html");

        // サイドメニュー追加
        strHTML = ActivityCommon.cleateSideMenu(this, getApplicationContext(), strHTML);

        // 言語リソースから出力
        strHTML = strHTML.replace("@@@TITLE@@@", getString(R.string.ReturnCnt));
        // The label shows 1-999, while LOWER and UPPER below are three-digit strings with leading
        // zeros, 001 and 999.
        strHTML = strHTML.replace("@@@RANGE@@@", "1-999" + "[" + getString(R.string.RemoteUnit_6) + "]");
        strHTML = strHTML.replace("@@@CANCEL@@@", getString(R.string.Cancel));
        strHTML = strHTML.replace("@@@DECISION@@@", getString(R.string.Decision));

        // 下限値・上限値の挿入
        strHTML = strHTML.replace("@@@LOWER@@@", "001");
        strHTML = strHTML.replace("@@@UPPER@@@", "999");

        strHTML = strHTML.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
        strHTML = strHTML.replace("@@@YES@@@", getString(R.string.yes));
        strHTML = strHTML.replace("@@@NO@@@", getString(R.string.no));

        // ヘッダーアイコン追加
        strHTML = ActivityCommon.getHeaderIcon(this, strHTML, serialNo);

        // A digit string stays empty unless the selected value provides it. An empty digit matches
        // no case and leaves that drum on page 1, like 0.
        String Digit1 = "";//百の位
        String Digit2 = "";//十の位
        String Digit3 = "";//一の位

        // Digits are filled from the right by string length. "7" sets only the ones digit, "45"
        // gives tens 4 and ones 5, and "123" gives 1, 2 and 3. Any other length, such as "1000",
        // leaves all three empty.
        if( selectNum.length() == 1 ){
            // 1桁の場合
            Digit3 = selectNum;
        }else if( selectNum.length() == 2 ){
            // 2桁の場合
            Digit2 = selectNum.substring(0, 1);
            Digit3 = selectNum.substring(1,2);
        }else if( selectNum.length() == 3 ){
            // 3桁の場合
            Digit1 = selectNum.substring(0, 1);
            Digit2 = selectNum.substring(1,2);
            Digit3 = selectNum.substring(2,3);
        }else{
            // 想定外は3桁として以下処理
            Digit1 = "";
            Digit2 = "";
            Digit3 = "";
        }

        // Unlike the interval screen, the hundreds drum here lists all ten digits, 0 to 9.
        StringBuffer contentsDrum = new StringBuffer();
        //１列目の場合
        for(int i=0; i<10; i++){
            contentsDrum.append("          <li><div class=\"Drum\">" + i + "</div></li>");
        }
        strHTML = strHTML.replace("@@@CONTENTSDRUM1@@@", contentsDrum.toString());
        // dataPage is the digit's 1-based position in the drum, the digit plus one. For 123 the
        // hundreds digit 1 gives page 2.
        String dataPage = "1";
        switch (Digit1){
            case "0":
                dataPage = "1";
                break;
            case "1":
                dataPage = "2";
                break;
            case "2":
                dataPage = "3";
                break;
            case "3":
                dataPage = "4";
                break;
            case "4":
                dataPage = "5";
                break;
            case "5":
                dataPage = "6";
                break;
            case "6":
                dataPage = "7";
                break;
            case "7":
                dataPage = "8";
                break;
            case "8":
                dataPage = "9";
                break;
            case "9":
                dataPage = "10";
                break;
        }
        strHTML = strHTML.replace("@@@DATAPAGE1@@@",dataPage);
        //2列目の場合
        contentsDrum = new StringBuffer();
        for(int i=0; i<10; i++){
            contentsDrum.append("          <li><div class=\"Drum\">" + i + "</div></li>");
        }
        strHTML = strHTML.replace("@@@CONTENTSDRUM2@@@", contentsDrum.toString());
        // Same mapping for the tens drum: for 123 the tens digit 2 becomes page 3.
        dataPage = "1";
        switch (Digit2){
            case "0":
                dataPage = "1";
                break;
            case "1":
                dataPage = "2";
                break;
            case "2":
                dataPage = "3";
                break;
            case "3":
                dataPage = "4";
                break;
            case "4":
                dataPage = "5";
                break;
            case "5":
                dataPage = "6";
                break;
            case "6":
                dataPage = "7";
                break;
            case "7":
                dataPage = "8";
                break;
            case "8":
                dataPage = "9";
                break;
            case "9":
                dataPage = "10";
                break;
        }
        strHTML = strHTML.replace("@@@DATAPAGE2@@@",dataPage);
        //3列目の場合
        contentsDrum = new StringBuffer();
        for(int i=0; i<10; i++){
            contentsDrum.append("          <li><div class=\"Drum\">" + i + "</div></li>");
        }
        strHTML = strHTML.replace("@@@CONTENTSDRUM3@@@", contentsDrum.toString());
        dataPage = "1";
        // The ones digit is converted to an int, with -1 kept for an empty or non-digit string,
        // then mapped to its page. For 123 the 3 becomes num 3 and page 4; -1 matches no case and
        // keeps page 1.
        int num = -1;
        switch (Digit3){
            case "0":
                num = 0;
                break;
            case "1":
                num = 1;
                break;
            case "2":
                num = 2;
                break;
            case "3":
                num = 3;
                break;
            case "4":
                num = 4;
                break;
            case "5":
                num = 5;
                break;
            case "6":
                num = 6;
                break;
            case "7":
                num = 7;
                break;
            case "8":
                num = 8;
                break;
            case "9":
                num = 9;
                break;
        }
        switch (num){
            case 0:
                dataPage = "1";
                break;
            case 1:
                dataPage = "2";
                break;
            case 2:
                dataPage = "3";
                break;
            case 3:
                dataPage = "4";
                break;
            case 4:
                dataPage = "5";
                break;
            case 5:
                dataPage = "6";
                break;
            case 6:
                dataPage = "7";
                break;
            case 7:
                dataPage = "8";
                break;
            case 8:
                dataPage = "9";
                break;
            case 9:
                dataPage = "10";
                break;
        }
        strHTML = strHTML.replace("@@@DATAPAGE3@@@",dataPage);

        return strHTML;
    }

    /**
     * バックキー押下時処理
     * @param keyCode　キーコード
     * @param event イベント
     * @return　false:キーイベント無効　true:キーイベント有効
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown Start");

        Log.d(TAG, "KeyCode:" + keyCode);
        // Back reports RESULT_CANCELED with the launching intent and finishes without calling
        // setupInfo.
        if(keyCode == KeyEvent.KEYCODE_BACK) {

            // リザルトを設定
            setResult(RESULT_CANCELED, getIntent());

            try {
                // Calls the override below, which only logs and runs Object.finalize; it releases
                // nothing.
                this.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            this.finish();
        }
        // False is returned for every key, including back, so the event is reported as not
        // consumed.
        return false;
    }

    /**
     * finalize処理
     * @throws Throwable 例外
     */
    @Override
    protected void finalize() throws Throwable {
        // Called directly from onKeyDown as well as by any garbage-collector run.
        Log.d(TAG, "finalize Start");

        super.finalize();
    }

    /**
     * 破棄時の処理
     */
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy Start");

        super.onDestroy();

        // The WebView goes to ActivityCommon.cleanupWebView and is then dropped. The null field
        // makes the pending load and setContentView tasks return early.
        ActivityCommon.cleanupWebView(this, webView);
        webView = null;
    }
    /**
     * JavaScriptとのインターフェース
     */
    private class JSInterface {
        /**
         * 更新処理
         * @param strData 選択した値
         */
        @JavascriptInterface
        public void updClick(String strData) {
            // Called by page script as jsInterface.updClick, on a WebView background thread rather
            // than the UI thread.
            Log.d(TAG, "updClick Start");

            // 実行したSetupコード
            String setupcode = "2322";
            // 値
            String[] data = new String[1];

            // 選択した値を取得
            data[0] = strData;

            // プリンタ情報の取得
            String strPrinterInfo = ActivityCommon.getThisPrinterInfo(ReturnCntActivity.this);

            String activationCode = "0000000000000000";
            // The second comma-separated field of the printer info, the IP address, is used, so
            // fewer than two fields throws ArrayIndexOutOfBoundsException.
            String ipAddress = strPrinterInfo.split(",")[1];

            // The chosen count is the single element of data. It is sent with setup code 2322 as
            // an int, the serial number, the printer's IP address, and this activity and its
            // class.
            ActivityCommon.setupInfo(
                    getApplicationContext(),
                    fragmentMng,
                    ReturnCntActivity.this.serialNo,
                    Integer.valueOf(setupcode).intValue(),
                    ipAddress,
                    activationCode,
                    data,
                    ReturnCntActivity.this,
                    ReturnCntActivity.class);
        }

        /**
         * 戻るクリック処理
         */
        @JavascriptInterface
        public void clickBack() {
            Log.d(TAG, "clickBack Start");

            // Handles the page's back control; the hardware back key is handled in onKeyDown.
            ActivityCommon.activityBack(ReturnCntActivity.this);
        }

    }
}
