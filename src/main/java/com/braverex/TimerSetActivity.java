/*
 * Shows a timer selection screen as a list of radio buttons in a WebView and sends the chosen
 * value to the printer. onCreate reads the saved SetTimer value from the preferences file named
 * after the serial number plus "_remote". It builds the page from ChoseSelect.html on a background
 * thread with createHtml and posts the load, the content attach and the navigation-bar hiding to
 * the main thread. The first three characters of the serial number decide the default selection
 * and whether a 0 option is offered. Page script calls JSInterface: updClick sends the chosen
 * value with the printer IP address, and clickBack leaves the screen.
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

public class TimerSetActivity extends FragmentActivity {

	private static final String TAG = "TimerSetActivity";

	/**
	 * Set in onCreate. createHtml takes its first three characters, so a serial shorter than three
	 * characters makes substring throw StringIndexOutOfBoundsException there.
	 */
	private String serialNo = "";

    /**
     * Obtained when the activity object is constructed and only passed on to setupInfo from
     * updClick.
     */
    private FragmentManager fragmentMng = getSupportFragmentManager();

    /**
     * Created in onCreate and nulled in onDestroy; each Runnable posted from onCreate checks it
     * first, so late work becomes a no-op.
     */
    private WebView webView;

    public class JSInterface {

        /**
         * The page sends the chosen radio value as one string, which becomes the only element of
         * the value array.
         */
        @JavascriptInterface
        public void updClick(String str) {
        	Log.d(TAG, "updClick Start");

        	/*----------------------------------------------------*/
        	/* ユーザ定義ｺﾏﾝﾄﾞ設定処理実行                         */
    /*----------------------------------------------------*/
            // プリンタ情報取得
            String thisPrinterInfo = ActivityCommon.getThisPrinterInfo(TimerSetActivity.this);

            //入力値取得
			// Userd Difinition ValueSet
			final String[] userdDifinitionValue = {str};

            // The printer info needs at least two comma-separated fields, the second being the
            // IP address. Fewer fields throw ArrayIndexOutOfBoundsException.
            String []prInfo = thisPrinterInfo.split(",");
            String ipAddress = prInfo[1];
            // Uses command number 2216 where ThicknessActivity uses 2320. Otherwise the arguments
            // follow the same pattern: serial number, IP address, a fixed string, the values, and
            // this activity and its class.
            ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo, 2216, ipAddress, "0000000000000000", userdDifinitionValue, TimerSetActivity.this, TimerSetActivity.class);
        }

        /**
         * Leaving the screen is left to ActivityCommon.activityBack.
         */
        @JavascriptInterface
        public void clickBack() {
            Log.d(TAG, "clickBack Start");
            ActivityCommon.activityBack(TimerSetActivity.this);
        }

    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
      Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);

		// Built in code and not attached until the posted setContentView runs.
		webView = new WebView(this);

        // JavaScriptを有効にする
		webView.getSettings().setJavaScriptEnabled(true);

        JSInterface jsInterface = new JSInterface();
        // Added before any page is loaded, because the load is only posted later from the
        // background thread.
        webView.addJavascriptInterface(jsInterface, "jsInterface");

		// シリアルNo取得
		this.serialNo = ActivityCommon.getSerialNo(this);


        // For serial ABC123 this reads the file ABC123_remote.
        SharedPreferences prferences = this.getApplicationContext().getSharedPreferences(serialNo + "_remote", Context.MODE_PRIVATE);

        // A missing key gives an empty string, which createHtml replaces with a default that
        // depends on the model.
        final String selectSetTimer = prferences.getString("SetTimer", "");

        Log.d(TAG, "SetTimer:" + selectSetTimer);

        // Constructed on the UI thread in onCreate, so its posts run on the main thread.
        final Handler handler = new Handler();

        // Template reading and string building happen here, off the UI thread; only WebView and
        // window calls go back through the handler.
        new Thread(new Runnable(){

            //非同期処理
            @Override
            public void run() {

                //HTMLを生成
                String str = createHtml(selectSetTimer);

                String strUTF = "";
                // ★★★UTF－８対応
                try {
                    strUTF = new String(str.getBytes("UTF-8"),"UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                Log.d(TAG, "★★★★★★★" + strUTF);

                final String finalStrUTF = strUTF;

                // The posts run in order: queue the load through webView.post, attach the view,
                // then hide the navigation bar. The load, being queued again on the view, may run
                // after the attach.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        //UIスレッドの処理

						if (webView == null) return;
                        //生成したHTMLをWebViewに読み込む
						webView.post(new Runnable(){
                            @Override
                            public void run() {
								if (webView == null) return;
								// The asset www folder is the base URL, so relative paths in the
								// template resolve there.
								webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF,"text/html; charset=utf-8","utf-8",null);
                            }
                        });

                    }
                });

                // Posted after the load request so the view is attached next.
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
                    // Hides the navigation bar once the page is in place.
                    @Override
                    public void run() {
                        //UIスレッドの処理
                        ActivityCommon.setNavigationbarHide(TimerSetActivity.this);
                    }
                });
            }
        }).start();
	}

	/**
	 * Builds one radio button for each fixed value: 0 (only on some models), 1 to 6, 9, 12, 18 and
	 * 24. At most one button is checked, the one whose value equals selectSetTimer. A stored value
	 * outside the list leaves every button unchecked.
	 */
	private String createHtml(String selectSetTimer) {

        Log.d(TAG, "createHtml Start");

        // The model is read from the serial number's first three characters.
        String checkModel = serialNo.substring(0, 3);

        // Serials starting JI3 or JM2 default to 0 and all others to 6. For a serial beginning JM2
        // with nothing saved, the 0 button is checked; for any other prefix with nothing saved,
        // the 6 button is.
        if (checkModel.equals("JI3") || checkModel.equals("JM2")) {
            if(null == selectSetTimer || "".equals(selectSetTimer) || "-".equals(selectSetTimer)){
                selectSetTimer = "0";
            }
        } else {
            if(null == selectSetTimer || "".equals(selectSetTimer) || "-".equals(selectSetTimer)){
                selectSetTimer = "6";
            }
        }

		// HTMLテンプレート読み込み
		final String template = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

		// ﾒﾆｭｰ表示
		String content = ActivityCommon.cleateSideMenu(this, this.getApplicationContext(), template);

		// HTMLテンプレートの各種項目を置換
		content = content.replace("@@@TITLE@@@", getString(R.string.TimerSet));

        // CANCEL
		content = content.replace("@@@CANCEL@@@", getString(R.string.Cancel));

		// DECISION
		content = content.replace("@@@DECISION@@@", getString(R.string.Decision));

        // DIALOG MESSAGE
        content = content.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));

        // DIALOG BUTTON
        content = content.replace("@@@YES@@@", getString(R.string.yes));
        content = content.replace("@@@NO@@@", getString(R.string.no));

		// ヘッダ部アイコン表示・非表示設定
		final String settingHtml = ActivityCommon.getHeaderIcon(TimerSetActivity.this, content, serialNo);

		// 項目設定
		final StringBuffer sb = new StringBuffer();

        // 0
        if (checkModel.equals("JI3") || checkModel.equals("JM2")) {
            // This option exists only for JI3 and JM2 serials; on other models a stored 0 matches
            // no button, so none is checked.
            sb.append("        <div class=\"userDefinition_radio\">");

            // Each check compares the whole string with equals, so a stored "12" checks only the
            // 12 button and never the 1 button.
            if(selectSetTimer.equals("0"))
            {
                sb.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"0Select\" checked>");
            }
            else
            {
                sb.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"0Select\">");
            }

            // The label's for attribute matches the input's id, so tapping the label text selects
            // that button.
            sb.append("            <label for=\"0Select\">");
            sb.append(getString(R.string.TimerSet_Value0));
            sb.append("            </label>");
            sb.append("        </div>");
        }

        // 1
		sb.append("        <div class=\"userDefinition_radio\">");

		// All buttons share the name type_select, so the page allows only one selection at a time.
		if(selectSetTimer.equals("1"))
		{
			sb.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"1Select\" checked>");
		}
		else
		{
			sb.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"1Select\">");
		}

		sb.append("            <label for=\"1Select\">");
		sb.append(getString(R.string.TimerSet_Value1));
		sb.append("            </label>");
		sb.append("        </div>");

        // 2
		sb.append("        <div class=\"userDefinition_radio\">");

		if(selectSetTimer.equals("2"))
		{
			sb.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"2Select\" checked>");
		}
		else
		{
			sb.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"2Select\">");
		}

		sb.append("            <label for=\"2Select\">");
		sb.append(getString(R.string.TimerSet_Value2));
		sb.append("            </label>");
		sb.append("        </div>");

        // 3
        sb.append("        <div class=\"userDefinition_radio\">");

        if(selectSetTimer.equals("3"))
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"3Select\" checked>");
        }
        else
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"3Select\">");
        }

        sb.append("            <label for=\"3Select\">");
        sb.append(getString(R.string.TimerSet_Value3));
        sb.append("            </label>");
        sb.append("        </div>");

        // 4
        sb.append("        <div class=\"userDefinition_radio\">");

        if(selectSetTimer.equals("4"))
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"4Select\" checked>");
        }
        else
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"4Select\">");
        }

        sb.append("            <label for=\"4Select\">");
        sb.append(getString(R.string.TimerSet_Value4));
        sb.append("            </label>");
        sb.append("        </div>");

        // 5
        sb.append("        <div class=\"userDefinition_radio\">");

        if(selectSetTimer.equals("5"))
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"5Select\" checked>");
        }
        else
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"5Select\">");
        }

        sb.append("            <label for=\"5Select\">");
        sb.append(getString(R.string.TimerSet_Value5));
        sb.append("            </label>");
        sb.append("        </div>");

        // 6
        sb.append("        <div class=\"userDefinition_radio\">");

        if(selectSetTimer.equals("6"))
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"6Select\" checked>");
        }
        else
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"6Select\">");
        }

        sb.append("            <label for=\"6Select\">");
        sb.append(getString(R.string.TimerSet_Value6));
        sb.append("            </label>");
        sb.append("        </div>");

        // 9
        sb.append("        <div class=\"userDefinition_radio\">");

        // The list jumps from 6 to 9, 12, 18 and 24; these values are written out individually,
        // not derived from a range.
        if(selectSetTimer.equals("9"))
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"9\" id=\"9Select\" checked>");
        }
        else
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"9\" id=\"9Select\">");
        }

        sb.append("            <label for=\"9Select\">");
        sb.append(getString(R.string.TimerSet_Value9));
        sb.append("            </label>");
        sb.append("        </div>");

        // 12
        sb.append("        <div class=\"userDefinition_radio\">");

        // The values 12, 18 and 24 use two-digit ids such as 12Select, which stay distinct from
        // the one-digit ids.
        if(selectSetTimer.equals("12"))
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"12\" id=\"12Select\" checked>");
        }
        else
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"12\" id=\"12Select\">");
        }

        sb.append("            <label for=\"12Select\">");
        sb.append(getString(R.string.TimerSet_Value12));
        sb.append("            </label>");
        sb.append("        </div>");

        // 18
        sb.append("        <div class=\"userDefinition_radio\">");

        if(selectSetTimer.equals("18"))
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"18\" id=\"18Select\" checked>");
        }
        else
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"18\" id=\"18Select\">");
        }

        sb.append("            <label for=\"18Select\">");
        sb.append(getString(R.string.TimerSet_Value18));
        sb.append("            </label>");
        sb.append("        </div>");

        // 24
        sb.append("        <div class=\"userDefinition_radio\">");

        if(selectSetTimer.equals("24"))
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"24\" id=\"24Select\" checked>");
        }
        else
        {
            sb.append("            <input type=\"radio\" name=\"type_select\" value=\"24\" id=\"24Select\">");
        }

        sb.append("            <label for=\"24Select\">");
        sb.append(getString(R.string.TimerSet_Value24));
        sb.append("            </label>");
        sb.append("        </div>");


		// Every option replaces a single placeholder in settingHtml, the output of getHeaderIcon.
		// The buttons appear in the page in the order they were appended.
		String contentsChoose = settingHtml.replace("@@@CONTENTSCHOOSE@@@", sb.toString());

		return contentsChoose;
	}

    @Override
    protected void onResume() {
        // Runs on every return to the front, so the navigation bar is hidden again after other
        // screens.
        Log.d(TAG, "onResume Start");
        super.onResume();

        // 通常モードにする
        ActivityCommon.setNavigationbarHide(this);
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.d(TAG, "onKeyDown Start");
        Log.d(TAG, "KeyCode:" + keyCode);

		// Back sets RESULT_CANCELED with the intent that started the activity, then finishes it.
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
		// False is returned for every key, so no key event is reported as handled here.
		return false;
	}

    @Override
    protected void finalize() throws Throwable {

        // Only logs and calls the superclass. onKeyDown calls it directly, and the garbage
        // collector may also reach it.
        Log.d(TAG, "finalize Start");

        super.finalize();

    }

    @Override
    protected void onDestroy() {

        Log.d(TAG, "onDestroy Start");

        // The superclass teardown runs before the WebView is cleaned up.
        super.onDestroy();

        ActivityCommon.cleanupWebView(this, webView);

        // Cleared last, so Runnables still queued from onCreate see null and return.
        webView = null;
    }

}
