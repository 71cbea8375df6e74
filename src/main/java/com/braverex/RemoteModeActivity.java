package com.braverex;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralsarel.ActivityCommon;
import com.ralsarel.EventIqCommon;
import com.ralsarel.ProgressDialog;
import com.ralsarel.RemoteCommon;

import java.io.UnsupportedEncodingException;

// リモートパネルActivity
public class RemoteModeActivity extends FragmentActivity {
	// ログ用タグ
	private static final String TAG = "RemoteModeActivity";
	// プリンタのシリアルNo
	private String serialNo = "";
	/**
	 * Fragment manager used to show the connecting ProgressDialog and passed to the
	 * ActivityCommon.setupInfo calls made from the bridge.
	 */
	private FragmentManager fragmentMng = getSupportFragmentManager();
	/**
	 * Written only by clickDisConnect. Every other method that needs the address splits
	 * printerInfo itself or uses a local variable of the same name.
	 */
	private String IPAddress = "";

	/**
	 * The WebView currently set as content. It is replaced on every rebuild and set to null in
	 * onDestroy. Every posted runnable checks it for null, so work that was queued before
	 * destruction does nothing.
	 */
	private WebView webView;
	/**
	 * Comma-separated printer record from ActivityCommon.getThisPrinterInfo. Field 1 is taken as
	 * the IP address wherever it is used, so the record must hold at least two fields or the split
	 * index throws.
	 */
	private String printerInfo = "";
	/**
	 * Second field of the stored MediaWidth value, set by createRemoteHtml. clickMediaWidth opens
	 * its screen only when this equals "1", so the click is ignored while the field is still empty
	 * before the first build.
	 */
	private String mediaWidthSetFlag = "";
	/**
	 * Raw Flashing code saved by createRemoteHtml. These four flags are written on the
	 * page-building worker thread and read by bridge methods. When this is "0" the return count
	 * shows "-" and clickReturnCnt does nothing. The empty initial value is not "0", so the click
	 * still works before the first build.
	 */
	private String rcFlg = "";
	/**
	 * Raw RolledPaperSet code. "0" makes the roll length show "-" and makes clickRolledLength
	 * ignore the click. Any other value, including empty, allows it.
	 */
	private String rpsFlg = "";
	/**
	 * Raw PaperOutPut code. Only "1" shows the page gap value and lets clickPageGap open its
	 * screen.
	 */
	private String popFlg = "";

