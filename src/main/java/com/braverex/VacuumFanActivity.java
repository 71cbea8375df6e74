/*
 * Shows a vacuum-fan level picker as a generated HTML page and sends the chosen level to the
 * printer with command 2319. onCreate builds the WebView, reads the saved level, and starts a
 * worker thread. On that thread getRemoteData first reads remote panel data, live or demo, and
 * sets remoteVer, then createHtml uses remoteVer and the serial prefix to decide whether a fourth
 * level is offered. Loading, attaching and navigation-bar hiding are posted back to the UI thread.
 * The page's jsInterface calls updClick or clickBack, and onDestroy clears the WebView and nulls
 * the field that posted steps check.
 */
package com.braverex;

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
import android.widget.Toast;

import com.ralsarel.ActivityCommon;
import com.ralsarel.RemoteCommon;

import java.io.UnsupportedEncodingException;

//換気ファン を表示するアクティビティー
public class VacuumFanActivity extends FragmentActivity {

	//TAG
	private static final String TAG = "VacuumFanActivity";

	//WebView
	private WebView webView = null;
	//シリアル
	private String serialNo = "";
	//リモートデータのバージョン
	private String remoteVer = "";

	//フラグメントマネージャー
	private FragmentManager fragmentMng = getSupportFragmentManager();

	/* (非 Javadoc)
	 * Activityが最初に開始されるときに呼び出される
	 * @see android.support.v4.app.FragmentActivity#onCreate(android.os.Bundle)
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG,"onCreate Start");
		super.onCreate(savedInstanceState);

		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		// The saved level comes from the serial's "_remote" preferences under "VacuumFan"; a
		// missing value gives "", which createHtml turns into "2".
		serialNo = ActivityCommon.getSerialNo(VacuumFanActivity.this);
		String selectVacuumFan = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE).getString("VacuumFan", "");

		final Handler handler = new Handler();
        new Thread(new Runnable() {

			public void run() {
				//リモートパネルデータを取得する
				String demoFlg = getApplicationContext().getSharedPreferences("Demo", MODE_PRIVATE).getString("DemoFlg", "0");
				// Runs synchronously on this worker thread, so remoteVer is set before createHtml
				// reads it on the next line.
				getRemoteData(demoFlg, handler);

				String strHtml = createHtml(selectVacuumFan);

				String strUTF = "";
				try {
					strUTF = new String(strHtml.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				Log.d(TAG, "★★★★★★★" + strUTF);

				final String finalStrUTF = strUTF;
				handler.post(new Runnable() {
					public void run() {
						if (webView == null) return;
						webView.post(new Runnable() {
							public void run() {
								if (webView == null) return;
								webView.loadDataWithBaseURL("file:///android_asset/www/",finalStrUTF,"text/html; charset=utf-8","utf-8", null);
							}
						});
					}
				});

				handler.post(new Runnable() {
					public void run() {
						if (webView == null) return;
						setContentView(webView);
					}
				});

				handler.post(new Runnable() {
					public void run() {
						// ナビゲーションバーを非表示にする。
						ActivityCommon.setNavigationbarHide(VacuumFanActivity.this);
					}
				});
			}
		}).start();
    }

	/**
	 * リモートデータを取得
	 * @param demoFlg デモモードかフラグ
	 * @param handler ハンドラー
	 */
	private void getRemoteData(String demoFlg, final Handler handler){
		// Runs on the worker thread: reads panel data for the printer's address, takes RemoteVer
		// if the stored resultFlg is 1, and posts a UI step that reports failure.
		Log.d(TAG,"getRemoteData Start");

		//自機情報を取得
		String thisPrinterInfo = ActivityCommon.getThisPrinterInfo(VacuumFanActivity.this);
		// Expects at least two comma-separated fields in the printer info, and takes the second as
		// the IP address. Fewer fields throw ArrayIndexOutOfBoundsException.
		String ipAddress = thisPrinterInfo.split(",")[1];

		//リモートパネルデータを取得する
		RemoteCommon remoteCommon = new RemoteCommon();
		// Context and serial are set before either read call.
		remoteCommon.mContext = VacuumFanActivity.this;	//呼び出し元Activity
		remoteCommon.mSerial = serialNo;

        // A DemoFlg other than "0" or "1" skips both reads, and the resultFlg check below then
        // sees whatever value was stored before.
        if(demoFlg.equals("0")){
			remoteCommon.remotePanelRead(9999, ipAddress, "0000000000000000");
        }else if(demoFlg.equals("1")){
        	remoteCommon.remotePanelRead_Demo(9999, ipAddress, "0000000000000000");
        }
		// Taken on this thread as well, so that createHtml, which runs next on it, sees the version.
		if (getSharedPreferences("put", MODE_PRIVATE).getInt("resultFlg", 0) == 1) {
			// On failure remoteVer stays as it was, "" on first creation, which createHtml treats
			// as version 0.
			remoteVer = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE).getString("RemoteVer", "");
		}

