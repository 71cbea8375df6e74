/*
 * Builds the main menu screen: a WebView that shows status, alerts, media, heater, head, ink and
 * timer values for the device whose name and IP are held in printerInfo as "name,ip". onCreate
 * shows a loading dialog and starts a background thread. That thread sets the demo flag, runs the
 * bulk remote fetch in getRemoteData, then posts tasks to the main thread that fill MainMenu.html
 * through createHtml, attach the WebView and dismiss the dialog. onRestart rebuilds the page from
 * the stored preferences without fetching again, then swaps in a new WebView. The page's buttons
 * call back into JSInterface, which sends command codes or opens other screens, and onDestroy
 * nulls webView so tasks still queued stop early.
 */
package com.braverex;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralsarel.ActivityCommon;
import com.ralsarel.ConstData;
import com.ralsarel.EventIqCommon;
import com.ralsarel.FileUpload;
import com.ralsarel.ProgressDialog;
import com.ralsarel.RemoteCommon;
import com.ralsarel.SharedPreferencesCommon;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * メインメニュー画面
 *
 */
public class MainActivity extends FragmentActivity {
	// ロガー
	private static final String TAG = "MainActivity";
	// WebView
	private WebView webView = null;
	// シリアルNo
	private String serialNo = "";
	// Fragment管理クラス
	private FragmentManager fragmentMng = getSupportFragmentManager();
	// Activity
	private Activity activity;
	// プリンタ情報
	private String printerInfo = "";

	/**
	 * 初期処理
	 */
	@SuppressLint({ "SetJavaScriptEnabled" })
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// ロガー
		Log.d(TAG, "onCreate Start");
		// The superclass must be created before fragmentMng can show the dialog below.
		super.onCreate(savedInstanceState);
		// Activity設定
		activity = this;
		// WebView
		webView = new WebView(this);
		// JavaScript is needed for the page to reach the bridge object registered on the next line
		// under the name "jsInterface", the name the template's scripts use.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");
		// プリンタ情報の取得
		printerInfo = ActivityCommon.getThisPrinterInfo(this);

		// ローディングダイアログの表示(接続中・・・)
		final ProgressDialog progressDialog = ProgressDialog
				.newInstance(getString(R.string.connecting));
		// The dialog stays up until the third task posted at the end of the background thread
		// dismisses it.
		progressDialog.show(fragmentMng, "Tag");

