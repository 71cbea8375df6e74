/*
 * Shows a picker for a dryer value as a WebView page built from the Drum.html template, and sends
 * the chosen value on through ActivityCommon. onCreate reads the stored "Dryer" value from the
 * per-serial "_remote" preferences and builds the HTML on a worker thread with createHtml. It then
 * posts three tasks to the main thread, in order: load the page, set the WebView as content, and
 * hide the navigation bar. The page calls JSInterface.updClick with the chosen label, which is
 * mapped and passed to ActivityCommon.setupInfo with code 2318. onDestroy cleans up the WebView
 * and nulls the field, which the load and setContentView tasks check first.
 */
package com.braverex;

import android.app.Activity;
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
 * 脱水機アクティビティ
 *
 */
public class DryerActivity extends FragmentActivity {
	/** TAG */
	private static final String TAG = "DryerActivity";
	/** WebView */
	private WebView webView;
	/** 製造保証記号 */
	private String serialNo = "";
	/** FragmentManager */
	private final FragmentManager fragmentMng = getSupportFragmentManager();

	/**
	 * onCreate
	 *
	 * @param savedInstanceState
	 *            Bundle
	 */
	@Override
    public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");

		super.onCreate(savedInstanceState);

		// The WebView is created in code rather than from a layout; JavaScript must be enabled so
		// the page's scripts can reach JSInterface through the name "jsInterface".
		this.webView = new WebView(this);
		this.webView.getSettings().setJavaScriptEnabled(true);
		this.webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		// serialNo keys the preference file name (serialNo + "_remote") and is passed to the
		// header and setup calls.
		this.serialNo = ActivityCommon.getSerialNo(this);

		// 脱水量取得
		SharedPreferences remote_Sp = this.getApplicationContext().getSharedPreferences(this.serialNo + "_remote", MODE_PRIVATE);
		// Defaults to "" when nothing is stored; createHtml turns "", "-" or null into "30".
		final String selectDryer = remote_Sp.getString("Dryer", "");

