/*
 * Shows a WebView form for adding a printer or editing one, then checks the printer and stores the
 * entry. onCreate fills the form from intent extras: a name and IP passed on relaunch, or
 * otherwise the stored record whose serial matches selectSerialNo. clickAddBtn, called from the
 * page, contacts the printer on a worker thread through EventIqCommon and reads its serial number.
 * It maps the first four characters to a model name, rejects a serial already in the list, and
 * saves "name,ip,1,name (model),serial" to the "PrinterList" preferences. Results return through a
 * main-looper Handler, and any failure sets bErrorFlg so the screen reopens itself with the
 * entered values.
 */
package com.braverex;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.ralsarel.ActivityCommon;
import com.ralsarel.ConstData;
import com.ralsarel.EventIqCommon;
import com.ralsarel.ProgressDialog;
import com.ralsarel.SharedPreferencesCommon;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/** プリンタ登録画面クラス */
public class PrinterEditActivity extends FragmentActivity {
	private static final String TAG = "PrinterEditActivity";
	public FragmentManager fragmentMng = getSupportFragmentManager();
	/**
	 * Each entry is a comma-separated record: field 0 is the name, 1 the IP, 3 the display name
	 * and 4 the serial, matching what clickAddBtn writes.
	 */
	private ArrayList<String> arrPrinterList = new ArrayList<String>(); // プリンタリストArrayListメンバ変数
	/**
	 * clickAddBtn treats any value other than the empty string as edit mode. onCreate sets it from
	 * the selectSerialNo extra.
	 */
	private String oldSerialNo = ""; // 旧シリアルNoメンバ変数
	/**
	 * Set only inside main-thread posts and read by the last post in clickAddBtn. Because the
	 * Handler runs posts in order, error posts queued earlier are already seen. The flag is never
	 * reset to false.
	 */
	private boolean bErrorFlg = false;
	private WebView webView;

