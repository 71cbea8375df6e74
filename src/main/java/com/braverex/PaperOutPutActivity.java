/*
 * Shows a WebView page for choosing one of three paper output settings and forwards the user's
 * choice to the printer. onCreate reads the stored choice from this device's preferences file,
 * then builds the page on a worker thread with createHtml. Main-thread posts then load the page,
 * set it as the content view and hide the system bars. The page calls back into JSInterface to
 * send the choice through ActivityCommon.setupInfo or to leave the screen, and onDestroy releases
 * the WebView.
 */
package com.braverex;

import android.app.Service;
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

/**************************************************************************
 ラジコンメニュー利き用紙処理　処理クラス
**************************************************************************/
public class PaperOutPutActivity extends FragmentActivity {

    //フラグメントマネージャー
    private FragmentManager fragmentMng = getSupportFragmentManager();

    private static final String TAG = "PaperOutPutActivity";

    /**
     * Created in onCreate and set to null in onDestroy, so every main-thread post checks for null
     * before touching it.
     */
    private WebView webView;
    /**
     * Filled in onCreate before the worker thread starts, so createHtml and JSInterface always see
     * the device's serial number.
     */
    private String serialNo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate Start");

        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);

        //JavaScript側からJava側のオブジェクトを呼び出すのに必要。
        //JSInterfaceオブジェクトをaddJavascriptInterfaceメソッドにより第2引数のjsInterfaceからアクセスできるようにする。
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        //シリアルNOを取得
        serialNo = ActivityCommon.getSerialNo(this);

        //設定情報を取得
        SharedPreferences pref = getApplicationContext().getSharedPreferences(this.serialNo + "_" + "remote", Service.MODE_PRIVATE);
        // A missing key gives "", which createHtml treats the same as "0" (the first option).
        final String selectPaperOutPut = pref.getString("PaperOutPut","");

        // Created on the main thread in onCreate, so the handler is bound to the main looper and
        // its posts run there even when called from the worker thread.
        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                // The template is read and filled in here, off the main thread. Only the WebView
                // calls below are sent back to the main thread.
                String strHTML = createHtml(selectPaperOutPut);
                String strUTF = "";
                try {
                    // Encodes to UTF-8 bytes and decodes them again. If the encoding exception is
                    // caught, strUTF stays "" and an empty page is loaded.
                    strUTF = new String(strHTML.getBytes("UTF-8"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                //★★★ デバック用コード ★★★
                Log.d(TAG, "★★★★★★★" + strUTF);

                //メインスレッドでHTMLを読込み
                final String finalStrUTF = strUTF;
                handler.post(new Runnable() {
                    public void run() {
                        if (webView == null) return;
                        // Posting to the view defers the load to a later main-thread turn than the
                        // handler post that queued it.
                        webView.post(new Runnable() {
                            public void run() {
                                if (webView == null) return;
                                // The asset base URL lets relative links in the template resolve
                                // against the app's www asset folder.
                                webView.loadDataWithBaseURL("file:///android_asset/www/",finalStrUTF,"text/html; charset=utf-8","utf-8",null);
                            }
                        });
                    }
                });

                //メインスレッドでレイアウトを設定
                handler.post(new Runnable() {
                    public void run() {
                        if (webView == null) return;
                        // The activity has no content view until this post runs, so the screen
                        // stays blank while the HTML is being built.
                        setContentView(webView); // HTMLを表示
                    }
                });

                handler.post(new Runnable() {
                    public void run() {
                        //ステータスバー、ナビゲーションバーを非表示に設定
                        ActivityCommon.setNavigationbarHide(PaperOutPutActivity.this);
                    }
                });
            }
        });
        thread.start();
    }

    private String createHtml(String selectPaperOutPut) {
        Log.d(TAG, "createHtml Start");

        //設定値がない場合
        if(selectPaperOutPut == null
                || "".equals(selectPaperOutPut)
                || "-".equals(selectPaperOutPut))
        {
            // Values that are null, empty or "-" fall back to the first option.
            selectPaperOutPut = "0";
        }

        //HTMLテンプレートの読込み
        String strTEMPLATE = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

        //ヘッダータイトル設定
        strTEMPLATE = ActivityCommon.getHeaderIcon(
                this,
                ActivityCommon.cleateSideMenu(
                        this,
                        getApplicationContext(),
                        strTEMPLATE
                )
                        .replace("@@@TITLE@@@", getString(R.string.PaperOutPut))
                        .replace("@@@CANCEL@@@",getString(R.string.Cancel))
                        .replace("@@@DECISION@@@",getString(R.string.Decision))
                        .replace("@@@CFMMSG@@@",getString(R.string.dialogUpdateConfirm))
                        .replace("@@@YES@@@",getString(R.string.yes))
                        .replace("@@@NO@@@",getString(R.string.no)),
                serialNo
        );


        //記録紙設定選択肢HTML作成
        StringBuffer buf = new StringBuffer();
        // The three inputs share the name type_select, so the page can have only one checked.
        // Their values 0, 1 and 2 are the same codes that selectPaperOutPut is compared against.
        buf.append("        <div class=\"userDefinition_radio\">");

        // OFFなので選択
        if (selectPaperOutPut.equals("0")) {
            // For example, a stored "0" marks OffSelect as checked, while "1" or "2" falls to the
            // else branch here.
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OffSelect\" checked>");
        } else {
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"OffSelect\">");
        }
        buf.append("            <label for=\"OffSelect\">");
        buf.append(getString(R.string.PaperOutPut_Value0));
        buf.append("            </label>");
        buf.append("        </div>");

        // ROLLなので選択
        buf.append("        <div class=\"userDefinition_radio\">");
        // For example, a stored "1" checks RollSelect, and the other two inputs are written
        // without the checked attribute.
        if (selectPaperOutPut.equals("1")) {
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"RollSelect\" checked>");
        } else {
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"RollSelect\">");
        }
        buf.append("            <label for=\"RollSelect\">");
        buf.append(getString(R.string.PaperOutPut_Value1));
        buf.append("            </label>");
        buf.append("        </div>");

        // AUTOなので選択
        buf.append("        <div class=\"userDefinition_radio\">");
        if (selectPaperOutPut.equals("2")) {
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"AutoSelect\" checked>");
        } else {
            buf.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"AutoSelect\">");
        }

        buf.append("            <label for=\"AutoSelect\">");
        buf.append(getString(R.string.PaperOutPut_Value2));
        buf.append("            </label>");
        buf.append("        </div>");

        //記録紙設定選択肢HTML置換
        strTEMPLATE = strTEMPLATE.replace("@@@CONTENTSCHOOSE@@@", buf.toString());

        return strTEMPLATE;
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume Start");

        super.onResume();
        //ステータスバー、ナビゲーションバーを非表示に設定
        ActivityCommon.setNavigationbarHide(this);
    }


    //キーダウンを検知した際の処理（戻るボタンのイベントリスナー）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown Start");

        Log.d(TAG, "KeyCode:" + keyCode);
        // Back marks the result as cancelled, returning the launching intent, and then finishes
        // the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            setResult(RESULT_CANCELED, getIntent());
            try {
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            finish();
        }
        // False is returned for every key, so the key event is never reported as consumed here.
        return false;
    }

    //アプリケーション・オブジェクトを破棄する時の処理
    @Override
    protected void finalize() throws Throwable {
        Log.d(TAG, "finalize Start");
        super.finalize();
    }

    //画面を終了させる時の処理
    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy Start");
        super.onDestroy();

        //WebViewの解放
        ActivityCommon.cleanupWebView(this, webView);
        // Clearing the field makes any handler posts still queued from onCreate return without
        // using the released view.
        webView = null;
    }

    //WEBページからアクセスするJavaScriptインタフェースクラスにアノテーションをつける
    //これがないとセキュリティの警告がでる。
    //Javascriptからの入力通知を受けるクラス
    public class JSInterface {
        /**
         * Called by the page script as jsInterface.updClick. Android runs these methods on a
         * thread other than the main thread, and the page's value is passed on unchanged as the
         * single parameter.
         */
        @JavascriptInterface
        public void updClick(String p_JSVal) {
            Log.d(TAG, "updClick Start");

            // プリンタ情報取得
            String prtInfo = ActivityCommon.getThisPrinterInfo(PaperOutPutActivity.this);

            String[] params = {p_JSVal};

            // The printer info is expected to be comma-separated, with the address as the second
            // field.
            String iPAddress = prtInfo.split(",")[1];

            // 選択された記録紙設定情報をプリンタ側へ送信
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng,serialNo,
                      2323,iPAddress,"0000000000000000",params,
                      PaperOutPutActivity.this,PaperOutPutActivity.class);
        }

        @JavascriptInterface
        public void clickBack() {
            // Leaving through ActivityCommon.activityBack does not set a result here, unlike the
            // back key in onKeyDown.
            Log.d(TAG, "clickBack Start");

            //画面もどる
            ActivityCommon.activityBack(PaperOutPutActivity.this);
        }
    }
}