		//  WebViewに表示するHTMLを生成
		final Handler handler = new Handler();
		// Template reading and string building run off the main thread; the Handler was created on
		// the main thread, so everything posted to it runs there.
		new Thread(new Runnable() {
			@Override
			public void run() {
				String strHtml = DryerActivity.this.createHtml(selectDryer);
				// strHtml is converted to UTF-8 bytes and back. Every Java platform must support
				// UTF-8, so the catch is not expected to run; if it did, strUTF would stay "" and
				// an empty page would load.
				String strUTF = "";
				try {
					//  文字化け防止
					strUTF = new String(strHtml.getBytes( "UTF-8" ), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				Log.d(TAG, "★★★★★★★" + strUTF);
				final String finalStrUTF = strUTF;
				// These three posts run in queue order on the main thread, so the load request is
				// queued before setContentView and before the navigation bar is hidden.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// onDestroy sets webView to null, so a task queued before destruction
						// returns here instead of touching a cleaned-up view; the inner task
						// checks again because it runs later.
						if (DryerActivity.this.webView == null) return;
						DryerActivity.this.webView.post(new Runnable() {
							@Override
							public void run() {
								if (DryerActivity.this.webView == null) return;
								//  WebViewにHTMLを表示
								DryerActivity.this.webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);
							}
						});
					}
				});
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (DryerActivity.this.webView == null) return;
						// Until this runs, the activity has no content view, so nothing is shown
						// while the HTML is being built.
						DryerActivity.this.setContentView(DryerActivity.this.webView);
					}
				});
				handler.post(new Runnable() {
					@Override
					public void run() {
						//  ナビゲーションバーを非表示にする
						ActivityCommon.setNavigationbarHide(DryerActivity.this);
					}
				});
            }
        }).start();
	}

	/**
	 * onResume
	 *
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume Start");

		super.onResume() ;
		//  ナビゲーションバーを非表示にする
		ActivityCommon.setNavigationbarHide(this) ;
	}

	/**
	 * HTMLコードを作成する
	 *
	 * @param selectDryer
	 *            選択された脱水量
	 * @return HTMLコード
	 */
	private String createHtml(String selectDryer) {
		// Fills Drum.html with the side menu, localized labels and header icons, then a list of 22
		// items: an unset label first, then 30 to 50. @@@DATAPAGE@@@ receives the 1-based position
		// of the current value.
		Log.d(TAG, "createHtml Start");

		String selectPage = "";

		// 脱水量を設定されていなく「-」表示の場合、デフォルトの脱水量「30」に変更する
		if (selectDryer == null || "".equals(selectDryer) || "-".equals(selectDryer)) {
			// With no stored value, the page opens on "30", which the switch below maps to
			// position "2".
			selectDryer = "30";
		}

		// テンプレートファイル読み込み
		String fileName = "Drum.html";
		String strTemplate = ActivityCommon.readHTMLTemplate(this, fileName);

		// サイドメニュー生成
		String strMenus = ActivityCommon.cleateSideMenu(this, this.getApplicationContext(), strTemplate);

		// Placeholders are replaced in the side-menu output, not in the raw template; the raw text
		// only feeds cleateSideMenu.
		strTemplate =  strMenus.replace("@@@TITLE@@@", this.getString(R.string.Dryer))
				// 設定範囲を表示
			.replace("@@@RANGE@@@", this.getString(R.string.RemoteUnit_0) + "30-50[" + this.getString(R.string.RemoteUnit_4) + "]")
			.replace("@@@CANCEL@@@", this.getString(R.string.Cancel))
			.replace("@@@DECISION@@@", this.getString(R.string.Decision))
			.replace("@@@CFMMSG@@@", this.getString(R.string.dialogUpdateConfirm))
			.replace("@@@YES@@@", this.getString(R.string.yes))
			.replace("@@@NO@@@", this.getString(R.string.no));

		// HTMLヘッダ・メニュー生成
		strTemplate = ActivityCommon.getHeaderIcon(this, strTemplate, this.serialNo);

		// Item order defines the positions used by the switch: item 1 is the RemoteUnit_0 label,
		// and a value v from 30 to 50 sits at v - 28, e.g. 30→2, 45→17, 50→22.
		StringBuffer contentsSb = new StringBuffer();
		//  脱水量デフォルト値
		contentsSb.append("          <li><div class=\"Drum\">" + this.getString(R.string.RemoteUnit_0) + "</div></li>");
		//  項目生成
		for (int i = 30; i <= 50; i++) {
			contentsSb.append("          <li><div class=\"Drum\">" + i + "</div></li>");
		}

		strTemplate = strTemplate.replace("@@@CONTENTSDRUM@@@", contentsSb.toString());

		// 選択中の項目位置を設定
		if (selectDryer != null && !"".equals(selectDryer) && !"-".equals(selectDryer)) {
			// Values other than "0" and "30" to "50", e.g. "29" or "51", reach default, leaving
			// selectPage "" so @@@DATAPAGE@@@ becomes empty.
			switch (selectDryer) {
			case "0":
				// 選択された脱水量「0」の場合、先頭項目をセットする
				selectPage = "1";
				break;
			case "30":
				// 選択された脱水量「30」の場合、「30」をセットする
				selectPage = "2";
				break;
			case "31":
				// 選択された脱水量「31」の場合、「31」をセットする
				selectPage = "3";
				break;
			case "32":
				// 選択された脱水量「32」の場合、「32」をセットする
				selectPage = "4";
				break;
			case "33":
				// 選択された脱水量「33」の場合、「33」をセットする
				selectPage = "5";
				break;
			case "34":
				// 選択された脱水量「34」の場合、「34」をセットする
				selectPage = "6";
				break;
			case "35":
				// 選択された脱水量「35」の場合、「35」をセットする
				selectPage = "7";
				break;
			case "36":
				// 選択された脱水量「36」の場合、「36」をセットする
				selectPage = "8";
				break;
			case "37":
				// 選択された脱水量「37」の場合、「37」をセットする
				selectPage = "9";
				break;
			case "38":
				// 選択された脱水量「38」の場合、「38」をセットする
				selectPage = "10";
				break;
			case "39":
				// 選択された脱水量「39」の場合、「39」をセットする
				selectPage = "11";
				break;
			case "40":
				// 選択された脱水量「40」の場合、「40」をセットする
				selectPage = "12";
				break;
			case "41":
				// 選択された脱水量「41」の場合、「41」をセットする
				selectPage = "13";
				break;
			case "42":
				// 選択された脱水量「42」の場合、「42」をセットする
				selectPage = "14";
				break;
			case "43":
				// 選択された脱水量「43」の場合、「43」をセットする
				selectPage = "15";
				break;
			case "44":
				// 選択された脱水量「44」の場合、「44」をセットする
				selectPage = "16";
				break;
			case "45":
				// 選択された脱水量「45」の場合、「45」をセットする
				selectPage = "17";
				break;
			case "46":
				// 選択された脱水量「46」の場合、「46」をセットする
				selectPage = "18";
				break;
			case "47":
				// 選択された脱水量「47」の場合、「47」をセットする
				selectPage = "19";
				break;
			case "48":
				// 選択された脱水量「48」の場合、「48」をセットする
				selectPage = "20";
				break;
			case "49":
				// 選択された脱水量「49」の場合、「49」をセットする
				selectPage = "21";
				break;
			case "50":
				// 選択された脱水量「50」の場合、「50」をセットする
				selectPage = "22";
				break;
			default:
				// 処理なし
				break;
			}
		}

		strTemplate = strTemplate.replace("@@@DATAPAGE@@@", selectPage);

		return strTemplate;
	}

	/*****************
	 * リスナー *
	 *****************/
	/**
	 * onKeyDown
	 *
	 * @param keyCord
	 *            キーコード
	 * @param event
	 *            キーイベント
	 */
	@Override
	public boolean onKeyDown(int keyCord, KeyEvent event) {
		Log.d(TAG, "onKeyDown Start");

		// KeyCode出力
		Log.d(TAG, "KeyCode:" + keyCord);

		// On Back, the activity finishes with RESULT_CANCELED and its starting intent; every key,
		// Back included, returns false.
		if (keyCord == KeyEvent.KEYCODE_BACK) {
			this.setResult(Activity.RESULT_CANCELED, this.getIntent());

			try {
					// Any Throwable from this call is only printed, so finish below still runs.
					this.finalize();
			} catch (Throwable e) {
				// 例外は無視する
				e.printStackTrace();
			}
			this.finish();
		}

		return false;
	}

	/**
	 * finalize
	 *
	 * @exception Throwable
	 *            例外
	 */
	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize Start");

		super.finalize();
	}

	/**
	 * onDestroy
	 *
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy Start");

		super.onDestroy();
		// Cleanup runs after super.onDestroy; nulling the field makes any still-queued posted task
		// return early.
		ActivityCommon.cleanupWebView(this, this.webView);
		this.webView = null;
	}

	/*****************
	 * JS Interface *
	 *****************/
	/**
	 * JS Interface <br>
	 * JS Interfaceクラス
	 *
	 */
	private class JSInterface {
		/**
		 * updClick (Javascriptからコールする)
		 *
		 * 設定ボタン押下されたときに呼ばれます
		 *
		 * @param value
		 *            WebViewから選択された項目の名称(例：1、2)
		 */
		@JavascriptInterface
		public void updClick(String value) {
			Log.d(TAG, "updClick Start");

			// The page sends the visible item text: the unset label RemoteUnit_0 becomes "0",
			// while numbers pass as they are, e.g. "42". JavascriptInterface methods are called on
			// a WebView background thread, not the main thread.
			if (DryerActivity.this.getString(R.string.RemoteUnit_0).equals(value)) {
				// 未設定表示の項目が選択された場合は「0」を設定する
				value = "0";
			}

            String sParam = ActivityCommon.getThisPrinterInfo(DryerActivity.this);
            String[] aryParam = new String[] {value};

            // The printer info is a comma-separated string and its second field is used as the IP
            // address; with fewer than two fields this throws ArrayIndexOutOfBoundsException.
            String ipAddress = sParam.split(",")[1];

			// 脱水量設定
			ActivityCommon.setupInfo(DryerActivity.this.getApplicationContext(), DryerActivity.this.fragmentMng, DryerActivity.this.serialNo, 2318, ipAddress, "0000000000000000", aryParam, DryerActivity.this, DryerActivity.class);
        }

		/**
		 * clickBack (Javascriptからコールする)
		 *
		 * 戻るボタン押下されたときに呼ばれます
		 */
        @JavascriptInterface
        public void clickBack() {
            Log.d(TAG, "clickBack Start");

            // Back from the page is handed to ActivityCommon.activityBack rather than the
            // onKeyDown path.
            ActivityCommon.activityBack(DryerActivity.this);
        }
    }
}