	// onCreate
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);

		// Cached for getRemoteData and the bridge methods, which take field 1 of this record as
		// the printer's IP address.
		printerInfo = ActivityCommon.getThisPrinterInfo(this);
		// onCreate builds the page only from values already stored in preferences. Unlike
		// onActivityResult and onNewIntent, nothing is fetched from the printer first.
		createWebView();
	}

	// onRestart
	@Override
	public void onRestart() {
		Log.d(TAG, "onRestart Start");
		super.onRestart();
	}

	// 切り替え先のActivityからの戻り
	@Override
		public void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		Log.d(TAG, "onActivityResult Start");
		Log.d(TAG, "requestCode:" + requestCode);
		Log.d(TAG, "resultCode:" + resultCode);
		super.onActivityResult(requestCode, resultCode, data);

		// Every setting screen is started with request code 0, so any of them returning RESULT_OK
		// triggers a refetch and rebuild. A cancelled result or any other request code leaves the
		// current page unchanged.
		if (requestCode == 0) {
			if (resultCode == RESULT_OK) {
				
				// Read again before the fetch so that getRemoteData splits the current record for
				// the IP address.
				printerInfo = ActivityCommon.getThisPrinterInfo(this);
				// Created here on the main thread. The failure toast from getRemoteData and the
				// rebuild posted below therefore both run on the main thread, in the order they
				// are posted.
				final Handler handler = new Handler();
				// getRemoteData runs on this worker thread and sends UI work back only through the
				// handler.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {

						SharedPreferences pref = getApplicationContext()
								.getSharedPreferences("Demo",
										Context.MODE_PRIVATE);
						// The default "0" selects the real RemoteCommon calls and "1" the demo
						// variants. Any other value makes getRemoteData skip the fetch but still
						// run its result check.
						String demoFlg = pref.getString("DemoFlg", "0");
						// リモートの状態取得
						getRemoteData(demoFlg, handler);
						// 画面生成用WebViewの生成
						// Only after the fetch, so the page shows the state just fetched.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// Skips the rebuild once onDestroy has cleared webView.
								if (webView == null) return;
								// createWebView reads the serial again and starts its own worker
								// thread for the HTML, so this posted runnable returns quickly.
								createWebView();
							}
						});

				}
				});
				thread.start();
			}
		}
	}

	// onNewIntent
	@Override
	protected void onNewIntent(final Intent intent) {
		Log.d(TAG, "onNewIntent Start");
		super.onNewIntent(intent);
		// A fresh WebView is built here without reading serialNo again, so it keeps the value from
		// the last createWebView.
		// The one it replaces is destroyed once the new one is shown.
		final WebView oldWebView = webView;
		// Created here on the main thread, while the HTML for it is prepared on the worker thread
		// below. The replaced view stays in oldWebView until the new one is shown.
		webView = new WebView(this);
		// javascriptの許可
		webView.getSettings().setJavaScriptEnabled(true);
		// リソースインターフェース登録
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");
		// Stays visible while the fetch and the build run. The last runnable posted by the worker
		// dismisses it.
		final ProgressDialog progressDialog = ProgressDialog
				.newInstance(getString(R.string.connecting));
		progressDialog.show(fragmentMng, "Tag");

		// Read again so that getRemoteData uses the current printer record.
		printerInfo = ActivityCommon.getThisPrinterInfo(this);
		// Bound to the main looper because onNewIntent runs on the main thread. The four runnables
		// below run there in the order they are posted.
		final Handler handler = new Handler();
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				SharedPreferences pref = getApplicationContext()
						.getSharedPreferences("Demo", Context.MODE_PRIVATE);
				String demoFlg = pref.getString("DemoFlg", "0");
				// リモートの状態取得
				getRemoteData(demoFlg, handler);

				// Built on the same thread only after getRemoteData has returned, so the page
				// reads preferences after the fetch call has finished rather than in parallel with
				// it.
				String strUTF = createRemoteHtml();
				String strUTF8 = "";
				try {
					// Encoding to UTF-8 and decoding again gives back the same text. Only if the
					// charset were rejected would strUTF8 stay empty and a blank page be loaded.
					strUTF8 = new String(strUTF.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				Log.d(TAG, "★★★★★★★" + strUTF8);
				// Copied to a final local so the anonymous runnables can capture it.
				final String finalStrUTF = strUTF8;

				handler.post(new Runnable() {
					@Override
					public void run() {
						// The outer check skips queuing when the activity is already destroyed.
						// The inner check covers destruction that happens between the two posts.
						if (webView == null) return;
						webView.post(new Runnable() {
							@Override
							public void run() {
								if (webView == null) return;
								// With this base URL, relative links in the template resolve under
								// the app's assets/www folder.
								webView.loadDataWithBaseURL(
										"file:///android_asset/www/",
										finalStrUTF, "text/html; charset=utf-8",
										"utf-8", null);
							}
						});
					}
				});
				// 画面遷移
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (webView == null) return;
						// The new view becomes the content before the old one is destroyed, so the
						// screen never shows a destroyed view.
						setContentView(webView);
						// The replaced view is released here, after the swap. It can be null if no
						// view existed before.
						if (oldWebView != null) oldWebView.destroy();
					}
				});
				// バーの削除
				handler.post(new Runnable() {
					@Override
					public void run() {
						ActivityCommon.setNavigationbarHide(RemoteModeActivity.this);
					}
				});
				// ダイアログを非表示
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Closes the dialog by calling onDismiss with the fragment's own dialog.
						// The getShowsDialog check skips this when the fragment is not in dialog
						// mode.
						if (progressDialog != null
								&& progressDialog.getShowsDialog()) {
							progressDialog.onDismiss(progressDialog.getDialog());
						}
						// バーの削除
						ActivityCommon.setNavigationbarHide(RemoteModeActivity.this);
					}
				});

			}
		});
		thread.start();
	}

	/**
	 * リモートデータ取得
	 */
	private void getRemoteData(String demoFlg, Handler handler) {
		Log.d(TAG, "getRemoteData Start");
		String activationCode = "0000000000000000";
		// A new RemoteCommon for each fetch. It is given this activity as its context and the
		// serial captured by the last createWebView, because this method does not read the serial
		// itself.
		RemoteCommon remoteCommon = new RemoteCommon();
		remoteCommon.mContext = RemoteModeActivity.this;
		remoteCommon.mSerial = serialNo;
		// Field 1 of the cached record. A record without a comma throws here on the worker thread.
		String ipAddress = printerInfo.split(",")[1];

		Log.d(TAG, "  デモフラグ：" + demoFlg);
		// リモートの状態取得
		if (demoFlg.equals("0")) {
			// Runs the main panel call first; the CMD:3001 read below is an extra step.
			remoteCommon.remotePanelCall(RemoteModeActivity.this, ipAddress, activationCode, serialNo);
			// substring(0, 3) needs a serial of at least three characters. The same three-prefix
			// test is repeated in the demo branch.
			if(!(serialNo.substring(0, 3).equals("JN6") || serialNo.substring(0, 3).equals("JI3") || serialNo.substring(0, 3).equals("JM2"))
				){ 
				// CMD:3001 読み出し（JN6/JI3/JM2以外）
				remoteCommon.remotePanelRead(3001, ipAddress, activationCode);
			}
		} else if (demoFlg.equals("1")) {
			// The demo methods take the same arguments as the real ones, so the two branches
			// differ only in which RemoteCommon methods are called.
			remoteCommon.remotePanelCall_Demo(RemoteModeActivity.this, ipAddress, activationCode, serialNo);
			if(!(serialNo.substring(0, 3).equals("JN6") || serialNo.substring(0, 3).equals("JI3") || serialNo.substring(0, 3).equals("JM2"))
				){ 
				remoteCommon.remotePanelRead_Demo(3001, ipAddress, activationCode);
			}
		}
		// 取得失敗時のメッセージ表示
		handler.post(new Runnable() {
			@Override
			public void run() {

				// Posted for every demoFlg value, including values for which no fetch call was
				// made, and it reads the "put" preferences on the main thread.
				SharedPreferences pref = getSharedPreferences(
						"put",
						MODE_PRIVATE);
				// Only 1 counts as success. A missing key reads as 0, so it also shows msg_21.
				int resultFlg = pref.getInt("resultFlg",
						0);
				if(resultFlg != 1){
					String message = getString(R.string.msg_21);
					Toast.makeText(RemoteModeActivity.this, message,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume Start");
		// The navigation bar is hidden on every resume, as well as after each page build.
		super.onResume();
		// バーの削除
		ActivityCommon.setNavigationbarHide(RemoteModeActivity.this);
	}

	/**
	 * WebView生成
	 */
	private void createWebView() {
		Log.d(TAG, "createWebView Start");
		// WebViewの生成
		// The one it replaces is destroyed once the new one is shown.
		final WebView oldWebView = this.webView;
		// A fresh WebView is created on each call, whether it comes from onCreate or from the
		// rebuild posted by onActivityResult.
		this.webView = new WebView(this);
		// javascriptの許可
		webView.getSettings().setJavaScriptEnabled(true);
		// リソースインターフェース登録
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");
		// プリンタのシリアルNo取得
		serialNo = ActivityCommon.getSerialNo(this);

		// serialNo was set on the main thread just above, before the worker thread starts.
		// createRemoteHtml and the helpers that take its first three characters therefore see the
		// new value.
		final Handler handler = new Handler();
		// The HTML build reads several preference files and many string resources, so it runs off
		// the main thread. Only the view work is posted back.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {

				// Besides returning the page, createRemoteHtml sets the four click-gating flags
				// and may commit HeadSelect and CleaningType into the _remote preferences.
				String strUTF = createRemoteHtml();
				String strUTF8 = "";
				try {
					// The same UTF-8 round trip as in onNewIntent. On an encoding exception an
					// empty page is loaded.
					strUTF8 = new String(strUTF.getBytes("UTF-8"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}

				Log.d(TAG, "★★★★★★★" + strUTF8);
				final String finalStrUTF = strUTF8;

				handler.post(new Runnable() {
					@Override
					public void run() {
						if (webView == null) return;
						webView.post(new Runnable() {
							@Override
							public void run() {
								if (webView == null) return;
								webView.loadDataWithBaseURL(
										"file:///android_asset/www/",
										finalStrUTF, "text/html; charset=utf-8",
										"utf-8", null);
							}
						});
					}
				});
				// 画面遷移
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Skipped once onDestroy has cleared webView.
						if (webView == null) return;
						setContentView(webView);
						// On the first build from onCreate there is no previous view and
						// oldWebView is null. Later builds destroy the view they replaced.
						if (oldWebView != null) oldWebView.destroy();
					}
				});
				// バーの削除
				handler.post(new Runnable() {
					@Override
					public void run() {
						// Runs after setContentView because handler posts run in the order they
						// were posted.
						ActivityCommon.setNavigationbarHide(RemoteModeActivity.this);
					}
				});

			}
		});
		thread.start();
		
	}

	/**
	 * リモートパネルHTML作成
	 * 
	 * @return リモートパネルのHTML
	 */
	private String createRemoteHtml() {
		Log.d(TAG, "createRemoteHtml Start");
		// リモートパネルHTML取得
		String remoteHtml = ActivityCommon.readHTMLTemplate(this, "RemoteMenu.html");
		// メニュー部作成
		String menuHtml = ActivityCommon.cleateSideMenu(this, getApplicationContext(), remoteHtml);
		// Fills the confirmation message and its yes/no labels into the menu HTML returned by
		// cleateSideMenu, before the header icons are added.
		menuHtml = menuHtml.replace("@@@CFMMSG@@@",
				getString(R.string.dialogUpdateConfirm));
		menuHtml = menuHtml.replace("@@@YES@@@", getString(R.string.yes));
		menuHtml = menuHtml.replace("@@@NO@@@", getString(R.string.no));

		// プリンタヘッダー部作成
		String headerHtml = ActivityCommon.getHeaderIcon(this, menuHtml, serialNo);

		// Model prefix used for the JE6-only single head value and the JF6 comment markers. The
		// getView helpers take their own prefix from serialNo, so the serial must have at least
		// three characters.
		String machineType = serialNo.substring(0, 3);

		// Three per-printer files keyed by serial. _remote holds the panel settings, _status the
		// firmware versions, and _cleaning the head and cleaning type that clickCleaningBtn saves
		// after a successful run.
		final SharedPreferences pref = getApplicationContext()
				.getSharedPreferences(
						serialNo + "_remote",
						Context.MODE_PRIVATE);
		final SharedPreferences pref_status = getApplicationContext()
				.getSharedPreferences(
						serialNo + "_status",
						Context.MODE_PRIVATE);
		final SharedPreferences pref_clean = getApplicationContext()
				.getSharedPreferences(
						serialNo + "_cleaning",
						Context.MODE_PRIVATE);

		// remoteSharedPreferences
		final SharedPreferences.Editor editor = pref.edit();

		////////////////////////////////////////////////
		// リモートパネル1ページ
		////////////////////////////////////////////////
		// アカウント種別
		String userType = pref.getString("UserType", "");
		// Codes "0" to "14" map to UserType_1 to UserType_15. Unknown codes and the empty default
		// show RemoteUnit_13.
		userType = getViewUsertype(userType);

		// プリントモード
		String printMode = pref.getString("PrintMode", "");
		// Gives an empty string for models other than JF6 and JE6.
		printMode = getViewPrintMode(printMode);

		// エフェクト
		String effect = pref.getString("Effect", "");
		effect = getViewEffect(effect);

		// プレヒータ
		String preHeater = pref.getString("PreHeater", "");
		// The preheater, platen and dryer values all go through getViewHeater. For example "40"
		// becomes "40" followed by RemoteUnit_4, and "0" becomes RemoteUnit_0 alone.
		preHeater = getViewHeater(preHeater);

		// プラテンヒータ
		String preaHeater = pref.getString("PlatenHeater", "");
		preaHeater = getViewHeater(preaHeater);

		// ドライヤ
		String dryer = pref.getString("Dryer", "");
		dryer = getViewHeater(dryer);

		// 排紙ファン吸着力調整
		String vauumFan = pref.getString("VacuumFan", "");
		vauumFan = getViewVacuumFan(vauumFan);

		// 厚み
		String thickness = pref.getString("Thickness", "");
		// Shown as stored with RemoteUnit_14 appended. An empty value shows RemoteUnit_13.
		thickness = getViewMicro(thickness);

		// フラッシング
		String flashing = pref.getString("Flashing", "");
		// The raw code is saved before it becomes display text, because the return count below and
		// clickReturnCnt both test the code, not the label.
		rcFlg = flashing;
		flashing = getViewFlashing(flashing);

		// 折り返し距離
		String returnCnt = pref.getString("ReturnCnt", "");
		// With Flashing code "0" the return count is shown as "-", whatever value is stored for
		// it.
		if (rcFlg.equals("0")) {
			returnCnt = "-";
		} else {
			returnCnt = getViewCount(returnCnt);
		}

		// サイドマージン
		String sideMargin = pref.getString("SideMargin", "");
		sideMargin = getViewMilli(sideMargin);

		// メッセージの設定
		String mediaDetect = pref.getString("MediaDetect", "");
		// Codes "0" to "2" have labels. Anything else shows RemoteUnit_13.
		mediaDetect = getViewMediaDetect(mediaDetect);

		// メディア幅セット
		String mediaWidth = pref.getString("MediaWidth", "");
		// MediaWidth is stored as "width,flag". For "1200,1" the flag becomes "1" and the width
		// "1200", which is shown as "1200" followed by RemoteUnit_3. A value with no comma,
		// including the empty default, throws here.
		mediaWidthSetFlag = mediaWidth.split(",")[1];
		mediaWidth = mediaWidth.split(",")[0];
		mediaWidth = getViewMilli(mediaWidth);
		Log.d(TAG, "メディア幅設定フラグ（0：無効、1：有効）:" + mediaWidthSetFlag);
		
		// 排紙ふらつき補正
		String paperOutPutFlg = pref.getString("PaperOutPut", "");
		// Raw code kept so that both the page gap display and clickPageGap can test it.
		popFlg = paperOutPutFlg;
		paperOutPutFlg = getViewPaperOutPut(paperOutPutFlg);

		String pageGap = pref.getString("PageGap", "");
		// The gap is shown only for code "1". getViewPageGap itself returns an empty string for
		// anything other than "0" or "1".
		if (popFlg.equals("1")) {
			pageGap = getViewPageGap(pageGap);
		} else {
			pageGap = "-";
		}

		// 乾燥時間
		String inkDryTime = pref.getString("InkDryTime", "");
		// Stored in seconds. "150" is divided by 60 with integer division to "2", then
		// getViewMinute adds the minute unit. Non-numeric text, including the empty default, makes
		// parseInt throw.
		inkDryTime = getViewInkDryTime(inkDryTime);
		inkDryTime = getViewMinute(inkDryTime);

		// 切断種類
		String cutType = pref.getString("CutType", "");
		cutType = getViewCutType(cutType);

		// カット圧調整
		String cutPress = pref.getString("CutPress", "");
		// Codes "0" and "1" have labels. Anything else shows RemoteUnit_13.
		cutPress = getViewCutPress(cutPress);

		// 粘着チェック
		String StickCheck = pref.getString("StickCheck", "");
		StickCheck = getViewStickCheck(StickCheck);

		// ヒータ待ち時間
		String waitHeat = pref.getString("WaitHeat", "");
		// Shown in minutes exactly as stored, with no seconds conversion as there is for
		// InkDryTime.
		waitHeat = getViewMinute(waitHeat);

		// ﾍｯﾄﾞ往復制御
		String headTravel = pref.getString("HeadTravel", "");
		headTravel = getViewHeadTravel(headTravel);

		// 上書きカウント
		String overWriteCnt = pref.getString("OverWriteCnt", "");
		// Shown with RemoteUnit_6 appended by getViewCount, the same helper used for the return
		// count.
		overWriteCnt = getViewCount(overWriteCnt);

		// 上書き間隔（秒）
		String overWriteWait = pref.getString("OverWriteWait", "");
		// Stored in tenths. "25" becomes "2.5" followed by RemoteUnit_7 via strChangedbl.
		overWriteWait = getViewOverWriteWait(overWriteWait);

		// 斜めチェック
		String obliqueCheck = pref.getString("ObliqueCheck", "");
		obliqueCheck = getViewObliqueCheck(obliqueCheck);

		// 待機時自動クリーニング間隔（分）
		String standbyInterval = pref.getString("StandbyInterval", "");
		standbyInterval = getViewMinute(standbyInterval);

		// 待機時クリーニング種類
		String standbyType = pref.getString("StandbyType", "");
		// The standby, printing and before-print cleaning types all use getViewCleaningMode, which
		// labels codes "0" to "3".
		standbyType = getViewCleaningMode(standbyType);

		// 印刷中クリーニング間隔（分）
		String printingInterval = pref.getString("PrintingInterval", "");
		printingInterval = getViewMinute(printingInterval);

		// 印刷中クリーニング種類
		String printingType = pref.getString("PrintingType", "");
		printingType = getViewCleaningMode(printingType);

		// 印刷開始前クリーニング種類
		String beforeType = pref.getString("BeforeType", "");
		beforeType = getViewCleaningMode(beforeType);

		// ロール長さ設定
		String rolledPaperSet = pref.getString("RolledPaperSet", "");
		// Raw code kept so that both the roll length display and clickRolledLength can test it.
		rpsFlg = rolledPaperSet;
		rolledPaperSet = getViewRolledPaperSet(rolledPaperSet);

		// ロール長さ
		String rolledPaperLen = pref.getString("RolledPaperLen", "");
		if (rpsFlg.equals("0")) {
			rolledPaperLen = "-";
		} else {
			// Shown with RemoteUnit_9 appended, for any code other than "0".
			rolledPaperLen = getViewMetre(rolledPaperLen);
		}

		// 印刷時停止
		String rolledPaperPrintStop = pref.getString("RolledPaperPrintStop", "");
		rolledPaperPrintStop = getViewRolledPaperPrintStop(rolledPaperPrintStop);

		// シングルヘッド（JE6のみ）
		String singleHead = pref.getString("SingleHead", "");
		// Single head is shown only for JE6 serials. Every other model gets "-".
		if (machineType.equals("JE6")) {
			singleHead = getViewSingleHead(singleHead);
		} else {
			singleHead = "-";
		}

		// ヒータ制御
		String heaterCtr = pref.getString("HeaterCtr", "");
		// The label set depends on the model prefix. See getViewHeaterCtr for the code order.
		heaterCtr = getViewHeaterCtr(heaterCtr);

		// 時間設定
		String setTimer = pref.getString("SetTimer", "");
		// Shown with RemoteUnit_8 appended.
		setTimer = getViewHour(setTimer);

		// 表示設定　ＵＩ言語
		String lang = pref.getString("Lang", "");
		lang = getViewLang(lang);

		// 表示設定　温度
		String Temperature = pref.getString("Temperature", "");
		Temperature = getViewTemperature(Temperature);

		// 表示設定　長さ
		String length = pref.getString("Length", "");
		length = getViewLength(length);

		// 排紙ﾌｧﾝ制御
		String exhaustFan = pref.getString("ExhaustFan", "");
		exhaustFan = getViewExhaustFan(exhaustFan);

		// ヘッダダンプ
		String headerDump = pref.getString("HeaderDump", "");
		headerDump = getViewHeaderDump(headerDump);

		// 先端送り量
		String startFeed = pref.getString("StartFeed", "");
		// changeStartFeed divides by 100 first, so "1250" becomes "12.5" and getViewMilli adds the
		// unit. For an empty value changeStartFeed already returns RemoteUnit_13, which
		// getViewMilli passes through without adding a unit.
		startFeed = getViewMilli(changeStartFeed(startFeed));

		// 完了後ブザー
		String alertBuzzer = pref.getString("AlertBuzzer", "");
		alertBuzzer = getViewAlertBuzzer(alertBuzzer);

		// LEDﾗｲﾄ
		String lEDLight = pref.getString("LEDLight", "");
		lEDLight = getViewLEDLight(lEDLight);

		// ﾍｯﾄﾞ昇降
		String headHeight = pref.getString("HeadHeight", "");
		headHeight = getViewHeadHeight(headHeight);

		// ヘッド選択
		String headSelect = "";
		// The panel value is compared with the value saved after the last successful cleaning run,
		// which defaults to "0".
		String bfHeadSelect = pref.getString("HeadSelect", "");
		String afHeadSelect = pref_clean.getString("HeadSelect", "0");

		// If the panel has no value or both values agree, the _cleaning value is shown and copied
		// into _remote. If they differ, the panel value is shown and nothing is written. For
		// example, _remote "1" with _cleaning "0" shows head 1.
		if (bfHeadSelect.equals("") || bfHeadSelect.equals(afHeadSelect)) {
			headSelect = afHeadSelect;
			editor.putString("HeadSelect", afHeadSelect);	
		} else {
			headSelect = bfHeadSelect;

		}
		headSelect = getViewHeadSelect(headSelect);

		// 手動クリーニング
		String cleaningType = "";
		String bfCleanType = pref.getString("CleaningType", "");
		// Same reconciliation as for HeadSelect, with "2" as the default when _cleaning has no
		// CleaningType.
		String afCleanType = pref_clean.getString("CleaningType", "2");
		if (bfCleanType.equals("") || bfCleanType.equals(afCleanType)) {
			cleaningType = afCleanType;
			editor.putString("CleaningType", afCleanType);	

		} else {
			cleaningType = bfCleanType;

		}
		cleaningType = getViewCleaningType(cleaningType);

		// commit writes synchronously, here on the worker thread. It follows both reconciliations,
		// so clickCleaningBtn, which reads _remote, sees any copied values.
		editor.commit();
		////////////////////////////////////////////////
		// ステータス
		////////////////////////////////////////////////
		// インクステータス選択
		String inkStat = pref.getString("InkStat", "");
		// インク内容　1682の場合必要
		String inkSet = pref.getString("InkSet", ""); // インクセット
		String inkSlot = "";
		// inkStat is a ';'-separated list of "code,level" entries. The returned string is the
		// whole header HTML with the ink slot token filled, not just slot text.
		inkSlot = getViewInkSet(inkSet, inkStat, headerHtml);
		// After this call inkStat holds the complete page HTML with the ink rows inserted. All the
		// token replacements below start from it.
		inkStat = getViewInkStatHtml(inkStat, inkSet, inkSlot);

		////////////////////////////////////////////////
		// ファームwバージョン
		////////////////////////////////////////////////
		String mainVer = pref_status.getString("main", "");
		// Firmware version strings from _status, inserted as stored. Missing keys give empty text.
		String hcontVer = pref_status.getString("hcont", "");

		// 文字列変換
		String remoteAct = inkStat.replace("@@@TITLE@@@",
				getString(R.string.RemotePanel));
		// String.replace swaps every occurrence of a token, so a token used in several places in
		// the template is filled in everywhere at once.
		remoteAct = remoteAct.replace("@@@SETTING@@@",
				getString(R.string.Setting));
		remoteAct = remoteAct.replace("@@@STRUSERTYPE@@@",
				getString(R.string.UserType));
		remoteAct = remoteAct.replace("@@@STRPRINTMODE@@@",
				getString(R.string.PrintMode));
		remoteAct = remoteAct.replace("@@@STREFFECT@@@",
				getString(R.string.Effect));
		remoteAct = remoteAct.replace("@@@STRPREHEATER@@@",
				getString(R.string.PreHeater));
		remoteAct = remoteAct.replace("@@@STRPRAHEATER@@@",
				getString(R.string.PlatenHeater));
		remoteAct = remoteAct.replace("@@@STRDRYER@@@",
				getString(R.string.Dryer));
		remoteAct = remoteAct.replace("@@@STRVACUUMFAN@@@",
				getString(R.string.VacuumFan));
		remoteAct = remoteAct.replace("@@@STRTHICKNESS@@@",
				getString(R.string.Thickness));
		remoteAct = remoteAct.replace("@@@STRFLASHING@@@",
				getString(R.string.Flashing));
		remoteAct = remoteAct.replace("@@@STRRETURNCNT@@@",
				getString(R.string.ReturnCnt));
		remoteAct = remoteAct.replace("@@@STRSIDEMARGIN@@@",
				getString(R.string.SideMargin));
		remoteAct = remoteAct.replace("@@@STRMEDIADETECT@@@",
				getString(R.string.MediaDetect));
		remoteAct = remoteAct.replace("@@@STRMEDIAWIDTH@@@",
				getString(R.string.MediaWidth));
		remoteAct = remoteAct.replace("@@@STRLEDLIGHT@@@",
				getString(R.string.LEDLight));
		remoteAct = remoteAct.replace("@@@STRHEADHEIGHT@@@",
				getString(R.string.HeadHeight));
		remoteAct = remoteAct.replace("@@@STRPAPEROUTPUT@@@",
				getString(R.string.PaperOutPut));
		remoteAct = remoteAct.replace("@@@STRPAGEGAP@@@",
				getString(R.string.PageGap));
		remoteAct = remoteAct.replace("@@@STRINKDRYTIME@@@",
				getString(R.string.InkDryTimer));
		remoteAct = remoteAct.replace("@@@STRCUTTYPE@@@",
				getString(R.string.CutType));
		remoteAct = remoteAct.replace("@@@STRCUTPRESS@@@",
				getString(R.string.CutPress));
		remoteAct = remoteAct.replace("@@@STRSTICKCHECK@@@",
				getString(R.string.StickCheck));
		remoteAct = remoteAct.replace("@@@STRWAITHEAT@@@",
				getString(R.string.WaitHeat));
		remoteAct = remoteAct.replace("@@@STRHEADTRAVEL@@@",
				getString(R.string.HeadTravel));
		remoteAct = remoteAct.replace("@@@STROVERWRITECNT@@@",
				getString(R.string.OverWriteCnt));
		remoteAct = remoteAct.replace("@@@STROVERWRITEWAIT@@@",
				getString(R.string.OverWriteWait));
		remoteAct = remoteAct.replace("@@@STROBLIQUECHECK@@@",
				getString(R.string.ObliqueCheck));
		remoteAct = remoteAct.replace("@@@STRAUTOCLN@@@",
				getString(R.string.AutoCleaning));
		remoteAct = remoteAct.replace("@@@STRREADYDETAIL@@@",
				getString(R.string.printReadyDetail));
		// This token and @@@STRCLNTYPE@@@ below both receive the same CleaningType label.
		remoteAct = remoteAct.replace("@@@CLNTYPE@@@",
				getString(R.string.CleaningType));
		remoteAct = remoteAct.replace("@@@STRCLNINTERVAL@@@",
				getString(R.string.CleaningInterval));
		remoteAct = remoteAct.replace("@@@DURINGPRINT@@@",
				getString(R.string.DuringPrinting));
		remoteAct = remoteAct.replace("@@@STRCLNTYPE@@@",
				getString(R.string.CleaningType));
		remoteAct = remoteAct.replace("@@@STRBEFORETYPE@@@",
				getString(R.string.BeforePrint));
		remoteAct = remoteAct.replace("@@@STRROLLLENGTH@@@",
				getString(R.string.RolledPaperSet));
		remoteAct = remoteAct.replace("@@@STRLENGTH@@@",
				getString(R.string.DispSet_Len));
		remoteAct = remoteAct.replace("@@@STRROLLEDPAPERPRINTSTOP@@@",
				getString(R.string.PrintStop));
		remoteAct = remoteAct.replace("@@@STREXHAUSTFAN@@@",
				getString(R.string.ExhaustFan));
		remoteAct = remoteAct.replace("@@@STRHEADERDUMP@@@",
				getString(R.string.HeaderDump));
		remoteAct = remoteAct.replace("@@@STRSINGLEHEAD@@@",
				getString(R.string.SingleHead));
		remoteAct = remoteAct.replace("@@@STRHEATERCTR@@@",
				getString(R.string.HeaterCtr));
		remoteAct = remoteAct.replace("@@@STRSTARTFEED@@@",
				getString(R.string.StartFeed));
		remoteAct = remoteAct.replace("@@@STRALERTBUZZER@@@",
				getString(R.string.AlertBuzzer));
		remoteAct = remoteAct.replace("@@@INITIALIZE@@@",
				getString(R.string.Initialize));
		remoteAct = remoteAct.replace("@@@STRINITIALIZEMSG@@@",
				getString(R.string.sMsg_11));
		remoteAct = remoteAct.replace("@@@STRTESTPRINT@@@",
				getString(R.string.TestPrint));
		remoteAct = remoteAct.replace("@@@STRTESTPRINTMSG@@@",
				getString(R.string.sMsg_10));
		remoteAct = remoteAct.replace("@@@EXECUTION@@@",
				getString(R.string.Execution));
		remoteAct = remoteAct.replace("@@@CLEANING@@@",
				getString(R.string.Cleaning));
		remoteAct = remoteAct.replace("@@@STRHEADSELECT@@@",
				getString(R.string.HeadSelect));
		remoteAct = remoteAct.replace("@@@SLEEPMODE@@@",
				getString(R.string.SleepMode));
		remoteAct = remoteAct.replace("@@@START@@@",
				getString(R.string.Start));
		remoteAct = remoteAct.replace("@@@CANCEL@@@",
				getString(R.string.Cancel));
		remoteAct = remoteAct.replace("@@@CLNTIMER@@@",
				getString(R.string.ClnTimer));
		// The three cleaning strength labels reuse the CleaningMode_Value0 to CleaningMode_Value2
		// strings that getViewCleaningMode shows for stored codes.
		remoteAct = remoteAct.replace("@@@SHOOT@@@",
				getString(R.string.CleaningMode_Value0));
		remoteAct = remoteAct.replace("@@@NORMAL@@@",
				getString(R.string.CleaningMode_Value1));
		remoteAct = remoteAct.replace("@@@STRONG@@@",
				getString(R.string.CleaningMode_Value2));
		remoteAct = remoteAct.replace("@@@VERSION@@@",
				getString(R.string.Version));
		remoteAct = remoteAct.replace("@@@CURRENTVERSION@@@",
				getString(R.string.CurrentVersion));
		remoteAct = remoteAct.replace("@@@DISPSET@@@",
				getString(R.string.DispSet));
		remoteAct = remoteAct.replace("@@@STRLANG@@@",
				getString(R.string.DispSet_Lang));
		remoteAct = remoteAct.replace("@@@STRTEMPERATURE@@@",
				getString(R.string.DispSet_Temp));
		remoteAct = remoteAct.replace("@@@STOPPAUSERESUME@@@",
				getString(R.string.StopPauseResume));
		remoteAct = remoteAct.replace("@@@STOP@@@",
				getString(R.string.printCancel));
		remoteAct = remoteAct.replace("@@@PAUSERESUME@@@",
				getString(R.string.PauseResume));
		remoteAct = remoteAct.replace("@@@INKSTATUS@@@",
				getString(R.string.InkStatus));
		remoteAct = remoteAct.replace("@@@PRINT@@@", getString(R.string.print));

		remoteAct = remoteAct.replace("@@@INKSTAT@@@", "");
		// リモートパネルの値セット
		remoteAct = remoteAct.replace("@@@USERTYPE@@@", userType);
		// Value tokens are filled after all label tokens. Each one receives the display text
		// computed above.
		remoteAct = remoteAct.replace("@@@PRINTMODE@@@", printMode);
		remoteAct = remoteAct.replace("@@@EFFECT@@@", effect);
		remoteAct = remoteAct.replace("@@@PREHEATER@@@", preHeater);
		remoteAct = remoteAct.replace("@@@PRAHEATER@@@", preaHeater);
		remoteAct = remoteAct.replace("@@@DRYER@@@", dryer);
		remoteAct = remoteAct.replace("@@@VACUUMFAN@@@", vauumFan);
		remoteAct = remoteAct.replace("@@@THICKNESS@@@", thickness);
		remoteAct = remoteAct.replace("@@@FLASHING@@@", flashing);
		remoteAct = remoteAct.replace("@@@RETURNCNT@@@", returnCnt);
		remoteAct = remoteAct.replace("@@@SIDEMARGIN@@@", sideMargin);
		remoteAct = remoteAct.replace("@@@MEDIADETECT@@@", mediaDetect);
		remoteAct = remoteAct.replace("@@@MEDIAWIDTH@@@", mediaWidth);
		remoteAct = remoteAct.replace("@@@LEDLIGHT@@@", lEDLight);
		remoteAct = remoteAct.replace("@@@HEADHEIGHT@@@", headHeight);
		remoteAct = remoteAct.replace("@@@PAPEROUTPUT@@@", paperOutPutFlg);
		remoteAct = remoteAct.replace("@@@PAGEGAP@@@", pageGap);
		remoteAct = remoteAct.replace("@@@INKDRYTIME@@@", inkDryTime);
		remoteAct = remoteAct.replace("@@@CUTTYPE@@@", cutType);
		remoteAct = remoteAct.replace("@@@CUTPRESS@@@", cutPress);
		remoteAct = remoteAct.replace("@@@STICKCHECK@@@", StickCheck);
		remoteAct = remoteAct.replace("@@@WAITHEAT@@@", waitHeat);
		remoteAct = remoteAct.replace("@@@HEADTRAVEL@@@", headTravel);
		remoteAct = remoteAct.replace("@@@OVERWRITECNT@@@", overWriteCnt);
		remoteAct = remoteAct.replace("@@@OVERWRITEWAIT@@@", overWriteWait);
		remoteAct = remoteAct.replace("@@@OBLIQUECHECK@@@", obliqueCheck);
		remoteAct = remoteAct.replace("@@@STANDBYTYPE@@@", standbyType);
		remoteAct = remoteAct.replace("@@@STANDBYINTERVAL@@@", standbyInterval);
		remoteAct = remoteAct.replace("@@@PRINTINGTYPE@@@", printingType);
		remoteAct = remoteAct
				.replace("@@@PRINTINGINTERVAL@@@", printingInterval);
		remoteAct = remoteAct.replace("@@@BEFORETYPE@@@", beforeType);
		remoteAct = remoteAct.replace("@@@ROLLLENGTH@@@", rolledPaperSet);
		remoteAct = remoteAct.replace("@@@ROLLEDPAPERLEN@@@", rolledPaperLen);
		remoteAct = remoteAct.replace("@@@ROLLEDPAPERPRINTSTOP@@@", rolledPaperPrintStop);
		remoteAct = remoteAct.replace("@@@EXHAUSTFAN@@@", exhaustFan);
		remoteAct = remoteAct.replace("@@@HEADERDUMP@@@", headerDump);
		remoteAct = remoteAct.replace("@@@SINGLEHEAD@@@", singleHead);
		remoteAct = remoteAct.replace("@@@HEATERCTR@@@", heaterCtr);
		remoteAct = remoteAct.replace("@@@STARTFEED@@@", startFeed);
		remoteAct = remoteAct.replace("@@@ALERTBUZZER@@@", alertBuzzer);
		remoteAct = remoteAct.replace("@@@HEADSELECT@@@", headSelect);
		remoteAct = remoteAct.replace("@@@CLEANINGTYPE@@@", cleaningType);
		remoteAct = remoteAct.replace("@@@SETTIMER@@@", setTimer);
		// Unlike the other values, this inserts HTML: three radio inputs with the stored sleep
		// cleaning choice checked.
		remoteAct = remoteAct.replace("@@@SLEEPCLEAN@@@",
				getViewSleepModeCleaningType(pref.getString("SleepModeCleaningType",
				"")));
		remoteAct = remoteAct.replace("@@@LANGUAGE@@@", lang);
		remoteAct = remoteAct.replace("@@@TEMPERATURE@@@", Temperature);
		remoteAct = remoteAct.replace("@@@LENGTH@@@", length);
		// ファームwバージョン
		remoteAct = remoteAct.replace("@@@MAINVER@@@", mainVer);
		remoteAct = remoteAct.replace("@@@CONTROLVER@@@", hcontVer);
		// For JF6 the markers become "<!--" and "-->", so whatever the template places between
		// them is hidden. For other models the markers are removed and that part is shown.
		if (machineType.equals("JF6")) {
			remoteAct = remoteAct.replace("@@@JF6_HTMLCOMMENT_START@@@",
					"<!--");
			remoteAct = remoteAct.replace("@@@JF6_HTMLCOMMENT_END@@@", "-->");
		} else {
			remoteAct = remoteAct.replace("@@@JF6_HTMLCOMMENT_START@@@", "");
			remoteAct = remoteAct.replace("@@@JF6_HTMLCOMMENT_END@@@", "");
		}
		return remoteAct;
	}

	/**
	 * ユーザ種別変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewUsertype(String value) {
		Log.d(TAG, "getViewUsertype Start");
		// Starts from RemoteUnit_13, so any code outside "0" to "14" keeps the placeholder. Code n
		// maps to UserType_(n+1).
		String user = getString(R.string.RemoteUnit_13);
		switch (value) {
		case "0":
			user = getString(R.string.UserType_1);
			break;
		case "1":
			user = getString(R.string.UserType_2);
			break;
		case "2":
			user = getString(R.string.UserType_3);
			break;
		case "3":
			user = getString(R.string.UserType_4);
			break;
		case "4":
			user = getString(R.string.UserType_5);
			break;
		case "5":
			user = getString(R.string.UserType_6);
			break;
		case "6":
			user = getString(R.string.UserType_7);
			break;
		case "7":
			user = getString(R.string.UserType_8);
			break;
		case "8":
			user = getString(R.string.UserType_9);
			break;
		case "9":
			user = getString(R.string.UserType_10);
			break;
		case "10":
			user = getString(R.string.UserType_11);
			break;
		case "11":
			user = getString(R.string.UserType_12);
			break;
		case "12":
			user = getString(R.string.UserType_13);
			break;
		case "13":
			user = getString(R.string.UserType_14);
			break;
		case "14":
			user = getString(R.string.UserType_15);
			break;
		default:
			break;
		}
		return user;
	}

	/**
	 * プリントモード変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewPrintMode(String value) {
		Log.d(TAG, "getViewPrintMode Start");
		String printMode = "";
		// Only JF6 and JE6 serials get text. Any other model, and any code outside "0" to "11",
		// yields an empty string rather than RemoteUnit_13.
		String machineType = this.serialNo.substring(0, 3);
		if (machineType.equals("JF6") || machineType.equals("JE6")) {
			switch (value) {
			case "0":
				printMode = getString(R.string.PrintMode_Value0);
				break;
			case "1":
				printMode = getString(R.string.PrintMode_Value1);
				break;
			case "2":
				printMode = getString(R.string.PrintMode_Value2);
				break;
			case "3":
				printMode = getString(R.string.PrintMode_Value3);
				break;
			case "4":
				printMode = getString(R.string.PrintMode_Value4);
				break;
			case "5":
				printMode = getString(R.string.PrintMode_Value5);
				break;
			case "6":
				printMode = getString(R.string.PrintMode_Value6);
				break;
			case "7":
				printMode = getString(R.string.PrintMode_Value7);
				break;
			case "8":
				printMode = getString(R.string.PrintMode_Value8);
				break;
			case "9":
				printMode = getString(R.string.PrintMode_Value9);
				break;
			case "10":
				printMode = getString(R.string.PrintMode_Value10);
				break;
			case "11":
				printMode = getString(R.string.PrintMode_Value11);
				break;
			default:
				break;
			}
		}
		
		return printMode;
	}

	/**
	 * エフェクト変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewEffect(String value) {
		Log.d(TAG, "getViewEffect Start");
		// Codes "0" to "6" and "9" have labels. Any other code gives an empty string.
		String effect = "";
		switch (value) {
		case "0":
			effect = getString(R.string.Effect_Value0);
			break;
		case "1":
			effect = getString(R.string.Effect_Value1);
			break;
		case "2":
			effect = getString(R.string.Effect_Value2);
			break;
		case "3":
			effect = getString(R.string.Effect_Value3);
			break;
		case "4":
			effect = getString(R.string.Effect_Value4);
			break;
		case "5":
			effect = getString(R.string.Effect_Value5);
			break;
		case "6":
			effect = getString(R.string.Effect_Value6);
			break;
		case "9":
			effect = getString(R.string.Effect_Value9);
			break;
		default:
			break;
		}
		return effect;
	}

	/**
	 * プレヒータもしくはドライヤ―変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewHeater(String value) {
		Log.d(TAG, "getViewHeater Start");

		StringBuffer lHeater = new StringBuffer();

		// Null, empty, or text already equal to RemoteUnit_13 all return the placeholder, so a
		// value that was already converted never gets a unit appended.
		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			// Zero shows RemoteUnit_0 with no number. Any other text is shown unparsed, followed
			// by RemoteUnit_4.
			if ("0".equals(value)) {
				// 「なし」の場合
				lHeater.append(getString(R.string.RemoteUnit_0));
			} else {
				lHeater.append(value);
				lHeater.append(getString(R.string.RemoteUnit_4));
			}

			return lHeater.toString();
		}
		
		
	}

	/**
	 * 排紙ファン吸着力調整変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewVacuumFan(String value) {
		Log.d(TAG, "getViewVacuumFan Start");
		// Codes "0", "1", "2" and "6" have labels. Every other code keeps RemoteUnit_13.
		String text = getString(R.string.RemoteUnit_13);
		switch (value) {
		case "0":
			text = getString(R.string.VacuumFan_Value0);
			break;
		case "1":
			text = getString(R.string.VacuumFan_Value1);
			break;
		case "2":
			text = getString(R.string.VacuumFan_Value2);
			break;
		case "6":
			text = getString(R.string.VacuumFan_Value6);
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * フラッシング取得
	 * 
	 * @param value
	 * @return
	 */
	private String getViewFlashing(String value) {
		Log.d(TAG, "getViewFlashing Start");
		// Codes "0" to "2" have labels. The raw code has already been kept in rcFlg by the caller.
		String text = getString(R.string.RemoteUnit_13);
		switch (value) {
		case "0":
			text = getString(R.string.Flashing_Value0);
			break;
		case "1":
			text = getString(R.string.Flashing_Value1);
			break;
		case "2":
			text = getString(R.string.Flashing_Value2);
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * 回帰数変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewCount(String value) {
		Log.d(TAG, "getViewCount Start");
		StringBuffer lCount = new StringBuffer();

		// The same guard as the other unit helpers. Otherwise the value is shown unchanged with
		// RemoteUnit_6 appended, so "3" gives "3" followed by that unit.
		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			lCount.append(value);
			lCount.append(getString(R.string.RemoteUnit_6));

		}

		return lCount.toString();
	}

	/**
	 * ミクロ変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewMicro(String value) {
		Log.d(TAG, "getViewMicro Start");
		StringBuffer lMicro = new StringBuffer();

		// Same pattern as getViewCount, but with RemoteUnit_14 as the suffix.
		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			lMicro.append(value);
			lMicro.append(getString(R.string.RemoteUnit_14));
		}

		return lMicro.toString();
	}

	/**
	 * ミリ変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewMilli(String value) {
		Log.d(TAG, "getViewMilli Start");
		StringBuffer lMilli = new StringBuffer();

		// Same pattern with RemoteUnit_3. It is used for the side margin, the media width and the
		// start feed already divided by 100.
		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			lMilli.append(value);
			lMilli.append(getString(R.string.RemoteUnit_3));
		}
		return lMilli.toString();
	}

	/**
	 * メートル変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewMetre(String value) {
		Log.d(TAG, "getViewMetre Start");
		StringBuffer lMetre = new StringBuffer();

		// Same pattern with RemoteUnit_9. It is used only for the roll length when roll length
		// setting is not "0".
		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			lMetre.append(value);
			lMetre.append(getString(R.string.RemoteUnit_9));
		}

		return lMetre.toString();
	}

	/**
	 * メディア有無
	 * 
	 * @param value
	 * @return
	 */
	private String getViewMediaDetect(String value) {
		Log.d(TAG, "getViewMediaDetect Start");
		// Codes "0" to "2" have labels. Anything else keeps RemoteUnit_13.
		String text = getString(R.string.RemoteUnit_13);
		switch (value) {
		case "0":
			text = getString(R.string.MediaDetect_Value0);
			break;
		case "1":
			text = getString(R.string.MediaDetect_Value1);
			break;
		case "2":
			text = getString(R.string.MediaDetect_Value2);
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * 排紙ふらつき補正
	 * 
	 * @param value
	 * @return
	 */
	private String getViewPaperOutPut(String value) {
		Log.d(TAG, "getViewPaperOutPut Start");
		// Codes "0" to "2" have labels. Only code "1" also enables the page gap elsewhere.
		String text = getString(R.string.RemoteUnit_13);
		switch (value) {
		case "0":
			text = getString(R.string.PaperOutPut_Value0);
			break;
		case "1":
			text = getString(R.string.PaperOutPut_Value1);
			break;
		case "2":
			text = getString(R.string.PaperOutPut_Value2);
			break;
		default:
			break;
		}
		return text;
	}

	/**
	 * 紙間隔
	 * 
	 * @param value
	 * @return
	 */
	private String getViewPageGap(String value) {
		Log.d(TAG, "getViewPageGap Start");
		String text = "";
		// Unlike most helpers, this starts from an empty string, so unknown codes show nothing
		// instead of RemoteUnit_13.
		if ("0".equals(value)) {
			text = getString(R.string.PageGap_Value0);
		} else if ("1".equals(value)) {
			text = getString(R.string.PageGap_Value1);
		}
		return text;
	}

	/**
	 * 乾燥時間
	 * 
	 * @param value
	 * @return
	 */
	private String getViewInkDryTime(String value) {
		Log.d(TAG, "getViewInkDryTime Start");
		String text = "";
		// Zero skips the parse. Other values must be integer seconds, so "59" gives "0" and "120"
		// gives "2".
		if (value.equals("0")) {
			text = "0";
		} else {
			int tempMin = Integer.parseInt(value) / 60;
			text = String.valueOf(tempMin);
		}
		return text;
	}

	/**
	 * 上書き間隔（board to bit/10）
	 * 
	 * @param value
	 * @return
	 */
	private String getViewOverWriteWait(String value) {
		Log.d(TAG, "getViewOverWriteWait Start");
		StringBuffer lWait = new StringBuffer();

		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			// "0" is written as "0.0" directly, matching the one-decimal form that strChangedbl
			// produces for other values.
			if (value.equals("0")) {
				lWait.append("0.0");
			} else {
				// Divides by 10, so "25" becomes "2.5". RemoteUnit_7 is appended after either
				// branch.
				lWait.append(strChangedbl(value));
			}
			lWait.append(getString(R.string.RemoteUnit_7));

		}
		return lWait.toString();
	}

	/**
	 * 秒変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewSecond(String value) {
		Log.d(TAG, "getViewSecond Start");
		StringBuffer lWait = new StringBuffer();

		// Appends RemoteUnit_7, the unit getViewOverWriteWait uses, to the value as stored.
		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			lWait.append(value);
			lWait.append(getString(R.string.RemoteUnit_7));

		}

		return lWait.toString();
	}

	/**
	 * 分変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewMinute(String value) {
		Log.d(TAG, "getViewMinute Start");
		StringBuffer lm = new StringBuffer();

		// Used for the ink dry time after its seconds-to-minutes step, the heater wait time and
		// both cleaning intervals.
		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			lm.append(value);
			lm.append(getString(R.string.RemoteUnit_12));

		}

		return lm.toString();
	}

	/**
	 * 時間変換
	 * 
	 * @param value
	 * @return
	 */
	private String getViewHour(String value) {
		Log.d(TAG, "getViewHour Start");
		StringBuffer lHour = new StringBuffer();

		// Appends RemoteUnit_8 for the SetTimer value.
		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			lHour.append(value);
			lHour.append(getString(R.string.RemoteUnit_8));

		}

		return lHour.toString();
	}

	/**
	 * カットタイプ取得
	 * 
	 * @param value
	 * @return
	 */
	private String getViewCutType(String value) {
		Log.d(TAG, "getViewCutType Start");
		// Codes "0" to "3" have labels. Anything else keeps RemoteUnit_13.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.CutType_0);
			break;
		case "1":
			text = getString(R.string.CutType_1);
			break;
		case "2":
			text = getString(R.string.CutType_2);
			break;
		case "3":
			text = getString(R.string.CutType_3);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * カット圧調整取得
	 * 
	 * @param value
	 * @return
	 */
	private String getViewCutPress(String value) {
		Log.d(TAG, "getViewCutPress Start");

		// Only "0" and "1" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.CutPress_Value0);
			break;
		case "1":
			text = getString(R.string.CutPress_Value1);
			break;
		default:
			break;
		}

		return text;
	}

	/**
	 * ﾃｰﾌﾟ送りチェック
	 * 
	 * @param value
	 * @return
	 */
	private String getViewStickCheck(String value) {
		Log.d(TAG, "getViewStickCheck Start");

		// Only "0" and "1" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.StickCheck_Value0);
			break;
		case "1":
			text = getString(R.string.StickCheck_Value1);
			break;
		default:
			break;
		}

		return text;
	}

	/**
	 * ﾍｯﾄﾞ往復制御
	 * 
	 * @param value
	 * @return
	 */
	private String getViewHeadTravel(String value) {
		Log.d(TAG, "getViewHeadTravel Start");

		// Codes "0" to "2" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.HeadTravel_Value0);
			break;
		case "1":
			text = getString(R.string.HeadTravel_Value1);
			break;
		case "2":
			text = getString(R.string.HeadTravel_Value2);
			break;
		default:
			break;
		}

		return text;
	}

	/**
	 * 斜めチェック
	 * 
	 * @param value
	 * @return
	 */
	private String getViewObliqueCheck(String value) {
		Log.d(TAG, "getViewObliqueCheck Start");

		// Only "0" and "1" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.ObliqueCheck_Value0);
			break;
		case "1":
			text = getString(R.string.ObliqueCheck_Value1);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * クリーンモード1
	 * 
	 * @param value
	 * @return
	 */
	private String getViewCleaningMode(String value) {
		Log.d(TAG, "getViewCleaningMode Start");

		// Shared by the standby, printing and before-print cleaning types. Codes "0" to "3" have
		// labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.CleaningMode_Value0);
			break;
		case "1":
			text = getString(R.string.CleaningMode_Value1);
			break;
		case "2":
			text = getString(R.string.CleaningMode_Value2);
			break;
		case "3":
			text = getString(R.string.CleaningMode_Value3);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * ロール長さ設定取得
	 * 
	 * @param value
	 * @return
	 */
	private String getViewRolledPaperSet(String value) {
		Log.d(TAG, "getViewRolledPaperSet Start");

		// Codes "0" to "3" have labels. Only the raw code "0" hides the roll length.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.RolledPaperSet_Value0);
			break;
		case "1":
			text = getString(R.string.RolledPaperSet_Value1);
			break;
		case "2":
			text = getString(R.string.RolledPaperSet_Value2);
			break;
		case "3":
			text = getString(R.string.RolledPaperSet_Value3);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * ロール終端停止取得
	 * 
	 * @param value
	 * @return
	 */
	private String getViewRolledPaperPrintStop(String value) {
		Log.d(TAG, "getViewRolledPaperPrintStop Start");

		// Only "0" and "1" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.PrintStop_Value0);
			break;
		case "1":
			text = getString(R.string.PrintStop_Value1);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * シングルヘッド取得
	 * 
	 * @param value
	 * @return
	 */
	private String getViewSingleHead(String value) {
		Log.d(TAG, "getViewSingleHead Start");

		// Called only for JE6 serials. Codes "0" to "2" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.SingleHead_Value0);
			break;
		case "1":
			text = getString(R.string.SingleHead_Value1);
			break;
		case "2":
			text = getString(R.string.SingleHead_Value2);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * ヒータ制御
	 * 
	 * @param value
	 * @return
	 */
	private String getViewHeaterCtr(String value) {
		Log.d(TAG, "getViewHeaterCtr Start");

		String text = getString(R.string.RemoteUnit_13);
		// The codes "0", "5" and "1" map in that order to Value0, Value1 and Value2, so "5" is the
		// middle label and "1" the last.
		String machineType = this.serialNo.substring(0, 3);
		// JF6
		if (machineType.equals("JF6")) {
			switch (value) {
			case "0":
				text = getString(R.string.HeaterCtr_1641_Value0);
				break;
			case "5":
				text = getString(R.string.HeaterCtr_1641_Value1);
				break;
			case "1":
				text = getString(R.string.HeaterCtr_1641_Value2);
				break;
			default:
				break;
			}
		} else {
			// Every model other than JF6 uses the 1682 label set, with the same code order.
			switch (value) {
			case "0":
				text = getString(R.string.HeaterCtr_1682_Value0);
				break;
			case "5":
				text = getString(R.string.HeaterCtr_1682_Value1);
				break;
			case "1":
				text = getString(R.string.HeaterCtr_1682_Value2);
				break;
			default:
				break;
			}
		}

		return text;

	}

	/**
	 * 排紙ﾌｧﾝ制御
	 * 
	 * @param value
	 * @return
	 */
	private String getViewExhaustFan(String value) {
		Log.d(TAG, "getViewExhaustFan Start");

		// Codes "0" to "2" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.ExhaustFan_Value0);
			break;
		case "1":
			text = getString(R.string.ExhaustFan_Value1);
			break;
		case "2":
			text = getString(R.string.ExhaustFan_Value2);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * ヘッダダンプ
	 * 
	 * @param value
	 * @return
	 */
	private String getViewHeaderDump(String value) {
		Log.d(TAG, "getViewHeaderDump Start");

		// Codes "0" to "2" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.HeaderDump_Value0);
			break;
		case "1":
			text = getString(R.string.HeaderDump_Value1);
			break;
		case "2":
			text = getString(R.string.HeaderDump_Value2);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * 完了時ブザー
	 * 
	 * @param value
	 * @return
	 */
	private String getViewAlertBuzzer(String value) {
		Log.d(TAG, "getViewAlertBuzzer Start");

		// Only "0" and "1" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.AlertBuzzer_Value0);
			break;
		case "1":
			text = getString(R.string.AlertBuzzer_Value1);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * LEDﾗｲﾄ点灯設定
	 * 
	 * @param value
	 * @return
	 */
	private String getViewLEDLight(String value) {
		Log.d(TAG, "getViewLEDLight Start");

		// Codes "0" to "2" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.LEDLight_Value0);
			break;
		case "1":
			text = getString(R.string.LEDLight_Value1);
			break;
		case "2":
			text = getString(R.string.LEDLight_Value2);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * ﾍｯﾄﾞ昇降
	 * 
	 * @param value
	 * @return
	 */
	private String getViewHeadHeight(String value) {
		Log.d(TAG, "getViewHeadHeight Start");

		// Codes "0" to "2" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.HeadHeight_Value0);
			break;
		case "1":
			text = getString(R.string.HeadHeight_Value1);
			break;
		case "2":
			text = getString(R.string.HeadHeight_Value2);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * Maps head codes "0" to "2" to HeadSelect_Value0 to HeadSelect_Value2. Any other code shows
	 * RemoteUnit_13.
	 */
	private String getViewHeadSelect(String value) {
		Log.d(TAG, "getViewHeadSelect Start");

		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.HeadSelect_Value0);
			break;
		case "1":
			text = getString(R.string.HeadSelect_Value1);
			break;
		case "2":
			text = getString(R.string.HeadSelect_Value2);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * 手動クリーニング
	 * 
	 * @param value
	 * @return
	 */
	private String getViewCleaningType(String value) {
		Log.d(TAG, "getViewCleaningType Start");

		// Codes start at "1": "1" to "4" map to Value0 to Value3, so "0" is treated as unknown
		// here.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "1":
			text = getString(R.string.CleaningType_Value0);
			break;
		case "2":
			text = getString(R.string.CleaningType_Value1);
			break;
		case "3":
			text = getString(R.string.CleaningType_Value2);
			break;
		case "4":
			text = getString(R.string.CleaningType_Value3);
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * CMDコード取得
	 * @param headSelect
	 * @param cleanType
	 * @return
	 */
	private int getCmdCode(String headSelect, String cleanType) {

		Log.d(TAG, "getCmdCode Start");
		Log.d(TAG, "HeadSelect:" + headSelect);
		Log.d(TAG, "CleanType:" + cleanType);

		// The result works out to 2300 + 3 times (cleanType - 1) + headSelect + 1. For example,
		// head "1" with type "3" gives 2308. Any unknown head or type leaves 0.
		int CMD_CODE = 0;

		switch (headSelect) {
		case "0":
			switch (cleanType) {
			case "1":
				CMD_CODE = 2301;
				break;
			case "2":
				CMD_CODE = 2304;
				break;
			case "3":
				CMD_CODE = 2307;
				break;
			case "4":
				CMD_CODE = 2310;
				break;
			default:
				break;
			}
			break;
		case "1":
			switch (cleanType) {
			case "1":
				CMD_CODE = 2302;
				break;
			case "2":
				CMD_CODE = 2305;
				break;
			case "3":
				CMD_CODE = 2308;
				break;
			case "4":
				CMD_CODE = 2311;
				break;
			default:
				break;
			}
			break;
		case "2":
			switch (cleanType) {
			case "1":
				CMD_CODE = 2303;
				break;
			case "2":
				CMD_CODE = 2306;
				break;
			case "3":
				CMD_CODE = 2309;
				break;
			case "4":
				CMD_CODE = 2312;
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return CMD_CODE;
	}

	/**
	 * スリープモードのクリーニング種類HTML作成
	 * 
	 * @param value
	 * @return
	 */
	private String getViewSleepModeCleaningType(String value) {
		Log.d(TAG, "getViewSleepModeCleaningType Start");

		StringBuffer lClnType = new StringBuffer();

		// All three radio inputs share the name clnType, so the page treats them as one group. At
		// most one is checked, and none when the value is not "0", "1" or "2".
		lClnType.append("                <div class=\"clnCategory_value\">");
		if ("0".equals(value)) {
			lClnType.append("                    <input type=\"radio\" name=\"clnType\" value=\"0\" id=\"clnSmall\" checked>");
		} else {
			lClnType.append("                    <input type=\"radio\" name=\"clnType\" value=\"0\" id=\"clnSmall\">");
		}
		lClnType.append("                    <label for=\"clnSmall\">");
		lClnType.append(getString(R.string.SleepCleaning_Value0));
		lClnType.append("                    </label>");
		lClnType.append("                </div>");

		lClnType.append("                <div class=\"clnCategory_value\">");
		if ("1".equals(value)) {
			lClnType.append("                    <input type=\"radio\" name=\"clnType\" value=\"1\" id=\"clnNormal\" checked>");
		} else {
			lClnType.append("                    <input type=\"radio\" name=\"clnType\" value=\"1\" id=\"clnNormal\">");
		}
		lClnType.append("                    <label for=\"clnNormal\">");
		lClnType.append(getString(R.string.SleepCleaning_Value1));
		lClnType.append("                    </label>");
		lClnType.append("                </div>");

		lClnType.append("                <div class=\"clnCategory_value\">");
		if ("2".equals(value)) {
			lClnType.append("                    <input type=\"radio\" name=\"clnType\" value=\"2\" id=\"clnPowerful\" checked>");
		} else {
			lClnType.append("                    <input type=\"radio\" name=\"clnType\" value=\"2\" id=\"clnPowerful\">");
		}
		lClnType.append("                    <label for=\"clnPowerful\">");
		lClnType.append(getString(R.string.SleepCleaning_Value2));
		lClnType.append("                    </label>");
		lClnType.append("                </div>");

		return lClnType.toString();
	}

	/**
	 * CleanType変更
	 * 
	 * @param headSelect
	 * @param cleanType
	 * @return
	 */
	private String changeCleanType(String headSelect, String cleanType) {
		Log.d(TAG, "changeCleanType Start");

		// Stays RemoteUnit_13 for an unknown head, or for an unknown type under head "1" or "2".
		String text = getString(R.string.RemoteUnit_13);

		// Head "0" passes the type through unchanged, even an unknown one. Heads "1" and "2" add
		// 256 or 512, so head "2" with type "3" gives "515".
		switch (headSelect) {
		case "0":
			text = cleanType;
			break;
		case "1":
			switch (cleanType) {
			case "1":
				text = "257";
				break;
			case "2":
				text = "258";
				break;
			case "3":
				text = "259";
				break;
			case "4":
				text = "260";
				break;
			default:
				break;
			}
			break;
		case "2":
			switch (cleanType) {
			case "1":
				text = "513";
				break;
			case "2":
				text = "514";
				break;
			case "3":
				text = "515";
				break;
			case "4":
				text = "516";
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}

		return text;

	}

	/**
	 * 表示言語取得
	 * 
	 * @param value
	 * @return
	 */
	private String getViewLang(String value) {
		Log.d(TAG, "getViewLang Start");
		Log.d(TAG, "Lang:" + value);

		// Codes "0" to "7" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.DispSet_Lang_Value0);
			break;
		case "1":
			text = getString(R.string.DispSet_Lang_Value1);
			break;
		case "2":
			text = getString(R.string.DispSet_Lang_Value2);
			break;
		case "3":
			text = getString(R.string.DispSet_Lang_Value3);
			break;
		case "4":
			text = getString(R.string.DispSet_Lang_Value4);
			break;
		case "5":
			text = getString(R.string.DispSet_Lang_Value5);
			break;
		case "6":
			text = getString(R.string.DispSet_Lang_Value6);
			break;
		case "7":
			text = getString(R.string.DispSet_Lang_Value7);
			break;
		default:
			break;
		}

		return text;
	}

	/**
	 * 温度取得
	 * 
	 * @param value
	 * @return
	 */
	private String getViewTemperature(String value) {
		Log.d(TAG, "getViewTemperature Start");

		// Only "0" and "1" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.DispSet_Temperature_Value0);
			break;
		case "1":
			text = getString(R.string.DispSet_Temperature_Value1);
			break;
		default:
			break;
		}

		return text;
	}

	/**
	 * 長さ取得
	 * 
	 * @param value
	 * @return
	 */
	private String getViewLength(String value) {
		Log.d(TAG, "getViewLength Start");

		// Only "0" and "1" have labels.
		String text = getString(R.string.RemoteUnit_13);

		switch (value) {
		case "0":
			text = getString(R.string.DispSet_Len_Value0);
			break;
		case "1":
			text = getString(R.string.DispSet_Len_Value1);
			break;
		default:
			break;
		}

		return text;
	}

	/**
	 * 筐体のインクスロット表示　
	 * 
	 * @param inkSet
	 * @param inkStat
	 * @param html
	 * @return
	 */
	private String getViewInkSet(String inkSet, String inkStat, String html) {
		Log.d(TAG, "getViewInkSet Start");

		String inkSlot = "";
		boolean inkDisconnectFlg = false;
		// Each entry is a "code,level" pair. Any entry whose code is "0" marks the set as
		// disconnected and leaves the slot text empty.
		String[] inkArray = inkStat.split(";");
		
		for (int i = 0; i < inkArray.length; i++) {
			if (inkArray[i].split(",")[0].equals("0")) {
				inkDisconnectFlg = true;
			}
		}
		
		String machineType = this.serialNo.substring(0, 3);
		// JF6 has one slot layout, and JE6 chooses by ink set "4", "7" or "8". Other models and
		// other sets get an empty string.
		if (inkDisconnectFlg == false) {
			if (machineType.equals("JF6")) {
				inkSlot = getString(R.string.InkSlot_XPJ1641SR);	
			} else if (machineType.equals("JE6")) {
				// インクセットの判定
				switch (inkSet) {
				// 4カラー（K,C,M,Y）
				case "4":
					inkSlot = getString(R.string.InkSlot_XPJ1682SR_4);
					break;
				// 8カラー（Y,LK,M,LM,C,Lc,K,CL）
				case "7":
					inkSlot = getString(R.string.InkSlot_XPJ1682SR_7);
					break;
				// 8カラー（Y,Lk,M,Lm,C,Lc,K,LLk）
				case "8":
					inkSlot = getString(R.string.InkSlot_XPJ1682SR_8);
					break;
				default:
					break;
				}
			}

		}
		// The token is replaced in the header HTML passed in, and the whole of that HTML is
		// returned.
		html = html.replace("@@@INKSLOT@@@", inkSlot);

		return html;

	}

	/**
	 * InkStatusのテーブル作成
	 * 
	 * @param inkStat
	 * @param inkSet
	 * @param html
	 * @return
	 */
	private String getViewInkStatHtml(String inkStat, String inkSet, String html) {
		Log.d(TAG, "getViewInkStatHtml Start");

		String machineType = this.serialNo.substring(0, 3);

		/** インク状態配列 */
		String[] inkArray = inkStat.split(";");

		// 配列の逆転
		for (int i = 0; i < inkArray.length / 2; i++) {
			// Swaps ends inward. With 4 entries, positions 0 and 3 and then 1 and 2 are exchanged,
			// so the rows list the last entry first.
			String tmp = inkArray[i];
			inkArray[i] = inkArray[(inkArray.length - i) - 1];
			inkArray[(inkArray.length - i) - 1] = tmp;
		}
		// StringBuffer作成
		StringBuffer inkStatusBuf = new StringBuffer();

		// 色名・インクレベル・単位の行を作成
		for (int i = 0; i < inkArray.length; i++) {

			inkStatusBuf.append("            <div class=\"colorSlot_row\">");
			inkStatusBuf.append("                <div class=\"colorSlot_color\">");
			// The colour index passed is the entry's position before the reversal: for row 0 of 4
			// it is 3, so each row still gets the colour of its own entry. Each entry needs a
			// numeric code and a second field, or this line throws.
			inkStatusBuf.append(viewInkColor(inkArray.length - i - 1, machineType, inkSet, inkArray[i].split(",")[0]));
			inkStatusBuf.append("</div>");
			inkStatusBuf.append("                <div class=\"colorSlot_value\">");
			inkStatusBuf.append(inkArray[i].split(",")[1]);
			inkStatusBuf.append("</div>");
			inkStatusBuf.append("                <div class=\"colorSlot_unit\">");
			// Each level is inserted as stored, followed by RemoteUnit_1.
			inkStatusBuf.append(getString(R.string.RemoteUnit_1));
			inkStatusBuf.append("</div>");
			inkStatusBuf.append("            </div>");
		}

		
		// HTMLへ挿入
		String finalHtml = html.replace("@@@INKSTAT@@@", inkStatusBuf.toString());
		Log.d("インクステータスHTML:", inkStatusBuf.toString());
		return finalHtml;

	}

	/**
	 * インク色名表示(ステータス用)
	 * 
	 * @param i
	 * @param machineType
	 * @param inkSet
	 * @param value 
	 * @return
	 */
	private String viewInkColor(int i, String machineType, String inkSet, String value) {

		Log.d(TAG, "viewInkColor Start");
		// parseInt throws on a non-numeric code, including the empty entry that an empty inkStat
		// produces.
		int inkValue = Integer.parseInt(value);

		// 値が0、または255を超える場合
		if (inkValue > 255 || inkValue == 0) {
			// A code of 0 or above 255 returns the InkStatus_C label instead of a colour chosen by
			// slot.
			return getString(R.string.InkStatus_C);

		} else {
			String inkColor = "";
			// 機種ごとにセットの判定

			if (machineType.equals("JF6")) {

				// JF6 labels slots 0 to 3 as K, C, M and Y. Higher indexes give an empty name.
				switch (i) {
				// K色
				case 0:
					inkColor = getString(R.string.InkStatus_K);
					break;
				// C色
				case 1:
					inkColor = getString(R.string.InkStatus_C);
					break;
				// M色
				case 2:
					inkColor = getString(R.string.InkStatus_M);
					break;
				// Y色
				case 3:
					inkColor = getString(R.string.InkStatus_Y);
					break;

				default:
					break;
				}
			} else if (machineType.equals("JE6")) {
				// JE6 with ink set "4" maps all eight slot indexes, even though getViewInkSet
				// labels that set as four colours.
				if (inkSet.equals("4")) {

					switch (i) {
					// K色
					case 0:
						inkColor = getString(R.string.InkStatus_K);
						break;
					// LK色
					case 1:
						inkColor = getString(R.string.InkStatus_Small_K);
						break;
					// C色
					case 2:
						inkColor = getString(R.string.InkStatus_C);
						break;
					// LC色
					case 3:
						inkColor = getString(R.string.InkStatus_Small_C);
						break;
					// M色
					case 4:
						inkColor = getString(R.string.InkStatus_M);
						break;
					// LM色
					case 5:
						inkColor = getString(R.string.InkStatus_Small_M);
						break;
					// Y色
					case 6:
						inkColor = getString(R.string.InkStatus_Y);
						break;
					// LY色
					case 7:
						inkColor = getString(R.string.InkStatus_Small_Y);
						break;
					default:
						break;
					}
				} else if (inkSet.equals("7")) {
					// Sets "7" and "8" share slots 0 to 4, 6 and 7 and differ only at slot 5 (CL
					// or LLk).
					switch (i) {
					case 0:
						inkColor = getString(R.string.InkStatus_M);
						break;
					case 1:
						inkColor = getString(R.string.InkStatus_Lm);
						break;
					case 2:
						inkColor = getString(R.string.InkStatus_C);
						break;
					case 3:
						inkColor = getString(R.string.InkStatus_Lc);
						break;
					case 4:
						inkColor = getString(R.string.InkStatus_K);
						break;
					case 5:
						inkColor = getString(R.string.InkStatus_CL);
						break;
					case 6:
						inkColor = getString(R.string.InkStatus_Y);
						break;
					case 7:
						inkColor = getString(R.string.InkStatus_Lk);
						break;
					default:
						break;
					}
				} else if (inkSet.equals("8")) {
					switch (i) {
					case 0:
						inkColor = getString(R.string.InkStatus_M);
						break;
					case 1:
						inkColor = getString(R.string.InkStatus_Lm);
						break;
					case 2:
						inkColor = getString(R.string.InkStatus_C);
						break;
					case 3:
						inkColor = getString(R.string.InkStatus_Lc);
						break;
					case 4:
						inkColor = getString(R.string.InkStatus_K);
						break;
					case 5:
						inkColor = getString(R.string.InkStatus_LLk);
						break;
					case 6:
						inkColor = getString(R.string.InkStatus_Y);
						break;
					case 7:
						inkColor = getString(R.string.InkStatus_Lk);
						break;
					default:
						break;
					}
				}
			}
			// A JE6 ink set other than "4", "7" or "8", or a model other than JF6 and JE6, returns
			// an empty name.
			return inkColor;

		}

	}

	/**
	 * 先端送り量変更
	 * 
	 * @param value
	 * @return
	 */
	public String changeStartFeed(String value) {
		Log.d(TAG, "changeStartFeed Start");
		// An empty value or the placeholder returns RemoteUnit_13 unchanged, which getViewMilli
		// then passes through without a unit.
		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			// Parses as a double and divides by 100, so "1250" gives 12.5, formatted as "12.5".
			// String.format uses the default locale, so some locales print a comma as the decimal
			// separator.
			double startFeedDouble = Double.parseDouble(value);
			// 取り出した数値を100で割る
			startFeedDouble = startFeedDouble / 100;
			// 少数点第一位まで表示
			String strFormat = "%.1f";
			value = String.format(strFormat, startFeedDouble);
		}
		return value;

	}

	/**
	 * double変更
	 * 
	 * @param value
	 * @return
	 */
	public String strChangedbl(String value) {
		Log.d(TAG, "strChangedbl Start");
		if (value == null || "".equals(value)
				|| getString(R.string.RemoteUnit_13).equals(value)) {
			return getString(R.string.RemoteUnit_13);
		} else {
			// Divides by 10, so "25" gives "2.5" and "7" gives "0.7". Non-numeric input makes
			// parseDouble throw.
			double setdbl = Double.parseDouble(value);
			// 取り出した数値を10で割る
			setdbl = setdbl / 10;
			// 少数点第一位まで表示
			String strFormat = "%.1f";
			value = String.format(strFormat, setdbl);
		}
		return value;

	}

	/**
	 * What we do when the user presses a key
	 */
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back reports RESULT_CANCELED with the launching intent, then finishes. Other keys
			// are not acted on here.
			setResult(RESULT_CANCELED, this.getIntent());
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			finish();
			break;
		default:
			break;
		}

		return false;
	}

	/**
	 * finalize
	 */
	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize Start");
		super.finalize();
	}

	// onDestroy
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy Start");
		super.onDestroy();
		// WebViewお掃除
		ActivityCommon.cleanupWebView(this, webView);
		// Cleared after cleanup so that runnables still queued from worker threads see null and
		// stop.
		webView = null;
	}

	/**
	 * リソースインターフェース
	 * 
	 */
	public class JSInterface {

		/**
		 * Page JavaScript reaches these methods through the name jsInterface. They run on a
		 * WebView background thread, not the main thread, and read the fields set by the last page
		 * build.
		 */
		@JavascriptInterface
		public void updClick() {
			Log.d(TAG, "updClick Start");
			// macAddress stays empty and is passed on as is. The local IPAddress below shadows the
			// activity field of the same name.
			String macAddress = "";
			String IPAddress = "";
			IPAddress = printerInfo.split(",")[1];

			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences("Demo", Context.MODE_PRIVATE);
			EventIqCommon eventIq = new EventIqCommon();
			String demoFlg = pref.getString("DemoFlg", "0");
			if (demoFlg.equals("0")) {
				// In real mode the file is read only when setText reports success. Demo mode
				// always runs both steps.
				boolean bResult = eventIq.setText(
						getApplicationContext(), IPAddress, macAddress);
				if (bResult) {
					eventIq.readFile(getApplicationContext(), macAddress);
				}
			}else if(demoFlg.equals("1")){
				eventIq.setText_Demo(getApplicationContext(), IPAddress,
						macAddress);
				eventIq.readFile_Demo(getApplicationContext(), macAddress);
			}

			// Called whatever the demo flag was and whatever setText returned.
			ActivityCommon.activityUpdate(RemoteModeActivity.this);
		}

		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			// Back navigation from the page is handled by ActivityCommon.activityBack, not by
			// onKeyDown.
			ActivityCommon.activityBack(RemoteModeActivity.this);
		}

		@JavascriptInterface
		public void clickDisConnect() {
			Log.d(TAG, "clickDisConnect Start");
			// Writes the activity's IPAddress field, because no local of that name is declared in
			// this method.
			IPAddress = printerInfo.split(",")[1];
			// CMD:1002 切断
			ActivityCommon.setupInfo(getApplicationContext(),
					fragmentMng, serialNo, 1002,
					IPAddress, "0000000000000000", null,
					RemoteModeActivity.this,RemoteModeActivity.class);

		}

		@JavascriptInterface
		public void clickUserDefinition() {
			Log.d(TAG, "clickUserDefinition Start");

			// 「ユーザー定義」（UserDefinitionActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					UserDefinitionActivity.class);
			// Request code 0 sends the result to onActivityResult, which refetches and rebuilds
			// the page on RESULT_OK. Every setting screen below is started the same way.
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickPrintMode() {
			Log.d(TAG, "clickPrintMode Start");
			// 「プリントモード」（PrintModeActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					PrintModeActivity.class);
			// As with every screen here, a RESULT_OK return refreshes the whole panel, not just
			// this value.
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickEffect() {
			Log.d(TAG, "clickEffect Start");
			// 「エフェクト」（EffectActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					EffectActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickPreHeater() {
			Log.d(TAG, "clickPreHeater Start");
			// 「プレヒータ」（PreHeaterActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					PreHeaterActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickPlaten() {
			Log.d(TAG, "clickPlaten Start");
			// 「プラテンヒータ」（PlatenActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					PlatenActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickDryer() {
			Log.d(TAG, "clickDryer Start");
			// 「ドライヤ」（DryerActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					DryerActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickVacuum() {
			Log.d(TAG, "clickVacuum Start");
			// 「排紙ﾌｧﾝ」（VacuumFanActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					VacuumFanActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickThickness() {
			Log.d(TAG, "clickThickness Start");
			// 「厚み」（ThicknessActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					ThicknessActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickFlashing() {
			Log.d(TAG, "clickFlashing Start");
			// 「フラッシング」（FlashingActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					FlashingActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickReturnCnt() {
			Log.d(TAG, "clickReturnCnt Start");
			// リターンカウント設定が無効の場合は押下しても無視
			if (!rcFlg.equals("0")) {
				// 「折り返し距離」（ReturnCntActivity）画面へ遷移
				final Intent intent = new Intent(getApplicationContext(),
						ReturnCntActivity.class);
				// Reached for any rcFlg other than "0", including the empty value before the first
				// build.
				startActivityForResult(intent, 0);
			}
		}

		@JavascriptInterface
		public void clickSideMargin() {
			Log.d(TAG, "clickSideMargin Start");
			// 「サイドマージン」（SideMarginActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					SideMarginActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickMediaDetect() {
			Log.d(TAG, "clickMediaDetect Start");
			// 「メッセージ設定」（MediaDetectActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					MediaDetectActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickMediaWidth() {
			Log.d(TAG, "clickMediaWidth Start");
			// 「メディア幅」（MediaWidthActivity）画面へ遷移
			// メディア幅設定フラグが有効の場合は押下で画面遷移、それ以外は無視
			if (mediaWidthSetFlag.equals("1")) {
				// Opens only for flag "1". The empty initial flag or "0" makes the click do
				// nothing.
				final Intent intent = new Intent(getApplicationContext(),
						MediaWidthActivity.class);
				startActivityForResult(intent, 0);
			}
		}

		@JavascriptInterface
		public void clickPaperOutPut() {
			Log.d(TAG, "clickPaperOutPut Start");
			// 「排紙ふらつき補正」（PaperOutPutActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					PaperOutPutActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickPageGap() {
			Log.d(TAG, "clickPageGap Start");
			// 排紙ふらつき補正が1の時だけ有効
			if (popFlg.equals("1")) {
				// 「紙間隔」（PageGapActivity）画面へ遷移
				final Intent intent = new Intent(getApplicationContext(),
						PageGapActivity.class);
				// popFlg values "0" and "2", or empty, make the click do nothing.
				startActivityForResult(intent, 0);
			}
		}

		@JavascriptInterface
		public void clickInkDryTimer() {
			Log.d(TAG, "clickInkDryTimer Start");
			// 「乾燥時間」（InkDryTimerActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					InkDryTimerActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickCutType() {
			Log.d(TAG, "clickCutType Start");
			// 「カットタイプ」（CutTypeActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					CutTypeActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickCutPress() {
			Log.d(TAG, "clickCutPress Start");
			// 「カット圧調整」（CutPressActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					CutPressActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickStickCheck() {
			Log.d(TAG, "clickStickCheck Start");
			// 「テープ送りチェック」（StickCheckActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					StickCheckActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickWaitHeat() {
			Log.d(TAG, "clickWaitHeat Start");
			// 「ヒータ待ち時間」（WaitHeatActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					WaitHeatActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickHeadTravel() {
			Log.d(TAG, "clickHeadTravel Start");
			// 「ヘッド往復設定」（HeadTravelActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					HeadTravelActivity.class);
			startActivityForResult(intent, 0);
		}	
		
		@JavascriptInterface
		public void clickOverWriteCnt() {
			Log.d(TAG, "clickOverWriteCnt Start");
			// 「上書きカウント」（OverWriteCntActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					OverWriteCntActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickOverWriteWait() {
			Log.d(TAG, "clickOverWriteWait Start");
			// 「上書き間隔」（OverWriteWaitActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					OverWriteWaitActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickObliqueCheck() {
			Log.d(TAG, "clickObliqueCheck Start");
			// 「斜めチェック」（ObliqueCheckActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					ObliqueCheckActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickStandbyType() {
			Log.d(TAG, "clickStandbyType Start");
			// 「待機時クリーニング種類」（StandbyTypeActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					StandbyTypeActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickStandbyInterval() {
			Log.d(TAG, "clickStandbyInterval Start");
			// 「待機時自動クリーニング間隔」（StandbyIntervalActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					StandbyIntervalActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickPrintingType() {
			Log.d(TAG, "clickPrintingType Start");
			// 「印刷中クリーニング種類」（PrintingTypeActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					PrintingTypeActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickPrintingInterval() {
			Log.d(TAG, "clickPrintingInterval Start");
			// 「印刷中自動クリーニング間隔」（PrintingIntervalActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					PrintingIntervalActivity.class);
			startActivityForResult(intent, 0);
		}

		@JavascriptInterface
		public void clickBeforePrint() {
			Log.d(TAG, "clickBeforePrint Start");
			// 「印刷開始前クリーニング種類」（BeforePrintActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					BeforePrintActivity.class);
			startActivityForResult(intent, 0);

		}		
		
		@JavascriptInterface
		public void clickRolledPaper() {
			Log.d(TAG, "clickRolledPaper Start");
			// 「ロール長さ設定」（RolledPaperActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					RolledPaperActivity.class);
			startActivityForResult(intent, 0);
		}		

		@JavascriptInterface
		public void clickRolledLength() {
			Log.d(TAG, "clickRolledLength Start");
			// 「ロール長さ」（RolledLengthActivity）画面へ遷移
			// ロール長さ設定が無効の場合は押下でも無視
			if (!rpsFlg.equals("0")) {
				final Intent intent = new Intent(getApplicationContext(),
						RolledLengthActivity.class);
				// rpsFlg values "1" to "3", and the empty initial value, open the screen.
				startActivityForResult(intent, 0);
			}
		}		
		
		@JavascriptInterface
		public void clickPrintStop() {
			Log.d(TAG, "clickPrintStop Start");
			// 「印刷時停止」（PrintStopActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					PrintStopActivity.class);
			startActivityForResult(intent, 0);
		}	
		
		@JavascriptInterface
		public void clickExhaustFan() {
			Log.d(TAG, "clickExhaustFan Start");
			// 「排紙ﾌｧﾝ制御」（ExhaustFanActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					ExhaustFanActivity.class);
			startActivityForResult(intent, 0);

		}		

		@JavascriptInterface
		public void clickHeaderDump() {
			Log.d(TAG, "clickHeaderDump Start");
			// 「ヘッダダンプ」（HeaderDumpActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					HeaderDumpActivity.class);
			startActivityForResult(intent, 0);
		}		
		
		@JavascriptInterface
		public void clickSingleHead() {
			Log.d(TAG, "clickSingleHead Start");
			// 「シングルヘッド」（SingleHeadActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					SingleHeadActivity.class);
			startActivityForResult(intent, 0);

		}		
		
		@JavascriptInterface
		public void clickHeaterCtrl() {
			Log.d(TAG, "clickHeaterCtrl Start");
			// 「ヒータ制御」（HeaterControlActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					HeaterControlActivity.class);
			startActivityForResult(intent, 0);
		}	
		
		@JavascriptInterface
		public void clickStartFeed() {
			Log.d(TAG, "clickStartFeed Start");
			// 「先端送り量」（StartFeedActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					StartFeedActivity.class);
			startActivityForResult(intent, 0);
		}	
		
		@JavascriptInterface
		public void clickAlertBuzzer() {
			Log.d(TAG, "clickAlertBuzzer Start");
			// 「完了後ブザー」（AlertBuzzerActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					AlertBuzzerActivity.class);
			startActivityForResult(intent, 0);
		}	
		
		@JavascriptInterface
		public void clickLEDLight() {
			Log.d(TAG, "clickLEDLight Start");
			// 「LED点灯」（LEDLightActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					LEDLightActivity.class);
			startActivityForResult(intent, 0);
		}			
		
		@JavascriptInterface
		public void clickInitialize() {
			Log.d(TAG, "clickInitialize Start");
			// 「初期化」（InitializeActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					InitializeActivity.class);
			startActivityForResult(intent, 0);
		}
		
		@JavascriptInterface
		public void clickTimerSet() {
			Log.d(TAG, "clickTimerSet Start");
			// 「時間設定」（TimerSetActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					TimerSetActivity.class);
			startActivityForResult(intent, 0);
		}		
		
		@JavascriptInterface
		public void clickSleepClean() {
			Log.d(TAG, "clickSleepClean Start");
			// 「スリープモードのクリーニング」（SleepCleaningActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					SleepCleaningActivity.class);
			startActivityForResult(intent, 0);
		}	
		
		@JavascriptInterface
		public void clickSleepStart() {
			Log.d(TAG, "clickSleepStart Start");
			String activationCode = "";
			activationCode = "0000000000000000";
			// Reads the printer record again instead of using the cached printerInfo.
			String IPAddress = ActivityCommon.getThisPrinterInfo(RemoteModeActivity.this).split(",")[1];
			// The single argument "1" goes with command 2218. clickSleepCancel sends "0" with 2219
			// through the same helper.
			String[] commaArray = {"1"};

			// CMD:2218 スリープモード開始
			ActivityCommon.setupInfo_SleepMode(getApplicationContext(),
					fragmentMng, serialNo, 2218, IPAddress,
					activationCode, commaArray, RemoteModeActivity.this,
					RemoteModeActivity.class);
		}
		@JavascriptInterface
		public void clickSleepCancel() {
			Log.d(TAG, "clickSleepCancel Start");
			String activationCode = "";
			activationCode = "0000000000000000";
			String IPAddress = ActivityCommon.getThisPrinterInfo(RemoteModeActivity.this).split(",")[1];
			// The cancel path mirrors clickSleepStart apart from the command number and this
			// argument.
			String[] commaArray = {"0"};

			// CMD:2219 スリープモード解除
			ActivityCommon.setupInfo_SleepMode(getApplicationContext(),
					fragmentMng, serialNo, 2219, IPAddress,
					activationCode, commaArray, RemoteModeActivity.this,
					RemoteModeActivity.class);
		}

		@JavascriptInterface
		public void clickHeadSelect() {
			Log.d(TAG, "clickHeadSelect Start");
			// 「ヘッド選択」（HeadSelectActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					HeadSelectActivity.class);
			startActivityForResult(intent, 0);
		}	
		
		@JavascriptInterface
		public void clickTestPrint() {
			Log.d(TAG, "clickTestPrint Start");
			// 「テスト印刷」（TestPrintActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					TestPrintActivity.class);
			startActivityForResult(intent, 0);
		}		
		
		@JavascriptInterface
		public void clickCleaningType() {
			Log.d(TAG, "clickCleaningType Start");
			// 「クリーニング種類」（CleaningTypeActivity）画面へ遷移
			final Intent intent = new Intent(getApplicationContext(),
					CleaningTypeActivity.class);
			startActivityForResult(intent, 0);
		}	
		
		@JavascriptInterface
		public void clickCleaningBtn() {
			Log.d(TAG, "clickCleaningBtn Start");

			final String activationCode = "0000000000000000";
			
			final String IPAddress = ActivityCommon.getThisPrinterInfo(RemoteModeActivity.this).split(",")[1];
			
			SharedPreferences pref = getApplicationContext()
					.getSharedPreferences(serialNo + "_remote", Context.MODE_PRIVATE);
			
			
			// Reads from _remote, which createRemoteHtml reconciled with _cleaning. The defaults
			// "0" and "2" match the ones used there.
			final String strHeadSelect = pref.getString("HeadSelect", "0");
			final String strCleanType = pref.getString("CleaningType", "2");

			// クリーニング種類変換（ヘッド選択を上位バイトに付加）
			String cleanType = "";
			// Head "1" with type "2" gives "258" here and command 2305 below.
			cleanType = changeCleanType(strHeadSelect, strCleanType);
			
			final int CMD_CODE = getCmdCode(strHeadSelect, strCleanType);
			
			// The command arguments are the raw head code followed by the combined type, for
			// example {"1", "258"}.
			final String[] commaArray = { strHeadSelect, cleanType};
			final ProgressDialog progressDialog = ProgressDialog.newInstance(getString(R.string.connecting));
			progressDialog.show(fragmentMng, "Tag");
		
			final RemoteCommon remoteCommon = new RemoteCommon();

			// Bound to the main looper explicitly, because this method runs on the bridge thread,
			// which has no looper of its own. The result handling and the dialog dismissal
			// therefore run on the main thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			Thread thread = new Thread(new Runnable() {
				// Kept as fields of the runnable rather than locals, so the posted inner runnable
				// can read their final values. -1 remains if demoFlg is neither "0" nor "1".
				int intRetCode = -1;
				String message = "";

				@Override
				public void run() {
					// The application context is used here, whereas getRemoteData passes the
					// activity.
					remoteCommon.mContext = getApplicationContext();
					remoteCommon.mSerial = serialNo;
					
					SharedPreferences pref = getSharedPreferences("Demo",
							Context.MODE_PRIVATE);
					String demoFlg = pref.getString("DemoFlg", "0");

					Log.d(TAG, "  デモフラグ：" + demoFlg);
					// The same demo switch as getRemoteData. Any other flag value sends nothing.
					if (demoFlg.equals("0")) {
						intRetCode = remoteCommon.remoteExecCmd(CMD_CODE,
								IPAddress, activationCode, commaArray);
					} else if (demoFlg.equals("1")) {
						intRetCode = remoteCommon.remoteExecCmd_Demo(CMD_CODE,
								IPAddress, activationCode, commaArray);
					}
					
					Log.d(TAG, String.valueOf(CMD_CODE) + "_retCode:"
							+ String.valueOf(intRetCode));

					// 実行結果(メッセージ)取得
					message = remoteCommon
							.getRemoteMsg(CMD_CODE, intRetCode);

					// 戻り値が-12の場合はCMD:1001実行後に再実行
					if (intRetCode == -12) {
						// A -12 result triggers exactly one retry, after command 1001 is sent with
						// the same arguments. The result of the 1001 call is not checked.
						if (demoFlg.equals("0")) {
							remoteCommon.remoteExecCmd(
									1001,
									IPAddress, activationCode, commaArray);

							// 指定の処理を実行
							intRetCode = remoteCommon.remoteExecCmd(CMD_CODE,
									IPAddress, activationCode, commaArray);
						} else if (demoFlg.equals("1")) {
							remoteCommon.remoteExecCmd_Demo(
									1001,
									IPAddress, activationCode, commaArray);

							// デモ版指定の処理を実行
							intRetCode = remoteCommon.remoteExecCmd_Demo(
									CMD_CODE, IPAddress, activationCode,
									commaArray);
						}

						Log.d(TAG, String.valueOf(CMD_CODE) + "_retCode:"
								+ String.valueOf(intRetCode));

						// 実行結果(メッセージ)取得
						message = remoteCommon
								.getRemoteMsg(CMD_CODE, intRetCode);
					}

					// A positive code counts as success. After a one-second pause the panel state
					// is fetched again, and the "put" result flag decides what happens next.
					if (intRetCode > 0) {
						// 1秒待機
						try {
							Thread.sleep(1000L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// リモートの状態取得
						if (demoFlg.equals("0")) {
							remoteCommon.remotePanelCall(
									getApplicationContext(), IPAddress,
									activationCode, serialNo);
						} else if (demoFlg.equals("1")) {
							remoteCommon.remotePanelCall_Demo(
									getApplicationContext(), IPAddress,
									activationCode, serialNo);
						}
						
						SharedPreferences putPref = getApplicationContext()
								.getSharedPreferences(
										"put",
										Context.MODE_PRIVATE);
						int resultFlg = putPref.getInt("resultFlg",
								0);
						// A failed refetch replaces the command's message with msg_21 and leaves
						// _cleaning unchanged.
						if(resultFlg != 1){
							message =getApplicationContext()
									.getString(R.string.msg_21);
							
						}else{
							SharedPreferences pref01 = getApplicationContext()
									.getSharedPreferences(serialNo + "_cleaning", Context.MODE_PRIVATE);
							// cleaningSharedPreferences
							SharedPreferences.Editor editor = pref01.edit();
							// Saving the executed head and type to _cleaning makes the next
							// createRemoteHtml find them in agreement with _remote, so the panel
							// keeps showing them.
							editor.putString("HeadSelect", strHeadSelect);
							editor.putString("CleaningType", strCleanType);
							editor.commit();
							// Requested from this worker thread, after the preferences are
							// committed.
							ActivityCommon.activityUpdate(RemoteModeActivity.this);
						}
					} else {
						// On failure with a message, waits half a second before the toast is
						// posted.
						if(message.length() > 0){
							try {
								
								Log.d(TAG,"Toast表示前にスリープ0.5s");
								Thread.sleep(500L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					}

					handler.post(new Runnable() {
						@Override
						public void run() {

		

							// message is empty only when getRemoteMsg returned empty text, and the
							// success path did not replace it with msg_21.
							if (message.length() > 0) {
								Log.d(TAG, "message:" + message);
							} else {
								Log.d(TAG, "message:empty");
							}
							Log.d(TAG, String.valueOf(CMD_CODE) + "_ret:"
									+ String.valueOf(intRetCode));

							// 実行成功の場合
							if (intRetCode > 0) {
								if (message.length() > 0) {
									Toast.makeText(
											getApplicationContext(),message,
											Toast.LENGTH_SHORT).show();
								}
								// モードを元に戻す
								remoteCommon.resetRemoteMode(
										getApplicationContext(), intRetCode);
								// 実行失敗の場合(通信エラー)
							} else if (intRetCode == -10 || intRetCode == -11
									|| intRetCode == -12
									|| intRetCode == -13) {
								// モードを元に戻す
								remoteCommon.resetRemoteMode(
										getApplicationContext(), intRetCode);
								// For codes -10 to -13 the mode is reset before the message is
								// shown. Other failures only show the message.
								if (message.length() > 0) {
									Toast.makeText(
											getApplicationContext(),message,
											Toast.LENGTH_SHORT).show();
								}
								// 実行失敗の場合(その他エラー)
							} else {
								if (message.length() > 0) {
									Toast.makeText(
											getApplicationContext(),
											message,
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
					// ダイアログを非表示
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Posted after the result runnable, so the dialog closes after the
							// toast has been queued.
							if (progressDialog != null
									&& progressDialog.getShowsDialog()) {
								progressDialog.onDismiss(progressDialog
										.getDialog());
							}
						}
					});
				}
			});
			thread.start(); 
		
		}
		
		@JavascriptInterface
		public void clickPrintStopButton() {
			Log.d(TAG, "clickPrintStopButton Start");

			String activationCode = "";
			activationCode = "0000000000000000";
			
			// Uses the cached printerInfo, unlike the sleep and cleaning handlers, which read the
			// record again.
			String IPAddress = printerInfo.split(",")[1];

			// CMD:2006 印刷中止
			ActivityCommon.setupInfo(getApplicationContext(),
					fragmentMng, serialNo, 2006,
					IPAddress, activationCode, null, RemoteModeActivity.this,
					RemoteModeActivity.class);
		}
		@JavascriptInterface
		public void clickPrintResTmp() {
			Log.d(TAG, "clickPrintResTmp Start");

			String activationCode = "";
			activationCode = "0000000000000000";
			
			// Same path as the stop button, differing only in command 2005. Neither passes
			// arguments (null).
			String IPAddress = printerInfo.split(",")[1];

			// CMD:2005 一時停止／再開
			ActivityCommon.setupInfo(getApplicationContext(),
					fragmentMng, serialNo, 2005,
					IPAddress, activationCode, null, RemoteModeActivity.this,
					RemoteModeActivity.class);
		}	
	
	}
	

}
