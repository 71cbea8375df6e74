/*
 * Shows a thickness entry screen in a WebView and sends the entered value to the printer. onCreate
 * reads the saved thickness for this device's serial number from the preferences file named after
 * that serial plus "_remote". It then builds the page on a background thread with createHtml and
 * posts the load, the content attach and the navigation-bar hiding back to the main thread. The
 * DrumFour.html template gets four digit drums, each preset to the page for one digit of the saved
 * value. Page script calls JSInterface: updClick sends the entered string with the printer IP
 * address, and clickBack leaves the screen.
 */
package com.braverex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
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

public class ThicknessActivity extends FragmentActivity {

    private static final String TAG = "ThicknessActivity";

    /**
     * Set in onCreate before the background thread starts; createHtml and updClick both read it,
     * so they rely on onCreate having run first. It stays empty until then.
     */
    private String serialNo = "";

    /**
     * Taken while the activity object is being constructed and only used later as the manager
     * passed to setupInfo from updClick.
     */
    private final FragmentManager fragmentMng = getSupportFragmentManager();

    /**
     * Created in onCreate and set to null in onDestroy; every Runnable posted from onCreate checks
     * it for null, so work still queued after destruction does nothing.
     */
    private WebView webView;

    private class JSInterface {

        /**
         * Takes the whole entered value as one string and wraps it as the single element of the
         * value array that setupInfo receives.
         */
        @JavascriptInterface
        public void updClick(String str) {
            Log.d(TAG, "updClick Start");

            /*----------------------------------------------------*/
            /* ユーザ定義ｺﾏﾝﾄﾞ設定処理実行                         */
            /*----------------------------------------------------*/
            // プリンタ情報取得
            String thisPrinterInfo = ActivityCommon.getThisPrinterInfo(ThicknessActivity.this);

            //入力値取得
            // Userd Difinition ValueSet
            final String[] userdDifinitionValue = {str};

            // The printer info must hold at least two comma-separated fields, with the IP address
            // second. With fewer fields, prInfo[1] throws
            // ArrayIndexOutOfBoundsException.
            String []prInfo = thisPrinterInfo.split(",");
            String ipAddress = prInfo[1];
            // Passes command number 2320 together with the serial number, the IP address, a fixed
            // string, the value array, and this activity and its class. TimerSetActivity makes the
            // same call with 2216 instead.
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2320, ipAddress, "0000000000000000", userdDifinitionValue, ThicknessActivity.this, ThicknessActivity.class);
        }

