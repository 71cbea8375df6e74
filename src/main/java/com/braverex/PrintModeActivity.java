/*
 * Builds and shows a radio-button list of print modes for the selected machine and sends the mode
 * the user picks. onCreate reads the stored "PrintMode" value from the "<serial>_remote"
 * preferences and runs createHtml on a worker thread. It then posts the load, setContentView and
 * navigation-bar hiding to the UI thread through a Handler. createHtml fills ChoseSelect.html,
 * marks the stored mode as checked, and adds modes 6 and 7 only for serial numbers starting with
 * "JF6". The page calls JSInterface as "jsInterface": updClick sends the chosen value through
 * ActivityCommon.setupInfo and clickBack leaves, while onDestroy nulls webView so late UI steps do
 * nothing.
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

/**
 * プリントモード変更画面
 * プリントモードメニュー表示のHTML表示
 */
public class PrintModeActivity extends FragmentActivity {
    private static final String TAG = "PrintModeActivity";  // 識別タグ
    private WebView webView = null;     // WebView
    /**
     * Set in onCreate before the worker thread starts; createHtml reads its first three
     * characters, so it must be filled by then.
     */
    private String serialNo = "";       // 選択機のシリアル番号
    /**
     * Fetched while the activity object is constructed; updClick passes it to
     * ActivityCommon.setupInfo as the place for dialogs.
     */
    private FragmentManager fragmentMng  = getSupportFragmentManager();   //ダイアログ格納先

    /**
     * The order matters: the WebView and its bridge are set up first, then the serial number and
     * stored mode are read, and only then is the thread started that uses them.
     */
    public void onCreate(Bundle savedInstanceState){
        Log.d(TAG, "onCreate Start");
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        // JavaScript is enabled and the interface is added before any page is loaded, so the
        // buttons in the page can call updClick and clickBack.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        //選択機のシリアルNO取得
        serialNo = ActivityCommon.getSerialNo(this);
        //SharedPreferencesから情報取得
        Context context = getApplicationContext();
        SharedPreferences data = context.getSharedPreferences(serialNo+"_remote", Context.MODE_PRIVATE);
        // A missing entry yields "", which createHtml turns into "0"; the value is captured as
        // final so the worker thread can read it.
        final String selectPrintMode = data.getString("PrintMode", "");
        //スレッド生成
        final Handler handler = new Handler();
        // The Handler above belongs to the UI thread, so the three posts below run there in the
        // order they are posted, while createHtml runs on this thread.
        final Thread thread = new Thread(new Runnable() {
            public void run() {
                //画面解析を行い表示文章の作成
                String htmlstr = createHtml(selectPrintMode);
                String strUTF = "";
                try {
                    strUTF = new String(htmlstr.getBytes("UTF-8"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "★★★★★★★"+strUTF);
                final String finalStrUTF = strUTF;

                // 非同期で画面作成を行う
                // WebView生成
                handler.post(new Runnable() {
                    public void run() {
                        // onDestroy may already have nulled webView by the time this queued step
                        // runs; the check then skips the work.
                        if (webView == null) return;
                        // Posting through the view puts the load behind the handler messages
                        // already queued, so setContentView has run before the HTML is loaded.
                        webView.post(new Runnable() {
                            public void run() {
                                if (webView == null) return;
                                // Relative paths in ChoseSelect.html resolve against the app's www
                                // asset folder because of this base URL.
                                webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null );
                            }
                        });
                    }
                });
                // WebView表示
                handler.post(new Runnable() {
                    public void run() {
                        if (webView == null) return;
                        setContentView(webView);
                    }
                });
                // 非表示ナビゲーションバー設定
                handler.post(new Runnable() {
                    public void run() {
                        // Runs after setContentView because it was posted last on the same
                        // Handler.
                        ActivityCommon.setNavigationbarHide(PrintModeActivity.this);
                    }
                });
            }
        });
        thread.start();
    }

    // 描画文作成処理
    private String createHtml( String selectPrintMode) {
        Log.d(TAG, "createHtml Start");
        // html解析
        if(selectPrintMode == null || "".equals(selectPrintMode) || "-".equals(selectPrintMode)) {
            // Null, empty or "-" stored values fall back to "0", so the first radio button is
            // checked.
            selectPrintMode = "0";
        }

        // A serial number shorter than three characters, including the empty field default, throws
        // StringIndexOutOfBoundsException here. A serial beginning with "JF6" yields the model
        // "JF6" tested below.
        String model = serialNo.substring(0,3);
        // Each @@@NAME@@@ placeholder is then replaced with localized text; String.replace leaves
        // the text unchanged where a placeholder is absent.
        String htmlString = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

        // サイドメニュー追加
        String sideMenu = ActivityCommon.cleateSideMenu(this, getApplicationContext(), htmlString);

        // html画像部分にタイトル追加
        String addTitle = sideMenu.replace("@@@TITLE@@@", getString(R.string.PrintMode));
        // htmlにデータ追加
        addTitle = addTitle.replace("@@@CANCEL@@@", getString(R.string.Cancel));
        addTitle = addTitle.replace("@@@DECISION@@@", getString(R.string.Decision));
        addTitle = addTitle.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
        addTitle = addTitle.replace("@@@YES@@@", getString(R.string.yes));
        addTitle = addTitle.replace("@@@NO@@@", getString(R.string.no));

        // The header icon depends on the serial number, which is why serialNo must be read before
        // this method runs.
        addTitle = ActivityCommon.getHeaderIcon(this, addTitle, serialNo);

        //　表示文字のデータ
        final StringBuffer sb = new StringBuffer();
        // Each block is one radio button. All buttons share the name type_select, so the page
        // allows a single choice, and the value attribute is the mode number later sent to
        // updClick. Only the block whose value equals selectPrintMode is written with checked.
        sb.append("        <div class=\"userDefinition_radio\">");
        // Example: a stored "3" fails this test and the next two, then matches the fourth block,
        // so only Quality4Select starts checked.
        if(selectPrintMode.equals("0")) {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"Quality1Select\" checked>");
        }else{
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"Quality1Select\">");
        }
        sb.append("            <label for=\"Quality1Select\">");
        sb.append(getString(R.string.PrintMode_Value0));
        sb.append("            </label>");
        sb.append("        </div>");