		//スレッド終了後、終了した旨の情報をUIへ送信する
		handler.post(new Runnable() {
			public void run() {
				// Runs later on the UI thread and reads the same stored flag again.
				SharedPreferences prefs = getSharedPreferences("put", MODE_PRIVATE);
				int resultFlg = prefs.getInt("resultFlg", 0);
				//プリント結果
				if (resultFlg != 1) {
					//エラーの場合、トーストで通知する
					String msg = getString(R.string.msg_21);
					// msg_21 is shown as a short toast when the flag is not 1.
					Toast toast = Toast.makeText(VacuumFanActivity.this, msg, Toast.LENGTH_SHORT);
					toast.show();
				}else{
					//バージョンを読込
					SharedPreferences pref = getApplicationContext().getSharedPreferences(serialNo + "_remote", MODE_PRIVATE);
					// Reads the same stored version the worker thread already took; createHtml
					// does not depend on this UI-thread copy.
					remoteVer = pref.getString("RemoteVer", "");
					Log.d(TAG, "★★★RemoteVer:" + remoteVer);
				}
			}
		});
	}

	/**
	 * HTMLを生成
	 * @param selectVacuumFan
	 * @return
	 */
	private String createHtml(String selectVacuumFan){
		// Default for a null, empty or "-" saved value is "2", the first button shown.
		Log.d(TAG,"createHtml Start");

		//読み込み値が初期値の場合、標準を選択する
		if(selectVacuumFan == null || "".equals(selectVacuumFan) || "-".equals(selectVacuumFan)){
			selectVacuumFan = "2";
		}

		//HTMLテンプレートを読込む
		String strHtmlSetting = ActivityCommon.readHTMLTemplate(this, "ChoseSelect.html");

		//ヘッダー、サイドメニューを挿入する
		strHtmlSetting = ActivityCommon.cleateSideMenu(this, getApplicationContext(), strHtmlSetting);

		//各要素を挿入する
		strHtmlSetting = strHtmlSetting.replace("@@@TITLE@@@", getString(R.string.VacuumFan));
		strHtmlSetting = strHtmlSetting.replace("@@@CANCEL@@@", getString(R.string.Cancel));
		strHtmlSetting = strHtmlSetting.replace("@@@DECISION@@@", getString(R.string.Decision));
		strHtmlSetting = strHtmlSetting.replace("@@@CFMMSG@@@", getString(R.string.dialogUpdateConfirm));
		strHtmlSetting = strHtmlSetting.replace("@@@YES@@@", getString(R.string.yes));
		strHtmlSetting = strHtmlSetting.replace("@@@NO@@@", getString(R.string.no));

		strHtmlSetting = ActivityCommon.getHeaderIcon(this, strHtmlSetting, serialNo);

		//選択肢リストを挿入する
		StringBuffer buffer = new StringBuffer();
		//Low
		buffer.append("        <div class=\"userDefinition_radio\">");
		// Buttons appear in the order Low "2", Middle "0", High "1"; each label resource
		// VacuumFan_ValueN matches value N, not the display position.
		if(selectVacuumFan.equals("2")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"LowSelect\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"2\" id=\"LowSelect\">");
		}
		buffer.append("            <label for=\"LowSelect\">");
		buffer.append(getString(R.string.VacuumFan_Value2));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//Middle
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectVacuumFan.equals("0")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"MiddleSelect\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"0\" id=\"MiddleSelect\">");
		}
		buffer.append("            <label for=\"MiddleSelect\">");
		buffer.append(getString(R.string.VacuumFan_Value0));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//High
		buffer.append("        <div class=\"userDefinition_radio\">");
		if(selectVacuumFan.equals("1")){
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"HighSelect\" checked>");
		}else{
			buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"1\" id=\"HighSelect\">");
		}
		buffer.append("            <label for=\"HighSelect\">");
		buffer.append(getString(R.string.VacuumFan_Value1));
		buffer.append("            </label>");
		buffer.append("        </div>");
		//バージョンが読込めない場合は0として扱う
		int remoteVerNum = 0;
		try {
			remoteVerNum = Integer.parseInt(remoteVer);
		} catch (NumberFormatException e) {
			remoteVerNum = 0;
		}
		//ExHigh
		if((serialNo.substring(0, 3).equals("JF6") || serialNo.substring(0, 3).equals("JE6") || serialNo.substring(0, 3).equals("JN6")) && remoteVerNum >= 21){
			buffer.append("        <div class=\"userDefinition_radio\">");
			// If "6" was saved but this option is hidden, no button on the page is checked.
			if(selectVacuumFan.equals("6")){
				buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"ExHighSelect\" checked>");
			}else{
				buffer.append("            <input type=\"radio\" name=\"type_select\" value=\"6\" id=\"ExHighSelect\">");
			}
			buffer.append("            <label for=\"ExHighSelect\">");
			buffer.append(getString(R.string.VacuumFan_Value6));
			buffer.append("            </label>");
			buffer.append("        </div>");
		}

		//挿入
		strHtmlSetting = strHtmlSetting.replace("@@@CONTENTSCHOOSE@@@", buffer.toString());

		// The radio markup has already been placed at @@@CONTENTSCHOOSE@@@.
		return strHtmlSetting;
	}

	/* (非 Javadoc)
	 * 次のActivityが呼び出された場合にこのActivityがバックグランドで呼び出された時に実行
	 * @see android.support.v4.app.FragmentActivity#onResume()
	 */
	@Override
	protected void onResume() {
		// Hides the navigation bar each time the screen returns to the front.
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
		// Only the back key is handled, and every key returns false, so none is reported as
		// consumed.
		Log.d(TAG,"onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 後退キー
			Intent intent = this.getIntent();
			setResult(RESULT_CANCELED, intent);

			// ファイナライズ
			try {
				// Direct call to the override below, which only logs and defers to
				// Object.finalize.
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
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
		Log.d(TAG,"finalize Start");
		super.finalize();
	}

	/* (非 Javadoc)
	 * Activityが終了、すべてのリソース解放のため呼び出される
	 * @see android.support.v4.app.FragmentActivity#onDestroy()
	 */
	@Override
	protected void onDestroy() {
		// After super.onDestroy the WebView is cleared, and the field is nulled so pending posted
		// runnables return early.
		Log.d(TAG,"onDestroy Start");
		super.onDestroy();
		//Webviewをクリアする
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}

	//Javaスクリプトインターフェイスクラス
	public class JSInterface {

		/**
		 * 換気ファンの設定値を登録
		 * @param val 設定値
		 */
		@JavascriptInterface
		public void updClick(String val){
			// Runs on a WebView background thread when the page confirms a level.
			Log.d(TAG, "updClick Start");
			String thisPrinterInfo = ActivityCommon.getThisPrinterInfo(VacuumFanActivity.this);

			//換気ファン
			String command = "2319";

            // The picked value, "0", "1", "2" or "6", goes unchanged as the only parameter.
            String[] paraVal = new String[1];
            paraVal[0] = val;

			// Uses the same rule as getRemoteData: the second comma-separated field is the
			// address, and fewer than two fields throw.
			String ipAddress = thisPrinterInfo.split(",")[1];

			// Command "2319" becomes the int 2319; the other arguments match the user-type
			// screen's call.
			ActivityCommon.setupInfo(
					getApplicationContext(),
					fragmentMng,
					serialNo,
					Integer.parseInt(command),
					ipAddress,
					"0000000000000000",
					paraVal,
					VacuumFanActivity.this,
					VacuumFanActivity.class);
		}

		/**
		 * 戻る
		 */
		@JavascriptInterface
		public void clickBack(){
			// Delegates leaving the screen to ActivityCommon.activityBack.
			Log.d(TAG,"clickBack Start");
			ActivityCommon.activityBack(VacuumFanActivity.this);
		}
	}
}