        /**
         * Hands leaving the screen to ActivityCommon.activityBack with this activity.
         */
        @JavascriptInterface
        public void clickBack() {
            Log.d(TAG, "clickBack Start");
            ActivityCommon.activityBack(ThicknessActivity.this);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate Start");
        super.onCreate(savedInstanceState);

        // The WebView is built in code and stays off screen until the posted setContentView runs,
        // so the activity has no content view in between.
        webView = new WebView(this);

        // JavaScriptを有効にする
        webView.getSettings().setJavaScriptEnabled(true);

        JSInterface jsInterface = new JSInterface();
        // The bridge is added here, before any page loads, because the load is only posted later
        // from the background thread.
        webView.addJavascriptInterface(jsInterface, "jsInterface");

        // シリアルNo取得
        serialNo = ActivityCommon.getSerialNo(this);

        // For serial ABC123 this opens the file ABC123_remote.
        SharedPreferences prferences = this.getApplicationContext().getSharedPreferences(serialNo + "_remote", Context.MODE_PRIVATE);

        // A missing Thickness key yields an empty string, which createHtml turns into 0170.
        final String selectThick = prferences.getString("Thickness", "");

        // Created on the UI thread inside onCreate, so everything posted to it runs on the main
        // thread.
        final Handler handler = new Handler();

        // The template read and the string building run off the UI thread; only the WebView and
        // window calls are posted back.
        new Thread(new Runnable() {

            //非同期処理
            @Override
            public void run() {

                //HTMLを生成
                String str = createHtml(selectThick);

                String strUTF = "";
                // ★★★UTF－８対応
                try {
                    strUTF = new String(str.getBytes("UTF-8"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "★★★★★★★" + strUTF);

                final String finalStrUTF = strUTF;

                // The three posts run in this order on the main thread: queue the HTML load,
                // attach the WebView as content, then hide the navigation bar. Because the load is
                // queued again through webView.post, it may run after the setContentView post.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UIスレッドの処理

                        if (webView == null) return;
                        //生成したHTMLをWebViewに読み込む
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView == null) return;
                                // The base URL points into the app's asset www folder, so relative
                                // links in the template resolve there.
                                webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF,"text/html; charset=utf-8","utf-8",null);
                            }
                        });

                    }
                });

                // Attaching is posted separately so it follows the queued load request.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UIスレッドの処理

                        //読み込んだWebViewを張り付け

                        if (webView == null) return;
                        setContentView(webView);
                    }
                });
                // 通常モードにする
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UIスレッドの処理

                        ActivityCommon.setNavigationbarHide(ThicknessActivity.this);
                    }
                });
            }
        }).start();
    }

    /**
     * Repeats the navigation-bar hiding each time the screen comes to the front, for example after
     * returning from another activity; the post in onCreate only covers the first display.
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume Start");
        super.onResume();

        // 通常モードにする
        ActivityCommon.setNavigationbarHide(this);
    }

    /**
     * Returns the finished page for a thickness string of up to four digits, most significant
     * digit first.
     */
    private String createHtml(String selectThickness) {

        Log.d(TAG, "createHtml Start");

        // A null, empty or "-" value falls back to 0170, which gives drum pages 1, 2, 8 and 1 for
        // the digits 0, 1, 7 and 0.
        if(null == selectThickness || "".equals(selectThickness) || "-".equals(selectThickness)){
            selectThickness = "0170";
        }

        // HTMLテンプレート読み込み
        final String template = ActivityCommon.readHTMLTemplate(this, "DrumFour.html");

        // ﾒﾆｭｰ表示
        String content = ActivityCommon.cleateSideMenu(this, this.getApplicationContext(), template);

        // HTMLテンプレートの各種項目を置換
        content = content.replace("@@@TITLE@@@", getString(R.string.Thickness));

        // The label text and the LOWER and UPPER values below both use 80 and 2800, so a change to
        // the limits has to be made in both places.
        content = content.replace("@@@RANGE@@@", "80-2800[" + getString(R.string.RemoteUnit_14) + "]");

        // CANCEL
        content = content.replace("@@@CANCEL@@@", getString(R.string.Cancel));

        // DECISION
        content = content.replace("@@@DECISION@@@", getString(R.string.Decision));

        // DIALOG MESSAGE
        content = content.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));

        // DIALOG BUTTON
        content = content.replace("@@@YES@@@", getString(R.string.yes));
        content = content.replace("@@@NO@@@", getString(R.string.no));

        // 設定範囲
        String lowerStr = "80";
        String upperStr = "2800";
        // The bounds are only substituted into the page as text; updClick passes whatever string
        // the page sends, unchanged.
        content = content.replace("@@@LOWER@@@", lowerStr);
        content = content.replace("@@@UPPER@@@", upperStr);

        // ヘッダ部アイコン表示・非表示設定
        final String settingHtml = ActivityCommon.getHeaderIcon(ThicknessActivity.this, content, serialNo);

        // どのドラムに何番が選択されているか
        // 1000
        String pageNo1 = "";
        // 100
        String pageNo2 = "";
        // 10
        String pageNo3 = "";
        // 1
        String pageNo4 = "";

        // Digits are aligned from the right, so a short value leaves the high drums empty. For
        // example, 85 gives pageNo3 = 8 and pageNo4 = 5, with pageNo1 and pageNo2 empty. An empty
        // digit falls through to its switch's default page.
        if(1 == selectThickness.length()) {
            pageNo1 = "";
            pageNo2 = "";
            pageNo3 = "";
            pageNo4 = selectThickness.substring(0, 1);
        }
        else if(2 == selectThickness.length()) {
            pageNo1 = "";
            pageNo2 = "";
            pageNo3 = selectThickness.substring(0, 1);
            pageNo4 = selectThickness.substring(1, 2);
        }
        else if(3 == selectThickness.length()) {
            pageNo1 = "";
            pageNo2 = selectThickness.substring(0, 1);
            pageNo3 = selectThickness.substring(1, 2);
            pageNo4 = selectThickness.substring(2, 3);
        }
        else if (4 == selectThickness.length()) {
            pageNo1 = selectThickness.substring(0, 1);
            pageNo2 = selectThickness.substring(1, 2);
            pageNo3 = selectThickness.substring(2, 3);
            pageNo4 = selectThickness.substring(3, 4);
        }
        else {
            // A value longer than four characters sets no digits, so every drum keeps the default
            // page set before its switch.
            pageNo4 = "";
        }

        // 桁数設定
        final StringBuffer sbRow1 = new StringBuffer();
        // The thousands drum lists only 0, 1 and 2, while the other three drums list 0 to 9.
        sbRow1.append("          <li><div class=\"Drum\">0</div></li>");
        sbRow1.append("          <li><div class=\"Drum\">1</div></li>");
        sbRow1.append("          <li><div class=\"Drum\">2</div></li>");

        String contentsDRUM = settingHtml.replace("@@@CONTENTSDRUM1@@@", sbRow1.toString());

        // 千の桁の選択設定ﾍﾟｰｼﾞ
        String selectPage = "1";

        // Drum pages are 1-based, and digit d maps to page d + 1; for example, 2 maps to page 3.
        // An empty thousands digit, or any other character, keeps page 1.
        switch (pageNo1) {
            case "0":
                selectPage = "1";
                break;
            case "1":
                selectPage = "2";
                break;
            case "2":
                selectPage = "3";
                break;
            default:
                break;
        }

        // Every drum placeholder is replaced in settingHtml, the output of getHeaderIcon, so the
        // header changes are kept and content is not used again.
        contentsDRUM = contentsDRUM.replace("@@@DATAPAGE1@@@", selectPage);

        // 桁数設定
        final StringBuffer sbRow2 = new StringBuffer();

        // Ten entries, 0 through 9, which is why the page numbers for this drum reach 10 for digit
        // 9.
        for(int i = 0; i <= 9; i++)
        {
            sbRow2.append("          <li><div class=\"Drum\">" + i + "</div></li>");
        }

        contentsDRUM = contentsDRUM.replace("@@@CONTENTSDRUM2@@@", sbRow2.toString());

        // 百の桁の選択設定ﾍﾟｰｼﾞ
        selectPage = "1";

        // Uses the same d + 1 mapping over 0 to 9; for 2800, the hundreds digit 8 gives page 9.
        switch (pageNo2) {
            case "0":
                selectPage = "1";
                break;
            case "1":
                selectPage = "2";
                break;
            case "2":
                selectPage = "3";
                break;
            case "3":
                selectPage = "4";
                break;
            case "4":
                selectPage = "5";
                break;
            case "5":
                selectPage = "6";
                break;
            case "6":
                selectPage = "7";
                break;
            case "7":
                selectPage = "8";
                break;
            case "8":
                selectPage = "9";
                break;
            case "9":
                selectPage = "10";
                break;
            default:
                break;
        }

        contentsDRUM = contentsDRUM.replace("@@@DATAPAGE2@@@", selectPage);

        // 桁数設定
        final StringBuffer sbRow3 = new StringBuffer();

        for(int i = 0; i <= 9; i++)
        {
            sbRow3.append("          <li><div class=\"Drum\">" + i + "</div></li>");
        }

        contentsDRUM = contentsDRUM.replace("@@@CONTENTSDRUM3@@@", sbRow3.toString());

        // 十の桁の選択設定ﾍﾟｰｼﾞ
        selectPage = "8";

        // Uses the same mapping for the tens digit; the default 0170 has tens digit 7, which gives
        // page 8.
        switch (pageNo3) {
            case "0":
                selectPage = "1";
                break;
            case "1":
                selectPage = "2";
                break;
            case "2":
                selectPage = "3";
                break;
            case "3":
                selectPage = "4";
                break;
            case "4":
                selectPage = "5";
                break;
            case "5":
                selectPage = "6";
                break;
            case "6":
                selectPage = "7";
                break;
            case "7":
                selectPage = "8";
                break;
            case "8":
                selectPage = "9";
                break;
            case "9":
                selectPage = "10";
                break;
            default:
                break;
        }

        contentsDRUM = contentsDRUM.replace("@@@DATAPAGE3@@@", selectPage);

        // 桁数設定
        final StringBuffer sbRow4 = new StringBuffer();

        for(int i = 0; i <= 9; i++)
        {
            sbRow4.append("          <li><div class=\"Drum\">" + i + "</div></li>");
        }

        contentsDRUM = contentsDRUM.replace("@@@CONTENTSDRUM4@@@", sbRow4.toString());

        // 一の桁の選択設定ﾍﾟｰｼﾞ
        selectPage = "1";

        // Units digit: for 85 the units digit is 5, which gives page 6.
        switch (pageNo4) {
            case "0":
                selectPage = "1";
                break;
            case "1":
                selectPage = "2";
                break;
            case "2":
                selectPage = "3";
                break;
            case "3":
                selectPage = "4";
                break;
            case "4":
                selectPage = "5";
                break;
            case "5":
                selectPage = "6";
                break;
            case "6":
                selectPage = "7";
                break;
            case "7":
                selectPage = "8";
                break;
            case "8":
                selectPage = "9";
                break;
            case "9":
                selectPage = "10";
                break;
            default:
                break;
        }

        contentsDRUM = contentsDRUM.replace("@@@DATAPAGE4@@@", selectPage);

        return contentsDRUM;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown Start");
        Log.d(TAG, "KeyCode:" + keyCode);

        // Back sets RESULT_CANCELED with the intent that started the activity and then finishes
        // it.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            final Intent intent = getIntent();

            //左上の戻るボタンの場合
            setResult(Activity.RESULT_CANCELED, intent);

            try {
                this.finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            this.finish();
        }
        // Returns false for every key, including Back, so this method never reports a key event as
        // handled.
        return false;
    }

    @Override
    protected void finalize() throws Throwable {

        // Only logs and defers to the superclass. The garbage collector can reach it, and
        // onKeyDown also calls it directly before finish.
        Log.d(TAG, "finalize Start");

        super.finalize();

    }

    @Override
    protected void onDestroy() {

        Log.d(TAG, "onDestroy Start");

        // The WebView is cleaned up after super.onDestroy.
        super.onDestroy();

        ActivityCommon.cleanupWebView(this, webView);

        // The field is cleared last, so Runnables still queued from onCreate find null and return.
        webView = null;
    }


}