        sb.append("        <div class=\"userDefinition_radio\">");
        if(selectPrintMode.equals("1")) {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"Quality2Select\" checked>");
        }else{
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"Quality2Select\">");
        }
        sb.append("            <label for=\"Quality2Select\">");
        sb.append(getString(R.string.PrintMode_Value1));
        sb.append("            </label>");
        sb.append("        </div>");

        sb.append("        <div class=\"userDefinition_radio\">");
        if(selectPrintMode.equals("2")) {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"Quality3Select\" checked>");
        }else{
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"Quality3Select\">");
        }
        sb.append("            <label for=\"Quality3Select\">");
        sb.append(getString(R.string.PrintMode_Value2));
        sb.append("            </label>");
        sb.append("        </div>");

        sb.append("        <div class=\"userDefinition_radio\">");
        if(selectPrintMode.equals("3")) {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"Quality4Select\" checked>");
        }else{
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"Quality4Select\">");
        }
        sb.append("            <label for=\"Quality4Select\">");
        sb.append(getString(R.string.PrintMode_Value3));
        sb.append("            </label>");
        sb.append("        </div>");

        sb.append("        <div class=\"userDefinition_radio\">");
        if(selectPrintMode.equals("4")) {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"Graphics1Select\" checked>");
        }else{
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"Graphics1Select\">");
        }
        sb.append("            <label for=\"Graphics1Select\">");
        sb.append(getString(R.string.PrintMode_Value4));
        sb.append("            </label>");
        sb.append("        </div>");

        sb.append("        <div class=\"userDefinition_radio\">");
        if(selectPrintMode.equals("5")) {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"Graphics2Select\" checked>");
        }else{
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"Graphics2Select\">");
        }
        sb.append("            <label for=\"Graphics2Select\">");
        sb.append(getString(R.string.PrintMode_Value5));
        sb.append("            </label>");
        sb.append("        </div>");

        // Modes 6 and 7 are written only for the JF6 model. On other models the values jump from 5
        // to 8, and a stored "6" or "7" matches no written button, so none starts checked.
        if("JF6".equals(model)) {
            sb.append("        <div class=\"userDefinition_radio\">");
            if (selectPrintMode.equals("6")) {
                sb.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"Graphics3Select\" checked>");
            } else {
                sb.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"Graphics3Select\">");
            }
            sb.append("            <label for=\"Graphics3Select\">");
            sb.append(getString(R.string.PrintMode_Value6));
            sb.append("            </label>");
            sb.append("        </div>");

            sb.append("        <div class=\"userDefinition_radio\">");
            if (selectPrintMode.equals("7")) {
                sb.append("            <input type=\"radio\" name=\"type_select\" value=\"7\" id=\"Graphics4Select\" checked>");
            } else {
                sb.append("            <input type=\"radio\" name=\"type_select\" value=\"7\" id=\"Graphics4Select\">");
            }
            sb.append("            <label for=\"Graphics4Select\">");
            sb.append(getString(R.string.PrintMode_Value7));
            sb.append("            </label>");
            sb.append("        </div>");
        }

        sb.append("        <div class=\"userDefinition_radio\">");
        if(selectPrintMode.equals("8")) {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"8\" id=\"Banner1Select\" checked>");
        }else{
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"8\" id=\"Banner1Select\">");
        }
        sb.append("            <label for=\"Banner1Select\">");
        sb.append(getString(R.string.PrintMode_Value8));
        sb.append("            </label>");
        sb.append("        </div>");

        sb.append("        <div class=\"userDefinition_radio\">");
        if(selectPrintMode.equals("9")) {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"9\" id=\"Banner2Select\" checked>");
        }else{
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"9\" id=\"Banner2Select\">");
        }
        sb.append("            <label for=\"Banner2Select\">");
        sb.append(getString(R.string.PrintMode_Value9));
        sb.append("            </label>");
        sb.append("        </div>");

        sb.append("        <div class=\"userDefinition_radio\">");
        // Whole strings are compared, so a stored "1" checks only Quality2Select and never
        // Banner3Select.
        if(selectPrintMode.equals("10")) {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"10\" id=\"Banner3Select\" checked>");
        }else{
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"10\" id=\"Banner3Select\">");
        }
        sb.append("            <label for=\"Banner3Select\">");
        sb.append(getString(R.string.PrintMode_Value10));
        sb.append("            </label>");
        sb.append("        </div>");

        sb.append("        <div class=\"userDefinition_radio\">");
        if(selectPrintMode.equals("11")) {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"11\" id=\"Banner4Select\" checked>");
        }else{
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"11\" id=\"Banner4Select\">");
        }
        sb.append("            <label for=\"Banner4Select\">");
        sb.append(getString(R.string.PrintMode_Value11));
        sb.append("            </label>");
        sb.append("        </div>");

        // htmlに表示文字データ追加
        String addContentsChose = addTitle.replace("@@@CONTENTSCHOOSE@@@", sb.toString());

        // The finished page goes back to the worker thread in onCreate, which passes it to the UI
        // thread for loading.
        return addContentsChose;
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume Start");
        super.onResume();
        //非表示ナビゲーションバー設定
        ActivityCommon.setNavigationbarHide(this);
    }

    //戻るボタン反応
    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event){
        Log.d(TAG, "onKeyDown Start");
        Log.d(TAG,"KeyCode:"+KeyCode);
        // The back key reports RESULT_CANCELED with the starting Intent and closes the screen;
        // every key, back or not, returns false here.
        if(KeyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, this.getIntent());
            try {
                finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            finish();
        }
        return false;
    }

    @Override
    protected void finalize() throws Throwable {
        Log.d(TAG, "finalize Start");
        super.finalize();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy Start");
        super.onDestroy();
        ActivityCommon.cleanupWebView(this, webView);
        // The queued UI steps in onCreate test for this null, so any that run after destruction
        // return without touching the view.
        webView = null;
    }

    public class JSInterface {

        @JavascriptInterface
        public void updClick(String updPrintMode) {
            Log.d(TAG, "updClick Start");
            String printerInfo = ActivityCommon.getThisPrinterInfo(PrintModeActivity.this);
            // The value goes out as the page gives it, with no "OFF" conversion, wrapped in a
            // one-element array for setupInfo.
            String[] data = {updPrintMode};
            // The printer info must hold at least two comma-separated fields. The second is passed
            // as the IP address, and fewer fields throw ArrayIndexOutOfBoundsException.
            String ipAddress = printerInfo.split(",")[1];
            // The number 2314 and the fixed string are passed to setupInfo as given, together with
            // this activity and its class.
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2314, ipAddress, "0000000000000000", data, PrintModeActivity.this, PrintModeActivity.class);
        }

        @JavascriptInterface
        public void clickBack() {
            Log.d(TAG, "clickBack Start");
            // The back link in the page leaves through the shared ActivityCommon.activityBack path
            // instead of onKeyDown.
            ActivityCommon.activityBack(PrintModeActivity.this);
        }
    }
}