		// A no-argument Handler binds to the looper of the calling thread; onCreate runs on the
		// main thread, so every handler.post below runs there, in the order posted.
		final Handler handler = new Handler();
		// The fetch and preference reads run off the main thread; only view work is posted back
		// through handler.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				///////////////////////////////////////////////////////////////////
				// デモモードの判定
				///////////////////////////////////////////////////////////////////
				SharedPreferences sharedData = getApplicationContext()
						.getSharedPreferences("Demo", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedData.edit();
				// printerInfo is split on commas: field 0 is the printer name and field 1 is the
				// IP, so a value without a comma has no field 1.
				String printerName = printerInfo.split(",")[0];
				String ip = printerInfo.split(",")[1];

				// プリンタ名が"demo"かつ、IPが"1.1.1.1"の場合はデモモード
				if (printerName.equals("demo") && ip.equals("1.1.1.1")) {
					editor.putString("DemoFlg", "1");
				} else {
					editor.putString("DemoFlg", "0");
				}
				// commit writes synchronously, so the flag is in place before getRemoteData and
				// before any later updClick reads it.
				editor.commit();
				// Reading back from the same file returns the value just committed, so demoFlg is
				// always "0" or "1" here.
				String demoFlg = getApplicationContext()
						.getSharedPreferences("Demo", Context.MODE_PRIVATE)
						.getString("DemoFlg", "0");

				///////////////////////////////////////////////////////////////////
				// シリアルNo取得
				///////////////////////////////////////////////////////////////////
				SharedPreferences sharedData1 = getApplicationContext()
						.getSharedPreferences("PrinterInfo",
								Context.MODE_PRIVATE);
				// serialNo is set on this thread and read later by tasks on the main thread and by
				// JSInterface, and it also forms the names of the per-device preference files
				// "<serial>_status" and "<serial>_remote".
				serialNo = sharedData1.getString("SerialNo", "");

				///////////////////////////////////////////////////////////////////
				// 一括取得処理呼び出し
				///////////////////////////////////////////////////////////////////
				getRemoteData(handler, demoFlg);

				// メインメニュー画面表示
				handler.post(new Runnable() {
					@Override
					public void run() {
						// onDestroy sets webView to null; this check and the later ones stop tasks
						// still in the queue from touching a destroyed view.
						if (webView == null) return;
						// html表示
						webView.post(new Runnable() {
							@Override
							public void run() {
								// ① 「MainMenu.html」文字列抜き出し
								String html = ActivityCommon
										.readHTMLTemplate(MainActivity.this,
												"MainMenu.html");
								// ステータス情報の取得
								SharedPreferences prefs = getApplicationContext()
										.getSharedPreferences(serialNo
												+ "_status", MODE_PRIVATE);

								// ② html編集
								html = createHtml(html, prefs);

								// Re-encoding as UTF-8 and decoding again gives text equal to
								// html; UTF-8 is a charset every Java platform must support, so
								// the catch branch is not expected to run, and if it did the page
								// would load empty.
								String retHtml = "";
								try {
									retHtml = new String(html.getBytes("UTF-8"),
											"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}

								// Logs the whole generated page.
								Log.d(TAG, "★★★★★★★" + retHtml);
								// Checked again because this task runs later than the outer one,
								// after webView.post.
								if (webView == null) return;
								// 「WebView」にHTMLを読み込んで表示する
								webView.loadDataWithBaseURL(
										"file:///android_asset/html/", retHtml,
										"text/html; charset=utf-8", "utf-8",
										null);
							}
						});
					}
				});

				// webView.post on a view that is not yet attached is held until the view is
				// attached, so the template work queued above runs only after this setContentView
				// attaches the WebView.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (webView == null) return;
						// WebView表示
						setContentView(webView);
					}
				});
				// Posted last, so the loading dialog is removed only after the content view is
				// set.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// ローディングダイアログを消去
						if (progressDialog != null
								&& progressDialog.getShowsDialog()) {
							// The dialog is closed through its own dismiss callback, passing the
							// underlying Dialog.
							progressDialog.onDismiss(progressDialog.getDialog());
						}
						ActivityCommon.setNavigationbarHide(activity);
					}
				});
			}
		});
		// onCreate returns at once; the screen shows only the dialog until the posted tasks run.
		thread.start(); // スレッド開始
	}

	/**
	 * 一括取得処理
	 * 
	 * @param handler
	 * @param demoFlg
	 *            デモフラグ
	 */
	private void getRemoteData(Handler handler, String demoFlg) {
		// ロガー
		Log.d(TAG, "getRemoteData Start");
		// IP
		String ip = printerInfo.split(",")[1];
		// リモートモードを呼び出し
		RemoteCommon remotePanel = new RemoteCommon();
		// The context and serial are set on the RemoteCommon fields before any call is made on it.
		remotePanel.mContext = MainActivity.this;
		remotePanel.mSerial = serialNo;

		Log.d(TAG, "  デモフラグ：" + demoFlg);
		// "0" runs the live calls against the IP; "1" runs the _Demo variants; any other value
		// makes no remote call but still posts the result toast.
		if (demoFlg.equals("0")) {
			// デモ以外
			remotePanel.remotePanelCall(MainActivity.this, ip,
					"0000000000000000", serialNo);

			// 一括取得結果表示用ログ
			Log.d(TAG,
					"  一括取得結果(4000)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(4000), ""));
			Log.d(TAG,
					"  一括取得結果(4001)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(4001), ""));
			Log.d(TAG,
					"  一括取得結果(4003)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(4003), ""));
			Log.d(TAG,
					"  一括取得結果(4004)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(4004), ""));
			Log.d(TAG,
					"  一括取得結果(4005)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(4005), ""));
			Log.d(TAG,
					"  一括取得結果(4006)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(4006), ""));
			Log.d(TAG,
					"  一括取得結果(4007)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(4007), ""));
			Log.d(TAG,
					"  一括取得結果(4008)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(4008), ""));
			Log.d(TAG,
					"  一括取得結果(4009)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(4009), ""));
			Log.d(TAG,
					"  一括取得結果(5000)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(5000), ""));
			Log.d(TAG,
					"  一括取得結果(5001)："
							+ getApplicationContext()
									.getSharedPreferences(serialNo + "_remote",
											MODE_PRIVATE).getString(
											String.valueOf(5001), ""));

			// 取得結果を受け、見込長を取得。
			if (serialNo.substring(0, 3).equals("JN6")
					|| serialNo.substring(0, 3).equals("JI3")
					|| serialNo.substring(0, 3).equals("JM2")) {
				// シリアルNO[0~2] 一致時は処理をスキップ

			} else {
				// Skipped for the JN6, JI3 and JM2 serial prefixes; every other prefix also reads
				// item 3001 after the bulk call.
				remotePanel.remotePanelRead(3001, ip, "0000000000000000");
			}
		} else {
			// Mirrors the live branch with the _Demo calls, including the same prefix check before
			// the 3001 read.
			if (demoFlg.equals("1")) {
				// デモ
				remotePanel.remotePanelCall_Demo(MainActivity.this, ip,
						"0000000000000000", serialNo);

				// 取得結果を受け、見込長を取得。
				if (serialNo.substring(0, 3).equals("JN6")
						|| serialNo.substring(0, 3).equals("JI3")
						|| serialNo.substring(0, 3).equals("JM2")) {
					// シリアルNO[0~2] 一致時は処理をスキップ
				} else {
					remotePanel.remotePanelRead_Demo(3001, ip,
							"0000000000000000");
				}
			}
		}

		// The result check goes through handler because a Toast must be shown from the main
		// thread.
		handler.post(new Runnable() {
			@Override
			public void run() {
				String message = "";
				// 結果フラグの取得
				SharedPreferences prefs = getSharedPreferences("put",
						MODE_PRIVATE);
				// A missing key reads as 0, so the failure toast also shows when no resultFlg was
				// ever stored; only the value 1 suppresses it.
				int resultFlg = prefs.getInt("resultFlg", 0);
				if (resultFlg != 1) {
					message = getString(R.string.msg_21);
					Toast toast = Toast.makeText(MainActivity.this, message,
							Toast.LENGTH_SHORT);
					toast.show();
				}
			}
		});
	}

	/**
	 * html編集
	 * 
	 * @param html
	 * @param prefs
	 * @return
	 */
	private String createHtml(String html, SharedPreferences prefs) {
		// ロガー
		Log.d(TAG, "createHtml Start");

		// サイドメニュー作成
		html = ActivityCommon.cleateSideMenu(MainActivity.this,
				getApplicationContext(), html);

		// 機種名
		String serialNo = ActivityCommon.getSerialNo(MainActivity.this);
		// The serialNo used from here to the end of createHtml is this local value from
		// ActivityCommon.getSerialNo, not the field, and it also names the "_remote" file read
		// below.
		String kisyu = "";
		// Only a serial of at least four characters is used; its first four characters are the key
		// into the model map.
		if (serialNo != null && serialNo.length() >= 4) {
			// 機種取得
			kisyu = ConstData.createKisyuMap().get(serialNo.substring(0, 4));
		} else {
			// A null or short serial becomes the empty string before being passed to getHeaderIcon
			// and getCommentOut.
			serialNo = "";
		}

		// ヘッダー作成
		html = ActivityCommon
				.getHeaderIcon(
						MainActivity.this,
						html.replace("@@@PRINTENDTIME@@@",
								getString(R.string.PrintEndTime)).replace(
								"@@@PETUNIT@@@",
								getString(R.string.RemoteUnit_12)).replace(
								"@@@SITUATION@@@", getString(R.string.Situation))
								.replace("@@@SITUATIONUNIT@@@",
										getString(R.string.RemoteUnit_9))
								.replace("@@@STRSTATUS@@@",
										getString(R.string.Status))
								.replace("@@@STRPRINTSET@@@",
										getString(R.string.PrinterSet))
								.replace(
										"@@@STRMEDIAWIDTH@@@",
										getString(R.string.MediaWidth).replace(
												"(幅確認)", ""))
								.replace("@@@PAPERTHICKNESS@@@",
										getString(R.string.Thickness))
								.replace("@@@HEATERSTATUSSET@@@",
										getString(R.string.HeaterStatusSet))
								.replace("@@@PREHEATER@@@",
										getString(R.string.PreHeater))
								.replace("@@@PLATENHEATER@@@",
										getString(R.string.PlatenHeater))
								.replace("@@@AFTERHEATER@@@",
										getString(R.string.Dryer))
								.replace("@@@STRHEADHEIGHT@@@",
										getString(R.string.HeadHeight))
								.replace("@@@STRINK@@@", getString(R.string.Ink))
								.replace("@@@STRALERT@@@",
										getString(R.string.Alert))
								.replace("@@@STRCONTROL@@@",
										getString(R.string.Control))
								.replace("@@@SHEETCUT@@@",
										getString(R.string.SheetCut))
								.replace("@@@SHEETFEED@@@",
										getString(R.string.SheetFeed))
								.replace("@@@STOP@@@",
										getString(R.string.printCancel))
								.replace("@@@PAUSERESUME@@@",
										getString(R.string.PauseResume))
								.replace("@@@SLEEPMODE@@@",
										getString(R.string.SleepMode))
								.replace("@@@START@@@",
										getString(R.string.Start))
								.replace("@@@CANCEL@@@",
										getString(R.string.eCancel))
								.replace("@@@CLNTIMER@@@",
										getString(R.string.ClnTimer))
								.replace("@@@PRINT@@@",
										getString(R.string.print))
								.replace("@@@STRREMOTE@@@",
										getString(R.string.RemotePanel))
								.replace("@@@REMOTEMSG@@@",
										getString(R.string.sMsg_8))
								.replace("@@@CONNECTION@@@",
										getString(R.string.Connection))
								.replace("@@@STRUPLOAD@@@",
										getString(R.string.strUpload))
								.replace("@@@UPLOADMSG@@@",
										getString(R.string.sMsg_9))
								.replace("@@@UPLOAD@@@",
										getString(R.string.Upload)), serialNo);

		// ステータス情報
		StringBuffer sStatusMsg = new StringBuffer();
		// Each status key holds entries joined by "||", and its detail key holds the details in
		// the same order; for example "A||B" with "a||b" yields title A with detail a, then B with
		// b.
		String status1 = prefs.getString("status_1", "");
		String statusDetail1 = prefs.getString("status_detail_1", "");
		// The regex escapes the pipes so that the split is on the literal "||"; an empty stored
		// value splits to one empty entry, which the length check skips.
		String[] statusArray1 = status1.split("\\|\\|");
		String[] statusDetailArray1 = statusDetail1.split("\\|\\|");
		for (int i = 0; i < statusArray1.length; i++) {
			// Empty titles are skipped, yet the detail is taken from the same index, so the two
			// lists must stay aligned.
			if (statusArray1[i].length() > 0) {
				// ステータス1
				sStatusMsg.append("<div class=\"info_Title\">");
				sStatusMsg.append(TextUtils.htmlEncode(statusArray1[i]));
				sStatusMsg.append("</div>");
				sStatusMsg.append("<div class=\"info_Msg\">");
				// Both title and detail are HTML-escaped because they are inserted as markup into
				// the page.
				sStatusMsg.append(TextUtils.htmlEncode(statusDetailArray1[i]));
				sStatusMsg.append("</div>");
			}
		}
		String status2 = prefs.getString("status_2", "");
		String statusDetail2 = prefs.getString("status_detail_2", "");
		String[] statusArray2 = status2.split("\\|\\|");
		String[] statusDetailArray2 = statusDetail2.split("\\|\\|");
		for (int i = 0; i < statusArray2.length; i++) {
			if (statusArray2[i].length() > 0) {
				// ステータス2
				sStatusMsg.append("<div class=\"info_Title\">");
				sStatusMsg.append(TextUtils.htmlEncode(statusArray2[i]));
				sStatusMsg.append("</div>");
				sStatusMsg.append("<div class=\"info_Msg\">");
				sStatusMsg.append(TextUtils.htmlEncode(statusDetailArray2[i]));
				sStatusMsg.append("</div>");
			}
		}
		String status3 = prefs.getString("status_3", "");
		String statusDetail3 = prefs.getString("status_detail_3", "");
		String[] statusArray3 = status3.split("\\|\\|");
		String[] statusDetailArray3 = statusDetail3.split("\\|\\|");
		for (int i = 0; i < statusArray3.length; i++) {
			if (statusArray3[i].length() > 0) {
				// ステータス3
				sStatusMsg.append("<div class=\"info_Title\">");
				sStatusMsg.append(TextUtils.htmlEncode(statusArray3[i]));
				sStatusMsg.append("</div>");
				sStatusMsg.append("<div class=\"info_Msg\">");
				sStatusMsg.append(TextUtils.htmlEncode(statusDetailArray3[i]));
				sStatusMsg.append("</div>");
			}
		}
		// ステータス情報編集
		html = html.replace("@@@STATUS@@@", sStatusMsg.toString());

		///////////////////////////
		// アラート情報
		///////////////////////////
		// 通常であるフラグ
		{
			// Five alert keys are read in the same title and detail pairs as the status keys, all
			// collected into one buffer.
			StringBuffer sAlertMsg = new StringBuffer();
			// アラート情報
			String alert1 = prefs.getString("alert_1", "");
			String alertDetail1 = prefs.getString("alert_detail_1", "");
			String[] alertArray1 = alert1.split("\\|\\|");
			String[] alertDetailArray1 = alertDetail1.split("\\|\\|");
			// normalArea becomes true once any of the five keys yields a non-empty title.
			boolean normalArea = false;
			for (int i = 0; i < alertArray1.length; i++) {
				if (alertArray1[i].length() > 0) {
					// アラート1
					sAlertMsg.append("<div class=\"info_Title\">");
					sAlertMsg.append(TextUtils.htmlEncode(alertArray1[i]));
					sAlertMsg.append("</div>");
					sAlertMsg.append("<div class=\"info_Msg\">");
					sAlertMsg.append(TextUtils.htmlEncode(alertDetailArray1[i]));
					sAlertMsg.append("</div>");
					normalArea = true;
				}
			}
			String alert2 = prefs.getString("alert_2", "");
			String alertDetail2 = prefs.getString("alert_detail_2", "");
			String[] alertArray2 = alert2.split("\\|\\|");
			String[] alertDetailArray2 = alertDetail2.split("\\|\\|");
			for (int i = 0; i < alertArray2.length; i++) {
				if (alertArray2[i].length() > 0) {
					// アラート2
					sAlertMsg.append("<div class=\"info_Title\">");
					sAlertMsg.append(TextUtils.htmlEncode(alertArray2[i]));
					sAlertMsg.append("</div>");
					sAlertMsg.append("<div class=\"info_Msg\">");
					sAlertMsg.append(TextUtils.htmlEncode(alertDetailArray2[i]));
					sAlertMsg.append("</div>");
					normalArea = true;
				}
			}
			String alert3 = prefs.getString("alert_3", "");
			String alertDetail3 = prefs.getString("alert_detail_3", "");
			String[] alertArray3 = alert3.split("\\|\\|");
			String[] alertDetailArray3 = alertDetail3.split("\\|\\|");
			for (int i = 0; i < alertArray3.length; i++) {
				if (alertArray3[i].length() > 0) {
					// アラート3
					sAlertMsg.append("<div class=\"info_Title\">");
					sAlertMsg.append(TextUtils.htmlEncode(alertArray3[i]));
					sAlertMsg.append("</div>");
					sAlertMsg.append("<div class=\"info_Msg\">");
					sAlertMsg.append(TextUtils.htmlEncode(alertDetailArray3[i]));
					sAlertMsg.append("</div>");
					normalArea = true;
				}
			}
			String alert4 = prefs.getString("alert_4", "");
			String alertDetail4 = prefs.getString("alert_detail_4", "");
			String[] alertArray4 = alert4.split("\\|\\|");
			String[] alertDetailArray4 = alertDetail4.split("\\|\\|");
			for (int i = 0; i < alertArray4.length; i++) {
				if (alertArray4[i].length() > 0) {
					// アラート4
					sAlertMsg.append("<div class=\"info_Title\">");
					sAlertMsg.append(TextUtils.htmlEncode(alertArray4[i]));
					sAlertMsg.append("</div>");
					sAlertMsg.append("<div class=\"info_Msg\">");
					sAlertMsg.append(TextUtils.htmlEncode(alertDetailArray4[i]));
					sAlertMsg.append("</div>");
					normalArea = true;
				}
			}
			String alert5 = prefs.getString("alert_5", "");
			String alertDetail5 = prefs.getString("alert_detail_5", "");
			String[] alertArray5 = alert5.split("\\|\\|");
			String[] alertDetailArray5 = alertDetail5.split("\\|\\|");
			for (int i = 0; i < alertArray5.length; i++) {
				if (alertArray5[i].length() > 0) {
					// アラート5
					sAlertMsg.append("<div class=\"info_Title\">");
					sAlertMsg.append(TextUtils.htmlEncode(alertArray5[i]));
					sAlertMsg.append("</div>");
					sAlertMsg.append("<div class=\"info_Msg\">");
					sAlertMsg.append(TextUtils.htmlEncode(alertDetailArray5[i]));
					sAlertMsg.append("</div>");
					normalArea = true;
				}
			}
			// 通常である箇所
			if (!normalArea) {
				// When all five alert keys are empty, the alert area shows the normality string
				// instead of nothing.
				sAlertMsg.append("<div class=\"info_normal\">");
				sAlertMsg.append(getString(R.string.normality));
				sAlertMsg.append("</div>");
			}
			// アラートHTML編集
			html = html.replace("@@@ALERT@@@", sAlertMsg.toString());
		}
		///////////////////////////

		// インクタブ，コントロールタブを編集
		SharedPreferences prefs1 = getApplicationContext()
				.getSharedPreferences(serialNo + "_remote", MODE_PRIVATE);
		/* 機種判定処理共通用 */
		String strInfo = "";
		/* ヒーター温度取得文字列取得用変数 */
		String strHeaterTempInq = "";
		/* ヒーター温度取得文字列の取得 */
		strHeaterTempInq = prefs1.getString("HeaterTempInq",
				"-,-,-,-,-,-");
		/* カンマ毎に抜き取り */
		String[] strHeaterTempInqArry = strHeaterTempInq
				.split(",");
		// Each temperature field is escaped once here; the later checks for "-1" and "0" still
		// match, because encoding leaves digits and minus signs unchanged.
		for (int i = 0; i < strHeaterTempInqArry.length; i++) {
			strHeaterTempInqArry[i] = TextUtils.htmlEncode(strHeaterTempInqArry[i]);
		}

		/* メディア幅取得 */
		strInfo = prefs1.getString("MediaWidth", "");
		// MediaWidth may hold several comma-separated fields; only the first is shown, for example
		// "1620,5" shows 1620 followed by the RemoteUnit_3 string.
		html = html.replace("@@@MEDIAWIDTH@@@",
				getViewMilli(strInfo.split(",")[0]));
		/* メディア厚み取得 */
		strInfo = prefs1.getString("Thickness", "");
		html = html.replace("@@@STRTHICKNESS@@@", getViewMicro(strInfo));
		// Only the JI3 and JM2 prefixes have their length placeholders filled; for other prefixes
		// those placeholders are left in the text unless the template or the comment-out step
		// removes them.
		if (serialNo.substring(0, 3).equals("JI3")
				|| serialNo.substring(0, 3).equals("JM2")) {
			/* メディア長さ取得(JI3, JM2の場合のみ) */
			strInfo = prefs1.getString("MediaLength", "");
			html = html.replace("@@@STRLENGTH@@@",
					getViewMilli(strInfo.split(",")[0]));
			html = html.replace("@@@PAPERLENGTH@@@",
					getString(R.string.Media_Length));
		}
		/* ヒーター温度取得 */
		/* プリヒーターの温度取得 */

		strInfo = new StringBuffer()
				.append(strHeaterTempInqArry[0].toString() + "["
						+ getString(R.string.RemoteUnit_4) + "]")
				.append("/")
				.append(strHeaterTempInqArry[3].toString().toString()
						.equals("-1") ? "-" : strHeaterTempInqArry[3]
						.toString().toString().equals("0") ? "OFF"
						: strHeaterTempInqArry[3] + "["
								+ getString(R.string.RemoteUnit_4) + "]")
				.toString();
		// Field 0 is paired with field 3, each suffixed with the RemoteUnit_4 string; field 3
		// shows "-" when it is "-1" and OFF when it is "0". For example "25,30,35,40,0,-1" gives
		// 25[u]/40[u] here, 30[u]/OFF for the platen and 35[u]/- for the dryer.
		html = html.replace("@@@PRHEATVAL@@@", strInfo);

		/* プラテンの温度取得 */
		strInfo = new StringBuffer()
				.append(strHeaterTempInqArry[1] + "["
						+ getString(R.string.RemoteUnit_4) + "]")
				.append("/")
				.append(strHeaterTempInqArry[4].toString().toString()
						.equals("-1") ? "-" : strHeaterTempInqArry[4]
						.toString().toString().equals("0") ? "OFF"
						: strHeaterTempInqArry[4] + "["
								+ getString(R.string.RemoteUnit_4) + "]")
				.toString();
		// The platen pairs field 1 with field 4, using the same "-1" and "0" rules.
		html = html.replace("@@@PLHEATVAL@@@", strInfo);

		/* ドライヤーの温度取得 */
		strInfo = new StringBuffer()
				.append(strHeaterTempInqArry[2] + "["
						+ getString(R.string.RemoteUnit_4) + "]")
				.append("/")
				.append(strHeaterTempInqArry[5].toString().toString()
						.equals("-1") ? "-" : strHeaterTempInqArry[5]
						.toString().toString().equals("0") ? "OFF"
						: strHeaterTempInqArry[5] + "["
								+ getString(R.string.RemoteUnit_4) + "]")
				.toString();
		// The dryer pairs field 2 with field 5, using the same "-1" and "0" rules.
		html = html.replace("@@@AHEATVAL@@@", strInfo);

		/* アフターヒーターの状態を表示上追加 */
		html = html.replace("@@@DRYERSTATUS@@@", strHeaterTempInqArry[2].toString());
		// The raw dryer fields 2 and 5 are also inserted without units, after escaping only.
		html = html.replace("@@@DRYERSET@@@", strHeaterTempInqArry[5].toString());
		
		/* ヘッド高さを取得して表示・S */
		strInfo = prefs1.getString("HeadHeight", "");
		// Head height, cut type, cut press and timer each map an empty or unknown stored value to
		// the RemoteUnit_13 string.
		html = html.replace("@@@HEADHEIGHT@@@", getViewHeadHeight(strInfo));
		/* ヘッド高さを取得して表示・E */

		/* インク状態を取得して表示・S */
		strInfo = createInkStatus(prefs1.getString("InkStat", ""),
				prefs1.getString("InkSet", ""));
		// InkStat holds one "color,remaining" pair per cartridge, separated by semicolons; InkSet
		// is passed along as stored.
		html = html.replace("@@@INKSTATECONTENT@@@", strInfo);
		/* インク状態を取得して表示・E */

		/* カットタイプ取得して表示・S */
		strInfo = prefs1.getString("CutType", "");
		// Cut type codes "0" to "3" each map to their own string resource.
		html = html.replace("@@@CUTTYPE@@@", getViewCutType(strInfo));
		/* カットタイプ取得して表示・E */

		/* カット圧取得して表示・S */
		strInfo = prefs1.getString("CutPress", "");
		html = html.replace("@@@CUTPRESS@@@", getViewCutPress(strInfo));
		/* カット圧取得して表示 */

		/* スリープタイマー設定時間を取得して表示・S */
		strInfo = prefs1.getString("SetTimer", "");
		Log.d(TAG, "SetTimer=" + strInfo);
		// A timer of "0" shows TimerSet_Value0; any other non-empty value is escaped and shown
		// with RemoteUnit_8.
		html = html.replace("@@@SETTIMER@@@", getViewHour(strInfo));
		/* スリープタイマー設定時間を取得して表示・E */

		/* スリープモード時のクリーニング種類を取得して表示・S */
		strInfo = prefs1.getString("SleepModeCleaningType", "");
		// This placeholder takes a whole block of radio inputs, not a single value.
		html = html.replace("@@@SLEEPCLEAN@@@",
				getViewSleepModeCleaningType(strInfo));
		/* スリープモード時のクリーニング種類を取得して表示・E */

		// 印刷完了表記する
		html = html.replace(
				"@@@PRINTTIMERTEXT@@@",
				getString(R.string.PrintTime_Text));
		html = html.replace(
				"@@@PRINTTIMERUNIT@@@",
				getString(R.string.RemoteUnit_12));

		// printTime is parsed as a double and truncated, so "90.7" becomes 90; the stored value
		// must be a number.
		int iPrintTime = (int) Double
				.parseDouble(prefs.getString("printTime", ""));
		String printer_status = prefs.getString("printer_status", "");
		Log.d(TAG, "iPrintTime=" + iPrintTime);
		// The time is shown only while printer_status is "1" and the time is positive; otherwise
		// the RemoteUnit_13 string is shown.
		if (iPrintTime > 0 && printer_status.equals("1")) {
			// 文言は分表記なので、いま、秒で返ってきているのをとりあえず分に変換する
			if (iPrintTime > 0 && iPrintTime <= 60) {
				html = html.replace("@@@PRINTTIMER@@@",
						Integer.toString(1));
			} else {
				// Seconds are turned into minutes as seconds / 60 + 1 using integer division: 61
				// gives 2, 119 gives 2 and 120 gives 3, while 1 to 60 always give 1.
				html = html.replace(
						"@@@PRINTTIMER@@@",
						Integer.toString(iPrintTime / 60
								+ 1));
			}
		} else {
			html = html.replace("@@@PRINTTIMER@@@",
					getString(R.string.RemoteUnit_13));
		}
		// 印刷状況表記する
		html = html.replace(
				"@@@PRINTSTATUSTEXT@@@",
				getString(R.string.PrintStatus_Text));
		html = html.replace(
				"@@@PRINTSTATUSUNIT@@@",
				getString(R.string.RemoteUnit_9));

		StringBuffer sPrintStatus = new StringBuffer();
		// printLen and dataLen go through Double.parseDouble, so both keys must hold numeric text.
		double dbl_Printlen = Double.parseDouble(prefs.getString("printLen",
				""));
		double dbl_Datalen = Double.parseDouble(prefs.getString("dataLen",
				""));
		Log.d(TAG, "dbl_Printlen=" + dbl_Printlen);
		// Positive values are divided by 10 and all values are shown with one decimal: 1234 gives
		// "123.4" and 0 gives "0.0". String.format uses the default locale, so the decimal mark
		// can differ.
		sPrintStatus.append(String.format("%.1f",
				(dbl_Printlen > 0) ? (dbl_Printlen / 10) : dbl_Printlen))
				.append("/");
		Log.d(TAG, "dbl_Datalen=" + dbl_Datalen);
		sPrintStatus.append(String.format("%.1f",
				(dbl_Datalen > 0) ? (dbl_Datalen / 10) : dbl_Datalen));

		// The result reads printed/data, for example "123.4/500.0".
		html = html.replace("@@@PRINTSTATUS@@@", sPrintStatus.toString());

		// メディア厚みコメントアウト編集
		html = html
				.replace(
						"@@@PaperThickness_Comment_Start@@@",
						ActivityCommon.getCommentOut(serialNo,
								"@@@PaperThickness_Comment_Start@@@"));
		// Each start and end marker is replaced with whatever getCommentOut returns for this
		// serial and marker, so the serial decides which template sections remain active.
		html = html
				.replace(
						"@@@PaperThickness_Comment_End@@@",
						ActivityCommon.getCommentOut(serialNo,
								"@@@PaperThickness_Comment_End@@@"));
		// メディア長さコメントアウト編集
		html = html.replace("@@@PaperLength_Comment_Start@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@PaperLength_Comment_Start@@@"));
		html = html.replace("@@@PaperLength_Comment_End@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@PaperLength_Comment_End@@@"));

		html = html.replace("@@@HeaterStatusSet_Comment_Start@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@HeaterStatusSet_Comment_Start@@@"));
		html = html.replace("@@@HeaterStatusSet_Comment_End@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@HeaterStatusSet_Comment_End@@@"));

		html = html.replace("@@@StrHeadHeight_Comment_Start@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@StrHeadHeight_Comment_Start@@@"));
		html = html.replace("@@@StrHeadHeight_Comment_End@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@StrHeadHeight_Comment_End@@@"));

		html = html.replace("@@@ContentsFlex_Comment_Start@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@ContentsFlex_Comment_Start@@@"));
		html = html.replace("@@@ContentsFlex_Comment_End@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@ContentsFlex_Comment_End@@@"));

		html = html.replace("@@@SleepButton_Comment_Start@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@SleepButton_Comment_Start@@@"));
		html = html.replace("@@@SleepButton_Comment_End@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@SleepButton_Comment_End@@@"));

		html = html.replace("@@@ClnCategory_Comment_Start@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@ClnCategory_Comment_Start@@@"));
		html = html.replace("@@@ClnCategory_Comment_End@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@ClnCategory_Comment_End@@@"));
		html = html.replace("@@@RemoteMode_Comment_Start@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@RemoteMode_Comment_Start@@@"));
		html = html.replace("@@@RemoteMode_Comment_End@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@RemoteMode_Comment_End@@@"));

		// 一番下のコメントアウト切り替え処理
		html = html.replace("@@@MostLower_Comment_Start@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@MostLower_Comment_Start@@@"));
		html = html.replace("@@@MostLower_Comment_End@@@",
				ActivityCommon.getCommentOut(serialNo,
						"@@@MostLower_Comment_End@@@"));
		// Every placeholder has now been handled, apart from any left for models that skip a
		// section.
		return html;
	}

	/**
	 * Activityがユーザに見えるようになった際(戻るボタンが押されたなど)に呼び出される
	 */
	@Override
	protected void onResume() {
		// ロガー
		Log.d(TAG, "onResume Start");
		// The navigation bar is hidden again on each resume.
		super.onResume();
		// ナビゲーションバー非表示
		ActivityCommon.setNavigationbarHide(this);
	}

	/**
	 * 再表示時の処理
	 */
	@SuppressLint({ "SetJavaScriptEnabled", "HandlerLeak" })
	@Override
	protected void onRestart() {
		// ロガー
		Log.d(TAG, "onRestart Start");
		// Unlike onCreate, no dialog is shown and no remote fetch is made; the page is rebuilt
		// only from the stored preferences.
		super.onRestart();
		// Activity設定
		activity = this;
		// WebView作成
		// The one it replaces is destroyed once the new one is shown.
		final WebView oldWebView = webView;
		// A fresh WebView with the same bridge is built; the old one stays on screen until the new
		// one replaces it.
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");
		// プリンタ情報の取得
		printerInfo = ActivityCommon.getThisPrinterInfo(this);
		// As in onCreate, this Handler runs its tasks on the main thread; the thread exists only
		// to post them.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			public void run() {
				// The same template build as onCreate, held by webView.post until setContentView
				// below attaches the new view.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (webView == null) return;
						webView.post(new Runnable() {
							@Override
							public void run() {
								// ① 「MainMenu.html」文字列抜き出し
								String html = ActivityCommon
										.readHTMLTemplate(MainActivity.this,
												"MainMenu.html");
								// ステータス情報の取得
								SharedPreferences prefs = getApplicationContext()
										.getSharedPreferences(serialNo
												+ "_status", MODE_PRIVATE);
								// ② html編集
								html = createHtml(html, prefs);
								// リターンHTML前に変換
								String retHtml = "";
								try {
									retHtml = new String(html.getBytes("UTF-8"),
											"UTF-8");
								} catch (UnsupportedEncodingException e) {
									e.printStackTrace();
								}
								if (webView == null) return;
								// 「WebView」にHTMLを読み込んで表示する
								webView.loadDataWithBaseURL(
										"file:///android_asset/html/", retHtml,
										"text/html; charset=utf-8", "utf-8",
										null);
							}
						});
					}
				});
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (webView == null) return;
						// WebView表示
						setContentView(webView);
						// The old view is destroyed only after the new one is the content view, so
						// the screen is never left without a view.
						if (oldWebView != null) oldWebView.destroy();
					}
				});
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The navigation bar is hidden after the content swap, in the last task
						// posted.
						ActivityCommon.setNavigationbarHide(activity);
					}
				});
			}
		});
		// onRestart returns at once; the new page appears once the posted tasks run.
		thread.start();

	}

	/**
	 * インク情報の生成
	 * 
	 * @param inkStat インク残量状態
	 * @param inkSet インクセット状態
	 * @return String
	 *             インクグラフの<div>と</div>で囲った単一の色分データ情報
	 */
	private String createInkStatus(String inkStat, String inkSet) {
		// ロガー
		Log.d(TAG, "createInkStatus Start");
		Log.d(TAG, "InkStat:" + inkStat);
		Log.d(TAG, "InkSet:" + inkSet);

		// インクステータスデータを取得・格納
		String[] inkStatArry = inkStat.split(";");

		// JF6・JE6・JN6は並び順を反転する
		if (serialNo.substring(0, 3).equals("JF6")
				|| serialNo.substring(0, 3).equals("JE6")
				|| serialNo.substring(0, 3).equals("JN6")) {
			// For the JF6, JE6 and JN6 prefixes the entries are reversed in place by swapping
			// ends; with 4 entries, indexes 0 and 3 swap, then 1 and 2.
			String wk = "";
			// length / 2 swaps leave the middle entry of an odd-length array in place.
			for (int s = 0; s < inkStatArry.length / 2; s++) {
				wk = inkStatArry[s];
				inkStatArry[s] = inkStatArry[inkStatArry.length - s - 1];
				inkStatArry[inkStatArry.length - s - 1] = wk;
			}
		}

		// HTMLバッファを定義
		StringBuffer sInkHtml = new StringBuffer();

		// inkCount is set only for the prefixes below; for any other prefix it stays 0 for every
		// cartridge.
		int inkCount = 0;
		for (int idx = 0; idx < inkStatArry.length; idx++) {
			// JF6・JE6・JN6の場合
			if (serialNo.substring(0, 3).equals("JF6")
					|| serialNo.substring(0, 3).equals("JE6")
					|| serialNo.substring(0, 3).equals("JN6")) {
				// インク番号を降順にする
				inkCount = inkStatArry.length - idx;
				// JI3・JM2の場合
			} else if (serialNo.substring(0, 3).equals("JI3")
					|| serialNo.substring(0, 3).equals("JM2")) {
				// For JI3 and JM2 the numbering follows the stored order, from 1 upward; for the
				// reversed models it counts down, so with 4 entries the first shown is numbered 4,
				// and each cartridge keeps its original position number.
				inkCount = idx + 1;
			}
			// インク色
			String sInkColor = inkStatArry[idx].split(",")[0];

			sInkHtml.append("        <div class=\"inkCartridge\">\n");
			sInkHtml.append("            <div class=\"inkGraph\">\n");
			sInkHtml.append("                <img src=\"../img/ink/");
			// Field 1 of the entry is the remaining amount and field 0 the color code; the
			// returned file name is placed under ../img/ink/, which resolves against the asset
			// base URL to the img/ink asset folder.
			sInkHtml.append(makeInkPng(inkCount, inkSet,
					inkStatArry[idx].split(",")[1], sInkColor));
			sInkHtml.append("\">\n");
			sInkHtml.append("            </div>\n");
			sInkHtml.append("            <div class=\"inkCartridge_num\">");
			sInkHtml.append(inkCount);
			sInkHtml.append("</div>\n");
			sInkHtml.append("        </div>\n");
		}
		return sInkHtml.toString();
	}

	/**
	 * インク残量グラフPING作成
	 * 
	 * @param inkCount
	 *            インク数
	 * @param inkSet
	 *            インクセット状態
	 * @param inkStat
	 *            インク残量状態
	 * @param inkColor
	 *            インク色
	 * @return String
	 *             インク残量グラフPING画像名
	 */
	private String makeInkPng(int inkCount, String inkSet, String inkStat,
			String inkColor) {
		// ロガー
		Log.d(TAG, "makeInkPng Start");
		Log.d(TAG, "InkSet:" + inkSet);
		Log.d(TAG, "InkStat:" + inkStat);
		Log.d(TAG, "InkColor:" + inkColor);

		// インク色取得
		int inkClr = Integer.parseInt(inkColor);
		// インクPING画像名
		StringBuffer inkPingNm = new StringBuffer();
		// The image name is built as "ink", then a color character, then a range suffix.
		inkPingNm.append("ink");

		String tmpModel = serialNo.substring(0, 3);
		// インク残量取得
		int inkRemain = Integer.valueOf(inkStat);
		Log.d(TAG, "InkRemain:" + inkRemain);
		// A remaining amount of 0 gives "ink0100.png" whatever the color.
		if (inkRemain == 0) {
			// インクエンドの場合
			inkPingNm.append("0100.png");
		} else {
			// Each listed color code appends one character; for example code 3 with remaining 45
			// builds "ink1050.png".
			switch (inkClr) {
			case 1:
				inkPingNm.append("5");
				break;
			case 2:
				inkPingNm.append("3");
				break;
			case 3:
				inkPingNm.append("1");
				break;
			case 4:
				inkPingNm.append("8");
				break;
			case 5:
				inkPingNm.append("4");
				break;
			case 6:
				inkPingNm.append("2");
				break;
			case 9:
				inkPingNm.append("A");
				break;
			case 10:
				inkPingNm.append("9");
				break;
			case 11:
				inkPingNm.append("B");
				break;
			case 13:
				inkPingNm.append("7");
				break;
			case 255:
				inkPingNm.append("6");
				break;
			case 0:
				inkPingNm.append("C");
				break;
			// Codes above 255 share the character used for 0; unlisted codes at or below 255,
			// negatives included, append nothing, so code 7 with 45 gives "ink050.png".
			default:
				// 255を超える値の場合
				if (inkClr > 255) {
					inkPingNm.append("C");
				}
				break;
			}

			// １０段階のインク残量グラフの取得
			if (1 <= Integer.valueOf(inkStat)
					&& Integer.valueOf(inkStat) <= 10) {
				// The amount falls into ten ranges of ten, 1 to 10 through 81 to 90, and 91 or
				// more all give "100.png"; a negative amount matches none and the name ends
				// without a file suffix.
				inkPingNm.append("010.png");
			} else if (11 <= Integer.valueOf(inkStat)
					&& Integer.valueOf(inkStat) <= 20) {
				inkPingNm.append("020.png");
			} else if (21 <= Integer.valueOf(inkStat)
					&& Integer.valueOf(inkStat) <= 30) {
				inkPingNm.append("030.png");
			} else if (31 <= Integer.valueOf(inkStat)
					&& Integer.valueOf(inkStat) <= 40) {
				inkPingNm.append("040.png");
			} else if (41 <= Integer.valueOf(inkStat)
					&& Integer.valueOf(inkStat) <= 50) {
				inkPingNm.append("050.png");
			} else if (51 <= Integer.valueOf(inkStat)
					&& Integer.valueOf(inkStat) <= 60) {
				inkPingNm.append("060.png");
			} else if (61 <= Integer.valueOf(inkStat)
					&& Integer.valueOf(inkStat) <= 70) {
				inkPingNm.append("070.png");
			} else if (71 <= Integer.valueOf(inkStat)
					&& Integer.valueOf(inkStat) <= 80) {
				inkPingNm.append("080.png");
			} else if (81 <= Integer.valueOf(inkStat)
					&& Integer.valueOf(inkStat) <= 90) {
				inkPingNm.append("090.png");
			} else if (91 <= Integer.valueOf(inkStat)) {
				inkPingNm.append("100.png");
			}

		}
		// inkStat must be a whole number and inkColor must parse as an int, or parsing throws
		// before this point.
		return inkPingNm.toString();
	}

	/**
	 * メディア幅、メディア長さ表示変換メソッド
	 * 
	 * @param mediaWidth
	 * @return
	 */
	private String getViewMilli(String mediaWidth) {
		// ロガー
		Log.d(TAG, "getViewMilli Start");
		StringBuffer sData = new StringBuffer();

		// null, empty, or already the RemoteUnit_13 string all give that string, so a placeholder
		// value passes through unchanged.
		if (mediaWidth == null || "".equals(mediaWidth)
				|| getString(R.string.RemoteUnit_13).equals(mediaWidth)) {
			return getString(R.string.RemoteUnit_13);
		}
		// The value is escaped and followed by the RemoteUnit_3 string; for example "1620" gives
		// 1620 and then the unit.
		return sData.append(TextUtils.htmlEncode(mediaWidth))
				.append(getString(R.string.RemoteUnit_3)).toString();
	}

	/**
	 * メディア厚み表示変換メソッド
	 * 
	 * @param thickness
	 * @return
	 */
	private String getViewMicro(String thickness) {
		// ロガー
		Log.d(TAG, "getViewMicro Start");
		StringBuffer sData = new StringBuffer();

		// Uses the same empty-value rule as getViewMilli.
		if (thickness == null || "".equals(thickness)
				|| getString(R.string.RemoteUnit_13).equals(thickness)) {
			return getString(R.string.RemoteUnit_13);
		}
		// The value is escaped and followed by the RemoteUnit_14 string.
		return sData.append(TextUtils.htmlEncode(thickness))
				.append(getString(R.string.RemoteUnit_14)).toString();
	}

	/**
	 * ヒーター温度表示変換メソッド
	 * 
	 * @param heater
	 * @return
	 */
	private String getViewHeater(String heater) {
		// ロガー
		Log.d(TAG, "getViewHeater Start");
		StringBuffer sData = new StringBuffer();

		// Uses the same empty-value rule as the other view helpers.
		if (heater == null || "".equals(heater)
				|| getString(R.string.RemoteUnit_13).equals(heater)) {
			return getString(R.string.RemoteUnit_13);
		}
		// "0" gives the RemoteUnit_0 string; any other value is shown with RemoteUnit_4 and is
		// appended without HTML escaping.
		if ("0".equals(heater)) {
			sData.append(getString(R.string.RemoteUnit_0));
		} else {
			sData.append(heater).append(getString(R.string.RemoteUnit_4));
		}
		return sData.toString();
	}

	
	/**
	 * ヘッド高さネーム返却メソッド
	 * 
	 * @param headHeight
	 *            ヘッド高さ
	 * @return String(ヘッド高さ)
	 *         
	 */
	private String getViewHeadHeight(String headHeight) {
		// ロガー
		Log.d(TAG, "getViewHeadHeight Start");

		// Starts from the RemoteUnit_13 string, so any value other than "0", "1" or "2" keeps it.
		String sHeadHeight = getString(R.string.RemoteUnit_13);
		// A switch on a String throws on null; createHtml reads it with an empty default, so it
		// never passes null.
		switch (headHeight) {
		case "0": {
			sHeadHeight = getString(R.string.HeadHeight_Value0);
			break;
		}
		case "1": {
			sHeadHeight = getString(R.string.HeadHeight_Value1);
			break;
		}
		case "2": {
			sHeadHeight = getString(R.string.HeadHeight_Value2);
			break;
		}
		}

		return sHeadHeight;

	}

	/**
	 * カットタイプネーム返却メソッド
	 * 
	 * @param strCutType
	 *            カットタイプ
	 * @return String(カットタイプ)
	 */
	private String getViewCutType(String strCutType) {
		// ロガー
		Log.d(TAG, "getViewCutType Start");

		// The RemoteUnit_13 default covers empty and unknown codes.
		String sCutType = getString(R.string.RemoteUnit_13);

		/* カットタイプ判定の文字列取得 */
		switch (strCutType) {
		case "0": {
			sCutType = getString(R.string.CutType_0);
			break;
		}
		case "1": {
			sCutType = getString(R.string.CutType_1);
			break;
		}
		case "2": {
			sCutType = getString(R.string.CutType_2);
			break;
		}
		case "3": {
			sCutType = getString(R.string.CutType_3);
			break;
		}
		}

		return sCutType;

	}

	/**
	 * カット圧ネーム返却メソッド
	 * 
	 * @param cutPress
	 *            カット圧
	 * @return String(カット圧)
	 * 
	 */
	private String getViewCutPress(String cutPress) {
		// ロガー
		Log.d(TAG, "getViewCutPress Start");
		// Only "0" and "1" map to named pressures; everything else keeps the RemoteUnit_13 string.
		String sPress = getString(R.string.RemoteUnit_13);
		switch (cutPress) {
		case "0": {
			sPress = getString(R.string.CutPress_Value0);
			break;
		}
		case "1": {
			sPress = getString(R.string.CutPress_Value1);
			break;
		}
		}

		return sPress;

	}

	/**
	 * スリープタイマー表示変換メソッド
	 * 
	 * @param sleepTimer
	 * @return String(スリープタイマー)
	 */
	private String getViewHour(String sleepTimer) {

		// ロガー
		Log.d(TAG, "getViewHour Start");
		StringBuffer sData = new StringBuffer();

		// Uses the same empty-value rule as the other view helpers.
		if (sleepTimer == null || "".equals(sleepTimer)
				|| getString(R.string.RemoteUnit_13).equals(sleepTimer)) {
			return getString(R.string.RemoteUnit_13);
		}
		if ("0".equals(sleepTimer)) {
			/* スリープタイマー未設定 */
			sData = sData.append(getString(R.string.TimerSet_Value0));
		} else {
			// The value is escaped and followed by the RemoteUnit_8 string; for example "4" gives
			// 4 and then the unit.
			sData.append(TextUtils.htmlEncode(sleepTimer)).append(getString(R.string.RemoteUnit_8));
		}

		return sData.toString();
	}

	/**
	 * スリープモード時のクリーニング種類変換メソッド
	 * 
	 * @param sleepModeCleaningType
	 * @return String(スリープモード時のクリーニング種類)
	 */
	private String getViewSleepModeCleaningType(String sleepModeCleaningType) {
		// ロガー
		Log.d(TAG, "getViewSleepModeCleaningType Start");
		StringBuffer sData = new StringBuffer();

		// Three radio inputs share the name clnType, so the page treats them as one group; the one
		// whose value equals the stored code is checked.
		sData.append("                <div class=\"clnCategory_value\">");
		// When the stored code is not "0", "1" or "2", none of the three is checked.
		if ("0".equals(sleepModeCleaningType)) {
			sData.append("                    <input type=\"radio\" name=\"clnType\" value=\"0\" id=\"clnSmall\" checked>");
		} else {
			sData.append("                    <input type=\"radio\" name=\"clnType\" value=\"0\" id=\"clnSmall\">");
		}
		sData.append("                    <label for=\"clnSmall\">");
		sData.append(getString(R.string.SleepCleaning_Value0));
		sData.append("                    </label>");
		sData.append("                </div>");
		sData.append("                <div class=\"clnCategory_value\">");
		if ("1".equals(sleepModeCleaningType)) {
			sData.append("                    <input type=\"radio\" name=\"clnType\" value=\"1\" id=\"clnNormal\" checked>");
		} else {
			sData.append("                    <input type=\"radio\" name=\"clnType\" value=\"1\" id=\"clnNormal\">");
		}
		sData.append("                    <label for=\"clnNormal\">");
		sData.append(getString(R.string.SleepCleaning_Value1));
		sData.append("                    </label>");
		sData.append("                </div>");
		sData.append("                <div class=\"clnCategory_value\">");
		if ("2".equals(sleepModeCleaningType)) {
			sData.append("                    <input type=\"radio\" name=\"clnType\" value=\"2\" id=\"clnPowerful\" checked>");
		} else {
			sData.append("                    <input type=\"radio\" name=\"clnType\" value=\"2\" id=\"clnPowerful\">");
		}
		sData.append("                    <label for=\"clnPowerful\">");
		sData.append(getString(R.string.SleepCleaning_Value2));
		sData.append("                    </label>");
		sData.append("                </div>");

		return sData.toString();
	}

	/**
	 * JavascriptInterface用
	 *
	 */
	public class JSInterface {
		/**
		 * Methods marked this way can be called from the page's JavaScript; WebView calls them on
		 * its own bridge thread, not the main thread.
		 */
		@JavascriptInterface
		public void updClick() {
			// ロガー
			Log.d(TAG, "updClick Start");
			// IP
			String ip = printerInfo.split(",")[1];

			// The demo flag stored by onCreate chooses between the live and _Demo event calls.
			SharedPreferences sharedData = getApplicationContext().getSharedPreferences("Demo", MODE_PRIVATE);
			String demoFlg = "";

			// イベントIQ共通クラスの生成&インスタンス化
			EventIqCommon evtIq = new EventIqCommon();

			// Any flag other than "0" or "1" skips both branches but still refreshes the screen.
			demoFlg = sharedData.getString("DemoFlg", "0");

			// デモフラグの判断
			if (demoFlg.equals("0")) {
				// イベントIQ発行
				if (evtIq.setText(getApplicationContext(), ip, "")) {
					// イベントIQ発行成功の場合
					// イベントIQ結果ファイル読み込み
					evtIq.readFile(getApplicationContext(), "");
				}
			// デモフラグの判断
			} else if (demoFlg.equals("1")) {
				// イベントIQ発行
				evtIq.setText_Demo(getApplicationContext(), ip, "");
				// イベントIQ結果ファイル読み込み
				evtIq.readFile_Demo(getApplicationContext(), "");
			}

			// メインメニュー画面を更新
			ActivityCommon.mainActivityUpdate(MainActivity.this);
		}

		/**
		 * 戻る
		 */
		@JavascriptInterface
		public void clickBack() {
			// ロガー
			Log.d(TAG, "clickBack Start");
			// Back navigation is handed to ActivityCommon with this activity.
			ActivityCommon.activityBack(MainActivity.this);
		}

		/**
		 * リモートモード
		 */
		@JavascriptInterface
		public void RemoteModeTransition() {
			// ロガー
			Log.d(TAG, "RemoteModeTransition Start");
			// リモートモード画面に移動
			Intent intent = new Intent(getApplicationContext(),
					RemoteModeActivity.class);
			// Started with startActivity, so no result returns here, unlike the buttons that use
			// startActivityForResult.
			startActivity(intent);
		}

		/**
		 * 印刷キャンセル
		 */
		@JavascriptInterface
		public void clickPrintStop() {
			// ロガー
			Log.d(TAG, "clickPrintStop Start");

			// IP
			String ip = printerInfo.split(",")[1];
			// 印刷キャンセル
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng,
					serialNo, 2006, ip,
					"0000000000000000", null, MainActivity.this,
					MainActivity.class);
		}

		/**
		 * 印刷一時停止・再開
		 */
		@JavascriptInterface
		public void clickPrintResTmp() {
			// ロガー
			Log.d(TAG, "clickPrintResTmp Start");

			// IP
			String ip = printerInfo.split(",")[1];
			// 印刷一時停止
			ActivityCommon.setupInfo(getApplicationContext(), fragmentMng,
					serialNo, 2005, ip,
					"0000000000000000", null, MainActivity.this,
					MainActivity.class);
		}

		/**
		 * シートカット
		 */
		@JavascriptInterface
		public void clickSheetCut() {
			// ロガー
			Log.d(TAG, "clickSheetCut Start");

			// シートカット
			Intent intent = new Intent(getApplicationContext(),
					SheetCutActivity.class);
			// Request code 0 is shared by the sheet feed, timer and sleep cleaning screens too.
			startActivityForResult(intent, 0);
		}

		/**
		 * シートフィード
		 */
		@JavascriptInterface
		public void clickSheetFeed() {
			// ロガー
			Log.d(TAG, "clickSheetFeed Start");

			// シートフィード
			Intent intent = new Intent(getApplicationContext(),
					SheetFeedActivity.class);
			startActivityForResult(intent, 0);
		}

		/**
		 * タイマー設定
		 */
		@JavascriptInterface
		public void clickTimerSet() {
			// ロガー
			Log.d(TAG, "clickTimerSet Start");

			// タイマー設定
			Intent intent = new Intent(getApplicationContext(),
					TimerSetActivity.class);
			startActivityForResult(intent, 0);
		}

		/**
		 * スリープクリーニング
		 */
		@JavascriptInterface
		public void clickSleepClean() {
			// ロガー
			Log.d(TAG, "clickSleepClean Start");
			Intent intent = new Intent(getApplicationContext(),
					SleepCleaningActivity.class);
			startActivityForResult(intent, 0);
		}

		/**
		 * スリープモードを許可にする
		 */
		@JavascriptInterface
		public void clickSleepStart() {
			// ロガー
			Log.d(TAG, "clickSleepStart Start");

			// The printer info is read again here rather than taken from the printerInfo field.
			String printer_info = ActivityCommon
					.getThisPrinterInfo(MainActivity.this);

			// The single value "1" goes with command 2218; clickSleepCancel sends "0" with command
			// 2219.
			String[] values = { "1" };

			String ip = printer_info.split(",")[1];
			ActivityCommon.setupInfo_SleepMode(getApplicationContext(),
					fragmentMng, serialNo, 2218, ip,
					"0000000000000000", values, MainActivity.this,
					MainActivity.class);
		}

		/**
		 * スリープモードをキャンセルにする
		 */
		@JavascriptInterface
		public void clickSleepCancel() {
			// ロガー
			Log.d(TAG, "clickSleepCancel Start");

			String printer_info = ActivityCommon
					.getThisPrinterInfo(MainActivity.this);

			// Same call as clickSleepStart, with value "0" and command 2219.
			String[] values = { "0" };

			String ip = printer_info.split(",")[1];
			ActivityCommon.setupInfo_SleepMode(getApplicationContext(),
					fragmentMng, serialNo, 2219, ip,
					"0000000000000000", values, MainActivity.this,
					MainActivity.class);
		}

		/**
		 * アップロードボタン
		 */
		@JavascriptInterface
		public void clickUpload() {
			// ロガー
			Log.d(TAG, "clickUpload Start");
			// IP
			final String strIp = ActivityCommon.getThisPrinterInfo(
					MainActivity.this).split(",")[1];
			// ID・パスワード
			ArrayList<String> accountList = SharedPreferencesCommon.loadArrayList(
					getApplicationContext(), "AccountList", "AccountList");
			// The first stored account is read as "id,password"; an empty list gives empty strings
			// for both.
			final String strId = accountList.size() > 0 ? accountList.get(0).split(",")[0] : "";
			final String strPass = accountList.size() > 0 ? accountList.get(0).split(",")[1] : "";
			final String strVersion = ActivityCommon
					.getVersionName(getApplicationContext());

			// If either the id or the password is empty, only a toast is shown and no upload
			// starts.
			if (strId.equals("") || strPass.equals(""))
			{
				// ログインユーザID・ログインパスワード未設定の場合
				String message = getString(R.string.msg_40);
				Toast toast = Toast.makeText(MainActivity.this, message,
						Toast.LENGTH_SHORT);
				toast.show();
			} else {
				// The upload runs only when the user confirms in the dialog; choosing No closes
				// the dialog and does nothing.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						MainActivity.this)
						.setTitle(R.string.dialogConfirm)
						.setMessage(R.string.msg_39)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) 
									{
										// ファイルアップロード
										
										FileUpload.printerDataUpload(
												MainActivity.this,
												serialNo, strIp,
												strVersion, strId,
												strPass, fragmentMng);
										
									}
								})
						.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog, int whichButton) {
										// 何もしない
									}
								})
						.setOnKeyListener(
								new DialogInterface.OnKeyListener() {
									@Override
									public boolean onKey(DialogInterface dialog,
											int keyCode, KeyEvent event) {
										// 検索、戻るキー押下時は何もしない
										if (KeyEvent.KEYCODE_SEARCH == keyCode
												|| KeyEvent.KEYCODE_BACK == keyCode) {
											// Returning true consumes the search and back keys, so
											// neither one closes the dialog; other keys return
											// false and get the default handling.
											return true;
										}
										return false;
									}
								});
				builder.show();
			}
		}

		/**
		 * ログイン画面に遷移(アップロード設定画面)
		 */
		@JavascriptInterface
		public void LoginTransition() {
			// ロガー
			Log.d(TAG, "LoginTransition Start");
			// ログイン画面に遷移(アップロード設定画面)
			ActivityCommon.LoginTransition(MainActivity.this);
		}
	}

	/**
	 * キーダウン
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// ロガー
		Log.d(TAG, "onKeyDown Start");
		// ロガー
		Log.d(TAG, "KeyCode:" + keyCode);

		// バックキー押下時
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// バックキー処理時終了
			setResult(RESULT_CANCELED, getIntent());
			// ファイナライズ
			try {
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			// The result is set to cancelled with the starting intent before the activity
			// finishes.
			finish();
		}
		// Returns false for every key, back included, reporting the event as not handled.
		return false;
	}

	/**
	 * ファイナライズ
	 */
	@Override
	protected void finalize() throws Throwable {
		// ロガー
		Log.d(TAG, "finalize Start");
		// Only logs, then hands off to the superclass finalizer.
		super.finalize();
	}

	/**
	 * 終了処理(WebViewの破棄)
	 */
	@Override
	protected void onDestroy() {
		// ロガー
		Log.d(TAG, "onDestroy Start");
		// The superclass is destroyed first, then the WebView is handed to ActivityCommon for
		// cleanup.
		super.onDestroy();
		ActivityCommon.cleanupWebView(this, webView);
		// Nulling the field is what the webView == null checks in the posted tasks rely on to stop
		// after destruction.
		webView = null;
	}
}
