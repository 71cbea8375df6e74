/*
 * Shows a drum-style WebView picker for the platen heater value, which is either off or a whole
 * number from 30 to 50, and forwards the choice to the printer. onCreate reads the stored value,
 * builds the page on a worker thread and uses main-thread posts to load it, set it as the content
 * view and hide the system bars. createHtml fills a template with the header, a 22-item list and
 * the page index of the current value. The page calls back into JSInterface to send the chosen
 * value or to leave the screen, and onDestroy releases the WebView.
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

public class PlatenActivity extends FragmentActivity{

    //フラグメントマネージャー
    private final FragmentManager fragmentMng = getSupportFragmentManager();

    private static final String TAG = "PlatenActivity";

    /**
     * Created in onCreate and set to null in onDestroy. The queued main-thread posts test it for
     * null so that they do nothing after the activity is destroyed.
     */
    private WebView webView;
    /**
     * Set before the worker thread starts. It names the preferences file, goes into the header,
     * and is sent with each update.
     */
    private String serialNo = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate Start");

        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);

        //JavaScript側からJava側のオブジェクトを呼び出すのに必要
        //JSInterfaceオブジェクトをaddJavascriptInterfaceメソッドにより第2引数のjsInterfaceからアクセスできるようにする
        webView.addJavascriptInterface(new JSInterface(), "jsInterface");

        //シリアルNOを取得
        serialNo = ActivityCommon.getSerialNo(this);

        //設定情報を取得
        SharedPreferences pref = getApplicationContext().getSharedPreferences(this.serialNo + "_" + "remote", Service.MODE_PRIVATE);
        // A missing key returns "", which createHtml replaces with "30".
        final String selectPlaten = pref.getString("PlatenHeater","");
        
        // Bound to the main looper because it is constructed on the main thread in onCreate.
        final Handler handler = new Handler();
        Thread thread = new Thread(new Runnable() {
            public void run() {
                String strHTML = createHtml(selectPlaten);
                String strUTF = "";
                try {
                    // If the encoding exception is caught, strUTF stays "" and an empty page is
                    // loaded.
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
                        // The load is deferred once more through the view's own queue, and the
                        // null check is repeated because destruction can happen between the two
                        // posts.
                        webView.post(new Runnable() {
                            public void run() {
                                if (webView == null) return;
                                webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
                            }
                        });
                    }
                });

                //メインスレッドでレイアウトを設定
                handler.post(new Runnable() {
                    public void run() {
                        if (webView == null) return;
                        // Until this runs, the activity shows no layout.
                        setContentView(webView); // HTMLを表示
                    }
                });

                handler.post(new Runnable() {
                    public void run() {
                        //ステータスバー、ナビゲーションバーを非表示に設定
                        ActivityCommon.setNavigationbarHide(PlatenActivity.this);
                    }
                });
            }
        });
        thread.start();
    }

    @Override
    protected void onResume() {
        Log.d(TAG, "onResume Start");

        super.onResume();
        //ステータスバー、ナビゲーションバーを非表示に設定
        ActivityCommon.setNavigationbarHide(this);
    }

    /**
     * Builds the picker page. Null, empty or "-" becomes "30", so a device with no stored value
     * opens on the first number rather than on the off item.
     */
    private String createHtml(String selectPlaten) {
        Log.d(TAG, "createHtml Start");

        //設定値がない場合
        if(selectPlaten == null
                || "".equals(selectPlaten)
                || "-".equals(selectPlaten)) {
        	selectPlaten = "30";
        }
        
        //HTMLテンプレートの読込み
        String strTEMPLATE = ActivityCommon.readHTMLTemplate(this, "Drum.html");

        //ヘッダータイトル設定
        strTEMPLATE = ActivityCommon.getHeaderIcon(
                this,
                ActivityCommon.cleateSideMenu(
                        this,
                        getApplicationContext(),
                        strTEMPLATE
                )
                        .replace("@@@TITLE@@@", getString(R.string.PlatenHeater))
                        .replace("@@@RANGE@@@", getString(R.string.RemoteUnit_0) + "30-50[" + getString(R.string.RemoteUnit_4) + "]")
                        .replace("@@@CANCEL@@@",getString(R.string.Cancel))
                        .replace("@@@DECISION@@@",getString(R.string.Decision))
                        .replace("@@@CFMMSG@@@",getString(R.string.dialogUpdateConfirm))
                        .replace("@@@YES@@@",getString(R.string.yes))
                        .replace("@@@NO@@@",getString(R.string.no)),
                serialNo
        );

        //ドラムHTML作成
        StringBuffer buf = new StringBuffer();
        // OFFを表示する
        buf.append("          <li><div class=\"Drum\">"+getString(R.string.RemoteUnit_0)+"</div></li>");

        // 21 numeric items follow the single off item, giving 22 items in total. Their order must
        // match the dataPage numbering below.
        for (int i = 30; i <= 50; i = i + 1) {
            buf.append("          <li><div class=\"Drum\">"+i+"</div></li>");
        }

        //ドラムHTML置換
        strTEMPLATE = strTEMPLATE.replace("@@@CONTENTSDRUM@@@", buf.toString());

        // dataPage is the 1-based position of the stored value in the drum list. "0" maps to 1 and
        // each value n from 30 to 50 maps to n minus 28, so "45" gives 17. Any other string keeps
        // the default of 1.
        String dataPage = "1";
        switch (selectPlaten){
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
        
        //データセル変数設定
        strTEMPLATE = strTEMPLATE.replace("@@@DATAPAGE@@@", dataPage);
        
        return strTEMPLATE;
    }


    //キーダウンを検知した際の処理（戻るボタンのイベントリスナー）
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown Start");

        Log.d(TAG, "KeyCode:" + keyCode);
        // Back sets a cancelled result carrying the launching intent and then finishes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            setResult(RESULT_CANCELED, getIntent());
            try {
                finalize();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            finish();
        }
        // Returns false for every key, including back after finish has been called.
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
        // Any posts still pending from onCreate see null and skip their work.
        webView = null;
    }

    //WEBページからアクセスするJavaScriptインタフェースクラスにアノテーションをつける
    //これがないとセキュリティの警告がでる。
    //Javascriptからの入力通知を受けるクラス
    private class JSInterface {
        /**
         * Called from the page script as jsInterface.updClick, on a thread other than the main
         * thread.
         */
        @JavascriptInterface
        public void updClick(String p_JSVal) {
            Log.d(TAG, "updClick Start");
        	String clVal = p_JSVal;
        	// The page can send "OFF" for the first drum item. It is translated to "0", the same
        	// code that createHtml maps back to page 1.
        	if("OFF".equals(clVal)){
        		clVal = "0";
        	}
        	            
            // プリンタ情報取得
            String prtInfo = ActivityCommon.getThisPrinterInfo(PlatenActivity.this);

            String[] params = {clVal};
            
            // Takes the second comma-separated field of the printer info as the address.
            String iPAddress = prtInfo.split(",")[1];

            // 選択されたプラテンヒーター設定情報をプリンタ側へ送信
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo,
            		2317, iPAddress, "0000000000000000", params,
            		PlatenActivity.this, PlatenActivity.class);
        }

        @JavascriptInterface
        public void clickBack() {
            // Goes back through ActivityCommon.activityBack without setting a result.
            Log.d(TAG, "clickBack Start");

            //画面もどる
            ActivityCommon.activityBack(PlatenActivity.this);
        }
    }
}
