/*
 * Shows a user-type picker as a generated HTML page and sends the chosen type back to the printer.
 * onCreate builds a WebView with a JavaScript bridge and reads the saved type from the
 * serial-specific "_remote" preferences. A worker thread then fills the ChoseSelect.html template
 * through createHtml, and posts the load, setContentView and navigation-bar hiding back to the UI
 * thread. The page calls JSInterface: updClick sends the picked value with command 2313 through
 * ActivityCommon.setupInfo, and clickBack leaves the screen. onDestroy clears the WebView and
 * nulls the field, and every posted step checks that field first.
 */
package com.braverex;

import android.content.Intent;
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

//ユーザー定義画面を表示するアクティビティー
public class UserDefinitionActivity extends FragmentActivity {

	//TAG
	private static final String TAG = "UserDefinitionActivity";

	//WebView
	private WebView webView = null;
	//シリアル
	private String serialNo = "";

	//フラグメントマネージャー
	private FragmentManager fragmentMng = getSupportFragmentManager();

	/* (非 Javadoc)
	 * Activityが最初に開始されるときに呼び出される
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		// Builds the WebView and reads the saved type on the UI thread, then moves template work
		// to a worker thread so that file reading and string building do not block the UI.
		Log.d(TAG,"onCreate Start");
		super.onCreate(savedInstanceState);

		// JavaScript must be enabled before the page loads, or the page cannot reach the bridge
		// registered next, which it sees under the name jsInterface.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		// serialNo must be set before the worker starts, because createHtml passes it to
		// getHeaderIcon and updClick sends it with the command.
		serialNo = ActivityCommon.getSerialNo(this);
		// The preferences file is named from the serial plus "_remote" and the key is "UserType";
		// a missing value gives "", which createHtml turns into "0".
		String selectUserType = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE).getString("UserType", "");

		// The Handler is created here on the UI thread, so every runnable the worker posts to it
		// runs on the UI thread, where WebView and view calls must happen.
		final Handler handler = new Handler();
        new Thread(new Runnable() {

			public void run() {
				String strHtml = createHtml(selectUserType);

				String strUTF = "";
				try {
					// Encoding to UTF-8 and decoding again gives back equal text for well-formed
					// strings; if the exception branch ran, strUTF would stay "" and an empty page
					// would load.
					strUTF = new String(strHtml.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				// Logs the whole generated page, which can be long.
				Log.d(TAG, "★★★★★★★" + strUTF);

				final String finalStrUTF = strUTF;
				// The three posts run in order on the UI thread: queue the load, attach the
				// WebView, hide the navigation bar; the load takes one more hop through the
				// WebView's own post queue.
				handler.post(new Runnable() {
					public void run() {
						// The activity may be destroyed while the worker is still building HTML;
						// onDestroy sets webView to null, and this check then skips the load.
						if (webView == null) return;
						webView.post(new Runnable() {
							public void run() {
								// Checked again because the inner runnable runs later than the
								// outer one, and onDestroy can run in between.
								if (webView == null) return;
								// The base URL points relative paths in the template (scripts,
								// styles, images) at the assets www folder; no history URL is
								// given.
								webView.loadDataWithBaseURL("file:///android_asset/www/",finalStrUTF,"text/html; charset=utf-8","utf-8", null);
							}
						});
					}
				});

				handler.post(new Runnable() {
					public void run() {
						if (webView == null) return;
						// The activity has no content view until this runs, so the screen stays
						// empty while the worker builds the page.
						setContentView(webView);
					}
				});

				// Hidden after setContentView; onResume hides it again whenever the screen comes
				// back to the front.
				handler.post(new Runnable() {
					public void run() {
						// ナビゲーションバーを非表示にする。
						ActivityCommon.setNavigationbarHide(UserDefinitionActivity.this);
					}
				});
			}
		}).start();
    }

	/**
	 * HTMLを生成
	 *
	 * @param selectUserType
	 * @return HTML
	 */
	private String createHtml(String selectUserType){
		// Fills placeholders in the template and adds one radio button per user type; it runs on
		// the worker thread and reads only resources and fields.
		Log.d(TAG,"createHtml Start");

		//読み込み値が初期値の場合、標準を選択する
		if(selectUserType == null || "".equals(selectUserType) || "-".equals(selectUserType)){
			// A null, empty or "-" saved value selects "0", the first option; any other value that
			// matches no option, such as "15" or "03", leaves every button unchecked.
			selectUserType = "0";
		}

		//HTMLテンプレートを読込む
		String strHtmlSetting = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

		//ヘッダー、サイドメニューを挿入する
		strHtmlSetting = ActivityCommon.cleateSideMenu(this, getApplicationContext(), strHtmlSetting);

		//各要素を挿入する
		strHtmlSetting = strHtmlSetting.replace("@@@TITLE@@@", getString(R.string.UserType));
		// String.replace swaps every occurrence, so a placeholder used more than once in the
		// template is filled each time.
		strHtmlSetting = strHtmlSetting.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		strHtmlSetting = strHtmlSetting.replace("@@@DECISION@@@", getString(R.string.Decision));
		strHtmlSetting = strHtmlSetting.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		strHtmlSetting = strHtmlSetting.replace("@@@YES@@@", getString(R.string.yes));
		strHtmlSetting = strHtmlSetting.replace("@@@NO@@@", getString(R.string.no));

		// Runs after the side menu is inserted, so header markers that cleateSideMenu adds are
		// also filled.
		strHtmlSetting = ActivityCommon.getHeaderIcon(this, strHtmlSetting, serialNo);

		//選択肢リストを挿入する
		StringBuffer buffer = new StringBuffer();
		//Type1
		buffer.append("        <div class=\"userDefinition_radio\">");
		// Each block compares with equals, so only an exact string matches; value n goes with id
		// Type(n+1)Select and label UserType_(n+1), so a saved "3" checks Type4Select.
		if(selectUserType.equals("0")){
			// Every option shares the name type_select, so the page treats them as one group and
			// at most one stays checked.
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"Type1Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"Type1Select\">");
		}
		buffer.append("            <label for=\"Type1Select\">");
		buffer.append(getString(R.string.UserType_1));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type2
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("1")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"Type2Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"Type2Select\">");
		}
		buffer.append("            <label for=\"Type2Select\">");
		buffer.append(getString(R.string.UserType_2));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type3
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("2")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"Type3Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"Type3Select\">");
		}
		buffer.append("            <label for=\"Type3Select\">");
		buffer.append(getString(R.string.UserType_3));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type4
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("3")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"Type4Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"3\" id=\"Type4Select\">");
		}
		buffer.append("            <label for=\"Type4Select\">");
		buffer.append(getString(R.string.UserType_4));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type5
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("4")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"Type5Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"4\" id=\"Type5Select\">");
		}
		buffer.append("            <label for=\"Type5Select\">");
		buffer.append(getString(R.string.UserType_5));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type6
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("5")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"Type6Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"5\" id=\"Type6Select\">");
		}
		buffer.append("            <label for=\"Type6Select\">");
		buffer.append(getString(R.string.UserType_6));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type7
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("6")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"Type7Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"Type7Select\">");
		}
		buffer.append("            <label for=\"Type7Select\">");
		buffer.append(getString(R.string.UserType_7));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type8
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("7")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"7\" id=\"Type8Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"7\" id=\"Type8Select\">");
		}
		buffer.append("            <label for=\"Type8Select\">");
		buffer.append(getString(R.string.UserType_8));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type9
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("8")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"8\" id=\"Type9Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"8\" id=\"Type9Select\">");
		}
		buffer.append("            <label for=\"Type9Select\">");
		buffer.append(getString(R.string.UserType_9));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type10
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("9")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"9\" id=\"Type10Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"9\" id=\"Type10Select\">");
		}
		buffer.append("            <label for=\"Type10Select\">");
		buffer.append(getString(R.string.UserType_10));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type11
		buffer.append("        <div class=\"userDefinition_radio\">");
		// From here the values have two digits ("10" to "14"), still compared as whole strings, so
		// "1" does not match "10".
		if(selectUserType.equals("10")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"10\" id=\"Type11Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"10\" id=\"Type11Select\">");
		}
		buffer.append("            <label for=\"Type11Select\">");
		buffer.append(getString(R.string.UserType_11));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type12
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("11")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"11\" id=\"Type12Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"11\" id=\"Type12Select\">");
		}
		buffer.append("            <label for=\"Type12Select\">");
		buffer.append(getString(R.string.UserType_12));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type13
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("12")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"12\" id=\"Type13Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"12\" id=\"Type13Select\">");
		}
		buffer.append("            <label for=\"Type13Select\">");
		buffer.append(getString(R.string.UserType_13));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type14
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectUserType.equals("13")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"13\" id=\"Type14Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"13\" id=\"Type14Select\">");
		}
		buffer.append("            <label for=\"Type14Select\">");
		buffer.append(getString(R.string.UserType_14));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Type15
		buffer.append("        <div class=\"userDefinition_radio\">");
		// The last option is value "14"; this screen has fifteen in all, values "0" to "14".
		if(selectUserType.equals("14")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"14\" id=\"Type15Select\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"14\" id=\"Type15Select\">");
		}
		buffer.append("            <label for=\"Type15Select\">");
		buffer.append(getString(R.string.UserType_15));
		buffer.append("            </label>");
		buffer.append("        </div>");

		//挿入
		strHtmlSetting = strHtmlSetting.replace("@@@CONTENTSCHOOSE@@@", buffer.toString());

		// The radio markup is placed where the template has @@@CONTENTSCHOOSE@@@; if that marker
		// were absent, the options would not appear.
		return strHtmlSetting;
	}

	/* (非 Javadoc)
	 * 次のActivityが呼び出された場合にこのActivityがバックグランドで呼び出された時に実行
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// The navigation bar is hidden on every return to the front, not only when the page is
		// first shown.
		Log.d(TAG,"onResume Start");
		super.onResume();

		//ナビゲーションバーを非表示にする
		ActivityCommon.setNavigationbarHide(this);
	}

	/* (非 Javadoc)
	 * keyDown
	 * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles only the back key; every key, back included, returns false and so is reported as
		// not consumed.
		Log.d(TAG,"onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 後退キー
			Intent intent = this.getIntent();
			// Hands back the intent that started this activity, with a cancel result.
			setResult(RESULT_CANCELED, intent);

			// ファイナライズ
			try {
				// Calls the override below directly, which only logs and calls super.finalize; the
				// object is not freed by this call.
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// Ends the activity, which later leads to onDestroy and the WebView cleanup.
			finish();        // このactivityを終了

		}
		return false;
	}

	/* (非 Javadoc)
	 * 終了
	 * @see java.lang.Object#finalize()
	 */
	@Override
	protected void finalize() throws Throwable {
		// Logs, then defers to Object.finalize.
		Log.d(TAG,"finalize Start");
		super.finalize();
	}

	/* (非 Javadoc)
	 * Activityが終了、すべてのリソース解放のため呼び出される
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// super.onDestroy runs before the WebView is cleared here.
		Log.d(TAG,"onDestroy Start");
		super.onDestroy();
		//Webviewをクリアする
		ActivityCommon.cleanupWebView(this, webView);
		// Nulling the field makes any runnable still waiting from onCreate return early instead of
		// using the cleared WebView.
		webView = null;
	}

	//Javaスクリプトインターフェイスクラス
	public class JSInterface {

		/**
		 * ユーザー定義を登録
		 * @param val 設定値
		 */
		@JavascriptInterface
		public void updClick(String val){
			// Called from page script when the user confirms; a JavascriptInterface method runs on
			// a WebView background thread, not on the UI thread.
			Log.d(TAG, "updClick Start");
			String thisPrinterInfo = ActivityCommon.getThisPrinterInfo(UserDefinitionActivity.this);

			// Kept as a string and turned into the int 2313 by Integer.parseInt in the setupInfo
			// call.
			String command = "2313";

            // The picked radio value goes as the only parameter, passed through without checks.
            String[] paraVal = new String[1];
            paraVal[0] = val;

			// Expects the printer info as comma-separated fields with at least two entries, and
			// uses the second as the IP address. With fewer fields this throws
			// ArrayIndexOutOfBoundsException.
			String ipAddress = thisPrinterInfo.split(",")[1];

			// setupInfo receives the application context, the fragment manager, the serial,
			// command 2313, the address, a fixed sixteen-character string, the parameter array,
			// and this activity with its class.
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng, serialNo ,Integer.parseInt(command), ipAddress, "0000000000000000", paraVal, UserDefinitionActivity.this, UserDefinitionActivity.class);
		}

		/**
		 * 戻る
		 */
		@JavascriptInterface
		public void clickBack(){
			// Called from page script; leaving the screen is left to ActivityCommon.activityBack.
			Log.d(TAG,"clickBack Start");
			ActivityCommon.activityBack(UserDefinitionActivity.this);
		}
	}
}
