/*
 * Shows a drum-style picker for the roll paper length inside a WebView and passes the chosen value
 * on. onCreate reads the stored length from preferences scoped to the serial number. createHtml
 * then builds the page on a worker thread: it fills the DrumFour.html template and preselects one
 * entry on each digit drum. Loading the page, showing the view and hiding the navigation bar are
 * posted back to the UI thread. Page script reaches JSInterface as jsInterface, and onDestroy
 * cleans up and nulls the WebView, which the posted WebView tasks check first.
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
import android.webkit.WebView;

import com.ralsarel.ActivityCommon;

import java.io.UnsupportedEncodingException;

/**
 *
 *  ロール紙の長さ設定画面
 *
 */
public class RolledLengthActivity extends FragmentActivity{
    /** TAG */
    private static final String TAG = "RolledLengthActivity";
    /** WebView定義 */
    private WebView webView;
    /** シリアルNo */
    private String serialNo = "";
    /** フラグメントマネージャ取得 */
    private final FragmentManager fragmentMng = getSupportFragmentManager();

    /**
     * onCreate
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate Start");

        super.onCreate(savedInstanceState);

        // WebViewの設定
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // Script in the loaded page reaches the JSInterface methods through the global name
        // jsInterface; only methods marked @JavascriptInterface are exposed to it.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");
        //基本情報取得
        serialNo = ActivityCommon.getSerialNo(this);

        // 設定されているロール紙の長さをSharedPreferencesから取得
        SharedPreferences sp = getApplicationContext().getSharedPreferences(serialNo + "_remote", Context.MODE_PRIVATE);
        // The preferences file name is the serial number plus "_remote", so each device keeps its
        // own length; a missing key yields an empty string, which createHtml treats as unselected.
        final String selectRolledLength = sp.getString("RolledPaperLen", "");

        // Created on the UI thread, so every Runnable the worker posts to it runs on the UI
        // thread, where WebView and setContentView calls must happen.
        final Handler handler = new Handler();

        // スレッドを立てて処理
        Thread thread = new Thread(new Runnable() {
            // Reading the template and building strings happen off the UI thread; only the
            // finished HTML is handed back through handler.
            @Override
            public void run() {
                // HTML生成
                final String str = createHtml(selectRolledLength);
                // 生成したHTMLの文字列を文字コードや半角全角に気をつけて書き換え
                String strUTF = "";
                // If UTF-8 were reported unsupported, strUTF would stay empty and an empty page
                // would be loaded.
                try {
                    strUTF = new String(str.getBytes("UTF-8"), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "★★★★★★★" + strUTF);
                final String finalStrUTF = strUTF;
                // WebViewに生成したHTMLを流し込む
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // onDestroy nulls webView on the UI thread, so a task that runs after the
                        // Activity is destroyed returns instead of touching a released view.
                        if (webView == null) return;
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView == null) return;
                                // The base URL points at the asset www folder, so relative
                                // references in the template resolve to bundled files.
                                webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
                            }
                        });
                    }
                });

                //生成したWebViewを表示
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (webView == null) return;
                        // The Activity has no content view until this posted task runs.
                        setContentView(webView);
                    }
                });
                //ナビゲーションバーを非表示にする
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // No webView check is needed here because this acts on the Activity, not
                        // the view.
                        ActivityCommon.setNavigationbarHide(RolledLengthActivity.this);
                    }
                });

            }
        });
        // スレッド開始
        thread.start();
    }

    /**
     * ★onResume
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume Start");
        // The navigation bar is hidden again on every resume, since the task posted from onCreate
        // runs only once.
        super.onResume();
        //ナビゲーションバーを非表示にする
        ActivityCommon.setNavigationbarHide(RolledLengthActivity.this);
    }

    /**
     * ★HTML生成
     * @param selectRolledPaperLenget 設定済みのロール紙の長さ
     * @return 生成したHTML
     */
    private String createHtml(String selectRolledPaperLenget) {
        Log.d(TAG, "createHtml Start");
        // Used when nothing was stored; being four characters it splits into 0, 0, 3, 0 and opens
        // the drums at 0030.
        final String RLENGTH_DEFAULT = "0030";
        String beforePaperLength = selectRolledPaperLenget;
        // 未選択時
        if(null == beforePaperLength || "".equals(beforePaperLength) || "-".equals(beforePaperLength)) {
            beforePaperLength = RLENGTH_DEFAULT;
        }

        // 長さ設定・ドラムHTML生成

        // 基本情報設定
        final String inputDrumHTML = ActivityCommon.readHTMLTemplate(RolledLengthActivity.this, "DrumFour.html");
        // The range label and the LOWER/UPPER bounds both read 1 to 1500, so changing a limit
        // means changing both texts.
        final String inputDrumSideMenu =
                ActivityCommon.cleateSideMenu(RolledLengthActivity.this ,getApplicationContext(), inputDrumHTML)
                        .replace("@@@TITLE@@@", getString(R.string.DispSet_Len))
                        .replace("@@@RANGE@@@", "1-1500[" + getString(R.string.RemoteUnit_9) + "]")
                        .replace("@@@CANCEL@@@", getString(R.string.Cancel))
                        .replace("@@@DECISION@@@", getString(R.string.Decision))
                        .replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
                        .replace("@@@YES@@@", getString(R.string.yes))
                        .replace("@@@NO@@@", getString(R.string.no))
                        .replace("@@@LOWER@@@", "1")
                        .replace("@@@UPPER@@@", "1500");
        // getHeaderIcon gets the serial number along with the partly filled page; the digit drums
        // and their selected pages are inserted into its result.
        final String htmlSetting = ActivityCommon.getHeaderIcon(RolledLengthActivity.this, inputDrumSideMenu, serialNo);

        // 千の位
        String num1000 = "";
        // 百の位
        String num100 = "";
        // 十の位
        String num10 = "";
        // 一の位
        String num1 = "";

        // 選択値（一の位、十の位、百の位、千の位）
        if (beforePaperLength.length() == 1) {
            // Shorter values are right-aligned: the last character always goes to the ones place
            // and missing higher places stay empty, e.g. "250" gives hundreds 2, tens 5, ones 0
            // and an empty thousands place.
            num1 = beforePaperLength;
        } else if (beforePaperLength.length() == 2) {
            num10 = beforePaperLength.substring(0, 1);
            num1 = beforePaperLength.substring(1, 2);
        } else if (beforePaperLength.length() == 3) {
            num100 = beforePaperLength.substring(0, 1);
            num10 = beforePaperLength.substring(1, 2);
            num1 = beforePaperLength.substring(2, 3);
        } else if (beforePaperLength.length() == 4) {
            num1000 = beforePaperLength.substring(0, 1);
            num100 = beforePaperLength.substring(1, 2);
            num10 = beforePaperLength.substring(2, 3);
            num1 = beforePaperLength.substring(3, 4);
        } else {
            // A value longer than four characters leaves every place empty, so all four drums open
            // on page 1, showing 0.
            num1 = "";
        }

        // 千の位ドラム数字設定
        StringBuffer restBuf0 = new StringBuffer();
        // The thousands drum offers only 0 and 1, in line with the 1500 upper bound.
        restBuf0.append("          <li><div class=\"Drum\">0</div></li>");
        restBuf0.append("          <li><div class=\"Drum\">1</div></li>");
        String htmlSettingRest = htmlSetting.replace("@@@CONTENTSDRUM1@@@", restBuf0.toString());

        //千の位選択値設定
        String dataPage1 = "1";
        // Data pages are 1-based drum positions, so digit d maps to page d+1; an empty place, or a
        // thousands digit above 1, matches no case and keeps page 1.
        switch (num1000) {
            case "0":
                dataPage1 = "1";
                break;
            case "1":
                dataPage1 ="2";
                break;
        }
        String htmlSettingData1 = htmlSettingRest.replace("@@@DATAPAGE1@@@", dataPage1);

        // 百の位ドラム数字設定
        StringBuffer restBuf = new StringBuffer();
        // The same ten entries, 0 to 9, are reused for the hundreds, tens and ones drums.
        for (int i = 0; i <=9; i++) {
            restBuf.append("          <li><div class=\"Drum\">" + i + "</div></li>");
        }
        String NumberHtmlSettingRest1 = htmlSettingData1.replace("@@@CONTENTSDRUM2@@@", restBuf.toString());

        //百の位選択値設定
        String dataPage2 = "1";
        // With the default 0030 the hundreds digit 0 gives page 1 here and the tens digit 3 later
        // gives page 4.
        switch (num100) {
            case "0":
                dataPage2 = "1";
                break;
            case "1":
                dataPage2 ="2";
                break;
            case "2":
                dataPage2 ="3";
                break;
            case "3":
                dataPage2 ="4";
                break;
            case "4":
                dataPage2 ="5";
                break;
            case "5":
                dataPage2 ="6";
                break;
            case "6":
                dataPage2 ="7";
                break;
            case "7":
                dataPage2 ="8";
                break;
            case "8":
                dataPage2 ="9";
                break;
            case "9":
                dataPage2 ="10";
                break;
        }
        String htmlSettingData2 = NumberHtmlSettingRest1.replace("@@@DATAPAGE2@@@", dataPage2);

        // 十の位ドラム数字設定
        String NumberHtmlSettingRest2 = htmlSettingData2.replace("@@@CONTENTSDRUM3@@@", restBuf.toString());

        //十の位選択値設定
        String dataPage3 = "1";
        // An empty or non-digit tens place falls back to page 1, which shows 0, as the other drums
        // do.
        switch (num10) {
            case "0":
                dataPage3 = "1";
                break;
            case "1":
                dataPage3 ="2";
                break;
            case "2":
                dataPage3 ="3";
                break;
            case "3":
                dataPage3 ="4";
                break;
            case "4":
                dataPage3 ="5";
                break;
            case "5":
                dataPage3 ="6";
                break;
            case "6":
                dataPage3 ="7";
                break;
            case "7":
                dataPage3 ="8";
                break;
            case "8":
                dataPage3 ="9";
                break;
            case "9":
                dataPage3 ="10";
                break;
        }
        String htmlSettingData3 = NumberHtmlSettingRest2.replace("@@@DATAPAGE3@@@", dataPage3);

        // 一の位ドラム数字設定
        String NumberHtmlSettingRest3 = htmlSettingData3.replace("@@@CONTENTSDRUM4@@@", restBuf.toString());
        //一の位選択値設定
        int picnumber = -1;
        // picnumber starts at -1, so a ones place that is empty or not a digit matches neither
        // switch and dataPage4 stays 1.
        String dataPage4 = "1";
        switch (num1) {
            case "0":
                picnumber = 0;
                break;
            case "1":
                picnumber = 1;
                break;
            case "2":
                picnumber = 2;
                break;
            case "3":
                picnumber = 3;
                break;
            case "4":
                picnumber = 4;
                break;
            case "5":
                picnumber = 5;
                break;
            case "6":
                picnumber = 6;
                break;
            case "7":
                picnumber = 7;
                break;
            case "8":
                picnumber = 8;
                break;
            case "9":
                picnumber = 9;
                break;
        }
        // The second step turns the int 0 to 9 into page 1 to 10, e.g. ones digit 7 gives
        // picnumber 7 and page 8.
        switch (picnumber){
            case 0:
                dataPage4 = "1";
                break;
            case 1:
                dataPage4 ="2";
                break;
            case 2:
                dataPage4 ="3";
                break;
            case 3:
                dataPage4 ="4";
                break;
            case 4:
                dataPage4 ="5";
                break;
            case 5:
                dataPage4 ="6";
                break;
            case 6:
                dataPage4 ="7";
                break;
            case 7:
                dataPage4 ="8";
                break;
            case 8:
                dataPage4 ="9";
                break;
            case 9:
                dataPage4 ="10";
                break;
        }
        // After this every drum and page placeholder has been replaced; the result is what the
        // worker thread loads.
        String htmlSettingData4 = NumberHtmlSettingRest3.replace("@@@DATAPAGE4@@@", dataPage4);

        //生成したHTMLソースを戻り値に設定
        return htmlSettingData4;
    }

