/*
 * Shows a radio-button choice of cleaning mode in a WebView, preselecting the value stored under
 * "PrintingType" in the per-serial "_remote" preferences. It sends the chosen value to
 * ActivityCommon.setupInfo with setup code 2330. onCreate reads the preference, builds the page
 * with createHtml on a worker thread, and posts the load, setContentView and navigation-bar hiding
 * back to the main thread through a Handler. Page script calls updClick or clickBack on the object
 * registered as "jsInterface". onDestroy cleans up the WebView and nulls the field, which two of
 * the posted tasks check.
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

public class PrintingTypeActivity extends FragmentActivity {
    private static final String TAG = "PrintingTypeActivity";

    /**
     * Set in onCreate from ActivityCommon.getSerialNo. It names the preferences file and is passed
     * to getHeaderIcon and to setupInfo.
     */
    private String serialNo = "";               // シリアルNo
    /**
     * Fetched when the activity object is constructed; its only use is as the fragment manager
     * argument of setupInfo in updClick.
     */
    private FragmentManager fragmentMng = getSupportFragmentManager();
    /**
     * Created in onCreate and set to null in onDestroy. The posted load and setContentView tasks
     * test it so they do nothing after destruction.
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
        // A missing "PrintingType" key reads as an empty string, which createHtml maps to option
        // 1.
        SharedPreferences preferences = context.getSharedPreferences(serialNo + "_remote", Context.MODE_PRIVATE);
        final String selectPrintingType = preferences.getString("PrintingType", "");

        // Built on the main thread in onCreate, so it is tied to the main looper and the worker's
        // posts run on the UI thread.
        final Handler handler = new Handler();
        // Page building, including the template read, runs here off the UI thread; only the
        // finished string is passed back.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // 選択ページ作成
                final String strResult = createHtml(selectPrintingType);
                String strUTF = "";
                try {
                    // Round-trips the page through UTF-8 bytes. If the charset lookup throws,
                    // strUTF stays empty and an empty page is loaded.
                    strUTF = new String(strResult.getBytes("UTF-8"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }               //コンソール出力コード
                Log.d(TAG, "★★★★★★★" + strUTF);

                final String finalStrUTF = strUTF;
                // The posts run on the main thread in the order queued. This one queues the load
                // once more through webView.post; the next sets the content view; the last hides
                // the navigation bar.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) return;
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView == null) return;
                                // Relative paths in the generated page resolve against the app's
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
                        // This task does not read webView, so unlike the two before it, it runs
                        // even after onDestroy.
                        ActivityCommon.setNavigationbarHide(PrintingTypeActivity.this);
                    }
                });
            }
        });
        thread.start();
    }

    /**
     * 画面の作成
     *
     * @param strPrintingType プリントタイプ
     * @return String　HTML
     */
    private String createHtml(String strPrintingType) {

        // Called on the worker thread from onCreate. Each replace swaps every occurrence of its
        // @@@ marker in ChoseSelect.html.
        Log.d(TAG, "createHtml Start");

        // 選択した値を取得
        String selectNum;
        // Null, empty or the "-" marker falls back to 1, the NORMAL option.
        if( strPrintingType != null && !"".equals(strPrintingType) && !"-".equals(strPrintingType)){
            selectNum = strPrintingType;
        }else{
            // 何も選択されていない場合
            selectNum = "1";
        }

        // HTMLファイルの読み込み
        String strHTML = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

        // サイドメニュー追加
        strHTML = ActivityCommon.cleateSideMenu(this, getApplicationContext(), strHTML);

        // 言語リソースから出力
        strHTML = strHTML.replace("@@@TITLE@@@", getString(R.string.CleaningMode));
        strHTML = strHTML.replace("@@@CANCEL@@@", getString(R.string.Cancel));
        strHTML = strHTML.replace("@@@DECISION@@@", getString(R.string.Decision));
        strHTML = strHTML.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
        strHTML = strHTML.replace("@@@YES@@@", getString(R.string.yes));
        strHTML = strHTML.replace("@@@NO@@@", getString(R.string.no));

        // ヘッダーアイコン追加
        strHTML = ActivityCommon.getHeaderIcon(this, strHTML, serialNo);

        // 選択ボタンの作成
        StringBuffer buf = new StringBuffer();

        // Four radio blocks are written in display order 3, 0, 1, 2, all named type_select, so
        // only one can be checked. Only the block whose value equals selectNum gets the checked
        // attribute. A stored value outside 0 to 3, for example "5", leaves none checked.
        buf.append("        <div class=\"userDefinition_radio\">");

        // 3:OFF
        if (selectNum.equals("3")) {
            // 選択
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"OFFSelect\" checked>");
        } else {
            // 未選択
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"OFFSelect\">");
        }
        // Each label's for attribute matches its input's id, so tapping the text also selects the
        // button.
        buf.append("            <label for=\"OFFSelect\">");
        buf.append(getString(R.string.CleaningMode_Value3));
        buf.append("            </label>");
        buf.append("        </div>");

        buf.append("        <div class=\"userDefinition_radio\">");

        // 0:LITTLE
        if (selectNum.equals("0")) {
            // 選択
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"LittleSelect\" checked>");
        } else {
            // 未選択
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"LittleSelect\">");
        }
        buf.append("            <label for=\"LittleSelect\">");
        buf.append(getString(R.string.CleaningMode_Value0));
        buf.append("            </label>");
        buf.append("        </div>");

        buf.append("        <div class=\"userDefinition_radio\">");

        // 1:NORMAL
        if (selectNum.equals("1")) {
            // 選択
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"NormalSelect\" checked>");
        } else {
            // 未選択
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"NormalSelect\">");
        }
        buf.append("            <label for=\"NormalSelect\">");
        buf.append(getString(R.string.CleaningMode_Value1));
        buf.append("            </label>");
        buf.append("        </div>");

        buf.append("        <div class=\"userDefinition_radio\">");

        // 2:STRONG
        if (selectNum.equals("2")) {
            // 選択
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"StrongSelect\" checked>");
        } else {
            // 未選択
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"StrongSelect\">");
        }
        buf.append("            <label for=\"StrongSelect\">");
        buf.append(getString(R.string.CleaningMode_Value2));
        buf.append("            </label>");
        buf.append("        </div>");

        // The four radio blocks together fill the single @@@CONTENTSCHOOSE@@@ marker in the
        // template.
        strHTML = strHTML.replace("@@@CONTENTSCHOOSE@@@", buf.toString());

        return strHTML;
    }

    /**
     * アクティビティ復帰時の処理
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume Start");
        // Hides the navigation bar on every resume, not only after creation.
        super.onResume();

        // ナビゲーションバーを非表示
        ActivityCommon.setNavigationbarHide(this);
    }

    /**
     * バックキー押下時処理
     *
     * @param keyCode 　キーコード
     * @param event   イベント
     * @return　false:キーイベント無効　true:キーイベント有効
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown Start");

        Log.d(TAG, "KeyCode:" + keyCode);
        // Back reports RESULT_CANCELED with the launching intent and finishes; nothing is sent to
        // setupInfo.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // リザルトを設定
            setResult(RESULT_CANCELED, getIntent());

            try {
                // Runs the override below, which only logs and calls Object.finalize; it frees
                // nothing on its own.
                this.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            this.finish();
        }
        // Returned for every key code, back included, so the event counts as not consumed.
        return false;
    }

    /**
     * finalize処理
     *
     * @throws Throwable 例外
     */
    @Override
    protected void finalize() throws Throwable {
        // Reached directly from onKeyDown as well as through any garbage-collector call.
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

        // After cleanup the field is nulled, which makes the pending load and setContentView tasks
        // return early.
        ActivityCommon.cleanupWebView(this, webView);
        webView = null;
    }

    /**
     * JavaScriptとのインターフェース
     */
    public class JSInterface {
        /**
         * 更新処理
         *
         * @param strData 選択した値
         */
        @JavascriptInterface
        public void updClick(String strData) {
            // Invoked by page script as jsInterface.updClick, on a WebView background thread
            // rather than the UI thread.
            Log.d(TAG, "updClick Start");

            // 実行したSetupコード
            String setupcode = "2330";
            // 値
            String[] data = new String[1];

            // 選択した値を取得
            data[0] = strData;

            // プリンタ情報の取得
            String strPrinterInfo = ActivityCommon.getThisPrinterInfo(PrintingTypeActivity.this);

            String activationCode = "0000000000000000";
            // The second comma-separated field of the printer info, the IP address, is used, so
            // fewer than two fields throws ArrayIndexOutOfBoundsException.
            String ipAddress = strPrinterInfo.split(",")[1];

            // strData is passed as the one element of data, along with setup code 2330 as an int,
            // the serial number, the printer's IP address, and this activity and its class.
            ActivityCommon.setupInfo(
                    getApplicationContext(),
                    fragmentMng,
                    PrintingTypeActivity.this.serialNo,
                    Integer.valueOf(setupcode).intValue(),
                    ipAddress,
                    activationCode,
                    data,
                    PrintingTypeActivity.this,
                    PrintingTypeActivity.class);
        }

        /**
         * 戻るクリック処理
         */
        @JavascriptInterface
        public void clickBack() {
            Log.d(TAG, "clickBack Start");

            // Handles the page's own back control; the hardware back key goes through onKeyDown
            // instead.
            ActivityCommon.activityBack(PrintingTypeActivity.this);
        }

    }
}
