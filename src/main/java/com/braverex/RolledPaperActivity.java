/*
 * Shows a four-option radio list for the roll paper usage setting in a WebView and passes the
 * chosen value on. onCreate reads the stored setting from preferences scoped to the serial number.
 * createHtml then builds the page on a worker thread: it fills the ChoseSelect.html template and
 * marks the stored option checked. Loading, showing the view and hiding the navigation bar are
 * posted to the UI thread. Page script reaches JSInterface as jsInterface, and onDestroy cleans up
 * and nulls the WebView, which the posted WebView tasks check before use.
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
 * ロール紙用使用設定画面
 *
 */
public class RolledPaperActivity extends FragmentActivity{
    /** TAG */
    private static final String TAG = "RolledPaperActivity";
    /** WebView定義 */
    private WebView webView;
    /** シリアルNo */
    private String serialNo = "";
    /** フラグメントマネージャ取得 */
    private FragmentManager fragmentMng = getSupportFragmentManager();

    /**
     * ★onCreate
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
        // Page script calls the @JavascriptInterface methods of this object through the name
        // jsInterface.
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");


        //基本情報取得
        SharedPreferences sp;
        serialNo = ActivityCommon.getSerialNo(RolledPaperActivity.this);

        // 選択されているロール紙設定をSharedPreferencesから取得
        sp = getApplicationContext().getSharedPreferences(serialNo + "_remote", Context.MODE_PRIVATE);
        // Uses the same per-serial "_remote" preferences file as the length screen, but the key
        // RolledPaperSet; when the key is absent an empty string comes back.
        final String selectRolledPaper = sp.getString("RolledPaperSet", "");

        // Bound to the UI thread's looper, since it is created inside onCreate.
        final Handler handler = new Handler();

        // スレッドを立てて処理
        Thread thread = new Thread(new Runnable() {
            // Template work runs here off the UI thread, and each visible change is posted back
            // through handler.
            @Override
            public void run() {
                // HTML生成
                final String str = createHtml(selectRolledPaper);
                // 生成したHTMLの文字列を文字コードや半角全角に気をつけて書き換え
                String strUTF = "";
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
                        // Returns early if onDestroy has already cleared the field.
                        if (webView == null) return;
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                if (webView == null) return;
                                // Relative paths in the template resolve against the asset www
                                // folder.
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
                        // No content view exists until this posted task runs.
                        setContentView(webView);
                    }
                });
                //ナビゲーションバーを非表示にする
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Acts on the Activity, so it does not depend on webView still being set.
                        ActivityCommon.setNavigationbarHide(RolledPaperActivity.this);
                    }
                });

            }
        });
        // スレッド開始
        thread.start();
    }

    /**
     * ★HTML生成
     * @param selectRolledPaperType 選択されているロール紙設定
     * @return 生成したHTML
     */
    private String createHtml(String selectRolledPaperType) {
        Log.d(TAG, "createHtml Start");
        // ロール紙設定・選択HTML生成
        // 未選択時
        if(null == selectRolledPaperType || "".equals(selectRolledPaperType) || "-".equals(selectRolledPaperType)) {
            // Unset, empty or "-" counts as option 0, so a device with no stored setting opens
            // with the first radio checked.
            selectRolledPaperType = "0";
        }

        // 基本情報設定
        String inputNumTemplet = ActivityCommon.readHTMLTemplate(RolledPaperActivity.this, "ChoseSelect.html");

        // 基本bodyＨＴＭＬ設定
        StringBuffer baseNumChooseBuf = new StringBuffer();
        // Unlike the drum template, this one has no range or bound placeholders; only the title,
        // button texts and confirm dialog labels are filled.
        String inputNumSideMenu = ActivityCommon.cleateSideMenu(RolledPaperActivity.this, getApplicationContext(), inputNumTemplet)
                .replace("@@@TITLE@@@", getString(R.string.RolledPaperSet))
                .replace("@@@CANCEL@@@", getString(R.string.Cancel))
                .replace("@@@DECISION@@@", getString(R.string.Decision))
                .replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm))
                .replace("@@@YES@@@", getString(R.string.yes))
                .replace("@@@NO@@@", getString(R.string.no));
        final String htmlSetting = ActivityCommon.getHeaderIcon(RolledPaperActivity.this, inputNumSideMenu, serialNo);
        // 0の時
        baseNumChooseBuf.append("        <div class=\"userDefinition_radio\">");
        // Each of the four blocks has this shape. All inputs share the name type_select, so the
        // page allows a single choice. A stored value other than 0 to 3 leaves no option checked.
        if (selectRolledPaperType.equals("0")) {
            // checkedの場合は事前に「checked」を入れておく
            baseNumChooseBuf.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OFFSelect\" checked>");
        } else {
            baseNumChooseBuf.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OFFSelect\">");
        }
        baseNumChooseBuf.append("            <label for=\"OFFSelect\">");
        // The label texts RolledPaperSet_Value0 to Value3 pair in order with the radio values 0 to
        // 3.
        baseNumChooseBuf.append(getString(R.string.RolledPaperSet_Value0));
        baseNumChooseBuf.append("            </label>");
        baseNumChooseBuf.append("        </div>");
        // 1の時
        baseNumChooseBuf.append("        <div class=\"userDefinition_radio\">");
        if (selectRolledPaperType.equals("1")) {
            // checkedの場合は事前に「checked」を入れておく
            baseNumChooseBuf.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OneSelect\" checked>");
        } else {
            baseNumChooseBuf.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"OneSelect\">");
        }
        baseNumChooseBuf.append("            <label for=\"OneSelect\">");
        baseNumChooseBuf.append(getString(R.string.RolledPaperSet_Value1));
        baseNumChooseBuf.append("            </label>");
        baseNumChooseBuf.append("        </div>");
        // 2の時
        baseNumChooseBuf.append("        <div class=\"userDefinition_radio\">");
        if (selectRolledPaperType.equals("2")) {
            // checkedの場合は事前に「checked」を入れておく
            baseNumChooseBuf.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"TwoSelect\" checked>");
        } else {
            baseNumChooseBuf.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"TwoSelect\">");
        }
        baseNumChooseBuf.append("            <label for=\"TwoSelect\">");
        baseNumChooseBuf.append(getString(R.string.RolledPaperSet_Value2));
        baseNumChooseBuf.append("            </label>");
        baseNumChooseBuf.append("        </div>");
        // 3の時
        baseNumChooseBuf.append("        <div class=\"userDefinition_radio\">");
        if (selectRolledPaperType.equals("3")) {
            // checkedの場合は事前に「checked」を入れておく
            baseNumChooseBuf.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"ThreeSelect\" checked>");
        } else {
            baseNumChooseBuf.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"ThreeSelect\">");
        }
        baseNumChooseBuf.append("            <label for=\"ThreeSelect\">");
        baseNumChooseBuf.append(getString(R.string.RolledPaperSet_Value3));
        baseNumChooseBuf.append("            </label>");
        baseNumChooseBuf.append("        </div>");
        // 基本情報HTMLに追加
        String numChooseHtml = htmlSetting.replace("@@@CONTENTSCHOOSE@@@", baseNumChooseBuf.toString());

        //生成したHTMLソースを戻り値に設定
        return numChooseHtml;
    }

    /**
     * ★onResume
     */
    @Override
    protected void onResume() {
        Log.d(TAG, "onResume Start");
        // The bar is hidden on every resume as well as once after creation.
        super.onResume();
        //ナビゲーションバーを非表示にする
        ActivityCommon.setNavigationbarHide(RolledPaperActivity.this);
    }

    /**
     * ★onKeyDown
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown Start");
        Log.d(TAG, "KeyCode:" + keyCode);

        // Back returns RESULT_CANCELED with the launching Intent, and then the screen finishes.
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

        // Every key, back included, is reported as not consumed.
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

        // Cleanup gets the view first; nulling the field afterwards stops any task still queued
        // from using it.
        ActivityCommon.cleanupWebView(this, this.webView);
        this.webView = null;
    }

    /**
     * JavaScriptInterface
     * javascript側で記述したjsInterfaceそれぞれの関数をFragment/Activity内に記述しておく
     */
    public class JSInterface {
        /**
         *  updClick
         * @param jsParam 選択された値
         */
        @JavascriptInterface
        public void updClick(final String jsParam){
            // Runs on a WebView background thread. The chosen radio value is forwarded as the only
            // array element. getThisPrinterInfo must return comma-separated text with the IP as
            // its second field, because without a comma the [1] index throws.
            Log.d(TAG, "updClick Start");

            // プリンタ情報取得
            final String printerInfo = ActivityCommon.getThisPrinterInfo(RolledPaperActivity.this);

            // jsParamを加工
            String[] afterAry = {jsParam};

            // プリンタ情報を分割
            String[] printerInfoIp= printerInfo.split(",");
            // UDPサービスにIPアドレスを渡す
            String ip = printerInfoIp[1];

            // 確認・完了ダイアログ表示・変更パラメータ送信
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo,
                    2333, ip, "0000000000000000", afterAry, RolledPaperActivity.this, RolledPaperActivity.class);
        }

        /**
         * clickBack
         */
        @JavascriptInterface
        public void clickBack() {
            // Goes back through activityBack instead of the setResult path used for the hardware
            // back key.
            Log.d(TAG, "clickBack Start");
            // 前画面に戻る
            ActivityCommon.activityBack(RolledPaperActivity.this);
        }
    }
}