	/** {@inheritDoc} */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);

		webView = new WebView(this);

		// JavaScript実行の許可
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScriptとAndroidを接続する
		// JavaScriptからAndroidの処理を呼び出す為にJSInterfaceをjsInterfaceとして登録
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");

		// SharedPreferencesからプリンタリスト(ArrayList)を読み込む
		arrPrinterList = SharedPreferencesCommon.loadArrayList(getApplicationContext(), "PrinterList", "PrinterList");
		// 引き渡しされたプリンタ情報を変数へ格納
		Intent intent = getIntent();
		final String selectSerialNo = intent.getStringExtra("selectSerialNo");
		// Logged before the assignment, so this always prints the initial empty string.
		Log.d(TAG, "oldSerialNo:" + oldSerialNo);
		oldSerialNo = selectSerialNo;
		final String ipAddress = intent.getStringExtra("inputPrinterIp");
		final String printerNm = intent.getStringExtra("inputPrinterNm");

		final Handler handler = new Handler();
		Thread thread = new Thread(
			new Runnable() {
				@Override
				public void run() {

					String forPrinterNm = "";
					String forPrinterIp = "";
					// On relaunch after an error, both typed values are present and take priority
					// over the stored record.
					if((printerNm != null) && (ipAddress != null)) {
						// プリンタ名とIPアドレスが引き渡された場合はその値を使用
						forPrinterNm = printerNm;
						forPrinterIp = ipAddress;
					} else if ((selectSerialNo != null) && (!"".equals(selectSerialNo))) {
						// 選択されたシリアルNoのプリンタをリストから検索
						for(int printerCnt = 0; printerCnt < arrPrinterList.size(); printerCnt++) {
							// Each record needs at least five fields, because index 4 holds the
							// serial.
							String tmpSerialNo = arrPrinterList.get(printerCnt).split(",")[4];
							if(selectSerialNo.equals(tmpSerialNo)) {
								// 選択されたレコードのプリンタ名割り当て
								forPrinterNm = arrPrinterList.get(printerCnt).split(",")[0];
								// 選択されたレコードのプリンタIP割り当て
								forPrinterIp = arrPrinterList.get(printerCnt).split(",")[1];
								break;
							}
						}
					}

					// If nothing matched, both values stay empty and createHtml blanks the form
					// fields.
					String htmlStr = createHtml(forPrinterNm, forPrinterIp);

					String strUTF = "";
					try {
						strUTF = new String(htmlStr.getBytes("UTF-8"), "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					Log.d(TAG, "★★★★★★★" + strUTF);

					final String finalStrUTF = strUTF;
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (webView == null) return;
							webView.post(new Runnable() {
								@Override
								public void run() {
									if (webView == null) return;
									webView.loadDataWithBaseURL("file:///android_asset/www/", finalStrUTF, "text/html; charset=utf-8", "utf-8", null);

								}
							});
						}
					});

					handler.post(new Runnable() {
						@Override
						public void run() {
							if (webView == null) return;
							setContentView(webView);
						}
					});

					handler.post(new Runnable() {
						@Override
						public void run() {
							ActivityCommon.setNavigationbarHide(PrinterEditActivity.this);
						}
					});
				}
			}
		);
		thread.start();
	}

	/**
	 * PrinterAddEdit.htmlの整形.
	 *
	 * @return HTML
	 */
	private String createHtml(String printerNm, String ipAddress) {
		Log.d(TAG, "createHtml Start");

		String htmlBase = "";
		String forPrinterNm = "";
		String forPrinterIp = "";

		// 「PrinterAddEdit.html」の取得
		htmlBase = ActivityCommon.readHTMLTemplate(PrinterEditActivity.this, "PrinterAddEdit.html");

		// サイドメニュー部
		htmlBase = ActivityCommon.cleateSideMenu(PrinterEditActivity.this, this.getApplicationContext(), htmlBase);

		// ヘッダー部分の整形
		htmlBase = htmlBase.replace("@@@PRINTER@@@", getString(R.string.Printer));
		htmlBase = htmlBase.replace("@@@PRINTERMSG1@@@", getString(R.string.sMsg_6));
		htmlBase = htmlBase.replace("@@@STRPRINTER@@@", getString(R.string.PrinterName));
		htmlBase = htmlBase.replace("@@@PRINTERMSG2@@@", getString(R.string.sMsg_7));
		htmlBase = htmlBase.replace("@@@CLEAR@@@", getString(R.string.Clear));
		htmlBase = htmlBase.replace("@@@REGIST@@@", getString(R.string.Regist));
		htmlBase = htmlBase.replace("@@@CFMMSG@@@", getString(R.string.PrinterRegist));
		htmlBase = htmlBase.replace("@@@YES@@@", getString(R.string.yes));
		htmlBase = htmlBase.replace("@@@NO@@@", getString(R.string.no));

		if((ipAddress != null) && (!"".equals(ipAddress))) {
			forPrinterIp = ipAddress;
			// IPアドレスを4つの欄に分割して設定
			htmlBase = htmlBase.replace("@@@INPUTIPADDLESS1@@@", TextUtils.htmlEncode(forPrinterIp.split("\\.")[0]));
			htmlBase = htmlBase.replace("@@@INPUTIPADDLESS2@@@", TextUtils.htmlEncode(forPrinterIp.split("\\.")[1]));
			htmlBase = htmlBase.replace("@@@INPUTIPADDLESS3@@@", TextUtils.htmlEncode(forPrinterIp.split("\\.")[2]));
			htmlBase = htmlBase.replace("@@@INPUTIPADDLESS4@@@", TextUtils.htmlEncode(forPrinterIp.split("\\.")[3]));
		} else {
			htmlBase = htmlBase.replace("@@@INPUTIPADDLESS1@@@", "");
			htmlBase = htmlBase.replace("@@@INPUTIPADDLESS2@@@", "");
			htmlBase = htmlBase.replace("@@@INPUTIPADDLESS3@@@", "");
			htmlBase = htmlBase.replace("@@@INPUTIPADDLESS4@@@", "");
		}

		if((printerNm != null) && (!"".equals(printerNm))) {
			// 引き渡しされたプリンタ名がある場合
			forPrinterNm = printerNm;
			// The name is HTML-encoded because it may come from user input passed back on
			// relaunch.
			htmlBase = htmlBase.replace("@@@INPUTPRINTERNAME@@@", TextUtils.htmlEncode(forPrinterNm));
		} else {
			htmlBase = htmlBase.replace("@@@INPUTPRINTERNAME@@@", "");
		}

		return htmlBase;
	}

	/** {@inheritDoc} */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "KeyCode:" + keyCode);

		switch(keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// The caller receives RESULT_CANCELED with the original intent, and the Back key is
			// reported as unhandled.
			setResult(RESULT_CANCELED, getIntent());

			try{
				finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}

			// アクティヒティを破棄して元の画面に遷移する
			finish();
			break;

		default:
			break;
		}
		return false;
	}

	/** {@inheritDoc} */
    @Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize Start");
		super.finalize();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy Start");

		super.onDestroy();

		// 参照先のActivityでwebViewを初期化する.
		ActivityCommon.cleanupWebView(PrinterEditActivity.this, webView);
		// Nulling the field makes any queued load tasks from onCreate skip the view.
		webView = null;
	}

	/*******************************************************************
	**		画面のボタン処理
	*******************************************************************/
	/**
	 * JavaScriptとAndroidを接続する.
	 * JavaScriptからAndroidの処理を呼び出す為のJavaScriptインターフェイス.
	 */
	private class JSInterface {
		/**
		 * ＯＫボタン押下処理.
		 *
		 * @param newPrinterIp IPアドレス
		 * @param newPrinterNm プリンタ名
		 **/
		@JavascriptInterface
		public void clickAddBtn(final String newPrinterIp, final String newPrinterNm) {
			Log.d(TAG, "clickAddBtn Start");
			Log.d(TAG, "newPrinterIp:" + newPrinterIp);
			Log.d(TAG, "newPrinterNm:" + newPrinterNm);

			// Logs the list loaded in onCreate, not the one reloaded just below.
			for(int printerCnt = 0; printerCnt < arrPrinterList.size(); printerCnt++) {
				Log.d(TAG, "arrPrinterList[" + printerCnt + "]:" + arrPrinterList.get(printerCnt));
			}

			// A fresh load shadows the field, so checks and saves use the list as stored at click
			// time.
			final ArrayList<String> arrPrinterList = SharedPreferencesCommon.loadArrayList(getApplicationContext(), "PrinterList", "PrinterList");
			// 「接続中」メッセージの表示
			final ProgressDialog progressDialog = ProgressDialog.newInstance(getString(R.string.connecting));
			progressDialog.show(fragmentMng, "Tag");

			// プリンタに接続できるかどうかチェック
			final Handler handler = new Handler(Looper.getMainLooper());
			Thread thread = new Thread(
				new Runnable() {
					@Override
					public void run() {
						// list and arrPrinterList are the same object. Removing the edited record
						// therefore also hides it from the duplicate search below.
						ArrayList<String> list = arrPrinterList;
						StringBuffer printerName = new StringBuffer(newPrinterNm);

						// Edit mode replaces the record in place. New registration appends a
						// record.
						if(!"".equals(oldSerialNo)) {	// 編集時
							for(int editCnt = 0; editCnt < list.size(); editCnt++) {
								// Matches the record being edited by its serial field.
								if(oldSerialNo.equals(arrPrinterList.get(editCnt).split(",")[4])) {
									// 編集対象のプリンタを一旦リストから外す
									list.remove(editCnt);
									EventIqCommon iq = new EventIqCommon();
									String printerStatus;
									boolean bFlg;
									// デモプリンタ選択チェック
									if(newPrinterNm.equals("demo") && newPrinterIp.equals("1.1.1.1")) {
										bFlg = iq.setText_Demo(getApplicationContext(), newPrinterIp, "");
									} else {
										bFlg = iq.setText(getApplicationContext(), newPrinterIp, "");
									}

									// printerStatus is only printed. Success is decided by the
									// branches below.
									if(bFlg) {
										printerStatus = "1";
										try {
											// 0.5秒のウェイト
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// デモプリンタ選択チェック
										if(newPrinterNm.equals("demo") && newPrinterIp.equals("1.1.1.1")) {
											iq.readFile_Demo(getApplicationContext(), "");
										} else {
											iq.readFile(getApplicationContext(), "");
										}
										// シリアルNoの取得
										String serialNo = iq.mSerNum;
										Log.d(TAG, "serialNo(from event.iq):" + serialNo);
										// プリンタ機種の設定
										String printerKisyu = "";
										// A null serial or one shorter than four characters keeps
										// "", which passes the null check below and gives a
										// display name ending in " ()". Only a four-character
										// prefix missing from the map yields null.
										if(serialNo != null && serialNo.length() >= 4) {
											printerKisyu = ConstData.createKisyuMap().get(serialNo.substring(0, 4));
										}
										if(printerKisyu != null) {
											// プリンタ名にプリンタ機種を付属
											printerName.append(" (");
											printerName.append(printerKisyu);
											printerName.append(")");
											// 既に登録されているかどうかの検索
											boolean regedPrinterFlg = false;
											// The edited record was removed above, so re-saving
											// the same printer is not reported as a duplicate. For
											// example, when editing serial X and the printer still
											// reports X, no match is found and the record goes
											// back at editCnt.
											for(int printerCnt = 0; printerCnt < arrPrinterList.size(); printerCnt++) {
												if(serialNo.equals(arrPrinterList.get(printerCnt).split(",")[4])) {
													regedPrinterFlg = true;
													break;
												}
											}
											// 既に同シリアルプリンタが存在した場合
											if(regedPrinterFlg) {
												handler.post(new Runnable() {
													@Override
													public void run() {
														bErrorFlg = true;
														// 既に同シリアルのプリンタが存在しております。の文言を表示
														Toast.makeText(getApplicationContext(), getString(R.string.SamePrinterError), Toast.LENGTH_SHORT).show();
													}
												});
											} else {
												// 元の位置に情報を追加
												list.add(editCnt, newPrinterNm + "," + newPrinterIp + ",1," + printerName.toString() + "," + serialNo);
												// プリンタリスト(List)をSharedPreferencesへ保存
												SharedPreferencesCommon.saveArrayList(getApplicationContext(), "PrinterList", "PrinterList", list);
											}
										} else {
											// プリンタ機種が特定できない場合
											handler.post(new Runnable() {
												@Override
												public void run() {
													bErrorFlg = true;
													Toast.makeText(getApplicationContext(), getString(R.string.msg_9), Toast.LENGTH_SHORT).show();
												}
											});
										}
									} else {
										// The connection-failure path sets the error flag, so the
										// form is reopened.
										printerStatus = "0";
										try {
											Thread.sleep(500);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										// プリンタに接続できない場合
										handler.post(new Runnable() {
											@Override
											public void run() {
												bErrorFlg = true;
												// プリンタに接続する事ができません。の文言を表示
												Toast.makeText(getApplicationContext(), getString(R.string.PrinterConnError), Toast.LENGTH_SHORT).show();
											}
										});
									}
									// Printed once for each record whose serial matched
									// oldSerialNo.
									System.out.println("PRINTER STATUS RESULT:" + printerStatus);
								}
							}
						} else {	// 新規登録時
							// New registration runs the same connect, read and model-lookup steps
							// without removing any record first.
							EventIqCommon iq = new EventIqCommon();
							String printerStatus;
							boolean bFlg;
							// デモプリンタ選択チェック
							if(newPrinterNm.equals("demo") && newPrinterIp.equals("1.1.1.1")) {
								bFlg = iq.setText_Demo(getApplicationContext(), newPrinterIp, "");
							} else {
								bFlg = iq.setText(getApplicationContext(), newPrinterIp, "");
							}

							if(bFlg) {
								printerStatus = "1";
								try {
									// 0.5秒のウェイト
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// デモプリンタ選択チェック
								if(newPrinterNm.equals("demo") && newPrinterIp.equals("1.1.1.1")) {
									iq.readFile_Demo(getApplicationContext(), "");
								} else {
									iq.readFile(getApplicationContext(), "");
								}
								// シリアルNoの取得
								String serialNo = iq.mSerNum;
								Log.d(TAG, "serialNo(from event.iq):" + serialNo);
								// プリンタ機種の設定
								String printerKisyu = "";
								if(serialNo != null && serialNo.length() >= 4) {
									printerKisyu = ConstData.createKisyuMap().get(serialNo.substring(0, 4));
								}
								if(printerKisyu != null) {
									// プリンタ名にプリンタ機種を付属
									printerName.append(" (").append(printerKisyu).append(")");
									// 既に登録されているかどうかの検索
									boolean regedPrinterFlg = true;
									// regedPrinterFlg starts true and is cleared only when the
									// index runs past the end. A serial match breaks out with it
									// still true.
									int printerCnt = 0;
									while(true) {
										if(printerCnt >= arrPrinterList.size()) {
											regedPrinterFlg = false;
											break;
										}
										if(serialNo.equals(arrPrinterList.get(printerCnt).split(",")[4])) {
											break;
										}
										printerCnt++;
									}
									// 既に同シリアルプリンタが存在した場合
									if(regedPrinterFlg) {
										handler.post(new Runnable() {
											@Override
											public void run() {
												bErrorFlg = true;
												// 既に同シリアルのプリンタが存在しております。の文言を表示
												Toast.makeText(getApplicationContext(), getString(R.string.SamePrinterError), Toast.LENGTH_SHORT).show();
											}
										});
									} else {
										// 既存プリンタが見つからない場合のみArrayListに情報追加
										list.add(newPrinterNm + "," + newPrinterIp + ",1," + printerName.toString() + "," + serialNo);
										// プリンタリスト(List)をSharedPreferencesへ保存
										SharedPreferencesCommon.saveArrayList(getApplicationContext(), "PrinterList", "PrinterList", list);
									}
								} else {
									// プリンタ機種が特定できない場合
									handler.post(new Runnable() {
										@Override
										public void run() {
											bErrorFlg = true;
											Toast.makeText(getApplicationContext(), getString(R.string.msg_9), Toast.LENGTH_SHORT).show();
										}
									});
								}
							} else {
	  							// A failed connection writes nothing to the list.
	  							printerStatus = "0";
								try {
									Thread.sleep(500);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// プリンタに接続できない場合
								handler.post(new Runnable() {
									@Override
									public void run() {
										bErrorFlg = true;
										// Prints the list as loaded at click time, for diagnosis.
										for(int printerCnt = 0; printerCnt < arrPrinterList.size(); printerCnt++) {
											System.out.println("arrPrinterList[" + printerCnt + "]:" + arrPrinterList.get(printerCnt));
										}
										// プリンタに接続する事ができません。の文言を表示
										Toast.makeText(getApplicationContext(), getString(R.string.PrinterConnError), Toast.LENGTH_SHORT).show();
									}
								});
							}
							System.out.println("PRINTER STATUS RESULT:" + printerStatus);
						}

						// Posted after any error toasts, so the dialog closes once the check has
						// finished.
						handler.post(new Runnable() {
							@Override
							public void run() {
								// 「接続中」メッセージを破棄
								progressDialog.dismiss();
							}
						});

						// Runs last, after every error post has had the chance to set bErrorFlg.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if(!bErrorFlg) {
									// 「接続中」メッセージを破棄した後に、アクティビティを閉じて元の画面に遷移する
									finish();
								} else {
									// On error the current screen closes and a new one opens with
									// the typed IP and name. The onCreate branch that prefers
									// these extras refills the form, and oldSerialNo keeps edit
									// mode.
									finish();
									// 再度画面起動
									Intent intent = new Intent(getApplicationContext(), PrinterEditActivity.class);
									intent.putExtra("selectSerialNo", oldSerialNo);
									System.out.println("intent.putExtra(selectSerialNo):" + oldSerialNo);
									intent.putExtra("inputPrinterIp", newPrinterIp);
									System.out.println("intent.putExtra(inputPrinterIp):" + newPrinterIp);
									intent.putExtra("inputPrinterNm", newPrinterNm);
									System.out.println("intent.putExtra(inputPrinterNm):" + newPrinterNm);
									// A negative request code makes this behave like
									// startActivity, so no result comes back to this activity.
									startActivityForResult(intent, -1);
								}
							}
						});
					}
				}
			);
			thread.start();
		}

		/**
		 * 戻るボタン押下処理.
		 *
		 **/
		@JavascriptInterface
		public void clickBack() {
			Log.d(TAG, "clickBack Start");
			// Called from the page's JavaScript, and the navigation is left to
			// ActivityCommon.activityBack.
			ActivityCommon.activityBack(PrinterEditActivity.this);
		}
	}
}
