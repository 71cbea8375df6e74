/*
 * Builds and shows a screen for picking the pre-heater roller value from a drum list, then sends
 * the chosen value for the selected machine. onCreate reads the stored "PreHeater" value from the
 * "<serial>_remote" preferences. It then builds the page with createHtml on a worker thread and
 * hands the finished HTML to the UI thread through a Handler. The page's script calls JSInterface
 * under the name "jsInterface": updClick forwards the choice through ActivityCommon.setupInfo and
 * clickBack leaves the screen. onDestroy sets webView to null, and the queued UI steps check for
 * that before touching it.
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
 * 予熱ローラー設定画面の表示
 * ドラムパターン選択画面表示
 */
public class PreHeaterActivity extends FragmentActivity {
    private static final String TAG = "PreHeaterActivity";  // 識別タグ
    private WebView webView = null;     // WebView
    private String serialNo = "";       // シリアル番号
    /**
     * Set while the activity object is constructed, before onCreate runs; updClick hands it to
     * ActivityCommon.setupInfo as the place for dialogs.
     */
    private final FragmentManager fragmentMng  = getSupportFragmentManager();   //ダイアログ格納先

    //予熱ローラー設定のHTML表示
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate Start");
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        WebSettings settings = webView.getSettings();
        // JavaScript is enabled and the interface is registered before any HTML is loaded, so the
        // page's first scripts can already reach jsInterface.
        settings.setJavaScriptEnabled(true);
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        //選択機のシリアルNO取得
        serialNo = ActivityCommon.getSerialNo(this);
        //SharedPreferencesから情報取得
        Context context = getApplicationContext();
        // Preferences are kept per machine under the serial number plus "_remote"; a missing
        // "PreHeater" entry yields "", which createHtml treats as 30.
        SharedPreferences data = context.getSharedPreferences(serialNo+"_remote", Context.MODE_PRIVATE);
        //取得した値
        String selectPre = data.getString("PreHeater", "");
        //スレッド生成
        final Handler handler = new Handler();
        // The Handler above is created on the UI thread, so every handler.post below runs there,
        // while the template work in createHtml runs on this background thread.
        final Thread thread = new Thread(new Runnable() {

            public void run() {
                // htmlを取得
                //画面解析を行い表示文章の作成
                String htmlstr = createHtml(selectPre);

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
                        // This check and the matching ones below cover onDestroy having run before
                        // the queued step; after that webView is null and the step does nothing.
                        if (webView == null) return;
                        // The load is queued again on the view itself, behind the handler messages
                        // already posted, so the view has been set as content before the HTML is
                        // loaded.
                        webView.post(new Runnable() {
                            public void run() {
                                if (webView == null) return;
                                // The base URL is the app's www asset folder, so relative paths
                                // inside Drum.html resolve to bundled files.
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
                        ActivityCommon.setNavigationbarHide(PreHeaterActivity.this);
                    }
                });
            }
        });
        thread.start();
    }


    @Override
    protected void onResume() {
        Log.d(TAG, "onResume Start");
        // The navigation bar is hidden again every time the screen returns to the foreground,
        // because the post in onCreate runs only once per creation.
        super.onResume();
        //非表示ナビゲーションバー設定
        ActivityCommon.setNavigationbarHide(this);
    }

    // 描画文作成処理
    private String createHtml( String selectPre) {
        Log.d(TAG, "createHtml Start");
        // html解析
        if(selectPre == null || "".equals(selectPre) || "-".equals(selectPre)) {
            // Null, empty or "-" stored values fall back to 30, which maps to drum position 2
            // below.
            selectPre = "30";
        }
        // Each @@@NAME@@@ placeholder is replaced in turn with localized text; String.replace
        // leaves the text unchanged where a placeholder is absent.
        String htmlString = ActivityCommon.readHTMLTemplate(this, "Drum.html");

        // サイドメニュー追加
        String sideMenu = ActivityCommon.cleateSideMenu(this, getApplicationContext(), htmlString);
        // html画像部分にタイトル追加
        String addTitle = sideMenu.replace("@@@TITLE@@@", getString(R.string.PreHeater));
        // htmlにデータ追加
        addTitle = addTitle.replace("@@@RANGE@@@", getString(R.string.RemoteUnit_0) + "30-50[" + getString(R.string.RemoteUnit_4) + "]");
        addTitle = addTitle.replace("@@@CANCEL@@@", getString(R.string.Cancel));
        addTitle = addTitle.replace("@@@DECISION@@@", getString(R.string.Decision));
        addTitle = addTitle.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
        addTitle = addTitle.replace("@@@YES@@@", getString(R.string.yes));
        addTitle = addTitle.replace("@@@NO@@@", getString(R.string.no));

        addTitle = ActivityCommon.getHeaderIcon(this, addTitle, serialNo);

        //　予熱ローラーのドラムデータ
        StringBuffer sb2 = new StringBuffer();
        // The first drum entry is the RemoteUnit_0 text, followed by 21 numeric entries from 30 to
        // 50, so the list has positions 1 to 22.
        sb2.append("          <li><div class=\"Drum\">");
        sb2.append(getString(R.string.RemoteUnit_0));
        sb2.append("</div></li>");
        for(int i = 30; i <= 50; i++){
            sb2.append("          <li><div class=\"Drum\">" + i + "</div></li>");
        }
        // htmlにドラムデータ追加
        String addContentsDrum = addTitle.replace("@@@CONTENTSDRUM@@@", sb2.toString());

        // dataPage is the 1-based drum position of the stored value. "0" picks position 1, and
        // each value from "30" to "50" picks the value minus 28; for example "35" gives 35 - 28 =
        // 7, the seventh entry. Any other string, such as "29", keeps the default "1".
        String dataPage = "1";

        switch (selectPre) {
            case "0":
                dataPage = "1";
                break;
            case "30":
                dataPage = "2";
                break;
            case "31":
                dataPage = "3";
                break;
            case "32":
                dataPage = "4";
                break;
            case "33":
                dataPage = "5";
                break;
            case "34":
                dataPage = "6";
                break;
            case "35":
                dataPage = "7";
                break;
            case "36":
                dataPage = "8";
                break;
            case "37":
                dataPage = "9";
                break;
            case "38":
                dataPage = "10";
                break;
            case "39":
                dataPage = "11";
                break;
            case "40":
                dataPage = "12";
                break;
            case "41":
                dataPage = "13";
                break;
            case "42":
                dataPage = "14";
                break;
            case "43":
                dataPage = "15";
                break;
            case "44":
                dataPage = "16";
                break;
            case "45":
                dataPage = "17";
                break;
            case "46":
                dataPage = "18";
                break;
            case "47":
                dataPage = "19";
                break;
            case "48":
                dataPage = "20";
                break;
            case "49":
                dataPage = "21";
                break;
            case "50":
                dataPage = "22";
                break;
        }
        return addContentsDrum.replace("@@@DATAPAGE@@@", dataPage);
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
        // Setting the field to null is what the queued UI steps test for, so work that arrives
        // after destruction is dropped.
        webView = null;
    }

    private class JSInterface {
        @JavascriptInterface
        public void updClick(String selectPre) {
            Log.d(TAG, "updClick Start");
            // OFFは0として送信
            if("OFF".equals(selectPre)){
                // An "OFF" choice is sent as "0", the value createHtml maps back to drum position
                // 1, so a reopened screen shows the same entry.
                selectPre = "0";
            }
            String printerInfo = ActivityCommon.getThisPrinterInfo(PreHeaterActivity.this);
            // setupInfo receives a one-element array holding the chosen value, together with the
            // number 2316 and the fixed string passed as given.
            String[] data = {selectPre};
            // The printer info must hold at least two comma-separated fields. The second is passed
            // as the IP address, and fewer fields throw ArrayIndexOutOfBoundsException.
            String ipAddress = printerInfo.split(",")[1];
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2316, ipAddress, "0000000000000000", data, PreHeaterActivity.this, PreHeaterActivity.class);
        }

        @JavascriptInterface
        public void clickBack() {
            Log.d(TAG, "clickBack Start");
            // The back link in the page leaves through the shared ActivityCommon.activityBack path
            // instead of onKeyDown.
            ActivityCommon.activityBack(PreHeaterActivity.this);
        }
    }
}
