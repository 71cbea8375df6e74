/*
 * Static helpers shared by the app's screens for window setup, HTML templating, remote printer
 * commands, notifications and navigation. readHTMLTemplate loads a page from assets, and
 * cleateSideMenu, getHeaderIcon and getCommentOut rewrite its placeholder markers using stored
 * login, printer and network data. getInfo, setupInfo and setupInfo_SleepMode each show a progress
 * dialog and run RemoteCommon calls on a new worker thread. They then post a result toast and the
 * dialog dismissal to a Handler, in that order. Every remote path picks live or demo calls from
 * the DemoFlg value in the "Demo" preferences, and several read their results back through
 * SharedPreferences rather than from return values.
 */
package com.ralsarel;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Toast;

import com.braverex.LoginActivity;
import com.braverex.R;
import com.braverex.SplashActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * Holds no instance state; every member is static, and each call works only from its arguments,
 * the activity or context it is given, and SharedPreferences.
 */
public class ActivityCommon {

	private static final String TAG = "ActivityCommon";

	/**
	 * Navigationbar表示/非表示を実施(非表示を付与)
	 * @param activity ： 呼出しActivity
	 */
	public static void setNavigationbarHide(Activity activity) {
		Log.d(TAG, "setNavigationbarHide Start");
  		// The decor view is held in a final local so the listener below can re-apply the flags to
  		// the same view later.
  		final View decorView= activity.getWindow().getDecorView();

  		//navigation barとステータスバーを非表示に設定
  		decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
  									 | View.SYSTEM_UI_FLAG_FULLSCREEN
  									 | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
             						 | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
             						 | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
             						 | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

  		//フルスクリーンが解除された場合は再度非表示に設定
  		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                             				@Override
                             				public void onSystemUiVisibilityChange(int visibility) {
                             					// The system clears FULLSCREEN when the user swipes
                             					// the bars back in; seeing that bit at 0 re-hides
                             					// both bars with the same flag set used above. Each
                             					// call to this method replaces any visibility
                             					// listener set earlier on this decor view.
                             					if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                             						decorView.setSystemUiVisibility(
                             								View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                             								| View.SYSTEM_UI_FLAG_FULLSCREEN
                             								| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                         			                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        										| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        					                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                             					}
                             				}
                             			});
  	}

	/**
	 * HTMLテンプレートファイル読取り
	 * @param activity ： 呼出しActivity
	 * @param fileName ： ファイル名（assetsのhtmlフォルダ配下）
	 * @return String ： HTMLテンプレート情報
	 */
	@NonNull
	public static String readHTMLTemplate(Activity activity, String fileName) {
		Log.d(TAG, "readHTMLTemplate Start");
		Log.d(TAG, "FileName:" + fileName);
		InputStream fileInputStream = null;
		BufferedReader buffreader = null;
		// Every line is appended with a newline added back, since readLine strips line
		// terminators; a file with lines "a" and "b" yields "a\nb\n".
		StringBuilder strHTMLInfo = new StringBuilder();

		// An IOException from open or readLine is logged, not thrown, so the caller gets whatever
		// text was read before the failure, an empty string at worst, and never null.
		try {

	        //その場で読み込み
			fileInputStream = activity.getAssets().open("html/" + fileName);
			// The path is relative to assets, so fileName "menu.html" opens assets/html/menu.html;
			// InputStreamReader decodes with the platform default charset.
			buffreader = new BufferedReader( new InputStreamReader( fileInputStream ) );

			//テンプレートデータを1行ずつ取得
			String line;
			while ((line = buffreader.readLine()) != null) {
				strHTMLInfo.append(line + "\n");
			}

		} catch (IOException e) {
			e.printStackTrace();
			Log.d(TAG,"readHTMLTemplate error:"+e.getStackTrace());
		} finally {
			// The reader is closed first, and each close has its own try, so a failure closing one
			// does not skip closing the other.
			if(buffreader != null) {
				try {
					buffreader.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(TAG,"readHTMLTemplate error:"+e.getStackTrace());
				}
			}
			if(fileInputStream != null) {
				try {
					fileInputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
					Log.d(TAG,"readHTMLTemplate error:"+e.getStackTrace());
				}
			}
		}
		Log.d(TAG, "readHTMLTemplate strHTMLInfo:\n" + strHTMLInfo.toString());

		//Activityへ取得したファイル情報を返却
		return strHTMLInfo.toString();
	}

	/**
	 * Activity情報取得
	 * @param context ： context
	 * @param fragmentManager ： FragmentManager
	 * @param serialNo ： 対象のシリアルNo
	 * @param ipAddress ： 対象のIPアドレス
	 * @param activationCode ： 対象の認証コード
	 * @param activity ： 呼出しActivity
	 */
	public static void getInfo(
			final Context context,
			FragmentManager fragmentManager,
			final String serialNo,
			final String ipAddress,
			final String activationCode,
			final Activity activity) {

		//ログ表示
		Log.d(TAG, "getInfo Start");

		// The dialog is shown before the worker starts and is dismissed only by the last runnable
		// the worker posts.
		final ProgressDialog progressDialog = ProgressDialog.newInstance(context.getString(R.string.connecting));
		// The Handler created next has no explicit Looper and binds to the calling thread's
		// Looper, so getInfo must be called from a thread that has one, normally the main thread,
		// where the posted runnables then run.
		progressDialog.show(fragmentManager, "Tag");

		//スレッド前・内部共に使用するため、final宣言(クラス作成)
		final RemoteCommon remoteCommon = new RemoteCommon();

		//スレッド後の処理用にHandelr定義
		final Handler handler = new Handler();

		//通信前にスレッド生成して動作
		//通信後の[パネル情報取得結果表示][通信中ダイアログクローズ]を実行
		new Thread(new Runnable() {// スレッド生成

			int intRetCode = -1; //リモート通信モードの結果判定に使用（正の値：成功_それ以外：失敗）
			// A field of the Runnable rather than a local, so the posted inner runnable can assign
			// it; a captured local would have to be final.
			String message = ""; //リモート通信モードのエラーメッセージ表示に使用

			@Override
			public void run() {

				//スレッド内の各メソッドで引数に定義出来ずmember変数へ設定
				//context情報を記憶
				remoteCommon.mContext = context;

				//シリアル取得
				remoteCommon.mSerial = serialNo;

				// A missing flag reads as "0", the live call. Only "0" and "1" are handled; any
				// other value skips the panel call, and the check below then reads whatever
				// resultFlg is already stored.
				String demoFlg = context.getSharedPreferences("Demo", Context.MODE_PRIVATE).getString("DemoFlg", "0");
				Log.d(TAG, "  デモフラグ："+demoFlg);

				//パネル情報取得
				if(demoFlg.equals("0")) {
					remoteCommon.remotePanelCall(context, ipAddress, activationCode, serialNo);
				}else if(demoFlg.equals("1")) {
					remoteCommon.remotePanelCall_Demo(context, ipAddress, activationCode, serialNo);
				}

				// メインスレッドに処理結果を通知
				handler.post(new Runnable() {
					@Override
					public void run() {
						//パネル情報取得結果
				    	if(context.getSharedPreferences("put", Context.MODE_PRIVATE).getInt("resultFlg", 0) != 1) {
			    			// resultFlg in the "put" preferences is read after the call; any value
			    			// other than 1, including the default 0 when the key is absent, shows
			    			// msg_21 as a short toast.
			    			message = context.getString(R.string.msg_21);
			    			Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
				    	}
					}
				});

				// メインスレッドに処理結果を通知（結果表示の後に通信中ダイアログを消す）
				handler.post(new Runnable() {
					@Override
					public void run() {
						//通信中ダイアログ閉じる
						if (progressDialog != null) {
							// Posted after the toast runnable, so on the same looper it runs
							// second. getShowsDialog guards the case where the fragment is not
							// showing as a dialog, and immersive mode is then re-applied to the
							// calling activity.
							if(progressDialog.getShowsDialog()) {
								progressDialog.onDismiss(progressDialog.getDialog());
							}
						}

						//ナビゲーションバー非表示設定
						ActivityCommon.setNavigationbarHide(activity);
					}
				});
			}
		}).start();// スタート
	}

	/**
	 * Activity情報設定
	 * @param context ： context
	 * @param fragmentManager ： FragmentManager
	 * @param serialNo ： 対象のシリアルNo
	 * @param mode ： 実行したいリモートモード
	 * @param ipAddress ： 対象のIPアドレス
	 * @param activationCode ： 対象の認証コード
	 * @param info ： リモートモードに渡す設定情報
	 * @param activity ： 呼出しActivity
	 * @param activityName ： エラー時に遷移するActivity
	 */
	public static void setupInfo(
			final Context context,
			FragmentManager fragmentManager,
			final String serialNo,
			final int mode,
			final String ipAddress,
			final String activationCode,
			final String[] info,
			final Activity activity,
			final Class<?> activityName) {

		//ログ表示
		Log.d(TAG, "setupInfo Start");
		// info may be null; each element is logged here and the array is passed unchanged to every
		// remoteExecCmd call, including the mode 1001 retry.
		Log.d(TAG, "  mode   :"+String.valueOf(mode));
		if(info != null) {
			for(int i = 0; i < info.length; i++) {
				Log.d(TAG, "  setInfo:"+info[i]);
			}
		} else {
			Log.d(TAG, "  setInfo:null");
		}

		final ProgressDialog progressDialog = ProgressDialog.newInstance(context.getString(R.string.connecting));
    	// Only modes 2005, 2008 and 2010 mark the progress dialog cancelable through
    	// setCancelableFlag; for every other mode it stays until the final posted runnable
    	// dismisses it.
    	if (mode == 2005 || mode == 2008 || mode == 2010) {
    		progressDialog.setCancelableFlag(true);
    	}
		progressDialog.show(fragmentManager, "Tag");

		//スレッド前・内部共に使用するため、final宣言(クラス作成)
		final RemoteCommon remoteCommon = new RemoteCommon();

		//スレッド後の処理用にHandelr定義
		final Handler handler = new Handler(Looper.getMainLooper());

		//通信前にスレッド生成して動作
		//通信後の[Activity遷移][結果表示][通信中ダイアログクローズ]を実行
		new Thread(new Runnable() {// スレッド生成

			// Starts at -1 so that if neither demo branch runs, the method takes the error path
			// and navigates to activityName. Positive means success and negative is an error code.
			// 0 is neither: it skips both the success work and the navigation, yet still lands in
			// the error branch of the toast runnable.
			int intRetCode = -1; //リモート通信モードの結果判定に使用（正の値：成功_それ以外：失敗）
			String message = ""; //リモート通信モードのエラーメッセージ表示に使用
			@Override
			public void run() {

				//スレッド内の各メソッドで引数に定義出来ずmember変数へ設定
				//context情報を記憶
				remoteCommon.mContext = context;

				//シリアル取得
				remoteCommon.mSerial = serialNo;

				// A missing flag reads as "0"; "0" selects the live RemoteCommon calls and "1" the
				// _Demo variants for every call in this run.
				String demoFlg = context.getSharedPreferences("Demo", Context.MODE_PRIVATE).getString("DemoFlg", "0");
				Log.d(TAG, "  デモフラグ："+demoFlg);

				//remoteExecCmdのモードを指定して実行
				if(demoFlg.equals("0")) {
					intRetCode = remoteCommon.remoteExecCmd(mode, ipAddress, activationCode, info);
				}else if(demoFlg.equals("1")) {
					intRetCode = remoteCommon.remoteExecCmd_Demo(mode, ipAddress, activationCode, info);
				}
				Log.d(TAG, String.valueOf(mode)+"_retCode:"+String.valueOf(intRetCode));

				//intRetCodeを基に表示するメッセージを取得
				message = remoteCommon.getRemoteMsg(mode, intRetCode);

				//エラーコードが-12の場合、モード1001を実行してから再度実行
				if(intRetCode == -12){
					// On -12, mode 1001 is run first with the same info and its result discarded,
					// then the original mode is retried once; the second code and its message
					// replace the first. Example: mode 2216 returns -12, 1001 runs, 2216 reruns
					// and returns, say, 3, so the success path follows.
					if(demoFlg.equals("0")) {
						remoteCommon.remoteExecCmd(1001, ipAddress, activationCode, info);
						intRetCode = remoteCommon.remoteExecCmd(mode, ipAddress, activationCode, info);
					}else if(demoFlg.equals("1")) {
						remoteCommon.remoteExecCmd_Demo(1001, ipAddress, activationCode, info);
						intRetCode = remoteCommon.remoteExecCmd_Demo(mode, ipAddress, activationCode, info);
					}
					Log.d(TAG, String.valueOf(mode)+"_retCode:"+String.valueOf(intRetCode));

					//intRetCodeを基に表示するメッセージを取得
					message = remoteCommon.getRemoteMsg(mode, intRetCode);
				}

				// For a positive result, modes 2008, 2009 and 2010 skip the panel refresh, the
				// driver read and finishing the caller; every other mode refreshes panel info
				// first.
				if(intRetCode > 0) {
			    	//正の値なら正常終了
			    	if(2008 != mode && 2009 != mode && 2010 != mode) {
				    	if(demoFlg.equals("0")) {
					    	//パネル情報取得
							remoteCommon.remotePanelCall(context, ipAddress, activationCode, serialNo);
				    	}else if(demoFlg.equals("1")) {
					    	//パネル情報取得
							remoteCommon.remotePanelCall_Demo(context, ipAddress, activationCode, serialNo);
				    	}

				    	//パネル情報取得結果
				    	if(context.getSharedPreferences("put", Context.MODE_PRIVATE).getInt("resultFlg", 0) != 1) {
			    			// A failed refresh, seen as resultFlg not equal to 1, replaces the
			    			// command's own message with msg_21 while intRetCode stays positive,
			    			// so the success branch toasts the refresh failure and still resets
			    			// the remote mode.
			    			message = context.getString(R.string.msg_21);
				    	}

				    	//ドライバデータの読み取り
				    	if(2216==mode || 2217==mode){
				    		// Modes 2216 and 2217 also reread driver data: serial prefixes HQ1,
				    		// JI3 and JM2 use read mode 3301, and all others use 3302. serialNo
				    		// needs at least three characters, or substring throws
				    		// StringIndexOutOfBoundsException.
				    		if(demoFlg.equals("0")) {

				        		//接続デバイスが「IQ3」か否かを確認
				    	    	if (serialNo.substring(0, 3).equals("HQ1") ||
				    	    		serialNo.substring(0, 3).equals("JI3") ||
				    	    		serialNo.substring(0, 3).equals("JM2")) {
				    	    		//IQ3仕様のドライバデータの読み取り
				    		    	remoteCommon.remotePanelRead(3301, ipAddress, activationCode);
				    	    	} else {
				    	    		//従来のドライバデータの読み取り
				    		    	remoteCommon.remotePanelRead(3302, ipAddress, activationCode);
				    	    	}
				    	    } else if(demoFlg.equals("1")) {
				        		//接続デバイスが「IQ3」か否かを確認
				    	    	if (serialNo.substring(0, 3).equals("HQ1") ||
				    	    		serialNo.substring(0, 3).equals("JI3") ||
				    	    		serialNo.substring(0, 3).equals("JM2")) {
				    	    		//IQ3仕様のドライバデータの読み取り
				    		    	remoteCommon.remotePanelRead_Demo(3301, ipAddress, activationCode);
				    	    	} else {
				    	    		//従来のドライバデータの読み取り
				    		    	remoteCommon.remotePanelRead_Demo(3302, ipAddress, activationCode);
				    	    	}
				    	    }
				    	}

				    	//呼出し元Activityを終了して戻る
				    	if(1001 != mode && 1002 != mode && 2006 != mode && 2005 != mode) {
							// Modes 1001, 1002, 2005 and 2006 keep the caller open; for other
							// modes the caller gets RESULT_OK and is finished from this worker
							// thread before any toast is posted.
							Intent intent = new Intent();
				    		activity.setResult(Activity.RESULT_OK, intent);
							activity.finish();
				    	}
			    	}
				}

				//文字列が0以上ならメッセージをToast表示する時間を設ける
				if(message.length() > 0) {
					// A non-empty message delays everything after it by 500 ms, including the
					// error navigation and the dialog dismissal; an empty message posts at once.
					try {
						Log.d(TAG, "ActivityCommon.setupInfo Toast表示前にスリープ0.5s");
						Thread.sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				//エラーの場合は指定Activityへ遷移
				if(intRetCode < 0) {
					// Any negative code starts activityName as a new task and finishes the caller
					// with RESULT_OK; the toast is still posted afterwards through the context.
					Intent intent = new Intent(context, activityName);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
					activity.setResult(Activity.RESULT_OK, new Intent());
					activity.finish();
				}

				// メインスレッドに処理結果を通知
				handler.post(new Runnable() {
					@Override
					public void run() {

						// Runs on the main thread, because this Handler was built on getMainLooper
						// rather than on the caller's thread.
						if(message.length() > 0) {
							Log.d(TAG, "message:"+message);
						} else {
							Log.d(TAG, "message:empty");
						}
						Log.d(TAG, String.valueOf(mode)+"_ret:"+String.valueOf(intRetCode));

						// Success shows any message, then calls resetRemoteMode. Among errors only
						// -10, -11, -12 and -13 reset before the toast; 0 and every other negative
						// code, including the initial -1, only show the message.
						if(intRetCode > 0) {
							//エラーが無い場合

							//エラーなしでもメッセージを表示
							if(message.length() > 0) {
								Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							}

							//リモートモードのリセット処理
							remoteCommon.resetRemoteMode(context, intRetCode);
						} else {
							//エラーの場合
					    	if(intRetCode == -10  || intRetCode == -11  || intRetCode == -12   || intRetCode == -13) {
					    		//リモートモードのリセット処理
					    		remoteCommon.resetRemoteMode(context, intRetCode);

					    		//メッセージを表示
								if(message.length() > 0) {
									Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
								}
					    	} else {
					    		//メッセージを表示
								if(message.length() > 0) {
									Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
								}
					    	}
						}
					}
				});

				// メインスレッドに処理結果を通知
				handler.post(new Runnable() {
					@Override
					public void run() {

						//通信中ダイアログ閉じる
						if (progressDialog != null) {
							// Runs after the toast runnable, since both are posted to the same
							// looper in order. The navigation bar is hidden again only for mode
							// 1001.
							if(progressDialog.getShowsDialog()) {
								progressDialog.onDismiss(progressDialog.getDialog());
							}
						}

						//モード1001のみ、ナビゲーションバー非表示
						if(1001==mode){
							ActivityCommon.setNavigationbarHide(activity);
						}

					}
				});
			}
		}).start();// スタート
	}

	/**
	 * Activity情報設定SLEEPMODE用
	 * @param context ： context
	 * @param fragmentManager ： FragmentManager
	 * @param serialNo ： 対象のシリアルNo
	 * @param mode ： 実行したいリモートモード
	 * @param ipAddress ： 対象のIPアドレス
	 * @param activationCode ： 対象の認証コード
	 * @param info ： リモートモードに渡す設定情報
	 * @param activity ： 呼出しActivity
	 * @param activityName ： ActivityName
	 */
	public static void setupInfo_SleepMode(
			final Context context,
			FragmentManager fragmentManager,
			final String serialNo,
			final int mode,
			final String ipAddress,
			final String activationCode,
			final String[] info,
			final Activity activity,
			final Class<?> activityName) {

		//ログ表示
		Log.d(TAG, "setupInfo_SleepMode Start");
		Log.d(TAG, "  mode   :"+String.valueOf(mode));
		if(info != null) {
			for(int i = 0; i < info.length; i++) {
				Log.d(TAG, "  setInfo:"+info[i]);
			}
		} else {
			Log.d(TAG, "  setInfo:null");
		}

		// Unlike setupInfo, this dialog is never made cancelable, and the method neither finishes
		// the caller nor switches activity; results reach the user only as a toast.
		final ProgressDialog progressDialog = ProgressDialog.newInstance(context.getString(R.string.connecting));
		progressDialog.show(fragmentManager, "Tag");

		//スレッド前・内部共に使用するため、final宣言(クラス作成)
		final RemoteCommon remoteCommon = new RemoteCommon();

		//スレッド後の処理用にHandelr定義
		final Handler handler = new Handler(Looper.getMainLooper());

		//通信前にスレッド生成して動作
		//通信後の[結果表示][通信中ダイアログクローズ]を実行
		new Thread(new Runnable() {// スレッド生成

			int intRetCode = -1; //リモート通信モードの結果判定に使用（正の値：成功_それ以外：失敗）
			String message = ""; //リモート通信モードのエラーメッセージ表示に使用
			@Override
			public void run() {

				//スレッド内の各メソッドで引数に定義出来ずmember変数へ設定
				//context情報を記憶
				remoteCommon.mContext = context;

				//シリアル取得
				remoteCommon.mSerial = serialNo;

				final SharedPreferences demo = context.getSharedPreferences("Demo", Context.MODE_PRIVATE);
				// Per-printer preferences named serialNo + "_remote"; their SleepMode value is
				// read once before the command and again after the post-command panel read.
				final SharedPreferences sleepMode = context.getSharedPreferences(serialNo+"_remote", Context.MODE_PRIVATE);

				String demoFlg = demo.getString("DemoFlg", "0");

				// Panel data is reread before any command is sent, using the same prefix rule as
				// setupInfo: HQ1, JI3 and JM2 use read mode 3301, and all other serials use 3302.
				Log.d(TAG, "  デモフラグ："+demoFlg);

				//事前にパネル情報を取得して最新化
				if(demoFlg.equals("0")) {

		    		//接続デバイスが「IQ3」か否かを確認
			    	if (serialNo.substring(0, 3).equals("HQ1") ||
			    		serialNo.substring(0, 3).equals("JI3") ||
			    		serialNo.substring(0, 3).equals("JM2")) {
			    		//IQ3仕様のドライバデータの読み取り
				    	remoteCommon.remotePanelRead(3301, ipAddress, activationCode);
			    	} else {
			    		//従来のドライバデータの読み取り
				    	remoteCommon.remotePanelRead(3302, ipAddress, activationCode);
			    	}
			    } else if(demoFlg.equals("1")) {
		    		//接続デバイスが「IQ3」か否かを確認
			    	if (serialNo.substring(0, 3).equals("HQ1") ||
			    		serialNo.substring(0, 3).equals("JI3") ||
			    		serialNo.substring(0, 3).equals("JM2")) {
			    		//IQ3仕様のドライバデータの読み取り
				    	remoteCommon.remotePanelRead_Demo(3301, ipAddress, activationCode);
			    	} else {
			    		//従来のドライバデータの読み取り
				    	remoteCommon.remotePanelRead_Demo(3302, ipAddress, activationCode);
			    	}
			    }

				//パネル情報取得結果
		    	if(context.getSharedPreferences("put", Context.MODE_PRIVATE).getInt("resultFlg", 0) != 1) {
	    			// The first panel read gates everything: if resultFlg is not 1, no command
	    			// runs, intRetCode stays -1, and the main thread shows msg_21 without calling
	    			// resetRemoteMode.
	    			message = context.getString(R.string.msg_21);
		    	} else {
			    	//パネル情報取得後のステータス状態でのエラーメッセージ処理を実施

		    		//プリファレンスから設定された値を取得して確認
					final String strSleepMode = sleepMode.getString("SleepMode", "");
					// These pre-checks test the current SleepMode. Mode 2218 while already "1"
					// gives msg_16, and mode 2219 while "0" gives msg_15. A state of "2" or "3"
					// overrides either with msg_19 or msg_20 for any mode. Example: mode 2219 with
					// state "3" ends as msg_20.
					Log.d(TAG, "sleepMode(プリファレンス):"+strSleepMode);
					if(mode==2218){
						if(strSleepMode.equals("1")){
			    			message = context.getString(R.string.msg_16);
						}
					}else if(mode==2219){
						if(strSleepMode.equals("0")){
							message = context.getString(R.string.msg_15);
						}
					}
					if(strSleepMode.equals("2")){
						message = context.getString(R.string.msg_19);
					}else if(strSleepMode.equals("3")){
						message = context.getString(R.string.msg_20);
					}

					// The command is sent only when no pre-check produced a message; otherwise
					// intRetCode stays -1 and the pre-check text is shown through the error branch
					// of the toast runnable.
					if(message.length() == 0) {
			    		//remoteExecCmdのモードを指定して実行
						if(demoFlg.equals("0")) {
							intRetCode = remoteCommon.remoteExecCmd(mode, ipAddress, activationCode, info);
						}else if(demoFlg.equals("1")) {
							intRetCode = remoteCommon.remoteExecCmd_Demo(mode, ipAddress, activationCode, info);
						}
						Log.d(TAG, String.valueOf(mode)+"_retCode:"+String.valueOf(intRetCode));

						//intRetCodeを基に表示するメッセージを取得
						message = remoteCommon.getRemoteMsg(mode, intRetCode);
			    	}

					//エラーコードが-12の場合、モード1001を実行してから再度実行
					if(intRetCode == -12){
						// The retry runs only when the command itself returned -12; a skipped
						// command leaves -1 and never reaches it. Mode 1001 runs first with the
						// same info, then the original mode once more.
						if(demoFlg.equals("0")) {
							remoteCommon.remoteExecCmd(1001, ipAddress, activationCode, info);
							intRetCode = remoteCommon.remoteExecCmd(mode, ipAddress, activationCode, info);
						}else if(demoFlg.equals("1")) {
							remoteCommon.remoteExecCmd_Demo(1001, ipAddress, activationCode, info);
							intRetCode = remoteCommon.remoteExecCmd_Demo(mode, ipAddress, activationCode, info);
						}
						Log.d(TAG, String.valueOf(mode)+"_retCode:"+String.valueOf(intRetCode));

						//intRetCodeを基に表示するメッセージを取得
						message = remoteCommon.getRemoteMsg(mode, intRetCode);
					}

			        if(intRetCode > 0) {
			        	//正の値なら正常終了
			        	//1.0秒スリープしてから設定結果を読み取る
			        	try {
			        		// The reread below therefore starts one second after the command
			        		// returns; an interrupt only cuts the wait short.
			        		Thread.sleep(1000);
			        	} catch (InterruptedException e) {
			        		e.printStackTrace();
			        	}

				    	if(demoFlg.equals("0")) {
				    		//接続デバイスが「IQ3」か否かを確認
					    	if (serialNo.substring(0, 3).equals("HQ1") ||
					    		serialNo.substring(0, 3).equals("JI3") ||
					    		serialNo.substring(0, 3).equals("JM2")) {
					    		//IQ3仕様のドライバデータの読み取り
						    	remoteCommon.remotePanelRead(3301, ipAddress, activationCode);
					    	} else {
					    		//従来のドライバデータの読み取り
						    	remoteCommon.remotePanelRead(3302, ipAddress, activationCode);
					    	}
					    } else if(demoFlg.equals("1")) {
					    	//接続デバイスが「IQ3」か否かを確認
					    	if (serialNo.substring(0, 3).equals("HQ1") ||
					    		serialNo.substring(0, 3).equals("JI3") ||
					    		serialNo.substring(0, 3).equals("JM2")) {
					    		//IQ3仕様のドライバデータの読み取り
						    	remoteCommon.remotePanelRead_Demo(3301, ipAddress, activationCode);
					    	} else {
					    		//従来のドライバデータの読み取り
						    	remoteCommon.remotePanelRead_Demo(3302, ipAddress, activationCode);
					    	}
					    }

				    	//パネル情報取得結果
				    	if(context.getSharedPreferences("put", Context.MODE_PRIVATE).getInt("resultFlg", 0) != 1) {
				    		// A resultFlg other than 1 after the reread gives msg_21 while
				    		// intRetCode remains positive, so the toast shows that text and
				    		// resetRemoteMode still runs.
				    		Log.d(TAG, "SLEEP_MODE_R_TYPEx:"+String.valueOf(context.getSharedPreferences("put", Context.MODE_PRIVATE).getInt("resultFlg", 0)));
			    			message = context.getString(R.string.msg_21);
				    	} else {

				    		//設定した値を再取得
							final String strReturnSleepMode = sleepMode.getString("SleepMode", "");

							// The reread state picks the final text. For 2218, "1" gives msg_23,
							// "3" gives msg_17, and "0", "2" or anything else gives msg_15. For
							// 2219, "0" gives msg_24, "2" gives msg_18, and the rest give msg_15.
							// Other modes keep the message from getRemoteMsg.
							if(mode==2218){
								if(strReturnSleepMode.equals("0")){
									message = context.getString(R.string.msg_15);
								}else if(strReturnSleepMode.equals("1")){
									message = context.getString(R.string.msg_23);
								}else if(strReturnSleepMode.equals("2")){
									message = context.getString(R.string.msg_15);
								}else if(strReturnSleepMode.equals("3")){
									message = context.getString(R.string.msg_17);
								}else{
				    				message = context.getString(R.string.msg_15);
								}
							}else if(mode==2219){
								if(strReturnSleepMode.equals("0")){
									message = context.getString(R.string.msg_24);
								}else if(strReturnSleepMode.equals("1")){
				    				message = context.getString(R.string.msg_15);
								}else if(strReturnSleepMode.equals("2")){
									message = context.getString(R.string.msg_18);
								}else if(strReturnSleepMode.equals("3")){
				    				message = context.getString(R.string.msg_15);
								}else{
				    				message = context.getString(R.string.msg_15);
								}
							}

				    	}
			        } else {
						//文字列が0以上ならエラーメッセージをToast表示する時間を設ける
						if(message.length() > 0) {
							// Only the non-positive path waits 500 ms before posting; the success
							// path has already waited one second before its reread.
							try {
								Log.d(TAG, "ActivityCommon.setupInfo_SleepMode Toast表示前にスリープ0.5s");
								Thread.sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
			        }
		    	}

				// メインスレッドに処理結果を通知
				handler.post(new Runnable() {
					@Override
					public void run() {

						if(message.length() > 0) {
							Log.d(TAG, "message:"+message);
						} else {
							Log.d(TAG, "message:empty");
						}
						Log.d(TAG, String.valueOf(mode)+"_ret:"+String.valueOf(intRetCode));


						// Same result handling as setupInfo: success shows the message and then
						// resets, while among errors only -10 to -13 reset before the toast.
						if(intRetCode > 0) {
							//エラーなしでもメッセージを表示
							if(message.length() > 0) {
								Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
							}

							//リモートモードのリセット処理
							remoteCommon.resetRemoteMode(context, intRetCode);
						} else {
			    			if(intRetCode == -10  || intRetCode == -11  || intRetCode == -12   || intRetCode == -13) {
					    		//リモートモードのリセット処理
					    		remoteCommon.resetRemoteMode(context, intRetCode);

					    		//メッセージを表示
								if(message.length() > 0) {
									Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
								}
					    	} else {
					    		//メッセージを表示
								if(message.length() > 0) {
									Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
								}
					    	}
						}
					}
				});

				// メインスレッドに処理結果を通知
				handler.post(new Runnable() {
					@Override
					public void run() {

						//通信中ダイアログ閉じる
						if (progressDialog != null) {
							// Dismissal is posted after the toast runnable, so it runs second;
							// this method does not re-hide the navigation bar.
							if(progressDialog.getShowsDialog()) {
								progressDialog.onDismiss(progressDialog.getDialog());
							}
						}

					}
				});
			}
		}).start();// スタート
	}

	/**
	 * Notification通知表示
	 * @param activity ： 呼出しActivity
	 * @param title ： Titleタイトル
	 * @param message ： Messageメッセージ
	 */
	public static void notification(Activity activity, String title, String message) {
		Log.d(TAG, "notification Start");

    	//SplashActivityのIntentを生成
    	Intent intent = new Intent(activity, SplashActivity.class);
    	// NEW_TASK with CLEAR_TASK makes a tap start the splash screen in a fresh task with older
    	// activities cleared. Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent
    	// across calls and updates its extras.
    	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

    	//PendingIntentでActivityを起動できるようにする
    	//（これにより通知をタップした際にSplashActivityが起動される）
    	PendingIntent contentIntent = PendingIntent.getActivity(activity, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);



	    //APIレベルが26以上なら処理する
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
	    {

	    	//Channel作成
	    	NotificationManager mana = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	    	// Creating a channel whose ID already exists does not add a second one, so repeating
	    	// this on every call is harmless. Both branches post ID 1, so a new notification
	    	// replaces the previous one rather than stacking.
	    	mana.createNotificationChannel(new NotificationChannel("Mutoh_Mobile", "Mutoh_Mobile", NotificationManager.IMPORTANCE_DEFAULT));


	    	//intentを色々設定して通知を生成
	    	NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	    	// From API 26 a notification must name a channel; this builder uses the ID registered
	    	// just above.
	    	Notification.Builder builder = new Notification.Builder(activity,"Mutoh_Mobile");

	    	//Titleタイトル設定
	    	builder.setContentTitle(title);

	    	//Messageメッセージ設定
	    	builder.setContentText(message);

	    	//SubMessage設定
	    	builder.setSubText("API26以上の通知");

	    	//Iconアイコン設定
	    	builder.setSmallIcon(R.drawable.ic_launcher);

	    	//チャンネルID設定
	    	builder.setChannelId("Mutoh_Mobile");

	    	//前述の設定でPendingIntentでActivityを起動できるようにする
	    	builder.setContentIntent(contentIntent);

	    	//Constructor作成メソッド実行
	    	builder.build();

	        //通知発行
	    	notificationManager.notify(1, builder.build());
	    }
	    else
	    {
	    	//バージョン別処理
	    	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
	    	{
			    	// For API 16 to 25, cancelAll first removes every notification this app is
			    	// showing, then ID 1 is posted with auto-cancel so a tap dismisses it. Below
			    	// API 16 nothing is posted.
			    	NotificationManager notificationManager =
	                        (NotificationManager)activity.getSystemService(Context.NOTIFICATION_SERVICE);

	                //通知の削除を実行
			    	notificationManager.cancelAll();

	                // The channel ID passed to NotificationCompat has no effect below API 26,
	                // which is the only range this branch runs on.
	                NotificationCompat.Builder builder = new NotificationCompat.Builder(activity.getApplicationContext(),"test_channel");

	                //Iconアイコン設定
	                builder.setSmallIcon(R.drawable.ic_launcher);

	                //Titleタイトル設定
	                builder.setContentTitle(title);

	                //Messageメッセージ設定
	                builder.setContentText(message);

	                //SubMessage設定
	                builder.setSubText("API16以上の通知");

	                //前述の設定でPendingIntentでActivityを起動できるようにする
	                builder.setContentIntent(contentIntent);

	                //Group設定設定
	                builder.setGroup("test_notify");

	                //タップされた際にNotificationの削除を実行
	                builder.setAutoCancel(true);

	                //通知発行
	                notificationManager.notify(1, builder.build());
			}
	    }
	}

	/**
	 * Main_Activity更新
	 * @param activity ： 呼出しActivity
	 */
	public static void mainActivityUpdate(Activity activity) {
		Log.d(TAG, "mainActivityUpdate Start");
    	// Relaunches with the activity's own intent, extras included, and then finishes the
    	// current instance, so the screen is rebuilt from scratch.
    	activity.startActivity(activity.getIntent());
    	activity.finish();
	}

	/**
	 * View更新
	 * @param activity ： 呼出しActivity
	 */
	public static void activityUpdate(Activity activity) {
		Log.d(TAG, "activityUpdate Start");
    	//自身更新
    	Intent resetIntent = activity.getIntent();
    	// addFlags changes the activity's own intent object, so the flag stays on it for later
    	// getIntent calls. With SINGLE_TOP and the activity on top, the existing instance gets
    	// onNewIntent instead of a new instance being created.
    	resetIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
    	activity.startActivity(resetIntent);
	}
	
	/**
	 * Back_Activity
	 * @param activity ： 呼出しActivity
	 */
	public static void activityBack(Activity activity) {
		Log.d(TAG, "activityBack Start");
		// Closes the calling activity without setting a result.
		activity.finish();
	}

	/**
	 * アラートダイアログ表示
	 * @param message ： Message
	 * @param activity ： 呼出しActivity
	 */
	public static void msmInfoDialogShow(String message, final Activity activity) {
		Log.d(TAG, "msmInfoDialogShow Start");

    	// OK relaunches the activity's class with a fresh intent, so extras from the original
    	// launch are lost, and then finishes the current instance.
    	new AlertDialog.Builder(activity)
			.setMessage(message)
			.setPositiveButton("O K", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
		    		//自身を呼び出す
		    		activity.startActivity(new Intent(activity.getApplicationContext(), activity.getClass()));
		    		activity.finish();
				}
			}).setOnKeyListener(new DialogInterface.OnKeyListener() {
				// Returning true for BACK and SEARCH consumes those keys so they do not close the
				// dialog; every other key returns false and is handled normally.
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					// 何もしない(戻るキーと検索キーの無効化)
					return KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_BACK == keyCode;
				}
			}).show();
	}
	
	/**
	 * 選択中のプリンタ情報取得
	 * @param activity ： 呼出しActivity
	 * @return String ： 保存された選択プリンタ情報
	 */
	public static String getThisPrinterInfo(Activity activity) {
		Log.d(TAG, "getThisPrinterInfo Start");
    	// Returns the comma-separated printer record saved under PrinterInfo, or "" when none is
    	// stored; cleateSideMenu takes its first field as the printer name.
    	SharedPreferences sharedPreBackUp = activity.getSharedPreferences("PrinterInfo", Context.MODE_PRIVATE);
    	return sharedPreBackUp.getString("PrinterInfo", "");
	}

	/**
	 * 選択中のシリアルナンバーを取得
	 * @param activity ： 呼出しActivity
	 * @return String ： 選択中のシリアルナンバー
	 */
	public static String getSerialNo(Activity activity){
		Log.d(TAG, "getSerialNo Start");

    	// A stored SerialNo wins; only an empty or absent value falls back to reading the printer
    	// file.
    	SharedPreferences sharedPreBackUp = activity.getApplicationContext().getSharedPreferences("PrinterInfo", Context.MODE_PRIVATE);
    	String serialNo = sharedPreBackUp.getString("SerialNo", "");

		if(!serialNo.equals("")){
			return serialNo;
		}

		//プリンタのシリアルナンバーを取得するためファイル読み込み
		String strDemoFlag = activity.getApplicationContext().getSharedPreferences("Demo", Context.MODE_PRIVATE).getString("DemoFlg", "0");

		// DemoFlg chooses readFile or readFile_Demo, called with an empty second argument, and
		// mSerNum is returned afterwards; with any other flag value no read runs before mSerNum is
		// returned.
		EventIqCommon eventIqCommon = new EventIqCommon();

		//ファイル処理(読み込み)
		if(strDemoFlag.equals("0")) {
			//通常通信時のファイル処理
			eventIqCommon.readFile(activity.getApplicationContext(), "");
		} else if(strDemoFlag.equals("1")) {
			//デモ時のファイル処理
			eventIqCommon.readFile_Demo(activity.getApplicationContext(), "");
		}

		return eventIqCommon.mSerNum;
	}

	/**
	 * LoginActivityへ遷移
	 * @param activity ： 呼出しActivity
	 */
	public static void LoginTransition(Activity activity) {
		Log.d(TAG, "LoginTransition Start");
		Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
	    activity.startActivityForResult(intent,0);
	}

	/**
	 * SideMenu画面表示用情報作成
	 * @param activity ： 呼出しActivity
	 * @param context ： context
	 * @param HTML ： HTML
	 * @return String ： 変更後のHTMLを返し、呼出し元で表示させる
	 */
	public static String cleateSideMenu(Activity activity, Context context, String HTML) {
		// Placeholders ending in VAL receive stored data, while the bare labels receive localized
		// strings; String.replace changes every occurrence of each marker.
		Log.d(TAG, "cleateSideMenu Start");

		/////////////////////////////////////////////
		//ログイン情報
		/////////////////////////////////////////////
		String strLoginId = "";
		// Only the first stored account is used, and its first comma-separated field becomes the
		// login ID; an empty list leaves the ID as "".
		ArrayList<String> ary = SharedPreferencesCommon.loadArrayList(activity.getApplicationContext(),"AccountList","AccountList");
		if(0 < ary.size()) {
			//先頭のデータがログイン情報なので項目を分割
			String arrAccountInfo []  = ary.get(0).split(",");
			//ログイン情報の先頭項目を変数へ
			strLoginId = arrAccountInfo[0];
		}

		/////////////////////////////////////////////
		//プリンタ名
		/////////////////////////////////////////////
		String strPrinterName = "";
		String strPrinter = ActivityCommon.getThisPrinterInfo(activity);

		//プリンタ情報の０番目がプリンタ名
		if(0<strPrinter.length()) {
			// Example: a stored record "Printer-A,x" gives the name "Printer-A".
			strPrinterName = strPrinter.split(",")[0];
		}

		/////////////////////////////////////////////
		//IP情報・モデル名
		/////////////////////////////////////////////
		String serialNo = getSerialNo(activity);
		String strModelName = "";
		String arrStrRemoteInfo[] = {"", "", ""};
		// Network and model values are filled only when a serial is known and its _remote
		// preferences hold IpAdr; otherwise all four placeholders become empty strings.
		if (serialNo != null && !serialNo.equals("")) {

			//リモート情報を取得、取得したのなら@で分割して配列に格納
			String strRemoteInfo = activity.getApplicationContext().getSharedPreferences(serialNo+"_remote", Context.MODE_PRIVATE).getString("IpAdr", "");
			if (strRemoteInfo != null && (! strRemoteInfo.equals(""))) {
				// IpAdr holds address, subnet mask and gateway joined by @, and indices 0 to 2 are
				// read below, so it must split into at least three parts. The first four serial
				// characters then key the model-name map, where an unknown key gives "".
				arrStrRemoteInfo = strRemoteInfo.split("@", 0);

				//シリアルNoの先頭4文字から機種名を取得
				strModelName = ConstData.createKisyuMap().get(serialNo.substring(0, 4));
				if (strModelName == null) {
					strModelName = "";
				}
			}
		}

		/////////////////////////////////////////////
		//アプリバージョン
		/////////////////////////////////////////////
		String strAppVersion = getVersionName(activity.getApplicationContext());

		/////////////////////////////////////////////
		//置換変数を文字列に置換
		/////////////////////////////////////////////
		return HTML.replace("@@@LOGINIDVAL@@@", strLoginId)
				.replace("@@@PRINTERNAME@@@", strPrinterName)
				.replace("@@@IPADDRESSVAL@@@", arrStrRemoteInfo[0])
				.replace("@@@SUBNETMASKVAL@@@", arrStrRemoteInfo[1])
				.replace("@@@GATEWAYVAL@@@", arrStrRemoteInfo[2])
				.replace("@@@MODELNAMEVAL@@@", strModelName)
				.replace("@@@APPVERSION@@@", strAppVersion)
				.replace("@@@MODELNAME@@@", context.getString(R.string.ModelName))
				.replace("@@@IPADDRESS@@@", context.getString(R.string.IPAddress))
				.replace("@@@SUBNETMASK@@@", context.getString(R.string.SubnetMask))
				.replace("@@@GATEWAY@@@", context.getString(R.string.GateWay))
				.replace("@@@LOGINID@@@", context.getString(R.string.LoginId))
				.replace("@@@INQUIRY@@@", context.getString(R.string.Inquiry))
				.replace("@@@MENU@@@", context.getString(R.string.Menu))
				.replace("@@@LOGIN@@@", context.getString(R.string.Login));
	}

	/**
	 * アプリバージョン取得
	 * @param context ： context
	 * @return String ： アプリケーションのバージョン名
	 */
	public static String getVersionName(Context context) {
		Log.d(TAG, "getVersionName Start");
		PackageManager packageManager = context.getPackageManager();
		PackageInfo info;
		String versionName = "";
		try {
			// Flag 0 asks for no extra package data; only versionName is taken from the app's own
			// package, and a NameNotFoundException yields "unknown".
			info = packageManager.getPackageInfo(context.getPackageName(), 0);
			versionName = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = "unknown";
		}
		return versionName;
	}

	/**
	 * プリンタ状態に応じてHeaderのアイコン置換対象を切り替える
	 * @param activity ： 呼出しActivity
	 * @param header ： HeaderHTML
	 * @param serialNo ： SerialNo
	 * @return String ： 変更後のHeaderHTML
	 */
	public static String getHeaderIcon(Activity activity, String header, String serialNo) {
		Log.d(TAG, "getHeaderIcon Start");
		// The print state comes from per-printer preferences named serialNo + "_status".
		String strPrintFlg = activity.getApplicationContext().getSharedPreferences(serialNo+"_status", Context.MODE_PRIVATE).
									  getString("printer_status", "");
		//0:作画可能, 1:作画中, 2:作画不可
		Log.d(TAG,"printFlg(0:作画可能、1:作画中、2:作画不可)="+strPrintFlg);

		// Markers toggle between their on and off forms: state "0" gives ###HP### and ###HDN###,
		// "1" gives ###HP### and ###HD###, and "2" gives ###HPN### and ###HDN###. Any other value,
		// including "" when unset, returns the header unchanged.
		if(strPrintFlg.equals("0")){
			header = header.replace("###HPN###", "###HP###");
			header = header.replace("###HD###", "###HDN###");
		}else if(strPrintFlg.equals("1")){
			header = header.replace("###HPN###", "###HP###");
			header = header.replace("###HDN###", "###HD###");
		}else if(strPrintFlg.equals("2")){
			header = header.replace("###HP###", "###HPN###");
			header = header.replace("###HD###", "###HDN###");
		}

		return header;
	}

	/**
	 * WebView破棄処理
	 * @param activity ： 呼出しActivity
	 * @param webView ： WebView
	 */
	public static void cleanupWebView(Activity activity, WebView webView){
		Log.d(TAG, "cleanupWebView Start");
		// WebViewをActivityから外す
		ViewGroup viewGroup = (ViewGroup) activity.getWindow().getDecorView();
		// removeAllViews clears the whole decor view, not only the WebView, which detaches the
		// WebView before it is destroyed.
		viewGroup.removeAllViews();

		// WebViewを破棄
	    webView.stopLoading();
	    // Clearing both clients drops the WebView's references to them before destroy is called.
	    webView.setWebChromeClient(null);
	    webView.setWebViewClient(null);
	    webView.destroy();
	}

	/**
	 * HTMLのコメントアウト処理
	 * @param serialNo ： SerialNo
	 * @param parameter ： Parameter
	 * @return String ： 置換対象に挿入するコメントアウト開始/終了文字列
	 */
	public static String getCommentOut(String serialNo, String parameter) {
		String result = "";
		// JF6 and JE6 hide the PaperLength and MostLower sections.
		if (serialNo.substring(0, 3).equals("JF6") || serialNo.substring(0, 3).equals("JE6")) {
			// 機種JF6/JE6
			switch (parameter) {
				case "@@@PaperLength_Comment_Start@@@":
				case "@@@MostLower_Comment_Start@@@":
					result = "<script>/*";
					break;
				case "@@@PaperLength_Comment_End@@@":
				case "@@@MostLower_Comment_End@@@":
					result = "*/</script>";
					break;
				default:
					result = "";
					break;
			}
		} else if (serialNo.substring(0, 3).equals("JI3") || serialNo.substring(0, 3).equals("JM2")) {
			// 機種JI3/JM2
			switch (parameter) {
				// JI3 and JM2 hide seven sections, each bounded by its own Start and End marker.
				case "@@@PaperThickness_Comment_Start@@@":
				case "@@@HeaterStatusSet_Comment_Start@@@":
				case "@@@StrHeadHeight_Comment_Start@@@":
				case "@@@ContentsFlex_Comment_Start@@@":
				case "@@@ClnCategory_Comment_Start@@@":
				case "@@@RemoteMode_Comment_Start@@@":
				case "@@@SleepButton_Comment_Start@@@":
					result = "<script>/*";
					break;
				case "@@@PaperThickness_Comment_End@@@":
				case "@@@HeaterStatusSet_Comment_End@@@":
				case "@@@StrHeadHeight_Comment_End@@@":
				case "@@@ContentsFlex_Comment_End@@@":
				case "@@@ClnCategory_Comment_End@@@":
				case "@@@RemoteMode_Comment_End@@@":
				case "@@@SleepButton_Comment_End@@@":
					result = "*/</script>";
					break;
				default:
					result = "";
					break;
			}
		} else if (serialNo.substring(0, 3).equals("JN6")) {
			// 機種JN6
			switch (parameter) {
				case "@@@PaperLength_Comment_Start@@@":
				case "@@@HeaterStatusSet_Comment_Start@@@":
				case "@@@RemoteMode_Comment_Start@@@":
					result = "<script>/*";
					break;
				case "@@@PaperLength_Comment_End@@@":
				case "@@@HeaterStatusSet_Comment_End@@@":
				case "@@@RemoteMode_Comment_End@@@":
					result = "*/</script>";
					break;
				default:
					result = "";
					break;
			}
		}
		return result;
	}

}