    /**
     * ★onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown Start");
        Log.d(TAG, "KeyCode:" + keyCode);

        // Only the back key is acted on: it returns RESULT_CANCELED with the launching Intent, so
        // the caller learns nothing was set here.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // INTENTを返して本画面を終了する
            setResult(RESULT_CANCELED, getIntent());
            try {
                finalize();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            finish();
        }

        // false is returned for every key, including back, so the event is reported as not
        // consumed.
        return false;
    }

    /**
     * ★finalize(Activity終了時)
     */
    @Override
    protected void finalize() throws Throwable{
        Log.d(TAG, "finalize Start");
        super.finalize();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy Start");
        super.onDestroy();

        // The view is handed to cleanupWebView before the field is cleared; clearing it afterwards
        // is what makes the pending posted tasks return early.
        ActivityCommon.cleanupWebView(this, this.webView);
        this.webView = null;
    }

    /**
     * It's JavaScript Interface
     */
    private class JSInterface {
        /**
         * updClick
         * @param jsParam ドラムで選択された値
         */
        @JavascriptInterface
        public void updClick(final String jsParam){
            // WebView calls this on a background thread, not the UI thread. jsParam goes on
            // unchanged as the only element of afterAry. getThisPrinterInfo must return
            // comma-separated text whose second field is the IP, because without a comma the [1]
            // index throws.
            Log.d(TAG, "updClick Start");

            // プリンタ情報取得
            final String printerInfo = ActivityCommon.getThisPrinterInfo(RolledLengthActivity.this);
            // jsParamを加工
            String[] afterAry = {jsParam};
            // プリンタ情報を分割
            String[] printerInfoIp= printerInfo.split(",");
            // UDPサービスにIPアドレスを渡す
            String ip = printerInfoIp[1];
            // 確認・完了ダイアログ表示・変更パラメータ送信
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo,
                    2334, ip, "0000000000000000", afterAry, RolledLengthActivity.this, RolledLengthActivity.class);
        }

        /**
         * ★clickBack
         */
        @JavascriptInterface
        public void clickBack() {
            // Leaves through activityBack rather than the setResult path taken for the hardware
            // back key.
            Log.d(TAG, "clickBack Start");
            // 前画面に戻る
            ActivityCommon.activityBack(RolledLengthActivity.this);
        }
    }
}
