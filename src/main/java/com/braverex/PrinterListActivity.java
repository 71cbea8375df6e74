/*
 * Shows the saved printer list in a WebView built from an HTML template, and lets the page act on
 * it through the "jsInterface" bridge. Each printer is one comma-separated record in shared
 * preferences: name, address, link flag ("1" linked, otherwise not), model and serial, read by
 * index in every method. onCreate, onNewIntent and onRestart each build the page on a worker
 * thread with createHTML, then post loading, content swap and dialog dismissal back to the main
 * thread; onNewIntent first reprobes every printer with allPrinterCheck. Selecting a printer
 * reprobes just that record and opens MainActivity only on success.
 */
package com.braverex;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.ralsarel.ActivityCommon;
import com.ralsarel.ConstData;
import com.ralsarel.EventIqCommon;
import com.ralsarel.ProgressDialog;
import com.ralsarel.SharedPreferencesCommon;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class PrinterListActivity extends FragmentActivity {
	private static final String TAG = "PrinterListActivity";

	/**
	 * Used to show each connection progress dialog this screen opens, all under the tag "Tag".
	 */
	public FragmentManager fragmentMng = getSupportFragmentManager();
	//WebViewを保持
	private WebView webView;
	//配列オブジェクト
	private ArrayList<String> arrPrinterList = new ArrayList<String>();

	/*
	 * メソッド名 ： onCreate
	 * 説明 ：画面を生成する。
	 * 引数 ：Bundle
	 * 戻り値 ：なし
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.d(TAG, "onCreate Start");
		super.onCreate(savedInstanceState);
		//WebViewの実行
		webView = new WebView(this);
		// JavaScript must be on for the page to call back in; the page reaches the JSInterface
		// methods under the name "jsInterface".
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");
		final ProgressDialog progressDialog = ProgressDialog.newInstance(getString(R.string.connecting));
		progressDialog.show(fragmentMng, "Tag");
		// Created on the main thread here, so runnables posted from the worker below run on the
		// main thread.
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@RequiresApi(api = Build.VERSION_CODES.O)
			public void run() {
				//HTMLを読み込む
				final String finalStrUTF = createHTML();
				Log.d(TAG, "★★★★★★★"+finalStrUTF);
				// The three posts run in order on the main thread: load the page, make the WebView
				// the content, then dismiss the dialog. The load is posted again through webView,
				// so it goes through the view's own queue.
				handler.post(new Runnable() {
					public void run() {
						// onDestroy sets webView to null, so a callback that arrives after the
						// activity is destroyed returns here instead of using a released view.
						if (webView == null) return;
						webView.post(new Runnable() {
							public void run() {
								if (webView == null) return;
								webView.loadDataWithBaseURL("file:///android_asset/html/", finalStrUTF, "text/html; charset=utf-8","utf-8", null);
								//ナビゲーションを隠す
								ActivityCommon.setNavigationbarHide(PrinterListActivity.this);
							   }
						});
					}
				});
				handler.post(new Runnable() {
					public void run() {
						if (webView == null) return;
						// The WebView is the whole content view; no layout resource is used.
						setContentView(webView);
					}
				});
				handler.post(new Runnable() {
					public void run() {
						progressDialog.dismiss();
					}
				});
			}
		}).start();
	}

	/*
	 * メソッド名 ： onNewIntent
	 * 説明 ：画面を再生成する。
	 * 引数 ：Intent
	 * 戻り値 ：なし
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		Log.d(TAG, "onNewIntent Start");
		super.onNewIntent(intent);
		//WebViewの実行
		webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(new JSInterface(), "jsInterface");
		final ProgressDialog progressDialog = ProgressDialog.newInstance(getString(R.string.connecting));
		progressDialog.show(fragmentMng, "Tag");
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@RequiresApi(api = Build.VERSION_CODES.O)
			public void run() {
				//全プリンターの状態確認
				allPrinterCheck();
				//HTMLを読み込む
				final String finalStrUTF = createHTML();
				Log.d(TAG, "★★★★★★★"+finalStrUTF);
				handler.post(new Runnable() {
					public void run() {
						if (webView == null) return;
						webView.post(new Runnable() {
							public void run() {
								if (webView == null) return;
								webView.loadDataWithBaseURL("file:///android_asset/html/", finalStrUTF, "text/html; charset=utf-8","utf-8", null);
								//ナビゲーションを隠す
								ActivityCommon.setNavigationbarHide(PrinterListActivity.this);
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
						progressDialog.dismiss();
					}
				});
			}
		}).start();
	}

	/*
	 * メソッド名 ： onRestart
	 * 説明 ：画面を再生成する。
	 * 引数 ：なし
	 * 戻り値 ：なし
	 */
	@Override
	protected void onRestart() {
		Log.d(TAG, "onRestart Start");
		super.onRestart();
		// Unlike onCreate and onNewIntent, the existing WebView is reused and only its page is
		// reloaded, showing the stored link flags without reprobing.
		final ProgressDialog progressDialog = ProgressDialog.newInstance(getString(R.string.connecting));
		progressDialog.show(fragmentMng, "Tag");
		final Handler handler = new Handler();
		new Thread(new Runnable() {
			@RequiresApi(api = Build.VERSION_CODES.O)
			public void run() {
				//HTMLを読み込む
				final String finalStrUTF = createHTML();
				Log.d(TAG, "★★★★★★★"+finalStrUTF);
				handler.post(new Runnable() {
					public void run() {
						if (webView == null) return;
						webView.post(new Runnable() {
							public void run() {
								if (webView == null) return;
								webView.loadDataWithBaseURL("file:///android_asset/html/", finalStrUTF, "text/html; charset=utf-8","utf-8", null);
								//ナビゲーションを隠す
								ActivityCommon.setNavigationbarHide(PrinterListActivity.this);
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
						progressDialog.dismiss();
					}
				});
			}
		}).start();
	}

	/*
	 * メソッド名 ： onResume
	 * 説明 ：画面表示時にナビゲーションを隠す
	 * 引数 ：なし
	 * 戻り値 ：なし
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "onResume Start");
		super.onResume();
		//ナビゲーションを隠す
		ActivityCommon.setNavigationbarHide(this);
	}

	/*
	 * メソッド名 ： createHTML
	 * 説明 ： HTML生成
	 * 引数 ：なし
	 * 戻り値 ：String
	 */
	private String createHTML() {
		// Reads the template, adds the side menu, fills the @@@...@@@ text placeholders with
		// string resources, then puts one anchor per saved record into @@@PRINTERLISTCONTENTS@@@;
		// strTmp is reused to hold the finished page.
		Log.d(TAG, "createHTML Start");
		//HTMLタンプレートを取得
		String strTmp = ActivityCommon.readHTMLTemplate(this, "SelectPrinter.html");
		//プリンター一覧
		StringBuilder appendStr = new StringBuilder();
		//サイドメニュー
		String strTmp2 = ActivityCommon.cleateSideMenu(this, getApplicationContext(), strTmp);
		//文字差し替え
		strTmp2 = strTmp2.replace("@@@LISTTXT@@@", getString(R.string.PrinterList));
		strTmp2 = strTmp2.replace("@@@PRINTERMSG1@@@", getString(R.string.sMsg_3));
		strTmp2 = strTmp2.replace("@@@PRINTERMSG2@@@", getString(R.string.sMsg_4));
		strTmp2 = strTmp2.replace("@@@UNREGISTERED@@@", getString(R.string.sMsg_5));
		strTmp2 = strTmp2.replace("@@@CFMMSG@@@", getString(R.string.deleteRegist));
		strTmp2 = strTmp2.replace("@@@YES@@@", getString(R.string.yes));
		strTmp2 = strTmp2.replace("@@@NO@@@", getString(R.string.no));
		//プリンター一覧読込処理
		arrPrinterList = SharedPreferencesCommon.loadArrayList(getApplicationContext(), "PrinterList", "PrinterList");
		//プリンター一覧読込処理
		for(int i=0; i < arrPrinterList.size(); i++) {
			// Each record needs five fields here. String.split drops trailing empty strings, so an
			// empty serial would leave index 4 missing; the probing methods therefore write a
			// single space when no serial is known.
			Log.d(TAG, "arrPrinterList["+i+"]:"+arrPrinterList.get(i));
			//連携済みのプリンター
			if(arrPrinterList.get(i).split(",")[2].equals("1")) {
				// A record whose field 2 is "1" gets only class myPrntNm; any other value adds
				// transNot. The hidden input carries the serial (field 4), the value the bridge
				// methods match records by, and the visible text is the model (field 3), both
				// HTML-escaped. Example: "p1,addr,1,ModelA,S123" gives <a class="myPrntNm"><input
				// type="hidden" name="hiddenName" value="S123">ModelA</a>.
				appendStr.append("<a class=\"myPrntNm\">");
				appendStr.append("<input type=\"hidden\" name=\"hiddenName\" value=\"");
				appendStr.append(TextUtils.htmlEncode(arrPrinterList.get(i).split(",")[4]));
				appendStr.append("\">");
				appendStr.append(TextUtils.htmlEncode(arrPrinterList.get(i).split(",")[3]));
				appendStr.append("</a>");
			//未連携のプリンター
			}else {
				appendStr.append("<a class=\"myPrntNm transNot\">");
				appendStr.append("<input type=\"hidden\" name=\"hiddenName\" value=\"");
				appendStr.append(TextUtils.htmlEncode(arrPrinterList.get(i).split(",")[4]));
				appendStr.append("\">");
				appendStr.append(TextUtils.htmlEncode(arrPrinterList.get(i).split(",")[3]));
				appendStr.append("</a>");
			}
		}
		//プリンター一覧差し替え
		strTmp = strTmp2.replace("@@@PRINTERLISTCONTENTS@@@", appendStr.toString());
		//Thread.sleep
		try {
			// The caller's worker thread is what pauses here; an interrupt is only logged and the
			// page is still returned.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		//UTF-8フォーマット変換
		String strUTF= "";
		try {
			// Encodes to UTF-8 bytes and decodes them again, giving a string equal to strTmp; if
			// the exception were thrown, the empty string set above is returned.
			strUTF = new String (strTmp.getBytes("UTF-8"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return strUTF;
	}

	/*
	 * メソッド名 ： allPrinterCheck
	 * 説明 ：全プリンターの状態確認を行う。
	 * 引数 ：なし
	 * 戻り値 ：なし
	 */
	private void allPrinterCheck() {
		// Rebuilds every record from its stored name, address and model plus a fresh probe, then
		// overwrites the whole saved list in the same order; the old flag and serial are
		// discarded.
		Log.d(TAG, "allPrinterCheck Start");
		//プリンター一覧読込処理
		arrPrinterList = SharedPreferencesCommon.loadArrayList(getApplicationContext(), "PrinterList", "PrinterList");
		//プリンター更新ファイル出力用
		StringBuffer strBuff = new StringBuffer();
		//更新したプリンター一覧
		ArrayList<String> updateArrPrinterList = new ArrayList<String>();
		for(int i=0; i < arrPrinterList.size(); i++) {
			//更新ファイル出力用変数作成。
			strBuff = new StringBuffer("");
			//プリント名
			String strPrintName = arrPrinterList.get(i).split(",")[0];
			//プリント名付与
			strBuff.append(strPrintName);
			//「,」付与
			strBuff.append(",");
			//プリンターIPアドレス取得
			String strIpadd = arrPrinterList.get(i).split(",")[1];
			//モデル取得
			String strModelNm = arrPrinterList.get(i).split(",")[3];
			//プリンターIPアドレス
			System.out.println("IPADDRESS:"+strIpadd);
			//IPアドレス付与
			strBuff.append(strIpadd);
			//「,」付与
			strBuff.append(",");
			//IQアプリ
			EventIqCommon utility = new EventIqCommon();
			boolean connection = false;
			//連携状態
			if(strPrintName.equals("demo") && strIpadd.equals("1.1.1.1")) {
				if(utility.setText_Demo(getApplicationContext(), strIpadd, "")) {
					connection = true;
				}
			}else {
				if(utility.setText(getApplicationContext(), strIpadd, "")) {
					connection = true;
				}
			}
			if(connection) {
				//連携状態出力
				strBuff.append("1");
				//「,」付与
				strBuff.append(",");
			}else {
				//連携状態出力
				strBuff.append("0");
				//「,」付与
				strBuff.append(",");
			}
			//本体名を合体して保持
			if(strPrintName.equals(strModelNm)) {
				if(connection) {
					strModelNm = getModelNm(strModelNm, strIpadd);
				}
			}
			//モデル付与
			strBuff.append(strModelNm);
			//「,」付与
			strBuff.append(",");
			//SerialNo
			String strserMum = " ";
			//接続出来ていれば、SerialNoを取得
			if(connection) {
				if(strPrintName.equals("demo") && strIpadd.equals("1.1.1.1")) {
					utility.readFile_Demo(getApplicationContext(), "");
				}else {
					utility.readFile(getApplicationContext(), "");
				}
				// mSerNum is read only after readFile or readFile_Demo has run; when not connected
				// the serial stays a single space so the fifth field survives split.
				strserMum =  utility.mSerNum;
			}
			//serial取得
			strBuff.append(strserMum);
			//プリンター一覧デバックログ出力
			System.out.println("PRINTER STATUS RESULT:"+strBuff.toString());
			//配列に追加
			updateArrPrinterList.add(strBuff.toString());
		}
		//選択したプリンターリストを保存
		SharedPreferencesCommon.saveArrayList(getApplicationContext(), "PrinterList", "PrinterList", updateArrPrinterList);
	}

	/*
	 * メソッド名 ： getModelNm
	 * 説明 ：モデル名+機種番号取得
	 * 引数 ：String：プリンター名
	 * 引数 ：String：IPアドレス
	 * 戻り値 ：String：機種名を付与したプリンター名
	 */
	private String getModelNm(String printName, String strIpadd) {
		// Contacts the printer again with a fresh helper and maps the first four characters of its
		// serial through the model map. Example: serial "ABCD1234" looks up "ABCD"; with no entry,
		// the result is printName + " (unsupported)". If the non-demo probe fails or the serial is
		// null or shorter than four, printName is returned unchanged. The demo branch is chosen by
		// address alone.
		Log.d(TAG, "getModelNm Start");
		//本体名
		StringBuffer strBuff = new StringBuffer(printName);
		//IQアプリケーション
		EventIqCommon utility = new EventIqCommon();
		//接続出来ていれば、SerialNoを取得
		if(strIpadd.equals("1.1.1.1")) {
			utility.setText_Demo(getApplicationContext(), strIpadd, "");
			utility.readFile_Demo(getApplicationContext(), "");
		}else {
			if(utility.setText(getApplicationContext(), strIpadd, "")) {
				utility.readFile(getApplicationContext(), "");
			}
		}
		//機種番号
		String strKishu = utility.mSerNum;
		//機種番号が存在する場合
		if(strKishu != null && strKishu.length() >= 4) {
			//機種番号変換マップ
			String kisyuName = ConstData.createKisyuMap().get(strKishu.substring(0,4));
			//未対応の場合
			if(kisyuName == null) {
				kisyuName = "unsupported";
			}
			strBuff.append(" ");
			strBuff.append("(");
			strBuff.append(kisyuName);
			strBuff.append(")");
		}
		return strBuff.toString();
	}

	/*
	 * メソッド名 ： clickPrtCheck
	 * 説明 ：クリックしたプリンターの連携と状態確認を行う。
	 * 引数 ：String：クリックしたプリンター情報
	 * 戻り値 ：boolean：連携結果
	 */
	private boolean clickPrtCheck(String selectPrint) {
		// Finds the record equal to the whole selectPrint string and rebuilds only that one,
		// keeping its stored model without adding a suffix; all other records are copied unchanged
		// and the list is saved even when nothing matched. Returns false only when a non-demo
		// probe fails, so an empty selectPrint returns true.
		Log.d(TAG, "clickPrtCheck Start");
		//プリンター一覧読込処理
		arrPrinterList = SharedPreferencesCommon.loadArrayList(getApplicationContext(), "PrinterList", "PrinterList");
		//更新したプリンター一覧
		ArrayList<String> updateArrPrinterList = new ArrayList<String>();
		//プリント名
		String strPrintName = "";
		//プリンターIPアドレス
		String strIpadd = "";
		//SerialNo
		String strserMum = "";
		//更新状態
		boolean update = true;
		for(int i=0; i < arrPrinterList.size(); i++) {
			//クリックしたプリンターを検知した場合
			if(arrPrinterList.get(i).equals(selectPrint)) {
				//プリンター更新ファイル出力用変数作成。
				StringBuffer strBuff = new StringBuffer();
				//プリント名取得
				strPrintName = arrPrinterList.get(i).split(",")[0];
				//プリント名付与
				strBuff.append(arrPrinterList.get(i).split(",")[0]).append(",");
				//プリンターIPアドレス取得
				strIpadd = arrPrinterList.get(i).split(",")[1];
				//プリンターIPアドレス
				System.out.println("IPADDRESS:"+strIpadd);
				//プリンター名
				System.out.println("PRINTNAME:"+strPrintName);
				//IPアドレス付与
				strBuff.append(strIpadd).append(",");
				//IQアプリ
				EventIqCommon utility = new EventIqCommon();
				boolean connection = true;
				// The result of setText_Demo is not checked here, so the demo entry is always
				// written as linked.
				if(strPrintName.equals("demo") &&strIpadd.equals("1.1.1.1")) {
					utility.setText_Demo(getApplicationContext(), strIpadd, "");
					utility.readFile_Demo(getApplicationContext(), "");
					strserMum = utility.mSerNum;
				}else {
					//連携状態
					if(utility.setText(getApplicationContext(), strIpadd, "")) {
						connection = true;
						//接続出来ていれば、SerialNoを取得
						utility.readFile(getApplicationContext(), "");
						strserMum = utility.mSerNum;
					}else {
						// A failed probe writes flag "0" and a single-space serial, and makes the
						// method return false.
						connection = false;
						//SerialNo
						strserMum = " ";
						//連携エラー
						update = false;
					}
				}
				if(connection) {
					//連携状態出力
					strBuff.append("1");
					//「,」付与
					strBuff.append(",");
				}else {
					//連携状態出力
					strBuff.append("0");
					//「,」付与
					strBuff.append(",");
				}
				//モデル付与
				strBuff.append(arrPrinterList.get(i).split(",")[3]);
				//「,」付与
				strBuff.append(",");
				//serial取得
				strBuff.append(strserMum);
				//プリンター一覧デバックログ出力
				System.out.println("PRINTER STATUS RESULT:"+strBuff.toString());
				//プリンター更新ファイル出力
				updateArrPrinterList.add(strBuff.toString());
			//クリックしたプリンターを検知しない場合
			}else {
				//更新したプリンター一覧
				updateArrPrinterList.add(arrPrinterList.get(i));
			}
		}
		//選択したプリンターリストを保存
		SharedPreferencesCommon.saveArrayList(getApplicationContext(), "PrinterList", "PrinterList", updateArrPrinterList);
		return update;
	}

	/*
	 * クラス名 ： JSInterface
	 * 説明 ：画面上のボタン押下
	 * 引数 ：なし
	 */
	private class JSInterface {
    	/*
    	 * メソッド名 ： updClick
    	 * 説明 : FWUアップデートボタン押下
    	 * 引数 ：なし
    	 * 戻り値 ：なし
    	 */
    	@JavascriptInterface
    	public void updClick(){
    		Log.d(TAG, "updClick Start");
    		//ファームアップデートへ遷移
    		ActivityCommon.activityUpdate(PrinterListActivity.this);
        }

    	/*
    	 * メソッド名 ： clickBack
    	 * 説明 : 戻るボタン押下
    	 * 引数 ：なし
    	 * 戻り値 ：なし
    	 */
    	@JavascriptInterface
    	public void clickBack(){
    		Log.d(TAG, "clickBack Start");
        }

    	/*
    	 * メソッド名 ： mainTransition
    	 * 説明 ：プリンター選択時、遷移する。
    	 * 引数 ：String選択したシリアル番号
    	 * 戻り値 ：なし
    	 */
    	@JavascriptInterface
    	public void mainTransition(final String serialNo){
    		Log.d(TAG, "mainTransition Start");
    		//ProgressDialog
    		final ProgressDialog progressDialog = ProgressDialog.newInstance(getString(R.string.connecting));
    		progressDialog.show(fragmentMng, "Tag");

    		// Bound explicitly to the main looper because bridge methods are called off the main
    		// thread, so posts from the worker below still reach the UI thread.
    		final Handler handler = new Handler(Looper.getMainLooper());
			new Thread(new Runnable() {
				@RequiresApi(api = Build.VERSION_CODES.O)
				public void run() {
		        	//クリックしたプリンター
		    		String selectPrint = "";
		    		//SharedPreferences呼出
			        SharedPreferences pref = getSharedPreferences("PrinterInfo", MODE_PRIVATE);
			        SharedPreferences.Editor pEditor = pref.edit();

		    		//プリンター一覧読込処理
		    		arrPrinterList = SharedPreferencesCommon.loadArrayList(getApplicationContext(), "PrinterList", "PrinterList");

		    		//プリンター一覧読込処理
		    		for(int i=0; i < arrPrinterList.size(); i++) {
		    			//クリックしたプリンターを呼び出す
		    			if(serialNo.equals(arrPrinterList.get(i).split(",")[4])) {
		    				// The matched record is committed synchronously to "PrinterInfo"
		    				// before probing, so it holds the record as it was before
		    				// clickPrtCheck rewrites the list. If no serial matches, selectPrint
		    				// stays "" and the loop stores nothing.
		    				pEditor.putString("PrinterInfo", arrPrinterList.get(i));
		            		pEditor.commit();
		    				//プリンター情報
		    				selectPrint = arrPrinterList.get(i);
		    				break;
		    			}
		    		}
		    		//クリックしたプリンター更新
		    		boolean connection = clickPrtCheck(selectPrint);
		    		//Thread.sleep
		    		try {
		    			Thread.sleep(450);
		    		} catch (InterruptedException e) {
		    			e.printStackTrace();
		    		}
		    		if(progressDialog != null && progressDialog.getShowsDialog()) {
			        	//プログレスダイアログを閉じる。
			    		progressDialog.onDismiss(progressDialog.getDialog());
		    		}
		    		// The printer list has already been saved by clickPrtCheck in both branches;
		    		// only success starts MainActivity (request code 0), while failure posts an
		    		// error dialog to the main thread.
		    		if(connection) {
		        		//メイン画面へ遷移
		        		Intent mainIntent = new Intent(getApplicationContext(), MainActivity.class);
			            startActivityForResult(mainIntent, 0);
		    		}else {
		    			//エラーメッセージ
			    		handler.post(new Runnable() {
				    		public void run() {
								ActivityCommon.msmInfoDialogShow(getString(R.string.PrinterConnError), PrinterListActivity.this);
				    		}
				    	});
		    		}
				}
			}).start();
        }

    	/*
    	 * メソッド名 ： editingTransition
    	 * 説明 : 編集ボタン押下
    	 * 引数 ：String つ選択したシリアル番号
    	 * 戻り値 ：なし
    	 */
    	@JavascriptInterface
    	public void editingTransition(String selectSerialNo){
    		Log.d(TAG, "editingTransition Start");
    		//編集画面へ遷移
    		Intent addListTransition = new Intent(getApplicationContext(), PrinterEditActivity.class);
        	// The serial from the page is passed on under the key "selectSerialNo".
        	addListTransition.putExtra("selectSerialNo", selectSerialNo);
        	startActivityForResult(addListTransition, 0);
        }

    	/*
    	 * メソッド名 ： printerRemove
    	 * 説明 : 選択したプリンターを一覧から削除する
    	 * 引数 ：String 選択したシリアル番号
    	 * 戻り値 ：なし
    	 */
    	@JavascriptInterface
    	public void printerRemove(String selectSerialNo){
    		// Removes the first record whose serial field matches and saves the list; the break
    		// ends the loop right after remove, so the shifted indexes are never visited. The page
    		// is not rebuilt here, and the completion message is shown whether or not any record
    		// matched.
    		Log.d(TAG, "printerRemove Start");
    		//プリンター一覧読込処理
    		arrPrinterList = SharedPreferencesCommon.loadArrayList(getApplicationContext(), "PrinterList", "PrinterList");

    		//プリンター一覧読込処理
    		for(int i=0; i < arrPrinterList.size(); i++) {
    			//クリックしたプリンターを呼び出す
    			if(selectSerialNo.equals(arrPrinterList.get(i).split(",")[4])) {
    				//一覧から削除
    				arrPrinterList.remove(i);
    				//選択したプリンターリストを保存
    				SharedPreferencesCommon.saveArrayList(getApplicationContext(), "PrinterList", "PrinterList", arrPrinterList);
    				break;
    			}
    		}
    		//削除完了メッセージ
    		ActivityCommon.msmInfoDialogShow(getString(R.string.deleteComplete), PrinterListActivity.this);
        }

    	/*
    	 * メソッド名 ： LoginTransition
    	 * 説明 : ログイン画面へ遷移するボタン押下
    	 * 引数 ：なし
    	 * 戻り値 ：なし
    	 */
    	@JavascriptInterface
    	public void LoginTransition(){
    		Log.d(TAG, "LoginTransition Start");
    		//ログイン画面へ遷移
    		ActivityCommon.LoginTransition(PrinterListActivity.this);
        }
    }

	/*
	 * メソッド名 ： onKeyDown
	 * 説明 : キーダウンイベントを定義
	 * 引数 ：Keyコード, Keyイベント
	 * 戻り値 ：boolean
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back sets RESULT_OK with the intent that started this activity and finishes it; every
		// key, back included, returns false.
		Log.d(TAG, "onKeyDown Start");
		Log.d(TAG, "  keyCode:"+keyCode );

		//戻るボタンが押されたら
		if(keyCode==KeyEvent.KEYCODE_BACK){
			//呼び出し元に結果を返す
			setResult(RESULT_OK, this.getIntent());
			try {
				this.finalize();
			} catch (Throwable e) {
				e.printStackTrace();
			}
			finish();
		}
		return false;
	}

	/*
	 * メソッド名 ： finalize
	 * 説明 ：オブジェクトを削除
	 * 引数 ：なし
	 * 戻り値 ：なし
	 */
	@Override
	protected void finalize() throws Throwable {
		Log.d(TAG, "finalize Start");
		super.finalize();
	}

	/*
	 * メソッド名 ： onDestroy
	 * 説明 ：オブジェクトを削除
	 * 引数 ：なし
	 * 戻り値 ：なし
	 */
	@Override
	protected void onDestroy() {
		// Clearing webView after cleanup makes the null checks in already posted runnables skip
		// work that arrives after destruction.
		Log.d(TAG, "onDestroy Start");
		super.onDestroy();
		//cache削除
		ActivityCommon.cleanupWebView(this, webView);
		webView = null;
	}
}
